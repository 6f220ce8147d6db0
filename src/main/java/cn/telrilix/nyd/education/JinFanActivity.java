/*
 * Looks up a word's antonym or synonym. The user picks the type from a popup list anchored to the
 * type field, types a word, and the select button posts both to book/JinfanSelByIf. The first
 * entry of the reply's data array fills the re_* fields. runnableUi, posted to a main-thread
 * handler, then writes the result into the detail view. re_detail is cleared before each request,
 * so a non-"0" code or a parse failure renders the not-found message. addJinFang posts a word and
 * its detail to book/AddJinFan and ignores the reply.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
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

public class JinFanActivity extends Activity implements View.OnClickListener {
    private EditText ciyuName;
    private EditText ciyuType;
    private Button select_btn;
    private Button button_backward;
    private String str_ciyuName;
    private String str_ciyuType;
    private String re_ciyuName;
    private String re_ciyuType;
    private String re_detail;
    private String jinfanStr;
    private TextView detail;
    private ListPopupWindow ciyuTypeListPop;
    /**
     * Holds the two popup choices, added by initciyuType.
     */
    private List<String> ciyuTypelists = new ArrayList<>();
    private List<String> classNamelists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jinfan);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
    }

    public void initView() {
        detail = (TextView) findViewById(R.id.detail);
        ciyuName = (EditText) findViewById(R.id.ciyuName);
        ciyuType = (EditText) findViewById(R.id.ciyuType);
        select_btn = (Button) findViewById(R.id.select_btn);
        button_backward = (Button) findViewById(R.id.button_backward);
        initciyuType();
        // Created on the main thread so that network callbacks can post UI work to it.
        handler = new Handler();
    }

    public void initEvent() {
        select_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_btn:
                // Clearing the old result first means a failed or empty lookup shows the not-found
                // text instead of the previous word.
                detail.setText("");
                re_detail = "";
                str_ciyuType = ciyuType.getText().toString();
                // The type must be chosen before the word is checked, so an empty type is reported
                // first.
                if (str_ciyuType == null || str_ciyuType.equals("")) {
                    Toast.makeText(JinFanActivity.this, "请选择类型！", Toast.LENGTH_SHORT).show();
                    return;
                }
                str_ciyuName = ciyuName.getText().toString();
                if (str_ciyuName == null || str_ciyuName.equals("")) {
                    Toast.makeText(JinFanActivity.this, "请输入词语！", Toast.LENGTH_SHORT).show();
                    return;
                }
                String url = HttpUtil.getHttp() + "book/JinfanSelByIf";
                OkHttpClient okHttpClient = new OkHttpClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("jinfanName", str_ciyuName);
                formBuilder.add("ciyuType", str_ciyuType);
                Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
                final Call call = okHttpClient.newCall(request);
                // The request runs on an OkHttp thread; no view is touched here except through the
                // handler.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(JinFanActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String data = response.body().string();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(data);
                            if (jsonObject.getString("code").equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // Only the first match is used. An empty array throws here, and
                                // the catch then shows not-found because re_detail is still "".
                                jsonObject = jsonArray.getJSONObject(0);
                                re_ciyuName = jsonObject.getString("jinfanName");
                                re_ciyuType = jsonObject.getString("ciyuType");
                                re_detail = jsonObject.getString("detail");
                                new Thread() {
                                    public void run() {
                                        handler.post(runnableUi);
                                    }
                                }.start();
                            } else {
                                new Thread() {
                                    public void run() {
                                        handler.post(runnableUi);
                                    }
                                }.start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Handler.post may be called from any thread, so posting straight from
                            // the OkHttp callback still updates the view on the main thread.
                            handler.post(runnableUi);
                        }
                    }
                });
                break;
            case R.id.button_backward:
                finish();
                break;
        }
    }

    private Handler handler = null;
    /**
     * An empty or missing detail always gives the not-found text, whatever type was chosen.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            String txt_str = "";
            if (re_detail == null || re_detail.equals("")) {
                detail.setText("词库暂无此词语，请谅解！");
            } else {
                // The type comes from the server reply; if it matches neither label, txt_str stays
                // "" and the detail view is left blank.
                if (re_ciyuType.equals("反义词")) {
                    txt_str = "反义词:  " + re_ciyuName + " ------ " + re_detail;
                } else if (re_ciyuType.equals("近义词")) {
                    txt_str = "近义词:  " + re_ciyuName + " ------ " + re_detail;
                }
                detail.setText(txt_str);
            }
        }
    };
    public void initciyuType() {
        ciyuTypelists.add("反义词");
        ciyuTypelists.add("近义词");
        ciyuTypeListPop = new ListPopupWindow(this);
        ciyuTypeListPop.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                ciyuTypelists));
        ciyuTypeListPop.setWidth(ListPopupWindow.WRAP_CONTENT);
        ciyuTypeListPop.setHeight(ListPopupWindow.WRAP_CONTENT);
        ciyuTypeListPop.setAnchorView(ciyuType);
        ciyuTypeListPop.setModal(true);
        // Picking an item fills the field and sets re_ciyuType, which a later server reply then
        // overwrites.
        ciyuTypeListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ciyuType.setText(ciyuTypelists.get(position));
                re_ciyuType = ciyuTypelists.get(position).toString();
                ciyuTypeListPop.dismiss();
            }
        });
        // Tapping the type field opens the choice list instead of editing text.
        ciyuType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ciyuTypeListPop.show();
            }
        });

    }

    /**
     * The second argument is sent under the "detail" key, not as a type.
     */
    public void addJinFang(String str_ciyuName, String str_quenType) {
        String url = HttpUtil.getHttp() + "book/AddJinFan";
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("jinfanName", str_ciyuName);
        formBuilder.add("detail", str_quenType);
        Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply body is read and discarded.
                final String data = response.body().string();
            }
        });
    }
}
