/*
 * Shows a picture spinning endlessly, with a back button that closes the screen.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

public class MusicBoFanActivity extends Activity implements View.OnClickListener {
	private Button button_backward;//返回
	private TextView text_title,ciyuName_bs;
	private EditText ciyuName;
	private TextView detail;
	private ImageView musicphoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_begin);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();  
	}
	public void initView() {
		musicphoto=(ImageView)findViewById(R.id.musicphoto);
		Animation hyperspaceJumpAnimation = AnimationUtils
				.loadAnimation(this, R.anim.roraterepeat);		
		musicphoto.startAnimation(hyperspaceJumpAnimation);
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(10000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
		// This second startAnimation call replaces the XML animation started above, so the visible
		// motion is one full turn around the view's centre every 10000 ms, repeated without end.
		musicphoto.startAnimation(rotateAnimation);  
		
		button_backward=(Button)findViewById(R.id.button_backward);
	}
	
	public void initEvent() {
        button_backward.setOnClickListener(this);		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_backward:		
			// Ending the activity also ends the infinite rotation, because nothing else stops it.
			finish();
			break;			

		}
		
	}
}
