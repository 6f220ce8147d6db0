/*
 * Binds a list of Peiyin_info items to rows that show a position counter and English and Chinese
 * text, each with three tap areas: play the item's sound, start a microphone recording, and stop
 * the recording and play it back. One MediaPlayer and one MediaRecorder belong to the adapter and
 * are shared by all rows, so playback started in one row replaces playback from another. The
 * recording state (isRecording, filePath) is also adapter-wide rather than per row. While
 * recording, a background thread posts a count once a second to a Handler, which logs it. A
 * playback tap made while recording first stops the recording through stopRecord, then plays the
 * path saved before stopping.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Peiyin_info;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
* Title: List的自定义适配器
* 
 */
public class PeiyinListAdapter extends BaseAdapter{
    public final static Map<String, String> map = new HashMap<String, String>();
    public final static List<Peiyin_info> inList = new ArrayList<Peiyin_info>();

	private Context mContext;
	private LayoutInflater inflater;
    private List<Peiyin_info> list;
    private MediaPlayer mediaPlayer;
    MediaRecorder mMediaRecorder;
    /**
     * Written on the main thread by the tap handlers and read in a loop by the counting thread;
     * volatile makes the change visible there, so the loop ends once playback clears it.
     */
    volatile boolean isRecording = false;

    /**
     * Value of Message.what used by countTime and matched by myHandler.
     */
    final int TIME_COUNT = 0x101;

    /**
     * Incremented only by the counting thread, and set back to 0 when its loop ends.
     */
    int timeCount = 0;
    Thread timeThread = null;
    String fileName;
    final String audioSaveDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/audiodemo/";
    /**
     * Path of the recording in progress or of the last one kept; stopRecord sets it to "", and the
     * playback handler puts the kept path back.
     */
    String filePath;
    
