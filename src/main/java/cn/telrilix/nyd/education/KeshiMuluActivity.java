/*
 * Shows the menu of study sections for one lesson and opens the screen each section needs.
 * Everything it knows arrives in the launching Intent: lesson identifiers, per-section flags and
 * URLs, and a JSON string listing which sections the user has already studied. initView reads
 * those extras once, fills the completion marks, shows or hides tabs and splits the packed tips
 * string into up to four titled URLs. initEvent then routes every tab and the back button through
 * onClick to setSelect. Two sections fetch data from the server first and continue from OkHttp
 * callbacks, using the Handler created in initView to reach the main thread.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class KeshiMuluActivity extends Activity implements View.OnClickListener {

    private String responseStr;

    /**
     * Copied from the Intent extras in initView; each of these flags set to "0" means the matching
     * section has content, so its tab is shown.
     */
    private String bookID, keshiNo, photo_url, photo_flg, landu_url, landu_flg, jinjian_url, jinjian_flg, zsd_flg, lx_flg;

    /**
     * Target URLs for tips tabs 5 to 8, cut out of jinjian_url; a slot stays null when the packed
     * count is smaller than its position.
     */
    private String jinjian_url_1, jinjian_url_2, jinjian_url_3, jinjian_url_4;

    private String keshi_name;

    /**
     * Completion marks for sections 1 to 4, set to "1" from the "data" extra and passed on as
     * "study_flg"; "0" means not yet studied.
     */
    private String kejx_flg = "0", zszj_flg = "0", khlx_flg = "0", kwld_flg = "0";
    /**
     * The same completion marks for the four tips sections, which are keshiType 5 to 8.
     */
    private String jj_flg_1 = "0", jj_flg_2 = "0", jj_flg_3 = "0", jj_flg_4 = "0";

    private RelativeLayout tab_1, tab_2, tab_3, tab_4, tab_5, tab_6, tab_7, tab_8, textClass;
    private TextView mErrorMess, mTextMessage, text_title, jj_text_1, jj_text_2, jj_text_3, jj_text_4;
    private TextView jx_study, zj_study, lx_study, ld_study, jj_study_1, jj_study_2, jj_study_3, jj_study_4;
    private RelativeLayout mRlErrorMes;
    private Button button_backward;
    private String str_phone, str_wordList;

    /**
     * Created in initView on the main thread, so Runnables posted to it from OkHttp threads run on
     * the UI thread.
     */
    private Handler handler = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keshimulu);
        ExitApplication.getInstance().addActivity(this);

        // initView must run first: it binds the views and creates the handler that the listeners
        // registered in initEvent depend on.
        initView();
        initEvent();

    }


    public void initView() {

        tab_1 = (RelativeLayout) findViewById(R.id.tab_1);//课文
        tab_2 = (RelativeLayout) findViewById(R.id.tab_2);//字词
        tab_3 = (RelativeLayout) findViewById(R.id.tab_3);//课后练习
        tab_4 = (RelativeLayout) findViewById(R.id.tab_4);//课文朗读
        tab_5 = (RelativeLayout) findViewById(R.id.tab_5);
        tab_6 = (RelativeLayout) findViewById(R.id.tab_6);
        tab_7 = (RelativeLayout) findViewById(R.id.tab_7);
        tab_8 = (RelativeLayout) findViewById(R.id.tab_8);

        text_title = (TextView) findViewById(R.id.text_title);
        jj_text_1 = (TextView) findViewById(R.id.jj_text_1);
        jj_text_2 = (TextView) findViewById(R.id.jj_text_2);
        jj_text_3 = (TextView) findViewById(R.id.jj_text_3);
        jj_text_4 = (TextView) findViewById(R.id.jj_text_4);

        jx_study = (TextView) findViewById(R.id.jx_study);
        zj_study = (TextView) findViewById(R.id.zj_study);
        lx_study = (TextView) findViewById(R.id.lx_study);
        ld_study = (TextView) findViewById(R.id.ld_study);
        jj_study_1 = (TextView) findViewById(R.id.jj_study_1);
        jj_study_2 = (TextView) findViewById(R.id.jj_study_2);
        jj_study_3 = (TextView) findViewById(R.id.jj_study_3);
        jj_study_4 = (TextView) findViewById(R.id.jj_study_4);

        button_backward = (Button) findViewById(R.id.button_backward);


        SharedPreferences preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        str_phone = preferences.getString("phone", "");


        Intent intent = getIntent();
        bookID = intent.getStringExtra("bookID");
        keshiNo = intent.getStringExtra("keshiNo");

        keshi_name = intent.getStringExtra("keshi_name");
        photo_url = intent.getStringExtra("photo_url");
        photo_flg = intent.getStringExtra("photo_flg");
        landu_url = intent.getStringExtra("landu_url");
        landu_flg = intent.getStringExtra("landu_flg");
        jinjian_url = intent.getStringExtra("jinjian_url");
        jinjian_flg = intent.getStringExtra("jinjian_flg");
        zsd_flg = intent.getStringExtra("zsd_flg");
        lx_flg = intent.getStringExtra("lx_flg");


        // The "data" extra is a JSON reply shaped as {code, data:[{keshiType}, ...]}; a code other
        // than "0" leaves every completion mark at "0".
        String data = intent.getStringExtra("data");
        JSONObject rootJson = null;
        try {
            rootJson = new JSONObject(data);
            String code = rootJson.getString("code");
            if (code.equals("0")) {
                JSONArray jsonArray = rootJson.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // keshiType "1" to "8" maps to tab_1 to tab_8: the matching mark becomes "1"
                    // and its study badge is made visible. Other values are ignored, and a
                    // duplicate entry just repeats the same assignment.
                    String keshiType = jsonObject.getString("keshiType");

                    if (keshiType.equals("1")) {
                        kejx_flg = "1";
                        jx_study.setVisibility(View.VISIBLE);
                    } else if (keshiType.equals("2")) {
                        zszj_flg = "1";
                        zj_study.setVisibility(View.VISIBLE);
                    } else if (keshiType.equals("3")) {
                        khlx_flg = "1";
                        lx_study.setVisibility(View.VISIBLE);
                    } else if (keshiType.equals("4")) {
                        kwld_flg = "1";
                        ld_study.setVisibility(View.VISIBLE);
                    } else if (keshiType.equals("5")) {
                        jj_flg_1 = "1";
                        jj_study_1.setVisibility(View.VISIBLE);
                    } else if (keshiType.equals("6")) {
                        jj_flg_2 = "1";
                        jj_study_2.setVisibility(View.VISIBLE);
                    } else if (keshiType.equals("7")) {
                        jj_flg_3 = "1";
                        jj_study_3.setVisibility(View.VISIBLE);
                    } else if (keshiType.equals("8")) {
                        jj_flg_4 = "1";
                        jj_study_4.setVisibility(View.VISIBLE);
                    }

                }
            }
        } catch (JSONException e) {
            // Malformed JSON stops the loop where it failed; marks already set stay set, and the
            // rest of initView still runs.
            e.printStackTrace();
        }

        text_title.setText(keshi_name.toString().trim());

        handler = new Handler();

        // 课文解析
        if (photo_flg.equals("0")) {
            // A flag of "0" shows the section's tab and any other value hides it; the same rule
            // applies to the next three tabs.
            tab_1.setVisibility(View.VISIBLE);
        } else {
            tab_1.setVisibility(View.GONE);
        }

        // 字词
        if (zsd_flg.equals("0")) {
            tab_2.setVisibility(View.VISIBLE);
        } else {
            tab_2.setVisibility(View.GONE);
        }

        // 课后练习
        if (lx_flg.equals("0")) {
            tab_3.setVisibility(View.VISIBLE);
        } else {
            tab_3.setVisibility(View.GONE);
        }

        // 课文朗读
        if (landu_flg.equals("0")) {
            tab_4.setVisibility(View.VISIBLE);
        } else {
            tab_4.setVisibility(View.GONE);
        }

        // 格式：数量|标题1|地址1|标题2|地址2|...
        if (jinjian_flg.equals("0")) {
            String jj_data = jinjian_url;
            // Splits on the literal pipe character; the backslash stops split from reading "|" as
            // regex alternation. Example: "2|Intro|u1|Review|u2" gives
            // ["2","Intro","u1","Review","u2"]. The count is 2, so tab_5 shows "Intro" with URL
            // u1, tab_6 shows "Review" with u2, and tab_7 and tab_8 are hidden.
            String[] jj_urls = jj_data.split("\\" + "|");
            // The first field is the count n. It must parse as a base-10 integer, and the string
            // must then hold 2n more fields: entry k has its title at index 2k-1 and its URL at
            // index 2k.
            int jj_num = Integer.parseInt(jj_urls[0].toString().trim());

            // Each level shows its own tab and hides all later ones, so afterwards exactly the
            // first n tips tabs are visible. A count above 4 behaves like 4. A count of 0 runs no
            // branch and leaves tabs 5 to 8 as the layout sets them.
            if (jj_num >= 1) {
                String jinjian_1 = jj_urls[1].toString().trim();
                jj_text_1.setText(jinjian_1);
                tab_5.setVisibility(View.VISIBLE);
                tab_6.setVisibility(View.GONE);
                tab_7.setVisibility(View.GONE);
                tab_8.setVisibility(View.GONE);
                jinjian_url_1 = jj_urls[2].toString().trim();
            }
            if (jj_num >= 2) {
                String jinjian_2 = jj_urls[3].toString().trim();
                jj_text_2.setText(jinjian_2);
                tab_6.setVisibility(View.VISIBLE);
                tab_7.setVisibility(View.GONE);
                tab_8.setVisibility(View.GONE);
                jinjian_url_2 = jj_urls[4].toString().trim();
            }
            if (jj_num >= 3) {
                String jinjian_3 = jj_urls[5].toString().trim();
                jj_text_3.setText(jinjian_3);
                tab_7.setVisibility(View.VISIBLE);
                tab_8.setVisibility(View.GONE);
                jinjian_url_3 = jj_urls[6].toString().trim();
            }
            if (jj_num >= 4) {
                String jinjian_4 = jj_urls[7].toString().trim();
                jj_text_4.setText(jinjian_4);
                tab_8.setVisibility(View.VISIBLE);
                jinjian_url_4 = jj_urls[8].toString().trim();
            }
        } else {
            // When the tips flag is not "0", all four tips tabs are hidden and their URLs stay
            // null.
            tab_5.setVisibility(View.GONE);
            tab_6.setVisibility(View.GONE);
            tab_7.setVisibility(View.GONE);
            tab_8.setVisibility(View.GONE);
        }

    }

    /**
     * Every clickable view shares this activity as its listener, so onClick must tell them apart
     * by view id.
     */
    private void initEvent() {

        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        tab_4.setOnClickListener(this);
        tab_5.setOnClickListener(this);
        tab_6.setOnClickListener(this);
        tab_7.setOnClickListener(this);
        tab_8.setOnClickListener(this);

        button_backward.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // Maps tab_1 to tab_8 onto indices 0 to 7 and the back button onto 8; clicks from any
        // other view fall through with no action.
        switch (v.getId()) {
            case R.id.tab_1:
                // 选择第一个选项卡
                setSelect(0);
                break;
            case R.id.tab_2:
                // 选择第二个选项卡
                setSelect(1);
                break;
            case R.id.tab_3:
                // 选择第三个选项卡
                setSelect(2);
                break;
            case R.id.tab_4:
                // 选择第四个选项卡
                setSelect(3);
                break;
            case R.id.tab_5:
                // 选择第五个选项卡
                setSelect(4);
                break;
            case R.id.tab_6:
                // 选择第六个选项卡
                setSelect(5);
                break;
            case R.id.tab_7:
                // 选择第七个选项卡
                setSelect(6);
                break;
            case R.id.tab_8:
                // 选择第八个选项卡
                setSelect(7);
                break;
            case R.id.button_backward:
                setSelect(8);
                break;
        }
    }

    /**
     * 设置被选中的Tab
     *
     * @param i 选项卡序号，8 为返回
     */
    private void setSelect(int i) {

        // A new client and form builder are made on every call, even for cases that send no
        // request; only cases 1 and 2 fill the builder.
        final OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();

        switch (i) {
            case 0:// 课文解析
                Intent intent_kewen = new Intent(KeshiMuluActivity.this, KewenJiexiActivity.class);
                intent_kewen.putExtra("bookID", bookID);
                intent_kewen.putExtra("keshiNo", keshiNo);
                intent_kewen.putExtra("keshiType", "1");
                intent_kewen.putExtra("photo_url", photo_url);
                intent_kewen.putExtra("photo_flg", photo_flg);
                intent_kewen.putExtra("study_flg", kejx_flg);
                startActivity(intent_kewen);
                break;
            case 1:// 字词
                // Posts keshiNo to the word-list endpoint; runnableUi passes the reply unchanged
                // to ZhiciStudyActivity.
                String zsd_url = HttpUtil.getHttp() + "book/chiwordUnilSel";
                builder.add("keshiNo", keshiNo);
                final Request request_zsd = new Request.Builder()
                        .url(zsd_url)
                        .post(builder.build())
                        .build();
                Call call = client.newCall(request_zsd);
                // The callback runs on an OkHttp background thread. On failure the message is
                // printed, a toast is shown and no screen opens.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                        showFailureToast();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reading the body into a string consumes and closes it, so it can be read
                        // only once. The text is kept in a field because runnableUi reads it later
                        // on another thread.
                        str_wordList = response.body().string();
                        // The extra thread only posts runnableUi to the main-thread handler, and
                        // the next screen is started there.
                        new Thread() {
                            @Override
                            public void run() {
                                handler.post(runnableUi);
                            }
                        }.start();
                    }
                });
                break;
            case 2:// 课后习题
                // Requests this lesson's exercises with book_type "3" and rownum "20"; the same
                // "20" is passed on below as totalNum.
                String url_lianxi = HttpUtil.getHttp() + "mode/keshiSelByIf";
                builder.add("keshiNo", keshiNo);
                builder.add("book_type", "3");
                builder.add("rownum", "20");

                final Request request_lianxi = new Request.Builder()
                        .url(url_lianxi)
                        .post(builder.build())
                        .build();

                Call call_lianxi = client.newCall(request_lianxi);
                // This callback starts XitiNewActivity directly from the OkHttp thread, passing
                // the raw body as "data". On failure a toast is shown and nothing opens.
                call_lianxi.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call_lianxi, IOException e) {
                        System.out.println(e.getMessage());
                        showFailureToast();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // This local variable shadows the responseStr field, so the field is not
                        // written here.
                        String responseStr = response.body().string();

                        Intent intent = new Intent(KeshiMuluActivity.this, XitiNewActivity.class);
                        intent.putExtra("data", responseStr);
                        intent.putExtra("bookID", bookID);
                        intent.putExtra("keshiNo", keshiNo);
                        intent.putExtra("keshiType", "3");
                        intent.putExtra("lx_type", "1");
                        intent.putExtra("totalNum", "20");
                        intent.putExtra("study_flg", khlx_flg);
                        startActivity(intent);

                    }
                });

                break;
            case 3:// 课文朗读
                // Re-checks the flag inside the click path; when no narration exists, a "coming
                // soon" toast is shown instead of opening a screen.
                if (landu_flg.equals("0")) {

                    Intent intent_landu = new Intent(KeshiMuluActivity.this, KeshiLanduActivity.class);
                    intent_landu.putExtra("bookID", bookID);
                    intent_landu.putExtra("keshiNo", keshiNo);
                    intent_landu.putExtra("keshiType", "4");
                    intent_landu.putExtra("study_flg", kwld_flg);
                    intent_landu.putExtra("shipUrl", landu_url);
                    startActivity(intent_landu);
                } else {
                    Toast.makeText(KeshiMuluActivity.this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:// 锦囊妙计1

                // Tips cases 4 to 7 open the same player screen as narration and differ only in
                // keshiType "5" to "8", their own completion mark and their URL. Each one tests
                // only the shared tips flag, then passes whatever initView stored for that slot.
                if (jinjian_flg.equals("0")) {
                    Intent intent_jinjian_1 = new Intent(KeshiMuluActivity.this, KeshiLanduActivity.class);
                    intent_jinjian_1.putExtra("bookID", bookID);
                    intent_jinjian_1.putExtra("keshiNo", keshiNo);
                    intent_jinjian_1.putExtra("keshiType", "5");
                    intent_jinjian_1.putExtra("study_flg", jj_flg_1);
                    intent_jinjian_1.putExtra("shipUrl", jinjian_url_1);
                    startActivity(intent_jinjian_1);
                } else {
                    Toast.makeText(KeshiMuluActivity.this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
                }

                break;
            case 5:// 锦囊妙计2
                if (jinjian_flg.equals("0")) {
                    Intent intent_jinjian_2 = new Intent(KeshiMuluActivity.this, KeshiLanduActivity.class);
                    intent_jinjian_2.putExtra("bookID", bookID);
                    intent_jinjian_2.putExtra("keshiNo", keshiNo);
                    intent_jinjian_2.putExtra("keshiType", "6");
                    intent_jinjian_2.putExtra("study_flg", jj_flg_2);
                    intent_jinjian_2.putExtra("shipUrl", jinjian_url_2);
                    startActivity(intent_jinjian_2);
                } else {
                    Toast.makeText(KeshiMuluActivity.this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:// 锦囊妙计3
                if (jinjian_flg.equals("0")) {
                    Intent intent_jinjian_3 = new Intent(KeshiMuluActivity.this, KeshiLanduActivity.class);
                    intent_jinjian_3.putExtra("bookID", bookID);
                    intent_jinjian_3.putExtra("keshiNo", keshiNo);
                    intent_jinjian_3.putExtra("keshiType", "7");
                    intent_jinjian_3.putExtra("study_flg", jj_flg_3);
                    intent_jinjian_3.putExtra("shipUrl", jinjian_url_3);
                    startActivity(intent_jinjian_3);
                } else {
                    Toast.makeText(KeshiMuluActivity.this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:// 锦囊妙计4
                if (jinjian_flg.equals("0")) {
                    Intent intent_jinjian_4 = new Intent(KeshiMuluActivity.this, KeshiLanduActivity.class);
                    intent_jinjian_4.putExtra("bookID", bookID);
                    intent_jinjian_4.putExtra("keshiNo", keshiNo);
                    intent_jinjian_4.putExtra("keshiType", "8");
                    intent_jinjian_4.putExtra("study_flg", jj_flg_4);
                    intent_jinjian_4.putExtra("shipUrl", jinjian_url_4);
                    startActivity(intent_jinjian_4);
                } else {
                    Toast.makeText(KeshiMuluActivity.this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 8:// backward
                // Closes this screen and returns to the one below it in the back stack.
                KeshiMuluActivity.this.finish();
                break;
        }
    }

    /**
     * Runs on the main thread through the handler and opens the word-study screen with the raw
     * reply saved in str_wordList. Any exception from starting it is printed, and the user stays
     * on this menu.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            //更新界面
            try {
                Intent intent_zhici = new Intent(KeshiMuluActivity.this, ZhiciStudyActivity.class);
                intent_zhici.putExtra("bookID", bookID);
                intent_zhici.putExtra("keshiNo", keshiNo);
                intent_zhici.putExtra("keshiType", "2");
                intent_zhici.putExtra("study_flg", zszj_flg);
                intent_zhici.putExtra("data", str_wordList);
                startActivity(intent_zhici);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called from OkHttp failure callbacks, which run off the UI thread, so the toast is posted to
     * the main-thread handler rather than shown directly.
     */
    private void showFailureToast() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(KeshiMuluActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
