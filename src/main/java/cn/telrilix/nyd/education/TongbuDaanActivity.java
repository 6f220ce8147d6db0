/*
 * Lets the user pick a subject from a fixed list and then a lesson from a list fetched from the
 * server, then fetches and shows a title and detail text for that choice. Picking a subject reads
 * grade and version settings from the "info" preferences and combines them with the subject
 * through CommonUtil.KeshiNo. That bookID is posted to book/keshiSel, whose keshi_name values
 * refill the lesson popup. The query button needs both picks made; it then posts the same bookID
 * to book/TongbuSelByIf and shows the first record's bookName and detail. Replies arrive on OkHttp
 * threads, so view changes go through the handler made in initView on the UI thread.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.CommonUtil;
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

/**
 * Acts as the click listener for the query and back buttons; the two popup fields get their own
 * anonymous listeners in initBookType and initClassName.
 */
public class TongbuDaanActivity extends Activity implements View.OnClickListener{
    //布局变量
    private Button button_backward;//后退按钮
    /**
     * Together with title, receives the text of the query result, set only from runnableUi.
     */
    private TextView detail;
    private TextView title;
    /**
     * Clicking it opens the subject popup, and the chosen subject is written into it; the query
     * checks str_bookType, not this text.
     */
    private EditText bookType;
    private ListPopupWindow bookTypeListPop;//教材类型
    /**
     * Filled by initBookType with three fixed subject names; it is also the popup adapter's data,
     * so a clicked position indexes it directly.
     */
    private List<String> bookTypelists = new ArrayList<String>();
    private EditText className;
    private ListPopupWindow classNameListPop;//课文名称
    /**
     * Backing list of classNameAdapter: the adapter's clear and addAll change this same list, so
     * the lesson popup's onItemClick can read the picked lesson by position.
     */
    private List<String> classNamelists = new ArrayList<String>();
    private ArrayAdapter<String> classNameAdapter;
    private Button select_btn;
    /**
     * Hidden in initView and shown when a query starts; nothing hides it again.
     */
    private LinearLayout sel_linearLayout;
    /**
     * Created in initView on the UI thread, so runnables posted to it from network threads run on
     * the UI thread; it must exist before any request is sent.
     */
    private Handler handler = null;
    //获取参数
    private String str_className;
    /**
     * Null until a subject is picked; it is the first thing the query button checks.
     */
    private String str_bookType;
    /**
     * The bookID sent to both endpoints, recomputed on every subject pick.
     */
    private String strKeshiNo;
    /**
     * Both strings here are written by the query callback on an OkHttp thread and read by
     * runnableUi on the UI thread.
     */
    private String str_detail;
    private String str_bookName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tongbudaan);
        ExitApplication.getInstance().addActivity(this);
        // initView must come before initEvent, because initEvent sets listeners on buttons that
        // initView looks up.
        initView();
        initEvent();
    }

    public void initView(){
        sel_linearLayout = (LinearLayout) findViewById(R.id.sel_linearLayout);
        detail = (TextView) findViewById(R.id.detail);
        title = (TextView) findViewById(R.id.title);
        bookType = (EditText) findViewById(R.id.bookType);
        className = (EditText) findViewById(R.id.className);
        select_btn = (Button) findViewById(R.id.select_btn);
        button_backward = (Button) findViewById(R.id.button_backward);
        handler = new Handler();
        sel_linearLayout.setVisibility(View.GONE);
        // Both popups are anchored to fields found above, so these calls must follow the
        // findViewById steps.
        initBookType();
        initClassName();
    }

    public void initEvent(){
        select_btn.setOnClickListener(this);//查询
        button_backward.setOnClickListener(this);//返回

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.button_backward:
                finish();
                break;
            case R.id.select_btn://查询
                // The subject is checked before the lesson, so with neither picked only the
                // subject toast appears.
                if (str_bookType == null){
                    Toast.makeText(this, "请选择教材！", Toast.LENGTH_SHORT).show();
                }else if(str_className == null){
                    Toast.makeText(this, "请选择课文名称！", Toast.LENGTH_SHORT).show();
                }else{
                    // The result area is shown at once, before any reply, so until one arrives it
                    // shows whatever text it had.
                    sel_linearLayout.setVisibility(View.VISIBLE);
                    String path = HttpUtil.getHttp()+"book/TongbuSelByIf";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder encodBody = new FormBody.Builder();
                    // Sends the same bookID that was used to load the lesson list.
                    encodBody.add("bookID",strKeshiNo);
                    Request request = new Request.Builder()
                            .url(path)
                            .post(encodBody.build())
                            .build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failure is only printed; the user gets no message and the views
                            // keep their text.
                            System.out.println(e.getMessage());
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // string() reads the whole body, and an OkHttp body can be read this
                            // way only once.
                            String str = response.body().string();
                            System.out.println("response="+str);
                            try{
                                JSONObject jsonObject = new JSONObject(str);
                                JSONArray jsondata = jsonObject.getJSONArray("data");
                                // Only the first record is used; an empty data array throws
                                // JSONException here, which the catch below prints, leaving title
                                // and detail unchanged.
                                JSONObject jsonObj = jsondata.getJSONObject(0);
                                str_detail = jsonObj.getString("detail").toString();
                                str_bookName = jsonObj.getString("bookName").toString();
                                // The thread only posts runnableUi to handler, so the view changes
                                // themselves still run on the UI thread.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        handler.post(runnableUi);
                                    }}.start();
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                break;
        }
    }
    /**
     * Runs on the UI thread via handler and copies the two strings as last stored, so whichever
     * reply stored them last is what is shown.
     */
    Runnable runnableUi=  new Runnable(){
        @Override
        public void run() {
            title.setText(str_bookName);
            detail.setText(str_detail);
        }
    };
    public void initBookType(){
        //教材类型
        bookTypelists.add("语文");
        bookTypelists.add("数学");
        bookTypelists.add("英语");
        bookTypeListPop = new ListPopupWindow(this);
        bookTypeListPop.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, bookTypelists));
        bookTypeListPop.setWidth(ListPopupWindow.WRAP_CONTENT);
        bookTypeListPop.setHeight(ListPopupWindow.WRAP_CONTENT);
        bookTypeListPop.setAnchorView(bookType);
        bookTypeListPop.setModal(true);
        bookTypeListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bookType.setText(bookTypelists.get(position));
                // The preferences are reread on each pick, so settings changed elsewhere count at
                // the next pick; a missing key becomes an empty string.
                SharedPreferences shared = getSharedPreferences("info", MODE_PRIVATE);
                str_bookType = bookTypelists.get(position).toString();
                String grade = shared.getString("grade", "");
                String study_version = shared.getString("study_version", "");
                String text_version = shared.getString("text_version", "");
                // The derived bookID is kept for the query button and also used right away to
                // reload the lesson list.
                strKeshiNo  = CommonUtil.KeshiNo(grade,text_version,str_bookType,study_version);
                // The reload is asynchronous: until its reply is posted, the lesson popup still
                // lists the earlier subject's lessons, and str_className keeps any earlier pick.
                BookNameSel(strKeshiNo);
                bookTypeListPop.dismiss();
            }
        });
        bookType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookTypeListPop.show();
            }
        });
    }
    /**
     * Builds the lesson popup over classNameAdapter, which starts empty and is filled only by
     * BookNameSel.
     */
    public void initClassName(){
        //课文名称
        classNameListPop = new ListPopupWindow(this);
        classNameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, classNamelists);
        classNameListPop.setAdapter(classNameAdapter);
        classNameListPop.setWidth(ListPopupWindow.WRAP_CONTENT);
        classNameListPop.setHeight(ListPopupWindow.WRAP_CONTENT);
        classNameListPop.setAnchorView(className);
        classNameListPop.setModal(true);
        classNameListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting str_className is what lets the query button's second check pass.
                str_className = classNamelists.get(position).toString();
                className.setText(classNamelists.get(position));
                classNameListPop.dismiss();
            }
        });
        className.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classNameListPop.show();
            }
        });
    }
    //加载课文
    public void BookNameSel(String strKeshiNo){
        // Posts the bookID to book/keshiSel; the reply's data records are read in order for their
        // keshi_name values.
        String path = HttpUtil.getHttp()+"book/keshiSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder encodBody = new FormBody.Builder();
        encodBody.add("bookID",strKeshiNo);
        Request request = new Request.Builder()
                .url(path)
                .post(encodBody.build())
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                System.out.println("response="+str);
                try{
                    JSONObject jsonObject = new JSONObject(str);
                    JSONArray jsondata = jsonObject.getJSONArray("data");
                    // Names are gathered into a local list on the OkHttp thread, so the adapter
                    // itself is only touched inside the posted runnable.
                    final List<String> names = new ArrayList<String>();
                    for(int i=0;i<jsondata.length();i++){
                        JSONObject jsonObj = jsondata.getJSONObject(i);
                        // A record without keshi_name throws JSONException before anything is
                        // posted, so the whole reply is dropped and the popup keeps its earlier
                        // lessons.
                        names.add(jsonObj.getString("keshi_name").toString());
                    }
                    // the chosen book's lessons replace the last ones, on the UI thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            classNameAdapter.clear();
                            classNameAdapter.addAll(names);
                        }
                    });
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
}
