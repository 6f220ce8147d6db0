/*
 * Runs one practice set of exercises passed in as JSON through the intent. Each item is shown as a
 * multiple-choice question, a tap-to-fill blank or a typed answer, graded on the device against
 * the item's result string, and posted to the server. onCreate finds the views, wires the click
 * listeners, then calls setSelect(0), which parses the data and shows item 0. Answer taps go
 * through setSelect steps 1 to 6, and "next" (step 5) advances the index start until the last
 * item, after which the per-item results are fetched and a score summary with stars is drawn.
 * OkSum and NGSum count right and wrong answers across items, while the str* fields and resultFlag
 * carry the current item's values from setSelData to addCusKetan. Network replies arrive on OkHttp
 * background threads and reach the UI only through handler.post or the handle Handler.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XitiNewActivity extends Activity implements ReplaceSpan.OnClick,View.OnClickListener {

   //选择题相关
    private String bookID;
    /**
     * bookID, keshiNo, keshiType, study_flg, lx_type and totalNum are copied from intent extras in
     * setSelect(0). lx_type "1" or "2" picks which summary block is shown, and "2" also makes the
     * summary post a total score keyed by bookID and request a rank.
     */
    private String keshiNo;
    private String keshiType;
    private String study_flg;
    private String lx_type;
    private String totalNum;
    /**
     * Raw response body from pmcoreSel, stored on the OkHttp thread and parsed on the main thread
     * by runnableUi3.
     */
    private String paimingStr;
    /**
     * "0" means the current item was answered correctly and "1" means it was wrong. Each grading
     * branch sets it just before addCusKetan sends it as "result", and the summary reads the same
     * "0" back as a tick.
     */
    private String resultFlag;
    private LinearLayout sel_1;
    private TextView title;
    private TextView cinum;
    private TextView set_A;
    private TextView set_B;
    private TextView set_C;
    private TextView set_D;
    private TextView paiming;
    private LinearLayout sel_A;
    private LinearLayout sel_B;
    private LinearLayout sel_C;
    private LinearLayout sel_D;
    private ImageView xin_1;
    private ImageView xin_2;
    private ImageView xin_3;
    private ImageView xin_4;
    private ImageView xin_5;
    private ImageView tm_img;
    private ScrollView Scroll_id;
    private LinearLayout liner_detail;
    /**
     * OkSum and NGSum are static, so they are shared by every instance of this activity. They go
     * back to zero in onCreate and in runnableUi, after the summary has been drawn.
     */
    private static int OkSum;
    private static int NGSum;
    private TextView EndScore;
    private TextView TitleNum;
    /**
     * Filled lazily by px on first use and reused after that.
     */
    public DisplayMetrics mMetrics;
    /**
     * Built on the OkHttp callback thread in setSelect(5) and attached to daan_list only on the
     * main thread, inside runnableUi.
     */
    private SimpleAdapter simpleAdapter;
    private GridView daan_list;
    /**
     * Comma-joined chip texts for a tap-to-fill item, in the order the chips were accepted. It is
     * compared to strResult as one whole string, so tapping "x" then "y" gives "x,y" and matches
     * only a result of exactly "x,y", not "y,x".
     */
    private String tk_data = "";
    /**
     * "1" is multiple choice, "2" is tap-to-fill, and any other value is a typed answer. OnClick
     * uses it to decide whether tapping a blank clears it or opens it for editing.
     */
    private String strTitleType;
    /**
     * One-based position of the item in this set, not the server's own titleNo. For example, list
     * index 2 is sent as "3".
     */
    private String strTitleNo;
    private String strTitle;
    private String strKeshiNo;
    private String strBookType;
    private String strScore;
    private String strResult;
    private String strDetail;
    /**
     * Number of items actually loaded into selList. setSelect(5) treats the item at index selnum-1
     * as the last one, and the summary uses this value for the item count and the maximum score.
     */
    private int selnum;
    /**
     * Empty when no phone is stored, in which case setSelect(0) skips the usage record.
     */
    private String str_phone;
    /**
     * The "code" value from the exercise JSON, where "0" means the items were loaded.
     */
    private String str_code;
    /**
     * Created on the main thread in initView, so any Runnable posted to it from a background
     * thread runs on the UI thread.
     */
    private Handler handler = null;
    /**
     * Set up in initView, paused on the back button and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Sound ids returned by SoundPool.load, which loads asynchronously, so a play issued before
     * loading finishes can be silent.
     */
    private int soundID_ok;
    private int soundID_ng;
    private SoundPool soundPool;
    /**
     * Index of the item now on screen. It defaults to 0, is advanced only in setSelect(5), and
     * goes back to 0 in runnableUi.
     */
    private int start;
    /**
     * Filled once by dataSel and indexed by start through setSelData.
     */
    private List<Mode_Ketan> selList = new ArrayList<Mode_Ketan>();
    /**
     * 选择题按钮
     */
    private LinearLayout sel_3;
    /**
     * Summary panel. sel_1 holds the choice layout and sel_3 the blank layout, and setSelData or
     * setSelect(5) shows exactly one of the three at a time.
     */
    private RelativeLayout sel_2;
    /**
     * lin_3 and lin_4 hold the answer feedback for blank items and appear once the item is graded.
     * lin_1 and lin_2 are alternative summary blocks chosen by lx_type.
     */
    private LinearLayout lin_3;
    private LinearLayout lin_4;
    private LinearLayout lin_1;
    private LinearLayout lin_2;
    /**
     * Feedback block for choice items, shown after an option is tapped and hidden again by
     * setSelData.
     */
    private RelativeLayout result_rel;
    /**
     * Area for the tap-to-fill answer chips, visible only for type "2" items.
     */
    private RelativeLayout tk_1;
    /**
     * next advances past a choice item and re-enables the options, next_xz advances past a blank
     * item, and submit_xz grades a typed answer.
     */
    private Button next;
    private Button next_xz;
    private Button submit_xz;
    private Button button_backward;
    /**
     * 填空题按钮
     */
    private TextView mTv;
    /**
     * Replaced with a fresh SpanController for every blank item in setSelData, so the instance
     * made in initView is only a placeholder until then.
     */
    private SpanController mSpc;
    /**
     * Typed-answer box, shown only for typed items. OnClick moves its text in and out of the blank
     * the user taps.
     */
    private EditText mEt;
    private TextView mTvKey;
    /**
     * Container that receives one chip per candidate answer, rebuilt for each tap-to-fill item.
     */
    private FlowLayout mFlow;
    private RelativeLayout textClass;
    private TextView mErrorMess;
    private RelativeLayout mRlErrorMes;
    private TextView mTextMessage;

    /**
     * Resets the static counters before anything else, so a new run does not inherit counts left
     * by an earlier instance. initView must come before initEvent because the listeners go onto
     * the views it finds, and setSelect(0) needs both to be done. The Lollipop requirement comes
     * from SoundPool.Builder in initView.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xitinew);
        ExitApplication.getInstance().addActivity(this);
        OkSum=0;
        NGSum=0;
        // A JSON failure here is only printed, and the screen stays as far as setup had reached.
        try {
            initView();
            initEvent();
            setSelect(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views of all three panels at once, because each item only toggles their
     * visibility rather than switching layouts. It also reads the stored phone and loads the two
     * feedback sounds.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView() throws JSONException {
        tk_1 = findViewById(R.id.tk_1);
        tm_img=findViewById(R.id.tm_img);
        result_rel=findViewById(R.id.result_rel);
        lin_1=findViewById(R.id.lin_1);
        lin_2=findViewById(R.id.lin_2);
        lin_3=findViewById(R.id.lin_3);
        lin_4=findViewById(R.id.lin_4);
        /**
         * 选择题隐藏布局
         */
        sel_1=findViewById(R.id.sel_1);
        sel_2=findViewById(R.id.sel_2);
        sel_3=findViewById(R.id.sel_3);
        sel_A=findViewById(R.id.sel_A);
        sel_B=findViewById(R.id.sel_B);
        sel_C=findViewById(R.id.sel_C);
        sel_D=findViewById(R.id.sel_D);
        set_A=findViewById(R.id.set_A);
        set_B=findViewById(R.id.set_B);
        set_C=findViewById(R.id.set_C);
        set_D=findViewById(R.id.set_D);
        /**
         *客观题文本
         */
        title=findViewById(R.id.title);
        cinum=findViewById(R.id.cinum);
        xin_1=findViewById(R.id.xin_1);
        xin_2=findViewById(R.id.xin_2);
        xin_3=findViewById(R.id.xin_3);
        xin_4=findViewById(R.id.xin_4);
        xin_5=findViewById(R.id.xin_5);
        next=findViewById(R.id.next);
        next_xz=findViewById(R.id.next_xz);
        submit_xz=findViewById(R.id.submit_xz);
        /**
         *填空题文本
         */
        mTv = findViewById(R.id.mTv);
        mEt = findViewById(R.id.mEt);
        // The chip layout is inflated here only to reach a view with id mTvKey. The chips actually
        // placed in mFlow are inflated again, one per option, in addView, and all share that id,
        // so the R.id.mTvKey case in onClick handles each of them.
        View view=View.inflate(this, R.layout.activity_xitianswer, null);
        mTvKey = view.findViewById(R.id.mTvKey);
        mFlow = findViewById(R.id.mFlow);
        /**
         * 考霸考评成绩布局
         */
        Scroll_id=findViewById(R.id.Scroll_id);
        EndScore=findViewById(R.id.EndScore);
        TitleNum=findViewById(R.id.TitleNum);
        paiming=findViewById(R.id.paiming);
        daan_list=findViewById(R.id.daan_list);
        liner_detail=findViewById(R.id.liner_detail);
        // Must be created here on the main thread, so that posts made from OkHttp callbacks run
        // their UI work on it.
        handler = new Handler();
        mSpc = new SpanController();
        button_backward=findViewById(R.id.button_backward);
        //用于获取电话号码
        SharedPreferences spf = getSharedPreferences("info", MODE_PRIVATE);
        // An empty default stands for "no phone stored", which setSelect(0) checks before posting
        // the usage record.
        str_phone = spf.getString("phone", "");

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // SoundPool.Builder needs API 21, which is why onCreate and initView carry the RequiresApi
        // annotation.
        android.media.SoundPool.Builder builder = new android.media.SoundPool.Builder();
        soundPool = builder.build();
        // Priority 1 for both sounds. The ids are kept for soundOk and soundNG.
        soundID_ok = soundPool.load(this, R.raw.right, 1);
        soundID_ng = soundPool.load(this, R.raw.ng, 1);
    }

    /**
     * Every tap on these views goes to onClick in this activity. Chips created later get the same
     * listener in addView.
     */
    public void initEvent(){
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

    /**
     * Maps each view to a setSelect step: options A to D become steps 1 to 4, next and next_xz
     * become 5, submit becomes 6 and back becomes 7. The options are disabled right after grading
     * so a second tap cannot grade or count the same item again. next re-enables them, and
     * setSelData also does so when the next choice item is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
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
            case R.id.next:
                setSelect(5);
                sel_A.setEnabled(true);
                sel_B.setEnabled(true);
                sel_C.setEnabled(true);
                sel_D.setEnabled(true);
                break;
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
                // The tag holds the option text that addView stored on the chip.
                final String info = (String) v.getTag();
                if (TextUtils.isEmpty(info)) {
                    return;
                }
                // Only when setData returns something other than -1 is the chip recoloured,
                // disabled and appended to tk_data, so the answer string grows in the order the
                // chips were accepted.
                int position = mSpc.setData(info, v);
                if (position != -1) {
                    setTvColor(v, false);
                    // The first answer goes in without a leading comma: "x", then "x,y".
                    if(tk_data.equals("")){
                        tk_data=info;
                    }else{
                        tk_data=tk_data+ ","+info;
                    }
                }
                // When isFill returns -1, the answer is graded, posted and counted, once per item.
                if(mSpc.isFill()==-1 && next_xz.getVisibility()!=View.VISIBLE){
                    lin_3.setVisibility(View.VISIBLE);
                    lin_4.setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.resultAsc_xz)).setText("正确答案："); //答案解析内容：
                    ((TextView)findViewById(R.id.result_xz)).setText(strResult);
                    // An exact, order-sensitive comparison of the joined chip texts with the
                    // stored answer.
                    if(tk_data.equals(strResult)){
                        ((TextView)findViewById(R.id.gongxi_xz)).setText("恭喜您！回答正确");
                        soundOk();
                        resultFlag="0";
                        OkSum++;
                    }else{
                        ((TextView)findViewById(R.id.gongxi_xz)).setText("哎呦！继续努力");
                        soundNG();
                        resultFlag="1";
                        NGSum++;
                    }
                    // Showing next_xz also marks the item as graded, because the check above
                    // requires it to be hidden. setSelData hides it again for the next tap-to-fill
                    // item.
                    next_xz.setVisibility(View.VISIBLE);
                    addCusKetan();
                }
                break;
        }
    }
    /**
     * A step dispatcher: 0 loads the set, 1 to 4 grade a choice option, 5 advances or finishes, 6
     * grades a typed answer and 7 leaves. Steps 1 to 4 and 6 each set resultFlag and increment
     * exactly one of OkSum or NGSum before addCusKetan posts the item, so the post carries the
     * flag of the item just graded.
     */
    private void setSelect(int i){
        switch(i){
            case 0:
                try {
                    Intent intent = getIntent();
                    bookID = intent.getStringExtra("bookID");
                    keshiNo = intent.getStringExtra("keshiNo");
                    keshiType = intent.getStringExtra("keshiType");
                    study_flg = intent.getStringExtra("study_flg");
                    String myString = intent.getStringExtra("data");
                    lx_type = intent.getStringExtra("lx_type");
                    // lx_type is expected as an intent extra. "2" marks a run whose summary posts
                    // a total score and asks for a rank.
                    if(lx_type.equals("2")){
                        bookID = intent.getStringExtra("bookID");
                    }
                    totalNum=intent.getStringExtra("totalNum");
                    // dataSel fills selList and str_code before the check below. A code of "1"
                    // hides every panel, and otherwise item 0 is shown.
                    dataSel(myString);
                    if(str_code.equals("1")){
                        sel_1.setVisibility(View.GONE);
                        sel_2.setVisibility(View.GONE);
                        sel_3.setVisibility(View.GONE);
                        Scroll_id.setVisibility(View.GONE);
                    }else{
                        setSelData(0,selList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The usage record is posted once each time the screen opens, and only when a
                // phone is stored.
                if(!str_phone.equals("")){
                    //提交使用记录
                    useHistory();
                }
                break;
            // Grades option A. The correct option is always painted with edit_bg and a tick. When
            // A is wrong it gets edit_bg_red and a cross, and the chain below paints whichever of
            // B, C or D strResult names, with any other value falling to D.
            case 1:
                // Resets all four option backgrounds and letter icons first, so marks from the
                // previous item do not stay.
                initPYOkNgbtn();
                ((TextView)findViewById(R.id.result)).setText(strResult);
                // An explanation that is empty or "无" hides the explanation block, and any other
                // text is shown under the answer.
                if(strDetail.equals("") || strDetail==null || strDetail.equals("无")){
                    ((LinearLayout)findViewById(R.id.liner_detail)).setVisibility(View.GONE);
                }else{
                    ((LinearLayout)findViewById(R.id.liner_detail)).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.detail)).setText(strDetail);
                }
                result_rel.setVisibility(View.VISIBLE);
                if("A".equals(strResult)){
                    ((TextView)findViewById(R.id.gongxi)).setText("恭喜您！回答正确");
                    sel_A.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                    ((ImageView)findViewById(R.id.fh_A)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    soundOk();
                    resultFlag="0";
                    OkSum++;
                }else{
                    ((TextView)findViewById(R.id.gongxi)).setText("哎呦！继续努力");
                    sel_A.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg_red));
                    ((ImageView)findViewById(R.id.fh_A)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.cuohao));
                    if(strResult.equals("B")){
                        sel_B.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                        ((ImageView)findViewById(R.id.fh_B)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    }else if(strResult.equals("C")){
                        sel_C.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                        ((ImageView)findViewById(R.id.fh_C)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    }else{
                        sel_D.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                        ((ImageView)findViewById(R.id.fh_D)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    }
                    soundNG();
                    resultFlag="1";
                    NGSum++;
                }
                //把结果返回给后台
                addCusKetan();
                break;
            // Same as option A with B as the chosen option. The else chain paints D for any answer
            // other than A or C.
            case 2:
                initPYOkNgbtn();
                ((TextView)findViewById(R.id.result)).setText(strResult);
                if(strDetail.equals("") || strDetail==null || strDetail.equals("无")){
                    ((LinearLayout)findViewById(R.id.liner_detail)).setVisibility(View.GONE);
                }else{
                    ((LinearLayout)findViewById(R.id.liner_detail)).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.detail)).setText(strDetail);
                }
                result_rel.setVisibility(View.VISIBLE);
                if("B".equals(strResult)){
                    ((TextView)findViewById(R.id.gongxi)).setText("恭喜您！回答正确");
                    sel_B.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                    ((ImageView)findViewById(R.id.fh_B)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    soundOk();
                    resultFlag="0";
                    OkSum++;
                }else{
                    ((TextView)findViewById(R.id.gongxi)).setText("哎呦！继续努力");
                    sel_B.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg_red));
                    ((ImageView)findViewById(R.id.fh_B)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.cuohao));
                    if(strResult.equals("A")){
                        sel_A.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                        ((ImageView)findViewById(R.id.fh_A)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    }else if(strResult.equals("C")){
                        sel_C.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                        ((ImageView)findViewById(R.id.fh_C)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    }else{
                        sel_D.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                        ((ImageView)findViewById(R.id.fh_D)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    }
                    soundNG();
                    resultFlag="1";
                    NGSum++;
                }
                //把结果返回给后台
                addCusKetan();
                break;
            // Same as option A with C as the chosen option. The else chain paints D for any answer
            // other than A or B.
            case 3:
                initPYOkNgbtn();
                ((TextView)findViewById(R.id.result)).setText(strResult);
                if(strDetail.equals("") || strDetail==null || strDetail.equals("无")){
                    ((LinearLayout)findViewById(R.id.liner_detail)).setVisibility(View.GONE);
                }else{
                    ((LinearLayout)findViewById(R.id.liner_detail)).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.detail)).setText(strDetail);
                }
                result_rel.setVisibility(View.VISIBLE);
                if("C".equals(strResult)){
                    ((TextView)findViewById(R.id.gongxi)).setText("恭喜您！回答正确");
                    sel_C.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                    ((ImageView)findViewById(R.id.fh_C)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    soundOk();
                    resultFlag="0";
                    OkSum++;
                }else{
                    ((TextView)findViewById(R.id.gongxi)).setText("哎呦！继续努力");
                    sel_C.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg_red));
                    ((ImageView)findViewById(R.id.fh_C)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.cuohao));
                    if(strResult.equals("A")){
                        sel_A.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                        ((ImageView)findViewById(R.id.fh_A)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    }else if(strResult.equals("B")){
                        sel_B.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                        ((ImageView)findViewById(R.id.fh_B)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    }else{
                        sel_D.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                        ((ImageView)findViewById(R.id.fh_D)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    }
                    soundNG();
                    resultFlag="1";
                    NGSum++;
                }
                //把结果返回给后台
                addCusKetan();
                break;
            // Same as option A with D as the chosen option. Here the else chain paints C for any
            // answer other than A or B.
            case 4:
                initPYOkNgbtn();
                ((TextView)findViewById(R.id.result)).setText(strResult);
                if(strDetail.equals("") || strDetail==null || strDetail.equals("无")){
                    ((LinearLayout)findViewById(R.id.liner_detail)).setVisibility(View.GONE);
                }else{
                    ((LinearLayout)findViewById(R.id.liner_detail)).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.id.detail)).setText(strDetail);
                }
                result_rel.setVisibility(View.VISIBLE);
                if("D".equals(strResult)){
                    ((TextView)findViewById(R.id.gongxi)).setText("恭喜您！回答正确");
                    sel_D.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                    ((ImageView)findViewById(R.id.fh_D)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    soundOk();
                    resultFlag="0";
                    OkSum++;
                }else{
                    ((TextView)findViewById(R.id.gongxi)).setText("哎呦！继续努力");
                    sel_D.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg_red));
                    ((ImageView)findViewById(R.id.fh_D)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.cuohao));
                    if(strResult.equals("A")){
                        sel_A.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                        ((ImageView)findViewById(R.id.fh_A)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    }else if(strResult.equals("B")){
                        sel_B.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                        ((ImageView)findViewById(R.id.fh_B)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    }else{
                        sel_C.setBackgroundDrawable(getResources().getDrawable(R.drawable.edit_bg));
                        ((ImageView)findViewById(R.id.fh_C)) .setBackgroundDrawable(getResources().getDrawable(R.drawable.duihao));
                    }
                    soundNG();
                    resultFlag="1";
                    NGSum++;
                }
                //把结果返回给后台
                addCusKetan();
                break;
            case 5:
                // start >= selnum-1 means the item just finished was the last. With 5 items at
                // indexes 0 to 4, the summary starts when start is 4, and otherwise start is
                // incremented and the next item is shown.
                if (start >= selnum-1) {
                    sel_1.setVisibility(View.GONE);
                    sel_2.setVisibility(View.VISIBLE);
                    sel_3.setVisibility(View.GONE);
                    Scroll_id.setVisibility(View.GONE);
                    // lx_type "1" shows lin_1, and any other value shows lin_2.
                    if(lx_type.equals("1")) {
                        lin_1.setVisibility(View.VISIBLE);
                        lin_2.setVisibility(View.GONE);
                    }else{
                        lin_1.setVisibility(View.GONE);
                        lin_2.setVisibility(View.VISIBLE);
                    }
                    SharedPreferences spf = getSharedPreferences("info", MODE_PRIVATE);
                    String phone = spf.getString("phone", "");
                    OkHttpClient okHttpClient = new OkHttpClient();
                    FormBody.Builder formbody = new FormBody.Builder();
                    String url = HttpUtil.getHttp() + "mode/CusketanSelById";
                    formbody.add("phone", phone);
                    // strKeshiNo is the keshiNo of the last item shown, and book_type is fixed at
                    // "3". The server answers with the per-item results used to build the summary
                    // list.
                    formbody.add("keshiNo", strKeshiNo);
                    formbody.add("book_type", "3");
                    Request request = new Request.Builder().url(url).post(formbody.build()).build();
                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Runs on OkHttp's background thread, so only parsing and adapter
                            // building happen here. The views are touched later in runnableUi.
                            String result = response.body().string();
                            try {
                                JSONObject json = new JSONObject(result);
                                JSONArray jsonArray = json.getJSONArray("data");
                                String[] title = new String[jsonArray.length()];
                                String[] fuhao = new String[jsonArray.length()];
                                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    title[i]=jsonObject.getString("titleNo");
                                    fuhao[i]=jsonObject.getString("result");
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    map.put("titleNo",title[i]);
                                    // A result of "0" maps to the tick drawable and anything else
                                    // to the cross, matching the resultFlag values sent by
                                    // addCusKetan.
                                    if(fuhao[i].equals("0")){
                                        map.put("fuhao",R.drawable.duihao);
                                    }else{
                                        map.put("fuhao",R.drawable.cuohao);
                                    }
                                    list.add(map);
                                }
                                simpleAdapter=new SimpleAdapter(getBaseContext(), list, R.layout.activity_xiti_item,
                                        new String[]{"titleNo", "fuhao"}, new int[]{R.id.titleNo, R.id.fuhao});
                                // The extra thread only calls handler.post. It is the post that
                                // moves runnableUi onto the main thread.
                                new Thread() {
                                    public void run() {
                                        handler.post(runnableUi);
                                    }
                                }.start();
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                    });
                } else {
                    try {
                        start++;
                        setSelData(start, selList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 6:
                // Grades a typed answer. The trimmed input must equal strResult exactly, so " cat
                // " matches "cat" but "Cat" does not. Hiding submit_xz stops a second grading of
                // the same item, and next_xz becomes the way forward.
                initPYOkNgbtn();
                lin_3.setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.result_xz)).setText(strResult);
                ((TextView)findViewById(R.id.resultAsc_xz)).setText("正确答案："); //答案解析内容：
                next_xz.setVisibility(View.VISIBLE);
                submit_xz.setVisibility(View.GONE);
                String tt=mEt.getText().toString().trim();
                if(tt.equals(strResult)){
                    ((TextView)findViewById(R.id.gongxi_xz)).setText("恭喜您！回答正确");
                    soundOk();
                    resultFlag="0";
                    OkSum++;
                }else{
                    ((TextView)findViewById(R.id.gongxi_xz)).setText("哎呦！继续努力");
                    soundNG();
                    resultFlag="1";
                    NGSum++;
                }
                //把结果返回给后台
                addCusKetan();
                break;
            case 7:
                // Playback is paused before the screen closes.
                if (mediaPlayer != null && mediaPlayer.isPlaying()){
                    mediaPlayer.pause();
                }
                finish();
                break;
        }
    }
    /**
     * Called when a blank in mTv is tapped. For a tap-to-fill item, tapping a filled blank empties
     * it, re-enables its chip and drops its text from tk_data. For a typed item, it saves mEt's
     * text into the previously active blank, makes the tapped blank active, loads that blank's
     * text into mEt and places mEt over it.
     */
    @Override
    public void OnClick(TextView tv, int select, ReplaceSpan span) {
        if(strTitleType.equals("2")){
            if (span.mObject == null) { //当前没有标记点击记录，不可以删除
                return;
            }
            if (span.mObject instanceof View) { //恢复被删除答案的颜色和点击状态
                setTvColor((View) span.mObject, true);
                // removeAnswer removes only the first matching entry, so with duplicate chips one
                // copy goes: "x,y,x" minus "x" gives "y,x".
                tk_data = removeAnswer(tk_data, (String) ((View) span.mObject).getTag());
            }
            //删除后span数据初始化
            span.mText = "";
            span.mObject = null;
            //刷新textview
            mTv.invalidate();
        }else{
            // Saves the current edit into the old blank before mOldSpan moves, so switching blanks
            // does not lose what was typed.
            mSpc.setData(mEt.getText().toString(), null, mSpc.mOldSpan);
            mSpc.mOldSpan = select;
            mEt.setText(TextUtils.isEmpty(span.mText) ? "" : span.mText);
            //布置高亮
            RectF rect = mSpc.drawSpanRect(tv, span);
            //编辑框定位
            mSpc.setEtXY(tv, mEt, rect);
        }
    }
    /**
     * Black and enabled restore a chip for reuse, while color_ff3a55 and disabled mark it as used.
     * The colour applies only to TextViews, but the enabled state is set on any view.
     */
    private void setTvColor(View tv, boolean isEnable) {
        if (tv instanceof TextView) {
            ((TextView) tv).setTextColor(getResources().getColor(isEnable ? android.R.color.black : R.color.color_ff3a55));
        }
        tv.setEnabled(isEnable);
    }

    /**
     * Splits on commas, drops the first equal entry and joins the rest back. For example, "a,b,c"
     * minus "b" gives "a,c", and an item that is not present leaves the string as it was.
     */
    private String removeAnswer(String data, String info) {
        List<String> parts = new ArrayList<String>(Arrays.asList(data.split(",")));
        parts.remove(info);
        return TextUtils.join(",", parts);
    }

    /**
     * Expects {"code": ..., "data": [...]}. Code "0" fills selList, and any other code hides every
     * panel. selnum ends up as the number of items actually loaded into selList.
     */
    public void dataSel(String jsonarr) throws JSONException{
        JSONObject json = new JSONObject(jsonarr);
        str_code =json.getString("code");
        JSONArray jsonArray = json.getJSONArray("data");
        //表示是正常的
        if(str_code.equals("0")){
            selnum=jsonArray.length();
            // An error in one entry, such as a missing key or a non-numeric id, ends the loop
            // there, but the entries already added remain. That is why selnum is recounted from
            // selList afterward: if 5 entries arrive and the third fails, selnum becomes 2.
            try{
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject= jsonArray.getJSONObject(i);
                    Mode_Ketan selSingle = new Mode_Ketan();
                    String titleType=jsonObject.getString("titleType");
                    // Type "1" reads four options, type "2" reads only sel_A (the "|"-separated
                    // candidates), and any other type reads no options.
                    if(titleType.equals("1")){//选择题
                        selSingle.setId(Integer.parseInt(jsonObject.getString("id")));
                        selSingle.setKeshiNo(jsonObject.getString("keshiNo"));
                        selSingle.setBook_type(jsonObject.getString("book_type"));
                        selSingle.setTitleType(jsonObject.getString("titleType"));
                        selSingle.setTitleNo(jsonObject.getString("titleNo"));
                        selSingle.setTitle(jsonObject.getString("title"));
                        selSingle.setSel_A(jsonObject.getString("sel_A"));
                        selSingle.setSel_B(jsonObject.getString("sel_B"));
                        selSingle.setSel_C(jsonObject.getString("sel_C"));
                        selSingle.setSel_D(jsonObject.getString("sel_D"));
                        selSingle.setScore(jsonObject.getString("score"));
                        selSingle.setResult(jsonObject.getString("result"));
                        selSingle.setTitleUrl(jsonObject.getString("titleUrl"));
                        selSingle.setDetail(jsonObject.getString("detail"));
                        selList.add(selSingle);
                    }else if(titleType.equals("2")){ //点选填空题
                        selSingle.setId(Integer.parseInt(jsonObject.getString("id")));
                        selSingle.setKeshiNo(jsonObject.getString("keshiNo"));
                        selSingle.setBook_type(jsonObject.getString("book_type"));
                        selSingle.setTitleType(jsonObject.getString("titleType"));
                        selSingle.setTitleNo(jsonObject.getString("titleNo"));
                        selSingle.setTitle(jsonObject.getString("title"));
                        selSingle.setSel_A(jsonObject.getString("sel_A"));  //候选答案，以|分隔
                        selSingle.setScore(jsonObject.getString("score"));
                        selSingle.setResult(jsonObject.getString("result"));
                        selSingle.setTitleUrl(jsonObject.getString("titleUrl"));
                        selSingle.setDetail(jsonObject.getString("detail"));
                        selList.add(selSingle);
                    }else{
                        selSingle.setId(Integer.parseInt(jsonObject.getString("id")));
                        selSingle.setKeshiNo(jsonObject.getString("keshiNo"));
                        selSingle.setBook_type(jsonObject.getString("book_type"));
                        selSingle.setTitleType(jsonObject.getString("titleType"));
                        selSingle.setTitleNo(jsonObject.getString("titleNo"));
                        selSingle.setTitle(jsonObject.getString("title"));
                        selSingle.setScore(jsonObject.getString("score"));
                        selSingle.setResult(jsonObject.getString("result"));
                        selSingle.setTitleUrl(jsonObject.getString("titleUrl"));
                        selSingle.setDetail(jsonObject.getString("detail"));
                        selList.add(selSingle);
                    }
                }
            }catch (Exception e){
                e.getStackTrace();
            }
            selnum=selList.size();
        }else {
            sel_1.setVisibility(View.GONE);
            sel_2.setVisibility(View.GONE);
            sel_3.setVisibility(View.GONE);
            Scroll_id.setVisibility(View.GONE);
        }
    }

    /**
     * Shows item l of the list. It sets the counter text, for example "3/10", copies the item's
     * fields into the str* fields that grading and addCusKetan read, and shows the panel for its
     * type. It must run before any grading step, because those steps read strResult and strScore
     * as set here.
     */
    public void setSelData(int l,List<Mode_Ketan> list) throws JSONException{
        strTitleType=list.get(l).getTitleType();
        cinum.setText((l+1)+"/"+selnum);
        if(strTitleType.equals("1")){//选择题
            initPYOkNgbtn();
            result_rel.setVisibility(View.GONE);
            liner_detail.setVisibility(View.GONE);
            sel_A.setEnabled(true);
            sel_B.setEnabled(true);
            sel_C.setEnabled(true);
            sel_D.setEnabled(true);
            sel_1.setVisibility(View.VISIBLE);
            Scroll_id.setVisibility(View.VISIBLE);
            sel_2.setVisibility(View.GONE);
            sel_3.setVisibility(View.GONE);
            strKeshiNo=list.get(l).getKeshiNo();
            strBookType=list.get(l).getBook_type();
            strTitleType=list.get(l).getTitleType();
            // The one-based position is sent as titleNo, not a number taken from the item.
            strTitleNo=String.valueOf(l+1);
            strTitle=list.get(l).getTitle();
            String title1=(l+1)+"."+strTitle;
            String set_A2=list.get(l).getSel_A();
            String set_B2=list.get(l).getSel_B();
            String set_C2=list.get(l).getSel_C();
            String set_D2=list.get(l).getSel_D();
            final String titleUrl=list.get(l).getTitleUrl();
            strScore=list.get(l).getScore();
            strResult=list.get(l).getResult();
            strDetail=list.get(l).getDetail();
            title.setText(title1);
            set_A.setText(set_A2);
            set_B.setText(set_B2);
            set_C.setText(set_C2);
            set_D.setText(set_D2);
            ((TextView)findViewById(R.id.result)).setText("");
            ((TextView)findViewById(R.id.gongxi)).setText("");
            ((TextView)findViewById(R.id.detail)).setText("");
            // "无" in titleUrl means there is no picture. Otherwise the image is fetched on a new
            // thread and delivered to handle as message 0.
            if(titleUrl.equals("无")){
                tm_img.setVisibility(View.GONE);
            }else{
                tm_img.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap mm = getURLimage(titleUrl);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = mm;
                        handle.sendMessage(msg);
                    }
                }).start();
            }
            // An option that is empty or "无" is hidden, so items with fewer than four options show
            // fewer rows.
            if(set_A2.equals("") || set_A2.equals("无") || set_A2==null){
                ((LinearLayout)findViewById(R.id.sel_A)).setVisibility(View.GONE);
            }else{
                ((LinearLayout)findViewById(R.id.sel_A)).setVisibility(View.VISIBLE);
            }
            if(set_B2.equals("") || set_B2.equals("无") || set_B2==null){
                ((LinearLayout)findViewById(R.id.sel_B)).setVisibility(View.GONE);
            }else{
                ((LinearLayout)findViewById(R.id.sel_B)).setVisibility(View.VISIBLE);
            }
            if(set_C2.equals("") || set_C2.equals("无") || set_C2==null){
                ((LinearLayout)findViewById(R.id.sel_C)).setVisibility(View.GONE);
            }else{
                ((LinearLayout)findViewById(R.id.sel_C)).setVisibility(View.VISIBLE);
            }
            if(set_D2.equals("") || set_D2.equals("无") || set_D2==null){
                ((LinearLayout)findViewById(R.id.sel_D)).setVisibility(View.GONE);
            }else{
                ((LinearLayout)findViewById(R.id.sel_D)).setVisibility(View.VISIBLE);
            }
        }else if(strTitleType.equals("2")){//点选填空题
            // Tap-to-fill layout: mEt and submit_xz are hidden because grading fires in onClick
            // once every blank is filled.
            sel_1.setVisibility(View.GONE);
            sel_2.setVisibility(View.GONE);
            Scroll_id.setVisibility(View.GONE);
            sel_3.setVisibility(View.VISIBLE);
            submit_xz.setVisibility(View.GONE);
            next_xz.setVisibility(View.GONE);
            mEt.setVisibility(View.GONE);
            tk_1.setVisibility(View.VISIBLE);
            strKeshiNo=list.get(l).getKeshiNo();
            strBookType=list.get(l).getBook_type();
            strTitleType=list.get(l).getTitleType();
            strTitleNo=String.valueOf(l+1);
            strTitle=list.get(l).getTitle();
            strScore=list.get(l).getScore();
            strResult=list.get(l).getResult();
            strDetail=list.get(l).getDetail();
            //清空上一题已选的答案
            tk_data="";
            ((TextView)findViewById(R.id.result_xz)).setText("");
            ((TextView)findViewById(R.id.resultAsc_xz)).setText("");
            ((TextView)findViewById(R.id.gongxi_xz)).setText("");
            //候选答案以|分隔
            String set_A2=list.get(l).getSel_A();
            // split takes a regular expression, so the bar is escaped to match a literal "|". For
            // example, "red|blue|green" yields three chips.
            final String a[] = set_A2.split("\\|");
            String title1=(l+1)+"."+strTitle;
            // A new SpanController per item, so blanks and the active span from the previous item
            // do not carry over. makeData builds the blanks in mTv from the numbered title.
            mSpc = new SpanController();
            mSpc.makeData(this, mTv, title1);
            //答案选项之间的右边距
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 10dp converted to pixels by px.
            lp.rightMargin = px(10);
            mFlow.removeAllViews();//防止重复加载
            //动态添加填写答案的文本视图
            for (int n = 0; n < a.length; n++) {
                addView(lp, a[n]);
            }
        }else{//主观题
            // Typed-answer layout: the chip area is hidden, and mEt with submit_xz is shown for
            // entering and grading the answer.
            sel_1.setVisibility(View.GONE);
            sel_2.setVisibility(View.GONE);
            Scroll_id.setVisibility(View.GONE);
            sel_3.setVisibility(View.VISIBLE);
            submit_xz.setVisibility(View.VISIBLE);
            next_xz.setVisibility(View.GONE);
            mEt.setVisibility(View.VISIBLE);
            tk_1.setVisibility(View.GONE);
            strKeshiNo=list.get(l).getKeshiNo();
            strBookType=list.get(l).getBook_type();
            strTitleType=list.get(l).getTitleType();
            strTitleNo=String.valueOf(l+1);
            strTitle=list.get(l).getTitle();
            strScore=list.get(l).getScore();
            strResult=list.get(l).getResult();
            strDetail=list.get(l).getDetail();
            ((TextView)findViewById(R.id.result_xz)).setText("");
            ((TextView)findViewById(R.id.resultAsc_xz)).setText("");
            ((TextView)findViewById(R.id.gongxi_xz)).setText("");
            String set_A2=list.get(l).getSel_A();
            String title1=(l+1)+"."+strTitle;
            mSpc = new SpanController();
            mSpc.makeData(this, mTv, title1);
            // Each edit in mEt is mirrored into the active blank through mWatcher.
            mEt.addTextChangedListener(mWatcher);
            //按填空的长度限制输入字数
            mEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mSpc.mWidthStr.length())});
        }
    }
    //TextWatcher是一个接口 implements 实现这个接口
    private TextWatcher mWatcher = new TextWatcher() {
        //编辑框内容变化之前方法
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        //编辑框内容变化时方法
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        //编辑框内容变化之后方法
        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Writes the whole current text of the box into the active blank (mOldSpan) after
                // every change, so the blank always shows what is typed. Errors are only printed.
                mSpc.setData(s.toString(), null, mSpc.mOldSpan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //选择答案时候动态添加的view
    private void addView(ViewGroup.MarginLayoutParams lp, String info) {
        // Each candidate gets its own inflated chip. Its text and tag both hold the option, and
        // onClick reads the tag.
        View view=View.inflate(this, R.layout.activity_xitianswer, null);
        TextView tv = (TextView) view.findViewById(R.id.mTvKey);
        tv.setText(info);
        tv.setTag(info);
        tv.setOnClickListener(this);
        mFlow.addView(view, lp);
    }

    /**
     * Converts dp to pixels with rounding. At density 2.0, 10dp gives (int)(20.5) = 20, and at 1.5
     * it gives (int)(15.5) = 15. Any result of 0 or less becomes 1.
     */
    public int px(float dpValue) {
        if (mMetrics == null) {
            mMetrics = getResources().getDisplayMetrics();
        }
        final float scale = mMetrics.density;
        int px = (int) (dpValue * scale + 0.5f);
        px = px > 0 ? px : 1;
        return px;
    }

    /**
     * A blocking download, so it must run off the main thread, as setSelData arranges with a new
     * Thread. It returns null on any failure or when the stream does not decode as an image, and
     * the stream and connection are closed in finally either way.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            conn = (HttpURLConnection) myurl.openConnection();
            // A 6-second connect timeout. No read timeout is set here.
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            conn.connect();
            is = conn.getInputStream();//获得图片的数据流
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
     * Runs on the main thread once the per-item results arrive. The score is OkSum times the
     * per-item score of the last item shown, and the ratio divides it by selnum times the same
     * score, which equals OkSum/selnum. For example, 7 right out of 10 at 10 points gives 70/100 =
     * 0.7 and three full stars. The counters and start are then reset, and for lx_type "2" the
     * total is posted and a rank requested.
     */
    Runnable runnableUi=new  Runnable() {
        @Override
        public void run() {
            daan_list.setAdapter(simpleAdapter);
            // strScore must parse as an integer, or this runnable stops with an exception.
            int j= OkSum*Integer.parseInt(strScore);
            String jj=String.valueOf(j);
            EndScore.setText(jj);
            TitleNum.setText(String.valueOf(selnum));
            int selnumReal=selnum*Integer.parseInt(strScore);
            double percent=Double.valueOf(j)/Double.valueOf(selnumReal);
            // Star thresholds: 1.0 gives five full stars, 0.8 gives four, 0.6 three, 0.4 two, and
            // below that one. xin_1 is full in every branch.
            if(percent >= 1){
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_4.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_5.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
            }else if(percent >= 0.8){
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_4.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_5.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
            }else if(percent >= 0.6){
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_4.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
                xin_5.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
            }else if(percent >= 0.4){
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
                xin_4.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
                xin_5.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
            }else{
                xin_1.setImageDrawable(getResources().getDrawable(R.drawable.xinxin));
                xin_2.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
                xin_3.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
                xin_4.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
                xin_5.setImageDrawable(getResources().getDrawable(R.drawable.xinxin2));
            }
            OkSum=0;
            NGSum=0;
            start=0;
            // addCusScore runs before pmcoreSel on purpose: for lx_type "2" it replaces strKeshiNo
            // with bookID, and pmcoreSel then sends that same key.
            if(lx_type.equals("2")) {
                addCusScore(jj); //提交总分
                pmcoreSel(jj);
            }
        }
    };
    /**
     * Created on the main thread, so handleMessage runs there. Message 0 carries the bitmap from
     * getURLimage, which can be null, and then the image view shows nothing.
     */
    private Handler handle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                Bitmap result = (Bitmap) msg.obj;
                tm_img.setImageBitmap(result);
                tm_img.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    };
    //把题目和结果返回给后台
    public void addCusKetan(){
        // Posts the current item's fields and resultFlag, reading them at call time, so it must
        // follow grading within the same step. The reply is only logged.
        SharedPreferences spf = getSharedPreferences("info", MODE_PRIVATE);
        String phone = spf.getString("phone", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formbody = new FormBody.Builder();
        String url = HttpUtil.getHttp()+"mode/CusKetanAdd";
        formbody.add("phone",phone);
        formbody.add("keshiNo",strKeshiNo);
        formbody.add("book_type",strBookType);
        formbody.add("titleType",strTitleType);
        formbody.add("titleNo",strTitleNo);
        formbody.add("title",strTitle);
        formbody.add("score",strScore);
        formbody.add("result",resultFlag);
        Request request=new Request.Builder().url(url).post(formbody.build()).build();
        Call call=okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                System.out.println("response="+result);
            }
        });
    }
    //把总分返回给后台
    public void addCusScore(String myscore){
        SharedPreferences spf = getSharedPreferences("info", MODE_PRIVATE);
        String phone=spf.getString("phone","");
        // For lx_type "2" the total is filed under bookID. Because strKeshiNo itself is
        // overwritten, later readers such as pmcoreSel see bookID too.
        if(lx_type.equals("2")){
            strKeshiNo=bookID;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formbody = new FormBody.Builder();
        String url = HttpUtil.getHttp()+"mode/CusTatalscoreAdd";
        formbody.add("phone",phone);
        formbody.add("keshiNo",strKeshiNo);
        formbody.add("book_type",strBookType);
        formbody.add("score",myscore);
        Request request=new Request.Builder().url(url).post(formbody.build()).build();
        Call call=okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
            }
        });
    }
    //排名
    public void pmcoreSel(String myscore){
        // Asks the server for a rank for this score. The reply body is kept in paimingStr and
        // shown on the main thread by runnableUi3.
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formbody = new FormBody.Builder();
        String url = HttpUtil.getHttp()+"mode/pmcoreSel";
        formbody.add("keshiNo",strKeshiNo);
        formbody.add("book_type",strBookType);
        formbody.add("score",myscore);
        Request request=new Request.Builder().url(url).post(formbody.build()).build();
        Call call=okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                paimingStr = response.body().string();
                //返回一个名次
                new Thread() {
                    public void run() {
                        handler.post(runnableUi3);
                    }
                }.start();
            }
        });
    }
    Runnable runnableUi3 = new Runnable() {
        @Override
        public void run() {
            try {
                // Expects a JSON object with a "paiming" field. If parsing fails, the rank text is
                // left as it was.
                JSONObject json = new JSONObject(paimingStr);
                String pm = json.getString("paiming");
                ((TextView) findViewById(R.id.paiming)).setText(pm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Restores the neutral background of each option and its letter icon. Grading steps call this
     * first and then repaint only the chosen and correct options.
     */
    public void initPYOkNgbtn(){
        sel_A.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_engread));
        sel_B.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_engread));
        sel_C.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_engread));
        sel_D.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_engread));

        ((ImageView)findViewById(R.id.fh_A)).setBackgroundDrawable(getResources().getDrawable(R.drawable.a5));
        ((ImageView)findViewById(R.id.fh_B)).setBackgroundDrawable(getResources().getDrawable(R.drawable.a6));
        ((ImageView)findViewById(R.id.fh_C)).setBackgroundDrawable(getResources().getDrawable(R.drawable.a7));
        ((ImageView)findViewById(R.id.fh_D)).setBackgroundDrawable(getResources().getDrawable(R.drawable.a8));
    }
    //使用记录
    public void useHistory() {
        // Posts a usage record for this lesson with scoreNum "0" and selType "1". The reply is
        // read and discarded.
        String history_url = HttpUtil.getHttp() + "account/UseHistorySel";
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("phone", str_phone);
        formbody.add("keshiNo", keshiNo);
        formbody.add("bookID", bookID);
        formbody.add("scoreNum", "0");
        formbody.add("selType", "1");
        formbody.add("keshiType", keshiType);
        Request request = new Request.Builder().url(history_url).post(formbody.build()).build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
            }
        });
    }
    public void soundOk(){
        // SoundPool.play arguments: left volume 0.1, right volume 0.5, priority 0, no loop, normal
        // rate.
        soundPool.play(soundID_ok, 0.1f, 0.5f, 0, 0, 1);
    }
    public void soundNG(){
        soundPool.play(soundID_ng, 0.1f, 0.5f, 0, 0, 1);
    }
    //当退出时，需要释放、停止资源
    @Override
    protected void onDestroy() {
        // Releases the media player and the sound pool so their native resources do not outlive
        // the activity.
        super.onDestroy();
        // 资源释放
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if(soundPool!=null){
            soundPool.release();
        }
    }
}
