package com.huawei.hms.image.vision;

import com.google.gson.reflect.TypeToken;

/**
 * Type token for StickerBlock, used to register the block deserializer.
 */
class KindTypeToken extends TypeToken<StickerBlock> {
    /**
     * The subclass lets TypeToken read StickerBlock from its generic superclass.
     */
    final ElementListDeserializer owner;

    /**
     * Instantiates a new Kind type token.
     *
     * @param owner Owner element list deserializer.
     */
    KindTypeToken(ElementListDeserializer owner) {
        super();
        this.owner = owner;
    }
}
