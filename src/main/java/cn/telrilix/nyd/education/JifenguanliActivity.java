/*
 * Runs a points screen with two tabs: a history of point changes built from JSON passed in the
 * Intent, and a draw tab where every 30 points buy one random cash reward. Seljifeng posts the
 * stored phone number to account/AccountSel asynchronously and keeps the reply in xianjinquan.
 * runnableUi then parses that reply on the main thread into strStudyNum (money) and strJifNum
 * (points) and updates their labels. A draw (case 2) relies on those fields being loaded, and on
 * case 1 having computed cishu_num. The handler and sound pool are created in initView, before any
 * request can call back.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handling comes from TitleActivity; this class registers itself as the listener for its
 * tabs and buttons.
 */
public class JifenguanliActivity extends TitleActivity {
    private RelativeLayout tab_1;
    private View tab_1_line;
    private TextView tab_1_text;
    private RelativeLayout tab_2;
    private View tab_2_line;
    private TextView tab_2_text;
    private LinearLayout line_sel_1;
    private LinearLayout line_sel_2;
    private LinearLayout line_sel_3;
    private ImageView btn_duihuan;
    private Button button_backward;
    private TextView phone;
    private String str_phone;
    private RelativeLayout textClass;
    private String studyNum;
    private String strStudyNum;
    private String strJifNum;
    private TextView jfNum;
    private TextView JFgoldNum;
    private String xianjinquan;
    private String str_xjq;
    private String coreNum;
    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    private String responseStr;
    private ListView jfList;
    /**
     * Number of draws left: set on the draw tab from points / 30, and lowered by one per draw.
     */
    private int cishu_num;
    private TextView cishu,jine;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jifengguanli);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
        // Opens on the history tab, which also starts the first balance refresh.
        setSelect(0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() {
        setTitle("学分管理");
        showBackwardView(R.string.text_back, true);
        showForwardView(R.string.text_forward, false);
        line_sel_1 = (LinearLayout)findViewById(R.id.line_sel_1);
        line_sel_2 = (LinearLayout)findViewById(R.id.line_sel_2);
        line_sel_3 = (LinearLayout)findViewById(R.id.line_sel_3);
        tab_1 = (RelativeLayout) findViewById(R.id.tab_1);
        tab_2 = (RelativeLayout) findViewById(R.id.tab_2);
        tab_1_text = (TextView) findViewById(R.id.tab_1_text);
        tab_1_line = (View) findViewById(R.id.tab_1_line);
        tab_2_text = (TextView) findViewById(R.id.tab_2_text);
        tab_2_line = (View) findViewById(R.id.tab_2_line);
        btn_duihuan = (ImageView)findViewById(R.id.btn_duihuan);
        jfNum  =  (TextView)findViewById(R.id.jfNum);
        JFgoldNum  =  (TextView)findViewById(R.id.JFgoldNum);
        phone = (TextView)findViewById(R.id.phone);
        button_backward = (Button)findViewById(R.id.button_backward);
        jfList = (ListView)findViewById(R.id.jfList);
        cishu = (TextView)findViewById(R.id.cishu);
        jine = (TextView)findViewById(R.id.jine);
        // The phone number comes from the "info" preferences, or is empty if it was never saved;
        // every request below is keyed by it.
        SharedPreferences preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        str_phone = preferences.getString("phone", "");
        phone.setText(str_phone);
        // SoundPool.Builder needs API 21, which is why these methods carry the LOLLIPOP
        // annotation.
        soundPoolOK = new SoundPool.Builder().build();
        soundID_OK = soundPoolOK.load(this,R.raw.ok,1);
        // Created on the main thread, so runnables posted to it from network callbacks run on the
        // UI thread.
        handler = new Handler();
    }
    private void initEvent() {
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        button_backward.setOnClickListener(this);
        btn_duihuan.setOnClickListener(this);
    }
    private int dianji_num = 0;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tab_1:
                setSelect(0);
                break;
            case R.id.tab_2:
                setSelect(1);
                break;
            case R.id.button_backward:
                setSelect(3);
                break;
            case R.id.btn_duihuan:
                setSelect(2);
                break;
        }
    }
    private void setSelect(int i) {
        JSONObject jsonObject_1;
        switch (i){
            case 0:
                //设置内容区域
                line_sel_1.setVisibility(View.VISIBLE);
                line_sel_2.setVisibility(View.GONE);
                tab_1.setBackgroundColor(getResources().getColor(R.color.color_f0c635));  //设置背景
                tab_1_text.setTextColor(getResources().getColor(R.color.color_ffffff));      //设置字体颜色
                tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635)); //设置跟随布局颜色
                tab_2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_2_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
                // Refreshes the balances in the background; the history list below is built from
                // the Intent data, not from that reply.
                Seljifeng();
                String  data = getIntent().getStringExtra("data");
                try {
                    jsonObject_1 = new JSONObject(data);
                    if (jsonObject_1.getString("code").equals("0")) {
                        JSONArray  jsonArray = jsonObject_1.getJSONArray("data");
                        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
                        for (int a = 0;a<jsonArray.length();a++){
                            JSONObject jsonObject = jsonArray.getJSONObject(a);
                            Map<String, Object> map = new HashMap<String, Object>();

                            String coins_type = jsonObject.getString("coins_type").toString();
                            String coins_date = jsonObject.getString("coins_date").toString();
                            String coins_add = jsonObject.getString("coins_add").toString();
                            // Type "1" (sign-in) and any unknown type add points, and "2" (draw)
                            // subtracts them; e.g. type "2" with coins_add "30" is shown as "-30".
                            if(coins_type.equals("1")){
                                coins_type = "签到";
                                coins_add = "+"+coins_add;
                            }else if(coins_type.equals("2")){
                                coins_type = "抽奖";
                                coins_add = "-"+coins_add;
                            }else{
                                coins_type = "抢红包";
                                coins_add = "+"+coins_add;
                            }

                            map.put("coins_type", coins_type);
                            map.put("coins_date", coins_date);
                            map.put("coins_add", coins_add);
                            list.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.activity_jf_item,
                                new String[] { "coins_type", "coins_date","coins_add"}, new int[] { R.id.coins_type, R.id.coins_date,R.id.coins_add });
                        jfList.setAdapter(adapter);
                    }} catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                //设置内容区域
                line_sel_1.setVisibility(View.GONE);
                line_sel_2.setVisibility(View.VISIBLE);
                tab_1.setBackgroundColor(getResources().getColor(R.color.color_ffffff));  //设置背景
                tab_1_text.setTextColor(getResources().getColor(R.color.color_010101));      //设置字体颜色
                tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_010101)); //设置跟随布局颜色
                tab_2.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
                tab_2_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
                // The reply arrives later, so the count below uses whatever strJifNum held from
                // the previous refresh.
                Seljifeng();
                // A null strJifNum, meaning no refresh has finished yet, counts as 0 points. E.g.
                // 95 points gives 3 draws; the remaining 5 points are not counted.
                int num = strJifNum == null ? 0 : Integer.parseInt(strJifNum);
                cishu_num =  num/30;
                int a = num%30;
                cishu.setText(String.valueOf(cishu_num).toString());
                break;
            case 2:
                // cishu_num stays 0 until the draw tab has computed it, so pressing the button
                // before visiting that tab also ends here.
                if(cishu_num<=0){
                    btn_duihuan.setVisibility(View.INVISIBLE);
                    Toast.makeText(JifenguanliActivity.this, "亲！您的抽奖机会已经用完，欢迎下次再来！",Toast.LENGTH_LONG).show();
                    return;
                }
                btn_duihuan.setVisibility(View.VISIBLE);
                cishu_num = cishu_num -1 ;
                cishu.setText(String.valueOf(cishu_num).toString());
                line_sel_3.setVisibility(View.VISIBLE);
                // Nineteen reward amounts, each equally likely.
                String[] str={
                        "0.15","0.08","0.02","0.14","0.05","0.10","0.17","0.09","0.16","0.11","0.07","0.18","0.04","0.13","0.19","0.01","0.12","0.03","0.06"
                };

                // Math.random() is in [0,1); times 19 and truncated, this gives an index from 0 to
                // 18.
                String strr = str[(int) (Math.random() * str.length)];
                jine.setText(strr);
                // The new balance is the reward plus the current money, formatted to two decimals;
                // e.g. "0.15" plus "1.20" gives "1.35".
                String monday = String.format("%.2f", Double.valueOf(strr) + Double.valueOf(strStudyNum));
                JFgoldNum.setText(monday+"元");

                // The 30-point cost is deducted only locally; the request below sends the reward
                // amount but no point count.
                int jifenValue = Integer.valueOf(strJifNum) - 30;
                strJifNum = String.valueOf(jifenValue);
                jfNum.setText(strJifNum+"分");
                // Storing the new total lets consecutive draws add up before the server refresh
                // replaces it.
                strStudyNum = monday;
                soundOK();
                String url = HttpUtil.getHttp() + "account/JianliAdd";
                OkHttpClient okHttpClient = new OkHttpClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("jianliType", "2");
                formBuilder.add("phone", str_phone);
                formBuilder.add("jianliMoney", strr);
                Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
                final Call call = okHttpClient.newCall(request);
                // Both outcomes call Seljifeng, so the local totals are soon replaced by the
                // server's values.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                        Seljifeng();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The reply body is read and discarded.
                        response.body().string();
                        Seljifeng();
                    }
                });
                break;
            case 3:
                finish();
                break;

        }
    }
    /**
     * Each call builds a new client and request; when several calls overlap, the reply that
     * arrives last decides what xianjinquan holds.
     */
    public void Seljifeng() {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        String url = HttpUtil.getHttp() + "account/AccountSel";
        formBuilder.add("phone", str_phone);
        Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
                // OkHttp calls back on a background thread, so the toast is posted to the
                // main-thread handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(JifenguanliActivity.this, "网络错误，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Shared with runnableUi, which reads it on the main thread after the post below.
                xianjinquan = response.body().string();
                // The extra thread only posts to the handler; the parsing and label updates still
                // run on the main thread.
                new Thread() {
                    public void run() {
                        handler.post(runnableUi);
                    }
                }.start();
            }
        });
    }
    private SoundPool soundPoolOK;
    private int soundID_OK;

    public void soundOK() {
        // Plays once with left volume 0.1, right volume 0.5, priority 0, no loop and normal rate.
        soundPoolOK.play(soundID_OK, 0.1f, 0.5f, 0, 0, 1);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pool's loaded sounds when the screen is destroyed.
        if (soundPoolOK != null) {
            soundPoolOK.release();
        }
    }
    private Handler handler = null;
    /**
     * On code "0" it takes buy_money and coinNum from the reply; any other code resets both to "0"
     * and shows zero labels.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(xianjinquan);
                if (jsonObject.getString("code").equals("0")) {
                    strStudyNum = jsonObject.getString("buy_money");
                    strJifNum = jsonObject.getString("coinNum");
                    jfNum.setText(strJifNum+"分");
                    JFgoldNum.setText(strStudyNum+"元");
                } else {
                    strStudyNum = "0";
                    strJifNum = "0";
                    jfNum.setText("0分");
                    JFgoldNum.setText("0.00元");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
