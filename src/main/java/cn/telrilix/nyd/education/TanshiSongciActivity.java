/*
 * Shows a list of Tang and Song poems and lets the user search it and open one poem's details. On
 * creation the list is filled from a JSON string passed in the launching Intent under "data". The
 * search button posts the typed title to the server and rebuilds the list from the reply. Tapping
 * a row posts that row's id to the same endpoint and hands the raw reply to TansongDetailActivity.
 * Both replies arrive on OkHttp background threads, so the search result adapter is kept in a
 * field and applied through a Handler created on the main thread.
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

/**
 * 唐诗宋词页面
 */
public class TanshiSongciActivity extends Activity implements View.OnClickListener {
    //搜索框，输入要搜索的内容
    private EditText tsName;


    //展示唐诗宋词列表数据
    private ListView tansongList;
    /**
     * 查询按钮，重新搜索列表中的数据内容
     */
    private Button select_btn;

    /**
     * Back button; tapping it finishes this activity and returns to the previous screen.
     */
    private Button button_backward;


    /**
     * Created in initView on the main thread, so Runnables posted to it run there; the search
     * callback relies on this to touch the ListView.
     */
    private Handler handler = null;

    /**
     * Holds the adapter built from search results; it is written on the OkHttp callback thread and
     * read by runnableUi on the main thread, so it must be assigned before runnableUi is posted.
     */
    SimpleAdapter simpleAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tansongsel);
        //添加当前Activity到Activity管理list中
        ExitApplication.getInstance().addActivity(this);

        // initView must run first because setSelect and initEvent use the views and the handler it
        // looks up.
        initView();
        setSelect(0);
        initEvent();

    }

    public void initView() {
        tsName = (EditText)findViewById(R.id.tsName);
        tansongList = (ListView) findViewById(R.id.tansongList);
        select_btn = (Button) findViewById(R.id.select_btn);
        button_backward = findViewById(R.id.button_backward);
        handler = new Handler();

    }
    public void initEvent(){
        select_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }
    /**
     * Only case 0 does anything: it parses the Intent's "data" JSON and, when code is "0", shows
     * each element of its "data" array as one list row. Any other code, or a JSONException, leaves
     * the list empty.
     */
    private void setSelect(int i) {
        switch (i) {
            case 0:
                //获取服务器数据
                String data = getIntent().getStringExtra("data");
                try {

                    //创建JSONObject，解析data
                    JSONObject obj = new JSONObject(data);
                    //0表示查询到数据
                    if (obj.getString("code").equals("0")) {

                        // Each element must carry id, title, type, author and tstype; a missing
                        // key throws JSONException before the adapter is set, so one bad element
                        // leaves the whole list empty rather than dropping that row.
                        JSONArray dataArray = obj.getJSONArray("data");
                        //封装数据集合
                        String[] id=new String[dataArray.length()];
                        String[] title=new String[dataArray.length()];
                        String[] type=new String[dataArray.length()];
                        String[] author=new String[dataArray.length()];
                        String[] ts_type=new String[dataArray.length()];

                        List<Map<String, String>> listSt = new ArrayList<Map<String, String>>();

                        for (int i1 = 0; i1 < dataArray.length(); i1++) {
                            JSONObject dataJSONObject = dataArray.getJSONObject(i1);
                            id[i1]=dataJSONObject.getString("id");
                            title[i1]=dataJSONObject.getString("title");
                            type[i1]=dataJSONObject.getString("type");
                            author[i1]=dataJSONObject.getString("author");
                            ts_type[i1]=dataJSONObject.getString("tstype");

                            Map<String, String> map = new HashMap<String, String>();
                            map.put("id", id[i1]);
                            map.put("title", title[i1]);
                            map.put("type", type[i1]);
                            map.put("author", author[i1]);
                            // tstype "1" is shown as 唐诗; every other value, for example "2" or an
                            // empty string, falls back to 宋词.
                            if(ts_type[i1].equals("1")){
                                map.put("ts_type", "唐诗");
                            }else{
                                //默认宋词
                                map.put("ts_type", "宋词");
                            }


                            listSt.add(map);

                        }
                        // The from-keys and target view ids pair up by position, so "id" fills
                        // R.id.id, "title" fills R.id.title and so on; reordering one array
                        // without the other mislabels the columns. This adapter is a local, so the
                        // simpleAdapter field is not set here.
                        SimpleAdapter simpleAdapter = new SimpleAdapter(this,
                                        listSt,
                                        R.layout.activity_tanshisongci_item,
                                        new String[]{"id", "title", "type", "author", "ts_type"},
                                        new int[]{R.id.id, R.id.title, R.id.type, R.id.author, R.id.ts_type});
                        tansongList.setAdapter(simpleAdapter);
                        //给listView设置点击事件监听器
                        tansongList.setOnItemClickListener(new ItemClickListener());
                        // Returns once the list is shown; the break below is reached only when
                        // code is not "0" or parsing failed.
                        return;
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
            case R.id.select_btn:

                String name = tsName.getText().toString();
                // A blank box gives an empty string, which stops here with a toast and no request;
                // a title of only spaces is not empty and is still sent.
                if(name==null||name.equals("")){
                    Toast.makeText(this, "请输入古诗名称！", Toast.LENGTH_SHORT).show();
                    return;
                }


                // The form pairs selType "0" with the typed title, which is what selects a search
                // by title on this endpoint.
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formBody = new FormBody.Builder();
                String url = HttpUtil.getHttp()+"book/TanshiSongciSelByIf";//实际的地址 url
                formBody.add("selType","0");
                formBody.add("title",name );
                Request request = new Request.Builder().url(url).post(formBody.build()).build();
                //开启异步线程访问网络
                client.newCall(request).enqueue(new Callback() {
                    // On a network failure only the message is printed; the list on screen stays
                    // as it was.
                    @Override
                    public void onFailure(Call call, IOException e) {
                        //暂无数据返回
                        System.out.println(e.getMessage());
                    }
                    // Runs on an OkHttp worker thread, not the main thread, so it may build the
                    // adapter but leaves touching the ListView to runnableUi.
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        //查出来数据
                        String result1 = response.body().string();

                        try {

                            //创建JSONObject，解析data
                            JSONObject obj = new JSONObject(result1);
                            //0表示查询到数据
                            if (obj.getString("code").equals("0")) {

                                 // Builds the rows the same way setSelect does, including the
                                 // tstype mapping, so a change to the row format has to be made in
                                 // both places.
                                 JSONArray dataArray = obj.getJSONArray("data");
                                //封装数据集合
                                String[] id=new String[dataArray.length()];
                                String[] title=new String[dataArray.length()];
                                String[] type=new String[dataArray.length()];
                                 String[] author=new String[dataArray.length()];
                                 String[] ts_type=new String[dataArray.length()];

                                List<Map<String, String>> listSt = new ArrayList<Map<String, String>>();

                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataJSONObject = dataArray.getJSONObject(i);
                                    id[i]=dataJSONObject.getString("id");
                                    title[i]=dataJSONObject.getString("title");
                                    type[i]=dataJSONObject.getString("type");
                                    author[i]=dataJSONObject.getString("author");
                                    ts_type[i]=dataJSONObject.getString("tstype");

                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("id", id[i]);
                                    map.put("title", title[i]);
                                    map.put("type", type[i]);
                                    map.put("author", author[i]);
                                    if(ts_type[i].equals("1")){
                                        map.put("ts_type", "唐诗");
                                    }else{
                                        //默认宋词
                                        map.put("ts_type", "宋词");
                                    }

                                    listSt.add(map);

                                }
                                // Stored in the field rather than a local so that runnableUi,
                                // which runs later on the main thread, can read it.
                                simpleAdapter = new SimpleAdapter(getBaseContext(),
                                        listSt,
                                        R.layout.activity_tanshisongci_item,
                                        new String[]{"id", "title", "type", "author", "ts_type"},
                                        new int[]{R.id.id, R.id.title, R.id.type, R.id.author, R.id.ts_type});
                                // The new thread only posts runnableUi to the main-thread handler,
                                // which then sets the adapter. A reply whose code is not "0" never
                                // reaches this point, so the previous list stays on screen.
                                new Thread() {
                                    public void run() {
                                        handler.post(runnableUi);
                                    }
                                }.start();

                            }
                        } catch (net.sf.json.JSONException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
            case R.id.button_backward:

                finish();

                break;
        }
    }

    // 构建Runnable对象，在runnable中更新界面
    Runnable runnableUi=new Runnable(){
        // Runs on the main thread through the handler, replaces the list contents with the latest
        // search adapter, and reattaches the row click listener.
        @Override
        public void run() {
            //更新界面
            tansongList.setAdapter(simpleAdapter);
            //给listView设置点击事件监听器
            tansongList.setOnItemClickListener(new ItemClickListener());
        }
    };

    //点击一条数据时的事件，跳转到详细页面
    class ItemClickListener implements AdapterView.OnItemClickListener {
        //这个就是点击事件，view 是点击的控件（当前ListView的item）
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The id is read back from the row's TextView that the adapter filled from the "id"
            // key, so the adapter mapping must keep R.id.id populated.
            TextView tvId = (TextView) view.findViewById(R.id.id);
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            final String lId = tvId.getText().toString();
            String lTitle = tvTitle.getText().toString();

            final Intent intent = new Intent();


            // Posts selType "1" with this row's id and passes the server's entire response text,
            // unparsed, to the detail screen.
            final String url = HttpUtil.getHttp()+"book/TanshiSongciSelByIf";
            // 请求方法不变、地址不变、通过参数区分查询方式

            OkHttpClient client1 = new OkHttpClient();
            FormBody.Builder formBody1 = new FormBody.Builder();
            formBody1.add("selType", "1");//按id查询指定的唐诗宋词
            formBody1.add("id", lId);
            Request request1 = new Request.Builder().url(url).post(formBody1.build()).build();
            //开启异步线程访问网络
            client1.newCall(request1).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    //暂无数据返回
                    System.out.println(e.getMessage());

                }
                // Runs on an OkHttp worker thread; the intent it fills is captured from the
                // enclosing method, which is why it is declared final.
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    //查询到数据了，交给详细页面
                    String responseData = response.body().string();//查到整个数据

                     intent.setClass(getBaseContext(), TansongDetailActivity.class);
                    // The detail activity reads this same "data" key and expects a JSON object
                    // with code "0" and the poem's fields at its top level.
                    intent.putExtra("data", responseData);
                    startActivity(intent);

                }
            });


        }
    }






}
