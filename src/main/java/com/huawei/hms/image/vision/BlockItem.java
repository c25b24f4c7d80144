package com.huawei.hms.image.vision;

/**
 * BlockItem class.
 */
public class BlockItem extends LayoutItem {
    StickerBlock block;

    /**
     * Set block.
     *
     * @param sticker Block.
     */
    public void setBlock(StickerBlock sticker) {
        this.block = sticker;
    }

    /**
     * Get block.
     *
     * @return Block.
     */
    public StickerBlock getBlock() {
        return block;
    }
}
