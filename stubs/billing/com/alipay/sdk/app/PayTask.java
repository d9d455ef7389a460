/*
 * Billing stand-in for Alipay's PayTask under the tests, compiled with the tests, so found on their
 * class path before the SDK's own: paying needs the Alipay app or Alipay's server, which the test
 * host has neither of, so every order comes back unpaid (resultStatus 6001, the payer left). A
 * Robolectric shadow cannot take its place: the SDK's constructor does not survive Robolectric's
 * instrumentation.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * The result map of a pay: here always unpaid.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
