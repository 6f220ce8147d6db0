/*
 * Builds the signed order string for Alipay app payment. A caller gets the parameter map from
 * buildOrderParamMap and passes it to buildOrderParam for the URL-encoded query and to getSign for
 * the signature. The two results are joined with "&". Both sort keys the same way through join, so
 * the same map must feed both for the signed text to match the sent text. outTradeNo reads the
 * generated order number back out of the map's biz_content JSON.
 */
package cn.telrilix.nyd.alipay;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 生成支付宝 app 支付的订单串：参数 + "&" + 签名
 */
public class OrderInfoUtil2_0 {

    /**
     * 订单参数。total_amount 元，如 "12.50"；商户订单号在这里生成
     */
    public static Map<String, String> buildOrderParamMap(String total_amount, String subject, String body,
                                                         String app_id, boolean rsa2) {
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("app_id", app_id);

        // The business fields travel as one JSON string under biz_content, and out_trade_no is
        // generated here, so each call gives a new order number. A JSONException only prints, and
        // the fields already put are kept.
        JSONObject biz = new JSONObject();
        try {
            biz.put("timeout_express", "30m");
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            biz.put("total_amount", total_amount);
            biz.put("subject", subject);
            biz.put("body", body);
            biz.put("out_trade_no", getOutTradeNo());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        keyValues.put("biz_content", biz.toString());
        keyValues.put("charset", "utf-8");
        keyValues.put("method", "alipay.trade.app.pay");
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        // The timestamp comes from the device clock in its default time zone.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        keyValues.put("version", "1.0");
        return keyValues;
    }

    /**
     * buildOrderParamMap 生成的商户订单号
     */
    public static String outTradeNo(Map<String, String> map) {
        try {
            // Returns "" when biz_content is not valid JSON or has no out_trade_no.
            return new JSONObject(map.get("biz_content")).getString("out_trade_no");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    // 按 key 排序拼成 k=v&k=v，值做 URL 编码
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /**
     * 对排序后的 k=v&k=v（不编码）签名，返回 "sign=编码后的签名"。
     * rsa2 用 SHA256withRSA，否则 SHA1withRSA；私钥为 PKCS8 的 base64。签名失败时签名为空
     */
    public static String getSign(Map<String, String> map, String privateKey, boolean rsa2) {
        // The signed content is the unencoded join, while the parameters sent are the encoded
        // join. A failed key decode or signing leaves sign empty, so the result is then just
        // "sign=".
        String content = join(map, false);
        String sign = "";
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(rsa2 ? "SHA256withRSA" : "SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes("UTF-8"));
            sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "sign=" + encode(sign);
    }

    private static String join(Map<String, String> map, boolean isEncode) {
        // Keys are sorted in natural String order, so {"b":"x y","a":"1"} joins to "a=1&b=x+y"
        // when encoded and to "a=1&b=x y" when not.
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = map.get(key);
            if (i > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(isEncode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    // 商户订单号：时间 + 随机数
    private static String getOutTradeNo() {
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // nextInt(90000)+10000 yields 10000 to 99999, so the number is the 14-digit time followed
        // by five digits, 19 digits in all.
        return time + (new Random().nextInt(90000) + 10000);
    }
}
