/*
 * Shows one purchased item for review and posts the user's rating and comment. onCreate binds the
 * views, loads the item's details from the launching intent through setSelect(0), and then
 * registers this activity as the click listener. onClick maps each tap to a code that setSelect
 * handles: fill the comment box from a preset phrase, set one to five stars, submit, or close.
 * Submitting posts a form with OkHttp, stores the reply in responseStr and hands it through the
 * main-thread handler to runnableUi, which on code "0" sends an order update and closes the
 * screen. A network failure shows runnableFail's message instead.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class GoodsPinjiaActivity extends Activity implements View.OnClickListener {
    private TextView goodsName, goodsSpece, buy_date,
            pinlun_1, pinlun_2, pinlun_3, pinlun_4, pinlun_5, pinlun_6, mErrorMess;
    private ImageView goods_img, xin_1, xin_2, xin_3, xin_4, xin_5;
    private EditText detail;
    private Button queren_btn, button_backward;
    /**
     * str_xinxin starts empty, so a submit before any star tap sends an empty pinlunDengji;
     * responseStr is written on the OkHttp callback thread and read in runnableUi.
     */
    private String str_goodsId, str_goodsName, str_spaceId, str_spaceName, str_goodsUrl,
            str_buy_date, str_phone, responseStr, str_tracking_no, str_xinxin = "";
    /**
     * Created in initEvent on the main thread, so posts from OkHttp's callback threads run on the
     * UI thread; it must exist before any submit.
     */
    private Handler handler = null;
    private RelativeLayout mRlErrorMes, textClass;
    private TextView mTextMessage;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goodspinjia);
        ExitApplication.getInstance().addActivity(this);
        //绑定布局中使用到的各个控件
        initView();
        // setSelect(0) writes into the views, so it must come after initView.
        setSelect(0);
        initEvent();


    }

    /**
     * 实例化控件
     */
    public void initView() {
        goods_img = (ImageView) findViewById(R.id.goods_img);
        xin_1 = (ImageView) findViewById(R.id.xin_1);
        xin_2 = (ImageView) findViewById(R.id.xin_2);
        xin_3 = (ImageView) findViewById(R.id.xin_3);
        xin_4 = (ImageView) findViewById(R.id.xin_4);
        xin_5 = (ImageView) findViewById(R.id.xin_5);
        // Stars two to five keep their layout drawable in their tag so that xinKong can restore
        // it; star one gets no tag because no case ever empties it.
        for (ImageView xin : new ImageView[]{xin_2, xin_3, xin_4, xin_5}) {
            xin.setTag(xin.getDrawable());
        }
        goodsName = (TextView) findViewById(R.id.goodsName);
        goodsSpece = (TextView) findViewById(R.id.goodsSpece);
        buy_date = (TextView) findViewById(R.id.buy_date);
        pinlun_1 = (TextView) findViewById(R.id.pinlun_1);
        pinlun_2 = (TextView) findViewById(R.id.pinlun_2);
        pinlun_3 = (TextView) findViewById(R.id.pinlun_3);
        pinlun_4 = (TextView) findViewById(R.id.pinlun_4);
        pinlun_5 = (TextView) findViewById(R.id.pinlun_5);
        pinlun_6 = (TextView) findViewById(R.id.pinlun_6);
        detail = (EditText) findViewById(R.id.detail);
        queren_btn = (Button) findViewById(R.id.queren_btn);
        button_backward = (Button) findViewById(R.id.button_backward);
    }

    /**
     * 为控件注册监听事件
     */
    private void initEvent() {
        pinlun_1.setOnClickListener(this);
        pinlun_2.setOnClickListener(this);
        pinlun_3.setOnClickListener(this);
        pinlun_4.setOnClickListener(this);
        pinlun_5.setOnClickListener(this);
        pinlun_6.setOnClickListener(this);
        xin_1.setOnClickListener(this);
        xin_2.setOnClickListener(this);
        xin_3.setOnClickListener(this);
        xin_4.setOnClickListener(this);
        xin_5.setOnClickListener(this);
        queren_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
        handler = new Handler();
    }

    /**
     * 处理各控件的点击事件
     */
    @Override
    public void onClick(View v) {
        // Each view id maps to a setSelect code: phrases 1 to 6, stars 7 to 11, confirm 12 and
        // back 13; e.g. tapping xin_3 gives 9, which fills three stars.
        switch (v.getId()) {
            case R.id.pinlun_1:
                setSelect(1);
                break;
            case R.id.pinlun_2:
                setSelect(2);
                break;
            case R.id.pinlun_3:
                setSelect(3);
                break;
            case R.id.pinlun_4:
                setSelect(4);
                break;
            case R.id.pinlun_5:
                setSelect(5);
                break;
            case R.id.pinlun_6:
                setSelect(6);
                break;
            case R.id.xin_1:
                setSelect(7);
                break;
            case R.id.xin_2:
                setSelect(8);
                break;
            case R.id.xin_3:
                setSelect(9);
                break;
            case R.id.xin_4:
                setSelect(10);
                break;
            case R.id.xin_5:
                setSelect(11);
                break;
            case R.id.queren_btn:
                setSelect(12);
                break;
            case R.id.button_backward:
                setSelect(13);
                break;
        }

    }

    /**
     * 根据选择执行对应操作：初始化数据、选择评论、评星、提交评论或返回。
     */
    private void setSelect(int i) {

        switch (i) {
            // Reads the extras once; these strings feed both the display and the later submit
            // form, and a missing extra leaves its field null.
            case 0: {
                //获取intent对象
                Intent intent = getIntent();
                //接受string
                str_phone = intent.getStringExtra("phone");
                str_goodsId = intent.getStringExtra("goodsId");
                str_goodsName = intent.getStringExtra("goodsName");
                str_spaceId = intent.getStringExtra("spaceId");
                str_spaceName = intent.getStringExtra("spaceName");
                str_goodsUrl = intent.getStringExtra("goodsUrl");
                str_buy_date = intent.getStringExtra("buy_date");
                str_tracking_no = intent.getStringExtra("tracking_no");

                //显示信息
                goodsName.setText(str_goodsName);
                goodsSpece.setText(str_spaceName);
                buy_date.setText(str_buy_date);
                // Glide loads the goods picture asynchronously and ties the request to this
                // activity's lifecycle.
                Glide.with(this).load(str_goodsUrl).into(goods_img);

                break;
            }
            // A preset phrase replaces whatever the user had typed instead of adding to it.
            case 1: {
                //显示信息
                detail.setText(pinlun_1.getText().toString());
                break;
            }
            case 2: {
                //显示信息
                detail.setText(pinlun_2.getText().toString());
                break;
            }
            case 3: {
                //显示信息
                detail.setText(pinlun_3.getText().toString());
                break;
            }
            case 4: {
                //显示信息
                detail.setText(pinlun_4.getText().toString());
                break;
            }
            case 5: {
                //显示信息
                detail.setText(pinlun_5.getText().toString());
                break;
            }
            case 6: {
                //显示信息
                detail.setText(pinlun_6.getText().toString());
                break;
            }
            // A star tap fills the stars up to it and restores the rest to their layout drawable;
            // str_xinxin keeps the count as the text "1" to "5".
            case 7: {
                //显示信息
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                // e.g. after a 4-star tap, tapping xin_1 refills star one, restores stars two to
                // five and sets str_xinxin to "1".
                xinKong(xin_2, xin_3, xin_4, xin_5);
                str_xinxin = "1";
                break;
            }
            case 8: {
                //显示信息
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xinKong(xin_3, xin_4, xin_5);
                str_xinxin = "2";
                break;
            }
            case 9: {
                //显示信息
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xinKong(xin_4, xin_5);
                str_xinxin = "3";
                break;
            }
            case 10: {
                //显示信息
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_4.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xinKong(xin_5);
                str_xinxin = "4";
                break;
            }
            case 11: {
                //显示信息
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_4.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_5.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                str_xinxin = "5";
                break;
            }
            // Nothing is checked before sending, so an empty comment or an unset rating is posted
            // as is; each tap sends a new request through a new OkHttpClient.
            case 12: {
                //获得请求地址
                String url = HttpUtil.getHttp() + "mode/GoodsPinlunAdd";

                //创建okHttpClient对象
                OkHttpClient okHttpClient = new OkHttpClient();
                //创建表单
                FormBody.Builder formBody = new FormBody.Builder();
                //传递键值对参数
                formBody.add("phone", str_phone);
                // The key "uesrPhoto" carries the goods picture URL, and "pinlunPhoto" is always
                // sent empty.
                formBody.add("uesrPhoto", str_goodsUrl);
                formBody.add("goodsId", str_goodsId);
                formBody.add("spaceId", str_spaceId);
                formBody.add("spaceName", str_spaceName);
                // The rating is sent as the text "1" to "5", or as an empty string if no star was
                // tapped.
                formBody.add("pinlunDengji", str_xinxin);
                formBody.add("goodsPinlun", detail.getText().toString());
                formBody.add("pinlunPhoto", "");

                //创建Request
                Request request = new Request.Builder().url(url).post(formBody.build()).build();
                // 得到Call对象
                Call call = okHttpClient.newCall(request);
                // 执行异步请求
                call.enqueue(new Callback() {
                    // Runs on an OkHttp thread, so the failure Toast is posted to the main thread
                    // through the handler.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                        handler.post(runnableFail);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // body().string() reads the whole reply into memory and closes it; a reply
                        // with any HTTP status reaches this point, so an error page also goes to
                        // runnableUi.
                        responseStr = response.body().string();
                        // The extra thread only posts to the handler, so runnableUi still runs on
                        // the main thread.
                        new Thread() {
                            public void run() {
                                handler.post(runnableUi);
                            }

                        }.start();
                    }
                });

                break;
            }
            case 13: {
                // Back closes the screen without submitting anything.
                finish();
                break;
            }
        }
    }

    /**
     * Parses the review reply. Only code "0" sends the order update; other codes do nothing, and a
     * missing "code" ends in the printed JSONException and the failure message.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            try {
                // 创建一个JSONObject. 传入JSON字符串
                JSONObject json = new JSONObject(responseStr);
                // 解析json字符串. 获取code
                String code = json.getString("code");
                // e.g. {"code":"0"} sends the update and closes the screen, while {"code":"1"}
                // leaves the screen open with no message.
                if (code.equals("0")) {
                    //获得请求地址
                    String url = HttpUtil.getHttp() + "mode/RechargeGwUpd";

                    //创建okHttpClient对象
                    OkHttpClient okHttpClient = new OkHttpClient();
                    //创建表单
                    FormBody.Builder formBody = new FormBody.Builder();
                    //传递键值对参数
                    formBody.add("phone", str_phone);
                    formBody.add("out_trade_no", str_tracking_no);
                    // The order is named by the phone and the tracking number from the intent, and
                    // tracking_state is sent as "64".
                    formBody.add("tracking_state", "64");

                    //创建Request
                    Request request = new Request.Builder().url(url).post(formBody.build()).build();
                    // 得到Call对象
                    Call call = okHttpClient.newCall(request);
                    // 执行异步请求
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The reply is read only so that the response is consumed and closed;
                            // its content is ignored.
                            response.body().string();
                        }
                    });

                    // The success message and finish wait for code "0"; the follow-up request
                    // still runs after the activity has finished.
                    Toast.makeText(GoodsPinjiaActivity.this, "评论成功，欢迎再来！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Called directly, because runnableUi already runs on the main thread.
                runnableFail.run();
            }

        }

    };

    /**
     * Tells the user that the review was not submitted; the screen stays open.
     */
    private Runnable runnableFail = new Runnable() {
        @Override
        public void run() {
            Toast.makeText(GoodsPinjiaActivity.this, "评论失败，请重试", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Restores the given stars to the drawable they had in the layout.
     */
    private void xinKong(ImageView... xins) {
        for (ImageView xin : xins) {
            // Relies on the tag set in initView; a view passed here without that tag would get a
            // null drawable.
            xin.setImageDrawable((Drawable) xin.getTag());
        }
    }

}
