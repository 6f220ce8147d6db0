/*
 * Lists safety tips taken from a JSON string in the "data" extra. initSelect turns each element of
 * the "data" array into a map that SimpleAdapter binds to a row. Clicking a row reads the name and
 * detail back from that row's TextViews and opens AnquanDetailActivity with them and a fixed
 * title.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全常识
 */
public class AnquanActivity extends Activity implements View.OnClickListener {

    private ListView anquanList;

    private Button  button_backward;// 返回
    // 初始化（线程子类）
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anquan);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
    }

    public void initView() {// 实例化ListView、Button
        anquanList = (ListView) findViewById(R.id.anquanList);
        button_backward = (Button) findViewById(R.id.button_backward);
        initSelect();

        handler = new Handler();
    }

    public void initEvent() { // 设置监听事件
        button_backward.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish(); // 返回上一个页面
                break;

            default:
                break;
        }
    }

    // 查询方法
    public void initSelect() {
        Intent intent = AnquanActivity.this.getIntent();
        String responseStr = intent.getStringExtra("data");
        // 解析JSON数据
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            // Expected shape: {"data":[{"anquanId":"1","anquanName":"A","detail":"B"}]}, which
            // gives one row with id 1, name A and detail B.
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            // 遍历array得到所以id
            String[] anquanId = new String[jsonArray.length()];
            // 遍历array得到所以title
            String[] anquanName = new String[jsonArray.length()];
            // 遍历array得到所以detail
            String[] detail = new String[jsonArray.length()];

            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();


            // getString throws if any element lacks a key; the jump to the catch block skips
            // setAdapter, so one bad element leaves the whole list empty.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonData = jsonArray.getJSONObject(i);
                anquanId[i] = jsonData.getString("anquanId");
                anquanName[i] = jsonData.getString("anquanName");
                detail[i] = jsonData.getString("detail");
                // 存入ListView
                Map<String, Object> map = new HashMap<String, Object>();
                // An int drawable id; SimpleAdapter uses such a value as an image resource when
                // the target view is an ImageView.
                map.put("id", R.drawable.anquan); // 图片-pic

                map.put("anquanId", anquanId[i]);
                map.put("anquanName", anquanName[i]);
                map.put("detail", detail[i]);

                list.add(map);
            }
            // The from keys and to view ids pair up by position, so both arrays must stay in the
            // same order and have the same length.
            SimpleAdapter mSchedule = new SimpleAdapter(this, list, R.layout.activity_anquan_item, new String[]{
                    "id", "anquanId", "anquanName", "detail"}, new int[]{R.id.sxgs_anquan, R.id.anquanId,
                    R.id.anquanName,R.id.detail});
            anquanList.setAdapter(mSchedule);
            // *为每一项添加点击事件*
            anquanList.setOnItemClickListener(new ItemClickListener());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

// *为每一项添加点击事件*
class ItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * Values are read from the clicked row's views, not from the list data, so detail has to be
     * bound to a view in the item layout to reach the next screen.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        TextView anquanId2 = (TextView) view.findViewById(R.id.anquanId);
        TextView anquanName2 = (TextView) view.findViewById(R.id.anquanName);
        TextView detail2 = (TextView) view.findViewById(R.id.detail);

        // 获取每一项的值
        String anquanId = anquanId2.getText().toString();
        String anquanName = anquanName2.getText().toString();
        String detail = detail2.getText().toString();

        // 点击每一项时跳转
        Intent intent = new Intent();
        intent.setClass(AnquanActivity.this, AnquanDetailActivity.class); // 将要跳转的界面

        intent.putExtra("anquanName",anquanName);
        // Fixed title, whatever row was clicked.
        intent.putExtra("title","安全常识"); // 标题
        intent.putExtra("detail",detail);
        startActivity(intent); // 启动一个新的界面
    }

}

}
