/*
 * Static checks for a connected network and for the mainland mobile number format.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.regex.Pattern;

/**
 * 网络与手机号检查
 */
public class Utill {
    /**
     * 当前是否有已连接的网络
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 大陆手机号：11位，以13~19开头，例如 13812345678
     */
    public static boolean isPhone(String phone) {
        // A "1", then a digit from 3 to 9, then nine more digits: 19912345678 passes, while
        // 12812345678 and the ten-digit 1391234567 fail; null gives false.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }
}
