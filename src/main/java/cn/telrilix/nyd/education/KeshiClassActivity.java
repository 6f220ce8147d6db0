/*
 * Shows one book's lessons in up to ten grouped lists and handles taps, purchase, help, back and
 * WeChat sharing. onCreate runs initView, which copies the launching Intent's extras into fields
 * and starts the yueduBook request. It then runs setSelect(0), which sorts the lesson JSON by
 * keshi_type into SimpleAdapter lists, and finally initEvent. Header buttons reach setSelect
 * through onClick. Row taps go to ItemClickListener, which opens a lesson page chosen by
 * class_type and study_version, or offers a purchase. OkHttp replies arrive off the main thread
 * and come back to it through handler, runnableUi or runOnUiThread.
 */
package cn.telrilix.nyd.education;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AlertDialog;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.common.ShareWeixinUtil;
import cn.telrilix.nyd.common.Util;
import cn.telrilix.nyd.common.WXUtil;
import cn.telrilix.nyd.entity.Keshi_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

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
 * The activity is its own View.OnClickListener, so the four header buttons share one onClick.
 * Lesson rows use separate ItemClickListener instances, one for each list that has lessons.
 */
public class KeshiClassActivity extends Activity implements View.OnClickListener {
    private TextView grade, text_version, study_version, new_money, class_type, text_title;
    private Button help_btn, button_backward;
    /**
     * keshi_list_N, dy_N and line_N form ten parallel groups. For N from 1 to 9, list N shows
     * lessons whose keshi_type is N, and list 10 takes every other type. dy_N is the group's unit
     * header, and line_N is the container that is made visible once the group gets a lesson.
     */
    private ListView keshi_list_1, keshi_list_2, keshi_list_3, keshi_list_4, keshi_list_5,
             keshi_list_6, keshi_list_7, keshi_list_8, keshi_list_9, keshi_list_10;
    private TextView dy_1, dy_2, dy_3, dy_4, dy_5 ,dy_6, dy_7, dy_8, dy_9, dy_10;
    private LinearLayout line_1, line_2, line_3, line_4, line_5, line_6, line_7, line_8, line_9, line_10;
    /**
     * These are raw string codes copied from the launching Intent in initView. They are sent in
     * requests, compared in ItemClickListener to pick the next page, and forwarded to the payment
     * page. recharge holds the last purchase-check reply and yueduBook the reply of getYueduBook;
     * both are written on OkHttp threads.
     */
    private String strbookID, strbookName, recharge, yueduBook, str_study_version, strClass_type, str_grade, str_text_version;
    private String str_old_money, str_new_money, str_coverUrl, str_phone;
    private String str_ssdian_flg , str_jinjian_flg, str_landu_flg,  str_xiti_flg;
    /**
     * Each adapter is created only when its list has at least one lesson, so the adapter of an
     * empty group stays null.
     */
    private SimpleAdapter simpleAdapter_1, simpleAdapter_2, simpleAdapter_3, simpleAdapter_4, simpleAdapter_5, simpleAdapter_6;
    private SimpleAdapter simpleAdapter_7, simpleAdapter_8, simpleAdapter_9, simpleAdapter_10;
    /**
     * jj_flg_1 is set by a reply in ItemClickListener. It starts as "0" and is reset to "0" on each tap.
     */
    private String xianjinquan, jj_flg_1="0";
    /**
     * Only the login flag is read from this application object, once, in initView.
     */
    private MyApplication app;
    /**
     * This is copied once in initView and never re-read, so a login made on another page is seen
     * only by a new instance of this activity.
     */
    private String loginFlag;
    private Button buy_btn;
    /**
     * This cache is read only through getBitmapFromMemoryCache.
     */
    private LruCache<String, BitmapDrawable> mMemoryCache;
    private ImageView fx_img;
    private RelativeLayout textClass;
    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    private List<Keshi_info> ldList = new ArrayList<Keshi_info>();  //蓝图
    private List<Keshi_info> jjList = new ArrayList<Keshi_info>();
    private List<Keshi_info> zsdList = new ArrayList<Keshi_info>();
    private List<Keshi_info> xtList = new ArrayList<Keshi_info>();
    /**
     * Holds every lesson map from every group, in the order the server listed them. setSelect(0)
     * appends to it, and the music page receives it whole as the "list" extra. Each map here is
     * the same object that is held by its group's list.
     */
    List<Map<String, Object>> ksList = new ArrayList<Map<String, Object>>();


