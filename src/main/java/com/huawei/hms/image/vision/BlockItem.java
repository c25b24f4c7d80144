package com.huawei.hms.image.vision;

/**
 * BlockItem class.
 */
public class BlockItem extends LayoutItem {
    /**
     * Filled by the StickerBlock adapter, so it is null when the block's type is missing or
     * unknown.
     */
    StickerBlock block;

    /**
     * Set block.
     *
     * @param block Block.
     */
    public void setBlock(StickerBlock block) {
        this.block = block;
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
