/*
 * Lists math formulas from the "data" extra in a SimpleAdapter of id, name and detail, and opens
 * KpDetailActivity with the clicked row's three values. initSelect runs from inside initView, so
 * the list is filled before initEvent attaches the back button.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
 * 数学公式。"data" 为 book/AnquanSelByIf（anquantype 2）的返回，点击一项打开 KpDetailActivity。
 */
public class ShuxueGsActivity extends Activity implements View.OnClickListener {

    private ListView shuxue_list;
    private Button button_backward;// 返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuxuegs);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
    }

    public void initView() {
        shuxue_list = (ListView) findViewById(R.id.shuxue_list);
        button_backward = (Button) findViewById(R.id.button_backward);
        // Called after the ListView is found, which the adapter needs; the data comes only from
        // the intent and no request is made.
        initSelect();
    }

    public void initEvent() {
        button_backward.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish(); // 返回上一个页面
                break;
        }
    }

    // 查询方法
    public void initSelect() {
        // The "code" field is not read. A response without a "data" array throws, leaving the list
        // without an adapter.
        String responseStr = getIntent().getStringExtra("data");
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonData = jsonArray.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("anquanId", jsonData.getString("anquanId"));
                map.put("anquanName", jsonData.getString("anquanName"));
                map.put("detail", jsonData.getString("detail"));
                list.add(map);
            }
            // The three keys map in order onto the three TextViews of each row, which is where the
            // click handler reads them back.
            SimpleAdapter mSchedule = new SimpleAdapter(this, list, R.layout.activity_shuxuegs_item,
                    new String[]{"anquanId", "anquanName", "detail"},
                    new int[]{R.id.anquanId, R.id.anquanName, R.id.detail});
            shuxue_list.setAdapter(mSchedule);
            shuxue_list.setOnItemClickListener(new ItemClickListener());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 点击一项，取该行的值打开详情
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The parsed list is local to initSelect, so the row's TextViews are the only place
            // the item's values are still reachable.
            String id = ((TextView) view.findViewById(R.id.anquanId)).getText().toString();
            String title = ((TextView) view.findViewById(R.id.anquanName)).getText().toString();
            String detail = ((TextView) view.findViewById(R.id.detail)).getText().toString();

            Intent intent = new Intent(ShuxueGsActivity.this, KpDetailActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", title);
            intent.putExtra("detail", detail);
            startActivity(intent);
        }
    }
}
