/*
 * Plays one track at a time from a list that arrives as JSON in the launching Intent, with a
 * play/pause toggle, next and previous buttons, a seek bar and a current-time display. onCreate
 * runs initView to bind views, parse the list and create the single MediaPlayer, then calls
 * setSelect(0) to start the track whose id came in "id", then wires clicks. Each click in onClick
 * becomes a setSelect code. Next, previous and completion change int_id and ask MusicUrlSel for
 * that track's URL, which also refreshes the text views and cover. Each onPrepared starts playback
 * and schedules runnable, which repeats every second until onDestroy sets hadDestroy.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Music_info;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayActivity extends Activity implements View.OnClickListener {

    private ImageView iv_icon;
    private TextView m_name,m_name_tv,m_zuozhe,m_geci;
    private TextView tv_total_play_time,tv_curr_play_time;
    private RelativeLayout button_backward;
    /**
     * Current track's URL and cover, first taken from the Intent and then overwritten by
     * MusicUrlSel whenever it matches an entry; MusicUrlSel returns m_mp3Url as it stands when
     * nothing matches.
     */
    private String m_mp3Url,m_photo;
    private RelativeLayout bofa_btn,pause_btn,next_btn,fre_btn;
    private FrameLayout fl_play_music;
    private Animation mPlayMusicAnim,mPlayNeedleAnim,mStopNeedleAnim;
    private ImageView iv_needle,bofa_img,love_xin;
    /**
     * Set in onDestroy; once true, runnable stops rescheduling itself and no longer reads the
     * released player.
     */
    private boolean hadDestroy = false;
    /**
     * Tracks parsed from the "m_list" extra; it stays empty when that JSON is missing, malformed
     * or its code is not "0".
     */
    private List<Music_info> ypList = new ArrayList<Music_info>();

    String str_id;
    /**
     * Numeric id of the current track, compared against each entry's id field in MusicUrlSel, so
     * it is an id, not a list index.
     */
    int int_id;

    SeekBar seekBar;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musicplay);
        ExitApplication.getInstance().addActivity(this);//Activity放入统一管理中
        // initView must run before setSelect(0), which needs the views, ypList and mediaPlayer
        // that initView creates.
        initView();
        setSelect(0);
        initEvent();

}

    public void initView(){
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        bofa_btn = (RelativeLayout) findViewById(R.id.bofa_btn);
        bofa_img = (ImageView) findViewById(R.id.bofa_img);
        next_btn = (RelativeLayout) findViewById(R.id.next_btn);
        fre_btn = (RelativeLayout) findViewById(R.id.fre_btn);
        pause_btn = (RelativeLayout) findViewById(R.id.pause_btn);
        fl_play_music = (FrameLayout) findViewById(R.id.fl_play_music);
        iv_needle = (ImageView) findViewById(R.id.iv_needle);
        mPlayMusicAnim = AnimationUtils.loadAnimation(this, R.anim.play_music_anim);// 播放音乐的Layout动画
        mPlayNeedleAnim = AnimationUtils.loadAnimation(this, R.anim.play_needle_anim);// 开始播放的指针动画
        mStopNeedleAnim = AnimationUtils.loadAnimation(this, R.anim.stop_needle_anim);// 暂停播放的指针动画
        tv_curr_play_time = (TextView) findViewById(R.id.tv_curr_play_time);
        tv_total_play_time = (TextView) findViewById(R.id.tv_total_play_time);
        m_name = (TextView) findViewById(R.id.m_name);
        m_name_tv = (TextView) findViewById(R.id.m_name_tv);
        m_zuozhe = (TextView) findViewById(R.id.m_zuozhe);
        m_geci = (TextView) findViewById(R.id.m_geci);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);// 加载头像
        love_xin = (ImageView) findViewById(R.id.love_xin);// 收藏
        button_backward = (RelativeLayout) findViewById(R.id.button_backward);// 退出

        Intent intent = getIntent();// 从下层界面带过来的数据
        str_id = intent.getStringExtra("id");
        intent.getStringExtra("m_id");
        String str_m_name = intent.getStringExtra("m_name");
        intent.getStringExtra("m_type");
        String str_m_zuozhe = intent.getStringExtra("m_zuozhe");
        String str_m_geci = intent.getStringExtra("m_geci");
        m_photo = intent.getStringExtra("m_photo");
        m_mp3Url = intent.getStringExtra("m_mp3Url");
        // Expected shape is an object with a string "code" and a "data" array of track objects.
        String m_list = intent.getStringExtra("m_list");//列表的值

        try {
            //  判断是否从网络获取到数据
            JSONObject object = new JSONObject(m_list);
            String code = object.getString("code");
            // Only code "0" fills the list; any other value leaves ypList empty without error.
            if (code.equals("0")) {
                JSONArray jsonArray = object.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Music_info ayp = new Music_info();
                    // Every key is read with getString, so a missing key throws and ends parsing
                    // at that entry, keeping the entries already added.
                    ayp.setId(jsonObject.getString("id"));
                    ayp.setM_id(jsonObject.getString("m_id"));
                    ayp.setM_name(jsonObject.getString("m_name"));
                    ayp.setM_type(jsonObject.getString("m_type"));
                    ayp.setM_zuozhe(jsonObject.getString("m_zuozhe"));
                    ayp.setM_geci(jsonObject.getString("m_geci"));
                    ayp.setM_photo(jsonObject.getString("m_photo"));
                    ayp.setM_mp3Url(jsonObject.getString("m_mp3Url"));
                    ypList.add(ayp);
                }
            }

        } catch (JSONException e) {
            // Parse failures are only logged; the activity carries on with whatever ypList holds,
            // and MusicUrlSel then falls back to the Intent's m_mp3Url.
            e.printStackTrace();
        }
        m_name.setText(str_m_name);
        m_name_tv.setText(str_m_name);

        m_zuozhe.setText(str_m_zuozhe);
        m_geci.setText(str_m_geci);

        // This single player is reused for every track and is reset before each new data source.
        mediaPlayer = new MediaPlayer();
        //设置播放类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //设置监听播放进度的条的操作，当拖动结束时，就会调用此方法
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            //停止拖动时，把播放位置跳到进度条的位置
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in milliseconds because setMax receives getDuration; the seek
                // happens only when the drag ends, not on each progress change.
                int progress = seekBar.getProgress();
                mediaPlayer.seekTo(progress);
            }

            //开始拖动
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //当拖动条的进度发生改变的时候执行的方法
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }


    public void initEvent() {
        // Every control routes to onClick, which turns the view id into a setSelect code.
        bofa_btn.setOnClickListener(this);
        pause_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
        fre_btn.setOnClickListener(this);
        love_xin.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The play and pause buttons both map to code 1, which toggles; next is 2, previous 3,
        // favourite 4, back 5.
        switch (v.getId()) {
            case R.id.bofa_btn:
                setSelect(1);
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
            case R.id.love_xin:
                setSelect(4);
                break;
            case R.id.button_backward:
                setSelect(5);
                break;
        }
    }

    /**
     * Codes: 0 starts the initial track, 1 toggles pause, 2 and 3 step forward and back, 4 marks
     * favourite, 5 stops and leaves. Each track change registers a new OnPreparedListener,
     * replacing the one from the previous track.
     */
    private void setSelect(int i) {
        switch (i) {
            case 0:

                // Requires the "id" extra to be a decimal integer string; this parse sits outside
                // the try below, so a NumberFormatException here is not caught.
                int_id  = Integer.valueOf(str_id);
                // 开始播放动画和指针动画
                fl_play_music.startAnimation(mPlayMusicAnim);
                iv_needle.startAnimation(mPlayNeedleAnim);
                bofa_btn.setVisibility(View.GONE);
                pause_btn.setVisibility(View.VISIBLE);
                //设置头像
                Glide.with(MusicPlayActivity.this).load(m_photo).into(iv_icon);
                try {
                    //开始播放
                    String MusicUrl = MusicUrlSel(int_id,ypList);
                    // reset returns the player to its idle state, which setDataSource requires
                    // after an earlier track.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(MusicUrl);//设置播放路径
                    //异步准备
                    mediaPlayer.prepareAsync();
                    //注册一个准备监听器
                    mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                        // 当MediaPlayer客户模块准备播放的音频/视频时调用
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                            //进度条的最大值取音频的播放时间长度
                            int max = mediaPlayer.getDuration();// 总的时间长度
                            // getDuration is in milliseconds and max/1000 is integer division, so
                            // 215730 ms becomes 215 s and formats as "03:35".
                            int vv = Math.round(max/1000);
                            String atp = String.format("%02d:%02d", vv / 60, vv % 60);
                            tv_total_play_time.setText(atp);
                            // The seek bar range is in milliseconds to match getCurrentPosition,
                            // which runnable feeds into setProgress.
                            seekBar.setMax(max);
                            //一旦开始播放，就不断地更新进度条的位置
                            mHandler.postDelayed(runnable, 1000);
                        }
                    });
                    // 当 MediaPlayer 模块完成音频的播放时调用
                    mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            String MusicUrl;
                            // 判断下一首是否是最后一个
                            int_id++;
                            // 开始播放动画和指针动画
                            fl_play_music.startAnimation(mPlayMusicAnim);
                            iv_needle.startAnimation(mPlayNeedleAnim);
                            bofa_btn.setVisibility(View.GONE);
                            pause_btn.setVisibility(View.VISIBLE);
                            // This lookup runs outside the try below, so an exception from it is
                            // not caught in this callback.
                            MusicUrl = MusicUrlSel(int_id,ypList);

                            try {
                                //开始播放下一首
                                mediaPlayer.reset();
                                mediaPlayer.setDataSource(MusicUrl);//设置播放路径
                                //异步准备
                                mediaPlayer.prepareAsync();
                                //注册一个准备监听器
                                mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                                    // 当MediaPlayer客户模块准备播放的音频/视频时调用
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mediaPlayer.start();
                                        //获取进度条
                                        int max = mediaPlayer.getDuration();// 总的时间长度
                                        int vv = Math.round(max/1000);
                                        String atp = String.format("%02d:%02d", vv/60, vv % 60);
                                        tv_total_play_time.setText(atp);
                                        seekBar.setMax(max);
                                        //一旦开始播放，就不断地更新进度条的位置
                                        mHandler.postDelayed(runnable, 1000);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                catch ( Exception e) {
                    // If reset, setDataSource or prepareAsync throws, the animations stop and the
                    // play button returns, so the screen shows playback as stopped.
                    e.printStackTrace();
                    fl_play_music.clearAnimation();
                    iv_needle.startAnimation(mStopNeedleAnim);
                    bofa_btn.setVisibility(View.VISIBLE);
                    pause_btn.setVisibility(View.GONE);
                }

                break;
            // pause keeps the position, so the following start resumes from there rather than from
            // the beginning.
            case 1:
                // Acts as a toggle. A playing track pauses and the play button shows. Otherwise
                // playback resumes from the current position and the animations start again.
                if (mediaPlayer.isPlaying()) { // 如果正在播放
                    mediaPlayer.pause();
                    //暂停播放动画和指针动画
                    fl_play_music.clearAnimation();
                    iv_needle.startAnimation(mStopNeedleAnim);
                    bofa_btn.setVisibility(View.VISIBLE);
                    pause_btn.setVisibility(View.GONE);
                } else {
                    mediaPlayer.start();
                    fl_play_music.startAnimation(mPlayMusicAnim);
                    iv_needle.startAnimation(mPlayNeedleAnim);
                    bofa_btn.setVisibility(View.GONE);
                    pause_btn.setVisibility(View.VISIBLE);
                }
                break;
            // Steps to the next id and repeats the start sequence; unlike case 0, a failure here
            // is only logged and the UI stays in the playing state.
            case 2:
                // 判断下一首是否是最后一个
                int_id++;
                // 开始播放动画和指针动画
                fl_play_music.startAnimation(mPlayMusicAnim);
                iv_needle.startAnimation(mPlayNeedleAnim);
                bofa_btn.setVisibility(View.GONE);
                pause_btn.setVisibility(View.VISIBLE);
                String MusicUrl = MusicUrlSel(int_id,ypList);
                try {
                    //开始播放下一首
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(MusicUrl);//设置播放路径
                    //异步准备
                    mediaPlayer.prepareAsync();
                    //注册一个准备监听器
                    mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                        // 当MediaPlayer客户模块准备播放的音频/视频时调用
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                            //获取进度条
                            int max = mediaPlayer.getDuration();// 总的时间长度
                            int vv = Math.round(max/1000);
                            String atp = String.format("%02d:%02d", vv/60, vv % 60);
                            tv_total_play_time.setText(atp);
                            seekBar.setMax(max);
                            //一旦开始播放，就不断地更新进度条的位置
                            mHandler.postDelayed(runnable, 1000);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Animations switch to playing before the id is decremented; an id at or below zero
            // wraps to the last entry in MusicUrlSel.
            case 3:
                // 开始播放动画和指针动画
                fl_play_music.startAnimation(mPlayMusicAnim);
                iv_needle.startAnimation(mPlayNeedleAnim);
                bofa_btn.setVisibility(View.GONE);
                pause_btn.setVisibility(View.VISIBLE);
                // 判断上一首是否是第一个
                int_id--;
                String MusicUrl_2 = MusicUrlSel(int_id,ypList);
                try {
                    //开始播放上一首
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(MusicUrl_2);//设置播放路径
                    //异步准备
                    mediaPlayer.prepareAsync();
                    //注册一个准备监听器
                    mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
                        // 当MediaPlayer客户模块准备播放的音频/视频时调用
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                            //获取进度条
                            int max = mediaPlayer.getDuration();// 总的时间长度
                            int vv = Math.round(max/1000);
                            String atp = String.format("%02d:%02d", vv / 60, vv % 60);
                            tv_total_play_time.setText(atp);
                            seekBar.setMax(max);
                            //一旦开始播放，就不断地更新进度条的位置
                            mHandler.postDelayed(runnable, 1000);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // Only swaps the icon; nothing is stored, and tapping again sets the same
                // drawable.
                love_xin.setImageDrawable(getResources().getDrawable(R.drawable.b11));
                break;
            case 5:
                // Stops playback before finishing; the player itself is released later in
                // onDestroy.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    finish();
                }else {
                    finish();
                }
                break;
        }
    }

    /**
     * Linear search on the entries' numeric id fields. With ids "1","2","3": int_id 4 picks the
     * first entry, int_id 0 picks the last, and int_id 2 picks the entry whose id is "2". An id
     * inside the range that matches no entry changes nothing and returns the previous URL. On an
     * empty list the loop body never runs and the current m_mp3Url is returned.
     */
    public String MusicUrlSel(int int_id, List<Music_info> ypList){
        for(int i=0;i<ypList.size();i++){
            // The wrap checks live inside the loop, so they apply only when the list is non-empty,
            // and they decide on the first pass.
            if(int_id>ypList.size()){
                int k=0;
                m_mp3Url = ypList.get(k).getM_mp3Url();
                m_photo =  ypList.get(k).getM_photo();
                m_name.setText(ypList.get(k).getM_name());
                m_name_tv.setText(ypList.get(k).getM_name());
                m_zuozhe.setText(ypList.get(k).getM_zuozhe());
                m_geci.setText(ypList.get(k).getM_geci());
                Glide.with(MusicPlayActivity.this).load(m_photo).into(iv_icon);
                break;
            }else if(int_id<=0) {
                int k=ypList.size()-1;
                m_mp3Url = ypList.get(k).getM_mp3Url();
                m_photo =  ypList.get(k).getM_photo();
                m_name.setText(ypList.get(k).getM_name());
                m_name_tv.setText(ypList.get(k).getM_name());
                m_zuozhe.setText(ypList.get(k).getM_zuozhe());
                m_geci.setText(ypList.get(k).getM_geci());
                Glide.with(MusicPlayActivity.this).load(m_photo).into(iv_icon);
                break;
            }else if(Integer.valueOf(ypList.get(i).getId())==int_id){

                m_mp3Url = ypList.get(i).getM_mp3Url();
                m_photo =  ypList.get(i).getM_photo();
                m_name.setText(ypList.get(i).getM_name());
                m_name_tv.setText(ypList.get(i).getM_name());
                m_zuozhe.setText(ypList.get(i).getM_zuozhe());
                m_geci.setText(ypList.get(i).getM_geci());
                Glide.with(MusicPlayActivity.this).load(m_photo).into(iv_icon);
                break;
            }
        }
        // Returns the field, not a local, so the result is whatever URL was last assigned.
        return m_mp3Url;
    }

    /**
     * Has no message cases; it serves only as the main-thread queue on which runnable is posted
     * and reposted.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
    // 每秒更新一次当前播放时间和进度条
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!hadDestroy) {
                // Reposting first keeps the one-second cycle going; it ends only when hadDestroy
                // is set.
                mHandler.postDelayed(this, 1000);
                // For example, 83400 ms gives 83 s and shows as the label followed by "01:23".
                int vv = Math.round(mediaPlayer.getCurrentPosition()/1000);
                String atp = String.format("%s%02d:%02d", "当前时间 ", vv / 60, vv % 60);
                tv_curr_play_time.setText(atp);
                int position = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(position); // 设置进度条
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // The flag is set before release, so a runnable pass already queued returns without
            // touching the released player.
            hadDestroy = true;
            mediaPlayer.release();
        }
    }

}
