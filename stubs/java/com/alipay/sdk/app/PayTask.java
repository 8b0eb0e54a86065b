// Plain stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask), which no registry serves. Billing
// stand-in: there is no Alipay app or service here, so every order answers unpaid (resultStatus
// "4000", memo saying so); nothing is charged.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static final String RESULT_STATUS_FAILED = "4000";
    private static final String MEMO = "支付宝不可用：本机没有支付宝客户端";

    public PayTask(Activity activity) {
    }

    /**
     * 返回 resultStatus / result / memo；这里总是 "4000"（订单支付失败）。
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_STATUS_FAILED);
        result.put("result", "");
        result.put("memo", MEMO);
        return result;
    }

    /**
     * 旧接口：同样的结果，写成 resultStatus={..};memo={..};result={..}。
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        return "resultStatus={" + RESULT_STATUS_FAILED + "};memo={" + MEMO + "};result={}";
    }
}
