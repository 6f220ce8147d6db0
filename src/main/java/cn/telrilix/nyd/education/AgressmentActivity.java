/*
 * Shows either the user service agreement or the privacy policy; the text comes from a JSON string
 * in the "message" extra. The "nrtype" extra chooses the title. Agreeing or going back closes only
 * this screen. Disagreeing closes every registered activity and then ends the process.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 用户协议(隐私政策)
 */
public class AgressmentActivity extends Activity implements View.OnClickListener {

	private TextView detail;
	private TextView text_title;
	private Button button_backward;
	/**
	 * Layout containers used as the agree and disagree buttons.
	 */
	private RelativeLayout yinsi_ok;
	private RelativeLayout yinsi_no;

	// 错误信息相关
	private RelativeLayout mRlErrorMes;
	private TextView mErrorMess; // 错误的信息
	private TextView mTextMessage; // 弹出框内容
	private RelativeLayout textClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usershuoming);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
	}

	// 实例化
	public void initView() {
		yinsi_ok = (RelativeLayout) findViewById(R.id.yinsi_ok);
		yinsi_no = (RelativeLayout) findViewById(R.id.yinsi_no);
		detail = (TextView) findViewById(R.id.detail);
		text_title = (TextView) findViewById(R.id.text_title);
		button_backward = (Button) findViewById(R.id.button_backward);

		Intent intent = AgressmentActivity.this.getIntent();
		String str_message_info = intent.getStringExtra("message");
		String nr_type=intent.getStringExtra("nrtype");//1表示用户协议
		// "1" gives the service agreement title; any other value gives the privacy title. The
		// extra must be present, since equals is called on it.
		if (nr_type.equals("1")){
			text_title.setText("用户服务协议");
		}else {
			text_title.setText("用户隐私政策");
		}
		// 解析JSON数据
		try {
			// Example: {"code":"0","detail":"text"} shows "text"; any other code clears the view.
			// Malformed JSON is only printed, and the layout's default text stays.
			JSONObject jsonObject = new JSONObject(str_message_info);
			// 获取这个JSON字段中的实体数据
			String code = jsonObject.getString("code"); // 状态码
			if (code.equals("0")) {
				String message = jsonObject.getString("detail"); // 说明
				detail.setText(message);
			} else {
				detail.setText("");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initEvent() {
		yinsi_ok.setOnClickListener(this);// 同意
		yinsi_no.setOnClickListener(this);// 不同意
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yinsi_ok:
			setSelect(0);
			break;
		case R.id.yinsi_no:
			setSelect(1);
			break;
		case R.id.button_backward:
			setSelect(2);// 返回上一个页面
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter is just the action code chosen in onClick: 0 agree, 1 disagree, 2 back.
	 */
	private void setSelect(int databaseId) {
		switch (databaseId) {
		case 0:
			finish();// 同意，关闭本界面
			break;
		case 1:
			// 退出应用
			ExitApplication.getInstance().exit(getApplicationContext());
			System.exit(0);
			break;
		case 2:
			finish();// 返回上一个界面
			break;
		default:
			break;
		}
	}

}
