/*
 * Lets the user set a new password: checks the two fields, posts the phone saved in the "info"
 * SharedPreferences with the new password to user/updateTwo, and opens MainActivity when the reply
 * reports success. onCreate finds the views, then attaches listeners; onClick turns each button
 * into a setSelect code, and setSelect does the work. The reply is judged by passwordChanged,
 * which also reports failure on the UI thread.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class SetPassActivity extends Activity implements View.OnClickListener {
	private Button button_backward; //返回按钮
	private RelativeLayout textClass;
	private TextView mErrorMess;
	private RelativeLayout mRlErrorMes;
	private TextView mTextMessage;
	private EditText password; //密码
	private EditText password2; //确认密码
	private Button bcPass_btn; //保存密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpass);
		//添加Activity到堆栈  
		ExitApplication.getInstance().addActivity(this);
		
		this.initView();
		// Listeners are attached after initView so the buttons they use are already found.
		this.initEvent();
		
	}
	
	public void initView() {
		this.password = (EditText)this.findViewById(R.id.password);
		this.password2 = (EditText)this.findViewById(R.id.password2);
		this.bcPass_btn = (Button)this.findViewById(R.id.bcPass_btn);
		this.button_backward = (Button)this.findViewById(R.id.button_backward);
	}

	private void initEvent() {
		this.bcPass_btn.setOnClickListener(this);
		this.button_backward.setOnClickListener(this);	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 当点击保存密码按钮的逻辑
		case R.id.bcPass_btn:  //保存密码
		    setSelect(0);
			break;
		case R.id.button_backward:  //返回按钮
			setSelect(1);
			break;
		}
	}
	
	/**
	 * Whether a user/updateTwo reply says the password was changed; when it does not, a toast
	 * says so on the UI thread.
	 */
	static boolean passwordChanged(final Activity activity, String reply) {
		// Returns true only for a code of "0"; other codes, unparsable JSON or a missing code key
		// all reach the toast and return false. runOnUiThread is needed because callers run on the
		// OkHttp callback thread.
		try {
			if (new JSONObject(reply).getString("code").equals("0")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "对不起，密码修改失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
		return false;
	}

	private void setSelect(int i) {
		switch(i) {
		case 0: //保存密码
			SharedPreferences saved = this.getSharedPreferences("info", this.MODE_PRIVATE); 
			String str_phone = saved.getString("phone", "");				
			 // 获取用户输入密码
			String str_password = password.getText().toString().trim();
			String str_password2 = password2.getText().toString().trim();
			if(str_password.equals("")) {
				Toast.makeText(SetPassActivity.this, "新密码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			if(str_password2.equals("")) {
				Toast.makeText(SetPassActivity.this, "确认密码不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Checks run in order, so an empty first field is reported before a mismatch.
			if(!str_password.equals(str_password2)) {
				Toast.makeText(SetPassActivity.this, "新密码和确认密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();			    
				return;
			}
			//创建一个Post请求
			OkHttpClient client = new OkHttpClient();
		    FormBody.Builder builder = new FormBody.Builder();
		    //创建Post链接地址
		    String url = HttpUtil.getHttp() + "user/updateTwo";
		    // 添加post Data
		    builder.add("phone", str_phone);
		    builder.add("password", str_password);
			Request request = new Request.Builder()
			                    .url(url)
			                    .post(builder.build())
			                    .build(); 
			//发送请求
			client.newCall(request).enqueue(new Callback() {
		        @Override
		        public void onFailure(Call call, IOException e) {
		            // A network failure only prints; the user gets no message and stays on this
		            // screen.
		            System.out.println(e.getMessage());
		        }

		        @Override
		        public void onResponse(Call call, Response response) throws IOException {
		            String data = response.body().string();		            
		            // only a changed password goes on to the main screen
		            if (!passwordChanged(SetPassActivity.this, data)) {
		                return;
		            }
					Intent intent = new Intent(SetPassActivity.this, MainActivity.class);
					startActivity(intent);	
		        }
		    });
			
			break;
		case 1://返回
			finish();
			break;	
		}
		
	}

}
