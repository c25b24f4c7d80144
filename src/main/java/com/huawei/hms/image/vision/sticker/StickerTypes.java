package com.huawei.hms.image.vision.sticker;

/**
 * Sticker element types: [0] date ("NNNN" = lunar month and day), [1] location, [2] weather, [3] activity, [4] mood.
 */
public class StickerTypes {
    /**
     * Row order matches the type indexes in the class comment, so reordering rows changes which
     * type a code belongs to.
     */
    public static final String[][] SUPPORTED_TYPES = {
        {"yyyy", "MM", "dd", "yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd", "MM-dd", "MM/dd", "HH:mm", "EEEE", "EEE",
            "MMMM", "NNNN", "Ne", "YY年", "AA年", "YY年NNNN", "Y年CM月DD日", "t", "c", "aa", "I时", "NN月", "ee日",
            "Gyyyy年"},
        {"LONGITUDE", "LATITUDE", "ALTITUDE"},
        {"TEMPERATURE", "WEATHER", "CITY"},
        {"STEPS", "CALORIE"},
        {"MOOD"}
    };
}
