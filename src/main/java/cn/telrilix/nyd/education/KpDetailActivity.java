/*
 * Displays a detail text handed over in the launching Intent, with a back button that closes the
 * screen. initView shows the "detail" extra in ke_detail2, and initEvent wires the back button,
 * whose click reaches setSelect(0) and finishes the activity.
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

public class KpDetailActivity extends Activity implements View.OnClickListener {

	private TextView mErrorMess, mTextMessage, ke_detail2;
	private RelativeLayout mRlErrorMes;
	private Button button_backward;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_kpdetail);
		ExitApplication.getInstance().addActivity(this);

		initView();
		initEvent();

	}


	private void initView() {

		ke_detail2 = (TextView) findViewById(R.id.ke_detail2);
		button_backward = (Button) findViewById(R.id.button_backward);

		Intent intent =this.getIntent();
		String id=intent.getStringExtra("id");
		String title=intent.getStringExtra("title");
		String detail=intent.getStringExtra("detail");

		ke_detail2.setText(detail);

	}

	private void initEvent() {

		button_backward.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			setSelect(0);
			break;
		}
	}

	/**
	 * 设置被选中的Tab
	 * 
	 * @param i 0 为返回
	 */
	private void setSelect(int i) {

		// Only index 0 is handled, and it finishes the activity; any other value does nothing.
		switch (i) {
			case 0:// backward
				KpDetailActivity.this.finish();
				break;
		}
	}
}
