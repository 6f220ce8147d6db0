/*
 * Plays an audio lesson from local storage, with a play/pause button, a seek bar and elapsed and
 * total time labels. initView reads the launching intent, creates the download folder if it does
 * not exist and, when lock_type is "0", downloads the file if it is not already there. The first
 * tap on play creates a MediaPlayer for load_path/keshiNo.mp3 and prepares it asynchronously.
 * After preparation, later taps toggle between play and pause, and runnable refreshes the position
 * once a second until onDestroy sets hadDestroy.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

import java.io.File;

public class MusicActivity extends Activity implements View.OnClickListener{
	private Button button_backward;//返回
    private String str_keshiNo,load_path,Strdetail_path;
	private SeekBar seekBar;
	private ImageView iv_music_play;
	private TextView tv_curr_play_time,tv_total_play_time;
	private TextView tv_name;
	private MediaPlayer mediaPlayer;
	/**
	 * Set in onDestroy; once true, runnable stops scheduling itself.
	 */
	private boolean hadDestroy = false;
	/**
	 * Becomes true only after the async prepare completes. Until then, taps on play do nothing, so
	 * start and pause are never called on an unprepared player.
	 */
	private boolean prepared = false;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			default : 
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
	    ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
        
	}
	public void initView() {
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		iv_music_play=(ImageView)findViewById(R.id.iv_music_play);
		tv_curr_play_time=(TextView)findViewById(R.id.tv_curr_play_time);
		tv_total_play_time = (TextView)findViewById(R.id.tv_total_play_time);
		tv_name=(TextView)findViewById(R.id.tv_name);
		button_backward=(Button)findViewById(R.id.button_backward);
		Intent intent=getIntent();
        str_keshiNo=intent.getStringExtra("keshiNo");
        String Str_WebUrl=intent.getStringExtra("web_Url");
        load_path=intent.getStringExtra("load_path");
        String Str_type=intent.getStringExtra("lock_type");
		String listTitle =intent.getStringExtra("title");
		tv_name.setText(listTitle);
        // Takes the text after the last '/'; for "a/b/lesson1.mp3" that is "lesson1.mp3", making
        // Strdetail_path load_path + "/lesson1.mp3". With no slash, lastIndexOf gives -1 and the
        // whole string is used.
        String dpath=Str_WebUrl.substring(Str_WebUrl.lastIndexOf("/")+1);
        Strdetail_path=load_path+"/"+dpath;
        File destDir = new File(Strdetail_path);
        File file = new File(load_path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // A download happens only when lock_type is "0" and the target file is missing; any other
        // type skips it.
        if (Str_type.equals("0")&&!destDir.exists()) {
            down_file(Str_WebUrl, load_path, Strdetail_path);
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Progress is in milliseconds because onPrepared sets the seek bar's maximum to
				// the duration, so it can go straight to seekTo.
				int progress = arg0.getProgress();
				if (mediaPlayer != null) {
					mediaPlayer.seekTo(progress);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
				
			}
		});
	}
	
	public void initEvent() {
		iv_music_play.setOnClickListener(this);
        button_backward.setOnClickListener(this);		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.button_backward:
            // Stops playback before closing; the player is released later in onDestroy.
            if (mediaPlayer!=null) {
                mediaPlayer.stop();
                finish();
            } else {
			finish();
            }
			break;
		case R.id.iv_music_play:
			if (mediaPlayer==null) {
				mediaPlayer = new MediaPlayer();
		        // 设置声音流的类型
		        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// The played file is named after keshiNo, so "12" plays load_path/12.mp3.
				String interText=str_keshiNo+".mp3";
				File destdir = new File(load_path,
				interText);
		         try {
		        	 mediaPlayer.reset();
		        	 mediaPlayer.setDataSource((destdir).getAbsolutePath());
		             // prepareAsync returns at once; the prepared callback is delivered through
		             // this thread's looper, so registering the listener right after still catches
		             // it.
		             mediaPlayer.prepareAsync();
		             mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer arg0) {
							prepared = true;
							mediaPlayer.start();
				             int len=mediaPlayer.getDuration();
				             // Integer division happens first, so 185400 ms becomes 185 s and
				             // shows as "03:05".
				             int second=Math.round(len/1000);
				             String times = String.format("%02d:%02d", second/60,second%60);
				             tv_total_play_time.setText(times);
				             iv_music_play.setImageResource(android.R.drawable.ic_media_pause);
				             int total = mediaPlayer.getDuration();
				             seekBar.setMax(total);
				             // The first position refresh comes one second after playback starts.
				             mHandler.postDelayed(runnable, 1000);
							
						}
					});
		         } catch (Exception e) {
		        	 e.printStackTrace();
		        	 mediaPlayer.release();
		        	 mediaPlayer = null;
				}
			}else if (prepared) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					iv_music_play.setImageResource(android.R.drawable.ic_media_play);
				} else {
					mediaPlayer.start();
					iv_music_play.setImageResource(android.R.drawable.ic_media_pause);
				}
			}
			
			break;
		default:
			break;
		}
		
	}
	
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			// Once hadDestroy is set, the runnable does not post itself again, which ends the
			// refresh loop.
			if (hadDestroy) {
				
			}else {
				// Posting the next tick first keeps the once-per-second timer going.
				mHandler.postDelayed(this, 1000);
				int timeAt = mediaPlayer.getCurrentPosition();
				int seconds = Math.round(timeAt/1000);
				String times = String.format("%s%02d:%02d","当前时间 ", seconds/60,seconds%60);
				tv_curr_play_time.setText(times);
				seekBar.setProgress(mediaPlayer.getCurrentPosition());
			}
			
		}
	};

    public void down_file(String stringUrl, String path, String savePath) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置水平进度条
        pd.setTitle("正在下载");
        pd.setMessage("请稍后...");
        pd.setProgress(0);
        pd.setMax(100);
        pd.show();
        pd.setCancelable(false);
        // The dialog's 0–100 bar follows the listener's percent value and closes on either success
        // or failure. It cannot be cancelled, so the user waits for the outcome.
        DownloadUtil.getInstance().download(stringUrl, path, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String savedFilePath) {
                pd.dismiss();
            }

            @Override
            public void onDownloading(int progress) {
                pd.setMessage("已下载"+progress+"%");
                pd.setProgress(progress);
            }

            @Override
            public void onDownloadFailed() {
                pd.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // The flag is set before release, so a tick that is already queued sees it and returns
            // without touching the released player.
            hadDestroy = true;
            mediaPlayer.release();
        }
    }
}
