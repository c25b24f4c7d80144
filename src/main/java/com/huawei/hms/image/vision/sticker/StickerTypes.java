package com.huawei.hms.image.vision.sticker;

/**
 * Element types a text sticker may show: [0] date patterns (LunarFormatter tokens, "NNNN" = lunar month and day,
 * then android.text.format.DateFormat letters), [1] location, [2] weather, [3] activity, [4] mood.
 */
public class StickerTypes {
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
