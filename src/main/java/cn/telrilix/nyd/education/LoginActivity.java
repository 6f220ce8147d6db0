/*
 * Entry screen that goes straight to MainActivity when a phone number is already saved in the
 * "info" preferences. Otherwise the user can log in, register, reset the password or continue
 * without logging in. Login and register share one path: setSelect checks the input and posts
 * phone and password to the chosen server path. The response string is passed back to the main
 * thread through handler, and showResult reads its code, stores the profile fields and calls
 * toMain. toMain sets the application's login flag and finishes this activity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录（启动界面）：手机号 + 密码登录，新手机号可注册，也可以不登录先逛逛。
 * 已保存手机号时直接进入 MainActivity。
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText phone, password;
    private Button login_btn, register_btn;
    private TextView forget_pass, skip_text;
    private MyApplication app;
    /**
     * Created in initView on the main thread; both network callbacks post to it so that Toasts and
     * screen changes run on the main thread.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getApplication();
        // 已登录过：直接进入首页
        String str_phone = getSharedPreferences("info", MODE_PRIVATE).getString("phone", "");
        // An empty string is both the default and what logout writes, so only a stored non-empty
        // number skips the form. Returning before setContentView means the login layout is not
        // inflated in that case.
        if (!str_phone.equals("")) {
            toMain(str_phone);
            return;
        }
        setContentView(R.layout.activity_login);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
    }

    private void initView() {
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        login_btn = (Button) findViewById(R.id.login_btn);
        register_btn = (Button) findViewById(R.id.register_btn);
        forget_pass = (TextView) findViewById(R.id.forget_pass);
        skip_text = (TextView) findViewById(R.id.skip_text);
        handler = new Handler();
    }

    private void initEvent() {
        login_btn.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        forget_pass.setOnClickListener(this);
        skip_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn://登录
                setSelect("user/userLogin");
                break;
            case R.id.register_btn://注册
                setSelect("user/userAdd");
                break;
            case R.id.forget_pass://忘记密码
                startActivity(new Intent(LoginActivity.this, FormatPassActivity.class));
                break;
            case R.id.skip_text://先逛逛（不登录）
                toMain("");
                break;
            default:
                break;
        }
    }

    // 登录或注册：检查输入后把手机号和密码 POST 到 path
    private void setSelect(final String path) {
        // The phone is final because the callback still uses it after this method returns; both
        // values are trimmed, so surrounding spaces are not sent.
        final String str_phone = phone.getText().toString().trim();
        String str_password = password.getText().toString().trim();
        if (str_phone.equals("")) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The format is checked only on register; for login, any non-empty text is accepted as the
        // phone.
        if (path.equals("user/userAdd") && !Utill.isPhone(str_phone)) {// 注册时检查手机号格式
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        if (str_password.equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // A new OkHttpClient is made for each request, and enqueue runs the call off the main
        // thread, so results reach the screen only through handler.post.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("phone", str_phone);
        formBody.add("password", str_password);
        Request request = new Request.Builder().url(HttpUtil.getHttp() + path).post(formBody.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(LoginActivity.this, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread, and only the resulting string is handed
                // to the main thread.
                final String result = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(path.equals("user/userLogin"), str_phone, result);
                    }
                });
            }
        });
    }

    // 登录：0 成功，1 密码错误，2 手机号未注册；注册：0 成功，1 已注册。成功时保存年级、教材版本和上下册
    private void showResult(boolean login, String str_phone, String result) {
        try {
            JSONObject json = new JSONObject(result);
            String code = json.getString("code");
            if (code.equals("0")) {
                SharedPreferences.Editor editor = getSharedPreferences("info", MODE_PRIVATE).edit();
                if (!login) {
                    Toast.makeText(this, "注册成功！", Toast.LENGTH_SHORT).show();
                    editor.putString("hongbao", "1");// 新用户首页显示一次红包
                }
                editor.putString("phone", str_phone);
                // optString gives "" when a field is absent, so a missing grade or version is
                // stored as empty instead of throwing.
                editor.putString("grade", json.optString("grade"));
                editor.putString("study_version", json.optString("study_version"));
                editor.putString("text_version", json.optString("text_version"));
                // commit writes synchronously, so the phone and profile are saved before toMain
                // starts MainActivity.
                editor.commit();
                toMain(str_phone);
            } else if (!login) {
                Toast.makeText(this, "该手机号已注册，请直接登录！", Toast.LENGTH_SHORT).show();
            } else if (code.equals("1")) {
                Toast.makeText(this, "密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "该手机号还未注册，请先注册！", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "服务器返回数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
    }

    // 进入首页。未登录时 phone 为 ""、登录标志为 "1"，各界面据此提示登录
    private void toMain(String str_phone) {
        // Skipping login passes "", which gives flag "1"; a number such as "13912345678" gives
        // "0".
        app.setLoginFlag(str_phone.equals("") ? "1" : "0");
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("shopFlag", "0");
        intent.putExtra("phone", str_phone);
        startActivity(intent);
        // finish removes the login screen, so going back from MainActivity does not return here.
        finish();
    }
}
