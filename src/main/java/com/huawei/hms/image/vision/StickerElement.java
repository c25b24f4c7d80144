package com.huawei.hms.image.vision;

import android.content.Context;

/**
 * Define sticker element.
 */
public abstract class StickerElement {
    /**
     * Set sticker context.
     *
     * @param context Context.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Set sticker type.
     *
     * @param type Type.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Each subclass matches type against one row of StickerTypes.SUPPORTED_TYPES.
     */
    public abstract boolean isSupported();

    /**
     * setType must be called first, since subclasses switch on type.
     */
    public abstract String getValue();

    protected Context context;

    protected String type;
}
