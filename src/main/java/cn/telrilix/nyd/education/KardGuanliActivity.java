/*
 * Shows a list of records that the launching Intent passes as a JSON string in its "data" extra.
 * onCreate sets the layout, registers with ExitApplication, looks up the back button and the list,
 * and then calls setSelect(0). setSelect(0) parses the JSON into one row map per record and binds
 * the rows to the ListView through a SimpleAdapter. The back button calls setSelect(1), which
 * finishes the activity.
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

public class KardGuanliActivity extends Activity implements View.OnClickListener {
    private RelativeLayout textClass;
    private Button button_backward;
    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    private ListView jyList;
    private String strData;
    private int num;
    /**
     * Label for the record being built in the setSelect loop. Each iteration overwrites it before
     * it is read.
     */
    private String str_jianliType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kardguanli);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
        // Must come after initView, because case 0 sets the adapter on jyList.
        setSelect(0);
    }
    // 初始化视图
    private void initView(){
        button_backward = (Button) findViewById(R.id.button_backward);
        jyList = (ListView) findViewById(R.id.jyList);
    }
    /*初始化事件*/
    private void initEvent(){
        button_backward.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                setSelect(1);
                break;
        }
    }
    // 方法的处理
    private void setSelect(int i){
        switch (i) {
            case 0:
                // 初始化时获得的交易记录信息
                String strData = getIntent().getStringExtra("data");
                try {
                    JSONObject jb;
                    // Expected shape:
                    // {"code":"0","data":[{"jianliType":..,"jianliData":..,"jianliMoney":..}]}.
                    // getString and getJSONArray throw JSONException when a key is missing.
                    jb = new JSONObject(strData);
                    // 得到返回代码 0 时继续
                    String code = jb.getString("code");
                    // Any code other than "0" skips the list entirely, leaving it empty with no
                    // message.
                    if (code.equals("0")) {
                        // 得到data单元列表
                        JSONArray array = jb.getJSONArray("data");
                        List<Map<String,Object>> list= new ArrayList<>();
                        for (int i1 = 0; i1 < array.length(); i1++) {
                            JSONObject oj = array.getJSONObject(i1);
                            Map<String,Object> map=new HashMap<>();
                            // 交易类型
                            String jianliType = oj.getString("jianliType").toString();
                            // 交易内容
                            String str_jianliData = oj.getString("jianliData").toString();
                            // 交易金额
                            String str_jianliMoney = oj.getString("jianliMoney").toString();
                            // Types "1", "2" and "3" each get their own label. Every other value,
                            // including "4" and unknown ones, gets the fourth label.
                            if (jianliType.equals("1")) {
                                str_jianliType = "注册";
                            } else if (jianliType.equals("2")) {
                                str_jianliType = "抽奖";
                            } else if (jianliType.equals("3")) {
                                str_jianliType = "邀友";
                            } else {
                                str_jianliType = "抵扣";
                            }
                            map.put("jianliType", str_jianliType);
                            map.put("jianliData", str_jianliData);
                            // Only type "4" is shown as a debit: an amount of 10 becomes "-10元".
                            // Every other type, including unknown ones that got the fourth label
                            // above, shows "+10元".
                            if (jianliType.equals("4")) {
                                map.put("jianliMoney", "-" + str_jianliMoney + "元");
                            } else {
                                map.put("jianliMoney", "+" + str_jianliMoney + "元");
                            }
                            list.add(map);
                        }
                        // The from keys and to ids are matched by position, so each map value
                        // fills the view at the same index in the row layout.
                        SimpleAdapter adapter = new SimpleAdapter(this, list,
                                R.layout.activity_card_item,
                                new String[] { "jianliType", "jianliData", "jianliMoney" },
                                new int[] { R.id.jianliType, R.id.jianliData,
                                        R.id.jianliMoney }
                        );
                        jyList.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    // A parse error is only logged. Because the adapter is set after the loop, a
                    // failure on any record means no rows are shown at all.
                    e.printStackTrace();

                }
                break;
            case 1:
                finish();
                break;
        }
    }
}
