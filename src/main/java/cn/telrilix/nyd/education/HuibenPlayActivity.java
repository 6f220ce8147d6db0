/*
 * Shows a picture book one page at a time, with each page's image and optional narration audio
 * taken from a JSON string passed in the launching Intent. onCreate finds the views, then
 * setSelect(0) reads the Intent, sets screen orientation, fills huibenGrid and starts page one.
 * Paging runs on two paths that share currentPage, pageNum, the one MediaPlayer and pageTimer.
 * Automatic paging chains through continuePlay: when a page's audio ends, or at once if it has
 * none, a CountDownTimer fires the next page. Horizontal flings, routed through MyGestureListener,
 * move forward or back by hand, and a forward fling cancels the pending timer.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same Activity is the click listener for the mute button and the back button. onClick maps
 * them to setSelect codes 1 and 2.
 */
public class HuibenPlayActivity extends Activity implements View.OnClickListener {
    private ViewFlipper viewflipper;
    private ImageView image;
    private ImageView playFlag;
    private Button button_backward;
    /**
     * One player is reused for every page: each page switch calls reset() before setting the new
     * source. onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    private Handler handler = null;
    private String bookID, bookName, pageNum, phone, keshiNo, filePath;
    private String web_url;
    /**
     * One-based page number; the matching entry in huibenGrid is at index currentPage - 1.
     */
    private int currentPage = 1;
    /**
     * Only its parity matters: odd means muted, even means full volume.
     */
    private int playToggleCount = 0;
    private GestureDetector mGestureDetector;
    private int spareCount = 0;
    private TextView pageNumber;
    private Boolean autoFlag = true;
    /**
     * One entry per page in JSON order, rebuilt by setSelect(0) when the response code is "0".
     */
    private List<Huiben_info> huibenGrid = new ArrayList<>();
    /**
     * Holds the most recently started auto-advance timer, so a forward fling and onDestroy can
     * cancel it. Starting a new timer overwrites this reference without cancelling the old one.
     */
    private CountDownTimer pageTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huibenplay);
        ExitApplication.getInstance().addActivity(this);
        // 进行初始化工作
        try {
            // initView must run before setSelect(0), because case 0 uses viewflipper, pageNumber
            // and mediaPlayer. Those are only assigned in initView.
            initView();
            setSelect(0);
            initEvent();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 进行初始化工作
    private void initView() throws IOException {
        viewflipper = (ViewFlipper) findViewById(R.id.viewflipper);
        playFlag = (ImageView) findViewById(R.id.playFlag);
        pageNumber = (TextView) findViewById(R.id.pageNumber);
        playFlag.setImageResource(R.drawable.b12);
        playFlag.setScaleType(ImageView.ScaleType.FIT_XY);
        button_backward = (Button) findViewById(R.id.button_backward);
        // AudioManager.STREAM_MUSIC is set once here, before any data source is given. reset()
        // does not undo the stream type, so it applies to every page.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        handler = new Handler();
    }

    // 加入点击事件
    public void initEvent() {
        playFlag.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    // 以下是捕获并分析滑动事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events go only to mGestureDetector once it exists. Its listener returns true from onFling.
        if (mGestureDetector == null) {
            return super.onTouchEvent(event);
        }
        return mGestureDetector.onTouchEvent(event);
    }

    // 以下是进行点击事件的判断和响应
    @Override
    public void onClick(View v) {
        // Views are told apart by id. Any other id falls to the default branch and does nothing.
        switch (v.getId()) {
            case R.id.playFlag:
                setSelect(1);
                break;
            case R.id.button_backward:
                setSelect(2);
                break;
            default:
                break;
        }
    }

    // 以下进行点击处理
    private void setSelect(int i) {
        // Case 0 does one-time setup from the Intent, case 1 toggles mute, and case 2 closes the
        // screen.
        switch (i) {
            case 0:
                // 初始化工作
                Intent huiben = getIntent();
                phone = huiben.getStringExtra("phone");
                bookID = huiben.getStringExtra("bookID");
                bookName = huiben.getStringExtra("bookName");
                filePath = huiben.getStringExtra("filePath");
                // filePath must hold at least one '|' so the split gives two elements. For
                // example, "1|books/a" gives orientation "1", which selects portrait; any other
                // first part selects landscape.
                String[] filePathArray = filePath.split("\\|");
                String orientation = filePathArray[0];
                String fileFolderPath = filePathArray[1];

                if (orientation.equals("1")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    viewflipper.setBackground(getResources().getDrawable(R.drawable.load2));
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    viewflipper.setBackground(getResources().getDrawable(R.drawable.load));
                }

                // The "data" extra is expected to hold a JSON object whose "code" is the string
                // "0" and whose "data" array holds objects with bookID, pageUrl, yiwen and sound.
                // A missing key throws JSONException, which jumps to the catch below and skips
                // creating the gesture detector.
                String data = huiben.getStringExtra("data");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data);
                    if (jsonObject.getString("code").equals("0")) {
                        huibenGrid.clear();
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // pageNum is stored as a string and parsed back with Integer.valueOf each
                        // time a page changes. For a five-element array the label starts as "1/5".
                        pageNum = String.valueOf(jsonArray.length());
                        pageNumber.setText("1/" + pageNum);

                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject keshiObject = jsonArray.getJSONObject(j);
                            Huiben_info huiben_info = new Huiben_info();

                            huiben_info.setBookID(keshiObject.getString("bookID"));
                            huiben_info.setPageUrl(keshiObject.getString("pageUrl"));
                            huiben_info.setYiwen(keshiObject.getString("yiwen"));
                            huiben_info.setSound(keshiObject.getString("sound"));
                            huibenGrid.add(huiben_info);
                        }
                    }
                    // 实例化动作侦听器
                    mGestureDetector = new GestureDetector(this, new MyGestureListener());
                    // Only this one ImageView is created, and every page is shown by loading a new
                    // URL into it with Glide, not by adding one view per page.
                    image = new ImageView(this);
                    image.setScaleType(ImageView.ScaleType.FIT_XY);
                    viewflipper.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // With no pages, pageNum becomes "0" and no image, audio or timer is started.
                    // If the code was not "0", pageNum was never set before this point, so this
                    // assignment is what gives it a value.
                    if (huibenGrid.isEmpty()) {
                        pageNum = String.valueOf(huibenGrid.size());
                        break;
                    }
                    // 设置绘图页图片
                    web_url = huibenGrid.get(0).getPageUrl();
                    Glide.with(this).load(web_url).into(image);

                    // 开始播放录音
                    String webAudio = huibenGrid.get(0).getSound().trim();
                    // Audio is played only when the trimmed sound string is non-empty. Otherwise a
                    // 2000 ms timer is started below so the page still auto-advances.
                    if (!webAudio.equals("")) {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(webAudio);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                mediaPlayer.start();
                            }
                        });
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer2) {
                                // The one-second tick is ignored; only onFinish matters. Page one
                                // therefore waits 2000 ms after its audio ends before continuePlay
                                // moves on.
                                pageTimer = new CountDownTimer(2000, 1000) {
                                    @Override
                                    public void onTick(long l) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        continuePlay();
                                    }
                                }.start();
                            }
                        });
                    } else {
                        pageTimer = new CountDownTimer(2000, 1000) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                continuePlay();
                            }
                        }.start();
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                // Example: the first tap makes the count 1, so the muted icon b13 is shown and
                // volume is set to 0. A second tap makes it 2, which restores icon b12 and volume
                // 1.0.
                playToggleCount += 1;
                // 奇数次点击静音，偶数次点击恢复音量
                if (playToggleCount % 2 == 1) {
                    playFlag.setImageResource(R.drawable.b13);
                    playFlag.setScaleType(ImageView.ScaleType.FIT_XY);
                    mediaPlayer.setVolume(0.0f, 0.0f);
                } else {
                    playFlag.setImageResource(R.drawable.b12);
                    playFlag.setScaleType(ImageView.ScaleType.FIT_XY);
                    mediaPlayer.setVolume(1.0f, 1.0f);
                }

                break;

            case 2:
                // finish() leads to onDestroy, which cancels the page timer and releases the
                // player.
                finish();
                break;

            default:
                break;
        }

    }

    // 自动播放功能入口
    public void continuePlay() {
        // autoFlag starts as true and nothing in this class changes it, so every call advances.
        if (autoFlag) {
            currentPage += 1;
            int totalPage = Integer.valueOf(pageNum);
            // Example: with pageNum "3" and currentPage 3, the count becomes 4, is clamped back to
            // 3 and the end toast is shown. No new timer is started there, so the automatic chain
            // stops at the last page.
            if (currentPage > totalPage) {
                currentPage = totalPage;
                Toast.makeText(this, "你真棒！该书已结束！", Toast.LENGTH_SHORT).show();
            } else {
                viewflipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
                viewflipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
                viewflipper.showNext();

                // Unlike the fling paths, the page URL is trimmed here before loading.
                web_url = huibenGrid.get(currentPage - 1).getPageUrl().trim();

                Glide.with(getApplicationContext()).load(web_url).into(image);
                pageNumber.setText(String.valueOf(currentPage) + "/" + pageNum);
                String webAudio = huibenGrid.get(currentPage - 1).getSound().trim();
                // 开始播放录音
                if (!webAudio.equals("")) {
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(webAudio);
                        mediaPlayer.prepareAsync();

                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer paramMediaPlayer) {
                                mediaPlayer.start();
                                mediaPlayer.getCurrentPosition();
                            }
                        });

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer paramAnonymousMediaPlayer) {
                                // For pages after the first, the pause after audio is 1000 ms
                                // rather than 2000 ms. Pages without audio still wait 2000 ms.
                                pageTimer = new CountDownTimer(1000, 1000) {
                                    @Override
                                    public void onTick(long d) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        continuePlay();
                                    }
                                }.start();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    pageTimer = new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            continuePlay();
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * 销毁方法
     */
    @Override
    protected void onDestroy() {
        // The timer is cancelled and the player released here, so no queued continuePlay call can
        // later drive a released player.
        super.onDestroy();
        // After release() the player cannot be used again, so a pending page timer is cancelled
        // before this point.
        if (pageTimer != null) {
            pageTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    // 用户手势动作侦听器内部类
    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        //滑屏动作
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A start X more than 20 px right of the end X is a swipe left, which moves forward
            // one page.
            if ((e1.getX() - e2.getX()) > 20) {
                // Cancelling the pending auto-advance stops the timer from also turning the page
                // right after this manual flip.
                if (pageTimer != null) {
                    pageTimer.cancel();
                }
                currentPage += 1;
                int totalPage = Integer.valueOf(pageNum); // 总页数
                // Same clamp as in continuePlay: going past the last page keeps currentPage at the
                // last page and only shows the toast.
                if (currentPage > totalPage) {
                    currentPage = totalPage;
                    Toast.makeText(HuibenPlayActivity.this, "你真棒！该书已结束！", Toast.LENGTH_SHORT).show();
                } else {
                    viewflipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
                    viewflipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
                    viewflipper.showNext();
                    web_url = huibenGrid.get(currentPage - 1).getPageUrl();
                    Glide.with(getApplicationContext()).load(web_url).into(image);
                    pageNumber.setText(String.valueOf(currentPage) + "/" + pageNum);

                    String webAudio = huibenGrid.get(currentPage - 1).getSound().trim(); // 开始播放录音

                    if (!webAudio.equals("")) {
                        mediaPlayer.reset();
                        try {
                            mediaPlayer.setDataSource(webAudio);
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer paramAnonymousMediaPlayer) {
                                    mediaPlayer.start();
                                }
                            });
                            // This empty listener replaces the one continuePlay installs, so after
                            // a manual forward flip the end of the audio no longer schedules the
                            // next page. On a page with no sound, no timer is started here at all.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer paramAnonymousMediaPlayer) {
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            // An end X more than 20 px right of the start X is a swipe right, which moves back one
            // page. Both tests use a strict > 20, so at most one of them holds for a given fling.
            if ((e2.getX() - e1.getX()) > 20) {
                currentPage -= 1;
                // Example: swiping right on page 1 makes currentPage 0, which is reset to 1 and
                // only shows the toast.
                if (currentPage <= 0) {
                    currentPage = 1;
                    Toast.makeText(HuibenPlayActivity.this, "亲！已经是第一页了！", Toast.LENGTH_SHORT).show();
                } else {
                    // The placeholder drawable is shown first, so the old page is not displayed
                    // while Glide loads the earlier page.
                    image.setImageResource(R.drawable.load);
                    viewflipper.setInAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));
                    viewflipper.setOutAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out));
                    viewflipper.showPrevious();
                    web_url = huibenGrid.get(currentPage - 1).getPageUrl();
                    Glide.with(getApplicationContext()).load(web_url).into(image);
                    pageNumber.setText(String.valueOf(currentPage) + "/" + pageNum);

                    if (!huibenGrid.get(currentPage - 1).getSound().trim().equals("")) {
                        mediaPlayer.reset();
                        try {
                            // The sound string is trimmed here, as in the check above.
                            mediaPlayer.setDataSource(huibenGrid.get(currentPage - 1).getSound().trim());
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer paramAnonymousMediaPlayer) {
                                    mediaPlayer.start();
                                }
                            });
                            // As on the forward path, the completion listener is empty, so
                            // automatic paging does not resume when this page's audio ends.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer paramAnonymousMediaPlayer) {
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The fling is always reported as handled, even when it is vertical or shorter than
            // the 20 px threshold.
            return true;
        }
    }
}
