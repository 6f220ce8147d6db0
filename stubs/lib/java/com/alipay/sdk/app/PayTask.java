// Stand-in for the Alipay SDK (alipaySdk, com.alipay.sdk.app.PayTask), which no public registry serves.
// It is not a billing service: it never pays and always answers as if the user cancelled (resultStatus 6001).
// Only a test may change the answer, through answerForTest; the app never calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> testAnswer;

    public PayTask(Activity activity) {
    }

    // 支付：返回 resultStatus / result / memo
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = testAnswer;
        if (answer != null) {
            return new HashMap<String, String>(answer);
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }

    /** For tests only: the answer every later payV2 gives; null restores the unpaid answer. */
    public static void answerForTest(Map<String, String> answer) {
        testAnswer = answer;
    }
}
