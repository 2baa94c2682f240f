// Stand-in for the Alipay payment SDK (com.alipay.sdk): billing is not rebuilt, so every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask
{
    public PayTask(Activity activity)
    {
    }

    /** Answers as a payment that did not complete: no Alipay app or service is here. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading)
    {
        // orderInfo and showLoading are ignored; Alipay's payV2 uses both to run the payment.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "支付宝不可用，订单未支付");
        return result;
    }
}
