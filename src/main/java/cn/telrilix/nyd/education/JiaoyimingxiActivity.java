/*
 * Shows a list of purchase records read from a JSON string passed in the launching Intent under
 * "data". The back button closes the screen. setSelect is the single dispatcher: case 0 parses the
 * records and binds them to the list, and case 1 finishes the activity. onCreate runs case 0 only
 * after initView, because binding needs jyList to be found first.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class JiaoyimingxiActivity extends Activity implements View.OnClickListener{
    private Button button_backward;
    private RelativeLayout textClass;
    private String strData;
    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    private int num;
    private ListView jyList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaoyimingxi);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
        // Must come after initView, since case 0 writes into jyList.
        setSelect(0);
    }

    private void initView() {
        button_backward = (Button)findViewById(R.id.button_backward);
        jyList = (ListView)findViewById(R.id.jyList);
    }
    private void initEvent() {
        button_backward.setOnClickListener(this);
    }

    /**
     * These fields are overwritten on every loop iteration, so after parsing they hold only the
     * last record's values.
     */
    private String buy_money;
    private String buy_state;
    private String buy_date;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button_backward:
                setSelect(1);
                break;
        }
    }

    private void setSelect(int i) {
        switch (i){
            case 0:
                // The extra is expected to be a JSON object with a string "code" and an array
                // "data" of records.
                String  data = getIntent().getStringExtra("data");
                try {
                    JSONObject jsonObject_1 = new JSONObject(data);
                    // The list is bound only when code is "0"; any other code leaves the ListView
                    // with no adapter.
                    if (jsonObject_1.getString("code").equals("0")) {
                        JSONArray  jsonArray = jsonObject_1.getJSONArray("data");
                        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
                        for (int a = 0;a<jsonArray.length();a++){
                            JSONObject jsonObject = jsonArray.getJSONObject(a);
                            Map<String, Object> map = new HashMap<String, Object>();
                            buy_money = jsonObject.getString("buy_money").toString();
                            buy_state = jsonObject.getString("buy_state").toString();

                            buy_date = jsonObject.getString("buy_date").toString();

                            // Only the exact string "0" counts as success; every other value,
                            // including an empty string, shows the failure label.
                            if(buy_state.equals("0")){
                                buy_state = "成功";
                            }else{
                                buy_state = "失败";
                            }

                            // The amount gets a plus sign and a currency suffix, e.g. "12.5" is
                            // shown as "+12.5元".
                            map.put("buy_money", "+"+buy_money+"元");
                            map.put("buy_state", buy_state);

                            map.put("buy_date", buy_date);

                            list.add(map);
                        }
                        // The key array and the view id array are matched by position, so each map
                        // key fills the view at the same index.
                        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.activity_jy_item,
                                new String[] { "buy_money", "buy_state","buy_date"}, new int[] { R.id.buy_money, R.id.buy_state,R.id.buy_date });
                        jyList.setAdapter(adapter);
                    }} catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                finish();
                break;

        }
    }
}
