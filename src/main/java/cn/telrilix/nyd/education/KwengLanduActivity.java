/*
 * Plays one audio lesson whose details arrive as JSON in the launching intent's "data" extra,
 * showing its texts and a downloaded picture, and moves on to the next lesson from the server each
 * time a track ends. onCreate must call initView before setSelect(0), because the views and the
 * single MediaPlayer are created there; initEvent then routes button clicks back into setSelect.
 * The str_ fields are shared state: setSelect(0) fills them first, compliseBF overwrites them from
 * each server reply, and runnableUi_tc and bfmp3 read them. Network work runs on background
 * threads and reaches the UI through the three Handler fields.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener: initEvent registers it on the play, pause and back
 * views, and onClick maps each view to a setSelect case.
 */
public class KwengLanduActivity extends Activity implements OnClickListener{


	private TextView en_name;
	private TextView en_chiname;
	private TextView en_detail;
	private ImageView en_img;
	private ImageView bf_img;
	private ImageView zt_img;
	
	private TextView tv_curr_play_time;
	private TextView tv_total_play_time;
	private SeekBar seekBar;
	private MediaPlayer mediaPlayer;
	private Handler handler = null;
	private Button button_backward;
	private TextView mTextMessage;
	private TextView mErrorMess;
	private RelativeLayout mRlErrorMes;
	private RelativeLayout textClass;
	
	/**
	 * str_phone comes from preferences, the other fields describe the lesson on screen;
	 * str_buy_flg and str_lock_type are only filled from a next-lesson reply, never from the
	 * intent JSON.
	 */
	private String str_phone;
	private String str_en_id;
	private String str_en_name;
	private String str_en_chiname;
	private String str_en_detail;
	private String str_en_phourl;
	private String str_en_mp3url;
	private String str_buy_flg;
	private String str_lock_type;
	
	/**
	 * Set in onDestroy just before the player is released, so the progress ticker stops
	 * rescheduling itself instead of polling a released player.
	 */
	private boolean hadDestroy = false;
	
