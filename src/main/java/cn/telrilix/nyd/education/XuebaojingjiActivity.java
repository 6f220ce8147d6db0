/*
 * Shows a list of competitions parsed from a JSON string passed in the launching intent under
 * "data", and opens the right follow-up screen when a row is tapped. onCreate finds the views,
 * then setSelect(0) parses the JSON, builds Xuebaojj_info items into xuebaoList and binds them
 * through XuebaJinjiListAdapter, and initEvent attaches the listeners. A tap reads the row's
 * TextViews back. For an active competition with a stored phone it posts a form request and
 * forwards the raw response to one of two exercise activities. For an ended one it opens
 * XuebaoendActivity directly, and the back button closes the screen through setSelect(1).
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Xuebaojj_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XuebaojingjiActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private Button button_backward;
    private TextView mTextMessage, mErrorMess;
    private RelativeLayout textClass, mRlErrorMes;
    private ListView xbList;
    /**
     * Backing list handed to the adapter; it is only appended to in setSelect(0), which runs once
     * per onCreate, so rows are not duplicated within one instance.
     */
    private List<Xuebaojj_info> xuebaoList = new ArrayList<Xuebaojj_info>();

    private XuebaJinjiListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuebaojingji);
        //把Activity加入到Exitapplication
        ExitApplication.getInstance().addActivity(XuebaojingjiActivity.this);
        initView();//当 Activity 创建之初，做初始化工作
        // Must come after initView because case 0 calls xbList.setAdapter, which needs xbList
        // already found.
        setSelect(0);
        initEvent();
    }

    private void initView() {
        button_backward = (Button) findViewById(R.id.button_backward);
        xbList = findViewById(R.id.xbList);
    }

    private void initEvent() {
        button_backward.setOnClickListener(this);
        xbList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                setSelect(1);
                break;
            default:
                break;
        }
    }

    /**
     * Index 0 parses the intent data and fills the list, index 1 closes the activity, and any
     * other value does nothing.
     */
    private void setSelect(int index) {
        switch (index) {
            case 0:
                String info = this.getIntent().getStringExtra("data");
                try {
                    JSONObject jsAll = new JSONObject(info);
                    // Only code "0" counts as success; any other code shows a toast and leaves the
                    // list empty, while a missing or malformed key throws JSONException, which is
                    // only printed, so the list stays empty with no message.
                    if (jsAll.getString("code").equals("0")) {
                        JSONArray data = jsAll.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject js = data.getJSONObject(i);
                            Xuebaojj_info infoList = new Xuebaojj_info();

                            //处理显示数据

                            //年级
                            String grade = js.getString("grade").toString();
                            String study_version = js.getString("study_version").toString();
                            String class_type = js.getString("class_type").toString();
                            String text_version = js.getString("text_version").toString();
                            // Raw codes are turned into display text by CommonUtil, but the raw
                            // class_type is also kept because onItemClick reads it back from the
                            // row to choose the exercise screen.
                            infoList.setGrade(CommonUtil.grade(grade));
                            infoList.setStudy_version(CommonUtil.studyVersion(study_version));
                            infoList.setClassType_test(class_type);
                            infoList.setClass_type(CommonUtil.classType(class_type));
                            infoList.setText_version(CommonUtil.textVersion(text_version));

                            //标题
                            infoList.setTitle_No(js.getString("title_No"));
                            infoList.setTitle(js.getString("title"));
                            String title_content = js.getString("title_content");
                            infoList.setTitle_content(title_content);
                            String state = js.getString("state").toString();
                            String state_str = "";
                            String rennum = "";
                            // Any state other than "1" is shown as ended; both branches append 人
                            // to rennum, so a rennum of 12 shows as "12人".
                            if (state.equals("1")) {
                                state_str = "参赛中";
                                rennum = js.getString("rennum") + "人";
                            } else {
                                state_str = "已结束";
                                rennum = js.getString("rennum") + "人";
                            }
                            infoList.setState(state_str);
                            infoList.setRenNum(rennum);
                            xuebaoList.add(infoList);
                        }
                        adapter = new XuebaJinjiListAdapter(xuebaoList, getBaseContext());
                        xbList.setAdapter(adapter);
                        xbList.setOnItemClickListener(this);
                    } else {
                        Toast.makeText(XuebaojingjiActivity.this, "对不起！暂时没有竞技活动！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long Id) {
        //跳转到试题页面
        final String classType_test = ((TextView) view.findViewById(R.id.classType_test)).getText().toString();
        final String str_title_No = ((TextView) view.findViewById(R.id.title_No)).getText().toString();
        String str_title = ((TextView) view.findViewById(R.id.title)).getText().toString();
        String str_state = ((TextView) view.findViewById(R.id.state)).getText().toString();
        SharedPreferences share = XuebaojingjiActivity.this.getSharedPreferences("info", Activity.MODE_PRIVATE);
        // An empty phone, the default when nothing is stored, is treated as not logged in.
        String phone = share.getString("phone", "");

        OkHttpClient okHttpClient = new OkHttpClient();
        final FormBody.Builder body = new FormBody.Builder();
        // Matches the state_str set in setSelect for state "1"; every other state text takes the
        // ended branch.
        if (str_state.equals("参赛中")) {
            if (phone.equals("")) {
                Toast.makeText(XuebaojingjiActivity.this, "对不起！请登录后再参加活动！", Toast.LENGTH_SHORT).show();
            } else {
                // Requests up to 50 rows for this title number with book_type 3; the totalNum of
                // 50 passed on below matches this rownum.
                String url = HttpUtil.getHttp() + "mode/keshiSelByIf";
                body.add("bookID", str_title_No);
                body.add("book_type", "3");
                body.add("rownum", "50");
                Request request = new Request.Builder().url(url).post(body.build()).build();
                Call call = okHttpClient.newCall(request);
                // The callback runs on an OkHttp worker thread; a failure is only printed, so the
                // user gets no feedback and stays on the list.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The whole body is read as one string and passed on unparsed as the
                        // "data" extra, so the next screen does the parsing.
                        String ressp = response.body().string();
                        //跳转
                        Intent intent;
                        // Raw class type codes "1" and "2" open XitiNewActivity and any other
                        // value opens XitiActivity; the title number is sent both as bookID and as
                        // keshiNo.
                        if (classType_test.equals("1") || classType_test.equals("2")) {
                            intent = new Intent(XuebaojingjiActivity.this, XitiNewActivity.class);
                        } else {
                            intent = new Intent(XuebaojingjiActivity.this, XitiActivity.class);
                        }
                        intent.putExtra("data", ressp);
                        intent.putExtra("lx_type", "2");
                        intent.putExtra("bookID", str_title_No);
                        intent.putExtra("keshiNo", str_title_No);
                        intent.putExtra("keshiType", "3");
                        intent.putExtra("study_flg", "1");
                        intent.putExtra("totalNum", "50");
                        startActivity(intent);
                    }
                });
            }

        } else {
            // Ended competitions skip the network call and the login check, passing only the title
            // number and title to the result screen.
            Intent intent = new Intent(this, XuebaoendActivity.class);
            intent.putExtra("title_No", str_title_No);
            intent.putExtra("title", str_title);
            startActivity(intent);
        }
    }
}
