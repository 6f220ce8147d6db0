/*
 * Updates an account from the identifier stored on the device: the value saved under phone in the
 * info preferences is shown and then sent as unionid. It is sent together with a new phone, a
 * password and the typed code. The code button texts a code to the entered phone and disables
 * itself for one minute with a countdown. The confirm button validates the input and posts
 * everything to user/updAccount in a single request. The reply is stored in str_upduser and parsed
 * on the main thread by runnableUi through the handler.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FormatUserActivity extends Activity implements View.OnClickListener {
	private String phoneStr,str_upduser,str_weixinid ;//手机号
	private Button button_backward;

	private Button YZM,updUser_btn;
	private EditText phone,yanzhengma,new_password,new_password_queren;
	private TimeCount time;
	private TextView weixinid;

    private String str_messageID;
	private String str_formatPass;

	private RelativeLayout mRlErrorMes,textClass;
	private TextView mErrorMess,mTextMessage;
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upduser);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
	}


	public void initView() {
		weixinid = (TextView)findViewById(R.id.weixinid);
		phone = (EditText)findViewById(R.id.phone);
		yanzhengma = (EditText)findViewById(R.id.yanzhengma);
		new_password = (EditText)findViewById(R.id.new_password);
		new_password_queren = (EditText)findViewById(R.id.new_password_queren);
		YZM=(Button)findViewById(R.id.YZM);
		time=new TimeCount(60000, 1000);

		button_backward = (Button) findViewById(R.id.button_backward);
		updUser_btn = (Button) findViewById(R.id.updUser_btn);
		// Read once when the screen opens; if nothing is stored under phone, the empty string is
		// shown and later sent as unionid.
		str_weixinid= getSharedPreferences("info", MODE_PRIVATE).getString("phone","");
		weixinid.setText(str_weixinid);
		handler=new Handler();

	}


	private void initEvent(){
		YZM.setOnClickListener(this);
		updUser_btn.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.YZM:
			setSelect(0);
			break;
			case R.id.updUser_btn:
				setSelect(1);
				break;
			case R.id.button_backward:
				setSelect(2);
				break;

		default:
			break;
		}
	}

	private void setSelect(int i) {
		OkHttpClient okHttpClient = new OkHttpClient();
		FormBody.Builder formBody = new FormBody.Builder();
		String url;
		Request request;
		phoneStr = phone.getText().toString();
		// Read untrimmed on every click, so a password made only of spaces passes the empty check
		// and is sent as typed.
		String upd_newPass = new_password.getText().toString();
		switch (i) {
		case 0:
			if(phoneStr.equals("")){
				Toast.makeText(FormatUserActivity.this, "请先输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Utill.isPhone(phoneStr)) {
				Toast.makeText(FormatUserActivity.this,"手机号格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			// Started before the request; onFailure cancels it and restores the label so the code
			// can be requested again.
			time.start();
			url= HttpUtil.getHttp()+ "user/txmessageAdd";
			formBody.add("phone",phoneStr);
			request=new Request.Builder().url(url).post(formBody.build()).build();
			okHttpClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					System.out.println(e.getMessage());
					handler.post(new Runnable() {
						@Override
						public void run() {
							time.cancel();
							YZM.setText("重获验证码");
							YZM.setClickable(true);
							Toast.makeText(FormatUserActivity.this, "验证码发送失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					response.body().string();
				}
			});
			break;
			case 1:
				if(phoneStr.equals("")){
					Toast.makeText(FormatUserActivity.this, "请先输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Utill.isPhone(phoneStr)) {
					Toast.makeText(FormatUserActivity.this,"手机号格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}

				if (upd_newPass.equals("")) {
					Toast.makeText(FormatUserActivity.this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Only equality is checked for the confirm field. An empty confirm value still
				// fails here, because the new password is already known to be non-empty.
				if (!upd_newPass.equals(new_password_queren.getText().toString())) {
					Toast.makeText(FormatUserActivity.this, "新密码和确认密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
					return;
				}
				// One request carries the phone, the new password, a fixed user_type of 0, the
				// stored value as unionid and the typed code. No code check happens on the device.
				url= HttpUtil.getHttp()+ "user/updAccount";
				formBody.add("phone",phoneStr);
				formBody.add("password",upd_newPass);
				formBody.add("user_type","0");
				formBody.add("unionid",str_weixinid);
				// the typed code, which the server checks against the one texted to the phone
				formBody.add("messageID",yanzhengma.getText().toString().trim());
				request=new Request.Builder().url(url).post(formBody.build()).build();
				okHttpClient.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(FormatUserActivity.this, "对不起，更新失败，请重试！", Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// Stored before the post so runnableUi reads this reply on the main
						// thread. The extra thread does nothing but post runnableUi to the
						// handler.
						str_upduser =response.body().string();
						new Thread(){
							public void run() {
								handler.post(runnableUi);
							}
						}.start();

					}
				});

				break;
			case 2:
				this.finish();;
				break;

		default:
			break;
		}
	}

	/**
	 * Success only when the reply's code reads as "0". Any other value, a missing code key or a
	 * non-JSON body shows the failure message, and the screen stays open in every case.
	 */
	Runnable runnableUi =new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject jsonObject_upduser = new JSONObject(str_upduser);
				String resultStr=jsonObject_upduser.getString("code");
				if(resultStr.equals("0")){
					Toast.makeText(FormatUserActivity.this, "更新成功！", Toast.LENGTH_SHORT).show();

				}else {
					Toast.makeText(FormatUserActivity.this, "对不起，更新失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(FormatUserActivity.this, "对不起，更新失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
	};


	/**
	 * 60000 ms with one-second ticks, set in initView: with 42500 ms left the button shows "42s"
	 * and stays unclickable. On finish it shows the resend label and becomes clickable again.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			YZM.setText("重获验证码");
			YZM.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			YZM.setClickable(false);
			YZM.setText(millisUntilFinished / 1000 + "s");
		}
	}

}
