/*
 * Shows the detail text of one knowledge summary, taken from the JSON that HuizongActivity passes
 * in the "data" extra; the back button closes the screen.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.util.Log;

import cn.telrilix.nyd.common.ExitApplication;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuizongDetailActivity extends Activity implements View.OnClickListener {
	private TextView mTextMessage,detail;
	private TextView mErrorMess;
	private RelativeLayout textClass;
	private RelativeLayout mRlErrorMes; //错误信息
	private Button button_backward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huizongdetail);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
		setSelect(0);
	}

	public void initView() {
		//TextView控件
		detail = (TextView) findViewById(R.id.detail);
		//按钮控件
		button_backward = (Button) findViewById(R.id.button_backward);
	}

	private void initEvent() {
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_backward:
				setSelect(1);
				break;
			default:
				break;
		}
	}

	private void setSelect(int i) {
		switch (i) {
			case 0:
				Intent intent = getIntent();
				String data = intent.getStringExtra("data");
				try {
					JSONObject JsonObject = new JSONObject(data);
					JSONArray JsonArr = JsonObject.getJSONArray("data");
					// Only the first element of the "data" array is shown; any further elements
					// are ignored.
					JSONObject jsonObject = JsonArr.getJSONObject(0);
					String detailText = jsonObject.getString("detail");
					detail.setText(detailText);
				} catch (Exception e) {
					// A missing extra, bad JSON, an empty array or a missing "detail" key all end
					// up here, which leaves the text empty and shows a load-failed toast.
					Log.e("HuizongDetailActivity", "detail parse failed", e);
					Toast.makeText(this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				finish();
				break;
		}
	}


}
