/*
 * Shows a cover image downloaded from a URL, and a list of quotation entries, both supplied by the
 * launching intent as "cover_url" and as a JSON string under "data". onCreate finds the views,
 * then setSelect(0) starts the image download and fills the list through a SimpleAdapter that maps
 * five JSON keys onto five text views per row. GetPhotourl fetches the image on a background
 * thread with getURLimage and sends the result as a Message to the handle Handler, which sets it
 * on the main thread. The back button calls setSelect(1), which finishes the activity.
 */
package cn.telrilix.nyd.education;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MingyanActivity extends Activity implements View.OnClickListener{
	private TextView mTextMessage;
	private TextView mErrorMess;
	private RelativeLayout mRlErrorMes;
	private RelativeLayout textClass;
	private ListView mingyan_list;
	private ImageView mingyan_img;
	private Button button_backward;
    private String cover_url;
	private Handler handler = null;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mingyan);
        ExitApplication.getInstance().addActivity(this);
        // Must come before setSelect(0), because GetPhotourl resizes mingyan_img and the list
        // setup uses mingyan_list.
        initView();
		setSelect(0);
        initEvent();
    }
	 public void initView() {
		mingyan_img=(ImageView)findViewById(R.id.mingyan_img);	
		mingyan_list=(ListView)findViewById(R.id.mingyan_list);	
		handler = new Handler();
		button_backward=(Button)findViewById(R.id.button_backward);

	}

	private void initEvent() {
		button_backward.setOnClickListener(this);
}
	 @Override
     public void onClick(View view) {
         switch (view.getId()) {
         case R.id.button_backward:
             setSelect(1);
             break;
         default:
             break;
         }
     }
	private void setSelect(int i){
        switch (i) {		
            case 0:
            	Intent intent=getIntent();
	            String data = intent.getStringExtra("data");
                cover_url =  intent.getStringExtra("cover_url");
                // The download starts before the JSON is parsed, so the cover still loads when the
                // data is invalid.
                GetPhotourl(cover_url);

            	JSONObject jsonObjects=null;
            	try {
            		jsonObjects=new JSONObject(data);
    	            String code=jsonObjects.getString("code");
    	           
    	            // Any other code leaves the list without an adapter. Malformed text or a
    	            // missing key in any element throws JSONException, which is caught below and
    	            // also leaves the list empty.
    	            if(code.equals("0")){	            	
    	            	JSONArray jsonArray=jsonObjects.getJSONArray("data");
    	            	
    	            	// Parallel arrays sized to the element count; index j holds element j's
    	            	// fields before they are copied into that row's map.
    	            	String[] bookID=new String[jsonArray.length()];
    	            	String[] bookName=new String[jsonArray.length()];
    	            	String[] mingyanType=new String[jsonArray.length()];
    	            	String[] chineseMy=new String[jsonArray.length()];
    	            	String[] englishMy=new String[jsonArray.length()];
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    	            	
    	            	for(int j=0;j<jsonArray.length();j++){
    	            		JSONObject jsonObject = jsonArray.getJSONObject(j);
    	            		bookID[j] = jsonObject.getString("bookID");
    	            		bookName[j] = jsonObject.getString("bookName");
    	            		mingyanType[j] = jsonObject.getString("mingyanType");
    	            		chineseMy[j] = jsonObject.getString("chineseMy");
    	            		englishMy[j]= jsonObject.getString("englishMy");
    	            		Map<String, Object> map = new HashMap<String, Object>();
    	            		map.put("bookID", bookID[j]);
    	            		map.put("bookName", bookName[j]);
    	            		map.put("mingyanType", mingyanType[j]);
    	            		map.put("chineseMy", chineseMy[j]);
    	            		map.put("englishMy", englishMy[j]);
    	            		list.add(map);
    	            	
    	            	}
    	            	// The key array and id array pair up by position, so "bookID" fills
    	            	// R.id.bookID, "bookName" fills R.id.bookName, and so on. Reordering one
    	            	// array without the other shows fields in the wrong views.
    	            	SimpleAdapter sAdapter = new SimpleAdapter(this, list,R.layout.activity_mingyan_item, new String[]{"bookID","bookName", "mingyanType","chineseMy","englishMy"},
                                new int[]{R.id.bookID,R.id.bookName, R.id.mingyanType, R.id.chineseMy,R.id.englishMy});
                        mingyan_list.setAdapter(sAdapter);
    	            }    	            
            	}
            	catch(JSONException e){
            		e.printStackTrace();
            	}
            	
                break;
            case 1:
                finish();
                break;

        }

    }

    /**
     * Shows the loading placeholder and stretches the image view to the screen width right away,
     * then downloads on a worker thread; the real image arrives later through handle.
     */
    public void GetPhotourl(String imgpath)
    {

        mingyan_img.setImageResource(R.drawable.loading);
        int mScreenWidth = getScreenWidth(this); // 屏幕宽度
        ViewGroup.LayoutParams params = mingyan_img.getLayoutParams();
        // Only the width is changed, so the view spans the screen and keeps its layout height.
        params.width = mScreenWidth;
        mingyan_img.setLayoutParams(params);
        mingyan_img.setMaxWidth(mScreenWidth);
        final String  url = imgpath;
        // 在子线程中下载图片，再交给主线程显示
        new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap = getURLimage(url);
                Message msg = new Message();
                // What 0 is the only code handle reacts to; any other value would be dropped.
                msg.what = 0;
                msg.obj = bitmap;
                handle.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Returns the display width in pixels, for example 1080 on a screen 1080 pixels wide.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * Returns null on any failure, such as a malformed URL, a connect timeout or a network error,
     * because every exception is caught and bmp stays null. The finally block closes the stream
     * and disconnects whichever of them were opened.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);// 设置超时时间为6秒
            conn.setDoInput(true);
            conn.setUseCaches(false);// 不缓存
            conn.connect();
            is = conn.getInputStream();// 获得图片的数据流
            // decodeStream also returns null when the bytes are not a decodable image.
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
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



    /**
     * Created during field initialization on the main thread, so handleMessage runs there and may
     * touch views. A null bitmap from a failed download replaces the placeholder with an empty
     * image.
     */
    private Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Bitmap bmps = (Bitmap) msg.obj;
                    mingyan_img.setImageBitmap(bmps);
                    // FIT_XY stretches the bitmap to fill the view's bounds without keeping its
                    // aspect ratio.
                    mingyan_img.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
            }
        }
    };

}
