/*
 * Builds app-payment order parameters and signs them with an RSA private key. buildOrderParamMap
 * assembles the fields, nesting product data as JSON in biz_content. buildOrderParam joins them
 * URL-encoded for sending, while getSign signs the same pairs joined raw. Both joins sort the
 * keys, so the signed text and the sent string list fields in the same order.
 */
package cn.rennolor.scyh_account.demo.util;

import android.util.Base64;
import android.util.Log;

import cn.rennolor.scyh_account.model.product.ProductEntity;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 支付宝 App 支付的订单参数构造与签名 (rsa2=false 为 SHA1withRSA, true 为 SHA256withRSA)
 */
public class Pay_OrderInfoUtil2_0 {

    public static Map<String, String> buildOrderParamMap(String appId, boolean rsa2, String notifyUrl, ProductEntity product) {
        // JSONObject(true) keeps insertion order, so biz_content lists its fields in the order
        // they are put here.
        JSONObject biz = new JSONObject(true);
        biz.put("timeout_express", "30m");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        biz.put("total_amount", product.getPrice());
        biz.put("subject", product.getDescript());
        biz.put("body", product.getInfo());
        // A fresh order number is made on each call, so two builds for one product never share it
        // by design.
        biz.put("out_trade_no", getOutTradeNo());

        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("app_id", appId);
        keyValues.put("biz_content", biz.toJSONString());
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // Device-local time to the second, formatted under the default locale.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        keyValues.put("version", "1.0");
        // notify_url is added, and therefore signed, only when given.
        if (notifyUrl != null) {
            keyValues.put("notify_url", notifyUrl);
        }
        return keyValues;
    }

    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        // The signature covers the unencoded join. Only the resulting Base64 signature is
        // URL-encoded.
        String content = join(map, false);
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
            return "sign=" + URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            Log.e("Pay_OrderInfoUtil2_0", "getSign: ", e);
            // Any failure yields "sign=" with an empty value instead of throwing.
            return "sign=";
        }
    }

    private static String join(Map<String, String> map, boolean encode) {
        // Sorted keys give the order app_id, biz_content, charset, method, notify_url, sign_type,
        // timestamp, version.
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) sb.append('&');
            String value = map.get(key);
            try {
                // A null value makes URLEncoder throw. The catch then appends it unencoded, which
                // prints as "null".
                sb.append(key).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (Exception e) {
                sb.append(key).append('=').append(value);
            }
        }
        return sb.toString();
    }

    private static String getOutTradeNo() {
        String key = new SimpleDateFormat("MMddHHmmss", Locale.getDefault()).format(new Date());
        // Ten time digits plus a random 0 to 99999 with no padding, so numbers run from 11 to 15
        // characters.
        return key + new Random().nextInt(100000);
    }
}
