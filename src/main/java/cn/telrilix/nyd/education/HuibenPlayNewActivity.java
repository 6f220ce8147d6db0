/*
 * Shows a picture book one page at a time, with an optional audio track that drives page turns.
 * The launching intent supplies a pipe-separated type/age/audio string and a JSON page list.
 * setSelect(0) parses both into huibenGrid, loads page one into a single ImageView and starts the
 * audio. While audio plays, a Timer samples the position every second and posts runnableUi_before
 * to the main thread, which turns the page once playback reaches the current entry's sou_place
 * time. Fling gestures turn pages by seeking the audio, or by calling runnableUi_before directly
 * when there is no audio; pageIndex and gridIndex are the shared cursors that each path updates
 * together.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Huiben_info;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 新的绘本阅读界面
* */
public class HuibenPlayNewActivity extends Activity implements View.OnClickListener  {
    /**
     * Filled from the launching intent in setSelect(0); pageNum holds the page count as a string,
     * and an empty musicUrl means the book has no audio.
     */
    private String phone,bookID,pageNum,bookName,filePath,web_url,musicUrl;
    private TextView pageNumber;
    private ViewFlipper viewflipper;
    private ImageView playFlag,image;
    private Button button_backward;
    private MediaPlayer mediaPlayer; //播放背景音乐
    private GestureDetector mGestureDetector;  //声明一个手势管理类的对象
    /**
     * pageIndex is the 1-based page currently shown; it starts at 1, and the swipe and auto-turn
     * paths keep it between 1 and the page count.
     */
    private int pageIndex = 1;
    /**
     * Counts presses of the sound button: odd means muted and even means sound on, so the first
     * press mutes.
     */
    private int playToggleCount = 0;
    /**
     * gridIndex is the 0-based entry whose sou_place time ends the current page, so it stays one
     * below pageIndex: on page 1 it is 0, and when playback reaches entry 0's time the page
     * becomes 2 and gridIndex becomes 1. mPosition is the last sampled playback position in
     * milliseconds.
     */
    private int mPosition,gridIndex = 0;
    /**
     * str_time holds the last sampled position as mm:ss; the timer thread writes it and
     * runnableUi_before reads it on the main thread.
     */
    private String str_time,keshiNo;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Boolean autoFlag = true;
    /**
     * Created in initView on the thread running onCreate, so runnables posted to it run on the
     * main thread, where views may be changed.
     */
    private Handler handler = null;
    /**
     * One entry per page, in the order of the JSON array.
     */
    private List<Huiben_info> huibenGrid = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huibenplay);
        ExitApplication.getInstance().addActivity(this);

        // initView must run first, because setSelect(0) uses the flipper, the page label, the
        // MediaPlayer and, through the timer, the handler that initView creates.
        try {
            initView();
            setSelect(0);
            initEvent();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void initView() throws IOException {
        //视图控件
        viewflipper = (ViewFlipper) findViewById(R.id.viewflipper);
        playFlag = (ImageView) findViewById(R.id.playFlag);
        pageNumber = (TextView) findViewById(R.id.pageNumber);
        playFlag.setImageResource(R.drawable.b12);
        playFlag.setScaleType(ImageView.ScaleType.FIT_XY);
        //按钮控件
        button_backward = (Button) findViewById(R.id.button_backward);
        //播放控件
        mediaPlayer = new MediaPlayer();
        // The player is only created here; setSelect(0) gives it a source only when the book has
        // an audio URL.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        handler = new Handler();
    }

    /*绘本阅读点击事件*/
    public void initEvent() {
        playFlag.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //为手势识别类的对象指定要监听的事件
        if(mGestureDetector == null){
            return super.onTouchEvent(event);
        }
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.playFlag: //音视频播放按钮
                setSelect(1);
                break;
            case R.id.button_backward: //退出按钮
                setSelect(2);
                break;
        }
    }

    private void setSelect(int i) { // 0：初始化页面与音频，1：静音切换，2：退出
        switch (i) {
            case 0:
                Intent intent = this.getIntent();
                phone = intent.getStringExtra("phone"); //用户手机号码
                bookID = intent.getStringExtra("bookID"); //书本ID
                bookName = intent.getStringExtra("bookName"); //书本名称
                //1|小年龄段|音频地址
                filePath = intent.getStringExtra("filePath");
                // filePath must split on "|" into at least three parts: type, age group and audio
                // URL. For example, "1|x|u" gives type "1" and audio "u". Fewer parts make the
                // indexing below throw.
                String [] infoSplit = filePath.split("\\|");
                String bookType = infoSplit[0];
                String bookAge = infoSplit[1];
                musicUrl = infoSplit[2];
                // Type "1" gives a portrait book; every other value gives landscape.
                if(bookType.equals("1")) {
                    //竖版
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    viewflipper.setBackground(getResources().getDrawable(R.drawable.load2));
                }else {
                    //横版
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    viewflipper.setBackground(getResources().getDrawable(R.drawable.load));
                }

                String data= intent.getStringExtra("data"); //书本信息
                try {
                    JSONObject JsonObject = new JSONObject(data);
                    String code = JsonObject.getString("code");
                    // Only code "0" fills the page list; any other code closes the screen.
                    if(code.equals("0")){
                        huibenGrid.clear();
                        JSONArray JsonArr = JsonObject.getJSONArray("data");
                        // The page count is kept as a string for the "n/total" label and is parsed
                        // back to an int in onFling.
                        pageNum = String.valueOf(JsonArr.length());
                        pageNumber.setText("1/"+pageNum);
                        for(int i1= 0 ; i1< JsonArr.length(); i1++) {
                            JSONObject gridV = JsonArr.getJSONObject(i1);
                            Huiben_info grid= new Huiben_info();
                            // getString throws JSONException if any of these five keys is missing;
                            // that jumps to the catch below and skips the gesture, image and audio
                            // setup.
                            grid.setBookID(gridV.getString("bookID"));
                            grid.setPageUrl(gridV.getString("pageUrl"));
                            grid.setYiwen(gridV.getString("yiwen"));
                            grid.setSound(gridV.getString("sound"));
                            grid.setSou_place(gridV.getString("sou_place"));
                            huibenGrid.add(grid);
                        }
                    }else {
                        // no pages to show
                        Toast.makeText(this, "暂无数据，敬请关注！", Toast.LENGTH_SHORT).show();
                        finish();
                        // This break leaves the switch, so nothing after it runs for a screen that
                        // is closing.
                        break;
                    }
                    /*声明mGestureDetector手势识别类的对象*/                     mGestureDetector= new GestureDetector(this, new MyGestureListener());
                    /*初始化动画第一张图片*/
                    image= new ImageView(this);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    viewflipper.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                    // Page 1's picture is entry 0's pageUrl.
                    web_url = huibenGrid.get(0).getPageUrl();
                    Glide.with(HuibenPlayNewActivity.this).load(web_url).into(image);
                    //播放功能
                    if(!musicUrl.equals("")){
                        // reset returns the player to idle so setDataSource is allowed;
                        // prepareAsync prepares without blocking the main thread, and playback
                        // begins in onPrepared.
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(musicUrl);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                                //实例计时器
                                mTimer = new Timer();
                                mTimerTask = new TimerTask(){
                                    public void run(){
                                        // Sampling only while playing means pages stop turning
                                        // while playback is stopped. Muting only sets the volume
                                        // to zero, so it does not stop the turns.
                                        if(mediaPlayer.isPlaying()){
                                            mPosition = mediaPlayer.getCurrentPosition();
                                            str_time = getStrPosition(mPosition);
                                            //在run()方法中使用Handler
                                            new Thread(){
                                                public void run(){
                                                    //调用另外一个run方法
                                                    handler.post(runnableUi_before);
                                                }
                                            }.start();
                                        }
                                    }
                                };
                                // The first tick runs at once and then every 1000 ms, which
                                // matches the one-second resolution of the mm:ss times compared in
                                // runnableUi_before.
                                mTimer.schedule(mTimerTask, 0, 1000);
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer arg0) {


                                    } });
                            } });
                        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                            @Override
                            public void onBufferingUpdate(MediaPlayer mp, int percent) {


                            } });
                    }
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // Example: the first press makes the count 1, which is odd, so the icon becomes
                // b13 and the volume 0; the second press makes it 2 and restores volume 1.
                playToggleCount += 1;
                if(playToggleCount % 2 == 1){
                    playFlag.setImageResource(R.drawable.b13);
                    playFlag.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Muting keeps the player running, so the timer keeps turning pages in
                    // silence.
                    mediaPlayer.setVolume(0, 0);
                }else{
                    playFlag.setImageResource(R.drawable.b12);
                    playFlag.setScaleType(ImageView.ScaleType.FIT_XY);
                    mediaPlayer.setVolume(1, 1);
                    mediaPlayer.start();
                }
                break;
            case 2:
                // When audio is playing, the timer is cancelled along with the stop; otherwise the
                // player is released here. onDestroy afterwards also cancels the timer and
                // releases the player.
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                    mTimer.cancel();
                }else{
                    mediaPlayer.release();
                }
                finish();
                break;
        }
    }
    /*滑动手势事件处理*/
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        //重写onFling方法,检测用户手指的滑动动作
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            //判断向左滑动
            if (e1.getX() - e2.getX()> 20) {
                // num is the page count, so pageIndex + 1 > num means the last page is showing,
                // for example pageIndex 5 in a 5-page book.
                int num = Integer.valueOf(pageNum);
                if(pageIndex + 1 > num){
                    Toast toast = Toast.makeText(HuibenPlayNewActivity.this, "你真棒！该书已读完！", Toast.LENGTH_SHORT);
                    toast.show();
                }else{
                    // Entry gridIndex's sou_place is the time at which the current page ends, so
                    // reaching it moves to the next page.
                    String xg_str_time = huibenGrid.get(gridIndex).getSou_place();
                    if(musicUrl.equals("")){
                        // Without audio there is no timer, so the page is turned directly.
                        str_time = xg_str_time;
                        runnableUi_before.run();
                    }else{
                        // Seeking to that time makes the next timer tick, within a second, see a
                        // position at or past it and turn the page; the swipe itself changes no
                        // index.
                        int xg_mPosition = getPosition(xg_str_time);
                        mediaPlayer.seekTo(xg_mPosition);
                        mediaPlayer.start();
                    }
                }
            }
            //判断向右滑动
            if (e2.getX() - e1.getX() > 20) {
                // Going back lowers both cursors by one; pageIndex is clamped at 1 with a toast
                // instead of reaching 0.
                pageIndex = pageIndex - 1;
                if(pageIndex <= 0){
                    pageIndex = 1;
                    Toast toast = Toast.makeText(HuibenPlayNewActivity.this, "亲！已经是第一页了！", Toast.LENGTH_SHORT);
                    toast.show();
                }else{
                    gridIndex = gridIndex - 1;
                    // After the decrement gridIndex equals pageIndex - 1. If it is above 0, the
                    // page being returned to is not page 1, so the audio seeks to entry gridIndex
                    // - 1's time, where that page began. Example: from page 3, pageIndex becomes
                    // 2, gridIndex becomes 1, and the audio seeks to entry 0's time.
                    if(gridIndex > 0){
                        //向右滑动逻辑
                        viewflipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),  R.anim.push_right_in));
                        viewflipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),  R.anim.push_right_out));
                        // showNext is used in both directions; only the right-push animations make
                        // this turn look like going back.
                        viewflipper.showNext();
                        //传值
                        web_url = huibenGrid.get(pageIndex - 1).getPageUrl().trim();
                        Glide.with(HuibenPlayNewActivity.this.getApplication()).load(web_url).into(image);
                        pageNumber.setText(pageIndex+"/"+pageNum);
                        String xg_str_time = huibenGrid.get(gridIndex - 1).getSou_place();
                        int xg_mPosition = getPosition(xg_str_time);
                        mediaPlayer.seekTo(xg_mPosition);
                        mediaPlayer.start();
                    }else{
                        //向右滑动逻辑
                        viewflipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(),  R.anim.push_right_in));
                        viewflipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(),  R.anim.push_right_out));
                        viewflipper.showNext();
                        //传值
                        web_url = huibenGrid.get(0).getPageUrl().trim();
                        Glide.with(HuibenPlayNewActivity.this.getApplication()).load(web_url).into(image);
                        pageNumber.setText(pageIndex+"/"+pageNum);
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }
                }
            }
            // Returning true marks every fling as handled, including those of 20 pixels or less,
            // which change nothing.
            return true;
        };
    }
    /**
     * Auto page turn: it runs on the main thread when the timer posts it, or is called directly by
     * a left swipe when there is no audio, and compares str_time with the current entry's
     * sou_place.
     */
    Runnable runnableUi_before = new Runnable(){
        public void run() {
            // The pageIndex < size bound stops turning at the last page: with 5 pages it turns
            // from page 4 to 5 and then stops, since 5 < 5 is false.
            if(gridIndex < huibenGrid.size() && pageIndex < huibenGrid.size()){
                String xg_str_time = huibenGrid.get(gridIndex).getSou_place();
                // Compared as times, so the page turns once playback reaches or passes this
                // entry's time, even if the tick for that exact second was missed.
                if(getPosition(str_time) >= getPosition(xg_str_time)){
                    // Both cursors advance together, which keeps gridIndex at pageIndex - 1.
                    pageIndex = pageIndex + 1;
                    gridIndex = gridIndex + 1;
                    viewflipper.setInAnimation(AnimationUtils.loadAnimation(HuibenPlayNewActivity.this.getApplication(),  R.anim.push_left_in));
                    viewflipper.setOutAnimation(AnimationUtils.loadAnimation(HuibenPlayNewActivity.this.getApplication(),  R.anim.push_left_out));
                    viewflipper.showNext();
                    //传值
                    web_url = huibenGrid.get(pageIndex-1).getPageUrl().trim();
                    Glide.with(HuibenPlayNewActivity.this.getApplication()).load(web_url).into(image);
                    pageNumber.setText(pageIndex+"/"+pageNum);
                }
            }

        }
    };
    /*播放控制*/
    public int getPosition(String xg_str_time) {
        // Converts an "mm:ss" string to milliseconds; for example, "01:30" gives (1 * 60 + 30) *
        // 1000 = 90000. The string must hold a colon with integers on both sides, or split or
        // Integer.valueOf throws.
        int jfha_min = 0;
        int jfha_sec = 0;
        int xg_Position = 0;
        //定义分隔符
        String[] minStr = xg_str_time.split("\\:");
        //分别转成Int类型
        String jfha_min1 = minStr[0];
        String jfha_sec1 = minStr[1];
        jfha_min = Integer.valueOf(jfha_min1);
        jfha_sec = Integer.valueOf(jfha_sec1);
        //计算
        xg_Position = (jfha_min * 60 + jfha_sec) * 1000;
        return xg_Position;
    }
    /**
     * 进度条处理:每1s刷新一次
     * 开始时间 分：秒
     */
    public String getStrPosition(int mPosition) {// 时间处理
        // Converts milliseconds to a zero-padded "mm:ss" string and drops the fraction of a
        // second; ms here holds whole seconds. Example: 75500 becomes 75 seconds, giving "01:15".
        // Minutes are never folded into hours, so 3600000 gives "60:00".
        int ms = (int) (mPosition/1000);
        int sec = ms%60;
        int min = ms/60;
        String str_min;
        String str_sec;
        String 开始时间;
        if(sec >= 10){
            str_sec = String.valueOf(sec);
        }else{
            str_sec = "0"+String.valueOf(sec);
        }
        if(min >= 10){
            str_min = String.valueOf(min);
        }else{
            str_min = "0"+String.valueOf(min);
        }
        开始时间 = str_min+":"+str_sec;
        return 开始时间;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if audio was prepared, hence the null check; release frees the
        // player's native resources.
        if(mTimer != null){
            mTimer.cancel();
        }
        if(mediaPlayer != null){
            mediaPlayer.release();
        }
    }
}