	/**
	 * Its message switch has no cases; it is only used to schedule the progress ticker.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		}
	};
	
	
	/**
	 * Progress ticker: re-posts itself every second, then shows the position in whole seconds and
	 * moves the seek bar, whose range is milliseconds. Example: 125400 ms becomes 125 s, shown as
	 * 02:05 after the fixed prefix.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (!hadDestroy) {
				mHandler.postDelayed(this, 1000);
        		int current = Math.round(mediaPlayer.getCurrentPosition() / 1000);
        		int minutes = current / 60;
        		int second = current % 60;
        		String time = String.format("%s%02d:%02d", "当前时间 ", minutes, second);
        		tv_curr_play_time.setText(time);
        		seekBar.setProgress(mediaPlayer.getCurrentPosition());
			}
			
		}
	};
	
	/**
	 * Receives the picture downloaded by bfmp3's worker thread and sets it on the main thread;
	 * only what == 0 is handled.
	 */
	private Handler handle = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==0){
				Bitmap bit = (Bitmap) msg.obj;
				en_img.setImageBitmap(bit);
				en_img.setScaleType(ScaleType.FIT_XY);
			}
		}
		
	};
	
	/**
	 * Posted to the main thread after compliseBF gets a reply, so the views can be touched; it
	 * refreshes the name and detail, but not en_chiname, which the reply does not carry.
	 */
	Runnable runnableUi_tc = new Runnable() { 
		 
        @Override 
        public void run() { 
             
			try{
	    		
	    		Typeface fromAsset = Typeface.createFromAsset(getAssets(), "jianti.ttf");
	    		en_name.setText(str_en_name); 
	    		en_name.setTypeface(fromAsset); 
	    		en_detail.setText(Html.fromHtml(str_en_detail)); 
	    		en_detail.setTypeface(fromAsset); 
	    		
	    		// Lock type "1" with buy flag "0" shows a toast and plays nothing; any other
	    		// combination plays the new lesson.
	    		if(str_lock_type.equals("1")){
	    			if(str_buy_flg.equals("0")){
	    				Toast.makeText(KwengLanduActivity.this, "试听结束，请购买后继续收听！", Toast.LENGTH_SHORT).show();
	    			}else{
	    				bfmp3(str_en_phourl,str_en_mp3url);
	    			}
	    		} else {
	    			bfmp3(str_en_phourl,str_en_mp3url);
	    		}
			} catch (Exception e) {
				e.printStackTrace();
			}
             
        } 
         
    }; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kwenglandu);
		ExitApplication.getInstance().addActivity(KwengLanduActivity.this);
		initView();
		setSelect(0);
		initEvent();
	}

	
	public void initView(){
		
		en_name = (TextView) findViewById(R.id.en_name);
		en_chiname = (TextView) findViewById(R.id.en_chiname);
		en_detail = (TextView) findViewById(R.id.en_detail);
		en_img = (ImageView) findViewById(R.id.en_img);
		bf_img = (ImageView) findViewById(R.id.bf_img);
		zt_img = (ImageView) findViewById(R.id.zt_img);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		// Created on the main thread, so runnables posted to it from OkHttp callback threads run
		// on the main thread.
		handler = new Handler();
		SharedPreferences preferences  = getSharedPreferences("info",Context.MODE_PRIVATE);
		// Empty when no phone was stored; it is still sent as the "phone" form field in
		// compliseBF.
		str_phone = preferences.getString("phone", "");
		tv_curr_play_time = (TextView) findViewById(R.id.tv_curr_play_time);
		tv_total_play_time = (TextView) findViewById(R.id.tv_total_play_time);
		button_backward = (Button) findViewById(R.id.button_backward);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener()
		{
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Progress and seekTo both use milliseconds, because bfmp3 sets the bar's maximum
				// to the track duration.
				int progress = seekBar.getProgress();
				/*
				 * 在滑动结束的时候设置media的进度
				 */
				mediaPlayer.seekTo(progress);
			}
		});
	}
	
	private void initEvent(){ 
		 bf_img.setOnClickListener(this);  
		 zt_img.setOnClickListener(this);
		 button_backward.setOnClickListener(this);
	    }	

	 @Override
	 public void onClick(View arg0) {
	  switch (arg0.getId()) {
	  case R.id.bf_img:
		  setSelect(1);  
          break;
	  case R.id.zt_img:
		  setSelect(2);  
		  break;
	  case R.id.button_backward:
		  setSelect(3);  
		  break;
	  }
	  
	  }
	
	
	@SuppressWarnings("deprecation")
	private void setSelect(int i) { 
            switch (i) { 
            case 0:  
        		
        		// Read from the intent that started the activity; the JSON is parsed here once.
        		String jsonData = getIntent().getStringExtra("data");  
        		
        		try {
					JSONObject jsonObject=new JSONObject(jsonData);
					
					// Only a "code" of "0" fills the fields and starts playback; any other code
					// leaves the screen empty and the player idle.
					if (jsonObject.getString("code").equals("0")) {
					str_en_id = jsonObject.getString("en_id");
					str_en_name = jsonObject.getString("en_name");
					str_en_chiname = jsonObject.getString("en_chiname");
					str_en_detail = jsonObject.getString("en_detail");
					str_en_phourl = jsonObject.getString("en_phourl");
					str_en_mp3url = jsonObject.getString("en_mp3url");
					
	        		Typeface fromAsset = Typeface.createFromAsset(getAssets(), "jianti.ttf");
	        		en_name.setText(str_en_name); 
		    		en_name.setTypeface(fromAsset); 
	        		en_chiname.setText(str_en_chiname); 
	        		en_chiname.setTypeface(fromAsset); 
	        		en_detail.setText(Html.fromHtml(str_en_detail)); 
	        		en_detail.setTypeface(fromAsset); 
	        		
	        		bfmp3(str_en_phourl,str_en_mp3url);
	        		
	        		} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
        		
              break; 
            // onCreate always creates the player, so this click normally takes the else branch and
            // toggles pause and resume.
            case 1:  
                //播放按钮点击事件
            	if (mediaPlayer == null) {  
            		try {
            			
            			
            			mediaPlayer.reset();//让MediaPlayer恢复到初始的状态
            			mediaPlayer.setDataSource(str_en_mp3url);
						mediaPlayer.prepareAsync();//准备
						//装载完毕回调
						mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
							
							@Override
							public void onPrepared(MediaPlayer mediaPlayer) {
								mediaPlayer.start();  
								
								int total = Math.round(mediaPlayer.getDuration() / 1000);
			            		int total_minutes = total / 60;
			            		int total_second = total % 60;
			            		String total_time = String.format("%02d:%02d", total_minutes, total_second);
			            		tv_total_play_time.setText(total_time);
			            		
			            		bf_img.setVisibility(View.GONE);  
			                    zt_img.setVisibility(View.VISIBLE);  
			                    int max = mediaPlayer.getDuration();  
			                    seekBar.setMax(max); 
			                    mHandler.postDelayed(runnable, 1000);
							}
						});
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}  
                }else{  
                    if (mediaPlayer.isPlaying()) {  
                        mediaPlayer.pause();  
                        bf_img.setVisibility(View.GONE);  
                        zt_img.setVisibility(View.VISIBLE);  
                    }else {  
                        mediaPlayer.start();  
                        bf_img.setVisibility(View.GONE);  
                        zt_img.setVisibility(View.VISIBLE);  
                    }  
                } 
                break; 
              
            case 2: 
            	// Pausing shows the play button and resuming shows the pause button, so the
            	// visible button always matches the next action.
            	if (mediaPlayer.isPlaying()) {  
                    mediaPlayer.pause();  
                    bf_img.setVisibility(View.VISIBLE);  
                    zt_img.setVisibility(View.GONE);  
                }else {  
                    mediaPlayer.start();  
                    bf_img.setVisibility(View.GONE);  
                    zt_img.setVisibility(View.VISIBLE);  
                }      
              break; 
            case 3:  
            	 // The player is only stopped here; its release happens in onDestroy.
            	 if(mediaPlayer != null){
                     mediaPlayer.stop();
                     finish();
                 }else{
                     finish();
                 }
              break; 
            } 
          
         } 
	
	
	//获取屏幕宽度
	public int getScreenWidth(Context context){  
	    // bfmp3 sizes the lesson picture to this width.
	    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);        
	    DisplayMetrics metrics = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(metrics);
	    return metrics.widthPixels;
	}
	
	/**
	 * Downloads and decodes a picture with a 6 second connect timeout; any failure is printed and
	 * yields null, which then clears the picture in handle.
	 */
	public Bitmap  getURLimage(String url) {   
        Bitmap bit = null;   
        try {   
        	URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();   
            conn.setConnectTimeout(6000);   
            conn.setDoInput(true);   
            conn.setUseCaches(false);   
            conn.connect();   
            InputStream is = conn.getInputStream();   
            bit = BitmapFactory.decodeStream(is);   
            is.close();   
        } catch (Exception e) {   
            e.printStackTrace();   
        }   
        return bit;   
    }
	

	
	public void compliseBF(){
		// Asks the server for the lesson after the current one; the reply is handled on an OkHttp
		// thread.
		String url=HttpUtil.getHttp()+"book/KwEngSel";
		
		OkHttpClient client=new OkHttpClient();
		RequestBody body;
		FormBody.Builder builder = new FormBody.Builder();
		// 取下一篇的编号
		String nid = str_en_id.substring(12);
		 int num = Integer.parseInt(nid);
		 
		 num=num+1;
		 
		 String new_enid = "XNJ_KWEN_YD_"+String.valueOf(num);
		 builder.add("phone", str_phone);
		 builder.add("selType", "1");
		 builder.add("en_id", new_enid); 
		 
		 body = builder.build();
		Request request = new Request.Builder().url(url).post(body).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			
			@Override
			public void onResponse(Call arg0, Response response) throws IOException {
				String res=response.body().string();
				
				try {
					JSONObject jsonObject=new JSONObject(res);
					// A reply whose code is not "0" is ignored, so playback stays stopped after
					// the finished track.
					if (jsonObject.getString("code").equals("0")) {
						str_en_id = jsonObject.getString("en_id");
						str_en_name = jsonObject.getString("en_name");
						str_en_detail = jsonObject.getString("en_detail");
						str_en_phourl = jsonObject.getString("en_phourl");
						str_en_mp3url = jsonObject.getString("en_mp3url");
						str_buy_flg = jsonObject.getString("buy_flg");
						str_lock_type = jsonObject.getString("lock_type");
						
						new Thread() {
							@Override
							public void run() {
								// The callback runs off the main thread, so the UI work is handed
								// to the main-thread handler.
								handler.post(runnableUi_tc);
							}
						}.start();
						
					}
			
				} catch (Exception e) {
					e.printStackTrace();
				}	

				
			}
			
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				// Network failures are only printed; no retry is made and the screen keeps the
				// previous lesson.
				System.out.println(arg1.getMessage());
			}
		});	

	}
	
	/**
	 * Shows a loading image at full screen width, downloads the real picture on a worker thread,
	 * and prepares the track asynchronously so neither blocks the main thread.
	 */
	public void bfmp3(final String phourl,final String mp3url){
		
				en_img.setImageResource(R.drawable.loading);
				int width = getScreenWidth(KwengLanduActivity.this);  
				LayoutParams layoutParams = en_img.getLayoutParams();  
				layoutParams.width = width;  
				en_img.setLayoutParams(layoutParams);
				en_img.setMaxWidth(width);  
				
				new Thread(new Runnable() { 
					@Override 
					public void run() {	
						Bitmap url_img = getURLimage(phourl);
						Message msg = new Message();
						msg.what=0;
						msg.obj = url_img;
						handle.sendMessage(msg);
					} 
				}).start(); 
				
				try {
					// reset returns the player to idle, the only state in which setDataSource is
					// accepted, so the same player can be reused for each lesson.
					mediaPlayer.reset();//让MediaPlayer恢复到初始的状态  
					mediaPlayer.setDataSource(mp3url);
					mediaPlayer.prepareAsync();//准备
					//装载完毕回调
					mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mediaPlayer) {
							mediaPlayer.start();  
							
							// Duration is in milliseconds and is cut to whole seconds. Example:
							// 245000 ms gives 245 s, shown as 04:05.
							int total = Math.round(mediaPlayer.getDuration() / 1000);
		            		int total_minutes = total / 60;
		            		int total_second = total % 60;
		            		String total_time = String.format("%02d:%02d", total_minutes, total_second);
		            		tv_total_play_time.setText(total_time);
		            		
		            		bf_img.setVisibility(View.GONE);  
		                    zt_img.setVisibility(View.VISIBLE);  
		                    int max = mediaPlayer.getDuration();  
		                    seekBar.setMax(max); 
		                    // Starts the one-second progress ticker.
		                    mHandler.postDelayed(runnable, 1000);
						}
					});
					//设置播放完毕事件监听
					mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
						
						@Override
						public void onCompletion(MediaPlayer arg0) {
							// The end of each track loads the next lesson, so lessons play in
							// sequence until a reply is refused or locked.
							compliseBF();
						}
					});

					//设置播放异常监听
					mediaPlayer.setOnErrorListener(new OnErrorListener() {
						
						@Override
						public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
							// Returning false lets MediaPlayer go on to call the completion
							// listener, so a playback error also moves to the next lesson.
							return false;
						}
					});
					
					
				} catch (Exception e) {
					e.printStackTrace();
				}  
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

				// Sets the flag before release so that the ticker's next run stops instead of
				// reading the released player.
				if(mediaPlayer != null){
					mediaPlayer.stop();
					hadDestroy = true;
					mediaPlayer.release();
				}
	}
}
