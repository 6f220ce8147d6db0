/*
 * Shows a purchased item passed in through the launching Intent and lets the user confirm its
 * receipt with the server. onCreate looks up the views, fills them from the Intent extras through
 * setSelect(0), then wires the buttons. The confirm button opens a dialog whose OK action posts
 * the order to mode/RechargeGwUpd asynchronously. The OkHttp callback stores the body in
 * responseStr and hands it to runnableUi on the main thread through handler, which toasts and
 * closes the screen when the server answers with code "0". The back button only finishes the
 * activity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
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

/*
商品已收货页面
 */
public class GoodsShouHuoActivity extends Activity implements View.OnClickListener {
    private TextView goodsName, goodsSpece, buy_date;
    private ImageView goods_img;
    private RelativeLayout textClass;
    private Button queren_btn, button_backward;
    /**
     * Filled once from the Intent extras in setSelect(0); str_phone and str_tracking_no are later
     * sent in the confirmation request, while the rest only feed the views.
     */
    private String str_phone, str_goodsId, str_goodsUrl, str_goodsName, str_spaceId, str_spaceName, str_buy_date, str_tracking_no;
    /**
     * responseStr is written on OkHttp's callback thread and read by runnableUi on the main
     * thread, and it holds only the latest response body.
     */
    private String responseStr, str_xinxin = "";
    /**
     * Created in initEvent on the main thread, so it binds to the main looper and posts from
     * network callbacks run on the UI thread; it is null until initEvent runs, which happens
     * before any click can reach the network code.
     */
    private Handler handler = null;

    private TextView mErrorMess;
    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsshouhuo);
        ExitApplication.getInstance().addActivity(this);
        // Order matters: setSelect(0) writes into the views, so they must be looked up first.
        initView();
        setSelect(0);
        initEvent();
    }

    public void initView() {
        goods_img = (ImageView) findViewById(R.id.goods_img);
        goodsName = (TextView) findViewById(R.id.goodsName);
        goodsSpece = (TextView) findViewById(R.id.goodsSpece);
        buy_date = (TextView) findViewById(R.id.buy_date);

        queren_btn = (Button) findViewById(R.id.queren_btn);
        button_backward = (Button) findViewById(R.id.button_backward);
    }

    private void initEvent() {
        queren_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
        handler = new Handler();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.queren_btn:
                setSelect(1);
                break;
            case R.id.button_backward:
                setSelect(2);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches by action code: 0 fills the screen from the Intent, 1 asks for receipt
     * confirmation and 2 closes the screen; any other value does nothing.
     */
    private void setSelect(int i) {
        switch (i) {
            case 0:
                // Missing extras come back as null and are passed on unchanged to the views and
                // the request.
                Intent intent = getIntent();
                str_phone = intent.getStringExtra("phone");
                str_goodsId = intent.getStringExtra("goodsId");
                str_goodsName = intent.getStringExtra("goodsName");
                str_spaceId = intent.getStringExtra("spaceId");
                str_spaceName = intent.getStringExtra("spaceName");
                str_goodsUrl = intent.getStringExtra("goodsUrl");
                str_buy_date = intent.getStringExtra("buy_date");
                str_tracking_no = intent.getStringExtra("tracking_no");
                goodsName.setText(str_goodsName);
                goodsSpece.setText(str_spaceName);
                buy_date.setText(str_buy_date);
                Glide.with(this).load(str_goodsUrl).into(goods_img);
                break;
            case 1:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);  //先得到构造器
                builder1.setIcon(R.drawable.xiaobiao);   //设置图标，图片id即可
                builder1.setTitle("提示信息");  //设置标题
                builder1.setMessage("您确定已收货了吗？");//设置内容
                // 设置确定按钮
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is built only when OK is pressed, so cancelling the dialog
                        // sends nothing.
                        String url = HttpUtil.getHttp() + "mode/RechargeGwUpd";
                        OkHttpClient client = new OkHttpClient();
                        FormBody.Builder formBuilder = new FormBody.Builder();
                        formBuilder.add("phone", str_phone);
                        formBuilder.add("out_trade_no", str_tracking_no);
                        // The tracking_state value is a fixed string; the order is identified by
                        // the phone plus the tracking_no extra, which is sent under the
                        // out_trade_no key.
                        formBuilder.add("tracking_state", "63");
                        Request request = new Request.Builder()
                                .url(url)
                                .post(formBuilder.build())
                                .build();
                        // enqueue runs the call on an OkHttp worker thread, so neither callback
                        // may touch views directly.
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // A failed request is printed and reported to the user on the
                                // main thread; the screen stays open.
                                System.out.println(e.getMessage());
                                handler.post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(GoodsShouHuoActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // A response body can be read only once; it is kept in the shared
                                // field before runnableUi is scheduled to read it.
                                responseStr = response.body().string();
                                //在回调里得到反馈后，通过handler刷新UI
                                new Thread() {
                                    public void run() {
                                        // The extra thread only posts to handler; runnableUi
                                        // itself still runs on the main thread.
                                        handler.post(runnableUi);
                                    }
                                }.start();
                            }
                        });

                    }
                });

                // 设置取消按钮
                builder1.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder1.show();
                break;
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Parses the last stored response. A body that is not JSON, or lacks "code", is logged and reported.
     */
    Runnable runnableUi = new Runnable() {
        public void run() {

            //更新界面
            try {
                JSONObject json = new JSONObject(responseStr);
                // Only code "0" is acted on, with a success toast and finish(). Any other code
                // shows nothing and leaves the screen open; for example, {"code":"1"} parses
                // without error but triggers neither toast.
                if (json.getString("code").equals("0")) {
                    Toast.makeText(GoodsShouHuoActivity.this, "您已收货成功，欢迎再来！", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(GoodsShouHuoActivity.this, "收货确认失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

        }
    };
}
