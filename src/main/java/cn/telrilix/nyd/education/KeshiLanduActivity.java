/*
 * Plays a lesson video. When the study_flg extra is anything other than "1", playback waits for a
 * five-second spoken countdown, a falling red-packet game and a ten-second loading wait. Both
 * paths start the video, show a progress dialog and post runnable, which polls the playback
 * position once a second. For flag "0" the poll ends by showing a dialog with the credits
 * collected in scoreNum and, when a phone number is stored, posting a usage record through
 * useHistory. The timers, handler, sound pools and gift-rain helper are shared fields that
 * setSelect and onDestroy tear down.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.giftrain.BoxInfo;
import cn.telrilix.nyd.giftrain.BoxPrizeBean;
import cn.telrilix.nyd.giftrain.RedPacketViewHelper;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 课程——播放
 */
public class KeshiLanduActivity extends Activity implements View.OnClickListener{
    private VideoView mVideoView;// 播放视频控件
    private MediaController controller;// 播放控制器
    private Button button_backward;
    private TextView loan_break;
    private TextView loanding;//数字
    /**
     * Poll counter, incremented on every runnable run; its parity makes the loading text blink
     * while the position is still 0.
     */
    private int time = 0;
    /**
     * Position seen by the previous poll. The poll only reschedules itself while the position is
     * 0, so in this class it only ever holds 0.
     */
    int old_duration = 0;
    //加载倒计时提示dialog
    private ProgressDialog dialog;
    private Handler handler;
    //视频详情参数
    private String str_bookID;
    private String str_keshiNo;
    private String str_phone;
    private String str_study_flg;
    private String str_keshiType;
    private String responseStr;
    //红包结果弹出的dialog
    private AlertDialog alertDialog;
    /**
     * timer_1 first holds the six-second countdown and is then replaced by the ten-second wait
     * from daojishi.
     */
    private CountDownTimer timer_1;
    private CountDownTimer timer_2;
    /**
     * Seconds left in the countdown as text. setSelect and onDestroy parse it on the flag "0" path
     * to decide whether the gift-rain helper was created.
     */
    private String djs_time;
    //红包雨参数
    private RedPacketViewHelper mRedPacketViewHelper;
    //获得的学分
    private int scoreNum;
    private RelativeLayout mRlErrorMes;
    private TextView mTextMessage;
    private TextView mErrorMess;
    //倒计时音频
    private SoundPool soundPool_1;
    private SoundPool soundPool_2;
    private SoundPool soundPool_3;
    private SoundPool soundPool_4;
    private SoundPool soundPool_5;
    /**
     * Sample IDs returned by load. Each ID is valid only in its own pool, so each sound_N method
     * plays through the matching pool.
     */
    private int soundID_1;
    private int soundID_2;
    private int soundID_3;
    private int soundID_4;
    private int soundID_5;
    private RelativeLayout textClass;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keshi_landu);
        ExitApplication.getInstance().addActivity(this);
        //判断横竖屏--横竖屏生命周期
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the status bar and lets the window extend past the screen
            // decorations; portrait undoes both. Any other orientation value leaves the window
            // unchanged.
            WindowManager.LayoutParams params = getWindow().getAttributes();
    //界面全屏横屏
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // initView runs first because initEvent attaches the listener to the button it finds.
        initView();
        initEvent();
    }

    /**
     * Reads the launch extras, then either starts playback at once (study_flg "1") or begins the
     * countdown. study_flg is required, since it is compared without a null check here, in the
     * poll and in teardown.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView() {
        loan_break = (TextView) findViewById(R.id.loan_break);
        loanding = (TextView) findViewById(R.id.loanding);
        button_backward = (Button) findViewById(R.id.button_backward);
        // Five pools with one clip each, one per countdown number. load returns at once with an ID
        // and decodes the clip in the background.
        soundPool_1 = new SoundPool.Builder().build();
        soundPool_2 = new SoundPool.Builder().build();
        soundPool_3 = new SoundPool.Builder().build();
        soundPool_4 = new SoundPool.Builder().build();
        soundPool_5 = new SoundPool.Builder().build();
        soundID_1 = soundPool_1.load(this, R.raw.dy_1, 1);
        soundID_2 = soundPool_2.load(this, R.raw.dy_2, 1);
        soundID_3 = soundPool_3.load(this, R.raw.dy_3, 1);
        soundID_4 = soundPool_4.load(this, R.raw.dy_4, 1);
        soundID_5 = soundPool_5.load(this, R.raw.dy_5, 1);
        handler = new Handler();
        //读取登录手机号
        SharedPreferences sharedPreferences = getSharedPreferences("info", Activity.MODE_PRIVATE);
        // The empty string stands for "no login stored", and the poll then skips useHistory.
        str_phone = sharedPreferences.getString("phone","");
        //接收传递过来的数据-参数url
        Intent intent = getIntent();
        str_bookID = intent.getStringExtra("bookID");
        str_keshiNo = intent.getStringExtra("keshiNo");
        str_keshiType = intent.getStringExtra("keshiType");
        str_study_flg = intent.getStringExtra("study_flg");
        String shipUrl = intent.getStringExtra("shipUrl");
        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        //设置视频播放源
        mVideoView.setVideoPath(shipUrl);
        //创建一个MediaController对象，该对象负责视频的各种控制
        controller = new MediaController(this);
        // Flag "1" plays immediately. Any other value, including "0", goes through the countdown
        // and the gift rain first.
        if (str_study_flg.equals("1")){
            loan_break.setVisibility(View.GONE);
            loanding.setVisibility(View.VISIBLE);
            // Placeholder image that covers the view until the first frame renders.
            mVideoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.a28));
            mVideoView.setMediaController(controller);
            mVideoView.requestFocus();
            mVideoView.start();
            // This dialog stays open until the poll sees the position move past 0.
            dialog = ProgressDialog.show(KeshiLanduActivity.this, "加载中,请稍后...", "");
            // Starts polling at once; runnable reposts itself every 1000 ms until one of its
            // return paths is taken.
            handler.post(runnable);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The info listener can only be attached to the MediaPlayer, which VideoView
                    // hands over once the video is prepared.
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener(){
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            switch (what){
                                /*
                                    When the video is ready for rendering the first frame, MEDIA_INFO_VIDEO_RENDERING_START will be received to the application.
                                 */
                                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                    // A transparent background stops the placeholder image from
                                    // hiding the video picture.
                                    mVideoView.setBackgroundColor(0);
                                    return true;
                                // Buffering events are consumed with no action; returning true
                                // reports them as handled, and any other code returns false.
                                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                    return true;
                                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                    return true;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                }
            });
        }else {
            //红包雨倒计时
            mVideoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.a26));
            // countDown leads on to gitmrain and daojishi, and daojishi is what finally starts
            // playback.
            countDown();
        }
    }

    /**
     * 每秒检查视频加载状态，加载结束后弹出学分结果
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A position of 0 means playback has not advanced. Example: the first run sets time to
            // 1 and shows the text. The second run sets it to 2 and hides the text, and for flag
            // "0" it shows the result dialog and stops.
            int loading_time = mVideoView.getCurrentPosition();
            time++;
            // old_duration is always 0 here, so this test holds exactly while the position is
            // still 0.
            if(old_duration == loading_time && loading_time==0){
                //加载中
                if(time%2 ==0){
                    loanding.setVisibility(View.GONE);
                    // scoreNum is the sum added by openGift during the rain; 0 means no packet was
                    // opened or none gave credits.
                    if(scoreNum !=0){
                        // Flag "1" shows no result dialog and falls through to reschedule the
                        // poll.
                        if (str_study_flg.equals("0")){
                            mVideoView.setBackgroundColor(0);
                            // Usage is recorded only for a stored phone number, and only once,
                            // because the poll stops right after.
                            if (!str_phone.equals("")) {
                                //调用使用记录
                                useHistory();
                            }
                            //抢到红包后弹出的dialog
                            View convertView = LayoutInflater.from(KeshiLanduActivity.this).inflate(R.layout.activity_huojiandialog, null);
                            // Transparent style with cancelling disabled, so the dialog closes
                            // only on a tap on its view or after the 3000 ms delay below.
                            AlertDialog.Builder builder = new AlertDialog.Builder(KeshiLanduActivity.this, R.style.TransparentDialog);
                            TextView xuefen = (TextView) convertView.findViewById(R.id.xuefen);
                            builder.setView(convertView);
                            alertDialog = builder.create();
                            alertDialog.setCancelable(false);
                            // Example: two opened boxes with scores 2 and 3 leave scoreNum at 5
                            // and show "5学分".
                            xuefen.setText(scoreNum+"学分");
                            alertDialog.show();
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            // A new Handler created here on the main thread closes the dialog
                            // three seconds later, even if a tap already closed it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    alertDialog.dismiss();
                                }
                            },3000);
                            // Returning without reposting ends the poll, so the dialog and the
                            // usage record happen once.
                            return;
                        }
                    }else {
                        // Same flow as above, using the no-reward layout, which has no credit text
                        // to fill in.
                        if (str_study_flg.equals("0")){
                            mVideoView.setBackgroundColor(0);
                            if (!str_phone.equals("")) {
                                //调用使用记录
                                useHistory();
                            }
                            //没有抢到红包后弹出的dialog
                            View convertView = LayoutInflater.from(KeshiLanduActivity.this).inflate(R.layout.activity_shibaidialog, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(KeshiLanduActivity.this, R.style.TransparentDialog);
                            builder.setView(convertView);
                            alertDialog = builder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    alertDialog.dismiss();
                                }
                            },3000);
                            return;
                        }
                    }
                }else {
                    // Odd runs show the loading text; with the hiding on even runs this gives a
                    // one-second blink.
                    loanding.setVisibility(View.VISIBLE);
                }
            }else {
                //加载结束
                if (dialog != null){
                    // Closes the progress dialog shown by initView or daojishi, whichever started
                    // playback.
                    dialog.dismiss();
                }
                loanding.setVisibility(View.GONE);
                // Drops any repost still queued; the return below also stops rescheduling.
                handler.removeCallbacks(runnable);
                if (scoreNum !=0){
                    if (str_study_flg.equals("0")){
                        mVideoView.setBackgroundColor(0);
                        if (!str_phone.equals("")) {
                            //调用使用记录
                            useHistory();
                        }
                        //抢到红包后弹出的dialog
                        View convertView = LayoutInflater.from(KeshiLanduActivity.this).inflate(R.layout.activity_huojiandialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(KeshiLanduActivity.this, R.style.TransparentDialog);
                        TextView xuefen = (TextView) convertView.findViewById(R.id.xuefen);
                        builder.setView(convertView);
                        alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        xuefen.setText(scoreNum+"学分");
                        alertDialog.show();
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismiss();
                            }
                        },3000);
                    }
                    // This returns whatever the flag is. The zero-score branch below also ends
                    // the poll for every flag.
                    return;
                }else {
                    if (str_study_flg.equals("0")){
                        mVideoView.setBackgroundColor(0);
                        if (!str_phone.equals("")) {
                            //调用使用记录
                            useHistory();
                        }
                        //没有抢到红包后弹出的dialog
                        View convertView = LayoutInflater.from(KeshiLanduActivity.this).inflate(R.layout.activity_shibaidialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(KeshiLanduActivity.this, R.style.TransparentDialog);
                        builder.setView(convertView);
                        alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismiss();
                            }
                        },3000);
                        return;
                    }
                }
                return;
            }
            // Reached only while the position is still 0 and no dialog was shown. This includes
            // every run with flag "1" before playback advances, and the first run with flag "0".
            old_duration = loading_time;
            handler.postDelayed(runnable,1000);
        }
    };

    private void initEvent() {
        button_backward.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_backward:
                // 0 is the only code setSelect acts on.
                setSelect(0);
                break;
        }
    }

    /**
     * Tears the page down for code 0: it releases the sound pools, destroys the gift rain on the
     * flag "0" path, cancels the timers and finishes, and onDestroy then runs its own cleanup.
     */
    private void setSelect(int i) {
        if (i == 0){
            soundPool_1.release();
            soundPool_2.release();
            soundPool_3.release();
            soundPool_4.release();
            soundPool_5.release();
            // The flag is tested first so that djs_time is parsed only on the flag "0" path, where
            // countDown sets it.
            if (str_study_flg.equals("0") && Integer.valueOf(djs_time)<=0) {
                mRedPacketViewHelper.redDestroy();
            }
            if (timer_1 != null){
                timer_1.cancel();
            }
            if (timer_2 != null){
                timer_2.cancel();
            }
            finish();
        }
    }

    /**
     * 倒计时
     */
    private void countDown() {
        // Six seconds with one-second ticks. Each tick divides the remaining milliseconds by 1000,
        // so a tick with 4980 ms left gives "4" and plays sound_4. Remaining values that give a
        // number outside 1 to 5 play nothing.
        timer_1 = new CountDownTimer(6000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                djs_time = String.valueOf(millisUntilFinished / 1000);
                if (djs_time.equals("5")){
                    sound_5();
                }else if (djs_time.equals("4")){
                    sound_4();
                }else if (djs_time.equals("3")){
                    sound_3();
                }else if (djs_time.equals("2")){
                    sound_2();
                }else if (djs_time.equals("1")){
                    sound_1();
                }
                // Shows on screen the same number as the clip just played.
                loanding.setText(djs_time);
            }
            @Override
            public void onFinish() {
                // The rain is launched 1000 ms into the ten-second wait from daojishi, so packets
                // can be opened before the video starts and the poll reads scoreNum.
                loan_break.setVisibility(View.GONE);
                loanding.setVisibility(View.GONE);
                gitmrain();
                daojishi();
            }
        }.start();
    }

    /**
     * 红包雨
     */
    public void gitmrain() {
        // The helper is created only here, that is, only after the countdown has finished.
        mRedPacketViewHelper = new RedPacketViewHelper(this);//红包雨参数 输入页面/布局
        mRedPacketViewHelper.endGiftRain();
        //延时发射红包雨
        getWindow().getDecorView().postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                // Builds 62 boxes with award IDs 0 to 61, each with a voucher label that carries
                // its ID.
                List<BoxInfo> data = new ArrayList<>();
                for (int i = 0; i < 62; i++) {
                    BoxInfo boxInfo = new BoxInfo();
                    boxInfo.setAwardId(i);
                    boxInfo.setVoucher("ice "+i);
                    data.add(boxInfo);
                }
                mRedPacketViewHelper.launchGiftRainRocket(0, data, new RedPacketViewHelper.GiftRainListener() {
                    @Override
                    public void startLaunch() {
                        //开始发射红包
                    }
                    @Override
                    public void startRain() {
                        //红包开始下落
                    }
                    @Override
                    public void openGift(BoxPrizeBean boxPrizeBean) {
                        //成功打开一个，累计学分
                        scoreNum = scoreNum + boxPrizeBean.score;
                    }
                    @Override
                    public void endRain() {
                        //红包雨结束
                    }
                });
            }
        }, 1000);
    }
    /**
     * 红包雨期间显示加载提示，结束后开始播放视频
     */
    private void daojishi() {
        // Reuses timer_1, whose countdown has just finished, so cancelling timer_1 in setSelect or
        // onDestroy also stops this wait.
        timer_1 = new CountDownTimer(10000,1000) {
            @Override
            public void onTick(long l) {
                // Rewrites the same text on every tick, about ten times over the ten seconds.
                loanding.setTextSize(30);
                loanding.setText("加载中...");
            }
            @Override
            public void onFinish() {
                loan_break.setVisibility(View.GONE);
                loanding.setVisibility(View.GONE);
                // Same start-up as the flag "1" path in initView. The difference is that the info
                // listener here also closes the progress dialog at the first rendered frame.
                mVideoView.setMediaController(controller);
                mVideoView.requestFocus();
                mVideoView.start();
                dialog = ProgressDialog.show(KeshiLanduActivity.this, "加载中,请稍后...", "");
                handler.post(runnable);
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener(){
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                switch (what){
                            /*
                                When the video is ready for rendering the first frame, MEDIA_INFO_VIDEO_RENDERING_START will be received to the application.
                             */
                                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                        // Close the progress icon
                                        mVideoView.setBackgroundColor(0);
                                        // The poll also closes this dialog once the position
                                        // moves, whichever comes first.
                                        dialog.dismiss();
                                        return true;
                                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                        return true;
                                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                        return true;
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });
                    }
                });
            }
        }.start();
    }

    /**
     * 使用记录
     */
    public void useHistory() {
        // Posts the play record with the credits in scoreNum at the moment of the call and selType
        // fixed at "1".
        String MER_URL = HttpUtil.getHttp() + "account/UseHistorySel";
        OkHttpClient MER_Client = new OkHttpClient();
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        formBodyBuilder.add("phone",str_phone);
        formBodyBuilder.add("keshiNo",str_keshiNo);
        formBodyBuilder.add("bookID",str_bookID);
        formBodyBuilder.add("scoreNum", String.valueOf(scoreNum));
        formBodyBuilder.add("selType","1");
        formBodyBuilder.add("keshiType",str_keshiType);
        RequestBody MER_requestBody = formBodyBuilder.build();
        Request MER_request = new Request.Builder().url(MER_URL).post(MER_requestBody).build();
        // enqueue runs the request on OkHttp's background threads, so the poll and the dialog do
        // not wait for it.
        MER_Client.newCall(MER_request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only printed and is not retried.
                System.out.println(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body into responseStr; string() also closes the body.
                responseStr = response.body().string();
            }
        });
    }

    /**
     * 音频播放
     */
    public void sound_1(){
        // Left volume 0.1, right volume 0.5, priority 0, no loop and normal rate; every sound_N
        // method uses these same settings.
        soundPool_1.play(soundID_1, 0.1f, 0.5f, 0, 0, 1);
    }

    public void sound_2(){
        soundPool_2.play(soundID_2, 0.1f, 0.5f, 0, 0, 1);
    }

    public void sound_3(){
        soundPool_3.play(soundID_3, 0.1f, 0.5f, 0, 0, 1);
    }

    public void sound_4(){
        soundPool_4.play(soundID_4, 0.1f, 0.5f, 0, 0, 1);
    }

    public void sound_5(){
        soundPool_5.play(soundID_5, 0.1f, 0.5f, 0, 0, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timers and the pending poll so that no callback touches views after
        // destruction.
        if (timer_1 != null){
            timer_1.cancel();
        }
        if (timer_2 != null){
            timer_2.cancel();
        }
        handler.removeCallbacks(runnable);
        // These pools are released a second time when setSelect has already released them before
        // finish.
        soundPool_1.release();
        soundPool_2.release();
        soundPool_3.release();
        soundPool_4.release();
        soundPool_5.release();
        //回收动画资源
        if (str_study_flg.equals("0")) {
            if (Integer.valueOf(djs_time) <= 0) {
                mRedPacketViewHelper.redDestroy();
                mRedPacketViewHelper.endGiftRain();
            }
        }
    }
}
