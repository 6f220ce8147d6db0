/*
 * Lists articles parsed from the "data" extra by title and author, and passes all stored fields of
 * a clicked article to YuerDetailActivity. Each of the three header buttons posts an empty form to
 * its list path through openList, then starts the matching list activity with the raw response as
 * "data". initSelect fills list before initEvent attaches the item listener. onItemClick indexes
 * list by the clicked position, so list and the adapter hold the same rows in the same order.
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
 * 育儿经文章列表。"data" 为 mode/yuerjinSel 的返回，点击一篇打开 YuerDetailActivity。
 * 顶部的美景、影音、音乐取各自的列表后打开 MeijingListActivity、YingyancanActivity、MusicListActivity。
 */
public class XiuxinSelActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button button_backward, meijing_btn, yingyan_btn, music_btn;
    private ListView yuerjinList;
    private TextView wushuju_text;
    /**
     * Backing data for the SimpleAdapter and for onItemClick; rows are added only in initSelect.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiuxinsel);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initSelect();
        initEvent();
    }

    private void initView() {
        button_backward = (Button) findViewById(R.id.button_backward);
        meijing_btn = (Button) findViewById(R.id.meijing_btn);
        yingyan_btn = (Button) findViewById(R.id.yingyan_btn);
        music_btn = (Button) findViewById(R.id.music_btn);
        yuerjinList = (ListView) findViewById(R.id.yuerjinList);
        wushuju_text = (TextView) findViewById(R.id.wushuju_text);
    }

    private void initEvent() {
        button_backward.setOnClickListener(this);
        meijing_btn.setOnClickListener(this);
        yingyan_btn.setOnClickListener(this);
        music_btn.setOnClickListener(this);
        yuerjinList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
            case R.id.meijing_btn:
                openList("mode/meijingSel", MeijingListActivity.class);
                break;
            case R.id.yingyan_btn:
                openList("mode/yingyancanSel", YingyancanActivity.class);
                break;
            case R.id.music_btn:
                openList("mode/musicSel", MusicListActivity.class);
                break;
        }
    }

    // 取列表数据，作为 "data" 打开对应的列表页
    private void openList(String path, final Class<?> target) {
        // A POST with no fields whose response is passed on unchecked. A failure is only printed,
        // and the user stays on this screen; startActivity runs on the OkHttp callback thread.
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url(HttpUtil.getHttp() + path).post(new FormBody.Builder().build()).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Intent intent = new Intent(XiuxinSelActivity.this, target);
                        intent.putExtra("data", response.body().string());
                        startActivity(intent);
                    }
                });
    }

    // 解析文章列表
    private void initSelect() {
        String data = getIntent().getStringExtra("data");
        // Each article carries an id, title, author and four photo/detail pairs. getString throws
        // on a missing key, which ends parsing: that article and any after it are dropped, and
        // earlier ones are kept.
        String[] keys = {"wzId", "wzTitle", "wzZhuzhe", "wzPhoto_1", "wzDetail_1", "wzPhoto_2", "wzDetail_2",
                "wzPhoto_3", "wzDetail_3", "wzPhoto_4", "wzDetail_4"};
        try {
            JSONObject jsonObject = new JSONObject(data);
            // A non-zero code leaves list empty, so the no-data text is shown instead of the list.
            if (jsonObject.getString("code").equals("0")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject js = jsonArray.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    for (String key : keys) {
                        map.put(key, js.getString(key));
                    }
                    list.add(map);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (list.size() == 0) {
            wushuju_text.setVisibility(View.VISIBLE);
            yuerjinList.setVisibility(View.GONE);
            return;
        }
        // Only title and author are bound to row views; the other keys stay in the maps for the
        // detail screen.
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.activity_xiuxinsel_item,
                new String[]{"wzTitle", "wzZhuzhe"}, new int[]{R.id.wzTitle, R.id.wzZhuzhe});
        yuerjinList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // 文章内容全部作为 extra 传给详情页
        Map<String, Object> map = list.get(position);
        Intent intent = new Intent(XiuxinSelActivity.this, YuerDetailActivity.class);
        // The cast holds because initSelect stores only getString results; the eleven keys become
        // eleven extras, such as wzTitle and wzPhoto_1.
        for (String key : map.keySet()) {
            intent.putExtra(key, (String) map.get(key));
        }
        startActivity(intent);
    }
}
