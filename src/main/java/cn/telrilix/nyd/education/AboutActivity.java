/*
 * Shows a static about screen whose only behaviour is closing itself: onCreate inflates the layout
 * and registers the activity with ExitApplication, then the back button reaches setSelect(0)
 * through onClick, and that calls finish().
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

public class AboutActivity extends Activity implements View.OnClickListener {
    private RelativeLayout textClass;
    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    private Button button_backward;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // 将当前Activity添加到销毁类中
        ExitApplication.getInstance().addActivity(this);

        // initView must run before initEvent, because initEvent attaches the listener to the
        // button that initView looks up.
        initView();
        initEvent();
    }
    
    public void initView(){
    	
    	button_backward = (Button) findViewById(R.id.button_backward);
        
    }
    
    private void initEvent(){
    	button_backward.setOnClickListener(this);
    	
    }
    
    public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_backward:
			setSelect(0);
			break;
		}
	}
	
	/**
	 * Only index 0 is handled, and it finishes the activity; any other value does nothing.
	 */
	private void setSelect(int i) {
		switch (i) {
		case 0:
			finish();
			break;
		}
    }
}
