/*
 * Sticker element for position data: getValue returns the stored longitude, latitude or altitude
 * text for the matching type, and the type string itself otherwise. isSupported checks row 1 of
 * StickerTypes.SUPPORTED_TYPES.
 */
package com.huawei.hms.image.vision;

import android.text.TextUtils;

import com.huawei.hms.image.vision.sticker.StickerTypes;

/**
 * Location element class.
 */
public class LocationElement extends StickerElement {
    /**
     * All three default to empty text until they are assigned within the package.
     */
    String longitude = "";

    String latitude = "";

    String altitude = "";

    @Override
    public boolean isSupported() {
        String[] supportedLocations = StickerTypes.SUPPORTED_TYPES[1];
        for (String location : supportedLocations) {
            if (TextUtils.equals(location, this.type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue() {
        switch (this.type) {
            case "LONGITUDE":
                return longitude;
            case "LATITUDE":
                return latitude;
            case "ALTITUDE":
                return altitude;
            default:
                return this.type;
        }
    }
}
