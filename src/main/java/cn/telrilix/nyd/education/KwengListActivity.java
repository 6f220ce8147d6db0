/*
 * Shows a list of extracurricular English recitation lessons built from the JSON passed in the
 * launching intent, with the current price and a struck-through original price. Tapping an
 * unlocked lesson posts its id to the server and opens KwengLanduActivity with the reply. Tapping
 * a locked lesson, or the buy button, either prompts for login or leads to ZhifuzhongxinActivity
 * with the book's details. The buy button first asks the server whether the book is already
 * bought; that reply is stored in recharge and handled by runnableUi, which handler posts on the
 * main thread. The book fields parsed in setSelect and the yueduBook reply fetched in initView are
 * shared by every purchase path.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * 课外英语朗诵列表
 *
 */
public class KwengListActivity extends Activity implements View.OnClickListener {

    private ListView kwengList;
    private TextView bookName;//小学课外英语朗诵
    private TextView new_money;//现价
    private TextView old_money;//原价
    private Button button_backward;//退出
    private EditText sgName;
    private Button buy_btn;//购买
    private MyApplication app;
    /**
     * Read from MyApplication in initView; the login prompt is shown only when this equals "1" and
     * phone is empty.
     */
    private String loginFlag;
    /**
     * Phone number stored in the "info" preferences; sent with lesson requests and handed on to
     * the reading screen.
     */
    private String str_phone;
    SimpleAdapter simpleAdapter;
    /**
     * Phone number from the launching intent; it decides whether a purchase needs a login first
     * and is sent to account/RechargeSel.
     */
    private String phone;
    /**
     * Filled in setSelect(0) from the intent JSON, as are the three price and cover fields below;
     * all of them are forwarded to the payment screen.
     */
    private String bookID;
    private String oldMoney;
    private String newMoney;
    private String coverUrl;
    /**
     * Taken from the intent extra and passed through unchanged to the payment screen.
     */
    private String xianjinquan;
    /**
     * Raw body of the book/bookUnilSel reply; it stays null until that asynchronous request
     * answers.
     */
    private String yueduBook;
    /**
     * Created in initView on the main thread, so runnables posted to it from OkHttp callback
     * threads run on the UI thread.
     */
    private Handler handler = null;
    /**
     * Body of the account/RechargeSel reply; written in the callback and read later by runnableUi.
     */
    private String recharge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kwenglist);
        ExitApplication.getInstance().addActivity(this);
        // initView must run before setSelect(0), because setSelect writes prices and the adapter
        // into the views that initView looks up.
        initView();
        setSelect(0);
        initEvent();
    }

    /**
     * Binds the views, reads the login flag and the stored phone, creates the main-thread Handler
     * and starts the background fetch for yueduBook.
     */
    public void initView() {
        new_money = (TextView) findViewById(R.id.new_money);
        old_money = (TextView) findViewById(R.id.old_money);
        bookName = (TextView) findViewById(R.id.bookName);
        sgName = (EditText) findViewById(R.id.sgName);
        kwengList = (ListView) findViewById(R.id.kwengList);
        app = (MyApplication) this.getApplication();
        loginFlag=app.getLoginFlag();
        SharedPreferences share = getSharedPreferences("info", MODE_PRIVATE);
        str_phone = share.getString("phone", "");
        buy_btn = (Button) findViewById(R.id.buy_btn);
        button_backward = (Button) findViewById(R.id.button_backward);
        handler = new Handler();
        // The request is asynchronous, so yueduBook can still be null if a purchase is started
        // right after the screen opens.
        getYueduBook();

    }

    public void initEvent() {
        buy_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    /**
     * Only case 0 does any work: it parses the "data" extra into the header and the lesson list.
     * For example, an item with buy_flg "0" and lock_type "1" gets the lock icon and lockNo "1".
     * An item with buy_flg "1", or with lock_type "0", gets the play icon and lockNo "0".
     */
    private void setSelect(int i) {
        switch (i) {
            case 0:
                Intent intent = getIntent();
                String responseStr = intent.getStringExtra("data");
                phone = intent.getStringExtra("phone");
                xianjinquan = intent.getStringExtra("xianjinquan");
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // getString throws if a key is absent, so a missing code, bookID or price key
                    // skips the rest of the method, and the list is never built.
                    final String code = jsonObject.getString("code");
                    bookID = jsonObject.getString("bookID");
                    oldMoney = jsonObject.getString("oldMoney");
                    newMoney = jsonObject.getString("newMoney");
                    coverUrl = jsonObject.getString("coverUrl");
                    new_money.setText(newMoney);
                    old_money.setText(oldMoney);
                    // The strike-through flag is ORed in, so the paint keeps its existing flags.
                    old_money.getPaint().setFlags(old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//在中间加一横线
                    bookName.setText("小学课外英语朗诵");
                    // The list is built only when code is "0"; for any other code the header is
                    // filled but the ListView gets no adapter.
                    if (code.equals("0")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        String id[] = new String[data.length()];
                        String en_name[] = new String[data.length()];
                        String en_chiname[] = new String[data.length()];
                        String buy_flg[] = new String[data.length()];
                        String lock_type[] = new String[data.length()];
                        String lockNo[] = new String[data.length()];
                        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                        for (int i1 = 0; i1 < data.length(); i1++) {
                            JSONObject jObject1 = data.getJSONObject(i1);
                            id[i1] = jObject1.getString("en_id");
                            en_name[i1] = jObject1.getString("en_name");
                            en_chiname[i1] = jObject1.getString("en_chiname");
                            buy_flg[i1] = jObject1.getString("buy_flg");
                            lock_type[i1] = jObject1.getString("lock_type");
                            Map<String, Object> map = new HashMap<String, Object>();
                            // A purchased lesson is unlocked whatever its lock_type is.
                            if (!(buy_flg[i1].equals("0"))) {
                                map.put("id", R.drawable.bf);
                                lockNo[i1] = "0";
                            } else if (lock_type[i1].equals("0")) {
                                map.put("id", R.drawable.bf);
                                lockNo[i1] = "0";
                            } else {
                                //未解锁的课显示锁图标
                                map.put("id", R.drawable.suo);
                                // lockNo is the only value the click listener uses to choose
                                // between opening the lesson and starting a purchase.
                                lockNo[i1] = "1";
                            }
                            map.put("en_id", id[i1]);
                            map.put("en_name", en_name[i1]);
                            map.put("en_chiname", en_chiname[i1]);
                            // lockNo is bound into a row TextView so that ItemClickListener can
                            // read it back from the tapped row together with en_id.
                            map.put("lockNo", lockNo[i1]);
                            list.add(map);
                        }
                        // Keys and view ids pair by position: "id" fills the R.id.suo image with
                        // the icon, and the other four keys fill the text views of the same name.
                        SimpleAdapter adapter = new SimpleAdapter(KwengListActivity.this, list, R.layout.activity_kweng_item, new String[]{"id", "en_id", "en_name", "en_chiname", "lockNo"},
                                new int[]{R.id.suo, R.id.en_id, R.id.en_name, R.id.en_chiname, R.id.lockNo});
                        kwengList.setAdapter(adapter);
                        kwengList.setOnItemClickListener(new ItemClickListener());

                    }
                } catch (JSONException e) {
                    // On a JSON error, views set before the failing key keep their new values and
                    // the list stays empty.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The back button finishes the screen; the buy button either asks the user to log in or
        // checks with the server whether the book was already bought.
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
            case R.id.buy_btn:
                if ((phone.equals("") || phone.equals(null)) && loginFlag.equals("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KwengListActivity.this);
                    builder.setIcon(R.drawable.xiaobiao);
                    builder.setTitle("提示信息");
                    builder.setMessage("亲！您还未登录，请先登录后购买");
                    // Opens LoginActivity without finishing this screen, so the user comes back
                    // here after logging in.
                    builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(KwengListActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);
                    String str_phone = sp.getString("phone", "");
                    String url = HttpUtil.getHttp() + "account/RechargeSel";
                    Date currentTime = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String Time = formatter.format(currentTime);
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder formBody = new FormBody.Builder();
                    formBody.add("phone", phone);
                    formBody.add("bookID", bookID);
                    // Sends phone, bookID and buy_state "0" to RechargeSel; runnableUi treats a
                    // reply code of "0" as already bought.
                    formBody.add("buy_state", "0");
                    Request request = new Request.Builder().url(url).post(formBody.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is kept in a field because runnableUi takes no arguments
                            // and reads recharge instead.
                            recharge = response.body().string();
                            new Thread() {
                                @Override
                                public void run() {
                                    // Posting through handler moves the reply handling onto the
                                    // main thread, where runnableUi can show a Toast.
                                    handler.post(runnableUi);
                                }
                            }.start();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads en_id and lockNo back from the tapped row's TextViews instead of looking them up in
     * the adapter's list.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, final long id) {
            TextView enId = (TextView) view.findViewById(R.id.en_id);
            TextView lockNos = (TextView) view.findViewById(R.id.lockNo);
            String en_Id = enId.getText().toString();
            String lockNo = lockNos.getText().toString();
            // Unlocked lessons ("0") fetch their content with selType "1"; any other value starts
            // the purchase flow for the whole book.
            if (lockNo.equals("0")) {
                String url = HttpUtil.getHttp() + "book/KwEngSel";
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formBody = new FormBody.Builder();
                formBody.add("phone", str_phone);
                formBody.add("selType", "1");
                formBody.add("en_id", en_Id);
                Request request = new Request.Builder().url(url).post(formBody.build()).build();
                okhttp3.Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseStr = response.body().string();
                        // The raw reply is passed unparsed as "data" to KwengLanduActivity,
                        // together with str_phone.
                        Intent intent = new Intent(KwengListActivity.this, KwengLanduActivity.class);
                        intent.putExtra("data", responseStr);
                        intent.putExtra("phone", str_phone);
                        startActivity(intent);
                    }
                });

            } else {
                // Same login check as the buy button: the prompt appears only when phone is empty
                // and loginFlag is "1".
                if ((phone.equals("") || phone.equals(null)) && loginFlag.equals("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KwengListActivity.this);
                    builder.setIcon(R.drawable.xiaobiao);
                    builder.setTitle("提示信息");
                    builder.setMessage("亲！您还未登录，请先登录后购买");
                    builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(KwengListActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KwengListActivity.this);
                    builder.setIcon(R.drawable.xiaobiao);
                    builder.setTitle("提示信息");
                    // The confirmation covers the whole book, not just the tapped lesson.
                    builder.setMessage("您确定购买吗（整本教材）？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, final int which) {
                            // ZfSel is posted with an empty form body; its reply is forwarded to
                            // the payment screen as "data".
                            String url = HttpUtil.getHttp() + "account/ZfSel";
                            OkHttpClient client = new OkHttpClient();
                            FormBody.Builder formBody = new FormBody.Builder();
                            Request request = new Request.Builder().url(url).post(formBody.build()).build();
                            okhttp3.Call call = client.newCall(request);
                            call.enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String responseStr = response.body().string();
                                    // The payment intent carries the book fields from setSelect,
                                    // fixed class_type "5", taocan_Type "0" and study_version "1",
                                    // and the grade and text version that CommonUtil returns for
                                    // "3" and "0".
                                    Intent intent = new Intent(KwengListActivity.this, ZhifuzhongxinActivity.class);
                                    intent.putExtra("bookID", bookID);
                                    intent.putExtra("bookName", "课外英语朗诵");
                                    intent.putExtra("old_money", oldMoney);
                                    intent.putExtra("cover_url", coverUrl);
                                    intent.putExtra("study_version", "1");
                                    intent.putExtra("class_type", "5");
                                    intent.putExtra("grade", CommonUtil.grade("3"));
                                    intent.putExtra("text_version", CommonUtil.textVersion("0"));
                                    intent.putExtra("new_money", newMoney);
                                    intent.putExtra("taocan_Type", "0");
                                    intent.putExtra("xianjinquan", xianjinquan);
                                    intent.putExtra("data", responseStr);
                                    // yueduBook is null here if the bookUnilSel request has not
                                    // answered yet.
                                    intent.putExtra("yueduData", yueduBook);
                                    startActivity(intent);
                                }
                            });


                        }

                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    /**
     * Posts class_type "4" to book/bookUnilSel and keeps the raw body in yueduBook; a failure is
     * only printed, and yueduBook stays null.
     */
    public void getYueduBook() {
        final String url = HttpUtil.getHttp() + "book/bookUnilSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("class_type", "4");
        Request request = new Request.Builder().url(url).post(formBody.build()).build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                yueduBook = response.body().string();
            }
        });

    }

    //检查是否已购买，未购买则进入支付中心
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            try {
                // Parses the RechargeSel reply stored in recharge. Code "0" means already bought
                // and shows a Toast; any other code posts ZfSel and opens the payment screen with
                // the book's price, cover and yueduBook details.
                JSONObject jsonObject = new JSONObject(recharge);
                String code = jsonObject.getString("code");
                if (code.equals("0")) {
                    Toast.makeText(KwengListActivity.this, "亲，该本书已经购买，请不要重复购买！", Toast.LENGTH_SHORT).show();
                } else {

                    String url = HttpUtil.getHttp() + "account/ZfSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder formBody = new FormBody.Builder();
                    Request request = new Request.Builder().url(url).post(formBody.build()).build();
                    okhttp3.Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String responseStr = response.body().string();
                            Intent intent = new Intent(KwengListActivity.this, ZhifuzhongxinActivity.class);
                            intent.putExtra("bookID", bookID);
                            intent.putExtra("bookName", "名家散文朗诵");
                            intent.putExtra("old_money", oldMoney);
                            intent.putExtra("cover_url", coverUrl);
                            intent.putExtra("study_version", "1");
                            intent.putExtra("class_type", "5");
                            intent.putExtra("grade", CommonUtil.grade("3"));
                            intent.putExtra("text_version", CommonUtil.textVersion("0"));
                            intent.putExtra("new_money", newMoney);
                            intent.putExtra("taocan_Type", "0");
                            intent.putExtra("xianjinquan", xianjinquan);
                            intent.putExtra("data", responseStr);
                            intent.putExtra("yueduData", yueduBook);
                            startActivity(intent);
                        }
                    });
                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or that has no code, ends here with no message
                // to the user.
                e.printStackTrace();
            }
        }
    };
}
