// Stands in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing): every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers "6001" (the payer left the payment): nothing is paid.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        // Only resultStatus is set; the SDK's answer also carries result and memo.
        result.put("resultStatus", "6001");
        return result;
    }
}
