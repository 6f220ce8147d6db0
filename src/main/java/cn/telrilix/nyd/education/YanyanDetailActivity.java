/*
 * Plays a lesson video from the intent's "shipUrl" extra in one of two modes chosen by the
 * "study_flg" extra. In live mode ("1") playback starts at once. In any other mode a spoken 5-to-1
 * countdown runs first, then a gift rain whose opened gifts add to scoreNum, and then a 10-second
 * loading pause before playback. Both modes post the same polling runnable, which watches the
 * playback position every second to dismiss the loading UI. In on-demand mode it also reports the
 * score via useHistory and shows a success or failure dialog. Leaving via the back button or
 * onDestroy cancels the timers and releases the sound pools and the gift-rain helper.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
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

public class YanyanDetailActivity extends Activity implements View.OnClickListener {
    private RelativeLayout textClass;
    private TextView loanding, loan_break;
    private Button button_backward;
    private TextView mTextMessage;
    private VideoView mVideoView;
    private MediaController controller;
    private ProgressDialog dialog;
    private Handler handler;
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;

    /**
     * Each of the five countdown clips gets its own pool, and each pool is released in both
     * setSelect and onDestroy.
     */
    private SoundPool soundPool_1;
    private SoundPool soundPool_2;
    private SoundPool soundPool_3;
    private SoundPool soundPool_4;
    private SoundPool soundPool_5;
    private int soundID_1;
    private int soundID_2;
    private int soundID_3;
    private int soundID_4;
    private int soundID_5;
    /**
     * Whole seconds left in the 6-second countdown, kept as a string and compared with "5" down to
     * "1" to pick the clip.
     */
    private String djs_time;
    /**
     * Lesson identifiers from the intent plus the stored phone, all forwarded to the server by
     * useHistory; str_study_flg selects live ("1") or on-demand mode everywhere below.
     */
    private String str_keshiNo, str_keshiType, str_bookID, str_phone, str_study_flg;

    /**
     * Raw body of the last useHistory response, written on the OkHttp callback thread.
     */
    private String responseStr;

    /**
     * timer_1 first holds the 6-second countdown and is then reassigned to the 10-second loading
     * timer, so cancelling it in cleanup stops whichever is current.
     */
    private CountDownTimer timer_1, timer_2;

    private RedPacketViewHelper mRedPacketViewHelper;

    /**
     * Sum of the scores of all gifts opened during the rain; zero selects the failure dialog, any
     * other value the success dialog, and it is sent to the server as "scoreNum".
     */
    private int scoreNum;
    private AlertDialog alertDialog;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keshi_landu);
        ExitApplication.getInstance().addActivity(this);
        // Landscape gets a full-screen window that may extend past the screen edges, portrait has
        // both flags cleared, and any other orientation leaves the window flags as they are.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 隐藏状态栏
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // initView must run first, because initEvent registers a listener on button_backward,
        // which initView assigns.
        initView();
        initEvent();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView() {
        loan_break = (TextView) findViewById(R.id.loan_break);
        loanding = (TextView) findViewById(R.id.loanding);
        button_backward = (Button) findViewById(R.id.button_backward);

        soundPool_1 = new SoundPool.Builder().build();
        soundPool_2 = new SoundPool.Builder().build();
        soundPool_3 = new SoundPool.Builder().build();
        soundPool_4 = new SoundPool.Builder().build();
        soundPool_5 = new SoundPool.Builder().build();

        // Each clip is loaded at priority 1; the returned IDs are what the sound_N methods pass to
        // play.
        soundID_1 = soundPool_1.load(this, R.raw.dy_1, 1);
        soundID_2 = soundPool_2.load(this, R.raw.dy_2, 1);
        soundID_3 = soundPool_3.load(this, R.raw.dy_3, 1);
        soundID_4 = soundPool_4.load(this, R.raw.dy_4, 1);
        soundID_5 = soundPool_5.load(this, R.raw.dy_5, 1);

        handler = new Handler();
        SharedPreferences settings = getSharedPreferences("info", Context.MODE_PRIVATE);
        // An empty phone means the user is treated as unknown and useHistory is skipped later.
        str_phone = settings.getString("phone", "");
        Intent intent1 = getIntent();
        str_bookID = intent1.getStringExtra("bookID");
        str_keshiNo = intent1.getStringExtra("keshiNo");
        str_keshiType = intent1.getStringExtra("keshiType");
        str_study_flg = intent1.getStringExtra("study_flg");
        String ShipURL = intent1.getStringExtra("shipUrl");
        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        mVideoView.setVideoPath(ShipURL);

        controller = new MediaController(this);
        // Only the exact string "1" takes the live branch; "0" and every other value fall to the
        // on-demand branch, and the extra must be present since it is dereferenced here.
        if (str_study_flg.equals("1")) {//直播
            loan_break.setVisibility(View.GONE);
            loanding.setVisibility(View.VISIBLE);
            mVideoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.load2));
            mVideoView.setMediaController(controller);
            mVideoView.requestFocus();
            mVideoView.start();
            // In this branch the progress dialog is closed only by the polling runnable once the
            // position moves, because the info listener below does not dismiss it.
            dialog = ProgressDialog.show(YanyanDetailActivity.this, "加载中,请稍后...", "");
            // post runs the first poll right away; it then reschedules itself every second.
            handler.post(runnable);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The info listener is attached once the player is prepared; the first
                    // rendered frame clears the placeholder background so the video shows through.
                    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            switch (what) {
                                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                    return true;
                                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                    mVideoView.setBackgroundColor(Color.TRANSPARENT);
                                    return true;
                                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                                    return true;
                            }
                            return false;
                        }
                    });
                }
            });
        } else {//点播
            // On-demand mode keeps the placeholder up and defers playback until the countdown and
            // the loading timer have both finished.
            mVideoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.load2));
            countDown();
        }

    }

    // 初始化视听
    private void initEvent() {
        button_backward.setOnClickListener(this);
    }

    // 视听监听
    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other clicked view is ignored.
        switch (v.getId()) {
            case R.id.button_backward:
                setSelect(0);
                break;
        }
    }

    /**
     * 选择按钮事件处理
     *
     * @param i
     */
    private void setSelect(int i) {
        switch (i) {
            case 0:
                soundPool_1.release();
                soundPool_2.release();
                soundPool_3.release();
                soundPool_4.release();
                soundPool_5.release();
                // Redestroys the rain only in vod mode, and only once the rain helper exists.
                if (str_study_flg.equals("0") && mRedPacketViewHelper != null) {
                    mRedPacketViewHelper.redDestroy();
                }
                if (timer_1 != null)
                    timer_1.cancel();
                if (timer_2 != null)
                    timer_2.cancel();
                finish();
                break;
        }
    }

    private void countDown() {
        // Runs for 6 s with a tick each second, so the ticks report about 5, 4, 3, 2 and 1 seconds
        // left.
        timer_1 = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time; for example 4987 ms gives "4", which
                // plays sound_4 and shows "4". A tick reporting 0 would match no clip but would
                // still be displayed.
                djs_time = String.valueOf(millisUntilFinished / 1000);
                if (djs_time.equals("5")) {
                    sound_5();
                } else if (djs_time.equals("4")) {
                    sound_4();
                } else if (djs_time.equals("3")) {
                    sound_3();

                } else if (djs_time.equals("2")) {
                    sound_2();
                } else if (djs_time.equals("1")) {
                    sound_1();
                }
                loanding.setText(djs_time);
            }

            @Override
            public void onFinish() {
                // The rain and the loading timer start together: the rain launches after its 1 s
                // delay while the 10 s loading timer runs, so the video starts about 10 s after
                // the countdown ends.
                loan_break.setVisibility(View.GONE);
                loanding.setVisibility(View.GONE);
                gitmrain();
                daojishi();
            }
        }.start();
    }

    public void gitmrain() {
        // A fresh helper is created on each call, and endGiftRain is called on it before any
        // launch.
        mRedPacketViewHelper = new RedPacketViewHelper(this);
        mRedPacketViewHelper.endGiftRain();
        View decorView = getWindow().getDecorView();
        // Waits 1000 ms on the decor view before filling and launching the rain.
        decorView.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                List<BoxInfo> list = new ArrayList<BoxInfo>();
                // Builds 62 boxes with award IDs 0 to 61 and vouchers "ice 0" to "ice 61".
                for (int i = 0; i < 62; i++) {
                    BoxInfo boxInfo = new BoxInfo();
                    boxInfo.setAwardId(i);
                    boxInfo.setVoucher("ice " + i);
                    list.add(boxInfo);
                }
                mRedPacketViewHelper.launchGiftRainRocket(0, list, new RedPacketViewHelper.GiftRainListener() {
                    @Override
                    public void startLaunch() {
                    }

                    @Override
                    public void startRain() {
                    }

                    @Override
                    public void openGift(BoxPrizeBean boxBean) {
                        // Scores add up across all opened gifts; the polling runnable reads the
                        // total once playback begins.
                        int score = boxBean.score;
                        scoreNum = scoreNum + score;
                    }

                    @Override
                    public void endRain() {
                    }
                });
            }
        }, 1000);
    }

    private void daojishi() {
        // Replaces the finished countdown in timer_1, so back-button and onDestroy cleanup cancel
        // this timer instead.
        timer_1 = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Every tick shows the same fixed loading text at size 30; the remaining time is
                // not displayed.
                loanding.setTextSize(30);
                loanding.setText("加载中...");
            }

            @Override
            public void onFinish() {
                loan_break.setVisibility(View.GONE);
                loanding.setVisibility(View.GONE);
                mVideoView.setMediaController(controller);
                mVideoView.requestFocus();
                mVideoView.start();
                dialog = ProgressDialog.show(YanyanDetailActivity.this, "加载中,请稍后...", "");
                handler.post(runnable);
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                switch (what) {
                                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                                        return true;
                                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                        mVideoView.setBackgroundColor(Color.TRANSPARENT);
                                        dialog.dismiss();
                                        return true;
                                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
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

    /**
     * Playback position in ms seen by the previous poll, compared with the current one to detect
     * movement.
     */
    int old_duration = 0;
    private int time = 0; // 轮询次数
    /**
     * Each run compares the current playback position with the previous one, then either shows a
     * result and stops, or reschedules itself one second later.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 每秒检查一次播放位置，播放结束后显示学分结果
            int current_duration = mVideoView.getCurrentPosition();

            time++;
            // True only while playback is still at 0 and has not moved since the last poll,
            // meaning the video has not started.
            if ((old_duration == current_duration) && (current_duration == 0)) {

                // Alternates on the poll count: odd polls show the loading label, even polls hide
                // it. For example, in on-demand mode, if the position is still 0 at poll 2, the
                // result dialog is shown here and polling stops.
                if (time % 2 == 0) {//2000毫秒执行一次
                    loanding.setVisibility(View.GONE);
                    if (scoreNum != 0) {
                        if (str_study_flg.equals("0")) {//点播
                            mVideoView.setBackgroundColor(Color.TRANSPARENT);
                            // Usage is reported only when a phone number is stored; the dialog is
                            // shown either way.
                            if (!str_phone.equals("")) {
                                useHistory();
                            }
                            View dialogLayout = LayoutInflater.from(YanyanDetailActivity.this)
                                    .inflate(R.layout.activity_huojiandialog, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(YanyanDetailActivity.this, R.style.TransparentDialog);
                            TextView xuefen = (TextView) dialogLayout.findViewById(R.id.xuefen);
                            builder.setView(dialogLayout);
                            alertDialog = builder.create();
                            // Not cancelable, so the dialog closes only by a tap on its layout or
                            // by the 3-second timer below.
                            alertDialog.setCancelable(false);
                            Typeface typeFace = Typeface.createFromAsset(getAssets(), "jianti.ttf");
                            xuefen.setText(scoreNum + "学分");
                            alertDialog.show();
                            dialogLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            //让dialog显示3秒后消失
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    alertDialog.dismiss();
                                }
                            }, 3000);
                            // Returning here skips the reschedule at the end, so polling ends once
                            // the result dialog is shown.
                            return;
                        }
                    } else {
                        // Shows the failure dialog when no gift was opened; it uses the same
                        // 3-second auto-dismiss and the same usage report.
                        if (str_study_flg.equals("0")) {//点播
                            mVideoView.setBackgroundColor(Color.TRANSPARENT);
                            if (!str_phone.equals("")) {
                                useHistory();
                            }
                            View dialogLayout = LayoutInflater.from(YanyanDetailActivity.this)
                                    .inflate(R.layout.activity_shibaidialog, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(YanyanDetailActivity.this, R.style.TransparentDialog);
                            builder.setView(dialogLayout);
                            alertDialog = builder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                            dialogLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            //让dialog显示3秒后消失
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    alertDialog.dismiss();
                                }
                            }, 3000);
                            return;
                        }
                    }
                } else {//大于2000毫秒显示加载
                    // Odd polls while the video is still at 0 show the loading label, giving a
                    // blink every other second.
                    loanding.setVisibility(View.VISIBLE);
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                loanding.setVisibility(View.GONE);
                // Clears any pending poll; a path that reaches the end still reposts one, so this
                // alone does not stop polling.
                handler.removeCallbacks(runnable);
                if (scoreNum != 0) {
                    if (str_study_flg.equals("0")) {//点播
                        mVideoView.setBackgroundColor(Color.TRANSPARENT);
                        if (!str_phone.equals("")) {
                            useHistory();
                        }
                        View dialogLayout = LayoutInflater.from(YanyanDetailActivity.this)
                                .inflate(R.layout.activity_huojiandialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(YanyanDetailActivity.this, R.style.TransparentDialog);
                        TextView xuefen = (TextView) dialogLayout.findViewById(R.id.xuefen);
                        builder.setView(dialogLayout);
                        alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        // For example, three opened gifts scoring 2, 3 and 5 show "10学分".
                        xuefen.setText(scoreNum + "学分");
                        alertDialog.show();
                        dialogLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        //让dialog显示3秒后消失
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismiss();
                            }
                        }, 3000);
                    }
                    return;
                } else {
                    // In live mode scoreNum stays 0, because the gift rain runs only in on-demand
                    // mode, so live playback falls through and keeps polling every second.
                    if (str_study_flg.equals("0")) {//点播
                        mVideoView.setBackgroundColor(Color.TRANSPARENT);
                        if (!str_phone.equals("")) {
                            useHistory();
                        }
                        View dialogLayout = LayoutInflater.from(YanyanDetailActivity.this)
                                .inflate(R.layout.activity_shibaidialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(YanyanDetailActivity.this, R.style.TransparentDialog);
                        builder.setView(dialogLayout);
                        alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                        dialogLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });
                        //让dialog显示3秒后消失
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                alertDialog.dismiss();
                            }
                        }, 3000);
                        return;
                    }
                }
            }
            // Stores the position for the next poll's comparison before rescheduling.
            old_duration = current_duration;

            // Schedules the next poll one second later on the shared handler; onDestroy removes
            // it.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Posts a form to the server's "account/UseHistorySel" with the lesson identifiers, the phone,
     * the current scoreNum (0 on failure) and a fixed selType of "1".
     */
    public void useHistory() {
        String url = HttpUtil.getHttp() + "account/UseHistorySel";
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phone", str_phone);
        builder.add("keshiNo", str_keshiNo);
        builder.add("bookID", str_bookID);
        builder.add("scoreNum", String.valueOf(scoreNum));
        builder.add("selType", "1");
        builder.add("keshiType", str_keshiType);
        RequestBody requestBody = builder.build();
        Request.Builder reqBuilder = new Request.Builder();
        Request request = reqBuilder.url(url).post(requestBody).build();
        // enqueue is asynchronous, so the dialog is shown without waiting for the server; both
        // callbacks run on an OkHttp worker thread, not the UI thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only printed; no retry or user message follows.
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                responseStr = response.body().string();

            }

        });
    }

    /**
     * Plays at left volume 0.1 and right volume 0.5, priority 0, no loop, normal rate; sound_2 to
     * sound_5 use the same settings with their own pools.
     */
    public void sound_1() {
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
        if (timer_1 != null)
            timer_1.cancel();
        if (timer_2 != null)
            timer_2.cancel();
        handler.removeCallbacks(runnable);
        soundPool_1.release();
        soundPool_2.release();
        soundPool_3.release();
        soundPool_4.release();
        soundPool_5.release();
        // Rain cleanup applies only in on-demand mode and only once the helper exists; it runs
        // redDestroy, then endGiftRain.
        if (str_study_flg.equals("0") && mRedPacketViewHelper != null) {
            mRedPacketViewHelper.redDestroy();
            mRedPacketViewHelper.endGiftRain();
        }
    }

}
