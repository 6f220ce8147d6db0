/*
 * Shows one lesson, chosen by the keshiNo intent extra, behind five tabs and a back button.
 * Selecting the first tab posts keshiNo to the server through OkHttp. The callback stores the JSON
 * reply in str_wordList and posts runnableUi to the main-thread handler, which sorts the records
 * into character and word lists and fills or hides each section. Selecting the second tab
 * downloads the lesson picture on a worker thread and passes the bitmap back through handle; the
 * other tabs open KeshiLanduActivity or XitiActivity. initView must run before setSelect, because
 * it reads the extras and creates handler.
 */
package cn.telrilix.nyd.education;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Chiciyu_info;
import cn.telrilix.nyd.entity.Chiwords_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the five tabs and the back button, so onClick tells
 * them apart by view id.
 */
public class KeshiReadActivity extends Activity implements View.OnClickListener{
    private ScrollView scro_1;
    /**
     * runnableUi shows or hides lin_n and rel_n together, one pair per word section, numbered 1 to
     * 9 in the order the sections are built.
     */
    private LinearLayout lin_1,lin_2,lin_3,lin_4,lin_5,lin_6,lin_7,lin_8,lin_9,lin_10;
    private RelativeLayout rel_1,rel_2,rel_3,rel_4,rel_5,rel_6,rel_7,rel_8,rel_9;
    private FrameLayout frame_1;

    /**
     * In setSelect, the chosen tab gets colour f0c635 for its background and underline and white
     * text. Every other tab it styles gets a white background, with text and underline in 010101.
     */
    private RelativeLayout tab_1,tab_2,tab_3,tab_4,tab_5;
    private TextView tab_1_text,tab_2_text,tab_3_text,tab_4_text,tab_5_text;
    private View tab_1_line,tab_2_line,tab_3_line,tab_4_line,tab_5_line;

    /**
     * runnableUi gives each of these lists its own adapter, then setListViewHeight sets the list's
     * height to the total of its rows.
     */
    private ListView zuci_list,jinyici_list,fangyici_list,ciyujies_list,duoyinzi_list,bianxi_list,kuozhan_list;

    private Button button_backward;
    private ImageView keshi_img;

    /**
     * xie_list and xie_gridlist share section 1, and only one of them is visible at a time.
     * ren_list holds the wordType "1" characters in section 2.
     */
    private ListView xie_list;
    private GridView xie_gridlist,ren_list;

    /**
     * Comes from the intent and is sent as the keshiNo form field in both server requests. If its
     * last character is 'U', onCreate switches to a reduced tab set.
     */
    private String keshiNo;
    /**
     * Each url/flag pair comes from the intent. The code treats a flag equal to "0" as meaning the
     * content exists; any other value hides the tab, shows a placeholder or shows a toast.
     */
    private String photo_url,photo_flg;
    private String landu_url,landu_flg;
    private String jinjian_url,jinjian_flg;
    private String zsd_flg,lx_flg;

    /**
     * Holds the raw JSON reply from book/chiwordUnilSel. The OkHttp callback thread writes it and
     * runnableUi reads it on the main thread; it is reset to "" each time tab 0 is selected.
     */
    private String str_wordList;

