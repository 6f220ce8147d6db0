/*
 * Shows a title and a detail text passed in as intent extras; the detail is rendered as HTML in a
 * font loaded from the app's assets.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

/**
 * 安全详情
 */
public class AnquanDetailActivity extends Activity implements View.OnClickListener {

	private TextView text_title;
	private TextView detail;
	private Button  button_backward;// 返回


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anquandetail);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
	}

	public void initView() {// 实例化TextView、Button
		text_title = (TextView) findViewById(R.id.text_title);
		detail = (TextView) findViewById(R.id.detail);
		button_backward = (Button) findViewById(R.id.button_backward);

	}

	/**
	 * Reads the extras as well as attaching the listener, so it must run after initView has found
	 * the views.
	 */
	public void initEvent() { // 设置监听事件
		button_backward.setOnClickListener(this);
		// 接受传递过来的数据
		Intent intent = AnquanDetailActivity.this.getIntent();
		String str_anquanName = intent.getStringExtra("anquanName");
		String str_title = intent.getStringExtra("title");
		String str_detail = intent.getStringExtra("detail");

		text_title.setText(str_title); //题头
		// Html.fromHtml turns the markup into styled text, so tags in the detail appear as
		// formatting instead of raw text.
		detail.setText(Html.fromHtml(str_detail));
		// Loaded from assets/jianti.ttf; if that asset is missing, createFromAsset throws.
		Typeface mFace = Typeface.createFromAsset(getAssets(), "jianti.ttf");
		detail.setTypeface(mFace);
	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish(); // 返回上一个页面
			break;

		default:
			break;
		}
	}
}
