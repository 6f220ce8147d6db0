package cn.telrilix.nyd.webservice;

/**
 * 后台服务地址。取 Java 系统属性 "nyd.http"（以 "/" 结尾），没有设置时用本机 8080 端口。
 * 各界面用 HttpUtil.getHttp() + "mode/xxx" 拼出请求地址。
 */
public class HttpUtil {

    public static String getHttp() {
        return System.getProperty("nyd.http", "http://127.0.0.1:8080/");
    }
}
