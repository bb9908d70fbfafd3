// Stand-in for the Alipay SDK's PayTask (billing; the Alipay app and servers can't be had): payV2 answers
// unpaid, as when the user leaves the cashier ("resultStatus" 6001). Only a test's own call to
// setNextResult may give another answer, for the next payV2 only.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> sNextResult;

    public PayTask(Activity activity) {
    }

    // 在工作线程里调用，返回 resultStatus/result/memo
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result;
        synchronized (PayTask.class) {
            result = sNextResult;
            sNextResult = null;
        }
        if (result == null) {
            result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }

    // 仅供测试：设定下一次 payV2 的应答
    public static synchronized void setNextResult(String resultStatus, String result, String memo) {
        sNextResult = new HashMap<>();
        sNextResult.put("resultStatus", resultStatus);
        sNextResult.put("result", result);
        sNextResult.put("memo", memo);
    }
}