	public PeiyinListAdapter(List<Peiyin_info> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
    
	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final  Peiyin_info peiyin = list.get(position);
		// A fresh row is inflated and its views looked up once; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_peiyin_item, null);
			holder = new ViewHolder();
			holder.duanNum = (TextView) convertView.findViewById(R.id.duanNum);
			holder.engduan = (TextView) convertView.findViewById(R.id.engduan);
			holder.chinduan = (TextView) convertView.findViewById(R.id.chinduan);
			holder.yuanshen = (RelativeLayout) convertView.findViewById(R.id.yuanshen);
			holder.luyin = (RelativeLayout) convertView.findViewById(R.id.luyin);
			holder.peiyin = (RelativeLayout) convertView.findViewById(R.id.peiyin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A single player is created on the first getView call and shared by every row.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager. STREAM_MUSIC );
		}
        // The counter is one-based, e.g. position 2 in a 10-item list shows "3/10".
        holder.duanNum.setText(position + 1 + "/" + list.size());
		holder.engduan.setText(list.get(position).getEnglish());
		holder.chinduan.setText(list.get(position).getChinese());
		holder.yuanshen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mediaPlayer.reset();//重置为初始状态
	                //设置要播放的文件
					mediaPlayer.setDataSource(peiyin.getSound());
	                mediaPlayer.prepareAsync();
	                //监听异步准备完成事件
	                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
	                    public void onPrepared(MediaPlayer mp) {
	                    	//开始播放
	                        mp.start();
	                    }
	                });
				} catch (Exception e) {
					// Any failure in setting the source or preparing is only printed, and nothing
					// plays.
					e.printStackTrace();
				}
			}
		});
		
		holder.peiyin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if (isRecording) {
						return;
					}
					// startRecord catches its own IllegalStateException and IOException and leaves
					// mMediaRecorder null after those, so the counter below starts only on success.
					startRecord();
					// On failure there is no recorder, so isRecording stays false and a later tap
					// can try again.
					if (mMediaRecorder == null) {
						return;
					}
					isRecording = true;
					// A tap while recording is ignored, so only one counting thread runs at a time.
					timeThread = new Thread(new Runnable() {
	                    @Override
	                    public void run() {
	                        countTime();
	                    }
	                });
					timeThread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 回放：结束录音，播放自己的配音
		holder.luyin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saved before stopRecord clears filePath, so the path can still be played and
				// restored.
				String myPath = filePath;
				if (isRecording) {
					isRecording = false;
					if (!stopRecord()) {
						return;
					}
					// Restoring the path lets later playback taps, made without recording, replay
					// the same file.
					filePath = myPath;
				}
				// Without a recording in progress this plays whatever filePath holds from the last
				// kept recording; errors from an unusable path are caught and printed.
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(myPath);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}
	/**
	 * Reuses the existing recorder or creates one, then configures it in the order MediaRecorder
	 * requires: source, output format, encoder, output file, prepare, start.
	 */
	public void startRecord() {
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();
        try {

            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置输入源是麦克风
            mMediaRecorder
                    .setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//为输出设置一种格式
            mMediaRecorder
                    .setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            // The name has one-second resolution, so two recordings started within the same second
            // get the same name.
            fileName = DateFormat.format("yyyyMMdd_HHmmss",
                    Calendar.getInstance(Locale.CHINA))
                    + ".m4a";

            File destDir = new File(audioSaveDir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            filePath = audioSaveDir + fileName;
            mMediaRecorder.setOutputFile(filePath);//指定输出文件
            mMediaRecorder.prepare();//要求准备
            mMediaRecorder.start();//开始录音
        } catch (IllegalStateException e) {
            // The recorder is released and set to null so the peiyin handler can detect the
            // failure.
            mMediaRecorder.release();
            mMediaRecorder = null;
            Log.e("error:", e.getMessage());
        } catch (IOException e) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            Log.e("error:", e.getMessage());
        }
    }

    /**
     * Created with no Looper argument, so it binds to the thread that builds the adapter, and
     * handleMessage runs there.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_COUNT:
                    Log.e("count ==", (int) msg.obj + "");
                    break;
            }
        }
    };

    /**
     * Runs on timeThread. Each pass sends the count and then sleeps one second, so the count is
     * roughly the seconds recorded. The loop ends within about a second of isRecording being
     * cleared, and a final message carries 0.
     */
    private void countTime() {
        while (isRecording) {
            Log.e("正在录音", "");
            timeCount++;
            Message msg = Message.obtain();//获取消息对象
            msg.what = TIME_COUNT;//消息内容
            msg.obj = timeCount;//消息参数
            myHandler.sendMessage(msg);//发送消息到主线程
            try {
                Thread.sleep(1000);//休眠一秒钟
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.e("录音结束", "");
        timeCount = 0;//时间计数清零
        Message msg = Message.obtain();//获取消息对象
        msg.what = TIME_COUNT;//消息内容
        msg.obj = timeCount;//消息参数
        myHandler.sendMessage(msg);//发送消息到主线程
    }
    /**
     * stop throws a RuntimeException when no valid audio was captured. That path resets, releases
     * and deletes the partial file, and filePath is cleared either way. Returns whether a
     * recording was kept.
     */
    public boolean stopRecord() {
        try {
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Callers that still need the path must copy it first, as the playback handler does.
            filePath = "";
            return true;
        } catch (RuntimeException e) {
            Log.e("count ==", e.toString());
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            // Deletes the partial output so a failed take leaves no file behind.
            File file = new File(filePath);
            if (file.exists())
                file.delete();
            filePath = "";
            return false;
        }
    }
	/**
	 * Holds the row's views, found once when the row is inflated, so recycled rows skip
	 * findViewById.
	 */
	static class ViewHolder {
		private TextView duanNum;
		private TextView engduan;
		private TextView chinduan;
		private RelativeLayout yuanshen;
		private RelativeLayout luyin;
		private RelativeLayout peiyin;
	}
}
