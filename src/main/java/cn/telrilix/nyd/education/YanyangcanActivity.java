/*
 * Plays a lesson video whose path comes from the launching intent, in one of two modes chosen by
 * the study_flg extra. With "1" the video starts at once. With any other value, a six-second
 * countdown runs first and plays one sound per second. RedPacketViewHelper then shows a gift rain
 * whose opened gifts add to scoreNum, and a ten-second timer after that starts the video. In both
 * modes a Handler runs runnable once a second to poll the playback position; when study_flg is
 * "0", that polling also posts the score with useHistory and shows a result dialog before it
 * stops. The back button and onDestroy release the five SoundPools and, after the countdown, tear
 * down the gift rain.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import okhttp3.Response;

/**
 * Implements OnClickListener so initEvent can route the back button to this activity's own
 * onClick.
 */
public class YanyangcanActivity extends Activity implements View.OnClickListener {

    private RelativeLayout textClass;
    private Button button_backward;
    /**
     * One SoundPool per countdown digit, each loaded with a single clip; the matching soundID
     * field is the id returned by that pool's load call and is valid only for that pool.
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
    private RedPacketViewHelper mRedPacketViewHelper;
    private TextView loan_break;
    private TextView loanding;
    private TextView mTextMessage;
    private TextView mErrorMess;
    private RelativeLayout mRlErrorMes;

    /**
     * Created in initView and shared by runnable for its one-second reposts; onDestroy removes
     * pending runnable callbacks from it.
     */
    private Handler handler;
    private String str_phone;
    private String str_keshiNo;
    /**
     * Last whole-second count written by the countdown's onTick; setSelect and onDestroy parse it
     * with Integer.valueOf when study_flg is "0".
     */
    private String djs_time;
    /**
     * Running total of gift scores added in openGift; it starts at 0, and whether it is zero or
     * nonzero picks which result dialog runnable shows.
     */
    private int scoreNum;
    private String str_bookID;
    private String responseStr;
    private AlertDialog alertDialog;
    private CountDownTimer timer_1;
    private CountDownTimer timer_2;
    private ProgressDialog dialog;
    private MediaController controller;

    private VideoView mVideoView;
    /**
     * Counts runnable executions; its parity makes loanding blink while the video position stays
     * at 0.
     */
    private int time = 0;
    /**
     * Playback position seen on the previous poll, compared with the current one to tell whether
     * playback has moved.
     */
    int old_duration = 0;

