/*
 * Shows the English entries passed in the launching intent as a list, and opens a detail screen
 * for the tapped entry. onCreate calls initView, which parses the "data" extra and binds one row
 * per entry, then initEvent, which hooks up the back button. A row tap reads grade, text_version
 * and classId back from that row's views and posts them as a form through OkHttp. The raw reply is
 * then handed to EngCiyuDetailActivity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnglishCiyuActivity extends Activity implements View.OnClickListener{
    private ListView danciList;
    private Handler handler = null;
    private Button button_backward;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_englishciyu);
        ExitApplication.getInstance().addActivity(this);
        // initView must run first: initEvent uses button_backward, which is only assigned in
        // initView, so reversing the calls would throw a NullPointerException.
        initView();
        initEvent();
    }
    public void initView(){
        danciList = (ListView)findViewById(R.id.danciList);
        button_backward=(Button)findViewById(R.id.button_backward);
        // The list is parsed and bound here, during onCreate, so the rows exist before the screen
        // is first drawn.
        initSelect();
        handler = new Handler();
    }
    public void initEvent(){
        button_backward.setOnClickListener(this);
    }
    @Override
    
    public void onClick(View view){
        // Only the back button is handled; any other id falls through and does nothing.
        switch (view.getId()){
            case R.id.button_backward: finish(); break;
        }
    }
    //解析数据并展示
    public void initSelect(){
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        try {
            JSONObject json = new JSONObject(data);
            // The expected input looks like
            // {"data":[{"grade":..,"text_version":..,"classId":..,"ClassName":..}]}. getJSONArray
            // and getString throw JSONException if a key is missing, which skips straight to the
            // catch with no adapter set.
            JSONArray jsonArray =json.getJSONArray("data");
            String[] grade = new String[jsonArray.length()];
            String[] text_version = new String[jsonArray.length()];
            String[] classId = new String[jsonArray.length()];
            String[] ClassName = new String[jsonArray.length()];
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            // Each array element becomes one map, so list index i, array index i and row position
            // i all refer to the same entry; an empty array yields an empty list.
            for(int i=0;i<jsonArray.length();i++){
                JSONObject json3 = jsonArray.getJSONObject(i);
                grade[i] = json3.getString("grade");
                text_version[i] = json3.getString("text_version");
                classId[i] = json3.getString("classId");
                ClassName[i] = json3.getString("ClassName");
                Map<String, String> item = new HashMap<String, String>();

                item.put("grade",grade[i]);
                item.put("text_version",text_version[i]);
                item.put("classId",classId[i]);
                item.put("ClassName",ClassName[i]);
                list.add(item);
            }
            // from and to are paired by index, so key "grade" fills R.id.grade, and so on. Both
            // arrays must keep the same order and length.
            String[] from ={"grade","text_version","classId","ClassName"};
            int[] to = new int[]{R.id.grade,R.id.text_version,R.id.classId,R.id.ClassName};
            // 创建适配器
            SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout
                    .activity_englishword_item, from, to);
            danciList.setAdapter(adapter);
            danciList.setOnItemClickListener(new ItemClickListener());

        } catch (JSONException e){
            e.printStackTrace();
        }

    }
    /**
     * Handles a row tap by turning that row's values into a server request whose reply drives
     * navigation.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        //listview的点击事件回调
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Values are read from the clicked row's TextViews, so they are exactly the strings
            // SimpleAdapter bound from the maps.
            TextView grade =(TextView)view.findViewById(R.id.grade);
            TextView text_version =(TextView)view.findViewById(R.id.text_version);
            TextView classId =(TextView)view.findViewById(R.id.classId);
            TextView ClassName =(TextView)view.findViewById(R.id.ClassName);
            String classId_url = classId.getText().toString();
            String ClassName_url = ClassName.getText().toString();
            String grade_url = grade.getText().toString();
            String text_version_url = text_version.getText().toString();
            // The endpoint is the HttpUtil.getHttp() prefix with "book/EngZSSelById" appended.
            String address = HttpUtil.getHttp()+"book/EngZSSelById";
            OkHttpClient client = new OkHttpClient();
            // The form carries three fields: grade, text_version and classId.
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("grade",grade_url);
            builder.add("text_version",text_version_url);
            builder.add("classId",classId_url);
            RequestBody requestBody =builder.build();
            Request request = new Request.Builder().url(address).post(requestBody).build();
            // enqueue returns at once, and OkHttp runs these callbacks on a background thread, not
            // the UI thread.
            client.newCall(request).enqueue(new Callback() {
                //捕获错误信息
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure only prints the message, so the user stays on this list.
                    System.out.println(e.getMessage());
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body and can be called only once per response.
                    final String responseData = response.body().string();
                    //直接跳转
                    Intent intent = new Intent(EnglishCiyuActivity.this,EngCiyuDetailActivity.class);
                    // The body is forwarded unparsed under the same "data" key that this screen
                    // reads its own input from.
                    intent.putExtra("data",responseData);
                    startActivity(intent);
                }
            });


        }
    }
}
