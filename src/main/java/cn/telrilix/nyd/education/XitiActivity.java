/*
 * Runs a quiz from a JSON list passed in the launching intent, showing one item at a time and
 * grading each answer on the spot. onCreate calls initView, initEvent and setSelect(0) in that
 * order. setSelect(0) parses the list through dataSel into selList, and setSelData copies item
 * start into the str* fields, which grading and addCusKetan then read. Taps reach onClick, or
 * OnClick for taps inside the question text, and are mapped to setSelect codes. Each grade updates
 * the static OkSum and NGSum, plays a sound and posts the result; after the last item the summary
 * is filled from server responses posted back through handler.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Mode_Ketan;
import cn.telrilix.nyd.webservice.FlowLayout;
import cn.telrilix.nyd.webservice.HttpUtil;
import cn.telrilix.nyd.webservice.ReplaceSpan;
import cn.telrilix.nyd.webservice.SpanController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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
 * Implements ReplaceSpan.OnClick for taps on the blanks drawn in mTv and View.OnClickListener for
 * the buttons, option rows and answer chips, so both kinds of tap land in this activity.
 */
public class XitiActivity extends Activity implements ReplaceSpan.OnClick,View.OnClickListener {
    /**
     * Filled lazily by px on first use and then reused for every later conversion.
     */
    public DisplayMetrics mMetrics;//屏幕密度信息

    /**
     * keshiNo, bookID and keshiType come from intent extras in setSelect(0) and are sent by
     * useHistory; bookID also replaces strKeshiNo in addCusScore when lx_type is "2".
     */
    private String keshiNo;
    private String bookID;
    private String keshiType;
    private String study_flg;
    private String lx_type;
    /**
     * Shown as the denominator of the counter text in setSelData, independently of selnum, which
     * counts the items actually parsed.
     */
    private String totalNum;
    private RelativeLayout textClass;
    private LinearLayout lin_1, lin_2, lin_3, lin_4;
    private LinearLayout sel_1, sel_2, sel_3;
    private LinearLayout sel_A, sel_B, sel_C, sel_D;
    private TextView set_A, set_B, set_C, set_D;
    private Button next;
    private Button next_xz;
    private Button submit_xz;
    /**
     * Static, so both tallies outlive this activity instance. They are cleared when a quiz starts
     * and in runnableUi, after the summary has been drawn.
     */
    private static int OkSum=0;
    private static int NGSum=0;
    private TextView paiming;
    private TextView TitleNum;
    private TextView EndScore;
    private ScrollView Scroll_id;
    private LinearLayout liner_detail;
    private TextView title;
    private TextView cinum;//次数
    /**
     * Set by dataSel to selList.size(); case 5 of setSelect compares start against it to detect
     * the last item.
     */
    private int selnum;//题数
    /**
     * Index into selList of the item on screen; case 5 of setSelect increments it and runnableUi
     * sets it back to 0.
     */
    private int start;//次数
    private String str_phone;

    /**
     * The str* fields below describe the item on screen. setSelData overwrites them for each item,
     * and grading in setSelect and onClick, as well as addCusKetan, reads them afterwards, so they
     * must be set before any answer is graded.
     */
    private String strKeshiNo;
    private String strBookType;
    private String strTitleType;
    /**
     * Holds the 1-based position of the item in selList, not a number read from the JSON.
     */
    private String strTitleNo;
    private String strTitle;
    private String strScore;
    private String strResult;
    private String strDetail;

    /**
     * Set from the "code" member of the intent JSON by dataSel; only "0" lets items be parsed, and
     * setSelect(0) hides the quiz panels when it is "1".
     */
    private String str_code;

    private MediaPlayer mediaPlayer;
    private Button button_backward;
    private GridView daan_list;
    /**
     * Grows in dataSel and is read by index in setSelData; nothing here clears it.
     */
    private List<Mode_Ketan> selList = new ArrayList<Mode_Ketan>();
    private SimpleAdapter simpleAdapter;//GridView适配器

    private ImageView xin_1, xin_2, xin_3, xin_4, xin_5;

    private SoundPool soundPool;
    private int soundID_ok;
    private int soundID_ng;
    /***判断打OK还是打NG标记***/
    private String resultFlag;

    /**
     * Chips placed into blanks for the current fill item, joined by commas in the order they were
     * placed, so placing "a" then "b" gives "a,b"; setSelData clears it and OnClick removes an
     * entry when its blank is emptied.
     */
    private String tk_data="";
    private RelativeLayout tk_1;

    private TextView mTextMessage;
    private TextView mTvKey;
    private TextView mTv;
    private EditText mEt;
    private FlowLayout mFlow;

