/*
 * Sticker element for activity data: getValue maps STEPS and CALORIE to their stored text and
 * returns any other type unchanged, while isSupported checks the type against row 3 of
 * StickerTypes.SUPPORTED_TYPES.
 */
package com.huawei.hms.image.vision;

import android.text.TextUtils;

import com.huawei.hms.image.vision.sticker.StickerTypes;

/**
 * Activity element class.
 */
public class ActivityElement extends StickerElement {
    /**
     * Defaults to empty, so an unset STEPS value reads as an empty string.
     */
    String steps = "";

    String calorie = "";

    @Override
    public boolean isSupported() {
        String[] supportedSteps = StickerTypes.SUPPORTED_TYPES[3];
        for (String step : supportedSteps) {
            if (TextUtils.equals(step, this.type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue() {
        switch (this.type) {
            case "STEPS":
                return steps;
            case "CALORIE":
                return calorie;
            default:
                return this.type;
        }
    }
}
