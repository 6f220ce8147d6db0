/*
 * Shows delivery details for one order: the recipient's data and, for courier shipments, the
 * courier name, the tracking number and a list of tracking events. Everything comes from Intent
 * extras, including a JSON string under "data" that setSelect(0) parses once in onCreate, before
 * the back button is wired. When the nested tracking feed reports state "3", the activity also
 * posts the order's tracking fields to mode/RechargeGwUpd in the background and ignores the
 * outcome. The back button finishes the activity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Trackway_info;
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

public class GoodsWuliuActivity extends Activity implements View.OnClickListener {
    private TextView out_trade_no, acceptName, acceptPhone, acceptAddress, kuaidiName, kuaidiNo;
    /**
     * These fields are set only on the courier branch, from the outer JSON, and are reused as form
     * fields of the status update.
     */
    private String str_out_trade_no, str_tracking_name, str_tracking_no, str_tracking_num;
    private LinearLayout kuaidi_lin;
    private RelativeLayout textClass;
    private Button button_backward;
    private ListView wuliu_List;
    /**
     * Backing list for the adapter; it is filled once per onCreate and handed to
     * GoodWuliuGridAdapter.
     */
    private List<Trackway_info> wuliuGrid = new ArrayList<>();
    private GoodWuliuGridAdapter adapter;

    private TextView mErrorMess;
    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodswuliu);
        ExitApplication.getInstance().addActivity(this);
        initView();
        // setSelect(0) needs the views that initView looks up.
        setSelect(0);
        initEvent();
    }

    public void initView() {
        kuaidi_lin = (LinearLayout) findViewById(R.id.kuaidi_lin);
        kuaidiName = (TextView) findViewById(R.id.kuaidiName);
        kuaidiNo = (TextView) findViewById(R.id.kuaidiNo);
        out_trade_no = (TextView) findViewById(R.id.out_trade_no);
        acceptName = (TextView) findViewById(R.id.acceptName);
        acceptPhone = (TextView) findViewById(R.id.acceptPhone);
        acceptAddress = (TextView) findViewById(R.id.acceptAddress);

        wuliu_List = (ListView) findViewById(R.id.wuliu_List);
        button_backward = (Button) findViewById(R.id.button_backward);
    }

    private void initEvent() {
        button_backward.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                setSelect(1);
                break;

            default:
                break;
        }
    }

    private void setSelect(int i) {
        switch (i) {
            case 0:
                // The phone comes from the "info" preferences, not from the Intent; if none is
                // stored, an empty string is sent in the update.
                SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
                String str_phone = sp.getString("phone", "");
                Intent intent = getIntent();
                String intent_out_trade_no = intent.getStringExtra("out_trade_no");
                String str_acceptName = intent.getStringExtra("acceptName");
                String str_acceptPhone = intent.getStringExtra("acceptPhone");
                String str_acceptAddress = intent.getStringExtra("acceptAddress");
                String str_tracking_type = intent.getStringExtra("tracking_type");
                // The extra holds an already fetched response as JSON text; nothing is drawn
                // unless its "code" is "0".
                String result = intent.getStringExtra("data");
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("code").equals("0")) {
                        // When the type is "0", the courier section is hidden and the recipient
                        // fields come from the Intent extras; any other value takes all fields
                        // from the JSON instead.
                        if (str_tracking_type.equals("0")) {
                            kuaidi_lin.setVisibility(View.GONE);
                            out_trade_no.setText(intent_out_trade_no);
                            acceptName.setText(str_acceptName);
                            acceptPhone.setText(str_acceptPhone);
                            acceptAddress.setText(str_acceptAddress);
                        } else {
                            json.getString("phone");
                            str_out_trade_no = json.getString("out_trade_no");
                            str_acceptName = json.getString("acceptName");
                            str_acceptPhone = json.getString("acceptPhone");
                            str_acceptAddress = json.getString("acceptAddress");
                            str_tracking_no = json.getString("tracking_no");
                            str_tracking_num = json.getString("tracking_num");
                            str_tracking_name = json.getString("tracking_name");
                            // A colon is appended so the courier name reads as a label before the
                            // number.
                            kuaidiName.setText(str_tracking_name + "：");
                            kuaidiNo.setText(str_tracking_no);
                            out_trade_no.setText(str_out_trade_no);
                            acceptName.setText(str_acceptName);
                            acceptPhone.setText(str_acceptPhone);
                            acceptAddress.setText(str_acceptAddress);
                            // The nested "data" value is itself JSON text, so it is parsed a
                            // second time, and its own "data" key holds the event array. For
                            // example,
                            // {"status":"200","state":"3","data":[{"context":"a","ftime":"b"}]}
                            // yields one list row and triggers the update.
                            String data = json.getString("data");
                            JSONObject jsons = new JSONObject(data);
                            // A status other than "200" leaves the event list empty and sends no
                            // update, while the header fields set above keep their text.
                            if (jsons.getString("status").equals("200")) {
                                String state = jsons.getString("state");
                                JSONArray array = jsons.getJSONArray("data");//获取内容list
                                // Each event becomes one row tagged with the order number, and
                                // rows keep the array's order. An entry missing context or ftime
                                // throws, which skips the adapter setup, so the list shows
                                // nothing.
                                for (int i1 = 0; i1 < array.length(); i1++) {//遍历内容list
                                    JSONObject object = array.getJSONObject(i1);//获取内容list下的对象
                                    Trackway_info spec = new Trackway_info();
                                    spec.setOut_trade_no(str_out_trade_no);
                                    spec.setTracking_detail(object.getString("context"));
                                    spec.setTracking_time(object.getString("ftime"));
                                    wuliuGrid.add(spec);
                                }
                                adapter = new GoodWuliuGridAdapter(wuliuGrid, getBaseContext());
                                wuliu_List.setAdapter(adapter);
                                // Only state "3" sends the update, which carries the courier
                                // fields along with the same fixed tracking_state value used on
                                // the receipt screen.
                                if (state.equals("3")) {
                                    OkHttpClient client = new OkHttpClient();
                                    FormBody.Builder formBuilder = new FormBody.Builder();
                                    String url = HttpUtil.getHttp() + "mode/RechargeGwUpd";
                                    formBuilder.add("phone", str_phone);
                                    formBuilder.add("out_trade_no", str_out_trade_no);
                                    formBuilder.add("tracking_no", str_tracking_no);
                                    formBuilder.add("tracking_num", str_tracking_num);
                                    formBuilder.add("tracking_name", str_tracking_name);
                                    formBuilder.add("tracking_state", "63");
                                    Request request = new Request.Builder()
                                            .url(url)
                                            .post(formBuilder.build())
                                            .build();
                                    // The call is fire and forget: a failure is only printed, and
                                    // the body is read just to consume it, so the screen does not
                                    // change either way.
                                    client.newCall(request).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            System.out.println(e.getMessage());
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            response.body().string();
                                        }
                                    });
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Any missing key or malformed JSON stops parsing where it occurs; views set
                    // before that keep their text and the activity stays open.
                    e.printStackTrace();

                }
                break;
            case 1:
                finish();
                break;
            default:
                break;
        }
    }
}
