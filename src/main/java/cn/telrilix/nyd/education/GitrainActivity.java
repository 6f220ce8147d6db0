/*
 * Runs a timed reward screen: a spoken five-second countdown, then a falling-gift animation whose
 * opened gifts add to a score, then playback of a video whose URL comes from the launching intent,
 * and finally a form POST that reports the score. Control passes along chained timers: the
 * countdown timer's finish starts the gift rain and a ten-second loading timer together, and that
 * timer starts the video and posts the runnable that decides when to report. The phone number from
 * preferences and the book and lesson ids from the intent are read once in initView and sent with
 * the score. All main-thread follow-up work, including the network reply, goes through the single
 * handler created in initView.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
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

import org.json.JSONException;
import org.json.JSONObject;

public class GitrainActivity extends Activity implements View.OnClickListener {

    private VideoView mVideoView;
    private MediaController controller;
    /**
     * Five separate pools, each loaded with one clip, so that each countdown number has its own
     * pool and sound id.
     */
    private SoundPool soundPool_1, soundPool_2, soundPool_3, soundPool_4, soundPool_5;
    private Button button_backward;
    private TextView loanding,loan_break;
    /**
     * Counts runs of the playback-check runnable; its parity decides when a video that shows no
     * progress stops being waited for.
     */
    private int time = 0;
    private RelativeLayout textClass;
    private Handler handler;
    private RedPacketViewHelper mRedPacketViewHelper;
    private TextView mTextMessage, mErrorMess;
    private RelativeLayout mRlErrorMes;
    /**
     * Sum of the scores of all gifts opened during the rain; it starts at 0 and is sent to the
     * server as text.
     */
    private int scoreNum;
    /**
     * Playback position seen by the previous run of the playback-check runnable.
     */
    int old_duration = 0;
    /**
     * Set from the response body on the OkHttp worker thread and read later by runnableUi on the
     * main thread.
     */
    private String str_phone, str_bookID, str_keshiNo, responseStr;
    private int soundID_1, soundID_2, soundID_3, soundID_4, soundID_5;
    private CountDownTimer countDownTimer, daojishiTimer;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gitrain);
        ExitApplication.getInstance().addActivity(this);
        // Landscape gets a fullscreen window with no layout limits, while portrait clears both
        // flags; any other orientation value leaves the window flags as they are.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//当屏幕为横向时
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//当屏幕为竖向时
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // initView has to run first, because initEvent attaches the listener to the button that
        // initView looks up.
        initView();
        initEvent();
    }

    /*
     * 初始化控件
     * */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView() {
        loan_break = (TextView) findViewById(R.id.loan_break);
        loanding = (TextView) findViewById(R.id.loanding);
        button_backward = (Button) findViewById(R.id.button_backward);
        // SoundPool.Builder needs API 21, which is why these methods carry the LOLLIPOP
        // RequiresApi annotation.
        soundPool_1 = new SoundPool.Builder().build();
        soundPool_2 = new SoundPool.Builder().build();
        soundPool_3 = new SoundPool.Builder().build();
        soundPool_4 = new SoundPool.Builder().build();
        soundPool_5 = new SoundPool.Builder().build();
        // The ids returned by load are kept so that sound_1 through sound_5 can play them later
        // from the countdown ticks.
        soundID_1 = soundPool_1.load(this, R.raw.dy_1, 1);
        soundID_2 = soundPool_2.load(this, R.raw.dy_2, 1);
        soundID_3 = soundPool_3.load(this, R.raw.dy_3, 1);
        soundID_4 = soundPool_4.load(this, R.raw.dy_4, 1);
        soundID_5 = soundPool_5.load(this, R.raw.dy_5, 1);
        handler = new Handler();
        SharedPreferences preferences = getSharedPreferences("info", this.MODE_PRIVATE);
        // Falls back to an empty string when no phone has been stored, and that empty value is
        // then posted as is.
        str_phone = preferences.getString("phone", "");
        Intent intent = getIntent();
        str_bookID = intent.getStringExtra("bookID");
        str_keshiNo = intent.getStringExtra("keshiNo");
        String strUrl = intent.getStringExtra("shipUrl");

        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        mVideoView.setVideoPath(strUrl);
        // The controller is created here but only attached to the video view when the loading
        // timer finishes.
        controller = new MediaController(this);
        // The countdown begins as soon as the views and the intent data are bound.
        countDown();
    }

    /*
     * 添加监听
     * */
    private void initEvent() {
        button_backward.setOnClickListener(this);
    }

    /*
     * 监听
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                // Back button: releases all five sound pools and the gift animation helper, then
                // closes the screen.
                setSelect(0);
                break;
        }
    }

    private void setSelect(int i) {

        switch (i) {
            case 0:
                soundPool_1.release();
                soundPool_2.release();
                soundPool_3.release();
                soundPool_4.release();
                soundPool_5.release();
                if (mRedPacketViewHelper != null) {
                    mRedPacketViewHelper.redDestroy();
                }
                finish();
                break;
        }
    }

    /**
     * 倒计时
     */
    private void countDown() {
        // Six seconds with a tick every second; millisUntilFinished / 1000 uses integer division,
        // so 4999 gives "4" and plays sound_4, while any value outside 1–5, such as 0 or 6, plays
        // nothing but is still shown.
        countDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String str_num = String.valueOf(millisUntilFinished / 1000);
                Log.e("str_num=", str_num);
                if (str_num.equals("5")) {
                    sound_5();
                } else if (str_num.equals("4")) {
                    sound_4();
                } else if (str_num.equals("3")) {
                    sound_3();
                } else if (str_num.equals("2")) {
                    sound_2();
                } else if (str_num.equals("1")) {
                    sound_1();
                }
                loanding.setText(str_num);
            }

            @Override
            public void onFinish() {
                // Hides the countdown text, then starts the gift rain and the ten-second loading
                // timer at the same moment, so the two run in parallel.
                loan_break.setVisibility(View.GONE);
                loanding.setVisibility(View.GONE);
                gitmrain();
                daojishi();
            }
        }.start();
    }

    public void gitmrain() {
        // A new helper is created on each call, and endGiftRain runs on it before anything is
        // launched.
        mRedPacketViewHelper = new RedPacketViewHelper(this);
        mRedPacketViewHelper.endGiftRain();
        // The launch is deferred by 1000 ms through the decor view's message queue, so it runs on
        // the main thread.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                List<BoxInfo> boxinfos = new ArrayList<>();
                // Builds 62 boxes with award ids 0 to 61 and vouchers "ice 0" to "ice 61".
                for (int i = 0; i < 62; i++) {
                    BoxInfo info = new BoxInfo();
                    info.setAwardId(i);
                    info.setVoucher("ice " + i);
                    boxinfos.add(info);
                }
                // Of the listener callbacks, only openGift does any work: it feeds the score that
                // is reported later.
                mRedPacketViewHelper.launchGiftRainRocket(0, boxinfos, new RedPacketViewHelper.GiftRainListener() {
                    @Override
                    public void openGift(BoxPrizeBean boxPrizeBean) {
                        // 累加每个打开的礼物带来的积分
                        scoreNum = scoreNum + boxPrizeBean.score;
                    }

                    @Override
                    public void startLaunch() {
                    }

                    @Override
                    public void startRain() {

                    }

                    @Override
                    public void endRain() {
                    }
                });
            }
        }, 1000);
    }

    private void daojishi() {

        // Ten seconds of ticks that each show the loading text at size 30; when the timer
        // finishes, the video is started.
        daojishiTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                loanding.setTextSize(30);
                loanding.setText("加载中...");

            }

            @Override
            public void onFinish() {
                loan_break.setVisibility(View.GONE);
                loanding.setVisibility(View.GONE);
                // The video starts and the playback check is posted at once, before the prepared
                // listener is registered below.
                mVideoView.setMediaController(controller);
                mVideoView.requestFocus();
                mVideoView.start();
                handler.post(runnable);
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // The first rendered frame clears the background so that video frames can
                        // be seen; buffering start and end are consumed with no action.
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                switch (what) {
                                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                        return true;
                                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                        return true;
                                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                        mVideoView.setBackgroundColor(Color.TRANSPARENT);
                                        return true;
                                }
                                return false;
                            }
                        });
                    }
                });
            }
        }.start();

    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Trace: on the first run time becomes 1, and with a position of 0 and old_duration 0
            // the loading text shows and the check repeats in 1 s. If the second run still reads
            // 0, time becomes 2 and the score is reported; a position such as 350 on any run
            // reports at once. Either way the score is reported once per chain.
            int current = mVideoView.getCurrentPosition();
            time++;
            if (old_duration == current && current == 0) { // 此次更新进度和上次一样，说明卡住了
                if (time % 2 == 0) {
                    loanding.setVisibility(View.GONE);
                    mVideoView.setBackgroundColor(Color.TRANSPARENT);
                    if (scoreNum != 0) {
                        useHistory();
                        Toast.makeText(GitrainActivity.this, "恭喜您！获得：" + scoreNum + "学分", Toast.LENGTH_SHORT).show();
                    } else {
                        useHistory();
                        Toast.makeText(GitrainActivity.this, "很遗憾！您获得：" + scoreNum + "学分", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    loanding.setVisibility(View.VISIBLE);
                    old_duration = current;
                    handler.postDelayed(runnable, 1000);
                }
            } else {  //此次更新进度和上次不一样，说明没有卡住,隐藏加载信息
                mVideoView.setBackgroundColor(Color.TRANSPARENT);
                loanding.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                // Both branches report the score through useHistory, and only the wording of the
                // toast differs between them.
                if (scoreNum != 0) {
                    useHistory();
                    Toast.makeText(GitrainActivity.this, "恭喜您！获得：" + scoreNum + "学分", Toast.LENGTH_SHORT).show();
                } else {
                    useHistory();
                    Toast.makeText(GitrainActivity.this, "很遗憾！您获得：" + scoreNum + "学分", Toast.LENGTH_SHORT).show();
                }

            }
        }
    };

    public void useHistory() {
        // Endpoint path appended to the base address returned by HttpUtil.getHttp().
        String url = HttpUtil.getHttp() + "account/UseHistorySel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("phone", str_phone);
        bodyBuilder.add("keshiNo", str_keshiNo);
        bodyBuilder.add("bookID", str_bookID);
        bodyBuilder.add("scoreNum", String.valueOf(scoreNum));
        // keshiType is always sent as the constant "5".
        bodyBuilder.add("keshiType", "5");
        RequestBody formBody = bodyBuilder.build();
        final Request request = new Request.Builder().url(url).post(formBody).build();
        Call call = client.newCall(request);
        // enqueue runs the request off the main thread; on failure the message is only printed,
        // and runnableUi is not posted.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp worker thread; the new thread then posts
                // runnableUi to the handler, which runs it on the main thread where the handler
                // was created.
                responseStr = response.body().string();
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(runnableUi); // 必须更新在主线程，否则异常
                    }
                }.start();
            }
        });
    }

    Runnable runnableUi = new Runnable() {

        @Override
        public void run() {
            try {
                // A body that is not JSON or has no "code" key throws JSONException, which is only
                // printed.
                JSONObject jsonObject = new JSONObject(responseStr);
                String str_code = jsonObject.getString("code");
                if (str_code.equals("0")) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void sound_1() {
        // Plays once at left volume 0.1 and right volume 0.5, with priority 0, no loop and normal
        // rate 1.
        soundPool_1.play(soundID_1, (float) 0.1, (float) 0.5, 0, 0, 1);
    }

    public void sound_2() {
        soundPool_2.play(soundID_2, (float) 0.1, (float) 0.5, 0, 0, 1);
    }

    public void sound_3() {
        soundPool_3.play(soundID_3, (float) 0.1, (float) 0.5, 0, 0, 1);
    }

    public void sound_4() {
        soundPool_4.play(soundID_4, (float) 0.1, (float) 0.5, 0, 0, 1);
    }

    public void sound_5() {
        soundPool_5.play(soundID_5, (float) 0.1, (float) 0.5, 0, 0, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both timers and removing the pending check stops their callbacks from
        // touching views or posting a report after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (daojishiTimer != null) {
            daojishiTimer.cancel();
        }
        handler.removeCallbacks(runnable);
        soundPool_1.release();
        soundPool_2.release();
        soundPool_3.release();
        soundPool_4.release();
        soundPool_5.release();
        if (mRedPacketViewHelper != null) {
            mRedPacketViewHelper.redDestroy();
            mRedPacketViewHelper.endGiftRain();
        }


    }
}
