/*
 * Shows the clip list of one dubbing book from the "data" extra, with the "bookName" extra as the
 * title. initSelect parses each lesson into a Peiyin_info and records the positions of locked
 * clips in lockedList. It then wraps PeiyinListAdapter so that the original-sound, dubbing and
 * playback buttons of locked rows go to this activity's onClick, which asks the user to buy first.
 * onPause stops a recording the adapter still has running.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Peiyin_info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 趣味配音：一本配音书（study_version 30）的片段列表。"data" 为 YueduSelActivity 取到的
 * book/keshiSel 返回，每课一段：keshi_name 英文，danyuan 中文，landu_url 原声。
 */
public class PeiyinClassActivity extends Activity implements View.OnClickListener {

    private Button button_backward;
    private TextView text_title, wushuju_text;
    private ListView peiyin_list;
    private PeiyinListAdapter adapter;
    private List<Peiyin_info> peiyinList = new ArrayList<Peiyin_info>();
    /**
     * Holds positions in peiyinList, matched by the parsing loop index.
     */
    private List<Integer> lockedList = new ArrayList<Integer>();// 未购买的付费片段

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peiyinclass);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initSelect();
        initEvent();
    }

    private void initView() {
        button_backward = (Button) findViewById(R.id.button_backward);
        text_title = (TextView) findViewById(R.id.text_title);
        wushuju_text = (TextView) findViewById(R.id.wushuju_text);
        peiyin_list = (ListView) findViewById(R.id.peiyin_list);
    }

    private void initEvent() {
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
            // Any click other than the back button is treated as a locked-row button, because only
            // locked rows send their buttons here.
            default:// 锁定片段的原声、配音、回放
                Toast.makeText(this, "亲，请购买后再欣赏！", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void initSelect() {
        Intent intent = getIntent();
        text_title.setText(intent.getStringExtra("bookName"));
        try {
            JSONObject jsonObject = new JSONObject(intent.getStringExtra("data"));
            // A non-zero code leaves peiyinList empty, and the no-data text is shown instead of
            // the list.
            if (jsonObject.getString("code").equals("0")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject js = jsonArray.getJSONObject(i);
                    Peiyin_info peiyin = new Peiyin_info();
                    peiyin.setEnglish(js.getString("keshi_name"));
                    peiyin.setChinese(js.getString("danyuan"));
                    peiyin.setSound(js.getString("landu_url"));
                    peiyinList.add(peiyin);
                    // 同 KeshiClassActivity：buy_flg 非 "0"（未购买）且 lock_type 非 "0"（付费）时锁定
                    if (!js.getString("buy_flg").equals("0") && !js.getString("lock_type").equals("0")) {
                        // Example: buy_flg "1" with lock_type "1" locks position i, while a "0" in
                        // either field leaves it open. A missing field throws and ends parsing,
                        // with the current clip already added but not locked.
                        lockedList.add(i);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (peiyinList.size() == 0) {
            wushuju_text.setVisibility(View.VISIBLE);
            peiyin_list.setVisibility(View.GONE);
            return;
        }
        adapter = new PeiyinListAdapter(peiyinList, PeiyinClassActivity.this) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView binds the row first; for a locked position, the three buttons'
                // listeners are then replaced with this activity.
                View row = super.getView(position, convertView, parent);
                if (lockedList.contains(position)) {
                    row.findViewById(R.id.yuanshen).setOnClickListener(PeiyinClassActivity.this);
                    row.findViewById(R.id.peiyin).setOnClickListener(PeiyinClassActivity.this);
                    row.findViewById(R.id.luyin).setOnClickListener(PeiyinClassActivity.this);
                }
                return row;
            }
        };
        peiyin_list.setAdapter(adapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 离开页面时结束录音
        if (adapter != null && adapter.isRecording) {
            adapter.isRecording = false;
            adapter.stopRecord();
        }
    }
}
