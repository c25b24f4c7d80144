/*
 * Sticker element for weather data: getValue maps TEMPERATURE, WEATHER and CITY to their stored
 * text and returns any other type unchanged. isSupported checks row 2 of
 * StickerTypes.SUPPORTED_TYPES.
 */
package com.huawei.hms.image.vision;

import android.text.TextUtils;

import com.huawei.hms.image.vision.sticker.StickerTypes;

/**
 * Weather element class.
 */
public class WeatherElement extends StickerElement {
    /**
     * All three fields start as empty text, which getValue returns until they are assigned.
     */
    String city = "";

    String temperature = "";

    String weather = "";

    @Override
    public boolean isSupported() {
        String[] supportedWeathers = StickerTypes.SUPPORTED_TYPES[2];
        for (String weather : supportedWeathers) {
            if (TextUtils.equals(weather, this.type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue() {
        switch (this.type) {
            case "TEMPERATURE":
                return temperature;
            case "WEATHER":
                return weather;
            case "CITY":
                return city;
            default:
                return this.type;
        }
    }
}
