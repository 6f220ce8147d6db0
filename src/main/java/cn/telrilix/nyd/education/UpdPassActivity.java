/*
 * Lets a user set a new password after confirming their phone number. The save button checks the
 * typed phone against the "phone" extra of the starting intent and the two password fields against
 * each other. It then posts phone and new password to user/updateTwo. The reply text goes to
 * SetPassActivity.passwordChanged, and MainActivity opens only when that returns true.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class UpdPassActivity extends Activity implements View.OnClickListener {

    private Button button_backward;
    private EditText phone;
    private EditText password;
    private EditText password2;
    private Button bcPass_btn;
    /**
     * Selector values for setSelect; onClick passes the matching literals 0 and 1 rather than
     * these names.
     */
    private static final int PUPILSTUDY = 0;
    private static final int BACK = 1;
    //错误提示信息
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    private TextView mTextMessage;
    private RelativeLayout textClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updpass);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
    }
    public void initView(){
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        password2 = (EditText) findViewById(R.id.password2);
        bcPass_btn = (Button) findViewById(R.id.bcPass_btn);
        button_backward = (Button) findViewById(R.id.button_backward);
    }
    private void initEvent() {
        bcPass_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bcPass_btn://保存密码
                setSelect(0);
                break;
            case R.id.button_backward://返回
                setSelect(1);
                break;
            default:
                break;
        }
    }
    /**
     * Runs the save or back action chosen by onClick; any other value does nothing.
     */
    private void setSelect(int i) {
        switch(i){
            case PUPILSTUDY:
                // All three inputs are trimmed, so surrounding spaces never cause a mismatch.
                String phone1 = phone.getText().toString().trim();
                String str_newPass = password.getText().toString().trim();
                String str_rePass = password2.getText().toString().trim();
                // With no phone extra in the intent this is null, equals then returns false, and
                // saving is refused with the mismatch toast.
                String str_phone = getIntent().getStringExtra("phone");
                if(!phone1.equals(str_phone)){
                    Toast.makeText(this,"亲！输入的手机号码和注册手机号码不一致，请重新输入！",Toast.LENGTH_LONG).show();
                }else if(!str_newPass.equals(str_rePass)){
                    Toast.makeText(this,"两次输入的密码不一致，请重新输入！",Toast.LENGTH_LONG).show();
                }else{
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder encodBody = new FormBody.Builder();
                    String path2 = HttpUtil.getHttp()+"user/updateTwo";
                    // The typed phone is sent, which at this point equals the intent's phone.
                    encodBody.add("phone", phone1);
                    encodBody.add("password", str_newPass);
                    Request request2 = new Request.Builder()
                            .url(path2)
                            .post(encodBody.build())
                            .build();
                    Call call2 = client.newCall(request2);
                    call2.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failure is only printed; the screen stays as it is and gives no
                            // message.
                            System.out.println(e.getMessage());
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String str_result = response.body().string();
                            // only a changed password goes on to the main screen
                            if (!SetPassActivity.passwordChanged(UpdPassActivity.this, str_result)) {
                                return;
                            }
                            // Started from the OkHttp callback thread; this screen is not
                            // finished, so it stays on the back stack behind MainActivity.
                            Intent intent = new Intent(UpdPassActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });

                }
                break;
            case BACK:
                finish();
                break;
        }
    }
}
