/*
 * Shows a finished competition: its description and participant count, and, for a logged-in user,
 * that user's score and rank. onCreate reads the title number from the Intent and the phone from
 * the "info" preferences, then starts one or two asynchronous OkHttp POSTs. Each response body is
 * saved to its own field on the OkHttp thread, and a matching Runnable is posted to the Handler
 * built in initView; that Runnable parses the JSON and updates the views on the main thread.
 * Separate fields and Runnables keep the two replies from overwriting each other whichever arrives
 * first.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;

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
 * 已结束的学霸竞技：活动说明、参赛人数，以及当前用户的总分和名次。
 */
public class XuebaoendActivity extends Activity implements View.OnClickListener {

    private Button button_backward;
    private TextView text_title, title_content, rennum, EndScore, paiming;
    private String title_No, phone;
    private String jinjiStr, paimingStr;
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuebaoend);
        ExitApplication.getInstance().addActivity(this);
        // initView must run first: it creates the Handler and reads title_No and phone, which both
        // requests and the login check below depend on.
        initView();
        initEvent();
        // The competition list is always requested; the score request runs only when a phone is
        // stored.
        jinjiSel();
        // 未登录时不查成绩
        if (phone.equals("")) {
            EndScore.setText("请登录后查看成绩");
        } else {
            pmcoreSel();
        }
    }

    private void initView() {
        button_backward = (Button) findViewById(R.id.button_backward);
        text_title = (TextView) findViewById(R.id.text_title);
        title_content = (TextView) findViewById(R.id.title_content);
        rennum = (TextView) findViewById(R.id.rennum);
        EndScore = (TextView) findViewById(R.id.EndScore);
        paiming = (TextView) findViewById(R.id.paiming);
        // Created during onCreate on the main thread, so Runnables posted to it from OkHttp
        // callbacks run on the main thread and may touch views.
        handler = new Handler();

        Intent intent = getIntent();
        title_No = intent.getStringExtra("title_No");
        text_title.setText(intent.getStringExtra("title"));

        SharedPreferences share = getSharedPreferences("info", Activity.MODE_PRIVATE);
        // An empty string when no phone is stored, which onCreate treats as not logged in.
        phone = share.getString("phone", "");
    }

    private void initEvent() {
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
        }
    }

    // 竞技列表，取本活动的说明和参赛人数
    private void jinjiSel() {
        String url = HttpUtil.getHttp() + "book/BookJinbaoSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        // The form is empty: the server returns the competition list and the match on title_No is
        // made here on the client.
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On network failure only the message is printed; the description and count keep
                // their layout defaults.
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                jinjiStr = response.body().string();
                handler.post(runnableUi);
            }
        });
    }

    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsAll = new JSONObject(jinjiStr);
                if (jsAll.getString("code").equals("0")) {
                    JSONArray data = jsAll.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject js = data.getJSONObject(i);
                        // Every entry is scanned without breaking, so if several share the
                        // title_No the last one wins; if none match, the views stay unchanged.
                        if (js.getString("title_No").equals(title_No)) {
                            title_content.setText(js.getString("title_content"));
                            rennum.setText("参赛人数：" + js.getString("rennum") + "人");
                        }
                    }
                }
            } catch (JSONException e) {
                // A malformed reply or a missing key leaves whatever was already set on screen.
                e.printStackTrace();
            }
        }
    };

    // 当前用户在本活动的总分和名次
    private void pmcoreSel() {
        String url = HttpUtil.getHttp() + "mode/pmcoreSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("keshiNo", title_No);
        // title_No is sent under the keshiNo key; book_type is a fixed value for this request.
        builder.add("book_type", "3");
        builder.add("phone", phone);
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                paimingStr = response.body().string();
                handler.post(runnableUi_pm);
            }
        });
    }

    Runnable runnableUi_pm = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject json = new JSONObject(paimingStr);
                if (json.getString("code").equals("0")) {
                    EndScore.setText("我的成绩：" + json.getString("score") + "分");
                    paiming.setText("排名：第" + json.getString("paiming") + "名");
                } else {
                    EndScore.setText("您没有参加本次竞技");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
