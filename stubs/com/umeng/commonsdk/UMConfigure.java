// A plain stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure), an analytics service
// that is not rebuilt: it records nothing and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.d("UMConfigure", "analytics stand-in: init " + appKey + " (" + channel + ")");
    }

    /**
     * The switch is ignored in this stub; the Umeng SDK uses it to turn its own log output on or
     * off.
     */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void setProcessEvent(boolean enabled) {
    }
}
