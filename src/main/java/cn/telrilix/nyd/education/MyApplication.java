/*
 * Process-wide Application subclass holding a login flag string, set to "1" at startup and
 * readable or replaceable through accessors.
 */
package cn.telrilix.nyd.education;

import android.app.Application;

public class MyApplication extends Application {
    private String LoginFlag;// 登录状态标志

    @Override
    public void onCreate() {
        super.onCreate();
        setLoginFlag("1");
    }

    public void setLoginFlag(String loginFlag) {
        LoginFlag = loginFlag;
    }
    public String getLoginFlag() {
        return LoginFlag;
    }
}
