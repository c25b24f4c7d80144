// A small replacement for IntentUtils of Huawei's secure utilities (security-intent): starts an activity without
// letting a failure escape.
package com.huawei.secure.android.common.intent;

import android.content.Context;
import android.content.Intent;

import com.huawei.secure.android.common.util.LogsUtil;

public class IntentUtils {
    public static boolean safeStartActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            LogsUtil.e("IntentUtils", "safeStartActivity: " + e.getMessage());
            return false;
        }
    }
}