    /**
     * Created in initView on the main thread, so runnables posted to it from OkHttp callbacks run
     * on the main thread, where views may be changed.
     */
    private Handler handler = null;
    //错误提示框
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    /**
     * Replaced by a new instance in setSelData for every fill or typed item.
     */
    private SpanController mSpc;//处理显示各式的工具类
    /**
     * Copies the edit text into the blank at mSpc.mOldSpan after every change, so the text drawn
     * in mTv follows what is typed; setSelData registers it for typed-answer items.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int startIndex, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int startIndex, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Any exception from SpanController is printed and swallowed, so typing carries
                // on.
                mSpc.setData(editable.toString(), null, mSpc.mOldSpan);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These steps must stay in this order: initView looks up views and creates handler, mSpc
        // and the players, initEvent attaches listeners to those views, and setSelect(0) loads and
        // shows the first item.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiti);

        ExitApplication.getInstance().addActivity(this);

        try {
            initView();
            initEvent();
            setSelect(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * SoundPool.Builder, used below, exists only from API 21, which is why this method and
     * onCreate carry this annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView() throws JSONException {
        tk_1=(RelativeLayout)findViewById(R.id.tk_1);
        lin_1 = (LinearLayout) findViewById(R.id.lin_1);
        lin_2 = (LinearLayout) findViewById(R.id.lin_2);
        lin_3 = (LinearLayout) findViewById(R.id.lin_3);
        lin_4 = (LinearLayout) findViewById(R.id.lin_4);
        sel_1 = (LinearLayout) findViewById(R.id.sel_1);
        sel_2 = (LinearLayout) findViewById(R.id.sel_2);
        sel_3 = (LinearLayout) findViewById(R.id.sel_3);

        sel_A = (LinearLayout) findViewById(R.id.sel_A);
        sel_B = (LinearLayout) findViewById(R.id.sel_B);
        sel_C = (LinearLayout) findViewById(R.id.sel_C);
        sel_D = (LinearLayout) findViewById(R.id.sel_D);
        set_A = (TextView) findViewById(R.id.set_A);
        set_B = (TextView) findViewById(R.id.set_B);
        set_C = (TextView) findViewById(R.id.set_C);
        set_D = (TextView) findViewById(R.id.set_D);


        title = (TextView) findViewById(R.id.title);//标题
        cinum = (TextView) findViewById(R.id.cinum);//次数

        xin_1 = (ImageView) findViewById(R.id.xin_1);
        xin_2 = (ImageView) findViewById(R.id.xin_2);
        xin_3 = (ImageView) findViewById(R.id.xin_3);
        xin_4 = (ImageView) findViewById(R.id.xin_4);
        xin_5 = (ImageView) findViewById(R.id.xin_5);

        next = (Button) findViewById(R.id.next);//下一题
        next_xz = (Button) findViewById(R.id.next_xz);//下一题
        submit_xz = (Button) findViewById(R.id.submit_xz);//提交

        mTv=(TextView)findViewById(R.id.mTv);
        mEt=(EditText)findViewById(R.id.mEt);
        // This inflated view is not attached to the layout; the chips the user taps come from
        // addView, which inflates the same layout, so each chip's TextView has the R.id.mTvKey id
        // that onClick switches on.
        View vKey = View.inflate(this, R.layout.activity_xitianswer, null);
        mTvKey = (TextView) vKey.findViewById(R.id.mTvKey);
        mFlow = (FlowLayout) findViewById(R.id.mFlow);

        Scroll_id=(ScrollView)findViewById(R.id.Scroll_id);
        EndScore= (TextView)findViewById(R.id.EndScore);
        TitleNum=(TextView)findViewById(R.id.TitleNum);

        paiming=(TextView)findViewById(R.id.paiming);

        daan_list = (GridView) findViewById(R.id.daan_list);

        liner_detail=(LinearLayout)findViewById(R.id.liner_detail);
        //初始化Handler对象
        handler = new Handler();
        //创建SpanController
        mSpc = new SpanController();

        button_backward=(Button)findViewById(R.id.button_backward);
        // An empty phone from the preference file makes setSelect(0) skip useHistory.
        SharedPreferences pref = getSharedPreferences("info", Context.MODE_PRIVATE);
        str_phone = pref.getString("phone", "");

        // Reused across items: setSelData resets it before each new audio source, and case 7 and
        // onDestroy stop it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        soundPool = new SoundPool.Builder().build();//version >21
        // load returns at once and decodes in the background, so a sound played before it finishes
        // may not be heard.
        soundID_ok = soundPool.load(this, R.raw.right, 1);
        soundID_ng = soundPool.load(this, R.raw.ng, 1);
    }

    /**
     * Must run after initView, since every listener target is a field that initView fills.
     */
    public void initEvent() {
        sel_A.setOnClickListener(this);
        sel_B.setOnClickListener(this);
        sel_C.setOnClickListener(this);
        sel_D.setOnClickListener(this);
        next.setOnClickListener(this);
        next_xz.setOnClickListener(this);
        submit_xz.setOnClickListener(this);
        mTvKey.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Grades the tapped option, then disables all four rows so a question is answered
            // once; the next button and setSelData enable them again.
            case R.id.sel_A:
                setSelect(1);
                sel_A.setEnabled(false);
                sel_B.setEnabled(false);
                sel_C.setEnabled(false);
                sel_D.setEnabled(false);
                break;
            case R.id.sel_B:
                setSelect(2);
                sel_A.setEnabled(false);
                sel_B.setEnabled(false);
                sel_C.setEnabled(false);
                sel_D.setEnabled(false);
                break;
            case R.id.sel_C:
                setSelect(3);
                sel_A.setEnabled(false);
                sel_B.setEnabled(false);
                sel_C.setEnabled(false);
                sel_D.setEnabled(false);
                break;
            case R.id.sel_D:
                setSelect(4);
                sel_A.setEnabled(false);
                sel_B.setEnabled(false);
                sel_C.setEnabled(false);
                sel_D.setEnabled(false);
                break;
            // Moves on and enables the option rows again for the next choice item.
            case R.id.next:
                setSelect(5);
                sel_A.setEnabled(true);
                sel_B.setEnabled(true);
                sel_C.setEnabled(true);
                sel_D.setEnabled(true);
                break;
            // Used by fill and typed items, which have no option rows to re-enable.
            case R.id.next_xz:
                setSelect(5);
                break;

            case R.id.submit_xz:
                setSelect(6);
                break;
            case R.id.button_backward:
                setSelect(7);
                break;
            case R.id.mTvKey:
                // The tag is the chip text set in addView; an empty tag is ignored.
                String data = (String) view.getTag();
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                //直接回调获取index，要是不为-1就说明有数据否则仅仅是获取一个位置而已
                int position = mSpc.setData(data, view);
                if(position!=-1){//没有数据就什么都不处理
                    //设置点击弱化事件
                    setTvColor(view, false);
                    //保存上去进行提交
                    if(tk_data.equals(""))
                    {
                        tk_data=data;
                    }else
                    {
                        tk_data+=","+data;
                    }
                }
                //全部填完后判断答案
                if (mSpc.isFill() == -1 && next_xz.getVisibility() != View.VISIBLE) {
                    lin_3.setVisibility(View.VISIBLE);
                    lin_4.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.resultAsc_xz)).setText("正确答案：");
                    ((TextView) findViewById(R.id.result_xz)).setText(strResult);
                    // The match is an exact string comparison, so strResult must list the chips
                    // comma-separated in placement order: "a,b" matches a result of "a,b" but not
                    // "b,a" or "a, b".
                    if(tk_data.equals(strResult))
                    {
                        ((TextView) findViewById(R.id.gongxi_xz)).setText("恭喜您！回答正确");
                        soundOk();
                        resultFlag="0";
                        OkSum = OkSum + 1;
                    }else
                    {
                        ((TextView) findViewById(R.id.gongxi_xz)).setText("哎呦！继续努力");
                        soundNG();
                        resultFlag="1";
                        NGSum = NGSum + 1;
                    }
                    next_xz.setVisibility(View.VISIBLE);
                    // Posts the graded answer; resultFlag must already be set above.
                    addCusKetan();
                }
                break;
        }
    }

    /**
     * Central dispatcher: 0 loads the quiz, 1 to 4 grade options A to D, 5 advances or finishes, 6
     * grades a typed answer and 7 leaves the screen.
     */
    private void setSelect(int i) {
        switch (i) {
            case 0:
                // The tallies are static, so they are zeroed here in case an earlier quiz left
                // counts behind.
                OkSum = 0;
                NGSum = 0;
                try {
                    Intent intent = getIntent();
                    bookID = intent.getStringExtra("bookID");
                    keshiNo = intent.getStringExtra("keshiNo");
                    keshiType = intent.getStringExtra("keshiType");
                    study_flg = intent.getStringExtra("study_flg");
                    String strXiti = intent.getStringExtra("data");
                    lx_type = intent.getStringExtra("lx_type");
                    if(lx_type.equals("2"))
                    {
                        bookID=intent.getStringExtra("bookID");
                    }
                    totalNum = intent.getStringExtra("totalNum");
                    // Fills selList, selnum and str_code, which the lines below depend on; a
                    // JSONException skips showing the first item.
                    dataSel(strXiti);
                    // A code of "1" hides every quiz panel; any other code shows the item at index
                    // 0.
                    if (str_code.equals("1")) {
                        sel_1.setVisibility(View.GONE);
                        sel_2.setVisibility(View.GONE);
                        sel_3.setVisibility(View.GONE);
                        Scroll_id.setVisibility(View.GONE);
                    } else {
                        setSelData(0, selList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called only when a phone number was saved.
                if (!str_phone.equals("")) {
                    useHistory();
                }
                break;
            case 1:
                // Clears the marks of any earlier pick before this one is marked.
                initPYOkNgbtn();
                ((TextView) findViewById(R.id.result)).setText(strResult);
                ((TextView) findViewById(R.id.resultAsc)).setText("正确答案：");
                // The explanation row is shown only when strDetail is non-empty and not 无.
                if(!strDetail.equals("")&&strDetail!=null&&!strDetail.equals("无"))
                {
                    ((LinearLayout) findViewById(R.id.liner_detail)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.detail)).setText(strDetail);
                }else
                {
                    ((LinearLayout) findViewById(R.id.liner_detail)).setVisibility(View.GONE);
                }
                next.setVisibility(View.VISIBLE);
                // The stored answer must be exactly "A"; only the tapped row gets a tick or cross,
                // while the correct letter appears in the result text set above.
                if ("A".equals(strResult)) {
                    ((TextView) findViewById(R.id.gongxi)).setText("恭喜您！回答正确");
                    ((ImageView) findViewById(R.id.A_ok)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.A_ng)).setVisibility(View.GONE);
                    soundOk();
                    resultFlag="0";
                    OkSum = OkSum + 1;
                }else
                {
                    ((TextView) findViewById(R.id.gongxi)).setText("哎呦！继续努力");
                    ((ImageView) findViewById(R.id.A_ok)).setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.A_ng)).setVisibility(View.VISIBLE);
                    soundNG();
                    resultFlag="1";
                    NGSum = NGSum + 1;
                }
                addCusKetan();
                break;
            // Same flow as case 1, for option B.
            case 2:
                initPYOkNgbtn();
                ((TextView) findViewById(R.id.result)).setText(strResult);
                ((TextView) findViewById(R.id.resultAsc)).setText("正确答案：");
                if(!strDetail.equals("")&&strDetail!=null&&!strDetail.equals("无"))
                {
                    ((LinearLayout) findViewById(R.id.liner_detail)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.detail)).setText(strDetail);
                }else
                {
                    ((LinearLayout) findViewById(R.id.liner_detail)).setVisibility(View.GONE);
                }
                next.setVisibility(View.VISIBLE);
                if ("B".equals(strResult)) {
                    ((TextView) findViewById(R.id.gongxi)).setText("恭喜您！回答正确");
                    ((ImageView) findViewById(R.id.B_ok)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.B_ng)).setVisibility(View.GONE);
                    soundOk();
                    resultFlag="0";
                    OkSum = OkSum + 1;
                } else {
                    ((TextView) findViewById(R.id.gongxi)).setText("哎呦！继续努力");
                    ((ImageView) findViewById(R.id.B_ok)).setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.B_ng)).setVisibility(View.VISIBLE);
                    soundNG();
                    resultFlag="1";
                    NGSum = NGSum + 1;
                }
                addCusKetan();
                break;
            // Same flow as case 1, for option C.
            case 3:
                initPYOkNgbtn();
                ((TextView) findViewById(R.id.result)).setText(strResult);
                ((TextView) findViewById(R.id.resultAsc)).setText("正确答案：");
                if(!strDetail.equals("")&&strDetail!=null&&!strDetail.equals("无"))
                {
                    ((LinearLayout) findViewById(R.id.liner_detail)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.detail)).setText(strDetail);
                }else
                {
                    ((LinearLayout) findViewById(R.id.liner_detail)).setVisibility(View.GONE);
                }
                next.setVisibility(View.VISIBLE);
                if ("C".equals(strResult)) {
                    ((TextView) findViewById(R.id.gongxi)).setText("恭喜您！回答正确");
                    ((ImageView) findViewById(R.id.C_ok)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.C_ng)).setVisibility(View.GONE);
                    soundOk();
                    resultFlag="0";
                    OkSum = OkSum + 1;
                } else {
                    ((TextView) findViewById(R.id.gongxi)).setText("哎呦！继续努力");
                    ((ImageView) findViewById(R.id.C_ok)).setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.C_ng)).setVisibility(View.VISIBLE);
                    soundNG();
                    resultFlag="1";
                    NGSum = NGSum + 1;
                }
                addCusKetan();
                break;
            // Same flow as case 1, for option D.
            case 4:
                initPYOkNgbtn();
                ((TextView) findViewById(R.id.result)).setText(strResult);
                ((TextView) findViewById(R.id.resultAsc)).setText("正确答案：");
                if(!strDetail.equals("")&&strDetail!=null&&!strDetail.equals("无"))
                {
                    ((LinearLayout) findViewById(R.id.liner_detail)).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.detail)).setText(strDetail);
                }else
                {
                    ((LinearLayout) findViewById(R.id.liner_detail)).setVisibility(View.GONE);
                }
                next.setVisibility(View.VISIBLE);
                if ("D".equals(strResult)) {
                    ((TextView) findViewById(R.id.gongxi)).setText("恭喜您！回答正确");
                    ((ImageView) findViewById(R.id.D_ok)).setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.D_ng)).setVisibility(View.GONE);
                    soundOk();
                    resultFlag="0";
                    OkSum = OkSum + 1;
                } else {
                    ((TextView) findViewById(R.id.gongxi)).setText("哎呦！继续努力");
                    ((ImageView) findViewById(R.id.D_ok)).setVisibility(View.GONE);
                    ((ImageView) findViewById(R.id.D_ng)).setVisibility(View.VISIBLE);
                    soundNG();
                    resultFlag="1";
                    NGSum = NGSum + 1;
                }
                addCusKetan();
                break;
            case 5:
                // The last index is selnum - 1, so with selnum 3 the taps move start from 0 to 1
                // and from 1 to 2, and the tap at start 2 opens the summary; with selnum 0 the
                // summary opens at once.
                if (start >= selnum - 1) {
                    sel_1.setVisibility(View.GONE);
                    sel_2.setVisibility(View.VISIBLE);
                    sel_3.setVisibility(View.GONE);
                    Scroll_id.setVisibility(View.GONE);
                    // lx_type "1" selects the lin_1 summary panel, and any other value selects
                    // lin_2.
                    if(lx_type.equals("1")) {
                        lin_1.setVisibility(View.VISIBLE);
                        lin_2.setVisibility(View.GONE);
                    }else
                    {
                        lin_1.setVisibility(View.GONE);
                        lin_2.setVisibility(View.VISIBLE);
                    }
                    // Reads the phone again into a local that shadows the field.
                    SharedPreferences pref = getSharedPreferences("info", Context.MODE_PRIVATE);
                    String str_phone = pref.getString("phone", "");
                    OkHttpClient okHttpClient = new OkHttpClient();
                    FormBody.Builder builder = new FormBody.Builder();
                    // Requests the stored per-item results for the strKeshiNo of the last item
                    // shown, with book_type fixed at "3".
                    String url = HttpUtil.getHttp() + "mode/CusketanSelById";
                    builder.add("phone", str_phone);
                    builder.add("keshiNo", strKeshiNo);
                    builder.add("book_type", "3");
                    Request request = new Request.Builder()
                            .url(url)
                            .post(builder.build())
                            .build();
                    Call call = okHttpClient.newCall(request);
                    // OkHttp runs these callbacks on a worker thread, so the adapter is only built
                    // here and attached to the GridView in runnableUi on the main thread.
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String responeData = response.body().string();
                            try {
                                JSONObject json = new JSONObject(responeData);
                                JSONArray jsonArray = json.getJSONArray("data");
                                String[] titleNo = new String[jsonArray.length()];
                                String[] result = new String[jsonArray.length()];

                                List<Map<String, Object>> itemData = new ArrayList<Map<String, Object>>();
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    JSONObject jsonArrayItem = jsonArray.getJSONObject(k);
                                    titleNo[k] = jsonArrayItem.getString("titleNo");
                                    result[k] = jsonArrayItem.getString("result");
                                    Map<String, Object> map = new HashMap<String, Object>();

                                    map.put("titleNo", titleNo[k]);
                                    // A result of "0" gets the tick drawable and anything else the
                                    // cross, matching resultFlag, where "0" marks a correct
                                    // answer.
                                    if(result[k].equals("0")){
                                        map.put("fuhao", R.drawable.duihao);
                                    }else{
                                        map.put("fuhao", R.drawable.cuohao);
                                    }

                                    itemData.add(map);
                                }
                                simpleAdapter = new SimpleAdapter(
                                        getBaseContext(),
                                        itemData,
                                        R.layout.activity_xiti_item,
                                        //动态数组中的数据源的键对应到定义布局的View中
                                        new String[]{"titleNo", "fuhao"},
                                        new int[]{R.id.titleNo, R.id.fuhao}
                                );
                                // The extra thread only posts runnableUi; handler.post can be
                                // called from any thread.
                                new Thread() {
                                    public void run() {
                                        handler.post(runnableUi);
                                    }
                                }.start();
                            } catch (Exception e) {
                                // Even when the response cannot be parsed, the summary is still
                                // drawn, with simpleAdapter left at whatever it held before.
                                e.getStackTrace();
                                handler.post(runnableUi);
                            }
                        }
                    });

                    break;
                } else {
                    try {
                        // Advances before showing, so start always names the item on screen.
                        start = start + 1;
                        setSelData(start, selList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 6:
                initPYOkNgbtn();
                lin_3.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.result_xz)).setText(strResult);
                ((TextView) findViewById(R.id.resultAsc_xz)).setText("正确答案：");
                // Showing next_xz and hiding submit_xz lets the typed item be graded once.
                next_xz.setVisibility(View.VISIBLE);
                submit_xz.setVisibility(View.GONE);
                // Compares the typed text, trimmed of surrounding spaces, with strResult exactly
                // and case-sensitively, so "Cat" does not match "cat".
                if(mEt.getText().toString().trim().equals(strResult))
                {
                    ((TextView) findViewById(R.id.gongxi_xz)).setText("恭喜您！回答正确");
                    soundOk();
                    resultFlag="0";
                    OkSum = OkSum + 1;
                }else
                {
                    ((TextView) findViewById(R.id.gongxi_xz)).setText("哎呦！继续努力");
                    soundNG();
                    resultFlag="1";
                    NGSum = NGSum + 1;
                }
                addCusKetan();
                break;

            case 7:
                // Pauses any question audio before closing; the player itself is released in
                // onDestroy.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }
                finish();
                break;
            default:
                break;
        }
    }

    //解析题目数据
    public void dataSel(String strJson) throws JSONException {
        // Expects an object with "code" and a "data" array; "data" is read before the code is
        // checked, so a missing array throws to the caller whatever the code.
        JSONObject json = new JSONObject(strJson);
        str_code = json.getString("code");
        JSONArray jsonArray = json.getJSONArray("data");
        if (str_code.equals("0")) {
            // selnum is set to the number of items actually parsed once the loop below ends.
            selnum = jsonArray.length();
            // Any exception, such as a non-numeric id making Integer.parseInt fail, ends the loop;
            // items parsed before it stay in selList.
            try {
                // titleType "1" reads four options, "2" reads only sel_A, which holds the chip
                // texts separated by '|', and any other type reads no options.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonArrayItem = jsonArray.getJSONObject(j);
                    Mode_Ketan mode_ketan = new Mode_Ketan();
                    String titleType = jsonArrayItem.getString("titleType");
                    if (titleType.equals("1")) {
                        mode_ketan.setId(Integer.parseInt(jsonArrayItem.getString("id")));
                        mode_ketan.setKeshiNo(jsonArrayItem.getString("keshiNo"));
                        mode_ketan.setBook_type(jsonArrayItem.getString("book_type"));
                        mode_ketan.setTitleType(jsonArrayItem.getString("titleType"));
                        mode_ketan.setTitleNo(jsonArrayItem.getString("titleNo"));
                        mode_ketan.setTitle(jsonArrayItem.getString("title"));
                        mode_ketan.setSel_A(jsonArrayItem.getString("sel_A"));
                        mode_ketan.setSel_B(jsonArrayItem.getString("sel_B"));
                        mode_ketan.setSel_C(jsonArrayItem.getString("sel_C"));
                        mode_ketan.setSel_D(jsonArrayItem.getString("sel_D"));
                        mode_ketan.setScore(jsonArrayItem.getString("score"));
                        mode_ketan.setResult(jsonArrayItem.getString("result"));
                        mode_ketan.setTitleUrl(jsonArrayItem.getString("titleUrl"));
                        mode_ketan.setDetail(jsonArrayItem.getString("detail"));
                        selList.add(mode_ketan);
                    } else if(titleType.equals("2")) {
                        mode_ketan.setId(Integer.parseInt(jsonArrayItem.getString("id")));
                        mode_ketan.setKeshiNo(jsonArrayItem.getString("keshiNo"));
                        mode_ketan.setBook_type(jsonArrayItem.getString("book_type"));
                        mode_ketan.setTitleType(jsonArrayItem.getString("titleType"));
                        mode_ketan.setTitleNo(jsonArrayItem.getString("titleNo"));
                        mode_ketan.setTitle(jsonArrayItem.getString("title"));
                        mode_ketan.setSel_A(jsonArrayItem.getString("sel_A"));
                        mode_ketan.setScore(jsonArrayItem.getString("score"));
                        mode_ketan.setResult(jsonArrayItem.getString("result"));
                        mode_ketan.setTitleUrl(jsonArrayItem.getString("titleUrl"));
                        mode_ketan.setDetail(jsonArrayItem.getString("detail"));
                        selList.add(mode_ketan);
                    }else
                    {
                        mode_ketan.setId(Integer.parseInt(jsonArrayItem.getString("id")));
                        mode_ketan.setKeshiNo(jsonArrayItem.getString("keshiNo"));
                        mode_ketan.setBook_type(jsonArrayItem.getString("book_type"));
                        mode_ketan.setTitleType(jsonArrayItem.getString("titleType"));
                        mode_ketan.setTitleNo(jsonArrayItem.getString("titleNo"));
                        mode_ketan.setTitle(jsonArrayItem.getString("title"));
                        mode_ketan.setScore(jsonArrayItem.getString("score"));
                        mode_ketan.setResult(jsonArrayItem.getString("result"));
                        mode_ketan.setTitleUrl(jsonArrayItem.getString("titleUrl"));
                        mode_ketan.setDetail(jsonArrayItem.getString("detail"));
                        selList.add(mode_ketan);
                    }
                }
            }catch(Exception ex)
            {
                ex.getStackTrace();
            }
            selnum = selList.size();
        } else {
            // A code other than "0" hides all quiz panels and leaves selList empty.
            sel_1.setVisibility(View.GONE);
            sel_2.setVisibility(View.GONE);
            sel_3.setVisibility(View.GONE);
            Scroll_id.setVisibility(View.GONE);
        }
    }

    /**
     * Shows item t of selList in one of three layouts chosen by its titleType and copies its
     * fields into the str* fields; t must be a valid index, so an empty list throws here.
     */
    public void setSelData(int t, List<Mode_Ketan> selList) throws JSONException {
        // strTitleType is set first because OnClick reads it to choose between fill and typed
        // behaviour.
        strTitleType = selList.get(t).getTitleType();
        // For t 0 and totalNum "10" the counter reads "1/10".
        cinum.setText((t + 1) + "/" + totalNum);
        if (strTitleType.equals("1")) {
            initPYOkNgbtn();
            next.setVisibility(View.GONE);
            liner_detail.setVisibility(View.GONE);
            sel_A.setEnabled(true);
            sel_B.setEnabled(true);
            sel_C.setEnabled(true);
            sel_D.setEnabled(true);
            sel_1.setVisibility(View.VISIBLE);
            Scroll_id.setVisibility(View.VISIBLE);
            sel_2.setVisibility(View.GONE);
            sel_3.setVisibility(View.GONE);
            strKeshiNo = selList.get(t).getKeshiNo();
            strBookType = selList.get(t).getBook_type();
            strTitleType = selList.get(t).getTitleType();
            strTitleNo = String.valueOf(t + 1);
            strTitle = selList.get(t).getTitle();
            String title1 = (t + 1) + "." + strTitle;
            String sel_A1 = selList.get(t).getSel_A();
            String sel_B1 = selList.get(t).getSel_B();
            String sel_C1 = selList.get(t).getSel_C();
            String sel_D1 = selList.get(t).getSel_D();
            String titleUrl = selList.get(t).getTitleUrl();
            strScore = selList.get(t).getScore();
            strResult = selList.get(t).getResult();
            strDetail=selList.get(t).getDetail();
            title.setText(title1);
            set_A.setText(sel_A1);
            set_B.setText(sel_B1);
            set_C.setText(sel_C1);
            set_D.setText(sel_D1);
            ((TextView) findViewById(R.id.result)).setText("");
            ((TextView) findViewById(R.id.resultAsc)).setText("");
            ((TextView) findViewById(R.id.gongxi)).setText("");
            ((TextView) findViewById(R.id.detail)).setText("");
            // Plays the question audio unless titleUrl equals 无. reset returns the reused player
            // to a state where a new data source can be set, and prepareAsync prepares it in the
            // background before the listener starts playback. A failure is printed and the
            // question is still shown.
            if (!titleUrl.equals("无")) {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(titleUrl);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An empty option hides its row, so an item with empty sel_C and sel_D shows only two
            // options.
            if (sel_A1.equals("") || sel_A1 == null) {
                ((LinearLayout) findViewById(R.id.sel_A)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) findViewById(R.id.sel_A)).setVisibility(View.VISIBLE);
            }
            if (sel_B1.equals("") || sel_B1 == null) {
                ((LinearLayout) findViewById(R.id.sel_B)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) findViewById(R.id.sel_B)).setVisibility(View.VISIBLE);
            }
            if (sel_C1.equals("") || sel_C1 == null) {
                ((LinearLayout) findViewById(R.id.sel_C)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) findViewById(R.id.sel_C)).setVisibility(View.VISIBLE);
            }
            if (sel_D1.equals("") || sel_D1 == null) {
                ((LinearLayout) findViewById(R.id.sel_D)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) findViewById(R.id.sel_D)).setVisibility(View.VISIBLE);
            }
        }else
        if (strTitleType.equals("2")) {
            sel_1.setVisibility(View.GONE);
            sel_2.setVisibility(View.GONE);
            Scroll_id.setVisibility(View.GONE);
            sel_3.setVisibility(View.VISIBLE);
            submit_xz.setVisibility(View.GONE);
            next_xz.setVisibility(View.GONE);
            mEt.setVisibility(View.GONE);
            tk_1.setVisibility(View.VISIBLE);
            strKeshiNo = selList.get(t).getKeshiNo();
            strBookType = selList.get(t).getBook_type();
            strTitleType = selList.get(t).getTitleType();
            strTitleNo = String.valueOf(t + 1);
            strTitle = selList.get(t).getTitle();
            strScore = selList.get(t).getScore();
            strResult = selList.get(t).getResult();
            strDetail=selList.get(t).getDetail();
            ((TextView) findViewById(R.id.result_xz)).setText("");
            ((TextView) findViewById(R.id.resultAsc_xz)).setText("");
            ((TextView) findViewById(R.id.gongxi_xz)).setText("");
            String sel_A1 = selList.get(t).getSel_A();
            String title1 = (t + 1) + "." + strTitle;
            // A fresh SpanController drops the blanks of the previous item, and tk_data is cleared
            // to match.
            mSpc = new SpanController();
            tk_data = "";
            mSpc.makeData(this, mTv, title1);
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // px(10) gives a 10dp gap to the right of each chip.
            marginLayoutParams.rightMargin = px(10);
            mFlow.removeAllViews();
            // The pipe is escaped because split takes a regex; "cat|dog|pig" makes three chips.
            String[] dataList = sel_A1.split("\\|");
            for (int i = 0; i < dataList.length; i++) {
                addView(marginLayoutParams, dataList[i]);
            }
        }else{
            sel_1.setVisibility(View.GONE);
            sel_2.setVisibility(View.GONE);
            Scroll_id.setVisibility(View.GONE);
            sel_3.setVisibility(View.VISIBLE);
            submit_xz.setVisibility(View.VISIBLE);
            next_xz.setVisibility(View.GONE);
            mEt.setVisibility(View.VISIBLE);
            tk_1.setVisibility(View.GONE);
            strKeshiNo = selList.get(t).getKeshiNo();
            strBookType = selList.get(t).getBook_type();
            strTitleType = selList.get(t).getTitleType();
            strTitleNo = String.valueOf(t + 1);
            strTitle = selList.get(t).getTitle();
            strScore = selList.get(t).getScore();
            strResult = selList.get(t).getResult();
            strDetail=selList.get(t).getDetail();
            ((TextView) findViewById(R.id.result_xz)).setText("");
            ((TextView) findViewById(R.id.resultAsc_xz)).setText("");
            ((TextView) findViewById(R.id.gongxi_xz)).setText("");
            selList.get(t).getSel_A();
            String title1 = (t + 1) + "." + strTitle;

            // A fresh SpanController draws the blanks of this item, and the length filter then
            // caps typing at the length of mSpc.mWidthStr.
            mSpc = new SpanController();
            mSpc.makeData(this, mTv, title1);
            mEt.addTextChangedListener(mWatcher);
            mEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mSpc.mWidthStr.length())});
        }
    }

    /**
     * Inflates one chip per answer; its tag repeats its text so onClick and OnClick can read it
     * back from the view.
     */
    private void addView(ViewGroup.MarginLayoutParams params, String str) {
        View vKey = View.inflate(this, R.layout.activity_xitianswer, null);
        TextView textKey = (TextView) vKey.findViewById(R.id.mTvKey);
        textKey.setText(str);
        textKey.setTag(str);
        textKey.setOnClickListener(this);
        mFlow.addView(vKey, params);
    }

    /**
     * Removes only the first entry equal to item and rejoins with commas, so removing "a" from
     * "a,b,a" gives "b,a"; an absent item leaves the list as it was.
     */
    private String removeTkItem(String list, String item) {
        List<String> items = new ArrayList<String>(Arrays.asList(list.split(",")));
        items.remove(item);
        return TextUtils.join(",", items);
    }

    /**
     * Converts dp to pixels, rounded to nearest, with 1 as the floor: at density 2.0, 10dp gives
     * (int) 20.5 = 20, and 0dp gives 1 instead of 0.
     */
    public int px(float dpValue) {
        if (mMetrics == null) {
            mMetrics = getResources().getDisplayMetrics();
        }
        final float scale = mMetrics.density;
        int px = (int) (dpValue * scale + 0.5f);
        return px <= 0 ? 1 : px;
    }

    /**
     * Receives a tap on a blank in mTv. For fill items the tapped blank is emptied and its chip
     * returned to the pool; for other items the tapped blank becomes the one that mEt edits.
     */
    @Override
    public void OnClick(TextView tv, int index, ReplaceSpan span) {
        //设置数据重绘
        if(strTitleType.equals("2"))
        {
            // An empty blank has no chip to return.
            if (span.mObject == null) {
                return;
            }
            if (span.mObject instanceof View) {
                setTvColor((View) span.mObject, true);
                // Drops the chip text from tk_data, so the full-match test later counts only chips
                // still placed.
                tk_data = removeTkItem(tk_data, (String) ((View) span.mObject).getTag());
            }
            span.mText = "";
            span.mObject = null;
            mTv.invalidate();
        }else
        {
            // Saves the edit text into the previously active blank before mOldSpan moves; swapping
            // these steps would write it into the newly tapped blank. The setText below then
            // triggers mWatcher, which now writes into the new blank.
            mSpc.setData(mEt.getText().toString(), null, mSpc.mOldSpan);
            //记录旧的位置
            mSpc.mOldSpan = index;
            //设置数据内容
            mEt.setText(TextUtils.isEmpty(span.mText) ? "" : span.mText);
            //绘制光标区域矩阵
            RectF rectF = mSpc.drawSpanRect(tv, span);
            //设置光标位置
            mSpc.setEtXY(tv, mEt, rectF);
        }
    }
    /**
     * With b true the chip turns black and is enabled, back in the pool; with b false it takes the
     * highlight colour and is disabled.
     */
    private void setTvColor(View v, boolean b) {
        if (v instanceof TextView) {
            ((TextView) v).setTextColor(getResources().getColor(b ? android.R.color.black : R.color.color_ff3a55));
        }
        //设置TV是否可点击
        v.setEnabled(b);
    }

    /**
     * Tick icons go INVISIBLE, keeping their space, while cross icons go GONE; called before each
     * grade and when a choice item is shown.
     */
    public void initPYOkNgbtn() {
        ((ImageView) findViewById(R.id.A_ok)).setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.A_ng)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.B_ok)).setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.B_ng)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.C_ok)).setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.C_ng)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.D_ok)).setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.D_ng)).setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread via handler. The score is OkSum times the score of the last item
     * shown, out of selnum times that score: 7 right of 10 at "10" gives 70 of 100, a ratio of 0.7
     * and three full stars.
     */
    Runnable runnableUi = new Runnable() {//刷新空间显示
        @Override
        public void run() {
            daan_list.setAdapter(simpleAdapter);
            int t1=OkSum*Integer.parseInt(strScore);
            String score=String.valueOf(t1);
            EndScore.setText(score);
            TitleNum.setText(String.valueOf(selnum));
            int t2=selnum*Integer.parseInt(strScore);//计算总成绩
            Double xin=Double.valueOf(t1)/Double.valueOf(t2);
            // Bands: 1 or more gives five full stars, from 0.8 four, from 0.6 three, from 0.4 two,
            // otherwise one. A total of 0 gives 0/0 = NaN, which fails every test and lands in the
            // one-star branch.
            if(xin>=1) {
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_4.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_5.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
            }else if(xin>=0.8&&xin<1)
            {
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_4.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_5.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
            }else if(xin>=0.6&&xin<0.8)
            {
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_4.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
                xin_5.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
            }else if(xin>=0.4&&xin<0.6)
            {
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
                xin_4.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
                xin_5.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
            }else
            {
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
                xin_4.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
                xin_5.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
            }
            // Resets the tallies and the index only after drawing, so the summary uses the counts
            // of this run.
            OkSum = 0;
            NGSum = 0;
            start = 0;
            // addCusScore runs first because it rewrites strKeshiNo to bookID, which pmcoreSel
            // then sends as well.
            if(lx_type.equals("2")) {
                addCusScore(score);
                pmcoreSel(score);
            }
        }
    };
    /**
     * Written by the pmcoreSel callback on a worker thread and read by runnableUi3 on the main
     * thread.
     */
    private String paimingStr;
    Runnable runnableUi3 = new Runnable() {

        @Override
        public void run() {
            try {
                // Expects an object with a "paiming" member; a parse error is printed and the
                // label keeps its old text.
                JSONObject json = new JSONObject(paimingStr);
                String paiming = json.getString("paiming");
                ((TextView) findViewById(R.id.paiming)).setText(paiming);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts the graded answer of the item on screen. The form values are copied while the builder
     * is filled, before enqueue returns, so later changes to the str* fields do not alter this
     * request; the response is only printed.
     */
    public void addCusKetan()
    {
        SharedPreferences pref = getSharedPreferences("info", Context.MODE_PRIVATE);
        String str_phone = pref.getString("phone", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        String url = HttpUtil.getHttp() + "mode/CusKetanAdd";
        builder.add("phone", str_phone);
        builder.add("keshiNo", strKeshiNo);
        builder.add("book_type", strBookType);
        builder.add("titleType", strTitleType);
        builder.add("titleNo", strTitleNo);
        builder.add("title", strTitle);
        builder.add("score", strScore);
        builder.add("result", resultFlag);
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responeData = response.body().string();//结果获取
                System.out.println("response="+responeData);
            }
        });
    }
    /**
     * Posts the final score; the response body is read and discarded.
     */
    public void addCusScore(String score)
    {
        SharedPreferences pref = getSharedPreferences("info", Context.MODE_PRIVATE);
        String str_phone = pref.getString("phone", "");
        // For lx_type "2" the score is filed under bookID, and strKeshiNo keeps that value
        // afterwards.
        if(lx_type.equals("2"))
        {
            strKeshiNo=bookID;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        String url = HttpUtil.getHttp() + "mode/CusTatalscoreAdd";
        builder.add("phone", str_phone);
        builder.add("keshiNo", strKeshiNo);
        builder.add("book_type", strBookType);
        builder.add("score", score);
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responeData = response.body().string();//结果获取
            }
        });
    }
    /**
     * Asks for the ranking of this score without sending the phone; the body is stored in
     * paimingStr, and runnableUi3 is posted to show it.
     */
    public void pmcoreSel(String score)
    {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        String url = HttpUtil.getHttp() + "mode/pmcoreSel";
        builder.add("keshiNo", strKeshiNo);
        builder.add("book_type", strBookType);
        builder.add("score", score);
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                paimingStr = response.body().string();//结果获取
                new Thread() {
                    public void run() {
                        handler.post(runnableUi3);
                    }
                }.start();
            }
        });
    }
    /**
     * Posts the intent's keshiNo, bookID and keshiType with fixed scoreNum "0" and selType "1";
     * the response body is read and discarded.
     */
    public void useHistory() {
        String url = HttpUtil.getHttp() + "account/UseHistorySel";
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phone", str_phone);
        builder.add("keshiNo", keshiNo);
        builder.add("bookID", bookID);
        builder.add("scoreNum", "0");
        builder.add("selType", "1");
        builder.add("keshiType", keshiType);
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responeData = response.body().string();//结果获取
            }
        });
    }

    //播放回答正确提示音
    public void soundOk() {
        // Plays once (loop 0) at normal rate 1 and priority 0, with left volume 0.1 and right
        // volume 0.5.
        soundPool.play(soundID_ok, 0.1f, 0.5f, 0, 0, 1);
    }

    //播放回答错误提示音
    public void soundNG() {
        // Same settings as soundOk, with the wrong-answer sound.
        soundPool.play(soundID_ng, 0.1f, 0.5f, 0, 0, 1);
    }

    @Override
    protected void onDestroy() {
        // Releases the player and the pool so their native resources are freed when the activity
        // goes away.
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (soundPool != null) {
            soundPool.release();
        }
    }
}
