/*
 * Resets a forgotten password through three clicks: the code button texts a code to the entered
 * phone, and the confirm button fetches the server's stored code, compares it with the typed one,
 * then posts the new password. Each OkHttp reply arrives on a background thread. It hands its data
 * over through the fields str_messageID or str_formatPass, which are written before a Runnable is
 * posted to the main-thread handler. A one-minute countdown keeps the code button unclickable
 * until it runs out or the send fails.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormatPassActivity extends Activity implements View.OnClickListener {
	private String phoneStr ;//手机号
	private Button button_backward;

	private TextView YZM;
	private EditText phone,yanzhengma,new_password,new_password_queren;
	private TimeCount time;
	private TextView tishi;
	private Button queren_button;
    private String str_messageID;
	private String str_formatPass;

	private RelativeLayout mRlErrorMes,textClass;
	private TextView mErrorMess,mTextMessage;
	/**
	 * Created in initView, which runs on the main thread, so it is bound to the main looper. Every
	 * UI update from an OkHttp callback goes through it, and it stays null until initView runs.
	 */
	private Handler handler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formatpass);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
	}


	public void initView() {
		phone = (EditText)findViewById(R.id.phone);
		yanzhengma = (EditText)findViewById(R.id.yanzhengma);
		new_password = (EditText)findViewById(R.id.new_password);
		new_password_queren = (EditText)findViewById(R.id.new_password_queren);
		YZM=(TextView)findViewById(R.id.YZM);
		// 60000 ms in total with a 1000 ms tick, so the label changes once per second for one
		// minute.
		time=new TimeCount(60000, 1000);

		button_backward = (Button) findViewById(R.id.button_backward);
		queren_button = (Button) findViewById(R.id.queren_button);

		handler=new Handler();

	}


	private void initEvent(){
		YZM.setOnClickListener(this);
		queren_button.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.YZM:
			setSelect(0);
			break;
			case R.id.queren_button:
				setSelect(1);
				break;
			case R.id.button_backward:
				setSelect(2);
				break;

		default:
			break;
		}
	}

	/**
	 * Handles all three buttons by index: 0 sends the code, 1 confirms and 2 goes back. A new
	 * OkHttpClient and form builder are made per click. The phone field is re-read into phoneStr
	 * each time, and runnableUi later sends that value.
	 */
	private void setSelect(int i) {
		OkHttpClient okHttpClient = new OkHttpClient();
		FormBody.Builder formBody = new FormBody.Builder();
		String url;
		Request request;
		phoneStr = phone.getText().toString();
		switch (i) {
		case 0:
			if(phoneStr.equals("")){
				Toast.makeText(FormatPassActivity.this, "请先输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Utill.isPhone(phoneStr)) {
				Toast.makeText(FormatPassActivity.this,"手机号格式不正确", Toast.LENGTH_SHORT).show();
				return;
			}
			// The countdown starts before the request, so the button is disabled from its first
			// tick; onFailure cancels it and re-enables the button so the user can retry.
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
							Toast.makeText(FormatPassActivity.this, "验证码发送失败，请重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}

				// OkHttp calls this for any HTTP reply, error statuses included. The body is read
				// and dropped, so the countdown keeps running whatever the server answered.
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					response.body().string();
				}
			});
			break;
			case 1:
				if(phoneStr.equals("")){
					Toast.makeText(FormatPassActivity.this, "请先输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!Utill.isPhone(phoneStr)) {
					Toast.makeText(FormatPassActivity.this,"手机号格式不正确", Toast.LENGTH_SHORT).show();
					return;
				}
				// The passwords are trimmed only for these checks. runnableUi compares and sends
				// the untrimmed text, so " abc" and "abc" pass here but then get the mismatch
				// message.
				final String new_password_str=new_password.getText().toString().trim();
				String new_password_queren_str=new_password_queren.getText().toString().trim();

				if(new_password_str.equals("")){
					Toast.makeText(FormatPassActivity.this,"新密码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(new_password_queren_str.equals("")){
					Toast.makeText(FormatPassActivity.this,"确认密码不能为空！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!new_password_str.equals(new_password_queren_str)){
					Toast.makeText(FormatPassActivity.this,"新密码和确认密码不一致，请重新输入！",Toast.LENGTH_SHORT).show();
					return;
				}

				// Only the phone is posted here; the typed code is not sent, but is compared later
				// in runnableUi with the messageID this request returns.
				url= HttpUtil.getHttp()+ "user/messageSel";
				formBody.add("phone",phoneStr);
				request=new Request.Builder().url(url).post(formBody.build()).build();
				okHttpClient.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(FormatPassActivity.this, "网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						final String getStr= response.body().string();
						try {
							// The reply must look like {"data":[{"phone":…,"messageID":…}]}. An
							// empty array, a missing data key, or a first entry without phone or
							// messageID all throw JSONException and show the wrong-code message.
							JSONObject jsonObject = new JSONObject(getStr);
							JSONArray jsonArray =  jsonObject.getJSONArray("data");
							JSONObject jsonObject1 = jsonArray.getJSONObject(0);
							jsonObject1.getString("phone");
							str_messageID = jsonObject1.getString("messageID");
							// str_messageID is set before this thread starts. The thread only
							// posts runnableUi to the main-thread handler, so the Runnable sees
							// the new value.
							new Thread(){
								public void run() {
									handler.post(runnableUi);
								}
							}.start();


						} catch (JSONException e) {
							e.printStackTrace();
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(FormatPassActivity.this, "输入的验证码不正确，请重新输入！", Toast.LENGTH_SHORT).show();
								}
							});
						}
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
	 * Runs on the main thread after messageSel has answered. It compares the typed code,
	 * untrimmed, with str_messageID, re-checks the two password fields without trimming, and only
	 * then posts phone and password to user/updateTwo.
	 */
	Runnable runnableUi =new Runnable() {
		@Override
		public void run() {
			if (yanzhengma.getText().toString().equals(str_messageID)) {
				String formatPass2Str = new_password.getText().toString();
				String formatPassNewStr = new_password_queren.getText().toString();

				if (formatPass2Str.equals(formatPassNewStr)) {
					OkHttpClient okHttpClient = new OkHttpClient();
					FormBody.Builder formBody = new FormBody.Builder();
					String url = HttpUtil.getHttp() + "user/updateTwo";

					formBody.add("phone", phoneStr);
					formBody.add("password", formatPass2Str);

					Request request = new Request.Builder().url(url).post(formBody.build()).build();
					okHttpClient.newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							System.out.println(e.getMessage());
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(FormatPassActivity.this, "对不起，密码修改失败，请重试！", Toast.LENGTH_SHORT).show();
								}
							});
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							// Stored before the post below so runnableUi_format can parse it on
							// the main thread; the whole reply body is also written to the log.
							str_formatPass = response.body().string();
							Log.e("str_formatPass=", str_formatPass);

							new Thread() {
								public void run() {
									handler.post(runnableUi_format);
								}
							}.start();
						}
					});
				} else {
					Toast.makeText(FormatPassActivity.this, "新密码和确认密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(FormatPassActivity.this, "输入的验证码不正确，请重新输入！", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/**
	 * Only a JSON reply whose code reads as "0" counts as success, and getString also turns a
	 * numeric 0 into "0". Success opens LoginActivity. Any other code, a missing code key or a
	 * non-JSON body shows the failure message instead.
	 */
	Runnable runnableUi_format =new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject jsonObject = new JSONObject(str_formatPass);
				String resultStr=jsonObject.getString("code");
				if(resultStr.equals("0")){
					Intent intent = new Intent(FormatPassActivity.this,LoginActivity.class);
					FormatPassActivity.this.startActivity(intent);
					Toast.makeText(FormatPassActivity.this, "恭喜您，密码修改成功！", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(FormatPassActivity.this, "对不起，密码修改失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(FormatPassActivity.this, "对不起，密码修改失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		}
	};




	/**
	 * Drives the code button label. Each one-second tick shows the whole seconds left, truncated,
	 * so 42500 ms left gives "42s", and keeps the button unclickable. onFinish restores the resend
	 * label and makes the button clickable again.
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