    private String str_study_flg;
    private String str_keshiType;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keshi_landu);

        // Registers this activity with the ExitApplication singleton before any view setup.
        ExitApplication.getInstance().addActivity(this);

        // 判断当前是什么屏幕
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //当前为横屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;   //全屏显示
            getWindow().setAttributes(attrs);
            // FLAG_LAYOUT_NO_LIMITS lets the window extend beyond the screen decorations in
            // landscape; the portrait branch clears it so the layout stays inside them.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //当前为竖屏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  //非全屏显示
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // initView must run before initEvent, because initEvent uses the button_backward found
        // there.
        initView();
        initEvent();


    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView() {
        loan_break = findViewById(R.id.loan_break);
        loanding = findViewById(R.id.loanding);
        button_backward = (Button) findViewById(R.id.button_backward);

        // SoundPool.Builder needs API 21, which is why onCreate and initView carry the RequiresApi
        // annotation.
        soundPool_1 = new SoundPool.Builder().build();
        soundPool_2 = new SoundPool.Builder().build();
        soundPool_3 = new SoundPool.Builder().build();
        soundPool_4 = new SoundPool.Builder().build();
        soundPool_5 = new SoundPool.Builder().build();
        // load returns at once and decodes in the background, so each id can be played only after
        // its clip finishes loading.
        soundID_1 = soundPool_1.load(this, R.raw.dy_1, 1);
        soundID_2 = soundPool_2.load(this, R.raw.dy_2, 1);
        soundID_3 = soundPool_3.load(this, R.raw.dy_3, 1);
        soundID_4 = soundPool_4.load(this, R.raw.dy_4, 1);
        soundID_5 = soundPool_5.load(this, R.raw.dy_5, 1);

        handler = new Handler();
        SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
        // An empty string is the default when no phone is stored; runnable calls useHistory only
        // when the value is non-empty.
        str_phone = sp.getString("phone", "");

        Intent intent = this.getIntent();
        str_bookID = intent.getStringExtra("bookID");
        str_keshiNo = intent.getStringExtra("keshiNo");
        str_keshiType = intent.getStringExtra("keshiType");
        str_study_flg = intent.getStringExtra("study_flg");
        // The intent must carry study_flg, because equals on a missing extra throws
        // NullPointerException. With "1", loanding is shown in place of loan_break.
        if (str_study_flg.equals("1")) {
            loan_break.setVisibility(View.GONE);
            loanding.setVisibility(View.VISIBLE);
        }

        String shipUrl = intent.getStringExtra("shipUrl");
        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        mVideoView.setVideoPath(shipUrl);
        controller = new MediaController(YanyangcanActivity.this);

        // Immediate mode: drawable a28 covers the video until rendering starts, the progress
        // dialog is shown, and polling begins right away; the prepared listener only installs the
        // info listener.
        if (str_study_flg.equals("1")) {

            mVideoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.a28));
            mVideoView.setMediaController(controller);
            mVideoView.requestFocus();
            mVideoView.start();
            dialog = ProgressDialog.show(YanyangcanActivity.this, "加载中,请稍后...", "");
            handler.post(runnable);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                            // 701 and 702 are MediaPlayer's buffering start and end codes and are
                            // consumed without action. 3 is the first-video-frame-rendered code,
                            // where the background is cleared so the picture shows. Other codes
                            // return false, so they are not treated as handled.
                            switch (i) {
                                case 701://开始缓冲
                                    break;
                                case 702:

                                    break;
                                case 3:
                                    mVideoView.setBackgroundColor(Color.TRANSPARENT);

                                    break;
                                default:
                                    return false;
                            }
                            return true;
                        }
                    });
                }
            });
        } else {
            // Any value other than "1" takes the countdown path; the path is already set, but
            // playback waits for daojishi's onFinish.
            mVideoView.setBackgroundDrawable(getResources().getDrawable(R.drawable.a26));
            countDown();
        }

    }

    private void initEvent() {
        button_backward.setOnClickListener(this);
    }


    /**
     * Example with flag "0": on the first run time is 1 and the position is 0, so loanding is
     * shown and the runnable reposts. On the second run, if the position is still 0, time is 2, so
     * the result dialog appears and the method returns without reposting, which ends polling. With
     * flag "1", even ticks only hide loanding, so it blinks until playback moves.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            int duration = mVideoView.getCurrentPosition();
            time++;
            // Both values being zero means playback has not left the start; once the position
            // differs from 0 or from the last poll, the else branch runs.
            if (old_duration == duration && duration == 0) {
                if (time % 2 == 0) {

                    loanding.setVisibility(View.GONE);
                    if (scoreNum != 0) {

                        if (str_study_flg.equals("0")) {
                            mVideoView.setBackgroundColor(Color.TRANSPARENT);
                            if (!str_phone.equals("")) {
                                useHistory();
                            }
                            // Score dialog: it shows scoreNum in the jianti.ttf asset font, cannot
                            // be cancelled with back, and closes on a tap on its layout or after
                            // 3000 ms.
                            View login_layout = LayoutInflater.from(YanyangcanActivity.this).inflate(R.layout.activity_huojiandialog, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(YanyangcanActivity.this, R.style.TransparentDialog);
                            TextView nissin_textview = login_layout.findViewById(R.id.xuefen);
                            builder.setView(login_layout);
                            alertDialog = builder.create();
                            alertDialog.setCancelable(false);
                            nissin_textview.setTypeface(Typeface.createFromAsset(getAssets(), "jianti.ttf"));
                            nissin_textview.setText(scoreNum + "学分");
                            alertDialog.show();
                            login_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    alertDialog.dismiss();
                                }
                            });
                            // A new Handler on the main thread dismisses the dialog after 3 s;
                            // dismissing a dialog that is already dismissed has no effect.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    alertDialog.dismiss();
                                }
                            }, 3000);
                            // Returning here skips the repost at the end, so polling stops once
                            // the dialog is shown.
                            return;
                        }
                    } else {
                        if (str_study_flg.equals("0")) {
                            mVideoView.setBackgroundColor(Color.TRANSPARENT);
                            if (!str_phone.equals("")) {
                                useHistory();
                            }
                            // Zero-score dialog: it has the same non-cancellable tap-or-3000 ms
                            // dismissal as the score dialog, but no score text.
                            View login_layout = LayoutInflater.from(YanyangcanActivity.this).inflate(R.layout.activity_shibaidialog, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(YanyangcanActivity.this, R.style.TransparentDialog);
                            builder.setView(login_layout);
                            alertDialog = builder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                            login_layout.setOnClickListener(new View.OnClickListener() {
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
                            }, 3000);
                            return;
                        }


                    }


                } else {
                    // Odd ticks show loanding again, which produces the blink.
                    loanding.setVisibility(View.VISIBLE);
                }
            } else {
                // Playback has moved, so the progress dialog is closed and further polls are
                // removed before any result handling.
                if (dialog != null) {
                    dialog.dismiss();
                }
                loanding.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                if (scoreNum != 0) {

                    if (str_study_flg.equals("0")) {
                        mVideoView.setBackgroundColor(Color.TRANSPARENT);
                        if (!str_phone.equals("")) {
                            useHistory();
                        }

                        View login_layout = LayoutInflater.from(YanyangcanActivity.this).inflate(R.layout.activity_huojiandialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(YanyangcanActivity.this, R.style.TransparentDialog);
                        TextView nissin_textview = login_layout.findViewById(R.id.xuefen);

                        builder.setView(login_layout);
                        alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        // Unlike the copy in the first branch, this one keeps the layout's default
                        // font.
                        nissin_textview.setText(scoreNum + "学分");
                        alertDialog.show();
                        login_layout.setOnClickListener(new View.OnClickListener() {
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
                        }, 3000);
                    }
                    // Returns for any study_flg when the score is nonzero, so polling ends once
                    // playback starts.
                    return;
                } else {

                    // With a zero score and a study_flg other than "0", no branch returns, so
                    // execution reaches the repost below and polling continues.
                    if (str_study_flg.equals("0")) {
                        mVideoView.setBackgroundColor(Color.TRANSPARENT);
                        if (!str_phone.equals("")) {
                            useHistory();
                        }

                        View login_layout = LayoutInflater.from(YanyangcanActivity.this).inflate(R.layout.activity_shibaidialog, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(YanyangcanActivity.this, R.style.TransparentDialog);
                        builder.setView(login_layout);
                        alertDialog = builder.create();
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                        login_layout.setOnClickListener(new View.OnClickListener() {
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
                        }, 3000);
                        return;
                    }
                }
            }
            // Saves this position for the next comparison and schedules the next poll one second
            // later.
            old_duration = duration;
            handler.postDelayed(runnable, 1000);

        }
    };


    @Override
    public void onClick(View view) {
        // onClick is wired only to the back button; other ids are ignored.
        if (view.getId() == R.id.button_backward) {
            setSelect(0);
        }
    }

    /**
     * Only case 0 is used; it performs the full teardown and finishes the activity.
     */
    private void setSelect(int i) {

        switch (i) {
            case 0:

                soundPool_1.release();
                soundPool_2.release();
                soundPool_3.release();
                soundPool_4.release();
                soundPool_5.release();
                if (str_study_flg.equals("0")) {
                    // The gift rain is destroyed only when study_flg is "0" and the last countdown
                    // value parses to 0 or below; mRedPacketViewHelper stays null until gitmrain
                    // runs.
                    if (Integer.valueOf(djs_time) <= 0 && mRedPacketViewHelper != null) {
                        mRedPacketViewHelper.redDestroy();
                    }
                }
                // timer_1 holds either the countdown or the daojishi timer, because daojishi
                // overwrites the field.
                if (timer_1 != null) {
                    timer_1.cancel();
                }
                if (timer_2 != null) {
                    timer_2.cancel();
                }
                finish();
                break;
            default:
                break;
        }
    }

    private void countDown() {
        // Runs 6000 ms with 1000 ms ticks. Integer division turns remaining milliseconds into
        // whole seconds; for example, 4987 gives "4", which plays sound_4 and is shown in
        // loanding.
        timer_1 = new CountDownTimer(6000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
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
                // Hides both views, starts the gift rain and then the ten-second timer, so the
                // video waits for daojishi.
                loan_break.setVisibility(View.GONE);
                loanding.setVisibility(View.GONE);
                gitmrain();

                daojishi();
            }

        }.start();

    }

    public void gitmrain() {

        // endGiftRain is called on the new helper before launch, and the launch itself is posted
        // 1000 ms later on the decor view.
        mRedPacketViewHelper = new RedPacketViewHelper(this);
        mRedPacketViewHelper.endGiftRain();

        getWindow().getDecorView().postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {

                List<BoxInfo> awardBoxList = new ArrayList<>();

                // Builds 62 boxes with award ids 0 to 61 and vouchers "ice 0" to "ice 61".
                for (int i = 0; i < 62; i++) {
                    BoxInfo box = new BoxInfo();
                    box.setAwardId(i);
                    box.setVoucher("ice" + " " + i);
                    awardBoxList.add(box);
                }
                mRedPacketViewHelper.launchGiftRainRocket(0, awardBoxList, new RedPacketViewHelper.GiftRainListener() {
                    @Override
                    public void startLaunch() {

                    }

                    @Override
                    public void startRain() {

                    }

                    @Override
                    public void endRain() {

                    }

                    @Override
                    public void openGift(BoxPrizeBean boxPrizeBean) {


                        // Each opened gift adds its score to scoreNum; the other listener
                        // callbacks do nothing.
                        scoreNum = scoreNum + boxPrizeBean.score;

                    }
                });
            }

        }, 1000);
    }

    private void daojishi() {
        // Reuses timer_1, replacing the finished countdown so that setSelect and onDestroy cancel
        // this timer. Each tick sets the loading label again at text size 30.
        timer_1 = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                loanding.setTextSize(30);
                loanding.setText("加载中...");

            }

            @Override
            public void onFinish() {

                loan_break.setVisibility(View.GONE);
                loanding.setVisibility(View.GONE);

                // Same start sequence as the immediate mode in initView, except that here
                // rendering start also dismisses the progress dialog.
                mVideoView.setMediaController(controller);
                mVideoView.requestFocus();
                mVideoView.start();
                dialog = ProgressDialog.show(YanyangcanActivity.this, "加载中,请稍后...", "");
                handler.post(runnable);
                mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                                switch (i) {
                                    case 701://开始缓冲
                                        break;
                                    case 702:

                                        break;
                                    case 3:
                                        mVideoView.setBackgroundColor(Color.TRANSPARENT);
                                        dialog.dismiss();

                                        break;
                                    default:
                                        return false;
                                }
                                return true;
                            }
                        });
                    }
                });

            }
        }.start();

    }

    public void useHistory() {
        // POSTs a form with phone, keshiNo, bookID, scoreNum, selType "1" and keshiType; the score
        // sent is the value at the moment of the call.
        String account_str = HttpUtil.getHttp() + "account/UseHistorySel";
        //创建OKHttpClient
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("phone", str_phone);
        formBody.add("keshiNo", str_keshiNo);
        formBody.add("bookID", str_bookID);
        formBody.add("scoreNum", String.valueOf(scoreNum));
        formBody.add("selType", "1");
        formBody.add("keshiType", str_keshiType);
        //创建请求
        Request useHistory = new Request.Builder()
                .url(account_str)
                .post(formBody.build())//传递请求参数
                .build();
        //执行请求并获取服务端返回数据
        client.newCall(useHistory).enqueue(new Callback() {
            // enqueue runs the call asynchronously, and both callbacks run on an OkHttp worker
            // thread, not the UI thread; a failure only prints its message.
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole response body into responseStr.
                responseStr = response.body().string();
            }
        });
    }


    public void sound_1() {
        // Left volume 0.1, right volume 0.5, priority 0, no loop (0) and normal rate 1.0; sound_2
        // to sound_5 use the same settings on their own pools.
        soundPool_1.play(soundID_1, 0.1f, 0.5f, 0, 0, 1f);
    }

    public void sound_2() {
        soundPool_2.play(soundID_2, 0.1f, 0.5f, 0, 0, 1f);
    }

    public void sound_3() {
        soundPool_3.play(soundID_3, 0.1f, 0.5f, 0, 0, 1f);
    }

    public void sound_4() {
        soundPool_4.play(soundID_4, 0.1f, 0.5f, 0, 0, 1f);
    }

    public void sound_5() {
        soundPool_5.play(soundID_5, 0.1f, 0.5f, 0, 0, 1f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pools are released on every destroy, and removing runnable keeps a pending poll from
        // touching views after the activity is gone.
        soundPool_1.release();
        soundPool_2.release();
        soundPool_3.release();
        soundPool_4.release();
        soundPool_5.release();
        handler.removeCallbacks(runnable);
        // Same condition as in setSelect; here the helper also gets endGiftRain after redDestroy.
        if (str_study_flg.equals("0")) {
            if (Integer.valueOf(djs_time) <= 0 && mRedPacketViewHelper != null) {
                mRedPacketViewHelper.redDestroy();
                mRedPacketViewHelper.endGiftRain();
            }
        }
    }
}
