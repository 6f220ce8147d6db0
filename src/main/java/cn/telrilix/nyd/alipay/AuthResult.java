/*
 * Wraps the map returned by an Alipay auth call. The constructor copies resultStatus and the raw
 * result string, then splits that string on "&" and "=" to pull out result_code and auth_code. A
 * null map or a missing result leaves the unset fields null.
 */
package cn.telrilix.nyd.alipay;

import java.util.Map;

/**
 * 支付宝授权结果。result 形如 success="true"&result_code="200"&auth_code="xxx"
 */
public class AuthResult {

    private String resultStatus;
    private String result;
    private String resultCode;
    private String authCode;

    // removeBrackets 为 true 时去掉值两边的引号
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Pairs without "=" are skipped, and only the first "=" splits, so a value may itself
        // contain "=". Example: success="true"&result_code="200" with removeBrackets true gives
        // resultCode 200 without the quotes.
        for (String pair : result.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String key = pair.substring(0, i);
            String value = pair.substring(i + 1);
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    // 9000 且 result_code 为 200 表示授权成功
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};authCode={" + authCode + "};resultCode={" + resultCode + "}";
    }
}