    /**
     * initView creates this handler on the main thread. Posting runnableUi to it moves the JSON
     * parsing and view updates off the network thread.
     */
    private Handler handler = null;
    /**
     * This no-arg Handler binds to the Looper of the thread that builds the activity, which is the
     * main thread. It handles only what == 0, whose obj is the downloaded Bitmap, and that bitmap
     * is null if the download failed.
     */
    private  Handler handle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bitmap imgBit = (Bitmap)msg.obj;
                keshi_img.setImageBitmap(imgBit);
                keshi_img.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    };

    /**
     * runnableUi rebuilds these adapters on each response. chiCiyubxListAdapter is assigned twice,
     * so once both sections are built it holds the adapter for the last non-empty one of 辨析 and
     * 拓展.
     */
    private ChiWordsListAdapter chiWordsListAdapter;
    private ChiRenListAdapter chiRenListAdapter,chiGridRenListAdapter;
    private ChiCiyujsListAdapter chiZhuciListAdapter,chiCiyujsListAdapter;
    private ChiJinfanycAdapter chiJinycAdapter,chiFanycAdapter;
    private ChiDuoyinziAdapter chiDuoyinziAdapter;
    private ChiCiyubxListAdapter chiCiyubxListAdapter;

    /**
     * Runs on the main thread after a tab 0 response. It parses str_wordList into two groups:
     * characters under code_1 and data_1, and words under code_2 and data_2. Each group goes into
     * separate lists by type, and every list fills and shows its section when it is non-empty;
     * when a list is empty, its section is hidden (the grid case in section 1 differs, see below).
     */
    Runnable runnableUi=new Runnable(){
        @Override
        public void run() {
            try {
                // The xie lists are keyed by wordType: "0", then "1", then anything else. The
                // seven ciyujs lists are keyed by ciyuType: "1" to "6", then anything else.
                List<Chiwords_info> list_xie_1 = new ArrayList<Chiwords_info>();
                List<Chiwords_info> list_xie_2 = new ArrayList<Chiwords_info>();
                List<Chiwords_info> list_xie_3 = new ArrayList<Chiwords_info>();
                List<Chiciyu_info> list_ciyujs_1 = new ArrayList<Chiciyu_info>();
                List<Chiciyu_info> list_ciyujs_2 = new ArrayList<Chiciyu_info>();
                List<Chiciyu_info> list_ciyujs_3 = new ArrayList<Chiciyu_info>();
                List<Chiciyu_info> list_ciyujs_4 = new ArrayList<Chiciyu_info>();
                List<Chiciyu_info> list_ciyujs_5 = new ArrayList<Chiciyu_info>();
                List<Chiciyu_info> list_ciyujs_6 = new ArrayList<Chiciyu_info>();
                List<Chiciyu_info> list_ciyujs_7 = new ArrayList<Chiciyu_info>();


                // getString throws JSONException if a key is missing, for example when code_2 is
                // absent. The catch at the end then skips every later step, but sections already
                // updated stay as they are.
                JSONObject allwordobj=new JSONObject(str_wordList);
                // The character group is processed only when code_1 is exactly "0". Otherwise
                // sections 1 and 2 keep whatever visibility they had before.
                if (allwordobj.getString("code_1").equals("0")) {
                    // 汉字
                    JSONArray wordlistarr = allwordobj.getJSONArray("data_1");
                    for (int i=0; i<wordlistarr.length();i++) {
                        JSONObject temp=wordlistarr.getJSONObject(i);
                        // The value is trimmed, so " 0" counts as "0". Any value other than "0" or
                        // "1", including an empty one, falls through to the last branch.
                        String type = temp.getString("wordType").toString().trim();
                        // wordType "0" records copy the five basic fields plus seven more (yinxu,
                        // bishu, bushou, jiegou, zuci, zaoju, bihua); the other two branches copy
                        // only the basic five.
                        if (type.equals("0")) {
                            Chiwords_info item = new Chiwords_info();
                            item.setBookID(temp.getString("bookID"));
                            item.setKeshiNo(temp.getString("keshiNo"));
                            item.setWord(temp.getString("word"));
                            item.setWordType(temp.getString("wordType"));
                            item.setPinying(temp.getString("pinying"));
                            item.setYinxu(temp.getString("yinxu"));
                            item.setBishu(temp.getString("bishu"));
                            item.setBushou(temp.getString("bushou"));
                            item.setJiegou(temp.getString("jiegou"));
                            item.setZuci(temp.getString("zuci"));
                            item.setZaoju(temp.getString("zaoju"));
                            item.setBihua(temp.getString("bihua"));
                            list_xie_1.add(item);
                        } else if (type.equals("1")) {
                            Chiwords_info item = new Chiwords_info();
                            item.setBookID(temp.getString("bookID"));
                            item.setKeshiNo(temp.getString("keshiNo"));
                            item.setWord(temp.getString("word"));
                            item.setWordType(temp.getString("wordType"));
                            item.setPinying(temp.getString("pinying"));
                            list_xie_2.add(item);
                        } else {
                            Chiwords_info item = new Chiwords_info();
                            item.setBookID(temp.getString("bookID"));
                            item.setKeshiNo(temp.getString("keshiNo"));
                            item.setWord(temp.getString("word"));
                            item.setWordType(temp.getString("wordType"));
                            item.setPinying(temp.getString("pinying"));
                            list_xie_3.add(item);
                        }
                    }
                    // 写字
                    if (list_xie_1.size() != 0) {
                        lin_1.setVisibility(View.VISIBLE);
                        rel_1.setVisibility(View.VISIBLE);
                        xie_gridlist.setVisibility(View.GONE);
                        xie_list.setVisibility(View.VISIBLE);
                        chiWordsListAdapter = new ChiWordsListAdapter(list_xie_1,getBaseContext());
                        xie_list.setAdapter(chiWordsListAdapter);
                        setListViewHeight("2",xie_list);
                    } else {
                        lin_1.setVisibility(View.GONE);
                        rel_1.setVisibility(View.GONE);
                    }
                    // 认字
                    if (list_xie_2.size() != 0) {
                        lin_2.setVisibility(View.VISIBLE);
                        rel_2.setVisibility(View.VISIBLE);
                        chiRenListAdapter = new ChiRenListAdapter(list_xie_2,getBaseContext());
                        ren_list.setAdapter(chiRenListAdapter);
                        setGridViewHeight(ren_list);
                    } else {
                        lin_2.setVisibility(View.GONE);
                        rel_2.setVisibility(View.GONE);
                    }
                    // 写字（grid）
                    Log.e("size=",String.valueOf(list_xie_3.size()));
                    if (list_xie_3.size() != 0) {
                        lin_1.setVisibility(View.VISIBLE);
                        rel_1.setVisibility(View.VISIBLE);
                        xie_gridlist.setVisibility(View.VISIBLE);
                        xie_list.setVisibility(View.GONE);
                        chiGridRenListAdapter = new ChiRenListAdapter(list_xie_3,getBaseContext());
                        xie_gridlist.setAdapter(chiGridRenListAdapter);
                        setGridViewHeight(xie_gridlist);
                    }
                }
                // The word group is processed only when code_2 is exactly "0", and independently
                // of code_1.
                if (allwordobj.getString("code_2").equals("0")) {
                    // 词语
                    JSONArray ciyulistarr = allwordobj.getJSONArray("data_2");
                    for (int i=0; i<ciyulistarr.length();i++) {
                        JSONObject temp=ciyulistarr.getJSONObject(i);
                        // ciyuType "1" to "6" each go to their own list, and anything else goes to
                        // list_ciyujs_7. Every branch copies the same eight fields.
                        String type = temp.getString("ciyuType").toString().trim();
                        if (type.equals("1")) {
                            Chiciyu_info item = new Chiciyu_info();
                            item.setBookID(temp.getString("bookID"));
                            item.setKeshiNo(temp.getString("keshiNo"));
                            item.setWord(temp.getString("word"));
                            item.setCiyuJS(temp.getString("ciyuJS"));
                            item.setCiyuType(temp.getString("ciyuType"));
                            item.setCiyu_1(temp.getString("ciyu_1"));
                            item.setCiyu_2(temp.getString("ciyu_2"));
                            item.setCiyu_3(temp.getString("ciyu_3"));
                            list_ciyujs_1.add(item);
                        } else if (type.equals("2")) {
                            Chiciyu_info item = new Chiciyu_info();
                            item.setBookID(temp.getString("bookID"));
                            item.setKeshiNo(temp.getString("keshiNo"));
                            item.setWord(temp.getString("word"));
                            item.setCiyuJS(temp.getString("ciyuJS"));
                            item.setCiyuType(temp.getString("ciyuType"));
                            item.setCiyu_1(temp.getString("ciyu_1"));
                            item.setCiyu_2(temp.getString("ciyu_2"));
                            item.setCiyu_3(temp.getString("ciyu_3"));
                            list_ciyujs_2.add(item);
                        } else if (type.equals("3")) {
                            Chiciyu_info item = new Chiciyu_info();
                            item.setBookID(temp.getString("bookID"));
                            item.setKeshiNo(temp.getString("keshiNo"));
                            item.setWord(temp.getString("word"));
                            item.setCiyuJS(temp.getString("ciyuJS"));
                            item.setCiyuType(temp.getString("ciyuType"));
                            item.setCiyu_1(temp.getString("ciyu_1"));
                            item.setCiyu_2(temp.getString("ciyu_2"));
                            item.setCiyu_3(temp.getString("ciyu_3"));
                            list_ciyujs_3.add(item);
                        } else if (type.equals("4")) {
                            Chiciyu_info item = new Chiciyu_info();
                            item.setBookID(temp.getString("bookID"));
                            item.setKeshiNo(temp.getString("keshiNo"));
                            item.setWord(temp.getString("word"));
                            item.setCiyuJS(temp.getString("ciyuJS"));
                            item.setCiyuType(temp.getString("ciyuType"));
                            item.setCiyu_1(temp.getString("ciyu_1"));
                            item.setCiyu_2(temp.getString("ciyu_2"));
                            item.setCiyu_3(temp.getString("ciyu_3"));
                            list_ciyujs_4.add(item);
                        } else if (type.equals("5")) {
                            Chiciyu_info item = new Chiciyu_info();
                            item.setBookID(temp.getString("bookID"));
                            item.setKeshiNo(temp.getString("keshiNo"));
                            item.setWord(temp.getString("word"));
                            item.setCiyuJS(temp.getString("ciyuJS"));
                            item.setCiyuType(temp.getString("ciyuType"));
                            item.setCiyu_1(temp.getString("ciyu_1"));
                            item.setCiyu_2(temp.getString("ciyu_2"));
                            item.setCiyu_3(temp.getString("ciyu_3"));
                            list_ciyujs_5.add(item);
                        } else if (type.equals("6")) {
                            Chiciyu_info item = new Chiciyu_info();
                            item.setBookID(temp.getString("bookID"));
                            item.setKeshiNo(temp.getString("keshiNo"));
                            item.setWord(temp.getString("word"));
                            item.setCiyuJS(temp.getString("ciyuJS"));
                            item.setCiyuType(temp.getString("ciyuType"));
                            item.setCiyu_1(temp.getString("ciyu_1"));
                            item.setCiyu_2(temp.getString("ciyu_2"));
                            item.setCiyu_3(temp.getString("ciyu_3"));
                            list_ciyujs_6.add(item);
                        } else {
                            Chiciyu_info item = new Chiciyu_info();
                            item.setBookID(temp.getString("bookID"));
                            item.setKeshiNo(temp.getString("keshiNo"));
                            item.setWord(temp.getString("word"));
                            item.setCiyuJS(temp.getString("ciyuJS"));
                            item.setCiyuType(temp.getString("ciyuType"));
                            item.setCiyu_1(temp.getString("ciyu_1"));
                            item.setCiyu_2(temp.getString("ciyu_2"));
                            item.setCiyu_3(temp.getString("ciyu_3"));
                            list_ciyujs_7.add(item);
                        }
                    }
                    // 组词
                    if (list_ciyujs_1.size() != 0) {
                        lin_3.setVisibility(View.VISIBLE);
                        rel_3.setVisibility(View.VISIBLE);
                        chiZhuciListAdapter = new ChiCiyujsListAdapter(list_ciyujs_1,getBaseContext());
                        zuci_list.setAdapter(chiZhuciListAdapter);
                        setListViewHeight("1",zuci_list);
                    } else {
                        lin_3.setVisibility(View.GONE);
                        rel_3.setVisibility(View.GONE);
                    }
                    // 近义词
                    if (list_ciyujs_2.size() != 0) {
                        lin_4.setVisibility(View.VISIBLE);
                        rel_4.setVisibility(View.VISIBLE);
                        chiJinycAdapter = new ChiJinfanycAdapter(list_ciyujs_2,getBaseContext());
                        jinyici_list.setAdapter(chiJinycAdapter);
                        setListViewHeight("3",jinyici_list);
                    } else {
                        lin_4.setVisibility(View.GONE);
                        rel_4.setVisibility(View.GONE);
                    }
                    // 反义词
                    if (list_ciyujs_3.size() != 0) {
                        lin_5.setVisibility(View.VISIBLE);
                        rel_5.setVisibility(View.VISIBLE);
                        chiFanycAdapter = new ChiJinfanycAdapter(list_ciyujs_3,getBaseContext());
                        fangyici_list.setAdapter(chiFanycAdapter);
                        setListViewHeight("3",fangyici_list);
                    } else {
                        lin_5.setVisibility(View.GONE);
                        rel_5.setVisibility(View.GONE);
                    }
                    // 多音字
                    if (list_ciyujs_4.size() != 0) {
                        lin_6.setVisibility(View.VISIBLE);
                        rel_6.setVisibility(View.VISIBLE);
                        chiDuoyinziAdapter = new ChiDuoyinziAdapter(list_ciyujs_4,getBaseContext());
                        duoyinzi_list.setAdapter(chiDuoyinziAdapter);
                        setListViewHeight("4",duoyinzi_list);
                    } else {
                        lin_6.setVisibility(View.GONE);
                        rel_6.setVisibility(View.GONE);
                    }
                    // 词语解释
                    if (list_ciyujs_5.size() != 0) {
                        lin_7.setVisibility(View.VISIBLE);
                        rel_7.setVisibility(View.VISIBLE);
                        chiCiyujsListAdapter = new ChiCiyujsListAdapter(list_ciyujs_5,getBaseContext());
                        ciyujies_list.setAdapter(chiCiyujsListAdapter);
                        setListViewHeight("5",ciyujies_list);
                    } else {
                        lin_7.setVisibility(View.GONE);
                        rel_7.setVisibility(View.GONE);
                    }
                    // 辨析
                    if (list_ciyujs_6.size() != 0) {
                        lin_8.setVisibility(View.VISIBLE);
                        rel_8.setVisibility(View.VISIBLE);
                        chiCiyubxListAdapter = new ChiCiyubxListAdapter(list_ciyujs_6,getBaseContext());
                        bianxi_list.setAdapter(chiCiyubxListAdapter);
                        setListViewHeight("6",bianxi_list);
                    } else {
                        lin_8.setVisibility(View.GONE);
                        rel_8.setVisibility(View.GONE);
                    }
                    // 拓展
                    if (list_ciyujs_7.size() != 0) {
                        lin_9.setVisibility(View.VISIBLE);
                        rel_9.setVisibility(View.VISIBLE);
                        chiCiyubxListAdapter = new ChiCiyubxListAdapter(list_ciyujs_7,getBaseContext());
                        kuozhan_list.setAdapter(chiCiyubxListAdapter);
                        setListViewHeight("7",kuozhan_list);
                    } else {
                        lin_9.setVisibility(View.GONE);
                        rel_9.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keshi_read);
        ExitApplication.getInstance().addActivity(this);

        initView();// 初始化控件
        // keshiNo must be a non-empty string: a null value throws NullPointerException here, and
        // an empty one throws StringIndexOutOfBoundsException.
        char ch = keshiNo.charAt(keshiNo.length()-1);
        Log.e("ch=",String.valueOf(ch));
        // When keshiNo ends in 'U', only tab_2 is left and the picture page opens directly. In
        // that case setSelect(0) never runs, so no word request is sent at start.
        if (ch != 'U') {
            setSelect(0);
        } else {
            tab_1.setVisibility(View.GONE);
            tab_3.setVisibility(View.GONE);
            tab_4.setVisibility(View.GONE);
            tab_5.setVisibility(View.GONE);
            setSelect(1);
        }
        initEvent();// 初始化事件
    }

    @SuppressLint("RestrictedApi")
    public void initView() {
        scro_1 = (ScrollView) findViewById(R.id.scro_1);
        lin_1 = (LinearLayout) findViewById(R.id.lin_1);
        lin_2 = (LinearLayout) findViewById(R.id.lin_2);
        lin_3 = (LinearLayout) findViewById(R.id.lin_3);
        lin_4 = (LinearLayout) findViewById(R.id.lin_4);
        lin_5 = (LinearLayout) findViewById(R.id.lin_5);
        lin_6 = (LinearLayout) findViewById(R.id.lin_6);
        lin_7 = (LinearLayout) findViewById(R.id.lin_7);
        lin_8 = (LinearLayout) findViewById(R.id.lin_8);
        lin_9 = (LinearLayout) findViewById(R.id.lin_9);
        lin_10 = (LinearLayout) findViewById(R.id.lin_10);

        rel_1 = (RelativeLayout) findViewById(R.id.rel_1);
        rel_2 = (RelativeLayout) findViewById(R.id.rel_2);
        rel_3 = (RelativeLayout) findViewById(R.id.rel_3);
        rel_4 = (RelativeLayout) findViewById(R.id.rel_4);
        rel_5 = (RelativeLayout) findViewById(R.id.rel_5);
        rel_6 = (RelativeLayout) findViewById(R.id.rel_6);
        rel_7 = (RelativeLayout) findViewById(R.id.rel_7);
        rel_8 = (RelativeLayout) findViewById(R.id.rel_8);
        rel_9 = (RelativeLayout) findViewById(R.id.rel_9);

        frame_1 = (FrameLayout) findViewById(R.id.frame_1);

        tab_1 = (RelativeLayout) findViewById(R.id.tab_1);
        tab_2 = (RelativeLayout) findViewById(R.id.tab_2);
        tab_3 = (RelativeLayout) findViewById(R.id.tab_3);
        tab_4 = (RelativeLayout) findViewById(R.id.tab_4);
        tab_5 = (RelativeLayout) findViewById(R.id.tab_5);

        tab_1_text = (TextView) findViewById(R.id.tab_1_text);
        tab_2_text = (TextView) findViewById(R.id.tab_2_text);
        tab_3_text = (TextView) findViewById(R.id.tab_3_text);
        tab_4_text = (TextView) findViewById(R.id.tab_4_text);
        tab_5_text = (TextView) findViewById(R.id.tab_5_text);

        tab_1_line = (View) findViewById(R.id.tab_1_line);
        tab_2_line = (View) findViewById(R.id.tab_2_line);
        tab_3_line = (View) findViewById(R.id.tab_3_line);
        tab_4_line = (View) findViewById(R.id.tab_4_line);
        tab_5_line = (View) findViewById(R.id.tab_5_line);

        keshi_img = (ImageView) findViewById(R.id.keshi_img);

        zuci_list = (ListView) findViewById(R.id.zuci_list);
        jinyici_list = (ListView) findViewById(R.id.jinyici_list);
        fangyici_list = (ListView) findViewById(R.id.fangyici_list);
        ciyujies_list = (ListView) findViewById(R.id.ciyujies_list);
        duoyinzi_list = (ListView) findViewById(R.id.duoyinzi_list);
        bianxi_list = (ListView) findViewById(R.id.bianxi_list);
        kuozhan_list = (ListView) findViewById(R.id.kuozhan_list);

        button_backward = (Button) findViewById(R.id.button_backward);
        xie_list = (ListView) findViewById(R.id.xie_list);
        xie_gridlist = (GridView) findViewById(R.id.xie_gridlist);
        ren_list = (GridView) findViewById(R.id.ren_list);

        // Any missing extra becomes null. setSelect calls equals on the flag extras, so each flag
        // a chosen tab reads must be present.
        Intent intent = getIntent();
        keshiNo = intent.getStringExtra("keshiNo");
        photo_url = intent.getStringExtra("photo_url");
        photo_flg = intent.getStringExtra("photo_flg");
        landu_url = intent.getStringExtra("landu_url");
        landu_flg = intent.getStringExtra("landu_flg");
        jinjian_url = intent.getStringExtra("jinjian_url");
        jinjian_flg = intent.getStringExtra("jinjian_flg");
        zsd_flg = intent.getStringExtra("zsd_flg");
        lx_flg = intent.getStringExtra("lx_flg");

        // Built here, on the main thread, so that runnableUi posted from any thread runs where
        // views may be changed.
        handler = new Handler();
    }


    /**
     * 根据路径获取图片
     */
    public Bitmap getURLimage(String path) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase is limited, to 6000 ms. No read timeout is set, so a stalled
            // transfer is bounded only by the connection's default.
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            conn.connect();
            is = conn.getInputStream();//获得图片的数据流
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream and the connection are released on both success and failure. A close
            // error is printed and the bitmap already decoded is still returned.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bmp;
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        tab_4.setOnClickListener(this);
        tab_5.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    /*
    * 点击事件的事件源
    * */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.button_backward:
                finish();
                break;
            case R.id.tab_1:// 生字点击
                setSelect(0);
                break;
            case R.id.tab_2:// 课文点击
                setSelect(1);
                break;
            case R.id.tab_3:
                setSelect(2);
                break;
            case R.id.tab_4:
                setSelect(3);
                break;
            case R.id.tab_5:// 课后练习点击
                setSelect(4);
                break;
        }
    }

    /*
    * 设置tab切换
    * */
    private void setSelect(int i) {
        // Each call builds a new client. The form builder is used only by the two request cases, 0
        // and 4.
        final OkHttpClient okHttpClient = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder();
        switch (i) {
            case 0: // 生字tab
                scro_1.setVisibility(View.VISIBLE);
                frame_1.setVisibility(View.GONE);
                // Section 7 is hidden until runnableUi finds type "5" words and shows it again.
                lin_7.setVisibility(View.GONE);

                tab_1.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
                tab_1_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));

                tab_2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_2_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                tab_3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_3_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_3_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                tab_4.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_4_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_4_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                tab_5.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_5_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_5_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                // Clears the previous reply before a new request, so runnableUi only ever sees
                // text set by the latest response.
                str_wordList = "";

                // The only field sent is keshiNo; the reply must carry code_1/data_1 and
                // code_2/data_2 for runnableUi.
                String url = HttpUtil.getHttp() + "book/chiwordUnilSel";
                builder.add("keshiNo", keshiNo);
                Request request=new Request.Builder().url(url).post(builder.build()).build();
                Call call = okHttpClient.newCall(request);
                // enqueue returns at once, and the callbacks run on an OkHttp worker thread, not
                // the main thread.
                call.enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed request is only printed. The sections keep whatever they showed
                        // before.
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body at once. The HTTP status is not checked
                        // here, so runnableUi also receives error bodies.
                        str_wordList = response.body().string();
                        // handler.post can be called from any thread; it queues runnableUi onto
                        // the main thread, where the views are changed.
                        new Thread() {
                            @Override
                            public void run() {
                                handler.post(runnableUi);
                            }
                        }.start();
                    }
                });
                // These visibility checks run right after the request is queued, without waiting
                // for the reply. Each tab is visible only when its flag is "0". tab_3 follows
                // photo_flg, but clicking it reads landu_flg in case 2.
                if (zsd_flg.equals("0")) {
                    tab_1.setVisibility(View.VISIBLE);
                } else {
                    tab_1.setVisibility(View.GONE);
                }
                if (landu_flg.equals("0")) {
                    tab_2.setVisibility(View.VISIBLE);
                } else {
                    tab_2.setVisibility(View.GONE);
                }
                if (photo_flg.equals("0")) {
                    tab_3.setVisibility(View.VISIBLE);
                } else {
                    tab_3.setVisibility(View.GONE);
                }
                if (jinjian_flg.equals("0")) {
                    tab_4.setVisibility(View.VISIBLE);
                } else {
                    tab_4.setVisibility(View.GONE);
                }
                if (lx_flg.equals("0")) {
                    tab_5.setVisibility(View.VISIBLE);
                } else {
                    tab_5.setVisibility(View.GONE);
                }
                break;
            // Picture page: the scroll content is hidden and frame_1 holds keshi_img.
            case 1: // 课文tab
                scro_1.setVisibility(View.GONE);
                frame_1.setVisibility(View.VISIBLE);
                tab_1.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_1_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                tab_2.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
                tab_2_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));

                tab_3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_3_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_3_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                tab_4.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_4_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_4_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                tab_5.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_5_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_5_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                // When photo_flg is "0", a loading image shows first and is replaced when the
                // worker thread posts the downloaded bitmap to handle.
                if (photo_flg.equals("0")) {
                   keshi_img.setImageResource(R.drawable.loading);

                   // The image's layout width and max width are set to the screen width. handle
                   // then applies FIT_XY, which stretches the bitmap to those bounds.
                   int width = getScreenWidth(KeshiReadActivity.this);
                   ViewGroup.LayoutParams params = keshi_img.getLayoutParams();
                   params.width = width;

                   keshi_img.setLayoutParams(params);
                   keshi_img.setMaxWidth(width);

                   // The download runs on a plain thread because getURLimage blocks. The result,
                   // possibly null, goes back through handle with what = 0.
                   new Thread(new Runnable() {
                       public void run() {
                           Bitmap bitmap = getURLimage(photo_url);
                           Message msg = new Message();
                           msg.what = 0;
                           msg.obj = bitmap;
                           handle.sendMessage(msg);
                       }
                   }).start();
               }else {
                    // A non-"0" photo_flg shows a static placeholder and makes no request.
                    keshi_img.setImageResource(R.drawable.nophoto);
                }
                break;
            // Opens KeshiLanduActivity with landu_url as shipUrl when landu_flg is "0", and shows
            // a toast otherwise.
            case 2:
                if (landu_flg.equals("0")) {
                    Intent intent = new Intent(KeshiReadActivity.this, KeshiLanduActivity.class);
                    intent.putExtra("keshiNo", keshiNo);
                    intent.putExtra("shipUrl", landu_url);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
                }
                break;
            // Same screen as case 2, but with jinjian_url and jinjian_flg.
            case 3:
                if (jinjian_flg.equals("0")) {
                    Intent intent = new Intent(KeshiReadActivity.this, KeshiLanduActivity.class);
                    intent.putExtra("keshiNo", keshiNo);
                    intent.putExtra("shipUrl", jinjian_url);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
                }
                break;
            // Posts keshiNo with book_type "3" to mode/keshiSelByIf, then hands the raw reply to
            // XitiActivity.
            case 4: // 课后练习tab
                final String url1 = HttpUtil.getHttp() + "mode/keshiSelByIf";
                builder.add("keshiNo", keshiNo);
                builder.add("book_type", "3");
                Request request1=new Request.Builder().url(url1).post(builder.build()).build();
                Call call1 = okHttpClient.newCall(request1);
                call1.enqueue(new okhttp3.Callback() {

                    @Override
                    public void onFailure(Call call1, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call1, Response response) throws IOException {
                        // A non-2xx response is closed and dropped, so nothing opens. A network
                        // failure is only printed.
                        if (!response.isSuccessful()) {
                            response.close();
                            return;
                        }
                        String getData = response.body().string();
                        // The reply text is passed unparsed as the "data" extra, so XitiActivity
                        // must accept this endpoint's format.
                        Intent intent = new Intent(KeshiReadActivity.this, XitiActivity.class);
                        intent.putExtra("data", getData);
                        startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Sets the list's height to the sum of its rows so that every row shows at once. It builds
     * each row through the adapter and measures it. Types "1" and "5" add 100 px, and every type
     * adds the divider gaps. Nothing happens when the adapter is null.
     */
    public static void setListViewHeight(String type,ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;

            for (int i=0;i<listAdapter.getCount();i++) {
                // listAdapter.getCount()是数据总数
                View listItem = listAdapter.getView(i, null, listView);
                if (listItem != null) {
                    // Type "3" measures rows with no limit in either direction, so long rows are
                    // not wrapped by width. Every other type bounds the width by the list's
                    // current width.
                    if (type.equals("3")) {
                        // 计算子项View的宽高
                        listItem.measure(0, 0);
                    } else {
                        // 计算子项View的宽高
                        listItem.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST), 0);
                    }
                    totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
                }
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The row count is non-zero on every call path, because runnableUi sets an adapter
            // only on a non-empty list. For example, 2 rows of 50 px with 1 px dividers give 100 +
            // 1 + 100 = 201.
            if (type.equals("1") || type.equals("5")) {
                params.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1)) + 100;
            } else {
                // Math.max keeps the gap count at zero for an empty list, instead of letting it go
                // to -1.
                params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listView.getCount() - 1));
            }


            listView.setLayoutParams(params);
        }
    }

    /**
     * Sets the grid's height for a fixed five-column layout. It works out the row count, measures
     * one item per row and sums those heights, without adding vertical spacing.
     */
    public static void setGridViewHeight(GridView gridView) {
        ListAdapter listAdapter=gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // The column count is fixed here and is not read from the GridView, so a grid laid out
        // with a different number of columns gets the wrong height.
        int itemNum = 5;//列数
        int totalHeight = 0;//总高度

        // The row count is the item count divided by 5, rounded up. For example, 12 items: 12 % 5
        // = 2, so 12 / 5 + 1 = 3 rows. 10 items give exactly 2 rows, and 0 items give 0 rows and a
        // height of 0.
        int listViewNum=(listAdapter.getCount()%itemNum==0)?(listAdapter.getCount()/itemNum):(listAdapter.getCount()/itemNum+1);//行数
        for(int i=0;i<listViewNum;i++){
            // The item at position i stands in for row i, so the first listViewNum items set the
            // height. Rows with taller items later in the list are not measured.
            View listItem=listAdapter.getView(i,null, gridView);
            if(listItem != null) {
                listItem.measure(0,0);
                totalHeight += listItem.getMeasuredHeight();//item的高度
            }
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
}
