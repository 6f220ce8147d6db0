/*
 * Runs a four-character word-guessing game. The screen shows a picture and twenty candidate
 * characters, and the player taps candidates to fill four answer slots. Filling the fourth slot
 * compares the slots with the four answer characters, plays a sound and shows the next-level
 * button. The first level comes as a JSON string in the launching Intent's "data" extra. Later
 * levels, a restart from level 1 and saving a bookmark are OkHttp POST requests to paths under
 * HttpUtil.getHttp(). Replies arrive on background threads; postResponse hands each one to the
 * main thread through handler, stores it in responseStr and then runs runnableUi or runnableUi_TC
 * to parse it. Pictures are fetched on their own threads by getURLimage and delivered as what-0
 * messages to handle, while the level counter int_pageNum is shared by the level loader, the next
 * button, the restart and the bookmark request.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener. initEvent registers it on the four answer slots, the
 * twenty candidate views and the three buttons, and onClick tells them apart by view id.
 */
public class CaichengyuActivity extends Activity implements View.OnClickListener{
    /**
     * next_btn is hidden while a next level or a restart is requested. It is shown when the fourth
     * slot is filled, or again after a failed next-level request. bookmark_btn opens the 书签/重来
     * menu, and button_backward releases the sounds and closes the activity.
     */
    private Button next_btn,bookmark_btn,button_backward;
    /**
     * word_1 to word_4 are the answer slots, filled left to right by candidate taps and cleared
     * one at a time by tapping them. text_title shows the level as 第N关.
     */
    private TextView text_title,word_1, word_2, word_3, word_4;
    /**
     * ccy_1 to ccy_20 are the candidate characters, filled from the ccy_1 to ccy_20 keys of each
     * level's JSON. The next line holds the second ten.
     */
    private TextView ccy_1, ccy_2, ccy_3, ccy_4, ccy_5, ccy_6, ccy_7, ccy_8, ccy_9, ccy_10;
    private TextView ccy_11, ccy_12, ccy_13, ccy_14, ccy_15, ccy_16, ccy_17, ccy_18, ccy_19, ccy_20;
    /**
     * daan shows the correct answer in 『』 brackets after a wrong guess. It is hidden again when a
     * new level or a restart is requested.
     */
    private TextView daan;
    private ImageView chengyu_img;
    /**
     * pageNum keeps the level number as the string from the Intent's JSON. Only the first level's
     * title uses it; later titles are built from int_pageNum.
     */
    private String pageNum;
    /**
     * daan_1 to daan_4 are the expected texts for slots word_1 to word_4, taken from the word_1 to
     * word_4 keys of the level JSON.
     */
    private String daan_1,daan_2,daan_3,daan_4;
    /**
     * int_pageNum is the current level. It is parsed from pageNum at start and raised by the next
     * button. It is set to 1 by 重来, and lowered again when a next request fails or the server
     * answers with a code other than "0". The two sound ids come from loading the raw resources
     * into their pools.
     */
    private int int_pageNum,soundID_OK,soundID_NG;
    /**
     * Each sound has its own pool. Both pools are released by button_backward and again in
     * onDestroy.
     */
    private SoundPool soundPool_OK,soundPool_NG;
    /**
     * responseStr holds the last server reply and is written only in postResponse, on the main
     * thread. str_phone is the stored phone number sent with every request, and str_mark is the
     * text of the last menu item picked.
     */
    private String responseStr,str_phone,str_mark;
    /**
     * marklists backs the popup menu. initMark appends 书签 then 重来, so position 0 saves a bookmark
     * and position 1 restarts.
     */
    private List<String> marklists = new ArrayList<String>();
    private ListPopupWindow markListPop;
    /**
     * handler is created in initView on the main thread and is used to run network results and
     * failure handling there. It stays null until initView runs.
     */
    private Handler handler = null;

