/*
 * Shows the lesson's explanation picture scaled to the screen width and, for a signed-in user,
 * reports a use-history record to the server. initView reads the Intent extras, then shows either
 * a "no photo" image or a loading image. While the loading image is shown, a background thread
 * downloads the picture with getURLimage and hands the Bitmap to the main-thread handler as a
 * message with what 0. The history request is sent only when a phone number is stored in the
 * "info" preferences, and its reply is read and discarded.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class KewenJiexiActivity extends Activity implements View.OnClickListener {

    private String bookID, keshiNo, keshiType, photo_url, photo_flg, study_flg;
    private RelativeLayout textClass;
    private TextView mErrorMess, mTextMessage;
    private RelativeLayout mRlErrorMes;
    private Button button_backward;
    private String str_phone;
    private ImageView keshi_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kewenjiexi);
        ExitApplication.getInstance().addActivity(this);

        initView();
        initEvent();
    }

    public void initView() {

        keshi_img = (ImageView) findViewById(R.id.keshi_img);

        button_backward = (Button) findViewById(R.id.button_backward);

        SharedPreferences preferences = getSharedPreferences("info",Context.MODE_PRIVATE);
        str_phone = preferences.getString("phone", "");

        Intent intent = getIntent();
        bookID = intent.getStringExtra("bookID");
        keshiNo = intent.getStringExtra("keshiNo");
        keshiType = intent.getStringExtra("keshiType");
        photo_url = intent.getStringExtra("photo_url");
        photo_flg = intent.getStringExtra("photo_flg");
        study_flg = intent.getStringExtra("study_flg");

        // A photo_flg of "0" means a picture exists at photo_url; any other value shows the
        // placeholder and starts no download.
        if(photo_flg.equals("0")){
            keshi_img.setImageResource(R.drawable.loading);//加载中图片
            int mScreenWidth = getScreenWidth(KewenJiexiActivity.this);
            ViewGroup.LayoutParams params = keshi_img.getLayoutParams();//得到ImageView的布局参数
            // The width becomes the full screen width in pixels, while the height keeps the
            // layout's value; FIT_XY later stretches the bitmap to fill that box.
            params.width = mScreenWidth;//修改宽度
            keshi_img.setLayoutParams(params); //为ImageView配置修改好的布局参数

            keshi_img.setMaxWidth(mScreenWidth);
            // The download runs on its own thread, and the result comes back through handle
            // because views may only be touched on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //获取网络图片
                    Bitmap bitmap = getURLimage(photo_url);
                    //创建消息
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = bitmap;
                    //将消息发送到消息对列
                    handle.sendMessage(msg);
                }
            }).start();
        }else {
            keshi_img.setImageResource(R.drawable.nophoto);//无图片
        }

        // An empty stored phone means no signed-in user, so no history record is sent.
        if(!str_phone.equals("")){
            useHistory();
        }

    }

    /**
     * A field initializer runs while the activity object is built on the main thread, so the
     * handler is already bound to the main looper when initView's download thread sends to it.
     */
    private Handler handle = new Handler(){
        @Override
        public void handleMessage(Message msg){
            // Only what 0 is handled; msg.obj is null when the download failed.
            if (msg.what == 0) {
                //获取消息
                Bitmap bitmap = (Bitmap) msg.obj;
                //展示图片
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


    /**
     * 设置被选中的Tab
     *
     * @param i 0 为返回
     */
    private void setSelect(int i) {

        switch (i) {
            case 0:// backward
                KewenJiexiActivity.this.finish();
                break;
        }
    }


    public void useHistory() {

        String url = HttpUtil.getHttp() + "account/UseHistorySel";

        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();

        builder.add("phone", str_phone);
        builder.add("keshiNo", keshiNo);
        builder.add("bookID", bookID);
        // This report always sends scoreNum "0" and selType "1"; keshiType is whatever the menu
        // passed, which is "1" for this screen.
        builder.add("scoreNum", "0");
        builder.add("selType", "1");
        builder.add("keshiType", keshiType);

        final Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Reading the body consumes and closes it; the reply itself is not used.
                response.body().string();

            }
        });
    }

    // 获取屏幕宽度
    public int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(dm);
        // Width of the default display in physical pixels.
        return dm.widthPixels;
    }

    //加载网络图片
    public Bitmap getURLimage(String url){
        //定义一个Bitmap
        Bitmap bmp = null;
        // Returns null on any failure, such as a bad URL, a connect timeout after 6000 ms, an HTTP
        // error or undecodable data, because every exception is caught and printed. The stream and
        // the connection are released in finally either way.
        HttpURLConnection conn = null;
        InputStream is = null;
        try{
            //定义一个URL对象
            URL myurl = new URL(url);
            //打开与url之间的连接
            conn = (HttpURLConnection) myurl.openConnection();
            //设置连接超时时间
            conn.setConnectTimeout(6000);
            //允许输入
            conn.setDoInput(true);
            //禁止缓存
            conn.setUseCaches(false);
            //连接
            conn.connect();
            //获取数据流
            is = conn.getInputStream();
            //调用方法变成Bitmap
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
