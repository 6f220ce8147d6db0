/*
 * Shows one page of an English point-and-read lesson as a downloaded picture, overlaid with up to
 * fifteen tap hotspots that each play a sound clip and show a translation. The launch Intent
 * supplies the lesson number, the picture base URL and a "flag|pageCount" string. onCreate builds
 * the views, then setSelect(0) loads page 1: the picture on a plain worker thread, and its hotspot
 * list through an OkHttp POST. The picture comes back through the `handle` Handler; the hotspot
 * JSON is posted through `handler` to runnableUi, which fills duList and places the views, scaled
 * from a 1080 by 2160 pixel reference to this screen. Hotspot taps index into duList, the page
 * buttons move pageIndex and pageNo together and repeat both loads, and the back button pauses
 * audio and finishes.
 */
package cn.telrilix.nyd.education;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Diandu_info;
import cn.telrilix.nyd.entity.Engwords_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 英语点读 Controller
public class EnglishDianduActivity extends Activity implements View.OnClickListener {
    /**
     * The fifteen hotspot overlays. Hotspot n is made visible and positioned only when the current
     * page's data has at least n entries, and a tap on it reads duList entry n-1.
     */
    private View view_1;
    private View view_2;
    private View view_3;
    private View view_4;
    private View view_5;
    private View view_6;
    private View view_7;
    private View view_8;
    private View view_9;
    private View view_10;
    private View view_11;
    private View view_12;
    private View view_13;
    private View view_14;
    private View view_15;
    private Button button_backward;
    /**
     * Shows the translation ("yiwen") of the last hotspot tapped.
     */
    private TextView fanyi;
    private Button upPage;
    private Button downPage;

