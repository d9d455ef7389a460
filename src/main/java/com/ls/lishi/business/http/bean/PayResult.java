package com.ls.lishi.business.http.bean;

import java.util.Map;

/**
 * Result of an Alipay payV2 call, read from its result map.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    /**
     * The status code Alipay reports, e.g. "9000" for a paid order.
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
