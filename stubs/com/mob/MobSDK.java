// A plain stand-in for MobTech's MobSDK core (sign-in/SMS service SDK, not served): init only logs the key;
// the privacy grant needs no action because the SMSSDK stand-in sends nothing off the device.
package com.mob;

import android.content.Context;
import android.util.Log;

public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
        Log.i("MobSDK", "init appKey=" + appKey);
    }

    /**
     * The callback is never called in this stub, unlike MobSDK, which reports the grant's outcome
     * to it.
     */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
