/*
 * Shows a list of idioms, lets the user search them by name, and opens a detail screen for the row
 * the user taps. The first list comes from the JSON string in the launching Intent's "data" extra,
 * not from the network. A search posts the typed name with setType "0" to book/ChengyuSelByIf and
 * builds simpleAdapter in the callback, then runnableUi installs it on the main thread. A row tap
 * posts the row's name with setType "1" to the same endpoint and passes the raw reply to
 * ChengyuDetailActivity. AddChengyu posts a new idiom's fields to book/AddChengyu and ignores the
 * reply.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

public class ChengyuActivity extends Activity implements View.OnClickListener {

    private ListView chengyuList;
    private EditText chengyuName;
    private Button select_btn;
    private Button button_backward;//返回上一页
    /**
     * Built on the OkHttp callback thread after a search and read by runnableUi on the main
     * thread. The initial list uses a separate local adapter and does not set this field.
     */
    SimpleAdapter simpleAdapter;
    private Handler handler = null;
    /**
     * Raw body of the latest search response.
     */
    private String rel_spore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengyusel);
        ExitApplication.getInstance().addActivity(this);
        initView();
        // The first list is built from the Intent extra, so the screen shows results without a
        // request of its own.
        setSelect(0);
        initEvent();
    }

    public void initView() {
        chengyuList = (ListView) findViewById(R.id.chengyuList);
        chengyuName = (EditText) findViewById(R.id.chengyuName);
        select_btn = (Button) findViewById(R.id.select_btn);
        button_backward = (Button) findViewById(R.id.button_backward);
        handler = new Handler();
    }

    public void initEvent() {
        select_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    private void setSelect(int id) {
        switch (id) {
            case 0:
                Intent intent = getIntent();
                // The extra is expected to have the same shape as a search reply: a "code" and a
                // "data" array of objects with "id" and "name".
                String strResult = intent.getStringExtra("data");
                try {
                    JSONObject jsonObj = new JSONObject(strResult);
                    String code = jsonObj.getString("code");
                    // A code other than "0" leaves the list empty and shows no message.
                    if (code.equals("0")) {
                        JSONArray items = jsonObj.getJSONArray("data");

                        String[] key_id = new String[items.length()];
                        String[] key_name = new String[items.length()];

                        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject jsonObjs = items.getJSONObject(i);
                            key_id[i] = jsonObjs.getString("id");
                            key_name[i] = jsonObjs.getString("name");
                            Map<String, String> item = new HashMap<String, String>();
                            item.put("id", key_id[i]);
                            item.put("name", key_name[i]);
                            data.add(item);
                        }

                        // Keys fill views by position: "id" goes to R.id.id and "name" to
                        // R.id.name. ItemClickListener reads these same views back.
                        SimpleAdapter simpleAdapter = new SimpleAdapter(this,
                                data, R.layout.activity_chengyu_item,
                                new String[]{"id", "name"},
                                new int[]{R.id.id, R.id.name});

                        chengyuList.setAdapter(simpleAdapter); // 为ListView绑定适配器
                        chengyuList.setOnItemClickListener(new ItemClickListener()); // 为ListView绑定监听器
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward://返回上一页
            {
                finish();
            }
            break;
            case R.id.select_btn:// 查询
            {
                String str_chengyuName = chengyuName.getText().toString();
                // An empty query stops with a toast, and no request is sent.
                if (str_chengyuName == null || str_chengyuName.equals("")) {
                    Toast.makeText(ChengyuActivity.this, "请输入成语！", Toast.LENGTH_SHORT).show();
                    return;
                }

                OkHttpClient client = new OkHttpClient();
                FormBody.Builder requestBody = new FormBody.Builder();

                final String url = HttpUtil.getHttp() + "book/ChengyuSelByIf";
                // setType "0" asks for a list matching the typed name. The row tap sends "1" to
                // the same endpoint to fetch one idiom's detail.
                requestBody.add("setType", "0");
                requestBody.add("name", str_chengyuName);

                client.newCall(new Request.Builder().url(url).post(requestBody.build()).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                        // onFailure runs off the main thread, so the toast is posted through
                        // handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChengyuActivity.this, "查询失败，请检查网络！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        rel_spore = response.body().string();
                        // Parsing and adapter building happen here on the callback thread. Only
                        // the setAdapter step is posted to the main thread.
                        try {
                            JSONObject jsonObj = new JSONObject(rel_spore);
                            String code = jsonObj.getString("code");
                            // A code other than "0" posts nothing. The list keeps its previous
                            // results and the user sees no message.
                            if (code.equals("0")) {
                                JSONArray items = jsonObj.getJSONArray("data");
                                String[] key_id = new String[items.length()];
                                String[] key_name = new String[items.length()];

                                List<Map<String, String>> data = new ArrayList<Map<String, String>>();
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject jsonObjs = items.getJSONObject(i);
                                    key_id[i] = jsonObjs.getString("id");
                                    key_name[i] = jsonObjs.getString("name");
                                    Map<String, String> item = new HashMap<String, String>();
                                    item.put("id", key_id[i]);
                                    item.put("name", key_name[i]);
                                    data.add(item);
                                }

                                simpleAdapter = new SimpleAdapter(getBaseContext(),
                                        data, R.layout.activity_chengyu_item,
                                        new String[]{"id", "name"},
                                        new int[]{R.id.id, R.id.name});

                                // 创建一个线程来显示ＵＩ界面
                                new Thread() {
                                    public void run() {
                                        handler.post(runnableUi);
                                    }
                                }.start();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (net.sf.json.JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            break;
        }
    }

    Runnable runnableUi = new Runnable() {//处理成语数据
        @Override
        public void run() {
            //更新界面
            chengyuList.setAdapter(simpleAdapter); //为ListView绑定适配器
            chengyuList.setOnItemClickListener(new ItemClickListener()); //为ListView绑定监听器
        }
    };

    class ItemClickListener implements AdapterView.OnItemClickListener {//为ListView绑定监听器
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // Both row views are read, but only the name is sent. The id value goes unused in the
            // request.
            TextView str_id = (TextView) arg1.findViewById(R.id.id);
            TextView str_name = (TextView) arg1.findViewById(R.id.name);
            String key_id = str_id.getText().toString();
            String key_name = str_name.getText().toString();

            OkHttpClient client = new OkHttpClient();
            FormBody.Builder requestBody = new FormBody.Builder();

            final String url = HttpUtil.getHttp() + "book/ChengyuSelByIf";
            // setType "1" asks for the single detail object that ChengyuDetailActivity parses.
            requestBody.add("setType", "1");
            requestBody.add("name", key_name);
            client.newCall(new Request.Builder().url(url).post(requestBody.build()).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed detail request is only printed, so the tap gives no visible
                    // response.
                    System.out.println(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The reply's code is not checked here. The raw text is passed on as the
                    // "data" extra, and ChengyuDetailActivity decides whether to show it. The
                    // activity is started from the callback thread using the base context.
                    String select_rel = response.body().string();
                    Intent myIntent = new Intent(getBaseContext(), ChengyuDetailActivity.class);
                    myIntent.putExtra("data", select_rel);
                    startActivity(myIntent);
                }
            });
        }
    }

    /**
     * Each argument is posted as a form field under its own name, except the "context" argument,
     * which goes out under the key "content".
     */
    public void AddChengyu(String paramName, String duyin, String context, String comefrom, String antonym, String thesaurus, String example) { // 添加成语
        final String urlpath = HttpUtil.getHttp() + "book/AddChengyu";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder requestBody = new FormBody.Builder();
        requestBody.add("name", paramName);
        requestBody.add("duyin", duyin);
        requestBody.add("content", context);
        requestBody.add("comefrom", comefrom);
        requestBody.add("antonym", antonym);
        requestBody.add("thesaurus", thesaurus);
        requestBody.add("example", example);

        client.newCall(new Request.Builder().url(urlpath).post(requestBody.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and then discarded, so the caller gets no success or failure
                // result.
                String responseStr = response.body().string();
            }
        });
    }
}
