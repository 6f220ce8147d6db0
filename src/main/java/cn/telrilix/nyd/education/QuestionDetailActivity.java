/*
 * Shows the question detail text from the "ques_detail" extra and closes on the back button.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

public class QuestionDetailActivity extends Activity implements View.OnClickListener {
	
	private TextView ques_detail;
	private Button button_backward;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questiondetail);
        ExitApplication.getInstance().addActivity(this);
        // initView must run first, because initEvent uses the views it finds.
        initView();
        initEvent();
	}
	public void initView() {
		ques_detail    = (TextView) findViewById(R.id.ques_detail);
        button_backward = (Button) findViewById(R.id.button_backward);
	}
	public void initEvent() {
		button_backward.setOnClickListener(this);
		
		Intent intent0 = getIntent();
    	String ques_name = intent0.getStringExtra("ques_name");
        String ques_detail0 = intent0.getStringExtra("ques_detail");
        ques_detail.setText(ques_detail0);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; other ids do nothing.
		switch (v.getId())
        {
        case R.id.button_backward:
        	finish();
            break;
        default:
            break;
        }
	}
}