    //微信分享
    private IWXAPI api;
    /**
     * Side length in pixels of the square thumbnail that fenxianImg scales its image to. With 150
     * the thumbnail is 150 by 150, whatever the source size.
     */
    private static final int THUMB_SIZE = 150;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keshiclass);
        ExitApplication.getInstance().addActivity(this);

        // The order matters. setSelect(0) fills the views found by initView and reads the fields
        // it sets, and initEvent attaches listeners last. A JSONException from initView skips both
        // later calls, leaving the lists empty and the buttons without listeners.
        try {
            initView();
            setSelect(0);
            initEvent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds every view, copies the Intent extras into fields and shows the book header. It then
     * starts the yueduBook request, registers the WeChat API and creates the handler. setSelect(0)
     * depends on all of these fields being set first.
     */
    public void initView() throws JSONException {
        grade = findViewById(R.id.grade);
        text_version = findViewById(R.id.text_version);
        study_version = findViewById(R.id.study_version);
        new_money = findViewById(R.id.new_money);
        class_type = findViewById(R.id.class_type);
        text_title = findViewById(R.id.text_title);
        fx_img = findViewById(R.id.fx_img);
        dy_1 = findViewById(R.id.dy_1);
        dy_2 = findViewById(R.id.dy_2);
        dy_3 = findViewById(R.id.dy_3);
        dy_4 = findViewById(R.id.dy_4);
        dy_5 = findViewById(R.id.dy_5);
        dy_6 = findViewById(R.id.dy_6);
        dy_7 = findViewById(R.id.dy_7);
        dy_8 = findViewById(R.id.dy_8);
        dy_9 = findViewById(R.id.dy_9);
        dy_10 = findViewById(R.id.dy_10);
        line_1 = findViewById(R.id.line_1);
        line_2 = findViewById(R.id.line_2);
        line_3 = findViewById(R.id.line_3);
        line_4 = findViewById(R.id.line_4);
        line_5 = findViewById(R.id.line_5);
        line_6 = findViewById(R.id.line_6);
        line_7 = findViewById(R.id.line_7);
        line_8 = findViewById(R.id.line_8);
        line_9 = findViewById(R.id.line_9);
        line_10 = findViewById(R.id.line_10);
        keshi_list_1 = findViewById(R.id.keshi_list_1);
        keshi_list_2 = findViewById(R.id.keshi_list_2);
        keshi_list_3 = findViewById(R.id.keshi_list_3);
        keshi_list_4 = findViewById(R.id.keshi_list_4);
        keshi_list_5 = findViewById(R.id.keshi_list_5);
        keshi_list_6 = findViewById(R.id.keshi_list_6);
        keshi_list_7 = findViewById(R.id.keshi_list_7);
        keshi_list_8 = findViewById(R.id.keshi_list_8);
        keshi_list_9 = findViewById(R.id.keshi_list_9);
        keshi_list_10 = findViewById(R.id.keshi_list_10);

        help_btn = findViewById(R.id.help_btn);
        button_backward = findViewById(R.id.button_backward);
        buy_btn = findViewById(R.id.buy_btn);

//获取页面传值，赋值到页面

        Intent intent = getIntent();
        // Any extra may be absent, in which case getStringExtra gives null. A missing new_money
        // would then show as "￥null", because string concatenation prints a null reference as that
        // text.
        strClass_type = intent.getStringExtra("class_type");
        strbookID = intent.getStringExtra("bookID");
        strbookName = intent.getStringExtra("bookName");
        str_grade = intent.getStringExtra("grade");
        str_text_version = intent.getStringExtra("text_version");
        str_study_version = intent.getStringExtra("study_version");
        str_coverUrl = intent.getStringExtra("cover_url");
        str_new_money = intent.getStringExtra("new_money");
        new_money.setText("￥" + str_new_money);
        str_old_money = intent.getStringExtra("old_money");
        xianjinquan = intent.getStringExtra("xianjinquan");
        // The header shows CommonUtil's rendering of each code. The raw codes stay in the fields
        // for requests and page routing.
        grade.setText(CommonUtil.grade(str_grade));
        text_version.setText(CommonUtil.textVersion(str_text_version));
        study_version.setText(CommonUtil.studyVersion(str_study_version));
        class_type.setText(CommonUtil.classType(strClass_type));

        //检验是否登录
        app = (MyApplication)getApplication();
        loginFlag = app.getLoginFlag();
        // The default "" means str_phone is never null, so the equals calls on it in the login
        // checks cannot throw. An empty value means no phone was saved under "info".
        SharedPreferences spf_Log = getSharedPreferences("info", MODE_PRIVATE);
        str_phone = spf_Log.getString("phone", "");

        // This request is fired early. Both purchase flows forward whatever yueduBook holds at
        // that moment, which is null until this reply arrives.
        getYueduBook();

        //微信分享
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // The same app id is given to createWXAPI and to registerApp. Every share path sends
        // through this api instance, so it must exist before onClick can reach case 3.
        api.registerApp("YOUR_WECHAT_APP_ID");

        // Created here, in onCreate on the main thread, so the Handler is bound to the main looper
        // and runnableUi posted to it runs on the UI thread.
        handler = new Handler();

    }

    /**
     * Only the four header buttons are wired here. Lesson rows get their ItemClickListener inside
     * setSelect(0), which has already run by the time this is called.
     */
    public void initEvent() {
        //监听事件
        buy_btn.setOnClickListener(this);
        fx_img.setOnClickListener(this);
        button_backward.setOnClickListener(this);
        help_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button maps to a setSelect code: back 4, share 3, buy 1, help 2. Code 0 is never
        // produced here; it comes only from onCreate, to build the lists.
        switch (v.getId()) {
            case R.id.button_backward: //点返回事件
                setSelect(4);
                break;

            case R.id.fx_img: //分享事件

                setSelect(3);
                break;

            case R.id.buy_btn: //点购买按钮事件
                setSelect(1);
                break;

            case R.id.help_btn: //点帮助按钮事件
                setSelect(2);

                break;

            default:
                break;
        }
    }

    /*
     * 根据选择执行对应的事件
     */
    private void setSelect(int i) {

        // A fresh client and form builder are made on every call. Only case 1 sends a request with
        // them; the other cases ignore them.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        FormBody body;
        Request request;

        switch (i) {
            case 0://打开页面

                // The lesson list arrives as JSON text in the "data" extra from the launching
                // page. Nothing is drawn unless the reply's "code" is the string "0"; any other
                // code leaves every group untouched.
                String data = getIntent().getStringExtra("data");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        JSONArray data_all = jsonObject.getJSONArray("data");
                        // The fourteen arrays are sized to the whole reply and shared by all ten
                        // branches, and each branch writes at its own counter. Example: with types
                        // 1 then 2, the first item writes slot 0 via k, then the second writes
                        // slot 0 again via m. Values reach the lists only through the map built in
                        // the same iteration, which copies them right after the slot is written.
                        String[] arr_keshiID =new String[ data_all.length()];
                        String[] arr_keshiName = new String[data_all.length()];
                        String[] arr_danyuan = new String[data_all.length()];
                        String[] arr_photo_url = new String[data_all.length()];
                        String[] arr_photo_flg = new String[data_all.length()];
                        String[] arr_landu_flg = new String[data_all.length()];
                        String[] arr_landu_url = new String[data_all.length()];
                        String[] arr_jinjian_url = new String[data_all.length()];
                        String[] arr_jinjian_flg = new String[data_all.length()];
                        String[] arr_zsd_flg = new String[data_all.length()];
                        String[] arr_lx_flg = new String[data_all.length()];
                        String[] arr_lockType = new String[data_all.length()];
                        String[] arr_lockFlag = new String[data_all.length()];
                        String[] arr_buy_flg = new String[data_all.length()];

                        // One list per group. For N from 1 to 9, ksList_N receives lessons of
                        // keshi_type N, and ksList_10 receives every other type.
                        List<Map<String, Object>> ksList_1 = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> ksList_2 = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> ksList_3 = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> ksList_4 = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> ksList_5 = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> ksList_6 = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> ksList_7 = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> ksList_8 = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> ksList_9 = new ArrayList<Map<String, Object>>();
                        List<Map<String, Object>> ksList_10 = new ArrayList<Map<String, Object>>();

                        // One write position per group, in the order k, m, n, p, q, x, y, z, t, h
                        // for groups 1 to 10. Example: types 1, 2, 1 in that order leave k at 2
                        // and m at 1, and the third item was written at slot 1 by k.
                        int k =0, m=0, n=0, p=0, q=0, x=0, y=0, z=0, t=0,h=0;
                        for (int i1=0; i1<data_all.length(); i1++) {
                            JSONObject jsonObject_install = data_all.getJSONObject(i1);
                            // keshi_type is compared as a string, so a value such as "01" falls
                            // through to group 10. A missing key in any item throws JSONException;
                            // this aborts the loop before any adapter is set.
                            String keshi_type = jsonObject_install.getString("keshi_type");
                            if (keshi_type.equals("1")) {
                                // The group is shown as soon as it receives a lesson, even if a
                                // later item throws and its adapter is never set.
                                line_1.setVisibility(View.VISIBLE);
                                arr_keshiID[k] = jsonObject_install.getString("keshiNo");  //课时编号
                                arr_keshiName[k] = jsonObject_install.getString("keshi_name"); //课时名称
                                arr_danyuan[k] = jsonObject_install.getString("danyuan"); // 所属单元
                                arr_photo_url[k] = jsonObject_install.getString("photo_url"); //原图
                                arr_photo_flg[k] = jsonObject_install.getString("photo_flg"); //原图标识
                                arr_landu_url[k] = jsonObject_install.getString("landu_url"); //蓝图
                                arr_landu_flg[k] = jsonObject_install.getString("landu_flg"); //蓝图标识
                                arr_jinjian_url[k] = jsonObject_install.getString("jinjian_url"); //精讲
                                arr_jinjian_flg[k] = jsonObject_install.getString("jinjian_flg"); //精讲标识
                                arr_zsd_flg[k] = jsonObject_install.getString("zsd_flg"); //知识点
                                arr_lx_flg[k] = jsonObject_install.getString("lx_flg"); //练习
                                arr_lockType[k] = jsonObject_install.getString("lock_type"); //0:免费 1:付费
                                arr_buy_flg[k] = jsonObject_install.getString("buy_flg");

                                //解锁图片的获取
                                Map<String, Object> map = new HashMap<String, Object>();
                                // Lock rule: buy_flg "0" gives the arrow image and lockNo "0".
                                // Otherwise lock_type decides: "0" gives the arrow and "0", and
                                // any other value gives the suo image and "1". Example: buy_flg
                                // "1" with lock_type "1" yields suo and "1", while buy_flg "0"
                                // with lock_type "1" still yields the arrow and "0".
                                if(arr_buy_flg[k].equals("0")){
                                    map.put("id", R.drawable.arrow);
                                    arr_lockFlag[k] = "0";
                                }else{
                                    if(arr_lockType[k].equals("0")){
                                        map.put("id", R.drawable.arrow);
                                        arr_lockFlag[k] = "0";
                                    }else{
                                        map.put("id",R.drawable.suo);
                                        arr_lockFlag[k] = "1";
                                    }
                                }
                                map.put("keshiNo", arr_keshiID[k]);//课时编号
                                map.put("keshi_name", arr_keshiName[k]); //课时名称
                                map.put("danyuan", arr_danyuan[k]);  //所属单元
                                map.put("photo_url", arr_photo_url[k]); //原图
                                map.put("photo_flg", arr_photo_flg[k]); //原图标识
                                map.put("landu_url", arr_landu_url[k]); //蓝图
                                map.put("landu_flg", arr_landu_flg[k]); //蓝图标识
                                map.put("jinjian_url", arr_jinjian_url[k]); //精讲
                                map.put("jinjian_flg", arr_jinjian_flg[k]); //精讲标识
                                map.put("zsd_flg", arr_zsd_flg[k]); //知识点
                                map.put("lx_flg", arr_lx_flg[k]); //练习

                                // lockNo is bound to a TextView in the row. ItemClickListener
                                // reads that text back to choose between opening the lesson and
                                // offering the purchase.
                                map.put("lockNo", arr_lockFlag[k]);

                                ksList_1.add(map);
                                // The same map object goes into both the group list and ksList.
                                ksList.add(map);
                                k++;

                            }else if(keshi_type.equals("2")) {
                                // Group 2 uses the same extraction and lock rule as group 1,
                                // writing at m and feeding ksList_2.
                                line_2.setVisibility(View.VISIBLE);
                                arr_keshiID[m] = jsonObject_install.getString("keshiNo");  //课时编号
                                arr_keshiName[m] = jsonObject_install.getString("keshi_name"); //课时名称
                                arr_danyuan[m] = jsonObject_install.getString("danyuan"); // 所属单元
                                arr_photo_url[m] = jsonObject_install.getString("photo_url"); //原图
                                arr_photo_flg[m] = jsonObject_install.getString("photo_flg"); //原图标识
                                arr_landu_url[m] = jsonObject_install.getString("landu_url"); //蓝图
                                arr_landu_flg[m] = jsonObject_install.getString("landu_flg"); //蓝图标识
                                arr_jinjian_url[m] = jsonObject_install.getString("jinjian_url"); //精讲
                                arr_jinjian_flg[m] = jsonObject_install.getString("jinjian_flg"); //精讲标识
                                arr_zsd_flg[m] = jsonObject_install.getString("zsd_flg"); //知识点
                                arr_lx_flg[m] = jsonObject_install.getString("lx_flg"); //练习
                                arr_lockType[m] = jsonObject_install.getString("lock_type"); //0:免费 1:付费
                                arr_buy_flg[m] = jsonObject_install.getString("buy_flg");

                                //解锁图片的获取
                                Map<String, Object> map = new HashMap<String, Object>();
                                if(arr_buy_flg[m].equals("0")){
                                    map.put("id", R.drawable.arrow);
                                    arr_lockFlag[m] = "0";
                                }else{
                                    if(arr_lockType[m].equals("0")){
                                        map.put("id", R.drawable.arrow);
                                        arr_lockFlag[m] = "0";
                                    }else{
                                        map.put("id",R.drawable.suo);
                                        arr_lockFlag[m] = "1";
                                    }
                                }
                                map.put("keshiNo", arr_keshiID[m]);//课时编号
                                map.put("keshi_name", arr_keshiName[m]); //课时名称
                                map.put("danyuan", arr_danyuan[m]);  //所属单元
                                map.put("photo_url", arr_photo_url[m]); //原图
                                map.put("photo_flg", arr_photo_flg[m]); //原图标识
                                map.put("landu_url", arr_landu_url[m]); //蓝图
                                map.put("landu_flg", arr_landu_flg[m]); //蓝图标识
                                map.put("jinjian_url", arr_jinjian_url[m]); //精讲
                                map.put("jinjian_flg", arr_jinjian_flg[m]); //精讲标识
                                map.put("zsd_flg", arr_zsd_flg[m]); //知识点
                                map.put("lx_flg", arr_lx_flg[m]); //练习

                                map.put("lockNo", arr_lockFlag[m]);
                                ksList_2.add(map);
                                ksList.add(map);
                                m++;
                            }else if(keshi_type.equals("3")){
                                // Group 3 works the same way, writing at n and feeding ksList_3.
                                line_3.setVisibility(View.VISIBLE);
                                arr_keshiID[n] = jsonObject_install.getString("keshiNo");  //课时编号
                                arr_keshiName[n] = jsonObject_install.getString("keshi_name"); //课时名称
                                arr_danyuan[n] = jsonObject_install.getString("danyuan"); // 所属单元
                                arr_photo_url[n] = jsonObject_install.getString("photo_url"); //原图
                                arr_photo_flg[n] = jsonObject_install.getString("photo_flg"); //原图标识
                                arr_landu_url[n] = jsonObject_install.getString("landu_url"); //蓝图
                                arr_landu_flg[n] = jsonObject_install.getString("landu_flg"); //蓝图标识
                                arr_jinjian_url[n] = jsonObject_install.getString("jinjian_url"); //精讲
                                arr_jinjian_flg[n] = jsonObject_install.getString("jinjian_flg"); //精讲标识
                                arr_zsd_flg[n] = jsonObject_install.getString("zsd_flg"); //知识点
                                arr_lx_flg[n] = jsonObject_install.getString("lx_flg"); //练习
                                arr_lockType[n] = jsonObject_install.getString("lock_type"); //0:免费 1:付费
                                arr_buy_flg[n] = jsonObject_install.getString("buy_flg");

                                //解锁图片的获取
                                Map<String, Object> map = new HashMap<String, Object>();
                                if(arr_buy_flg[n].equals("0")){
                                    map.put("id", R.drawable.arrow);
                                    arr_lockFlag[n] = "0";
                                }else{
                                    if(arr_lockType[n].equals("0")){
                                        map.put("id", R.drawable.arrow);
                                        arr_lockFlag[n] = "0";
                                    }else{
                                        map.put("id",R.drawable.suo);
                                        arr_lockFlag[n] = "1";
                                    }
                                }
                                map.put("keshiNo", arr_keshiID[n]);//课时编号
                                map.put("keshi_name", arr_keshiName[n]); //课时名称
                                map.put("danyuan", arr_danyuan[n]);  //所属单元
                                map.put("photo_url", arr_photo_url[n]); //原图
                                map.put("photo_flg", arr_photo_flg[n]); //原图标识
                                map.put("landu_url", arr_landu_url[n]); //蓝图
                                map.put("landu_flg", arr_landu_flg[n]); //蓝图标识
                                map.put("jinjian_url", arr_jinjian_url[n]); //精讲
                                map.put("jinjian_flg", arr_jinjian_flg[n]); //精讲标识
                                map.put("zsd_flg", arr_zsd_flg[n]); //知识点
                                map.put("lx_flg", arr_lx_flg[n]); //练习

                                map.put("lockNo", arr_lockFlag[n]);
                                ksList_3.add(map);
                                ksList.add(map);
                                n++;
                            }else if(keshi_type.equals("4")){
                                // Group 4 works the same way, writing at p and feeding ksList_4.
                                line_4.setVisibility(View.VISIBLE);
                                arr_keshiID[p] = jsonObject_install.getString("keshiNo");  //课时编号
                                arr_keshiName[p] = jsonObject_install.getString("keshi_name"); //课时名称
                                arr_danyuan[p] = jsonObject_install.getString("danyuan"); // 所属单元
                                arr_photo_url[p] = jsonObject_install.getString("photo_url"); //原图
                                arr_photo_flg[p] = jsonObject_install.getString("photo_flg"); //原图标识
                                arr_landu_url[p] = jsonObject_install.getString("landu_url"); //蓝图
                                arr_landu_flg[p] = jsonObject_install.getString("landu_flg"); //蓝图标识
                                arr_jinjian_url[p] = jsonObject_install.getString("jinjian_url"); //精讲
                                arr_jinjian_flg[p] = jsonObject_install.getString("jinjian_flg"); //精讲标识
                                arr_zsd_flg[p] = jsonObject_install.getString("zsd_flg"); //知识点
                                arr_lx_flg[p] = jsonObject_install.getString("lx_flg"); //练习
                                arr_lockType[p] = jsonObject_install.getString("lock_type"); //0:免费 1:付费
                                arr_buy_flg[p] = jsonObject_install.getString("buy_flg");

                                //解锁图片的获取
                                Map<String, Object> map = new HashMap<String, Object>();
                                if(arr_buy_flg[p].equals("0")){
                                    map.put("id", R.drawable.arrow);
                                    arr_lockFlag[p] = "0";
                                }else{
                                    if(arr_lockType[p].equals("0")){
                                        map.put("id", R.drawable.arrow);
                                        arr_lockFlag[p] = "0";
                                    }else{
                                        map.put("id",R.drawable.suo);
                                        arr_lockFlag[p] = "1";
                                    }
                                }
                                map.put("keshiNo", arr_keshiID[p]);//课时编号
                                map.put("keshi_name", arr_keshiName[p]); //课时名称
                                map.put("danyuan", arr_danyuan[p]);  //所属单元
                                map.put("photo_url", arr_photo_url[p]); //原图
                                map.put("photo_flg", arr_photo_flg[p]); //原图标识
                                map.put("landu_url", arr_landu_url[p]); //蓝图
                                map.put("landu_flg", arr_landu_flg[p]); //蓝图标识
                                map.put("jinjian_url", arr_jinjian_url[p]); //精讲
                                map.put("jinjian_flg", arr_jinjian_flg[p]); //精讲标识
                                map.put("zsd_flg", arr_zsd_flg[p]); //知识点
                                map.put("lx_flg", arr_lx_flg[p]); //练习

                                map.put("lockNo", arr_lockFlag[p]);
                                ksList_4.add(map);
                                ksList.add(map);
                                p++;
                            }else if(keshi_type.equals("5")){
                                // Group 5 works the same way, writing at q and feeding ksList_5.
                                line_5.setVisibility(View.VISIBLE);
                                arr_keshiID[q] = jsonObject_install.getString("keshiNo");  //课时编号
                                arr_keshiName[q] = jsonObject_install.getString("keshi_name"); //课时名称
                                arr_danyuan[q] = jsonObject_install.getString("danyuan"); // 所属单元
                                arr_photo_url[q] = jsonObject_install.getString("photo_url"); //原图
                                arr_photo_flg[q] = jsonObject_install.getString("photo_flg"); //原图标识
                                arr_landu_url[q] = jsonObject_install.getString("landu_url"); //蓝图
                                arr_landu_flg[q] = jsonObject_install.getString("landu_flg"); //蓝图标识
                                arr_jinjian_url[q] = jsonObject_install.getString("jinjian_url"); //精讲
                                arr_jinjian_flg[q] = jsonObject_install.getString("jinjian_flg"); //精讲标识
                                arr_zsd_flg[q] = jsonObject_install.getString("zsd_flg"); //知识点
                                arr_lx_flg[q] = jsonObject_install.getString("lx_flg"); //练习
                                arr_lockType[q] = jsonObject_install.getString("lock_type"); //0:免费 1:付费
                                arr_buy_flg[q] = jsonObject_install.getString("buy_flg");

                                //解锁图片的获取
                                Map<String, Object> map = new HashMap<String, Object>();
                                if(arr_buy_flg[q].equals("0")){
                                    map.put("id", R.drawable.arrow);
                                    arr_lockFlag[q] = "0";
                                }else{
                                    if(arr_lockType[q].equals("0")){
                                        map.put("id", R.drawable.arrow);
                                        arr_lockFlag[q] = "0";
                                    }else{
                                        map.put("id",R.drawable.suo);
                                        arr_lockFlag[q] = "1";
                                    }
                                }
                                map.put("keshiNo", arr_keshiID[q]);//课时编号
                                map.put("keshi_name", arr_keshiName[q]); //课时名称
                                map.put("danyuan", arr_danyuan[q]);  //所属单元
                                map.put("photo_url", arr_photo_url[q]); //原图
                                map.put("photo_flg", arr_photo_flg[q]); //原图标识
                                map.put("landu_url", arr_landu_url[q]); //蓝图
                                map.put("landu_flg", arr_landu_flg[q]); //蓝图标识
                                map.put("jinjian_url", arr_jinjian_url[q]); //精讲
                                map.put("jinjian_flg", arr_jinjian_flg[q]); //精讲标识
                                map.put("zsd_flg", arr_zsd_flg[q]); //知识点
                                map.put("lx_flg", arr_lx_flg[q]); //练习

                                map.put("lockNo", arr_lockFlag[q]);
                                ksList_5.add(map);
                                ksList.add(map);
                                q++;
                            }else if(keshi_type.equals("6")){
                                // Group 6 works the same way, writing at x and feeding ksList_6.
                                line_6.setVisibility(View.VISIBLE);
                                arr_keshiID[x] = jsonObject_install.getString("keshiNo");  //课时编号
                                arr_keshiName[x] = jsonObject_install.getString("keshi_name"); //课时名称
                                arr_danyuan[x] = jsonObject_install.getString("danyuan"); // 所属单元
                                arr_photo_url[x] = jsonObject_install.getString("photo_url"); //原图
                                arr_photo_flg[x] = jsonObject_install.getString("photo_flg"); //原图标识
                                arr_landu_url[x] = jsonObject_install.getString("landu_url"); //蓝图
                                arr_landu_flg[x] = jsonObject_install.getString("landu_flg"); //蓝图标识
                                arr_jinjian_url[x] = jsonObject_install.getString("jinjian_url"); //精讲
                                arr_jinjian_flg[x] = jsonObject_install.getString("jinjian_flg"); //精讲标识
                                arr_zsd_flg[x] = jsonObject_install.getString("zsd_flg"); //知识点
                                arr_lx_flg[x] = jsonObject_install.getString("lx_flg"); //练习
                                arr_lockType[x] = jsonObject_install.getString("lock_type"); //0:免费 1:付费
                                arr_buy_flg[x] = jsonObject_install.getString("buy_flg");

                                //解锁图片的获取
                                Map<String, Object> map = new HashMap<String, Object>();
                                if(arr_buy_flg[x].equals("0")){
                                    map.put("id", R.drawable.arrow);
                                    arr_lockFlag[x] = "0";
                                }else{
                                    if(arr_lockType[x].equals("0")){
                                        map.put("id", R.drawable.arrow);
                                        arr_lockFlag[x] = "0";
                                    }else{
                                        map.put("id",R.drawable.suo);
                                        arr_lockFlag[x] = "1";
                                    }
                                }
                                map.put("keshiNo", arr_keshiID[x]);//课时编号
                                map.put("keshi_name", arr_keshiName[x]); //课时名称
                                map.put("danyuan", arr_danyuan[x]);  //所属单元
                                map.put("photo_url", arr_photo_url[x]); //原图
                                map.put("photo_flg", arr_photo_flg[x]); //原图标识
                                map.put("landu_url", arr_landu_url[x]); //蓝图
                                map.put("landu_flg", arr_landu_flg[x]); //蓝图标识
                                map.put("jinjian_url", arr_jinjian_url[x]); //精讲
                                map.put("jinjian_flg", arr_jinjian_flg[x]); //精讲标识
                                map.put("zsd_flg", arr_zsd_flg[x]); //知识点
                                map.put("lx_flg", arr_lx_flg[x]); //练习

                                map.put("lockNo", arr_lockFlag[x]);
                                ksList_6.add(map);
                                ksList.add(map);
                                x++;
                            }else if(keshi_type.equals("7")){
                                // Group 7 works the same way, writing at y and feeding ksList_7.
                                line_7.setVisibility(View.VISIBLE);
                                arr_keshiID[y] = jsonObject_install.getString("keshiNo");  //课时编号
                                arr_keshiName[y] = jsonObject_install.getString("keshi_name"); //课时名称
                                arr_danyuan[y] = jsonObject_install.getString("danyuan"); // 所属单元
                                arr_photo_url[y] = jsonObject_install.getString("photo_url"); //原图
                                arr_photo_flg[y] = jsonObject_install.getString("photo_flg"); //原图标识
                                arr_landu_url[y] = jsonObject_install.getString("landu_url"); //蓝图
                                arr_landu_flg[y] = jsonObject_install.getString("landu_flg"); //蓝图标识
                                arr_jinjian_url[y] = jsonObject_install.getString("jinjian_url"); //精讲
                                arr_jinjian_flg[y] = jsonObject_install.getString("jinjian_flg"); //精讲标识
                                arr_zsd_flg[y] = jsonObject_install.getString("zsd_flg"); //知识点
                                arr_lx_flg[y] = jsonObject_install.getString("lx_flg"); //练习
                                arr_lockType[y] = jsonObject_install.getString("lock_type"); //0:免费 1:付费
                                arr_buy_flg[y] = jsonObject_install.getString("buy_flg");

                                //解锁图片的获取
                                Map<String, Object> map = new HashMap<String, Object>();
                                if(arr_buy_flg[y].equals("0")){
                                    map.put("id", R.drawable.arrow);
                                    arr_lockFlag[y] = "0";
                                }else{
                                    if(arr_lockType[y].equals("0")){
                                        map.put("id", R.drawable.arrow);
                                        arr_lockFlag[y] = "0";
                                    }else{
                                        map.put("id",R.drawable.suo);
                                        arr_lockFlag[y] = "1";
                                    }
                                }
                                map.put("keshiNo", arr_keshiID[y]);//课时编号
                                map.put("keshi_name", arr_keshiName[y]); //课时名称
                                map.put("danyuan", arr_danyuan[y]);  //所属单元
                                map.put("photo_url", arr_photo_url[y]); //原图
                                map.put("photo_flg", arr_photo_flg[y]); //原图标识
                                map.put("landu_url", arr_landu_url[y]); //蓝图
                                map.put("landu_flg", arr_landu_flg[y]); //蓝图标识
                                map.put("jinjian_url", arr_jinjian_url[y]); //精讲
                                map.put("jinjian_flg", arr_jinjian_flg[y]); //精讲标识
                                map.put("zsd_flg", arr_zsd_flg[y]); //知识点
                                map.put("lx_flg", arr_lx_flg[y]); //练习

                                map.put("lockNo", arr_lockFlag[y]);
                                ksList_7.add(map);
                                ksList.add(map);
                                y++;
                            }else if(keshi_type.equals("8")) {
                                // Group 8 works the same way, writing at z and feeding ksList_8.
                                line_8.setVisibility(View.VISIBLE);
                                arr_keshiID[z] = jsonObject_install.getString("keshiNo");  //课时编号
                                arr_keshiName[z] = jsonObject_install.getString("keshi_name"); //课时名称
                                arr_danyuan[z] = jsonObject_install.getString("danyuan"); // 所属单元
                                arr_photo_url[z] = jsonObject_install.getString("photo_url"); //原图
                                arr_photo_flg[z] = jsonObject_install.getString("photo_flg"); //原图标识
                                arr_landu_url[z] = jsonObject_install.getString("landu_url"); //蓝图
                                arr_landu_flg[z] = jsonObject_install.getString("landu_flg"); //蓝图标识
                                arr_jinjian_url[z] = jsonObject_install.getString("jinjian_url"); //精讲
                                arr_jinjian_flg[z] = jsonObject_install.getString("jinjian_flg"); //精讲标识
                                arr_zsd_flg[z] = jsonObject_install.getString("zsd_flg"); //知识点
                                arr_lx_flg[z] = jsonObject_install.getString("lx_flg"); //练习
                                arr_lockType[z] = jsonObject_install.getString("lock_type"); //0:免费 1:付费
                                arr_buy_flg[z] = jsonObject_install.getString("buy_flg");

                                //解锁图片的获取
                                Map<String, Object> map = new HashMap<String, Object>();
                                if(arr_buy_flg[z].equals("0")){
                                    map.put("id", R.drawable.arrow);
                                    arr_lockFlag[z] = "0";
                                }else{
                                    if(arr_lockType[z].equals("0")){
                                        map.put("id", R.drawable.arrow);
                                        arr_lockFlag[z] = "0";
                                    }else{
                                        map.put("id",R.drawable.suo);
                                        arr_lockFlag[z] = "1";
                                    }
                                }
                                map.put("keshiNo", arr_keshiID[z]);//课时编号
                                map.put("keshi_name", arr_keshiName[z]);  //课时名称
                                map.put("danyuan", arr_danyuan[z]);   //所属单元
                                map.put("photo_url", arr_photo_url[z]);  //原图
                                map.put("photo_flg", arr_photo_flg[z]);  //原图标识
                                map.put("landu_url", arr_landu_url[z]);  //蓝图
                                map.put("landu_flg", arr_landu_flg[z]);  //蓝图标识
                                map.put("jinjian_url", arr_jinjian_url[z]);  //精讲
                                map.put("jinjian_flg", arr_jinjian_flg[z]);   //精讲标识
                                map.put("zsd_flg", arr_zsd_flg[z]);    //知识点
                                map.put("lx_flg", arr_lx_flg[z]); //练习

                                map.put("lockNo", arr_lockFlag[z]);
                                ksList_8.add(map);
                                ksList.add(map);
                                z++;

                        }else if(keshi_type.equals("9")) {
                                // Group 9 works the same way, writing at t and feeding ksList_9.
                                line_9.setVisibility(View.VISIBLE);
                                arr_keshiID[t] = jsonObject_install.getString("keshiNo");  //课时编号
                                arr_keshiName[t] = jsonObject_install.getString("keshi_name"); //课时名称
                                arr_danyuan[t] = jsonObject_install.getString("danyuan"); // 所属单元
                                arr_photo_url[t] = jsonObject_install.getString("photo_url"); //原图
                                arr_photo_flg[t] = jsonObject_install.getString("photo_flg"); //原图标识
                                arr_landu_url[t] = jsonObject_install.getString("landu_url"); //蓝图
                                arr_landu_flg[t] = jsonObject_install.getString("landu_flg"); //蓝图标识
                                arr_jinjian_url[t] = jsonObject_install.getString("jinjian_url"); //精讲
                                arr_jinjian_flg[t] = jsonObject_install.getString("jinjian_flg"); //精讲标识
                                arr_zsd_flg[t] = jsonObject_install.getString("zsd_flg"); //知识点
                                arr_lx_flg[t] = jsonObject_install.getString("lx_flg"); //练习
                                arr_lockType[t] = jsonObject_install.getString("lock_type"); //0:免费 1:付费
                                arr_buy_flg[t] = jsonObject_install.getString("buy_flg");

                                //解锁图片的获取
                                Map<String, Object> map = new HashMap<String, Object>();
                                if(arr_buy_flg[t].equals("0")){
                                    map.put("id", R.drawable.arrow);
                                    arr_lockFlag[t] = "0";
                                }else{
                                    if(arr_lockType[t].equals("0")){
                                        map.put("id", R.drawable.arrow);
                                        arr_lockFlag[t] = "0";
                                    }else{
                                        map.put("id",R.drawable.suo);
                                        arr_lockFlag[t] = "1";
                                    }
                                }
                                map.put("keshiNo", arr_keshiID[t]);//课时编号
                                map.put("keshi_name", arr_keshiName[t]);  //课时名称
                                map.put("danyuan", arr_danyuan[t]);   //所属单元
                                map.put("photo_url", arr_photo_url[t]);  //原图
                                map.put("photo_flg", arr_photo_flg[t]);  //原图标识
                                map.put("landu_url", arr_landu_url[t]);  //蓝图
                                map.put("landu_flg", arr_landu_flg[t]);  //蓝图标识
                                map.put("jinjian_url", arr_jinjian_url[t]);  //精讲
                                map.put("jinjian_flg", arr_jinjian_flg[t]);   //精讲标识
                                map.put("zsd_flg", arr_zsd_flg[t]);    //知识点
                                map.put("lx_flg", arr_lx_flg[t]); //练习

                                map.put("lockNo", arr_lockFlag[t]);
                                ksList_9.add(map);
                                ksList.add(map);
                                t++;

                            }else {
                                // Any keshi_type other than "1" to "9" lands here, including "10",
                                // "0" or an empty string, and feeds ksList_10 at h.
                                line_10.setVisibility(View.VISIBLE);
                                arr_keshiID[h] = jsonObject_install.getString("keshiNo");  //课时编号
                                arr_keshiName[h] = jsonObject_install.getString("keshi_name"); //课时名称
                                arr_danyuan[h] = jsonObject_install.getString("danyuan"); // 所属单元
                                arr_photo_url[h] = jsonObject_install.getString("photo_url"); //原图
                                arr_photo_flg[h] = jsonObject_install.getString("photo_flg"); //原图标识
                                arr_landu_url[h] = jsonObject_install.getString("landu_url"); //蓝图
                                arr_landu_flg[h] = jsonObject_install.getString("landu_flg"); //蓝图标识
                                arr_jinjian_url[h] = jsonObject_install.getString("jinjian_url"); //精讲
                                arr_jinjian_flg[h] = jsonObject_install.getString("jinjian_flg"); //精讲标识
                                arr_zsd_flg[h] = jsonObject_install.getString("zsd_flg"); //知识点
                                arr_lx_flg[h] = jsonObject_install.getString("lx_flg"); //练习
                                arr_lockType[h] = jsonObject_install.getString("lock_type"); //0:免费 1:付费
                                arr_buy_flg[h] = jsonObject_install.getString("buy_flg");

                                //解锁图片的获取
                                Map<String, Object> map = new HashMap<String, Object>();
                                if(arr_buy_flg[h].equals("0")){
                                    map.put("id", R.drawable.arrow);
                                    arr_lockFlag[h] = "0";
                                }else{
                                    if(arr_lockType[h].equals("0")){
                                        map.put("id", R.drawable.arrow);
                                        arr_lockFlag[h] = "0";
                                    }else{
                                        map.put("id",R.drawable.suo);
                                        arr_lockFlag[h] = "1";
                                    }
                                }
                                map.put("keshiNo", arr_keshiID[h]);//课时编号
                                map.put("keshi_name", arr_keshiName[h]);  //课时名称
                                map.put("danyuan", arr_danyuan[h]);   //所属单元
                                map.put("photo_url", arr_photo_url[h]);  //原图
                                map.put("photo_flg", arr_photo_flg[h]);  //原图标识
                                map.put("landu_url", arr_landu_url[h]);  //蓝图
                                map.put("landu_flg", arr_landu_flg[h]);  //蓝图标识
                                map.put("jinjian_url", arr_jinjian_url[h]);  //精讲
                                map.put("jinjian_flg", arr_jinjian_flg[h]);   //精讲标识
                                map.put("zsd_flg", arr_zsd_flg[h]);    //知识点
                                map.put("lx_flg", arr_lx_flg[h]); //练习

                                map.put("lockNo", arr_lockFlag[h]);
                                ksList_10.add(map);
                                ksList.add(map);
                                h++;
                            }
                        }

                        // Only non-empty groups are bound. An empty group keeps a null adapter and
                        // its dy_N text unchanged, and this code never hides line_N.
                        if (ksList_1.size()!=0) {
                            // The cast holds because every map was created as a HashMap. The
                            // header takes the danyuan of the group's first lesson, so a later
                            // lesson with a different danyuan does not change it.
                            HashMap<String, Object> fmap1 = (HashMap<String, Object>) ksList_1.get(0);   //强制转换
                            String danyuan = fmap1.get("danyuan").toString();
                            dy_1.setText(danyuan);

                            // The from and to arrays pair up by position. "id" goes to img_1 as a
                            // drawable resource id, which SimpleAdapter shows as an image, and
                            // each other key goes to the view with the matching id. A new key
                            // needs its view id at the same index, or every later pair shifts.
                            simpleAdapter_1 = new SimpleAdapter(KeshiClassActivity.this, ksList_1,
                                    R.layout.activity_keshiclass_item,
                                    new String[] {"id", "keshi_name", "keshiNo", "lockNo", "photo_url", "photo_flg", "landu_url",
                                    "landu_flg", "jinjian_url", "jinjian_flg", "zsd_flg", "lx_flg"},
                                    new int[]{R.id.img_1, R.id.keshi_name, R.id.keshiNo, R.id.lockNo, R.id.photo_url, R.id.photo_flg,
                                    R.id.landu_url, R.id.landu_flg, R.id.jinjian_url, R.id.jinjian_flg, R.id.zsd_flg,R.id.lx_flg});
                            keshi_list_1.setAdapter(simpleAdapter_1);
                            // A new listener is made per list. It keeps no state of its own and
                            // reads everything from the tapped row's views.
                            keshi_list_1.setOnItemClickListener(new ItemClickListener());
                            // Called after setAdapter because it measures rows through the
                            // adapter. Called earlier, getAdapter would return null and the method
                            // would return without resizing.
                            setListViewHeight(keshi_list_1);
                        }

                        // Group 2 is bound exactly like group 1, to keshi_list_2 and dy_2.
                        if (ksList_2.size()!=0) {

                            HashMap<String, Object> fmap2 = (HashMap<String, Object>) ksList_2.get(0);   //强制转换
                            String danyuan = fmap2.get("danyuan").toString();
                            dy_2.setText(danyuan);

                            simpleAdapter_2 = new SimpleAdapter(KeshiClassActivity.this, ksList_2,
                                    R.layout.activity_keshiclass_item,
                                    new String[] {"id", "keshi_name", "keshiNo", "lockNo", "photo_url", "photo_flg", "landu_url",
                                    "landu_flg", "jinjian_url", "jinjian_flg", "zsd_flg", "lx_flg"},
                                    new int[]{R.id.img_1, R.id.keshi_name, R.id.keshiNo,R.id.lockNo, R.id.photo_url, R.id.photo_flg,
                                    R.id.landu_url, R.id.landu_flg, R.id.jinjian_url, R.id.jinjian_flg, R.id.zsd_flg,R.id.lx_flg});
                            keshi_list_2.setAdapter(simpleAdapter_2);
                            keshi_list_2.setOnItemClickListener(new ItemClickListener());
                            setListViewHeight(keshi_list_2);
                        }

                        // Group 3 is bound the same way, to keshi_list_3 and dy_3.
                        if (ksList_3.size()!=0) {
                            HashMap<String, Object> fmap3 = (HashMap<String, Object>) ksList_3.get(0);   //强制转换
                            String danyuan = fmap3.get("danyuan").toString();
                            dy_3.setText(danyuan);
                            simpleAdapter_3 = new SimpleAdapter(KeshiClassActivity.this, ksList_3,
                                    R.layout.activity_keshiclass_item,
                                    new String[] {"id", "keshi_name", "keshiNo", "lockNo", "photo_url", "photo_flg", "landu_url",
                                    "landu_flg", "jinjian_url", "jinjian_flg", "zsd_flg", "lx_flg"},
                                    new int[]{R.id.img_1, R.id.keshi_name, R.id.keshiNo,R.id.lockNo, R.id.photo_url, R.id.photo_flg,
                                    R.id.landu_url, R.id.landu_flg, R.id.jinjian_url, R.id.jinjian_flg, R.id.zsd_flg,R.id.lx_flg});
                            keshi_list_3.setAdapter(simpleAdapter_3);
                            keshi_list_3.setOnItemClickListener(new ItemClickListener());
                            setListViewHeight(keshi_list_3);

                        }

                        // Group 4 is bound the same way, to keshi_list_4 and dy_4.
                        if (ksList_4.size()!=0) {
                            HashMap<String, Object> fmap4 = (HashMap<String, Object>) ksList_4.get(0);   //强制转换
                            String danyuan = fmap4.get("danyuan").toString();
                            dy_4.setText(danyuan);
                            simpleAdapter_4 = new SimpleAdapter(KeshiClassActivity.this, ksList_4,
                                    R.layout.activity_keshiclass_item,
                                    new String[] {"id", "keshi_name", "keshiNo", "lockNo", "photo_url", "photo_flg", "landu_url",
                                    "landu_flg", "jinjian_url", "jinjian_flg", "zsd_flg", "lx_flg"},
                                    new int[]{R.id.img_1, R.id.keshi_name, R.id.keshiNo,R.id.lockNo, R.id.photo_url, R.id.photo_flg,
                                    R.id.landu_url, R.id.landu_flg, R.id.jinjian_url, R.id.jinjian_flg, R.id.zsd_flg,R.id.lx_flg});
                            keshi_list_4.setAdapter(simpleAdapter_4);
                            keshi_list_4.setOnItemClickListener(new ItemClickListener());
                            setListViewHeight(keshi_list_4);
                        }

                        // Group 5 is bound the same way, to keshi_list_5 and dy_5.
                        if (ksList_5.size()!=0) {
                            HashMap<String, Object> fmap5 = (HashMap<String, Object>) ksList_5.get(0);   //强制转换
                            String danyuan = fmap5.get("danyuan").toString();
                            dy_5.setText(danyuan);
                            simpleAdapter_5 = new SimpleAdapter(KeshiClassActivity.this, ksList_5,
                                    R.layout.activity_keshiclass_item,
                                    new String[] {"id", "keshi_name", "keshiNo", "lockNo", "photo_url", "photo_flg", "landu_url",
                                    "landu_flg", "jinjian_url", "jinjian_flg", "zsd_flg", "lx_flg"},
                                    new int[]{R.id.img_1, R.id.keshi_name, R.id.keshiNo,R.id.lockNo, R.id.photo_url, R.id.photo_flg,
                                    R.id.landu_url, R.id.landu_flg, R.id.jinjian_url, R.id.jinjian_flg, R.id.zsd_flg,R.id.lx_flg});
                            keshi_list_5.setAdapter(simpleAdapter_5);
                            keshi_list_5.setOnItemClickListener(new ItemClickListener());
                            setListViewHeight(keshi_list_5);
                        }

                        // Group 6 is bound the same way, to keshi_list_6 and dy_6.
                        if (ksList_6.size()!=0) {
                            HashMap<String, Object> fmap6 = (HashMap<String, Object>) ksList_6.get(0);   //强制转换
                            String danyuan = fmap6.get("danyuan").toString();
                            dy_6.setText(danyuan);
                            simpleAdapter_6 = new SimpleAdapter(KeshiClassActivity.this, ksList_6,
                                    R.layout.activity_keshiclass_item,
                                    new String[] {"id", "keshi_name", "keshiNo", "lockNo", "photo_url", "photo_flg", "landu_url",
                                    "landu_flg", "jinjian_url", "jinjian_flg", "zsd_flg", "lx_flg"},
                                    new int[]{R.id.img_1, R.id.keshi_name, R.id.keshiNo,R.id.lockNo, R.id.photo_url, R.id.photo_flg,
                                    R.id.landu_url, R.id.landu_flg, R.id.jinjian_url, R.id.jinjian_flg, R.id.zsd_flg,R.id.lx_flg});
                            keshi_list_6.setAdapter(simpleAdapter_6);
                            keshi_list_6.setOnItemClickListener(new ItemClickListener());
                            setListViewHeight(keshi_list_6);
                        }

                        // Group 7 is bound the same way, to keshi_list_7 and dy_7.
                        if (ksList_7.size()!=0) {
                            HashMap<String, Object> fmap7 = (HashMap<String, Object>) ksList_7.get(0);   //强制转换
                            String danyuan = fmap7.get("danyuan").toString();
                            dy_7.setText(danyuan);
                            simpleAdapter_7 = new SimpleAdapter(KeshiClassActivity.this, ksList_7,
                                    R.layout.activity_keshiclass_item,
                                    new String[] {"id", "keshi_name", "keshiNo", "lockNo", "photo_url", "photo_flg", "landu_url",
                                    "landu_flg", "jinjian_url", "jinjian_flg", "zsd_flg", "lx_flg"},
                                    new int[]{R.id.img_1, R.id.keshi_name, R.id.keshiNo,R.id.lockNo, R.id.photo_url, R.id.photo_flg,
                                    R.id.landu_url, R.id.landu_flg, R.id.jinjian_url, R.id.jinjian_flg, R.id.zsd_flg,R.id.lx_flg});
                            keshi_list_7.setAdapter(simpleAdapter_7);
                            keshi_list_7.setOnItemClickListener(new ItemClickListener());
                            setListViewHeight(keshi_list_7);
                        }

                        // Group 8 is bound the same way, to keshi_list_8 and dy_8.
                        if (ksList_8.size()!=0) {
                            HashMap<String, Object> fmap8 = (HashMap<String, Object>) ksList_8.get(0);   //强制转换
                            String danyuan = fmap8.get("danyuan").toString();
                            dy_8.setText(danyuan);

                            simpleAdapter_8 = new SimpleAdapter(KeshiClassActivity.this, ksList_8,
                                    R.layout.activity_keshiclass_item,
                                    new String[] {"id", "keshi_name", "keshiNo", "lockNo", "photo_url", "photo_flg", "landu_url",
                                    "landu_flg", "jinjian_url", "jinjian_flg", "zsd_flg", "lx_flg"},
                                    new int[]{R.id.img_1, R.id.keshi_name, R.id.keshiNo,R.id.lockNo, R.id.photo_url, R.id.photo_flg,
                                    R.id.landu_url, R.id.landu_flg, R.id.jinjian_url, R.id.jinjian_flg, R.id.zsd_flg,R.id.lx_flg});
                            keshi_list_8.setAdapter(simpleAdapter_8);
                            keshi_list_8.setOnItemClickListener(new ItemClickListener());
                            setListViewHeight(keshi_list_8);
                        }


                        // Group 9 is bound the same way, to keshi_list_9 and dy_9.
                        if (ksList_9.size()!=0) {
                            HashMap<String, Object> fmap9 = (HashMap<String, Object>) ksList_9.get(0);   //强制转换
                            String danyuan = fmap9.get("danyuan").toString();
                            dy_9.setText(danyuan);

                            simpleAdapter_9 = new SimpleAdapter(KeshiClassActivity.this, ksList_9,
                                    R.layout.activity_keshiclass_item,
                                    new String[] {"id", "keshi_name", "keshiNo", "lockNo", "photo_url", "photo_flg", "landu_url",
                                    "landu_flg", "jinjian_url", "jinjian_flg", "zsd_flg", "lx_flg"},
                                    new int[]{R.id.img_1, R.id.keshi_name, R.id.keshiNo,R.id.lockNo, R.id.photo_url, R.id.photo_flg,
                                    R.id.landu_url, R.id.landu_flg, R.id.jinjian_url, R.id.jinjian_flg, R.id.zsd_flg,R.id.lx_flg});
                            keshi_list_9.setAdapter(simpleAdapter_9);
                            keshi_list_9.setOnItemClickListener(new ItemClickListener());
                            setListViewHeight(keshi_list_9);

                        }

                        // Group 10 collects every unmatched type and is bound the same way, to
                        // keshi_list_10 and dy_10.
                        if (ksList_10.size()!=0) {
                            HashMap<String, Object> fmap10 = (HashMap<String, Object>) ksList_10.get(0);   //强制转换
                            String danyuan = fmap10.get("danyuan").toString();
                            dy_10.setText(danyuan);

                            simpleAdapter_10 = new SimpleAdapter(KeshiClassActivity.this, ksList_10,
                                    R.layout.activity_keshiclass_item,
                                    new String[] {"id", "keshi_name", "keshiNo", "lockNo", "photo_url", "photo_flg", "landu_url",
                                    "landu_flg", "jinjian_url", "jinjian_flg", "zsd_flg", "lx_flg"},
                                    new int[]{R.id.img_1, R.id.keshi_name, R.id.keshiNo,R.id.lockNo, R.id.photo_url, R.id.photo_flg,
                                    R.id.landu_url, R.id.landu_flg, R.id.jinjian_url, R.id.jinjian_flg, R.id.zsd_flg,R.id.lx_flg});
                            keshi_list_10.setAdapter(simpleAdapter_10);
                            keshi_list_10.setOnItemClickListener(new ItemClickListener());
                            setListViewHeight(keshi_list_10);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;


            case 1://购买按钮事件

                // The flow proceeds when a phone is saved, or when loginFlag is anything but "1".
                // Example: phone "" with loginFlag "1" shows the login dialog, while phone "" with
                // loginFlag "0" goes on and posts an empty phone. loginFlag must be non-null here,
                // since equals is called on it.
                if ((!str_phone.equals("") && !str_phone.equals(null)) || !loginFlag.equals("1")) {  //判断用户是否登录

                    SharedPreferences spf_phone = getSharedPreferences("info", MODE_PRIVATE);
                    // The phone is read again from preferences rather than taken from str_phone,
                    // so a phone saved after initView is used in the request.
                    String phone = spf_phone.getString("phone", "");

                    // RechargeSel receives the phone, the book and buy_state "0". runnableUi reads
                    // code_1 from the reply to decide whether the book is already bought.
                    String url = HttpUtil.getHttp() + "account/RechargeSel";
                    Date nowTime = new Date();
                    SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
                    String date = time.format(nowTime);
                    builder.add("phone", phone);
                    builder.add("bookID", strbookID);
                    builder.add("buy_state", "0");
                    body = builder.build();
                    request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Runs on an OkHttp thread. body().string() reads the whole reply, and
                            // the body can be consumed only once. recharge is set before the post,
                            // so runnableUi parses this reply; a later tap's reply overwrites it.
                            recharge = response.body().string();
                            //判断充值表是否有该购买书籍的申请信息
                            new Thread() {
                                @Override
                                public void run() {
                                    // handler belongs to the main thread, so runnableUi, including
                                    // its Toast, runs on the UI thread.
                                    handler.post(runnableUi);
                                }
                            }.start();
                        }
                    });
                } else {
                    //未登录状态
                    AlertDialog.Builder builder_bb = new AlertDialog.Builder(KeshiClassActivity.this);//创建对话框
                    // The Login button only opens LoginActivity. This page keeps its copies of
                    // str_phone and loginFlag from initView, so a later tap here still tests the
                    // old values.
                    builder_bb.setIcon(R.drawable.xiaobiao);
                    builder_bb.setTitle("提示信息");  //设置对话框标题
                    builder_bb.setMessage("亲！您还未登录，请先登录后购买");
                    builder_bb.setPositiveButton("登录", new AlertDialog.OnClickListener() {//添加登录按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                            Intent intent = new Intent(KeshiClassActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder_bb.setNegativeButton("取消", new AlertDialog.OnClickListener() {//添加取消按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//响应事件
                            dialog.dismiss();
                        }

                    });
                    builder_bb.show();//在按键响应事件中显示此对话框
                }
                break;

            case 2://帮助按钮事件
                // Opens the help page without extras.
                startActivity(new Intent(KeshiClassActivity.this, HelpActivity.class));
                break;

            case 3: //分享微信朋友

                // Sharing is attempted only when the WeChat package is installed. Otherwise a
                // short Toast is shown and nothing is sent.
                if (isWeixinAvilible(KeshiClassActivity.this)) {

                    // 分享图片的地址取系统属性 "nyd.static"，默认后台的 media/
                    String share = System.getProperty("nyd.static", HttpUtil.getHttp() + "media/");
                    // Both image addresses are built from the same base, share, so changing
                    // nyd.static moves both at once.
                    ShareWeixinUtil.toShareWeb(api, KeshiClassActivity.this, "weChat", share + "photo/cover/poster/poster.png", "小学云课堂", "小学云课堂，学生好帮手！", share + "photo/cover/banner/banner_1.png");

                } else {

                    Toast.makeText(KeshiClassActivity.this, "对不起，您没有安装微信，请安装后再试！", Toast.LENGTH_SHORT).show();
                }
                break;


            case 4://退出页面，返回上一级
                // Ends only this activity; whatever page is beneath it in the task is shown again.
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * Builds a request tag by appending the current time in milliseconds to req_type. Example:
     * "img" at 12345 ms gives "img12345", and null gives just "12345". Two calls with the same
     * type in the same millisecond produce equal tags.
     */
    private String buildTransaction(String req_type) {
        return (req_type == null) ? String.valueOf(System.currentTimeMillis()) : req_type + System.currentTimeMillis();
    }


    /**
     * Sends the bundled a16 drawable as an image message to a WeChat chat, with a square
     * THUMB_SIZE thumbnail. The source bitmap is recycled only after createScaledBitmap has read
     * it.
     */
    public void fenxianImg() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.a16);
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap thmbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();

        msg.thumbData = Util.bmpToByteArray(thmbBmp, true);//缩略图
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // WXSceneSession targets a single chat. getBitmapImage uses WXSceneTimeline when its
        // platform is "friends".
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Builds a webpage message whose link is cover_url and hands it to getBitmapImage, which loads
     * the same address as the thumbnail and sends once the image is ready. Argument order: the
     * third argument becomes the description and the fourth the title.
     */
    private void toShare(final String platofrm, String cover_url, String miaoshu2, String biaoti2) {

        final WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = cover_url;
        final WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = biaoti2;
        msg.description = miaoshu2;
        //显示图片缩略图
        getBitmapImage(cover_url,platofrm,msg);

    }



    /**
     * Returns whatever mMemoryCache holds for key; LruCache returns null when there is no entry.
     */
    public BitmapDrawable getBitmapFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * Sets the ListView's height to the sum of its rows' measured heights plus the dividers
     * between them, so every row shows without scrolling inside the list. Example: three rows of
     * 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
     */
    public static void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // getView with a null convertView builds a fresh row view for each position, so the cost
        // grows with the number of rows.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            // listAdapter.getView(i, null, listView)会返回指定位置listView转成view对象
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            if (listItem != null) {
                // measure(0, 0) passes MeasureSpec value 0, which is UNSPECIFIED, so each row
                // reports the height it wants rather than one limited by the list.
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With n rows there are n - 1 dividers. Math.max keeps the divider term at zero for an
        // empty list instead of subtracting one divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listView.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Posts class_type "4" to book/bookUnilSel and keeps the raw reply text in yueduBook. A
     * failure only prints its message and leaves yueduBook null. Both purchase flows forward
     * yueduBook as the "yueduData" extra without parsing it here.
     */
    public void getYueduBook(){

        String url = HttpUtil.getHttp() + "book/bookUnilSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        FormBody body;
        Request request;

        builder.add("class_type", "4");
        body = builder.build();
        request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();//将json数据转换为String类型
                // Assigned on an OkHttp thread; nothing in this activity parses it.
                yueduBook = data;
            }
        });
    }

    /**
     * The initializer runs at construction, before onCreate, so the Handler assigned in initView
     * is not undone by it.
     */
    private Handler handler = null;

    /**
     * Runs on the main thread after the RechargeSel reply. code_1 "0" means the book is already
     * bought, and only a Toast is shown. Any other value posts an empty form to account/ZfSel and
     * opens the payment page with that reply as "data". A reply without code_1, or text that is
     * not JSON, ends in the catch with nothing shown.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(recharge);
                String code_1 = jsonObject.getString("code_1");
                // getString coerces non-string values to text, so a numeric 0 in the reply also
                // compares equal to "0".
                if(code_1.equals("0")){
                    Toast.makeText(KeshiClassActivity.this, "亲，该本书已经购买，请不要重复购买！",Toast.LENGTH_SHORT).show();
                }else{
                    String newUrl = HttpUtil.getHttp()+"account/ZfSel";
                    OkHttpClient client_1 = new OkHttpClient();
                    FormBody.Builder builder_1 = new FormBody.Builder();
                    FormBody body_1;
                    Request request_1;
                    // The form is built with no fields, so ZfSel receives an empty POST body.
                    body_1 = builder_1.build();
                    request_1 = new Request.Builder()
                            .url(newUrl)
                            .post(body_1)
                            .build();
                    client_1.newCall(request_1).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A failed ZfSel request only prints the message; the user sees
                            // nothing, and the payment page does not open.
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String data = response.body().string();//将json数据转换为String类型
                            // Runs on an OkHttp thread and starts the payment page with the
                            // activity as context.
                            Intent intent = new Intent(KeshiClassActivity.this, ZhifuzhongxinActivity.class);   //跳转购买支付中心页面
                            intent.putExtra("bookID", strbookID);
                            intent.putExtra("bookName", strbookName);
                            intent.putExtra("old_money", str_old_money);
                            intent.putExtra("cover_url", str_coverUrl);
                            intent.putExtra("study_version", str_study_version);
                            intent.putExtra("class_type", strClass_type);
                            intent.putExtra("grade", CommonUtil.grade(str_grade));
                            intent.putExtra("text_version", CommonUtil.textVersion(str_text_version));
                            intent.putExtra("new_money", str_new_money);
                            // Both purchase flows send taocan_Type "0" together with the same book
                            // fields.
                            intent.putExtra("taocan_Type", "0");
                            intent.putExtra("xianjinquan", xianjinquan);
                            intent.putExtra("data", data);
                            intent.putExtra("yueduData", yueduBook);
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
     * 判断微信是否安装
     *
     * @param context
     * @return
     */
    public static boolean isWeixinAvilible(Context context) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            // Collects every installed package name, then checks for the WeChat package. A null
            // package list leaves pName empty, so the answer is false.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains("com.tencent.mm");

    }
    /**
     * Loads imgUrl as a 100 by 100 bitmap off the main thread. Then, on the main thread, it sets
     * the bitmap as msg's thumbnail, picks the scene from platofrm and sends msg through api.
     * "weChat" targets a chat and "friends" the timeline; any other value leaves req.scene unset.
     */
    @SuppressLint("StaticFieldLeak")
    public void getBitmapImage(String imgUrl,String platofrm,WXMediaMessage msg) {
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... arg0) {
                Bitmap bitmap = null;
                try {
                    // Glide is tied to the application, so this load follows the application's
                    // lifecycle rather than this page's. submit(...).get() blocks the background
                    // thread until the image or an error is ready. On either caught exception,
                    // bitmap stays null and that null is passed to onPostExecute.
                    bitmap = Glide.with(getApplication()).asBitmap().load(imgUrl).submit(100, 100).get();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return bitmap;
            }


            @Override
            protected void onPostExecute(Bitmap result) {
                // thumbData is filled before the request is built, so the sent message carries the
                // thumbnail.
                msg.thumbData = WXUtil.bmpToByteArray(result,true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The tag is "webpage" plus the current milliseconds.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                if ("weChat".equals(platofrm)) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if ("friends".equals(platofrm)) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }
                api.sendReq(req);
            }

        }.execute();

    }

    /**
     * Handles a tap on any lesson row by reading the row's bound TextViews. lockNo "0" opens the
     * lesson after a UseHistorySel request; any other value offers to buy the whole book.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // These are the texts SimpleAdapter bound from the lesson map, including the url and
            // flag values.
            TextView tv_name = view.findViewById(R.id.keshi_name);
            TextView tv_keshiNo = view.findViewById(R.id.keshiNo);
            TextView tv_lockNo = view.findViewById(R.id.lockNo);
            TextView tv_photo_url = view.findViewById(R.id.photo_url);
            TextView tv_photo_flg = view.findViewById(R.id.photo_flg);
            TextView tv_landu_url = view.findViewById(R.id.landu_url);
            TextView tv_landu_flg = view.findViewById(R.id.landu_flg);
            TextView tv_jinjian_url = view.findViewById(R.id.jinjian_url);
            TextView tv_jinjian_flg = view.findViewById(R.id.jinjian_flg);
            TextView tv_zsd_flg = view.findViewById(R.id.zsd_flg);
            TextView tv_lx_flg = view.findViewById(R.id.lx_flg);

            final HashMap<String, Object> fmap = (HashMap<String, Object>) parent.getItemAtPosition(position);   //强制转换
            String str_lockNo = tv_lockNo.getText().toString();
            final String str_KeshiNo = tv_keshiNo.getText().toString();
            final String str_zsd_flg = tv_zsd_flg.getText().toString();
            String  yuan_photo_flg = tv_photo_flg.getText().toString();
            final String  str_photo_url = tv_photo_url.getText().toString();
            final String  str_lx_flg = tv_lx_flg.getText().toString();

            // "0" is the unlocked value set in setSelect(0). Any other text, including "1", takes
            // the purchase branch.
            if(str_lockNo.equals("0")){
                // UseHistorySel receives the phone, lesson, book, selType "0" and scoreNum "0".
                // Its raw reply becomes the "data" extra of the list pages, and on the class_type
                // "2" detail path it is parsed for keshiType.
                String url_help = HttpUtil.getHttp()+"account/UseHistorySel";
                OkHttpClient client_help = new OkHttpClient();
                FormBody body_help;
                FormBody.Builder builder_help = new FormBody.Builder();
                Request request_help;
                builder_help.add("phone", str_phone);
                builder_help.add("keshiNo", str_KeshiNo);
                builder_help.add("bookID", strbookID);
                builder_help.add("selType", "0");
                builder_help.add("scoreNum", "0");
                body_help = builder_help.build();
                request_help = new Request.Builder()
                        .url(url_help)
                        .post(body_help)
                        .build();
                client_help.newCall(request_help).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Runs on an OkHttp thread. strClass_type picks the page: "1" and "3" go
                        // straight to list pages, "2" may go to the detail page, and "4", "6" and
                        // "7" also depend on str_study_version. Any other class_type opens
                        // nothing.
                        String data = response.body().string();//将json数据转换为String类型

                        if (strClass_type.equals("1")) {
                            Intent intent = new Intent(KeshiClassActivity.this, KeshiMuluActivity.class);
                            intent.putExtra("data", data);
                            intent.putExtra("bookID", strbookID);
                            intent.putExtra("keshiNo", tv_keshiNo.getText().toString());
                            intent.putExtra("keshi_name", tv_name.getText().toString());
                            intent.putExtra("photo_url", tv_photo_url.getText().toString()); //原图
                            intent.putExtra("photo_flg", tv_photo_flg.getText().toString()); //原图标识
                            intent.putExtra("landu_url", tv_landu_url.getText().toString());//蓝图
                            intent.putExtra("landu_flg", tv_landu_flg.getText().toString());   //蓝图标识
                            intent.putExtra("jinjian_url", tv_jinjian_url.getText().toString());  //精讲
                            intent.putExtra("jinjian_flg", tv_jinjian_flg.getText().toString());  //精讲标识
                            intent.putExtra("zsd_flg", tv_zsd_flg.getText().toString());     //知识点
                            intent.putExtra("lx_flg", tv_lx_flg.getText().toString());  // 练习

                            // book_type is "1" on every list-page path in this listener.
                            intent.putExtra("book_type", "1");
                            startActivity(intent);

                        } else if (strClass_type.equals("2")) {
                            // Only lessons with lx_flg "1" are checked for a direct detail page;
                            // all others open the list page.
                            if (str_lx_flg.equals("1")) {
                                //判断精讲是视频还是精讲

                                String jinjian_url_1 = tv_jinjian_url.getText().toString();

                                // split takes a regular expression, so the bar must be escaped; an
                                // unescaped "|" would split between every character. Example:
                                // "1|x|y" gives ["1", "x", "y"].
                                String[] arr_jinjian = jinjian_url_1.split("\\|");
                                // A first segment that is not an integer, or a value with fewer
                                // than three segments, opens the list page like any other count.
                                int jinjian_nCs;
                                try {
                                    jinjian_nCs = Integer.parseInt(arr_jinjian[0].toString().trim());
                                } catch (NumberFormatException e) {
                                    jinjian_nCs = 0;
                                }
                                // Example: "1|x|y" gives a count of 1 and three segments, so "y"
                                // opens KeshiLanduActivity. "2|x|y", "1|x" and "a|x|y" (count 0)
                                // all open KeshiMuluActivity.
                                if (jinjian_nCs == 1 && arr_jinjian.length > 2) {
                                    //精讲
                                    String jinjian = arr_jinjian[2].toString().trim();

                                    try {
                                        // The history reply is parsed only on this path. A
                                        // JSONException here means no page opens for the tap.
                                        JSONObject jsonObject1 = new JSONObject(data);

                                        String ks_code = jsonObject1.getString("code");
                                        // jj_flg_1 is a field, reset to "0" on each tap and set
                                        // from the reply only when code is "0". Only the first
                                        // element of the reply's data array is consulted.
                                        jj_flg_1 = "0";
                                        if (ks_code.equals("0")) {
                                            JSONArray jsonArray1 = jsonObject1.getJSONArray("data");
                                            JSONObject map1_1 = jsonArray1.getJSONObject(0);
                                            String classType_book = map1_1.getString("keshiType");
                                            // Example: a first data element with keshiType "5"
                                            // sends study_flg "1", while "3" sends "0", as does
                                            // any reply whose code is not "0". An empty data array
                                            // throws at getJSONObject(0), and no page opens.
                                            if (classType_book.equals("5")) {
                                                jj_flg_1 = "1";
                                            } else {
                                                jj_flg_1 = "0";
                                            }
                                        }
                                        Intent intent = new Intent(KeshiClassActivity.this, KeshiLanduActivity.class);    //跳转蓝图精讲页面
                                        intent.putExtra("bookID", strbookID);
                                        intent.putExtra("keshiNo", tv_keshiNo.getText().toString());
                                        // keshiType is "5" on this path whatever the reply said;
                                        // only study_flg carries the reply's value.
                                        intent.putExtra("keshiType", "5");
                                        intent.putExtra("study_flg", jj_flg_1);   //精讲标识  1：精讲   0：其他
                                        intent.putExtra("shipUrl", jinjian);
                                        startActivity(intent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    //其它
                                    Intent intent = new Intent(KeshiClassActivity.this, KeshiMuluActivity.class);
                                    intent.putExtra("data", data);
                                    intent.putExtra("bookID", strbookID);
                                    intent.putExtra("keshiNo", tv_keshiNo.getText().toString());
                                    intent.putExtra("keshi_name", tv_name.getText().toString());
                                    intent.putExtra("photo_url", tv_photo_url.getText().toString()); //原图
                                    intent.putExtra("photo_flg", tv_photo_flg.getText().toString()); //原图标识
                                    intent.putExtra("landu_url", tv_landu_url.getText().toString());//蓝图
                                    intent.putExtra("landu_flg", tv_landu_flg.getText().toString());   //蓝图标识
                                    intent.putExtra("jinjian_url", tv_jinjian_url.getText().toString());  //精讲
                                    intent.putExtra("jinjian_flg", tv_jinjian_flg.getText().toString());  //精讲标识
                                    intent.putExtra("zsd_flg", tv_zsd_flg.getText().toString());     //知识点
                                    intent.putExtra("lx_flg", tv_lx_flg.getText().toString());  // 练习

                                    intent.putExtra("book_type", "1");
                                    startActivity(intent);
                                }
                            } else {
                                // For lx_flg other than "1", the extras match the class_type "1"
                                // path.
                                Intent intent = new Intent(KeshiClassActivity.this, KeshiMuluActivity.class);
                                intent.putExtra("data", data);
                                intent.putExtra("bookID", strbookID);
                                intent.putExtra("keshiNo", tv_keshiNo.getText().toString());
                                intent.putExtra("keshi_name", tv_name.getText().toString());
                                intent.putExtra("photo_url", tv_photo_url.getText().toString()); //原图
                                intent.putExtra("photo_flg", tv_photo_flg.getText().toString()); //原图标识
                                intent.putExtra("landu_url", tv_landu_url.getText().toString());//蓝图
                                intent.putExtra("landu_flg", tv_landu_flg.getText().toString());   //蓝图标识
                                intent.putExtra("jinjian_url", tv_jinjian_url.getText().toString());  //精讲
                                intent.putExtra("jinjian_flg", tv_jinjian_flg.getText().toString());  //精讲标识
                                intent.putExtra("zsd_flg", tv_zsd_flg.getText().toString());     //知识点
                                intent.putExtra("lx_flg", tv_lx_flg.getText().toString());  // 练习

                                intent.putExtra("book_type", "1");
                                startActivity(intent);
                            }

                        } else if (strClass_type.equals("3")) {
                            // class_type "3" opens EnglishMuluActivity with the same extras as the
                            // list page.
                            Intent intent = new Intent(KeshiClassActivity.this, EnglishMuluActivity.class);
                            intent.putExtra("data", data);
                            intent.putExtra("bookID", strbookID);
                            intent.putExtra("keshiNo", tv_keshiNo.getText().toString());
                            intent.putExtra("keshi_name", tv_name.getText().toString());
                            intent.putExtra("photo_url", tv_photo_url.getText().toString()); //原图
                            intent.putExtra("photo_flg", tv_photo_flg.getText().toString()); //原图标识
                            intent.putExtra("landu_url", tv_landu_url.getText().toString());//蓝图
                            intent.putExtra("landu_flg", tv_landu_flg.getText().toString());   //蓝图标识
                            intent.putExtra("jinjian_url", tv_jinjian_url.getText().toString());  //精讲
                            intent.putExtra("jinjian_flg", tv_jinjian_flg.getText().toString());  //精讲标识
                            intent.putExtra("zsd_flg", tv_zsd_flg.getText().toString());     //知识点
                            intent.putExtra("lx_flg", tv_lx_flg.getText().toString());  // 练习
                            intent.putExtra("book_type", "1");
                            startActivity(intent);
                        } else if (strClass_type.equals("4")) {
                            // For class_type "4", each study_version test is separate but compares
                            // one string against a different value, so at most one branch runs.
                            // Versions other than 14, 20, 15 and 24 open nothing.
                            if (str_study_version.equals("14")) {
                                Intent intent = new Intent(KeshiClassActivity.this, KeshiLanduActivity.class);
                                String jinjian_url_1 = tv_jinjian_url.getText().toString();
                                String[] arr_jinjian = jinjian_url_1.split("\\|");
                                intent.putExtra("bookID", strbookID);
                                intent.putExtra("keshiNo", tv_keshiNo.getText().toString());
                                intent.putExtra("keshiType", "5");
                                intent.putExtra("study_flg", "1");
                                // Version 14 sends the second bar segment as shipUrl; "a|b|c"
                                // sends "b".
                                intent.putExtra("shipUrl", arr_jinjian[1]);
                                startActivity(intent);
                            }

                            if (str_study_version.equals("20")) {
                                Intent intent = new Intent(KeshiClassActivity.this, KeshiLanduActivity.class);
                                String jinjian_url_1 = tv_jinjian_url.getText().toString();
                                String[] arr_jinjian = jinjian_url_1.split("\\|");
                                intent.putExtra("bookID", strbookID);
                                intent.putExtra("keshiNo", tv_keshiNo.getText().toString());
                                intent.putExtra("keshiType", "5");
                                intent.putExtra("study_flg", "1");
                                // Version 20 sends the third segment instead; "a|b|c" sends "c".
                                intent.putExtra("shipUrl", arr_jinjian[2]);
                                startActivity(intent);

                            }

                            if (str_study_version.equals("15")) {
                                // zsd_flg "0" opens the reading page. Any other value shows a
                                // Toast, posted through runOnUiThread because this callback runs
                                // on an OkHttp thread.
                                if (str_zsd_flg.equals("0")) {
                                    //跳转点读
                                    Intent intent = new Intent(KeshiClassActivity.this, EnglishDianduActivity.class);
                                    intent.putExtra("bookID", strbookID);
                                    intent.putExtra("keshiNo", str_KeshiNo);
                                    // Version 15 sends only the first bar segment of photo_flg;
                                    // "2|5" sends "2". Version 24 below sends the whole text and
                                    // adds keshiType "4".
                                    String[] arr_photoFlg = yuan_photo_flg.split("\\|");    //截取原图标识
                                    String photo_url = str_photo_url;
                                    String photo_flg = arr_photoFlg[0].toString();
                                    intent.putExtra("photo_url", photo_url);
                                    intent.putExtra("photo_flg", photo_flg);
                                    startActivity(intent);
                                } else {
                                    //知识点无数据，回到主线程提示
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(KeshiClassActivity.this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }

                            // Version 24 uses the same zsd_flg rule as version 15.
                            if (str_study_version.equals("24")) {
                                //英语点读
                                if (str_zsd_flg.equals("0")) {
                                    //跳转点读
                                    Intent intent = new Intent(KeshiClassActivity.this, EnglishDianduActivity.class);
                                    intent.putExtra("bookID", strbookID);
                                    intent.putExtra("keshiNo", str_KeshiNo);
                                    intent.putExtra("keshiType", "4");
                                    intent.putExtra("photo_url", str_photo_url);
                                    intent.putExtra("photo_flg", yuan_photo_flg);
                                    startActivity(intent);
                                } else {
                                    //点读无数据，回到主线程提示
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(KeshiClassActivity.this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }

                        } else if (strClass_type.equals("6")) {
                            // Version 11 sends the whole jinjian_url as shipUrl without splitting,
                            // unlike the other KeshiLanduActivity paths.
                            if (str_study_version.equals("11")) {


                                Intent intent = new Intent(KeshiClassActivity.this, KeshiLanduActivity.class);
                                String jinjian_url_1 = tv_jinjian_url.getText().toString();
                                intent.putExtra("bookID", strbookID);
                                intent.putExtra("keshiNo", tv_keshiNo.getText().toString());
                                intent.putExtra("keshiType", "5");
                                intent.putExtra("study_flg", "1");
                                intent.putExtra("shipUrl", jinjian_url_1);
                                startActivity(intent);

                            }

                        } else if (strClass_type.equals("7")) {

                            // Version 11 opens the music page with the lesson title, jinjian_url
                            // as web_Url, and a folder under external storage named by keshiNo.
                            // Example: keshiNo "K01" gives the storage path followed by
                            // "/xuebaoEdu/K01".
                            if (str_study_version.equals("11")) {
                                //音乐面板
                                String web_Url = tv_jinjian_url.getText().toString();
                                Intent intent = new Intent(KeshiClassActivity.this, MusicNewActivity.class);

                                intent.putExtra("title", tv_name.getText().toString());
                                intent.putExtra("keshiNo", tv_keshiNo.getText().toString());
                                intent.putExtra("web_Url", web_Url);
                                intent.putExtra("load_path", android.os.Environment.getExternalStorageDirectory().getPath() + "/xuebaoEdu/" + tv_keshiNo.getText().toString());
                                Bundle bundle = new Bundle();
                                // ksList spans every group, so the music page receives all lessons
                                // of the book, not just the tapped group's.
                                bundle.putParcelableArrayList("list", (ArrayList) ksList);
                                intent.putExtras(bundle);
                                startActivity(intent);

                            }

                        }
                    }
                });
            }else{
                // Uses the same login rule as setSelect(1): continue when a phone is saved or
                // loginFlag is not "1". Here str_phone is the value read in initView.
                if ((!str_phone.equals("") && !str_phone.equals(null)) || !loginFlag.equals("1")) {  //判断用户是否登录
                    android.support.v7.app.AlertDialog.Builder buidler_1 = new android.support.v7.app.AlertDialog.Builder(KeshiClassActivity.this);//创建对话框
                    buidler_1.setIcon(R.drawable.xiaobiao);
                    buidler_1.setTitle("提示信息");  //设置对话框标题
                    // Confirming posts an empty form to account/ZfSel and opens the payment page.
                    // Unlike setSelect(1), no RechargeSel check for an earlier purchase is made
                    // first.
                    buidler_1.setMessage("您确定购买吗（整本教材）？");   //设置提示信息
                    buidler_1.setPositiveButton("确定", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//响应事件
                                    String newUrl = HttpUtil.getHttp()+"account/ZfSel";
                                    OkHttpClient client_1 = new OkHttpClient();
                                    FormBody.Builder builder_1 = new FormBody.Builder();
                                    FormBody body_1;
                                    Request request_1;
                                    body_1 = builder_1.build();
                                    request_1 = new Request.Builder()
                                            .url(newUrl)
                                            .post(body_1)
                                            .build();
                                    client_1.newCall(request_1).enqueue(new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            System.out.println(e.getMessage());
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            String data = response.body().string();//将json数据转换为String类型
                                            Intent intent = new Intent(KeshiClassActivity.this, ZhifuzhongxinActivity.class);   //跳转购买支付中心页面
                                            intent.putExtra("bookID", strbookID);
                                            intent.putExtra("bookName", strbookName);
                                            intent.putExtra("old_money", str_old_money);
                                            intent.putExtra("cover_url", str_coverUrl);
                                            intent.putExtra("study_version", str_study_version);
                                            // class_type is sent through CommonUtil.classType
                                            // here, while runnableUi sends the raw code.
                                            intent.putExtra("class_type", CommonUtil.classType(strClass_type));
                                            intent.putExtra("grade", CommonUtil.grade(str_grade));
                                            intent.putExtra("text_version", CommonUtil.textVersion(str_text_version));
                                            intent.putExtra("new_money", str_new_money);
                                            intent.putExtra("taocan_Type", "0");
                                            intent.putExtra("xianjinquan", xianjinquan);
                                            intent.putExtra("data", data);
                                            intent.putExtra("yueduData", yueduBook);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            }
                    );
                    buidler_1.setNegativeButton("取消", new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//响应事件
                                    dialog.dismiss();
                                }
                            }
                    );
                    buidler_1.show();
                }else{
                    // Not logged in: Login opens LoginActivity and Cancel closes the dialog. The
                    // row keeps lockNo "1" either way, since the lists are built only once, in
                    // onCreate.
                    AlertDialog.Builder buidler_1 = new AlertDialog.Builder(KeshiClassActivity.this);//创建对话框
                    buidler_1.setIcon(R.drawable.xiaobiao);
                    buidler_1.setTitle("提示信息");  //设置对话框标题
                    buidler_1.setMessage("亲！您还未登录，请先登录后购买");
                    buidler_1.setPositiveButton("登陆", new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(KeshiClassActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    buidler_1.setNegativeButton("取消", new AlertDialog.OnClickListener() {//添加取消按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//响应事件
                            dialog.dismiss();
                        }
                    });
                    buidler_1.show();
                }
            }
        }
    }

}
