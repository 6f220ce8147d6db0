/*
 * Holds the two entries of the map returned by a payV2 call, resultStatus and the raw result
 * string; a null map leaves both null.
 */
package cn.telrilix.nyd.alipay;

import java.util.Map;

/**
 * 支付宝 payV2 的返回结果
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    // 9000 支付成功，6001 用户取消，其他为失败
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
