/*
 * Holds, for each product, a string app id and a display tag as compile-time constants. The nested
 * classes are non-static inner classes, which Java lets declare static fields only because every
 * field is a constant variable. AppAudio2Text also nests a Product class of int codes.
 */
package cn.rennolor.scyh_account.utils;

/**
 * 线上产品
 */
public final class LibProduct {

    /**
     * Members are read as LibProduct.AppScreenRecoder.APPID without any instance, and such
     * constants are inlined at compile time.
     */
    public final class AppScreenRecoder { // 录屏一点通
        public static final String APPID = "screenrecorder";
        public static final String TAG = "录屏一点通";

    }

    public final class AppPdfConverter { // pdf转换大师
        public static final String APPID = "pdfconverter";
        public static final String TAG = "pdf转换大师";

    }

    public final class App1paiCamera { //一拍相机
        public static final String APPID = "1paicamera";
        public static final String TAG = "一拍相机";
    }

    public final class AppZaji { //杂记
        public static final String APPID = "zaji";
        public static final String TAG = "杂记";
    }

    public final class AppAudio2Text { //录音转文字
        public static final String APPID = "audio2text";
        public static final String TAG = "录音转文字";

        public final class Product {
            public static final int VIP_WRITE_FAST = 4;
            public static final int VIP_AUDO_CONVERT_TO_TEXT = 5;
        }

    }

    public final class AppBabyName { //宝宝起名
        public static final String APPID = "babyname";
        public static final String TAG = "宝宝起名";
    }

    public final class AppSafeZone { //隐私管家
        public static final String APPID = "safezone";
        public static final String TAG = "隐私管家";
    }

    public final class AppLock { //应用锁
        public static final String APPID = "applock";
        public static final String TAG = "应用锁";



    }
}
