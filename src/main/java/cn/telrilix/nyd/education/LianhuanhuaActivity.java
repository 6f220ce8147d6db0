/*
 * Pages through a picture book lesson one image at a time, using the lesson number, image base
 * URL, page count and starting page supplied by the launching intent. Each page is loaded with
 * Glide from photo_url + "/" + keshiNo + "_" + page + ".jpg". Horizontal flings move the current
 * page k up or down within 1..pageNum, play a slide animation on the ViewFlipper and reload the
 * ImageView added to it. The bookmark button posts k to the server; the reply is stored in
 * responseStr and handled by runnableUi on the main thread through handler. setSelect(0) creates
 * the gesture detector and the image view, so it must run before any touch arrives.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连环画
 */

public class LianhuanhuaActivity extends Activity implements View.OnClickListener {

    private Button button_backward;
    private ViewFlipper viewflipper;

    private ImageView image;
    private ImageView bookmark;
    private GestureDetector mGestureDetector;
    private String[] filepath;
    private String phone;
    private String keshiNo;
    private String bookID;
    private String bookName;
    private String photo_url;
    private String pageNum;//课时总页数
    private String cus_pageNum;//阅读到第几页
    private String web_url;
    private String ccover_url;
    private String xianjinquan;
    private Handler handler = null;
    private String responseStr;
    /**
     * Current page, counted from 1; it starts at cus_pageNum in setSelect(0) and is the page sent
     * when a bookmark is saved.
     */
    private int k=1;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lianhuanhua);
        ExitApplication.getInstance().addActivity(this);


        try {
            // initView must come first, because setSelect(0) adds the image view to the
            // viewflipper that initView looks up.
            initView();
            setSelect(0);
            initEvent();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    private void initView() throws IOException {
        viewflipper = (ViewFlipper) findViewById(R.id.viewflipper);
        bookmark = (ImageView) findViewById(R.id.bookmark);
        button_backward = (Button) findViewById(R.id.button_backward);
        handler = new Handler();


    }

    public void initEvent() {
        bookmark.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    //手势触摸事件
    public boolean onTouchEvent(MotionEvent event) {
        // mGestureDetector is created in setSelect(0); every touch on the activity is forwarded to
        // it.
        return mGestureDetector.onTouchEvent(event);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bookmark:
                setSelect(1);
                break;
            case R.id.button_backward:
                setSelect(2);
                break;
            default:
                break;
        }
    }

    //手势监听
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts as a page turn only when the horizontal travel exceeds 20 pixels, and
            // velocity is ignored. For example, a swipe from x=300 to x=250 travels 50 and turns
            // to the next page.
            if ((e1.getX() - e2.getX()) > 20) {
                //向左滑动，代表下一页
                k++;
                // pageNum is parsed on every forward fling; a value that is not a number throws
                // NumberFormatException.
                int pageTotal = Integer.valueOf(pageNum);
                if (k > pageTotal) {
                    k = pageTotal;
                    Toast.makeText(LianhuanhuaActivity.this, "你真棒！该书已结束！", Toast.LENGTH_SHORT).show();
                } else {
                    viewflipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
                    viewflipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
                    viewflipper.showNext();
                    String fileName = keshiNo + "_" + k + ".jpg";
                    web_url = photo_url + "/" + fileName;
                    // The new page URL is loaded into the same ImageView right after the animation
                    // starts.
                    Glide.with(getApplicationContext()).load(web_url).into(image);

                }
            }
            // Both checks run, but a single fling can satisfy at most one, because the two
            // differences have opposite signs.
            if ((e2.getX() - e1.getX()) > 20) {
                //向右滑动，代表上一页
                k--;
                // Going back from page 1 makes k 0, which is reset to 1 with a first-page Toast.
                if (k <= 0) {
                    k = 1;
                    Toast.makeText(LianhuanhuaActivity.this, "亲！已经是第一页了！", Toast.LENGTH_SHORT).show();
                } else {
                    // The loading placeholder is shown while the previous page downloads; the
                    // forward path has no such step.
                    image.setImageResource(R.drawable.load);
                    viewflipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));
                    viewflipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out));
                    viewflipper.showPrevious();
                    String fileName = keshiNo + "_" + k + ".jpg";
                    web_url = photo_url + "/" + fileName;
                    Glide.with(getApplicationContext()).load(web_url).into(image);

                }
            }
            return true;
        }
    }

    /**
     * Case 0 reads the intent and shows the starting page, case 1 saves a bookmark for the current
     * k, and case 2 closes the screen.
     */
    private void setSelect(int i) {
        switch (i) {
            case 0:
                Intent intent = getIntent();
                phone=intent.getStringExtra("phone");//电话号码
                keshiNo= intent.getStringExtra("keshiNo");//课时编号
                bookID=intent.getStringExtra("bookID");
                bookName=intent.getStringExtra("bookName");
                photo_url= intent.getStringExtra("photo_url");
                pageNum=intent.getStringExtra("pageNum");
                cus_pageNum= intent.getStringExtra("cus_pageNum");
                ccover_url= intent.getStringExtra("ccover_url");
                xianjinquan= intent.getStringExtra("xianjinquan");
                // The detector and the image view are created here, so onTouchEvent and onFling
                // depend on this case having run.
                mGestureDetector=new GestureDetector(this,new MyGestureListener());
                image=new ImageView(this);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                viewflipper.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                // cus_pageNum must be a numeric string; k takes its value directly, with no
                // clamping to pageNum.
                k = Integer.valueOf(cus_pageNum);//第几页
                final String fileName = keshiNo + "_" + k + ".jpg";
                web_url = photo_url + "/" + fileName;
                Glide.with(this).load(web_url).into(image);
                break;
            case 1:
                //保存课时书签
                final String urlBookmark = HttpUtil.getHttp() + "book/UsepageNumSel";
                OkHttpClient clientBookmark = new OkHttpClient();
                FormBody.Builder formBodyBookmark = new FormBody.Builder();
                formBodyBookmark.add("phone", phone);//手机号码
                formBodyBookmark.add("bookID", bookID);
                formBodyBookmark.add("bookName", bookName);
                // The current page k is sent as pageNum with selType "1", together with phone,
                // bookID and bookName.
                formBodyBookmark.add("pageNum", String.valueOf(k));//页码
                formBodyBookmark.add("selType", "1");
                Request requestBookmark = new Request.Builder().url(urlBookmark).post(formBodyBookmark.build()).build();
                okhttp3.Call callBookmark = clientBookmark.newCall(requestBookmark);
                callBookmark.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is kept in a field because runnableUi reads responseStr instead
                        // of receiving it.
                        responseStr = response.body().string();
                        new Thread() {
                            @Override
                            public void run() {
                                // handler was created on the main thread, so runnableUi runs there
                                // and can show a Toast.
                                handler.post(runnableUi);
                            }
                        }.start();
                    }
                });
                break;
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    //书签
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            try {
                // Only code "0" gives feedback; any other code, or a JSON error, leaves the user
                // with no message.
                JSONObject jsonObject = new JSONObject(responseStr);
                String code = jsonObject.getString("code");
                if (code.equals("0")) {
                    Toast.makeText(LianhuanhuaActivity.this, "书签已添加！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
}