    /**
     * handle receives the bitmaps decoded by the picture threads. It is created with the activity
     * on the main thread, so handleMessage runs there and may touch chengyu_img.
     */
    private Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            // Only what 0 is ever sent. obj is null when the download or the decode failed.
            if (msg.what == 0) {//update UI
                Bitmap bitmap = (Bitmap) msg.obj;
                chengyu_img.setImageBitmap(bitmap);
                // FIT_XY stretches the picture to the view's bounds without keeping its aspect
                // ratio.
                chengyu_img.setScaleType(ImageView.ScaleType.FIT_XY);
            }};
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView looks up views in it.
        setContentView(R.layout.activity_caichengyu);
        // Registers the activity with ExitApplication's shared instance before any view work
        // starts.
        ExitApplication.getInstance().addActivity(this);
        // initView must run first, because setSelect writes to the views it looks up and initEvent
        // attaches listeners to them.
        initView();
        // Loads the first level from the Intent before any listener is attached. 0 is the only
        // argument setSelect acts on.
        setSelect(0);
        initEvent();
    }

    /**
     * SoundPool.Builder needs API 21, which is why this method and onCreate carry the LOLLIPOP
     * requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView(){
        chengyu_img = findViewById(R.id.chengyu_img);
        text_title = findViewById(R.id.text_title);
        daan = findViewById(R.id.daan);
        word_1 = findViewById(R.id.word_1);
        word_2 = findViewById(R.id.word_2);
        word_3 = findViewById(R.id.word_3);
        word_4 = findViewById(R.id.word_4);
        ccy_1 = findViewById(R.id.ccy_1);
        ccy_2 = findViewById(R.id.ccy_2);
        ccy_3 = findViewById(R.id.ccy_3);
        ccy_4 = findViewById(R.id.ccy_4);
        ccy_5 = findViewById(R.id.ccy_5);
        ccy_6 = findViewById(R.id.ccy_6);
        ccy_7 = findViewById(R.id.ccy_7);
        ccy_8 = findViewById(R.id.ccy_8);
        ccy_9 = findViewById(R.id.ccy_9);
        ccy_10 = findViewById(R.id.ccy_10);
        ccy_11 = findViewById(R.id.ccy_11);
        ccy_12 = findViewById(R.id.ccy_12);
        ccy_13 = findViewById(R.id.ccy_13);
        ccy_14 = findViewById(R.id.ccy_14);
        ccy_15 = findViewById(R.id.ccy_15);
        ccy_16 = findViewById(R.id.ccy_16);
        ccy_17 = findViewById(R.id.ccy_17);
        ccy_18 = findViewById(R.id.ccy_18);
        ccy_19 = findViewById(R.id.ccy_19);
        ccy_20 = findViewById(R.id.ccy_20);
        next_btn = findViewById(R.id.next_btn);
        soundPool_OK = new SoundPool.Builder().build();
        soundPool_NG = new SoundPool.Builder().build();
        // The returned ids are what soundOk and soundNG pass to play. Each clip is loaded with
        // priority 1 into its own pool.
        soundID_OK = soundPool_OK.load(this, R.raw.right, 1);
        soundID_NG = soundPool_NG.load(this, R.raw.ng, 1);
        bookmark_btn = findViewById(R.id.bookmark_btn);
        button_backward = findViewById(R.id.button_backward);
        // Created here, on the main thread, so runnables posted from OkHttp and worker threads run
        // on the main thread.
        handler = new Handler();
    }

    /**
     * Must run after initView, or the fields are still null. Every listener set here is this
     * activity; initMark later replaces the bookmark button's listener.
     */
    public void initEvent(){
        word_1.setOnClickListener(this);
        word_2.setOnClickListener(this);
        word_3.setOnClickListener(this);
        word_4.setOnClickListener(this);
        ccy_1.setOnClickListener(this);
        ccy_2.setOnClickListener(this);
        ccy_3.setOnClickListener(this);
        ccy_4.setOnClickListener(this);
        ccy_5.setOnClickListener(this);
        ccy_6.setOnClickListener(this);
        ccy_7.setOnClickListener(this);
        ccy_8.setOnClickListener(this);
        ccy_9.setOnClickListener(this);
        ccy_10.setOnClickListener(this);
        ccy_11.setOnClickListener(this);
        ccy_12.setOnClickListener(this);
        ccy_13.setOnClickListener(this);
        ccy_14.setOnClickListener(this);
        ccy_15.setOnClickListener(this);
        ccy_16.setOnClickListener(this);
        ccy_17.setOnClickListener(this);
        ccy_18.setOnClickListener(this);
        ccy_19.setOnClickListener(this);
        ccy_20.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        // After the first tap, initMark swaps this listener for one that only shows the popup, so
        // onClick's bookmark case runs at most once.
        bookmark_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    /**
     * Only i == 0 does anything: it clears the slots, reads the phone number and fills the first
     * level from the Intent's "data" JSON. Any other value leaves the screen as it is.
     */
    private void setSelect(int i) {
        if (i == 0) {
            word_1.setText("");
            word_2.setText("");
            word_3.setText("");
            word_4.setText("");
            // Reads key "phone" from the "info" preferences, using an empty string when it is
            // missing. That value is sent with every request this activity makes.
            SharedPreferences preferences = getSharedPreferences("info", MODE_PRIVATE);
            str_phone = preferences.getString("phone", "");
            Intent intent = getIntent();
            // data is a JSON object string carrying code, photoUrl, pageNum, word_1 to word_4 and
            // ccy_1 to ccy_20.
            String data = intent.getStringExtra("data");
            try {
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.getString("code");
                // A code other than "0" leaves the slots empty, and the candidates and title stay
                // as the layout set them.
                if (code.equals("0")) {
                    // Declared final so the picture thread's Runnable can read it.
                    final String photoUrl = jsonObject.getString("photoUrl");
                    pageNum = jsonObject.getString("pageNum");
                    // Parses the decimal level: "3" gives 3, which the next button then raises to
                    // 4.
                    int_pageNum = Integer.valueOf(pageNum);
                    // The literal 无 marks a level without a picture. Any other value is treated as
                    // a URL.
                    if (!photoUrl.equals("无")) {
                        // 开启一个子线程，在子线程里面获取网络图片的输入流，并解析成bitmap对象
                        new Thread(new Runnable() {
                            public void run() {
                                // The download has to stay off the main thread, where Android
                                // refuses network access, so only the decoded Bitmap is handed
                                // back.
                                Bitmap bitmap = getURLimage(photoUrl); // 在子线程里面获取网络图片
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = bitmap;
                                // Delivered to handle, which sets the picture on the main thread.
                                handle.sendMessage(msg);
                            }
                        }).start();
                    } else {
                        // GONE makes the image take no space in the layout. runnableUi makes it
                        // VISIBLE again for a later level that has a picture.
                        chengyu_img.setVisibility(View.GONE);
                    }

                    // Uses the string as received, so "3" shows 第3关.
                    text_title.setText("第"+pageNum+"关");
                    // The answers are only stored, not shown. onClick compares the slots against
                    // them.
                    daan_1 = jsonObject.getString("word_1");
                    daan_2 = jsonObject.getString("word_2");
                    daan_3 = jsonObject.getString("word_3");
                    daan_4 = jsonObject.getString("word_4");
                    // Candidates are set key by key, so the JSON's ccy_n lands on view ccy_n.
                    ccy_1.setText(jsonObject.getString("ccy_1"));
                    ccy_2.setText(jsonObject.getString("ccy_2"));
                    ccy_3.setText(jsonObject.getString("ccy_3"));
                    ccy_4.setText(jsonObject.getString("ccy_4"));
                    ccy_5.setText(jsonObject.getString("ccy_5"));
                    ccy_6.setText(jsonObject.getString("ccy_6"));
                    ccy_7.setText(jsonObject.getString("ccy_7"));
                    ccy_8.setText(jsonObject.getString("ccy_8"));
                    ccy_9.setText(jsonObject.getString("ccy_9"));
                    ccy_10.setText(jsonObject.getString("ccy_10"));
                    ccy_11.setText(jsonObject.getString("ccy_11"));
                    ccy_12.setText(jsonObject.getString("ccy_12"));
                    ccy_13.setText(jsonObject.getString("ccy_13"));
                    ccy_14.setText(jsonObject.getString("ccy_14"));
                    ccy_15.setText(jsonObject.getString("ccy_15"));
                    ccy_16.setText(jsonObject.getString("ccy_16"));
                    ccy_17.setText(jsonObject.getString("ccy_17"));
                    ccy_18.setText(jsonObject.getString("ccy_18"));
                    ccy_19.setText(jsonObject.getString("ccy_19"));
                    ccy_20.setText(jsonObject.getString("ccy_20"));
                }
            } catch (JSONException e) {
                // A missing key or malformed JSON stops filling at that point. Values already set
                // stay, and the error is only printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads and decodes one picture while blocking the calling thread. It returns null when
     * the URL is malformed, the connection fails or times out, or the data is not an image,
     * because every exception is caught and printed.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            conn = (HttpURLConnection) myurl.openConnection();
            // 6000 ms bounds only the connect phase; no read timeout is set here.
            conn.setConnectTimeout(6000);//设置超时时间为6000毫秒
            conn.setDoInput(true);
            // Bypasses the HTTP cache so each level fetches a fresh copy of its picture.
            conn.setUseCaches(false);//不缓存
            conn.connect();
            is = conn.getInputStream();//得到网络返回的输入流
            // decodeStream reads the whole stream and returns null, rather than throwing, on data
            // it cannot decode.
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Stream and connection are closed in finally, so they are released on success and on
            // failure alike. is is still null when connecting failed.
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
        // null here means no picture, and handle then passes null to setImageBitmap.
        return bmp;
    }

    //实现onClick方法
    @Override
    public void onClick(View v) {
        // 调用getText()方法，分别获取word_1、word_2、word_3、word_4的值
        String text_1 = word_1.getText().toString();
        // The slot texts are read once, before anything changes. Each candidate case below picks
        // its slot and decides whether to check from the state before this tap, while the answer
        // check itself reads the updated views.
        String text_2 = word_2.getText().toString();
        String text_3 = word_3.getText().toString();
        String text_4 = word_4.getText().toString();
        // A new client and form builder are made on every click, although only next_btn's case
        // sends a request.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        // Each handled view id has its own case; a click from any other view does nothing.
        switch (v.getId()) {//判断点击的是那个按钮
            // Tapping a filled slot empties it so the player can replace that character. The next
            // candidate tap then fills the leftmost empty slot.
            case R.id.word_1://单击word_1，底部单词清空
                word_1.setText("");
                break;
            case R.id.word_2://单击word_2，底部单词清空
                word_2.setText("");
                break;
            case R.id.word_3://单击word_3，底部单词清空
                word_3.setText("");
                break;
            case R.id.word_4://单击word_4，底部单词清空
                word_4.setText("");
                break;
            // Fills the leftmost empty slot as seen in the snapshot; with all four filled, the tap
            // changes nothing. Example: slots 一, 二, empty, empty and a tap on a candidate showing
            // 三 puts 三 in word_3, with no check yet.
            case R.id.ccy_1://单击ccy_1，底部word_1、word_2、word_3、word_4依次显示单词
                if (text_1.equals("")) {
                    word_1.setText(ccy_1.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_1.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_1.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_1.getText());
                }
                // 当底部单词完整时，对单词的正确和错误进行判断
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    // This check runs only when this tap filled word_4, meaning slots 1 to 3 were
                    // full and slot 4 empty before it. If the player clears word_2 of a full row,
                    // the next tap refills word_2 without a check, because text_4 is not empty.
                    // Each stored answer is compared with the text now in its slot, so all four
                    // positions must match in order.
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        // 猜成语的单词正确播放正确音效并显示下一关的按钮
                        soundOk();
                        // next_btn is shown whether the guess is right or wrong; only the sound
                        // and the daan line differ.
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        // Shows the right answer: answers 一, 心, 一, 意 display 『一心一意』.
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Copies ccy_2's current text without hiding or disabling ccy_2, so one candidate can
            // be used for several slots.
            case R.id.ccy_2:
                if (text_1.equals("")) {
                    word_1.setText(ccy_2.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_2.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_2.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_2.getText());
                }
                // 单词完整性判断与ccy_1相同，下同
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ccy_3:
                if (text_1.equals("")) {
                    word_1.setText(ccy_3.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_3.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_3.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_3.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Once a level is decided the slots stay full, so candidate taps change nothing until
            // a slot is tapped. Clearing word_4 and refilling it runs the check, and plays a
            // sound, once more.
            case R.id.ccy_4:
                if (text_1.equals("")) {
                    word_1.setText(ccy_4.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_4.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_4.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_4.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ccy_5:
                if (text_1.equals("")) {
                    word_1.setText(ccy_5.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_5.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_5.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_5.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ccy_6:
                if (text_1.equals("")) {
                    word_1.setText(ccy_6.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_6.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_6.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_6.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // The slot takes whatever text the candidate view holds, so it shows exactly what the
            // JSON gave for that key, and the check compares that whole text.
            case R.id.ccy_7:
                if (text_1.equals("")) {
                    word_1.setText(ccy_7.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_7.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_7.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_7.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ccy_8:
                if (text_1.equals("")) {
                    word_1.setText(ccy_8.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_8.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_8.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_8.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // A candidate with empty text fills a slot with empty text, so that slot still counts
            // as empty for the next tap.
            case R.id.ccy_9:
                if (text_1.equals("")) {
                    word_1.setText(ccy_9.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_9.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_9.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_9.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ccy_10:
                if (text_1.equals("")) {
                    word_1.setText(ccy_10.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_10.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_10.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_10.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Example: with 春, 暖, 花 in word_1 to word_3 and word_4 empty, a tap here puts ccy_11's
            // text in word_4 and runs the check against daan_1 to daan_4.
            case R.id.ccy_11:
                if (text_1.equals("")) {
                    word_1.setText(ccy_11.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_11.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_11.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_11.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ccy_12:
                if (text_1.equals("")) {
                    word_1.setText(ccy_12.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_12.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_12.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_12.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ccy_13:
                if (text_1.equals("")) {
                    word_1.setText(ccy_13.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_13.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_13.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_13.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // A guess with the right characters in a different order fails, since each position is
            // compared with its own answer.
            case R.id.ccy_14:
                if (text_1.equals("")) {
                    word_1.setText(ccy_14.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_14.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_14.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_14.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ccy_15:
                if (text_1.equals("")) {
                    word_1.setText(ccy_15.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_15.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_15.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_15.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ccy_16:
                if (text_1.equals("")) {
                    word_1.setText(ccy_16.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_16.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_16.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_16.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // soundOk and soundNG return at once, so the next button appears while the sound is
            // still playing.
            case R.id.ccy_17:
                if (text_1.equals("")) {
                    word_1.setText(ccy_17.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_17.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_17.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_17.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ccy_18:
                if (text_1.equals("")) {
                    word_1.setText(ccy_18.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_18.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_18.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_18.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ccy_19:
                if (text_1.equals("")) {
                    word_1.setText(ccy_19.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_19.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_19.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_19.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // ccy_20 is the last candidate view and the last candidate case.
            case R.id.ccy_20:
                if (text_1.equals("")) {
                    word_1.setText(ccy_20.getText());
                } else if (text_2.equals("")) {
                    word_2.setText(ccy_20.getText());
                } else if (text_3.equals("")) {
                    word_3.setText(ccy_20.getText());
                } else if (text_4.equals("")) {
                    word_4.setText(ccy_20.getText());
                }
                if (!text_1.equals("") && !text_2.equals("") && !text_3.equals("") && text_4.equals("")) {
                    if (daan_1.equals(word_1.getText()) && daan_2.equals(word_2.getText()) && daan_3.equals(word_3.getText()) && daan_4.equals(word_4.getText())) {
                        soundOk();
                        next_btn.setVisibility(View.VISIBLE);
                    } else {
                        soundNG();
                        daan.setText("『" + daan_1 + daan_2 + daan_3 + daan_4 + "』");
                        daan.setVisibility(View.VISIBLE);
                        next_btn.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Starts the next level. The four slots are cleared and next_btn and daan hidden
            // before the request, so the old guess is gone even while the reply is awaited.
            case R.id.next_btn://进入下一关
                word_1.setText("");
                word_2.setText("");
                word_3.setText("");
                word_4.setText("");
                next_btn.setVisibility(View.GONE);
                daan.setVisibility(View.GONE);
                // The counter is advanced before the request, so the request and the new title
                // both use the next level. For example, from level 3 the request carries pageNum
                // "4" and chengyuNo "cy_4", and runnableUi shows 第4关. When no next level comes,
                // runnableUi puts the counter back.
                int_pageNum += 1;
                String chengyuNo = "cy_" + int_pageNum;
                // 开启一个OkHttp网络连接，并发送post请求
                String url = HttpUtil.getHttp() + "book/CaicySel";
                // The form carries the phone from preferences, a fixed book id and name, the level
                // as text, selType 1 and the level key. 重来 in initMark posts to the same server
                // path.
                builder.add("phone", str_phone);
                builder.add("bookID", "XNJ_CCY");
                builder.add("bookName", "猜成语");
                builder.add("pageNum", String.valueOf(int_pageNum));
                builder.add("selType", "1");
                builder.add("chengyuNo", chengyuNo);
                // FormBody sends these fields as a form-urlencoded POST body.
                Request request = new Request.Builder().url(url).post(builder.build()).build();
                // enqueue returns at once. Both callbacks run on an OkHttp thread, not the main
                // thread, so any UI work inside them goes through handler.
                client.newCall(request).enqueue(new Callback() {
                    // On failure the counter is put back and the next button shown again, so the
                    // same level can be requested once more.
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                        // Posted so the counter and the button change on the main thread, keeping
                        // every write to int_pageNum on that thread.
                        handler.post(new Runnable() {
                            public void run() {
                                int_pageNum -= 1;
                                next_btn.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // The body is stored in responseStr on the main thread just before runnableUi
                    // parses it. A response body can be read with string() only once.
                    public void onResponse(Call call, Response response) throws IOException {
                        // 读取返回数据
                        final String body = response.body().string();
                        // 通过handler调用runnableUi
                        new Thread() {
                            // A reply with any HTTP status is handed on, and only the JSON code
                            // decides whether a level is loaded. The worker thread serves only to
                            // reach postResponse, which moves the body back to the main thread.
                            public void run() {
                                postResponse(body, runnableUi);
                            }

                        }.start();
                    }
                });
                break;
            // The first tap builds the menu and shows it. Later taps go to the listener that
            // initMark installs.
            case R.id.bookmark_btn://书签按钮
                initMark();
                break;
            // The sounds are released here before finish(), and onDestroy releases them once more.
            case R.id.button_backward:
                soundPool_OK.release();
                soundPool_NG.release();
                finish();
                break;
        }
    }

    //根据返回数据刷新关卡内容
    Runnable runnableUi = new Runnable() {
        // Runs on the main thread through postResponse and reads the reply just stored in
        // responseStr. It serves both the next button and the 重来 restart.
        public void run() {
            try {
                //解析返回的Json数据以获取数据
                JSONObject jsonObject = new JSONObject(responseStr);
                String code = jsonObject.getString("code");
                // Code "0" carries a full level under the same keys as the Intent's data.
                if (code.equals("0")) {
                    final String photoUrl = jsonObject.getString("photoUrl");
                    if (!photoUrl.equals("无")) {
                        // Made visible again because an earlier level without a picture may have
                        // hidden it.
                        chengyu_img.setVisibility(View.VISIBLE);
                        // 开启一个子线程，在子线程里面获取网络图片的输入流，并解析成bitmap对象
                        new Thread(new Runnable() {
                            public void run() {
                                Bitmap bitmap = getURLimage(photoUrl); // 在子线程里面获取网络图片
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = bitmap;
                                // As in setSelect, the bitmap reaches chengyu_img through handle.
                                // If two pictures are loading at once, the message that arrives
                                // last decides what is shown.
                                handle.sendMessage(msg);
                            }
                        }).start();
                    } else {
                        chengyu_img.setVisibility(View.GONE);
                    }

                    // Uses the counter the caller already set: from level 3, the next button leads
                    // to 第4关, and after 重来 the title reads 第1关.
                    text_title.setText("第"+int_pageNum+"关");
                    // The new answers replace the old level's, and the next check compares against
                    // these.
                    daan_1 = jsonObject.getString("word_1");
                    daan_2 = jsonObject.getString("word_2");
                    daan_3 = jsonObject.getString("word_3");
                    daan_4 = jsonObject.getString("word_4");
                    // Candidates for the new level overwrite the old ones key by key, as in
                    // setSelect.
                    ccy_1.setText(jsonObject.getString("ccy_1"));
                    ccy_2.setText(jsonObject.getString("ccy_2"));
                    ccy_3.setText(jsonObject.getString("ccy_3"));
                    ccy_4.setText(jsonObject.getString("ccy_4"));
                    ccy_5.setText(jsonObject.getString("ccy_5"));
                    ccy_6.setText(jsonObject.getString("ccy_6"));
                    ccy_7.setText(jsonObject.getString("ccy_7"));
                    ccy_8.setText(jsonObject.getString("ccy_8"));
                    ccy_9.setText(jsonObject.getString("ccy_9"));
                    ccy_10.setText(jsonObject.getString("ccy_10"));
                    ccy_11.setText(jsonObject.getString("ccy_11"));
                    ccy_12.setText(jsonObject.getString("ccy_12"));
                    ccy_13.setText(jsonObject.getString("ccy_13"));
                    ccy_14.setText(jsonObject.getString("ccy_14"));
                    ccy_15.setText(jsonObject.getString("ccy_15"));
                    ccy_16.setText(jsonObject.getString("ccy_16"));
                    ccy_17.setText(jsonObject.getString("ccy_17"));
                    ccy_18.setText(jsonObject.getString("ccy_18"));
                    ccy_19.setText(jsonObject.getString("ccy_19"));
                    ccy_20.setText(jsonObject.getString("ccy_20"));
                } else {
                    // Reached when code is not "0": back to the last level, so 书签 saves a real one.
                    int_pageNum -= 1;
                    // The toast is the only feedback. The slots stay cleared and next_btn stays
                    // hidden.
                    Toast.makeText(CaichengyuActivity.this, "恭喜您，闯关结束！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // An unparsable reply is only printed. Fields assigned before the failing key keep
                // their new values.
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the 书签/重来 popup, anchored to bookmark_btn, and shows it. It then replaces the
     * button's listener so later taps only show the popup.
     */
    public void initMark() {
        // Reached once per activity through onClick, so the list holds just these two entries, in
        // this order.
        marklists.add("书签");
        marklists.add("重来");
        markListPop = new ListPopupWindow(this);
        markListPop.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, marklists));
        // WRAP_CONTENT sizes the popup to its items.
        markListPop.setWidth(ListPopupWindow.WRAP_CONTENT);
        markListPop.setHeight(ListPopupWindow.WRAP_CONTENT);
        markListPop.setAnchorView(bookmark_btn);
        // A modal popup takes all touch input while shown and is dismissed by a tap outside it.
        markListPop.setModal(true);
        markListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The item text decides the action: 重来 restarts, and any other item saves a
                // bookmark.
                str_mark = marklists.get(position).toString();
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder builder = new FormBody.Builder();
                // Restart: clears the board like the next button, sets the counter to 1 and
                // requests level 1 under key cy_1. runnableUi then loads the reply.
                if (str_mark.equals("重来")) {
                    word_1.setText("");
                    word_2.setText("");
                    word_3.setText("");
                    word_4.setText("");
                    next_btn.setVisibility(View.GONE);
                    daan.setVisibility(View.GONE);
                    // Set before the reply arrives, so a bookmark picked while waiting sends 1.
                    int_pageNum = 1;
                    String url = HttpUtil.getHttp() + "book/CaicySel";
                    builder.add("phone", str_phone);
                    builder.add("bookID", "XNJ_CCY");
                    builder.add("bookName", "猜成语");
                    builder.add("pageNum", "1");
                    builder.add("selType", "1");
                    builder.add("chengyuNo", "cy_1");
                    Request request = new Request.Builder().url(url).post(builder.build())
                            .build();
                    client.newCall(request).enqueue(new Callback() {
                        public void onFailure(Call call,
                                              IOException e) {
                            // On failure only the message is printed. The board stays cleared and
                            // next_btn stays hidden.
                            System.out.println(e.getMessage());
                        }

                        public void onResponse(Call call, Response response)
                                throws IOException {
                            final String body = response.body().string();
                            new Thread() {
                                public void run() {
                                    // Same path as the next button: postResponse stores the body
                                    // on the main thread and runs runnableUi.
                                    postResponse(body, runnableUi);
                                }

                            }.start();
                        }
                    });
                } else {
                    // Bookmark: sends the current int_pageNum to a different server path and
                    // leaves the board unchanged.
                    String url = HttpUtil.getHttp() + "book/UsepageNumSel";
                    builder.add("phone", str_phone);
                    builder.add("bookID", "XNJ_CCY");
                    builder.add("bookName", "猜成语");
                    // Sends the current level as text, so "5" while on 第5关.
                    builder.add("pageNum", String.valueOf(int_pageNum));
                    builder.add("selType", "1");
                    Request request = new Request.Builder().url(url).post(builder.build())
                            .build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call,
                                              IOException e) {
                            // A failed bookmark is only printed; no toast appears.
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response)
                                throws IOException {
                            final String body = response.body().string();
                            new Thread() {
                                public void run() {
                                    // runnableUi_TC only shows a toast and leaves the level alone.
                                    postResponse(body, runnableUi_TC);
                                }

                            }.start();
                        }
                    });
                }
                // Dismissed as soon as the request is queued, before any reply.
                markListPop.dismiss();
            }
        });

        // Replaces the activity as this button's listener. onClick's bookmark case, and with it
        // initMark, is then not reached again, so marklists is not appended to twice.
        bookmark_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the same popup with the item listener built above.
                markListPop.show();
            }
        });
        // 首次点击书签按钮时直接弹出菜单
        markListPop.show();
    }

    /**
     * Handles the bookmark reply on the main thread, reading it from responseStr. Code "0" is
     * confirmed with a toast; any other code or unparsable JSON shows nothing.
     */
    Runnable runnableUi_TC = new Runnable() {
        public void run() {
            try {
                // 将返回的Json数据转换为JSONObject，并解析出需要的数据
                JSONObject jsonObject = new JSONObject(responseStr);
                String code = jsonObject.getString("code");
                if (code.equals("0")) {
                    Toast.makeText(CaichengyuActivity.this, "书签已添加！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * SoundPool.play gets left volume 0.1, right volume 0.5, priority 0, loop 0 for a single play
     * and rate 1 for normal speed, so the clip is louder on the right channel.
     */
    public void soundOk() {
        soundPool_OK.play(soundID_OK, 0.1f, 0.5f, 0, 0, 1);
    }

    /**
     * Same settings as soundOk with the wrong-answer clip, so the two differ only in what they
     * play.
     */
    public void soundNG() {
        soundPool_NG.play(soundID_NG, 0.1f, 0.5f, 0, 0, 1);
    }

    /**
     * The single hand-off for server replies. Called from a worker thread, it posts to handler so
     * the write to responseStr and the parsing in ui happen together on the main thread. Posted
     * blocks run one after another, so each ui reads the body posted with it even when two replies
     * arrive close together.
     */
    private void postResponse(final String body, final Runnable ui) {
        handler.post(new Runnable() {
            public void run() {
                responseStr = body;
                ui.run();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released here as well, covering exits that do not pass through button_backward, such as
        // the system back key.
        soundPool_OK.release();
        soundPool_NG.release();
    }
}
