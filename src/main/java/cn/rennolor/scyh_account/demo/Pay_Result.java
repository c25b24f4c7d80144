/*
 * Reads three string entries from a payment result map. A null map leaves every field null, and a
 * missing key leaves its own field null.
 */
package cn.rennolor.scyh_account.demo;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果: resultStatus 为 9000 表示支付成功
 */
public class Pay_Result {
    private String resultStatus;
    private String result;
    private String memo;

    public Pay_Result(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // memo has no getter and is exposed only through this text.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
