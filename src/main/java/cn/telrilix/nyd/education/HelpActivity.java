/*
 * Shows a help image stretched to the screen width. initView sets a loading placeholder, sizes the
 * image view to the screen's pixel width, and starts a thread that downloads the picture from the
 * nyd.help system property or, when that is unset, a path under the HttpUtil server base. The
 * thread hands the bitmap to handle in a message with what 0, and handle sets it on the main
 * thread with FIT_XY scaling. The back button finishes the activity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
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
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HelpActivity extends Activity implements View.OnClickListener{
    private TextView mTextMessage;
	private TextView mErrorMess;
	private RelativeLayout textClass ;
	private RelativeLayout mRlErrorMes;
    private ImageView keshi_img;
    private Button button_backward;
    private Handler handler=null;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ExitApplication.getInstance().addActivity(this);
		initView();
        initEvent();
	}
    public void initView(){
    	keshi_img = (ImageView)findViewById(R.id.keshi_img);
    	keshi_img.setImageResource(R.drawable.loading);
        button_backward = (Button) findViewById(R.id.button_backward);
		handler = new Handler();
		// The view's width is forced to the full screen width so FIT_XY later stretches the
		// picture across the whole screen.
		int width = getScreenWidth(this);
		ViewGroup.LayoutParams l =  keshi_img.getLayoutParams();
        l.width= width;
        keshi_img.setLayoutParams(l);
        keshi_img.setMaxWidth(width);
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
    			// The download runs on this background thread because getURLimage blocks on the
    			// network, which Android does not allow on the main thread.
    			Bitmap bm = getURLimage(System.getProperty("nyd.help", HttpUtil.getHttp() + "media/photo/help.png"));//帮助图片地址（设置 nyd.help，默认在后台服务上）  
    			Message msg = new Message();  
				msg.what = 0;  
				msg.obj = bm;  
				// handle is a field built when the activity is constructed on the main thread, so
				// it already exists here and its handleMessage runs on the main thread.
				handle.sendMessage(msg);  
    		}
    	}).start();
    }
    private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {  
	        	Bitmap bitmap = (Bitmap) msg.obj;  
	        	// On a failed download the bitmap is null, and the loading placeholder is replaced
	        	// by no image.
	        	keshi_img.setImageBitmap(bitmap);
	        	keshi_img.setScaleType(ImageView.ScaleType.FIT_XY);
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
			setSelect(0);
			break;
		}
		
	}
    private void setSelect(int i) {
    	switch (i) {
    	case 0:
    		finish();
            break;             
    	}
    }
    /**
     * Returns the default display's width in pixels, as reported by its DisplayMetrics.
     */
    public int getScreenWidth(Context context) {  
        WindowManager wm = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics outMetrics = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(outMetrics);  
        return outMetrics.widthPixels;  
    }
    /**
     * Blocking download: it waits up to 6000 ms to connect, sets no read timeout, and decodes the
     * stream into a bitmap. Any exception is printed and null is returned, as it is when the data
     * cannot be decoded; the stream and connection are closed in every case.
     */
    public Bitmap getURLimage(String url) {  
    	Bitmap bmp = null;  
    	HttpURLConnection conn = null;
    	InputStream is = null;
    	try {  
    	URL myurl = new URL(url);  
    	// 获得连接  
    	conn = (HttpURLConnection) myurl.openConnection();  
	    	conn.setConnectTimeout(6000);//设置超时时间  
	    	conn.setDoInput(true);  
	    	conn.setUseCaches(false);//不缓存  
	    	conn.connect();  
	    	is = conn.getInputStream();//获得图片的数据流  
	    	bmp = BitmapFactory.decodeStream(is);  
    	}catch(Exception e){  
    	e.printStackTrace();  
    	} finally {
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
