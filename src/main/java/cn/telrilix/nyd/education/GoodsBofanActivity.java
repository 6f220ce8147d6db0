/*
 * Plays the video whose path or URL comes in the "shipUrl" extra, with a MediaController for the
 * user's controls. onCreate binds the views, starts playback through setSelect(0), and only then
 * wires the back button, which routes through setSelect(1) to close the screen. Once the player is
 * prepared, an info listener clears the view's background as the first frame renders.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.telrilix.nyd.common.ExitApplication;

public class GoodsBofanActivity extends Activity implements View.OnClickListener{
    private VideoView mVideoView;
	private Button button_backward;
	private TextView mTextMessage, mErrorMess;
    private RelativeLayout mRlErrorMes;
    private RelativeLayout textClass;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_landu);
		ExitApplication.getInstance().addActivity(this);
		initView();
		// Must follow initView, since case 0 uses mVideoView.
		setSelect(0);
		initEvent();
	}

	/*
	 * 函数名: initView
	 * 函数功能：初始化界面函数
	 */
	public void initView(){
		mVideoView = (VideoView) findViewById(R.id.mVideoView);
		button_backward = (Button) findViewById(R.id.button_backward);
	}
	
	/*
	 * 函数名: initEvent
	 * 函数功能：初始化事件函数
	 */
	private void initEvent() {
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// There is no break, so control falls into default, which does nothing.
			case R.id.button_backward: {
				setSelect(1);
			}
			default:
				break;
			}
		}
	/*
	 * 函数名: setSelect
	 * 函数功能：设置界面显示函数
	 */
	private void setSelect(int i) {
		switch (i) {
		case 0:
			Intent intent = getIntent();
			String videoPath = intent.getStringExtra("shipUrl");
			mVideoView.setVideoPath(videoPath);
			MediaController mediaController = new MediaController(this);
			mVideoView.setMediaController(mediaController);
			mVideoView.requestFocus();
			// VideoView accepts start() before preparation finishes and begins playing once the
			// media is ready.
			mVideoView.start();
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
		                @Override
		                public boolean onInfo(MediaPlayer mp, int what, int extra) {
		                    switch (what) {
		                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START://监听视频开始播放
		                        	// Any background the view had covers the video until the first
		                        	// frame is drawn, so it is cleared here.
		                        	mVideoView.setBackgroundColor(Color.TRANSPARENT);
		                            return true;
		                        case MediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
		                            // The buffering codes are marked as handled with no further
		                            // action; any other code returns false.
		                            return true;
		                        case MediaPlayer.MEDIA_INFO_BUFFERING_END://结束缓冲
		                            return true;
		                    }
		                    return false;
		                }
		            });
			   	}
			 });
			break;
		case 1:
			finish();
			break;
		default:
			break;
		}
	}
		}