    private String keshiNo;
    private String keshiType;
    private String photo_url;
    /**
     * Arrives from the Intent as "flag|pageCount". initView splits it and keeps only the flag part
     * here, for example "0|5" leaves "0".
     */
    private String photo_flg;
    /**
     * URL of the picture most recently requested. It is built as photo_url + "/" + keshiNo + "_" +
     * pageNumber + ".jpg".
     */
    private String web_url;
    private ImageView diandu_img;
    private String[] filepath;
    /**
     * The single player reused for every hotspot clip. It is reset before each new source, and it
     * is released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private int play_count;
    /**
     * Created in initView on the main thread, so Runnables posted to it from OkHttp callbacks run
     * on the UI thread.
     */
    private Handler handler = null;
    /**
     * Zero-based index of the page on screen. It bounds page turns, and it is compared with
     * msg.arg1 to discard pictures for pages no longer shown.
     */
    private int pageIndex = 0;
    private String str_phone;
    private String bookID;
    private int int_viewNum;
    private String zsd_flg;
    private String landu_flg;
    private String landu_url;
    private String lx_flg;
    private String jinjian_url;
    private String jinjian_flg;
    /**
     * Total page count, parsed from the part of photo_flg after the "|". The last valid pageIndex
     * is int_pgNum - 1.
     */
    private int int_pgNum;
    /**
     * One-based page number used in the data query's pageId. It always moves in step with
     * pageIndex, so pageNo == pageIndex + 1, and getDate drops responses whose page differs from
     * it.
     */
    private int pageNo=1;
    private EnglishwordListAdapter adapter;
    /**
     * Last hotspot JSON body. getDate's main-thread post writes it just before calling runnableUi,
     * which parses it.
     */
    private String responseStr;
    /**
     * Hotspot entries for the current page, in server order. runnableUi clears and refills it on
     * each accepted response, and taps read it by position.
     */
    private List<Diandu_info> duList=new ArrayList<Diandu_info>();
    private List<Engwords_info> wordsList=new ArrayList<Engwords_info>();
    private ViewGroup.LayoutParams params;
    private int targetWidth;
    /**
     * Pixel size of the display, filled by getAndroiodScreenProperty. runnableUi compares it with
     * the 2160 by 1080 reference to scale hotspot positions.
     */
    private int sc_height;
    private int sc_width;
    private String download_type;
    private int screenWidth;
    private int screenHeight;
    /**
     * Order matters here. initView reads the Intent, creates the player and both Handlers and
     * measures the screen before setSelect(0) uses them to load page 1. Listeners are attached
     * last, so no tap can arrive before the first load has started.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engdiandu);
        ExitApplication.getInstance().addActivity(this);
        try {
            initView();
            setSelect(0);
            initEvent();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the views and reads the stored phone and the launch extras. It prepares the media
     * player, splits photo_flg into flag and page count, and records recent use when a phone is
     * stored. When the flag is "0" it starts a page 1 picture download, and it ends by measuring
     * the screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() throws IOException {
        fanyi = (TextView) findViewById(R.id.fanyi);
        diandu_img = (ImageView) findViewById(R.id.diandu_img);
        upPage = (Button) findViewById(R.id.upPage);
        downPage = (Button) findViewById(R.id.downPage);
        view_1 = (View) findViewById(R.id.view_1);
        view_2 = (View) findViewById(R.id.view_2);
        view_3 = (View) findViewById(R.id.view_3);
        view_4 = (View) findViewById(R.id.view_4);
        view_5 = (View) findViewById(R.id.view_5);
        view_6 = (View) findViewById(R.id.view_6);
        view_7 = (View) findViewById(R.id.view_7);
        view_8 = (View) findViewById(R.id.view_8);
        view_9 = (View) findViewById(R.id.view_9);
        view_10 = (View) findViewById(R.id.view_10);
        view_11 = (View) findViewById(R.id.view_11);
        view_12 = (View) findViewById(R.id.view_12);
        view_13 = (View) findViewById(R.id.view_13);
        view_14 = (View) findViewById(R.id.view_14);
        view_15 = (View) findViewById(R.id.view_15);
        button_backward = (Button) findViewById(R.id.button_backward);
        // An empty stored phone means no recent-use record is sent.
        SharedPreferences preferences = this.getSharedPreferences("info", MODE_PRIVATE);
        str_phone = preferences.getString("phone", "");
        Intent intent = getIntent();
        bookID = intent.getStringExtra("bookID");
        keshiNo = intent.getStringExtra("keshiNo");
        keshiType = intent.getStringExtra("keshiType");
        photo_url = intent.getStringExtra("photo_url");
        photo_flg = intent.getStringExtra("photo_flg");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        handler = new Handler();
        // Splits on a literal "|", which must be escaped in the regex. The launch extra must
        // contain a second part that parses as an int, or indexing [1] or parseInt throws.
        String[] str_photo=photo_flg.split("\\|");
        photo_flg=str_photo[0];
        int_pgNum=Integer.parseInt(str_photo[1]);
        if (!str_phone.equals("")) {
            //更新最近使用
            useHistory();
        }
        // With flag "0" the page 1 picture download starts here. setSelect(0) then starts the same
        // download again whatever the flag is.
        if (photo_flg.equals("0")) {
            diandu_img.setImageResource(R.drawable.loading2);
            int screenWidth = getScreenWidth(this);
            params = diandu_img.getLayoutParams();
            params.width = screenWidth;
            diandu_img.setLayoutParams(params);
            diandu_img.setMaxWidth(screenWidth);
            // Page files are named lesson number, underscore, one-based page, ".jpg". For keshiNo
            // "U3" page 1 this gives "U3_1.jpg".
            String downloadFile = keshiNo+"_1"+".jpg";
            web_url = photo_url + "/" + downloadFile;
            // The download runs off the main thread, because Android refuses network I/O on the UI
            // thread. The result reaches the view only through the `handle` message. This message
            // has no arg1 set, so it carries 0, which matches pageIndex only while page 1 is
            // shown.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = getURLimage(web_url);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = bitmap;
                    handle.sendMessage(msg);
                }
            }).start();
        }
        //获取手机px
        getAndroiodScreenProperty();

    }
    /**
     * Routes every hotspot, both page buttons and the back button to onClick. Nothing responds to
     * taps until this runs.
     */
    public void initEvent() {
        view_1.setOnClickListener(this);
        view_2.setOnClickListener(this);
        view_3.setOnClickListener(this);
        view_4.setOnClickListener(this);
        view_5.setOnClickListener(this);
        view_6.setOnClickListener(this);
        view_7.setOnClickListener(this);
        view_8.setOnClickListener(this);
        view_9.setOnClickListener(this);
        view_10.setOnClickListener(this);
        view_11.setOnClickListener(this);
        view_12.setOnClickListener(this);
        view_13.setOnClickListener(this);
        view_14.setOnClickListener(this);
        view_15.setOnClickListener(this);
        upPage.setOnClickListener(this);
        downPage.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    /**
     * Translates view ids into setSelect codes: hotspots 1 to 15 give 1 to 15, previous page gives
     * 16, next page gives 17 and back gives 18. Unknown ids do nothing.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_1:
                setSelect(1);
                break;
            case R.id.view_2:
                setSelect(2);
                break;
            case R.id.view_3:
                setSelect(3);
                break;
            case R.id.view_4:
                setSelect(4);
                break;
            case R.id.view_5:
                setSelect(5);
                break;
            case R.id.view_6:
                setSelect(6);
                break;
            case R.id.view_7:
                setSelect(7);
                break;
            case R.id.view_8:
                setSelect(8);
                break;
            case R.id.view_9:
                setSelect(9);
                break;
            case R.id.view_10:
                setSelect(10);
                break;
            case R.id.view_11:
                setSelect(11);
                break;
            case R.id.view_12:
                setSelect(12);
                break;
            case R.id.view_13:
                setSelect(13);
                break;
            case R.id.view_14:
                setSelect(14);
                break;
            case R.id.view_15:
                setSelect(15);
                break;
            case R.id.upPage:
                setSelect(16);
                break;
            case R.id.downPage:
                setSelect(17);
                break;
            case R.id.button_backward:
                setSelect(18);
                break;
        }
    }

    /**
     * Dispatches an action code. Code 0 loads page 1. Codes 1 to 15 play duList entry code-1 and
     * show its translation. Codes 16 and 17 turn the page, and code 18 closes the screen. The
     * client and builder created first are not used by any case.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setSelect(int i) {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        switch (i) {
            // Initial load. It shows the loading placeholder sized to the full screen width,
            // fetches "<keshiNo>_1.jpg" in the background and requests page 1's hotspot data.
            case 0: {//default
                diandu_img.setImageResource(R.drawable.loading2);
                int screenWidth = getScreenWidth(this);
                params = diandu_img.getLayoutParams();
                params.width = screenWidth;
                diandu_img.setLayoutParams(params);
                diandu_img.setMaxWidth(screenWidth);
                String downloadFile = keshiNo+"_1"+".jpg";
                web_url = photo_url + "/" + downloadFile;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = getURLimage(web_url);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = bitmap;
                        handle.sendMessage(msg);
                    }
                }).start();
                // Requests hotspot data for pageId "<keshiNo>_1". pageNo starts at 1, so the
                // response passes getDate's page check.
                getDate(1);
                break;
            }
            // Entry index 0 exists only after page data has arrived. The matching view is shown
            // only when the data has at least one entry.
            case 1:
                String sound_url1 = duList.get(0).getSound();
                try{
                    // reset returns the player to its idle state, so a new source can be set even
                    // while a previous clip is playing or preparing. That clip stops.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url1);
                    mediaPlayer.prepareAsync();
                    // Preparation is asynchronous, so playback starts in this callback once the
                    // stream is ready, and the UI thread does not block on the download.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    // Any failure to reset, set the source or prepare is only printed. The
                    // translation below is still shown.
                    a.printStackTrace();
                }
                // The translation updates at once, before the clip has started playing.
                fanyi.setText(duList.get(0).getYiwen().toString());
                break;
            // Cases 2 to 15 repeat case 1 exactly, using duList index code-1. For example, code 7
            // reads entry 6.
            case 2:
                String sound_url2 = duList.get(1).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url2);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(1).getYiwen().toString());
                break;
            case 3:
                String sound_url3 = duList.get(2).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url3);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(2).getYiwen().toString());
                break;
            case 4:
                String sound_url4 = duList.get(3).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url4);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(3).getYiwen().toString());
                break;
            case 5:
                String sound_url5 = duList.get(4).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url5);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(4).getYiwen().toString());
                break;
            case 6:
                String sound_url6 = duList.get(5).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url6);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(5).getYiwen().toString());
                break;
            case 7:
                String sound_url7 = duList.get(6).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url7);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(6).getYiwen().toString());
                break;
            case 8:
                String sound_url8 = duList.get(7).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url8);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(7).getYiwen().toString());
                break;
            case 9:
                String sound_url9 = duList.get(8).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url9);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(8).getYiwen().toString());
                break;
            case 10:
                String sound_url10 = duList.get(9).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url10);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(9).getYiwen().toString());
                break;
            case 11:
                String sound_url11 = duList.get(10).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url11);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(10).getYiwen().toString());
                break;
            case 12:
                String sound_url12 = duList.get(11).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url12);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(11).getYiwen().toString());
                break;
            case 13:
                String sound_url13 = duList.get(12).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url13);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(12).getYiwen().toString());
                break;
            case 14:
                String sound_url14 = duList.get(13).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url14);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(13).getYiwen().toString());
                break;
            case 15:
                String sound_url15 = duList.get(14).getSound();
                try{
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(sound_url15);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                }
                catch (Exception a){
                    a.printStackTrace();
                }
                fanyi.setText(duList.get(14).getYiwen().toString());
                break;
            // Previous page. It only moves when pageIndex is above 0, and it updates pageIndex and
            // pageNo together.
            case 16://上一页
                // All hotspots are hidden before the new page loads. runnableUi shows again only
                // those that the new page's data covers.
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                view_3.setVisibility(View.GONE);
                view_4.setVisibility(View.GONE);
                view_5.setVisibility(View.GONE);
                view_6.setVisibility(View.GONE);
                view_7.setVisibility(View.GONE);
                view_8.setVisibility(View.GONE);
                view_9.setVisibility(View.GONE);
                view_10.setVisibility(View.GONE);
                view_11.setVisibility(View.GONE);
                view_12.setVisibility(View.GONE);
                view_13.setVisibility(View.GONE);
                view_14.setVisibility(View.GONE);
                view_15.setVisibility(View.GONE);
                // From page 1 (pageIndex 0) nothing loads and a toast is shown instead. From
                // pageIndex 2 it loads file "_2.jpg" and pageId "_2".
                if(pageIndex>0) {
                    pageIndex-=1;
                    diandu_img.setImageResource(R.drawable.loading2);
                    int screenWidth = getScreenWidth(this);
                    params = diandu_img.getLayoutParams();
                    params.width = screenWidth;
                    diandu_img.setLayoutParams(params);
                    diandu_img.setMaxWidth(screenWidth);
                    // pageIndex is already decremented, so +1 converts it back to the one-based
                    // file number.
                    String downloadFile = keshiNo+"_"+String.valueOf((pageIndex+1))+".jpg";
                    web_url = photo_url + "/" + downloadFile;
                    // Final copies freeze the URL and page for the worker thread. Later page turns
                    // then cannot change what this thread requests or reports.
                    final String url = web_url;
                    final int page = pageIndex;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = getURLimage(url);
                            Message msg = new Message();
                            msg.what = 0;
                            // Tags the picture with the page it was requested for. `handle`
                            // displays it only if that page is still current.
                            msg.arg1 = page;
                            msg.obj = bitmap;
                            handle.sendMessage(msg);
                        }
                    }).start();
                    // pageNo must change before getDate. Otherwise the response's page would not
                    // equal pageNo and would be dropped.
                    pageNo-=1;
                    getDate(pageNo);
                }else
                {
                    // The message tells the user this is already the first page.
                    Toast.makeText(this,"亲！已经是第一页了",Toast.LENGTH_SHORT).show();
                }
                break;
            // Next page. The check allows moving while pageIndex <= int_pgNum - 2, so with 5 pages
            // the index goes from 3 to 4 and then stops at 4, the last page.
            case 17://下一页
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                view_3.setVisibility(View.GONE);
                view_4.setVisibility(View.GONE);
                view_5.setVisibility(View.GONE);
                view_6.setVisibility(View.GONE);
                view_7.setVisibility(View.GONE);
                view_8.setVisibility(View.GONE);
                view_9.setVisibility(View.GONE);
                view_10.setVisibility(View.GONE);
                view_11.setVisibility(View.GONE);
                view_12.setVisibility(View.GONE);
                view_13.setVisibility(View.GONE);
                view_14.setVisibility(View.GONE);
                view_15.setVisibility(View.GONE);
                if(pageIndex<=int_pgNum-2) {
                    pageIndex+=1;
                    diandu_img.setImageResource(R.drawable.loading2);
                    int screenWidth = getScreenWidth(this);
                    params = diandu_img.getLayoutParams();
                    params.width = screenWidth;
                    diandu_img.setLayoutParams(params);
                    diandu_img.setMaxWidth(screenWidth);
                    String downloadFile = keshiNo+"_"+String.valueOf((pageIndex+1))+".jpg";
                    web_url = photo_url + "/" + downloadFile;
                    final String url = web_url;
                    final int page = pageIndex;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = getURLimage(url);
                            Message msg = new Message();
                            msg.what = 0;
                            msg.arg1 = page;
                            msg.obj = bitmap;
                            handle.sendMessage(msg);
                        }
                    }).start();
                    pageNo+=1;
                    getDate(pageNo);
                }else{
                    // The message congratulates the user that the unit is finished. The page stays
                    // as it is.
                    Toast.makeText(this,"你真棒！本单元已结束！",Toast.LENGTH_SHORT).show();
                }
                break;
            // Pauses any playing clip before closing. Full release happens in onDestroy.
            case 18://back
                if(mediaPlayer!=null)
                {
                    if(mediaPlayer.isPlaying())
                    {
                        mediaPlayer.pause();
                    }
                }
                finish();
                break;
        }
    }

    /**
     * Created during construction on the main thread, so it binds to the main looper and can touch
     * the ImageView. It receives pictures only from the download threads.
     */
    private Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed download arrives as a null bitmap and clears the loading placeholder.
            // FIT_XY stretches the image to the view, whose width was set to the screen width.
            // arg1 carries the page index the image was requested for; an image for a page that
            // is no longer current is not shown.
            if (msg.what == 0 && msg.arg1 == pageIndex) {
                Bitmap bitmap = (Bitmap) msg.obj;
                diandu_img.setImageBitmap(bitmap);
                diandu_img.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    };
    /**
     * Downloads the URL with a plain GET and decodes the body into a Bitmap. It blocks, so callers
     * run it on a worker thread. Any failure, such as a bad URL, a refused connection, a timeout,
     * an HTTP error stream or undecodable data, yields null.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            conn = (HttpURLConnection) myurl.openConnection();
            // Limits only the connect phase, to 6000 ms.
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            // Caches are disabled, so each page turn fetches the picture again.
            conn.setUseCaches(false);//不缓存
            conn.connect();
            is = conn.getInputStream();//获得图片的数据流
            // decodeStream returns null when the bytes are not a decodable image, and that null is
            // passed on to the view unchanged.
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so bmp stays null.
            e.printStackTrace();
        } finally {
            // The stream and connection are closed on every path. A close failure is only printed,
            // so the decoded bitmap is still returned.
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
        // Either the decoded picture or null. Callers never see an exception.
        return bmp;
    }

    /**
     * Full pixel width of the default display. It is used to stretch the page picture to the
     * screen width.
     */
    public int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    // 点读单元地区
    Runnable runnableUi = new Runnable() {

        // Runs on the main thread via getDate's post. It parses responseStr and, when "code" is
        // "0", rebuilds duList and sizes and places one hotspot view per data entry, up to
        // fifteen. Any other code leaves the list and views unchanged. A JSON error stops the work
        // partway and is printed.
        @Override
        public void run() {
            try {
                // A body that is not a JSON object throws JSONException, which skips all view
                // updates.
                JSONObject obj = new JSONObject(responseStr);
                if(obj.getString("code").equals("0"))
                {
                    JSONArray dataArry = obj.getJSONArray("data");
                    String[] str_pageId=new String[dataArry.length()];
                    String[] str_siteLeft=new String[dataArry.length()];
                    String[] str_siteTop=new String[dataArry.length()];
                    String[] str_height=new String[dataArry.length()];
                    String[] str_width=new String[dataArry.length()];
                    String[] str_yiwen=new String[dataArry.length()];
                    String[] str_sound=new String[dataArry.length()];
                    // Number of hotspot entries on this page. Entries beyond fifteen are stored in
                    // duList but get no view.
                    int_viewNum=dataArry.length();//视图数量
                    // The list is cleared only after a successful code check, so a rejected
                    // response keeps the previous page's entries.
                    duList.clear();
                    for (int i = 0; i < dataArry.length(); i++) {
                        JSONObject dataObj = dataArry.getJSONObject(i);
                        Diandu_info sInfo=new Diandu_info();
                        sInfo.setPageId(dataObj.getString("pageId"));
                        sInfo.setSiteLeft(dataObj.getString("siteLeft"));
                        sInfo.setSiteTop(dataObj.getString("siteTop"));
                        sInfo.setHeight(dataObj.getString("height"));
                        sInfo.setWidth(dataObj.getString("width"));
                        sInfo.setYiwen(dataObj.getString("yiwen"));
                        sInfo.setSound(dataObj.getString("sound"));
                        duList.add(sInfo);
                        str_pageId[i]=dataObj.getString("pageId");
                        str_siteLeft[i]=dataObj.getString("siteLeft");
                        str_siteTop[i]=dataObj.getString("siteTop");
                        // Width and height are taken as dp values and converted to whole pixels.
                        // For example, 40 at density 3.0 gives 40*3+0.5 = 120.5, truncated to 120.
                        str_height[i]= String.valueOf(dip2dx(Float.valueOf(dataObj.getString("height"))));
                        str_width[i]= String.valueOf(dip2dx(Float.valueOf(dataObj.getString("width"))));
                        str_yiwen[i]=dataObj.getString("yiwen");
                        str_sound[i]=dataObj.getString("sound");
                        // Top positions are scaled by screen height / 2160 when the screen height
                        // differs from 2160. The factor keeps two decimals and rounds up, and the
                        // result is then converted from dp. For example, a 1920 px tall screen
                        // gives 0.888… → 0.89, so siteTop 100 becomes 89 dp and, at density 3.0,
                        // 89*3+0.5 = 267.5 → 267 px.
                        if((2160-sc_height)!=0){
                            //int为整型，相除存在舍弃问题，将int转为float
                            //保留两位小数 scale为2，向上取整 BigDecimal.ROUND_UP
                            int a=2160;
                            float float_y=sc_height/(float)a;
                            BigDecimal b=new BigDecimal(float_y);
                            // ROUND_UP rounds away from zero at the second decimal, so any
                            // trailing fraction bumps the factor up. It is exact only when the
                            // ratio already has two decimals.
                            double float_scale=b.setScale(2,BigDecimal.ROUND_UP).doubleValue();
                            // In this branch siteTop is parsed as a float, as in the else branch,
                            // so a value like "12.5" is accepted.
                            float float_Top=Float.valueOf(str_siteTop[i]);
                            double siteTop=float_scale*float_Top;
                            str_siteTop[i]= String.valueOf(dip2dx((float) siteTop));
                        }else{
                            // With a 2160 px tall screen the top value is only converted from dp
                            // to px, with no ratio applied.
                            str_siteTop[i]= String.valueOf(dip2dx(Float.valueOf(dataObj.getString("siteTop"))));
                        }

                        // Left positions use the same two-decimal, rounded-up ratio against 1080.
                        // For example, a 720 px wide screen gives 0.666… → 0.67, so siteLeft 300
                        // becomes 201 dp, which is 201*2+0.5 → 402 px at density 2.0.
                        if((1080-sc_width)!=0){
                            int a=1080;
                            float float_y=sc_width/(float)a;
                            BigDecimal b=new BigDecimal(float_y);
                            double float_scale=b.setScale(2,BigDecimal.ROUND_UP).doubleValue();
                            float float_Left=Float.valueOf(str_siteLeft[i]);
                            double siteLeft=float_scale*float_Left;
                            str_siteLeft[i]= String.valueOf(dip2dx((float)siteLeft));
                        }else{
                            str_siteLeft[i]= String.valueOf(dip2dx(Float.valueOf(dataObj.getString("siteLeft"))));
                        }
                    }
                    String str_Photopath=Environment.getExternalStorageDirectory().getPath()+"/xuebaoEdu/"+keshiNo;
                    // Each block below places hotspot n only when there are at least n entries.
                    // Placement uses the entry's pixel size and left/top margins, with right and
                    // bottom margins of 0. Hotspots past the count keep whatever visibility they
                    // had, which page turns set to GONE.
                    if(int_viewNum>=1){
                        view_1.setVisibility(View.VISIBLE);
                        // The sizes and margins were stored as integer strings, so Integer.valueOf
                        // turns them back into pixels. RelativeLayout.LayoutParams replaces the
                        // view's previous size and position.
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[0]),Integer.valueOf(str_height[0]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[0]), Integer.valueOf(str_siteTop[0])
                                ,0,0);
                        view_1.setLayoutParams(params1);
                    }
                    // dataArry.length() equals int_viewNum here, so this is the same check as for
                    // hotspot 1.
                    if(dataArry.length()>=2){
                        view_2.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[1]),Integer.valueOf(str_height[1]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[1]), Integer.valueOf(str_siteTop[1])
                                ,0,0);
                        view_2.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=3){
                        view_3.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[2]),Integer.valueOf(str_height[2]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[2]), Integer.valueOf(str_siteTop[2])
                                ,0,0);
                        view_3.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=4){
                        view_4.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[3]),Integer.valueOf(str_height[3]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[3]), Integer.valueOf(str_siteTop[3])
                                ,0,0);
                        view_4.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=5){
                        view_5.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[4]),Integer.valueOf(str_height[4]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[4]), Integer.valueOf(str_siteTop[4])
                                ,0,0);
                        view_5.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=6){
                        view_6.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[5]),Integer.valueOf(str_height[5]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[5]), Integer.valueOf(str_siteTop[5])
                                ,0,0);
                        view_6.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=7){
                        view_7.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[6]),Integer.valueOf(str_height[6]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[6]), Integer.valueOf(str_siteTop[6])
                                ,0,0);
                        view_7.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=8){
                        view_8.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[7]),Integer.valueOf(str_height[7]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[7]), Integer.valueOf(str_siteTop[7])
                                ,0,0);
                        view_8.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=9){
                        view_9.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[8]),Integer.valueOf(str_height[8]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[8]), Integer.valueOf(str_siteTop[8])
                                ,0,0);
                        view_9.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=10){
                        view_10.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[9]),Integer.valueOf(str_height[9]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[9]), Integer.valueOf(str_siteTop[9])
                                ,0,0);
                        view_10.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=11){
                        view_11.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[10]),Integer.valueOf(str_height[10]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[10]), Integer.valueOf(str_siteTop[10])
                                ,0,0);
                        view_11.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=12){
                        view_12.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[11]),Integer.valueOf(str_height[11]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[11]), Integer.valueOf(str_siteTop[11])
                                ,0,0);
                        view_12.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=13){
                        view_13.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[12]),Integer.valueOf(str_height[12]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[12]), Integer.valueOf(str_siteTop[12])
                                ,0,0);
                        view_13.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=14){
                        view_14.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[13]),Integer.valueOf(str_height[13]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[13]), Integer.valueOf(str_siteTop[13])
                                ,0,0);
                        view_14.setLayoutParams(params1);
                    }
                    if(dataArry.length()>=15){
                        view_15.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(Integer.valueOf(str_width[14]),Integer.valueOf(str_height[14]));
                        params1.setMargins(Integer.valueOf(str_siteLeft[14]), Integer.valueOf(str_siteTop[14])
                                ,0,0);
                        view_15.setLayoutParams(params1);
                    }
                }
            } catch (JSONException e) {
                // A missing field or a non-numeric size or position stops the loop. Views placed
                // before the failure stay placed.
                e.printStackTrace();
            }
        }
    };
    //getDate
    public void getDate(final int piNo) {
        // Posts pageId "<keshiNo>_<piNo>" to the book/dianduSel endpoint without blocking. On
        // success the body is handed to runnableUi on the main thread only if piNo still equals
        // pageNo. This way a fast double page turn applies only the latest page's hotspots.
        String urlStr = HttpUtil.getHttp() + "book/dianduSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        // For keshiNo "U3" and page 2 the form field is pageId=U3_2.
        builder.add("pageId", keshiNo+"_"+String.valueOf(piNo));
        //构造请求
        Request request = new Request.Builder().url(urlStr).post(builder.build()).build();
        Call call = client.newCall(request);
        // enqueue runs the call on OkHttp's own thread pool, so both callbacks run off the main
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only printed. The hotspots stay hidden or keep their last
                // state, and no retry happens.
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body on OkHttp's worker thread. The UI work is then
                // posted to the main-thread handler. A response is applied only if its page is
                // still the current one when it reaches the main thread.
                final String body = response.body().string();
                // The extra thread only posts to the main-thread handler. The body has already
                // been read above.
                new Thread() {
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (piNo == pageNo) {
                                    responseStr = body;
                                    runnableUi.run();
                                }
                            }
                        });
                    }
                }.start();

            }
        });

    }
    // 添加最近使用
    public void useHistory() {
        // Records that this lesson was opened for the stored phone. It is called only when a phone
        // is stored, and it sends the book and lesson identifiers with a score of 0 and selType 1.
        // The reply does not affect the screen.
        String urlStr = HttpUtil.getHttp() + "account/UseHistorySel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phone", str_phone);
        builder.add("keshiNo", keshiNo);
        builder.add("bookID", bookID);
        builder.add("scoreNum", "0");
        builder.add("selType", "1");
        builder.add("keshiType", keshiType);

        //构造请求
        Request request = new Request.Builder().url(urlStr).post(builder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read so the response is consumed and closed. Its content is not
                // used.
                String responseStr = response.body().string();
            }
        });

    }
    //px转dip
    public static int px2dip(Context context, float pxValue) {
        // Converts pixels to dp, rounding to the nearest whole dp for positive values. For
        // example, 300 px at density 2.0 gives 150.5, truncated to 150.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * Converts dp to pixels with the current display density, rounding positive values to the
     * nearest pixel through +0.5 and truncation. runnableUi uses it for every hotspot size and
     * position.
     */
    public int dip2dx(float dip){
        return (int)(dip*getResources().getDisplayMetrics().density+0.5f);

    }
    /**
     * Stores the display's pixel size in sc_width and sc_height, which runnableUi compares with
     * the 1080 by 2160 reference. It also stores the dp size in screenWidth and screenHeight. It
     * runs at the end of initView, so the values exist before any hotspot response can arrive.
     */
    public void getAndroiodScreenProperty(){
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE) ;
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        sc_width = dm.widthPixels ;         // 屏幕宽度（像素）
        sc_height = dm.heightPixels ;       // 屏幕高度（像素）
        float density  = dm.density;        // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi ;    // 屏幕密度DPI（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        screenWidth  = (int)(sc_width / density);  // 屏幕宽度(dp)
        // Pixel height divided by density and truncated. For example, 1920 px at density 3.0 gives
        // 640 dp.
        screenHeight = (int) (sc_height / density);// 屏幕高度(dp)
    }
    /**
     * Frees the player when the activity ends. After release the MediaPlayer must not be used
     * again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop is called before release so a playing or paused clip ends first.
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
