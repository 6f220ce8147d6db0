/*
 * Shows a grid of picture books parsed from the JSON in the launching Intent's "data" extra, and
 * handles buying the bundle entry XNJ_HB_ALL and opening single books. onCreate runs initView
 * (which creates the Handler and starts the getYueduBook request), then the getXianjinquan
 * request, then setSelect(0) to build the grid, then wires the buttons. Network calls go through
 * OkHttp's enqueue, whose callbacks run off the main thread; they store the raw body in a field
 * and, where UI work follows, post a Runnable to the Handler. Values filled by these callbacks and
 * by the bundle entry are read later when the buy flow opens ZhifuzhongxinActivity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Book_info;
import cn.telrilix.nyd.entity.Gold_coin_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

public class HuibenListActivity extends Activity implements View.OnClickListener {

    private Button button_backward;
    private Button buy_btn;
    private RelativeLayout rel_bookNo,rel_bookYN;//搜索不到课本/搜索到课本
    private GridView huiben_list;
    private RelativeLayout textClass;
    private RelativeLayout mRlErrorMes;//网络错误
    private TextView mErrorMess;
    private TextView mTextMessage;
    private TextView new_money;
    /**
     * Filled from the XNJ_HB_ALL entry of the list JSON in setSelect(0) and passed on by
     * runnableUi_buy; they stay null if the list has no such entry.
     */
    private String str_grade, str_study_version, str_text_version, strClass_type, strOldMoney, strNewMoney, str_coverUrl;
    /**
     * recharge, xianjinquan and huiben_data hold raw response bodies written by OkHttp callbacks
     * on a background thread and parsed afterwards.
     */
    private String str_phone,strphone,strbookID,strbookName, strfilePath,strBuyFlg, responseStr, huiben_data, recharge, xianjinquan;
    /**
     * Set by runnableUi from the account response and sent as the "xianjinquan" extra; it is null
     * until that response arrives with code "0".
     */
    private String strMoneyNum;
    /**
     * Created in initView on the main thread, so Runnables posted to it from network callbacks run
     * on the UI thread.
     */
    private Handler handler = null;
    private HuibenGridAdapter adapter;
    /**
     * Holds every list entry except XNJ_HB_ALL; the adapter is given this same list.
     */
    private List<Book_info> bookGrid = new ArrayList<>();//绘本列表
    /**
     * Raw body of the getYueduBook response, forwarded as the "yueduData" extra; null if the
     * request has not finished or failed.
     */
    private String yueduBook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huibenlist);
        // Registers this screen with ExitApplication's shared instance.
        ExitApplication.getInstance().addActivity(this);
        // initView must run first because it creates the Handler that the getXianjinquan callback
        // posts to, and it finds the views setSelect(0) fills.
        try {
            // 加载View
            initView();
            // 获取现金圈个数
            getXianjinquan();
            // UI渲染数据
            setSelect(0);
            initEvent();
        } catch (JSONException e) {
            // A JSONException declared by initView is only printed, leaving the screen as far as
            // it got.
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views, creates the Handler and starts the getYueduBook request, whose result
     * arrives later.
     */
    public void initView() throws JSONException {
        new_money = (TextView) findViewById(R.id.new_money);
        huiben_list = (GridView) findViewById(R.id.huiben_list);
        buy_btn = (Button) findViewById(R.id.buy_btn);
        button_backward = (Button) findViewById(R.id.button_backward);
        rel_bookYN = (RelativeLayout) findViewById(R.id.rel_bookYN);//搜索到课本
        rel_bookNo = (RelativeLayout) findViewById(R.id.rel_bookNo);//搜索不到课本
        handler = new Handler();
        //开始获取阅读数据
        getYueduBook();
    }

    public void initEvent() {
        buy_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    /**
     * The back button closes the screen through setSelect(2); the buy button starts the purchase
     * check through setSelect(1).
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_backward:
                setSelect(2);
                break;
            case R.id.buy_btn:
                setSelect(1);
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on an action code: 0 builds the grid from the Intent data, 1 runs the buy check
     * for XNJ_HB_ALL, 2 finishes the activity.
     */
    private void setSelect(int checkedId) {
        switch (checkedId) {
            case 0:
                try {
                    Intent intent = getIntent();
                    // The stored phone wins; the Intent's "phone" extra is used only when the
                    // stored value is empty.
                    str_phone = HuibenListActivity.this.getSharedPreferences("info", this.MODE_PRIVATE).getString("phone", "");
                    if (str_phone.equals(null) || str_phone.equals("")) {
                        strphone = intent.getStringExtra("phone");
                    } else {
                        strphone = str_phone;
                    }
                    // The whole book list arrives in the "data" extra as JSON with a "code" field
                    // and a "data" array.
                    String stringExtra = intent.getStringExtra("data");
                    JSONObject json = new JSONObject(stringExtra);
                    String code = json.getString("code");
                    // A code other than "0" shows the empty-result layout instead of the grid.
                    if (code.equals("0")) {
                        rel_bookNo.setVisibility(View.GONE);
                        rel_bookYN.setVisibility(View.GONE);
                        huiben_list.setVisibility(View.VISIBLE);
                        //解析绘本列表
                        try {
                            JSONArray data = json.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject jsonObject = data.getJSONObject(i);
                                // The XNJ_HB_ALL entry is not shown as a tile; its grade,
                                // versions, class type, prices and cover are kept in fields for
                                // the buy flow.
                                if (jsonObject.getString("bookID").equals("XNJ_HB_ALL")) {//全部绘本
                                    str_grade = jsonObject.getString("grade").toString();
                                    str_study_version = jsonObject.getString("study_version").toString();
                                    str_text_version = jsonObject.getString("text_version").toString();
                                    strClass_type = jsonObject.getString("class_type").toString();
                                    strOldMoney = jsonObject.getString("old_money").toString();
                                    strNewMoney = jsonObject.getString("new_money").toString();
                                    str_coverUrl = jsonObject.getString("cover_url").toString();
                                } else {
                                    // Each other entry becomes a Book_info; a missing key makes
                                    // getString throw JSONException, which stops the loop, is
                                    // printed, and skips the adapter setup below.
                                    Book_info book_info = new Book_info();
                                    book_info.setPhone(strphone);
                                    book_info.setGrade(jsonObject.getString("grade"));
                                    book_info.setBookID(jsonObject.getString("bookID"));
                                    book_info.setBookName(jsonObject.getString("bookName"));
                                    book_info.setZhubian(jsonObject.getString("zhubian"));
                                    book_info.setCover_url(jsonObject.getString("cover_url"));
                                    book_info.setOld_money(jsonObject.getString("old_money"));
                                    book_info.setNew_money(jsonObject.getString("new_money"));
                                    book_info.setText_version(jsonObject.getString("text_version"));
                                    book_info.setZf_type(jsonObject.getString("zf_type"));
                                    book_info.setStudy_version(jsonObject.getString("study_version"));
                                    book_info.setClass_type(jsonObject.getString("class_type"));
                                    book_info.setBuy_flg(jsonObject.getString("buy_flg"));
                                    book_info.setSee_num(jsonObject.getString("see_num"));
                                    book_info.setSp_num(jsonObject.getString("sp_num"));
                                    book_info.setJx_num(jsonObject.getString("jx_num"));
                                    book_info.setFilePath(jsonObject.getString("filePath"));
                                    bookGrid.add(book_info);
                                }
                            }
                            // 全部绘本现价
                            new_money.setText(strNewMoney);
                            //加载课本网格点读列表
                            adapter = new HuibenGridAdapter(bookGrid, getBaseContext());
                            // The adapter shares bookGrid, so the tiles follow the order of the
                            // JSON array minus the bundle entry.
                            huiben_list.setAdapter(adapter);
                            //绑定单项点击事件
                            huiben_list.setOnItemClickListener(new ItemClickListener());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            //显示无绘本
                            rel_bookNo.setVisibility(View.VISIBLE);
                            // Any other exception while parsing or binding switches to the
                            // empty-result layout.
                            rel_bookYN.setVisibility(View.GONE);
                            huiben_list.setVisibility(View.GONE);
                        }
                    } else {
                        //显示无绘本
                        rel_bookNo.setVisibility(View.VISIBLE);
                        // rel_bookYN is hidden in both outcomes; only the grid or rel_bookNo is
                        // ever made visible here.
                        rel_bookYN.setVisibility(View.GONE);
                        huiben_list.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // The phone is read from preferences again here, so a login made after the screen
                // opened is seen.
                str_phone = HuibenListActivity.this.getSharedPreferences("info", this.MODE_PRIVATE).getString("phone", "");
                // With no stored phone, a dialog offers LoginActivity or dismissal and no request
                // is sent.
                if (str_phone.equals("") || str_phone.equals(null)) {//未登录
                    AlertDialog.Builder dialog = new AlertDialog.Builder(HuibenListActivity.this);
                    dialog.setIcon(R.drawable.xiaobiao);
                    dialog.setTitle("提示信息");
                    dialog.setMessage("亲！您还未登录，请先登录后购买");
                    dialog.setPositiveButton("登录", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent intent = new Intent(HuibenListActivity.this, LoginActivity.class);
                            startActivity(intent);}});
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();}});
                    dialog.show();
                } else {//已经登录
                    String phone = HuibenListActivity.this.getSharedPreferences("info", this.MODE_PRIVATE).getString("phone", "");// 手机号
                    // HttpUtil.getHttp() supplies the server base; "account/RechargeSel" is
                    // appended to it.
                    String urlString = HttpUtil.getHttp() + "account/RechargeSel";
                    final Date date = new Date();
                    SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
                    final String dateTime = sp.format(date);
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("phone", phone);
                    // The check is always for XNJ_HB_ALL with buy_state "0", whatever tile is
                    // selected.
                    builder.add("bookID", "XNJ_HB_ALL");
                    builder.add("buy_state", "0");
                    Request request = new Request.Builder().url(urlString).post(builder.build()).build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // OkHttp calls onFailure off the main thread, so the toast is posted
                            // to the Handler.
                            System.out.println(e.getMessage());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(HuibenListActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read here on the callback thread and kept in recharge
                            // for runnableUi_buy.
                            recharge = response.body().string();  //注意要在子线程中执行
                            // The new thread only posts runnableUi_buy, so the JSON parsing
                            // happens on the main thread.
                            new Thread() {
                                @Override
                                public void run() {
                                    handler.post(runnableUi_buy);
                                }
                            }.start();
                        }
                    });
                }
                break;
            case 2:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否已购买全部绘本，未购买则跳转支付中心
     *
     */
    Runnable runnableUi_buy = new Runnable() {
        @Override
        public void run() {
            //更新UI
            try {
                // Parses recharge; a code_1 of "0" is treated as already bought and shows a toast
                // instead of opening payment.
                JSONObject json = new JSONObject(recharge);
                String code_1 = json.getString("code_1");
                if (code_1.equals("0")) {//已经购买
                    Toast.makeText(HuibenListActivity.this, "亲，该书已经购买，请不要重复购买！", Toast.LENGTH_SHORT).show();
                } else {//未购买
                    // The second request posts an empty form to "account/ZfSel"; its body is
                    // forwarded as the "data" extra.
                    String urlString = HttpUtil.getHttp() + "account/ZfSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder builder = new FormBody.Builder();
                    Request request = new Request.Builder().url(urlString).post(builder.build()).build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failure here is only printed, so the payment screen does not open
                            // and nothing is shown to the user.
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // responseStr is a local here and shadows the field of the same name,
                            // which stays unset.
                            String responseStr = response.body().string();  //注意要在子线程中执行
                            //跳转支付中心
                            Intent intent = new Intent(HuibenListActivity.this, ZhifuzhongxinActivity.class);
                            // The extras describe the bundle using fields saved from the
                            // XNJ_HB_ALL entry, not the values of any tile.
                            intent.putExtra("bookID", "XNJ_HB_ALL");
                            intent.putExtra("bookName", "全部绘本");
                            intent.putExtra("old_money", strOldMoney);
                            // The system property "nyd.covers" overrides the cover base; otherwise
                            // the server base plus "media/" is used, and the same image path is
                            // appended either way.
                            intent.putExtra("cover_url", System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/huiben/XNJ_HB.jpg");
                            intent.putExtra("study_version",str_study_version);
                            intent.putExtra("class_type", strClass_type);
                            // Grade and text_version are converted through CommonUtil, while
                            // study_version and class_type are passed as stored.
                            intent.putExtra("grade", CommonUtil.grade(str_grade));
                            intent.putExtra("text_version", CommonUtil.textVersion(str_text_version));
                            intent.putExtra("new_money", strNewMoney);
                            // strMoneyNum and yueduBook are read at this moment; if their requests
                            // have not completed they are sent as null.
                            intent.putExtra("xianjinquan", strMoneyNum);
                            intent.putExtra("taocan_Type", "0");
                            intent.putExtra("data",responseStr);
                            intent.putExtra("yueduData",yueduBook);
                            startActivity(intent);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取现金券个数
     *
     */
    public void getXianjinquan() {
        Gold_coin_info gold_coin_info = new Gold_coin_info();
        OkHttpClient MyOKHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        // The account lookup posts the stored phone to "account/AccountSel"; with no login the
        // phone is an empty string.
        String urlString_web = HttpUtil.getHttp() + "account/AccountSel";
        String phone = HuibenListActivity.this.getSharedPreferences("info", this.MODE_PRIVATE).getString("phone", "");// 手机号
        //要传递的参数对
        formBuilder.add("phone", phone);
        Request.Builder requestBuilder = new Request.Builder()
                .url(urlString_web)
                .post(formBuilder.build());
        Request request = requestBuilder.build();
        Call call = MyOKHttpClient.newCall(request);
        // Failure is only printed, leaving strMoneyNum null; success stores the body and posts
        // runnableUi.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                xianjinquan = response.body().string();
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(runnableUi);
                    }
                }.start();
            }
        });
    }

    //UI
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            //更新UI
            try {
                // A code other than "0" leaves strMoneyNum unchanged; malformed JSON is printed
                // and also changes nothing.
                JSONObject json = new JSONObject(xianjinquan);
                String code = json.getString("code");
                if (code.equals("0")) {
                    String buy_money = json.getString("buy_money");
                    strMoneyNum = buy_money;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取阅读数据
     *
     */
    public void getYueduBook() {
        // Posts class_type "4" to "book/bookUnilSel" and keeps the raw reply; no UI is updated
        // from it.
        String urlString_web = HttpUtil.getHttp() + "book/bookUnilSel";
        OkHttpClient MyOKHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("class_type", "4");
        Request.Builder requestBuilder = new Request.Builder()
                .url(urlString_web)
                .post(formBuilder.build());
        Request request = requestBuilder.build();
        Call call = MyOKHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is stored as-is on the callback thread and is read only when the
                // payment Intent is built.
                yueduBook = response.body().string();
            }
        });
    }

    /**
     * Reads the clicked tile's stored fields back from its TextViews, blocks unpaid books, and
     * otherwise fetches the book data and opens HuibenPlayNewActivity.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//在本例中arg2=arg3
            // These views were filled by HuibenGridAdapter.getView with the raw bookID, bookName,
            // filePath and buy_flg of the record at that position.
            TextView tv1 = (TextView) view.findViewById(R.id.bookID);
            TextView tv3 = (TextView) view.findViewById(R.id.bookName);
            TextView tv4 = (TextView) view.findViewById(R.id.filePath);
            TextView tv5 = (TextView) view.findViewById(R.id.buy_flg);
            strbookID = tv1.getText().toString();
            strbookName = tv3.getText().toString();
            strfilePath = tv4.getText().toString();
            strBuyFlg = tv5.getText().toString();
            // filePath has the form path|pay state; for "a|1" the pay state is "1".
            String[] file_array = strfilePath.split("\\|");
            String file_path = file_array[0];
            String pay_state = file_array[1];
            //购买判断
            if (pay_state.equals("1") && strBuyFlg.equals("0")){//需付费且未购买
                // Blocked only when the pay state is "1" and buy_flg is "0"; any other combination
                // goes on to load the book.
                Toast.makeText(HuibenListActivity.this, "亲，请购买后再欣赏！", Toast.LENGTH_SHORT).show();//content为弹窗信息
            } else {//免费或已购买
                // 向服务器请求，获取绘本数据
                String urlString_web = HttpUtil.getHttp() + "book/HuibenSel";
                // Sends the clicked bookID to "book/HuibenSel"; a failure posts a network-error
                // toast through the Handler.
                OkHttpClient MyOKHttpClient = new OkHttpClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                //要传递的参数对
                formBuilder.add("bookID", strbookID);
                Request.Builder requestBuilder = new Request.Builder()
                        .url(urlString_web)
                        .post(formBuilder.build());
                Request request = requestBuilder.build();
                Call call = MyOKHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(HuibenListActivity.this, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The reply is passed untouched as the "data" extra, together with the
                        // fields saved at click time.
                        huiben_data = response.body().string();
                        Intent intent = new Intent(HuibenListActivity.this, HuibenPlayNewActivity.class);
                        // str_phone is the value last read from preferences in setSelect, not the
                        // Intent fallback held in strphone.
                        intent.putExtra("phone",str_phone);
                        intent.putExtra("bookID",strbookID);
                        intent.putExtra("bookName",strbookName);
                        intent.putExtra("filePath",strfilePath);
                        intent.putExtra("data",huiben_data);
                        startActivity(intent);
                    }
                });
            }
        }
    }
}
