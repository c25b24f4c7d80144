// A plain stand-in for the Alipay App-Pay SDK's PayTask (billing service, not served). No payment is made:
// payV2 always answers unpaid (resultStatus 6001, "user cancelled"), so no VIP is ever opened by it.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /**
     * The activity is ignored here, while the Alipay SDK uses it to open its payment screen.
     */
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "order not paid (stand-in): " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "stand-in: not paid");
        return result;
    }
}
