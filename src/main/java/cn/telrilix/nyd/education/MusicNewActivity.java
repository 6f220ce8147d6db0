/*
 * Plays audio items from a list passed in the launching Intent, with play, pause/resume, previous,
 * next, seek and back controls. onCreate calls initView, which reads the extras, starts a download
 * with a progress dialog, builds ypList and creates the MediaPlayer. It then calls setSelect(0) to
 * stream the current URL, and initEvent routes button clicks through onClick to setSelect indexes.
 * The mp3_url field is the shared "current track": the previous and next helpers find it in ypList
 * by detail path and overwrite it. After each preparation a Runnable reposts itself every second
 * through mHandler to refresh the time label and seek bar until onDestroy sets hadDestroy.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Stroy_info;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself so that one onClick handles all five control buttons, telling
 * them apart by view id.
 */
public class MusicNewActivity extends Activity implements View.OnClickListener{

    //播放控制
    private RelativeLayout       bofa_btn, next_btn, fre_btn, pause_btn;
    private RelativeLayout       button_backward;
    //唱针旋转的动画
    private FrameLayout fl_play_music;
    private ImageView   iv_needle;
    private Animation   mPlayMusicAnim;
    //播放时的角度
    private Animation    mPlayNeedleAnim;
    //停止播放时的角度
    private Animation    mStopNeedleAnim;
    //播放信息
    private TextView     songName, tv_curr_play_time, tv_total_play_time, titleName, detail, zuozhe;
    //用于实现音频播放的各种功能
    private MediaPlayer  mediaPlayer;
    /**
     * Set in onDestroy before the player is stopped and released; the progress Runnable checks it
     * so it neither reschedules nor reads the released player.
     */
    private boolean      hadDestroy = false;
    /**
     * Its max is set to the track duration in milliseconds on prepare, so progress values are
     * millisecond positions that can go straight to seekTo.
     */
    private SeekBar      seekBar;
    /**
     * mp3_url is the current track and is compared with each item's detail path to find its
     * position; the previous and next helpers replace it.
     */
    private String       str_keshiNo, mp3_url, load_path;
    /**
     * Filled once in initView from the "list" extra, in received order; previous and next step
     * through this order.
     */
    private List<Stroy_info> ypList = new ArrayList<>();
    private ImageView           bofa_img;
    //添加消息处理机制
    private Handler mHandler = new Handler()
    {
        // The switch has no cases, so messages are ignored; the handler serves only as the
        // main-thread queue that runs the progress Runnable.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            }
        }
    };
    //每秒更新当前播放时间和进度
    Runnable   runnable    = new Runnable()
    {
        @Override
        public void run()
        {
            if (!hadDestroy)
            {
                // Schedules the next tick before reading the player, so updates repeat every
                // second for as long as hadDestroy stays false.
                mHandler.postDelayed(this, 1000);
                // Integer division already truncates before round; e.g. position 125400 ms gives
                // 125 s, 125/60 = 2 and 125%60 = 5, shown after the prefix as 02:05.
                int     durTime      = Math.round(mediaPlayer.getCurrentPosition() / 1000);
                int     durMin       = durTime / 60;
                int     durSec       = (durTime % 60);
                String  durOneTime   = String.format("%s%02d:%02d", "当前时间 ", durMin, durSec);
                tv_curr_play_time.setText(durOneTime);
                // Uses raw milliseconds to match the max set from getDuration.
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView must run before setSelect(0), since it creates mediaPlayer and reads mp3_url;
        // the first play would otherwise use a null player.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicnew);
        ExitApplication.getInstance().addActivity(this);
        //1.初始化UI控件
        initView();
        //2.开始播放
        setSelect(0);
        //3.绑定事件
        initEvent();
    }

    /**
     * 1.初始化UI控件
     */
    public void initView()
    {
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        bofa_btn = (RelativeLayout) findViewById(R.id.bofa_btn);
        bofa_img = (ImageView) findViewById(R.id.bofa_img);
        next_btn = (RelativeLayout) findViewById(R.id.next_btn);
        fre_btn = (RelativeLayout) findViewById(R.id.fre_btn);
        pause_btn = (RelativeLayout) findViewById(R.id.pause_btn);
        fl_play_music = (FrameLayout) findViewById(R.id.fl_play_music);
        iv_needle = (ImageView) findViewById(R.id.iv_needle);
        mPlayMusicAnim = AnimationUtils.loadAnimation(this, R.anim.play_music_anim);
        mPlayNeedleAnim = AnimationUtils.loadAnimation(this, R.anim.play_needle_anim);
        mStopNeedleAnim = AnimationUtils.loadAnimation(this, R.anim.stop_needle_anim);
        tv_curr_play_time = (TextView) findViewById(R.id.tv_curr_play_time);
        tv_total_play_time = (TextView) findViewById(R.id.tv_total_play_time);
        songName = (TextView) findViewById(R.id.songName);
        zuozhe = (TextView) findViewById(R.id.zuozhe);
        titleName = (TextView) findViewById(R.id.titleName);
        detail = (TextView) findViewById(R.id.detail);
        button_backward = (RelativeLayout) findViewById(R.id.button_backward);
        Intent intent = getIntent();
        str_keshiNo = intent.getStringExtra("keshiNo");
        mp3_url = intent.getStringExtra("web_Url");
        load_path = intent.getStringExtra("load_path");
        String lock_type = intent.getStringExtra("lock_type");
        String title = intent.getStringExtra("title");
        // Playback does not wait for this: setSelect(0) streams mp3_url directly while the
        // download of the same URL runs with load_path as its path.
        down_file(mp3_url, load_path, lock_type);
        // The "list" extra must be present; a null list would throw at list.size().
        ArrayList<Map<String, String>> list = (ArrayList) getIntent().getExtras().getParcelableArrayList("list");
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < list.size(); i++)
        {
            Stroy_info syp_info = new Stroy_info();
            Map<String, String> map = list.get(i);
            String spyp_type = map.get("spyp_type");
            syp_info.setSpyp_type(spyp_type);
            String titleNo = map.get("titleNo");
            syp_info.setTitleNo(titleNo);
            String title_type = map.get("title_type");
            syp_info.setTitle_type(title_type);
            // The "keshi_name" value becomes the item title shown by the previous and next
            // helpers; a missing key leaves the field null.
            String title_name = map.get("keshi_name");
            syp_info.setTitle(title_name);
            String title_path = map.get("title_path");
            syp_info.setTitle_path(title_path);
            // "jinjian_url" becomes the detail path, which is the value mp3_url is matched against
            // and the URL played on previous or next.
            String detail_path = map.get("jinjian_url");
            syp_info.setDetail_path(detail_path);
            String lock_type1 = map.get("lock_type");
            syp_info.setLock_type(lock_type1);
            ypList.add(syp_info);
        }
        // Both title views start with the title extra; the navigation helpers overwrite them
        // later.
        titleName.setText(title);
        songName.setText(title);
        // One player is reused for every track; each play path calls reset before setting a new
        // source.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                //获得SeekBar拖动的位置
                int progress = seekBar.getProgress();
                //改变音乐的播放进度
                mediaPlayer.seekTo(progress);
            }
        });
    }

    /**
     * 3.绑定控件的事件
     */
    public void initEvent()
    {
        bofa_btn.setOnClickListener(this);
        pause_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        fre_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    /**
     * 4.事件回调
     * @param v
     */
    @Override
    public void onClick(View v)
    {
        // Maps the play button to 0, pause to 1, next to 2, previous to 3 and back to 4.
        switch (v.getId())
        {
            case R.id.bofa_btn:
                setSelect(0);
                break;
            case R.id.pause_btn:
                setSelect(1);
                break;
            case R.id.next_btn:
                setSelect(2);
                break;
            case R.id.fre_btn:
                setSelect(3);
                break;
            case R.id.button_backward:
                setSelect(4);
                break;
        }
    }

    /**
     * 5.根据选中项控制播放
     * @param index：从0开始
     */
    private void setSelect(int index)
    {
        String mp3path = "";
        switch (index)
        {
            case 0:   //播放
                // Buttons and animations switch to the playing state at once, before asynchronous
                // preparation finishes.
                fl_play_music.startAnimation(mPlayMusicAnim);
                iv_needle.startAnimation(mPlayNeedleAnim);
                bofa_btn.setVisibility(View.GONE);
                pause_btn.setVisibility(View.VISIBLE);
                //设置需要播放音频URL
                mp3path = mp3_url;
                try
                {
                    // setDataSource is only allowed on an idle player, and reset returns it to
                    // idle from any earlier state, so repeated presses can load a new source.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(mp3path);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {
                        @Override
                        public void onPrepared(MediaPlayer mp)
                        {
                            mediaPlayer.start();
                            // Example: a duration of 215000 ms gives 215 s, 3 min and 35 s, shown
                            // as 03:35.
                            int durTime = Math.round(mediaPlayer.getDuration() / 1000);
                            int    durMin     = durTime / 60;
                            int    durSec     = (durTime % 60);
                            String durOneTime = String.format("%02d:%02d", durMin, durSec);
                            tv_total_play_time.setText(durOneTime);
                            int max = mediaPlayer.getDuration();
                            seekBar.setMax(max);
                            // Progress updates begin one second after playback starts.
                            mHandler.postDelayed(runnable, 1000);
                        }
                    });
                } catch (Exception e)
                {
                    // Any exception from reset, setDataSource or prepareAsync is only printed; the
                    // buttons and animations set above stay in the playing state.
                    e.printStackTrace();
                }
                break;
            case 1:   //暂停
                // Acts as a toggle: pausing shows the play button again, and resuming swaps the
                // buttons back without restarting the animations.
                if (mediaPlayer.isPlaying())
                {
                    mediaPlayer.pause();
                    fl_play_music.startAnimation(mPlayNeedleAnim);
                    iv_needle.startAnimation(mStopNeedleAnim);
                    bofa_btn.setVisibility(View.VISIBLE);
                    pause_btn.setVisibility(View.GONE);
                } else
                {
                    mediaPlayer.start();

                    bofa_btn.setVisibility(View.GONE);
                    pause_btn.setVisibility(View.VISIBLE);
                }
                break;
            case 2:   //下一首
            case R.id.next_btn:
                fl_play_music.startAnimation(mPlayMusicAnim);
                iv_needle.startAnimation(mPlayNeedleAnim);
                bofa_btn.setVisibility(View.GONE);
                pause_btn.setVisibility(View.VISIBLE);
                // Also updates mp3_url and both title views as side effects; if mp3_url matches no
                // item it returns an empty string, and any exception setDataSource raises is
                // caught below.
                mp3path = nextMusicUrlSel(mp3_url, ypList);
                try
                {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(mp3path);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {
                        @Override
                        public void onPrepared(MediaPlayer mp)
                        {
                            mediaPlayer.start();
                            int durTime = Math.round(mediaPlayer.getDuration() / 1000);
                            int    durMin     = durTime / 60;
                            int    durSec     = (durTime % 60);
                            String durOneTime = String.format("%02d:%02d", durMin, durSec);
                            tv_total_play_time.setText(durOneTime);
                            int max = mediaPlayer.getDuration();
                            seekBar.setMax(max);
                            mHandler.postDelayed(runnable, 1000);
                        }
                    });
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 3:   //上一首
                fl_play_music.startAnimation(mPlayMusicAnim);
                iv_needle.startAnimation(mPlayNeedleAnim);
                bofa_btn.setVisibility(View.GONE);
                pause_btn.setVisibility(View.VISIBLE);
                // Same side effects as the next helper, stepping backward instead.
                mp3path = freMusicUrlSel(mp3_url, ypList);
                try
                {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(mp3path);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
                    {
                        @Override
                        public void onPrepared(MediaPlayer mp)
                        {
                            mediaPlayer.start();
                            int durTime = Math.round(mediaPlayer.getDuration() / 1000);
                            int    durMin     = durTime / 60;
                            int    durSec     = (durTime % 60);
                            String durOneTime = String.format("%02d:%02d", durMin, durSec);
                            tv_total_play_time.setText(durOneTime);
                            int max = mediaPlayer.getDuration();
                            seekBar.setMax(max);
                            mHandler.postDelayed(runnable, 1000);
                        }
                    });
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 4:   //返回
                // The stop here is followed by another stop and release in onDestroy after finish;
                // an IllegalStateException from stopping a player in the wrong state is caught so
                // finish still runs.
                if (mediaPlayer != null)
                {
                    try
                    {
                        mediaPlayer.stop();
                    } catch (IllegalStateException e)
                    {
                        e.printStackTrace();
                    }
                    finish();
                } else
                {
                    finish();
                }
        }
    }

    //创建带进度展示进度条的下载
    public void down_file(String url, final String path, final String lock_type)
    {
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setTitle("正在下载");
        pd.setMessage("请稍后...");
        pd.setProgress(0);
        pd.setMax(100);
        pd.show();
        // Applied after show; the back key cannot dismiss the dialog, so only the success or
        // failure callbacks close it.
        pd.setCancelable(false);
        DownloadUtil.getInstance().download(url, path, new DownloadUtil.OnDownloadListener()
        {
            @Override
            public void onDownloadSuccess(String is)
            {
                pd.dismiss();
            }

            @Override
            public void onDownloading(int progress)
            {
                // Progress is a percentage, matching the max of 100 set above.
                pd.setMessage("已下载" + progress + "%");
                pd.setProgress(progress);
            }

            @Override
            public void onDownloadFailed()
            {
                pd.dismiss();
            }
        });
    }

    /**
     * Linear search, so with duplicate detail paths the first match wins; mp3_url must be non-null
     * because equals is called on it. At the first item the choice clamps instead of wrapping: in
     * a 3-item list, index 0 stays 0 and index 2 moves to 1.
     */
    public String freMusicUrlSel(String mp3_url, List<Stroy_info> ypList)
    {
        String mp3Path = "";
        for (int i = 0; i < ypList.size(); i++)
        {
            if (mp3_url.equals(ypList.get(i).getDetail_path()))
            {
                if ((i - 1) < 0)
                {
                    int j = 0;
                    mp3Path = ypList.get(j).getDetail_path();
                    titleName.setText(ypList.get(j).getTitle());
                    songName.setText(ypList.get(j).getTitle());
                    // Writes the field, not the shadowing parameter, so the next lookup starts
                    // from the newly chosen track.
                    this.mp3_url = mp3Path;
                    break;
                } else
                {
                    int j = i - 1;
                    mp3Path = ypList.get(j).getDetail_path();
                    titleName.setText(ypList.get(j).getTitle());
                    songName.setText(ypList.get(j).getTitle());
                    this.mp3_url = mp3Path;
                    break;
                }
            }
        }
        return mp3Path;
    }

    /**
     * Clamps at the end instead of wrapping: in a 3-item list, index 1 moves to 2 and index 2
     * stays 2. An unmatched URL returns an empty string and leaves mp3_url and the titles
     * unchanged.
     */
    public String nextMusicUrlSel(String mp3_url, List<Stroy_info> ypList)
    {
        String mp3Path = "";
        for (int i = 0; i < ypList.size(); i++)
        {
            if (mp3_url.equals(ypList.get(i).getDetail_path()))
            {
                if ((i + 1) >= ypList.size())
                {
                    int j = ypList.size() - 1;
                    mp3Path = ypList.get(j).getDetail_path();
                    titleName.setText(ypList.get(j).getTitle());
                    songName.setText(ypList.get(j).getTitle());
                    this.mp3_url = mp3Path;
                    break;
                } else
                {
                    int j = i + 1;
                    mp3Path = ypList.get(j).getDetail_path();
                    titleName.setText(ypList.get(j).getTitle());
                    songName.setText(ypList.get(j).getTitle());
                    this.mp3_url = mp3Path;
                    break;
                }
            }
        }
        return mp3Path;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mediaPlayer != null)
        {
            // Set first so that a tick still queued on mHandler returns without reading the player
            // released below.
            hadDestroy = true;
            try
            {
                mediaPlayer.stop();
            } catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            // Runs even when stop throws, because that exception is caught above.
            mediaPlayer.release();
        }
    }
}
