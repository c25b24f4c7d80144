/*
 * Sticker element whose getValue returns the stored mood text for type MOOD and the type string
 * for any other type; isSupported checks row 4 of StickerTypes.SUPPORTED_TYPES.
 */
package com.huawei.hms.image.vision;

import android.text.TextUtils;

import com.huawei.hms.image.vision.sticker.StickerTypes;

/**
 * Mood element class.
 */
public class MoodElement extends StickerElement {
    String mood = "";

    @Override
    public boolean isSupported() {
        String[] supportedMoods = StickerTypes.SUPPORTED_TYPES[4];
        // The loop variable shadows the mood field inside this method only.
        for (String mood : supportedMoods) {
            if (TextUtils.equals(mood, this.type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue() {
        switch (this.type) {
            case "MOOD":
                return mood;
            default:
                return this.type;
        }
    }
}
