/*
 * Downloads a banner image from the "banner_url" extra on a background thread and shows it across
 * the full screen width. The bitmap reaches the UI thread as a Message with what 0, sent to the
 * handle field. handleMessage sets the image there. The back button only finishes the activity.
 */
package cn.telrilix.nyd.education;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 广告详情
 */
public class BannerDetailActivity extends Activity implements View.OnClickListener {

	private ImageView img_1;
	private Button button_backward;// 返回
	// 初始化（线程子类）
	private Handler handler = null;
	// 错误信息相关
	private RelativeLayout mRlErrorMes;
	private TextView mErrorMess; // 错误的信息
	private TextView mTextMessage; // 弹出框内容
	private RelativeLayout textClass;
	/**
	 * Holds the image view's own layout params, which initView changes in place.
	 */
	private ViewGroup.LayoutParams params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bannerdetail);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
	}

	// 实例化
	public void initView() {
		img_1 = (ImageView) findViewById(R.id.img_1);
		button_backward = (Button) findViewById(R.id.button_backward);

		handler = new Handler();

		// 得到url
		Intent intent = BannerDetailActivity.this.getIntent();
		String banner_url = intent.getStringExtra("banner_url");


		// Changing the params' width has no effect until setLayoutParams is called, which asks the
		// view to lay itself out again.
		int screenWidth = getScreenWidth(this);
		params = img_1.getLayoutParams();
		img_1.getLayoutParams().width = screenWidth;
		img_1.setLayoutParams(params);
		img_1.setMaxWidth(screenWidth);

		// 后台线程下载图片，交给handle显示
		new Thread(new Runnable() {
			@Override
			public void run() {
				// May be null after any failure; a null bitmap leaves the image view empty.
				Bitmap bitmap = getURLimage(banner_url);
				Message message = new Message();
				message.what = 0;
				message.obj = bitmap;
				handle.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs on the
	 * main thread; what 0 is the only case handled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				case 0:
					Bitmap bit = (Bitmap) message.obj;
					img_1.setImageBitmap(bit);
					// FIT_XY stretches the bitmap to fill the view, ignoring its aspect ratio.
					img_1.setScaleType(ImageView.ScaleType.FIT_XY);
					break;
			}
		}
	};

	private void initEvent() {
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_backward:
				setSelect(0); // 返回
				break;
			default:
				break;
		}
	}

	/**
	 * Only code 0 (back) is handled; any other value does nothing.
	 */
	private void setSelect(int state) {
		switch (state) {
			case 0:
				finish(); // 返回
				break;
		}
	}

	/**
	 * 获取屏幕的宽度
	 */
	public int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Width in physical pixels of the default display, not in dp.
		return outMetrics.widthPixels;
	}

	/**
	 *通过URL获取bitmap
	 */
	public Bitmap getURLimage(String temp) {
		// Stays null if any step fails, so callers get null instead of an exception.
		Bitmap bmp = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL url = new URL(temp);
			conn = (HttpURLConnection) url.openConnection();
			// A 6000 ms limit applies only to connecting; reading the body uses the default read
			// timeout.
			conn.setConnectTimeout(6000); // 超时
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.connect();
			is = conn.getInputStream();
			// decodeStream returns null when the data is not an image it can decode.
			bmp = BitmapFactory.decodeStream(is);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both success and failure, closing the stream before the connection is
			// released.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bmp;
	}
}
