/*
 * Shows one feedback record passed in by the previous screen and lets the user reply to it or
 * delete it on the server. The record's fields arrive as intent extras in initView and are shown
 * in the views. Submit and delete each send a form POST through OkHttp. The response body is
 * stored in the shared field responseStr, and a runnable is then posted to handler so the JSON
 * "code" is read on the UI thread. A code of "0" shows a success toast and opens
 * AdviseChuliActivity. handler must exist before any button is pressed, so initView creates it
 * before initEvent attaches the listeners.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复
 */
public class AdviseHuifuActivity extends Activity implements View.OnClickListener {


    private TextView phone;
    private TextView advise;
    private TextView state;
    private EditText kefu_detail;

    /**
     * Copies of the intent extras; str_id is the record key, and it is the only one sent with both
     * the update and the delete request.
     */
    private String str_id, str_phone, str_advise, str_state, str_kefu_detail;

    /**
     * Created in initView on the main thread, so runnables posted to it can safely show toasts and
     * change views.
     */
    private Handler handler = null;
    /**
     * Shared by submit and delete: each OkHttp callback writes it just before posting its
     * runnable, and that runnable reads whatever value the field holds when it runs.
     */
    private String responseStr; // 服务器返回的结果
    private Button submit_btn; // 提交
    private Button delete_btn; //删除

    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    private TextView mTextMessage; // 弹出框内容
    private RelativeLayout textClass;

    private Button button_backward;// 返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisehuifu);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
    }

    // 实例化
    public void initView() {
        phone = (TextView) findViewById(R.id.phone);
        advise = (TextView) findViewById(R.id.advise);
        state = (TextView) findViewById(R.id.state);
        kefu_detail = (EditText) findViewById(R.id.kefu_detail);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        delete_btn = (Button) findViewById(R.id.delete_btn);
        button_backward = (Button) findViewById(R.id.button_backward);

        // 得到上一个页面传的值
        Intent intent = AdviseHuifuActivity.this.getIntent();
        str_id = intent.getStringExtra("id");
        str_phone = intent.getStringExtra("phone");
        str_advise = intent.getStringExtra("advise");
        str_state = intent.getStringExtra("state");
        str_kefu_detail = intent.getStringExtra("kefu_detail");

        phone.setText(str_phone);
        advise.setText(str_advise);
        state.setText(str_state);
        // The placeholder text means no reply exists yet, so the edit box is left empty instead of
        // showing it; the kefu_detail extra must be present because it is dereferenced here.
        if (!str_kefu_detail.equals("请等待回复！")) {
            kefu_detail.setText(str_kefu_detail);
        }
        handler = new Handler();
    }

    private void initEvent() {
        submit_btn.setOnClickListener(this);
        delete_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each button to an action code for setSelect: 0 submits the reply, 1 deletes the
        // record, 2 goes back.
        switch (v.getId()) {
            case R.id.submit_btn: // 提交
                setSelect(0);
                break;
            case R.id.delete_btn:
                setSelect(1); // 删除
                break;
            case R.id.button_backward: // 返回
                setSelect(2);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new client and form for each call; enqueue returns at once and the callbacks run
     * later on an OkHttp background thread, not the UI thread.
     */
    private void setSelect(int state) {
        OkHttpClient okHttpClient;
        String url; //请求地址
        FormBody.Builder fb;
        okHttpClient = new OkHttpClient();
        fb = new FormBody.Builder();
        switch (state) {
            case 0: // 提交
                String New_kefu_detail = kefu_detail.getText().toString();
                // Only completely empty text stops the request; a reply of " " is not empty, so it
                // passes this check and is sent.
                if (New_kefu_detail.equals(null) || New_kefu_detail.equals("")) {
                    Toast.makeText(this, "客户问题回复不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Endpoint is the shared base address plus a relative path; the form carries the
                // record id and the new reply text.
                url = HttpUtil.getHttp() + "user/userAdviseUpdate";
                fb.add("id", str_id);
                fb.add("kefu_detail", New_kefu_detail);
                okHttpClient.newCall(new Request.Builder().url(url).post(fb.build()).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure is only printed, so the user sees no message and the
                        // screen stays as it was.
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, final Response resp) throws IOException {
                        // Read on the background thread; the body can be consumed only once, so
                        // the text is kept in responseStr for the runnable.
                        responseStr = resp.body().string();
                        // The extra thread does no work itself; handler.post is what moves
                        // runnableUi onto the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                handler.post(runnableUi);
                            }
                        }.start();
                    }
                });
                break;
            case 1: // 删除
                // Delete sends only the id; any text in the reply box is ignored.
                url = HttpUtil.getHttp() + "user/userAdviseDelete";
                fb.add("id", str_id);
                okHttpClient.newCall(new Request.Builder().url(url).post(fb.build()).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, final Response resp) throws IOException {
                        responseStr = resp.body().string();
                        new Thread() {
                            @Override
                            public void run() {
                                handler.post(runnableUiDelete);
                            }
                        }.start();
                    }
                });
                break;
            case 2: //返回
                finish();
                break;
        }

    }


    // 处理回复结果
    Runnable runnableUi = new Runnable() {
        // Runs on the main thread. Example: {"code":"0"} shows a success toast, opens
        // AdviseChuliActivity and clears the box; {"code":"1"} shows the failure toast; a body
        // without "code" throws JSONException, which is only printed.
        @Override
        public void run() {
            try {
                //将服务器返回的信息JSON化
                JSONObject jsonObject = new JSONObject(responseStr);
                //获取这个JSON字段中的实体数据
                String code = jsonObject.getString("code");
                if (code.equals("0")) {
                    Toast.makeText(AdviseHuifuActivity.this, "回复成功！", Toast.LENGTH_SHORT).show();
                    // 跳转
                    Intent intent = new Intent(AdviseHuifuActivity.this, AdviseChuliActivity.class);
                    startActivity(intent);
                    // This activity is not finished, so it stays under the new screen with its
                    // reply box now empty.
                    kefu_detail.setText("");
                } else {
                    Toast.makeText(AdviseHuifuActivity.this, "回复失败！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    // 处理删除结果
    Runnable runnableUiDelete = new Runnable() {
        // Same rule as runnableUi, where "0" means success, but the reply box is not cleared after
        // a delete.
        @Override
        public void run() {
            try {
                //将服务器返回的信息JSON化
                JSONObject jsonObject = new JSONObject(responseStr);
                //获取这个JSON字段中的实体数据
                String code = jsonObject.getString("code");
                if (code.equals("0")) {
                    Toast.makeText(AdviseHuifuActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                    // 跳转
                    Intent intent = new Intent(AdviseHuifuActivity.this, AdviseChuliActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(AdviseHuifuActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
