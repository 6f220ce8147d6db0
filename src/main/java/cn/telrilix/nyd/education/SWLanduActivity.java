/*
 * Shows one prose piece being read aloud and then moves on to the next piece. onCreate reads the
 * JSON passed in the launching Intent and fills the title, author, bio and summary views in an
 * asset font. bfmp3 then loads the cover image on a worker thread and streams the audio through a
 * single shared MediaPlayer. Once the audio is prepared, playback starts and the total time and
 * SeekBar maximum are set from the duration in milliseconds. A Runnable posted on mHandler
 * refreshes the current time and the progress bar every second. When a track ends, compliseBF asks
 * the server for the next piece, stores the reply in the shared str_sw_* fields, and hands
 * runnableUi_tc to the main-thread handler, which plays the piece or shows a purchase toast.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 散文朗读  UI
 */
public class SWLanduActivity extends Activity implements View.OnClickListener {

    /**
     * Text views filled with the current piece's data, first by setSelect(0) and later by
     * runnableUi_tc after each next-piece reply.
     */
    private TextView sw_name,sw_zuozhe,sw_zuozhejj,sw_detail;
    private ImageView sw_img,bf_img,zt_img;

    /**
     * Data for the piece on screen, overwritten by each compliseBF reply; str_sw_id has the form
     * bookID + one separator + number, which compliseBF relies on to compute the next id.
     */
    private String str_sw_id,str_sw_name,str_sw_shidai,str_sw_zuozhe,str_sw_zuozhejj,str_sw_detail,
            str_sw_phourl,str_sw_mp3url,str_lock_type;
    private SeekBar seekBar;//进度条
    /**
     * Created in initView on the main thread; compliseBF posts runnableUi_tc through it so the UI
     * update leaves the OkHttp callback thread.
     */
    private Handler handler = null;

    //创建MediaPlayer播放器
    private MediaPlayer mediaPlayer;
    private Button button_backward;//返回
    private TextView tv_curr_play_time;
    private TextView tv_total_play_time;
    /**
     * Phone number from the "info" preferences, or an empty string if none is stored; it is sent
     * with every next-piece request.
     */
    private String str_phone;
    /**
     * Book id from the Intent extra "bookID"; compliseBF uses its length to cut the prefix off
     * str_sw_id.
     */
    private String str_bookID;

    private TextView mTextMessage;
    private TextView mErrorMess;
    private RelativeLayout textClass;
    private RelativeLayout mRlErrorMes;
    /**
     * Set only from a next-piece reply, where "0" means not purchased; runnableUi_tc reads it
     * together with str_lock_type.
     */
    private String str_buy_flg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swlandu);
        ExitApplication.getInstance().addActivity(this);
        // initView must run before setSelect(0), because the initial load writes to the views and
        // calls bfmp3, which uses mediaPlayer.
        initView();
        setSelect(0);
        initEvent();
    }


    public void initView(){
        sw_name= (TextView) findViewById(R.id.sw_name);
        sw_zuozhe= (TextView) findViewById(R.id.sw_zuozhe);
        sw_zuozhejj= (TextView) findViewById(R.id.sw_zuozhejj);
        sw_detail= (TextView) findViewById(R.id.sw_detail);

        sw_img= (ImageView) findViewById(R.id.sw_img);
        bf_img=(ImageView) findViewById(R.id.bf_img);
        zt_img= (ImageView) findViewById(R.id.zt_img);

        seekBar= (SeekBar) findViewById(R.id.seekBar);
        handler =new Handler();

        // "phone" is stored in the "info" preferences file; an empty default still lets requests
        // be built when no phone is stored.
        SharedPreferences preferences = getSharedPreferences("info", MODE_PRIVATE);
        str_phone = preferences.getString("phone", "");//默认为空字符

        tv_curr_play_time= (TextView) findViewById(R.id.tv_curr_play_time);
        tv_total_play_time= (TextView) findViewById(R.id.tv_total_play_time);

        button_backward= (Button) findViewById(R.id.button_backward);
        //初始化
        mediaPlayer = new MediaPlayer();
        //设置播放的音频类型
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //为SeekBar进度条组件设置监听事件
        seekBar.setOnSeekBarChangeListener(new  SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar bar, int progress,
                                          boolean fromUser) {
                //当进度条的值改变时调用的方法
            }

            public void onStartTrackingTouch(SeekBar bar) {
                //当进度条开始滑动时调用的方法
            }

            // The SeekBar maximum is the track duration in ms, so the progress is already a
            // position in ms and goes straight to seekTo; seeking happens only when the drag ends.
            public void onStopTrackingTouch(SeekBar bar) {
                //当进度条停止滑动时调用的方法
                int progress = bar.getProgress();//得到当前SeekBar的进度
                mediaPlayer.seekTo(progress);//根据seekbar调整进度

            }
        });

    }
    /*
 * 控件事件绑定
 */
    private void initEvent(){
        bf_img.setOnClickListener(this);
        zt_img.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The play button maps to code 1, the pause button to code 2 and the back button to code 3
        // in setSelect.
        switch (v.getId()){

            case R.id.bf_img:

                setSelect(1);
                break;
            case R.id.zt_img:
                setSelect(2);
                break;
            case R.id.button_backward:
                setSelect(3);
                break;

            default:
                break;
        }
    }

    /**
     * Code 0 is the initial load from the Intent, 1 is the play button, 2 is the pause button and
     * 3 is back.
     */
    private void setSelect(int i) {
        switch (i) {

            case 0:

                Intent intent=getIntent();

                str_bookID =  intent.getStringExtra("bookID");
                // If "code" is not "0", nothing is shown and no audio starts; a parse failure is
                // only printed.
                String jsonStr = intent.getStringExtra("data");//获取数据
                try {

                    JSONObject jsonObject = new JSONObject(jsonStr);
                    if (jsonObject.getString("code").equals("0")) {//code=0,表示查询成功
                        str_sw_id = jsonObject.getString("sw_id");//作文ID
                        str_sw_name = jsonObject.getString("sw_name");//作文名
                        str_sw_shidai = jsonObject.getString("sw_shidai");//时代
                        str_sw_zuozhe = jsonObject.getString("sw_zuozhe");//作者
                        str_sw_zuozhejj = jsonObject.getString("sw_zuozhejj");//作者简介
                        str_sw_detail = jsonObject.getString("sw_detail");//内容简述
                        str_sw_phourl = jsonObject.getString("sw_phourl");//图片地址
                        str_sw_mp3url = jsonObject.getString("sw_mp3url");//音频地址

                        //内容文字 字体设置
                        Typeface font = Typeface.createFromAsset(getAssets(), "jianti.ttf");
                        sw_name.setText(str_sw_name);
                        sw_name.setTypeface(font);
                        // The era is shown in brackets before the author, so era X and author Y
                        // display as "[X]Y".
                        sw_zuozhe.setText("["+str_sw_shidai+"]"+str_sw_zuozhe);
                        sw_zuozhe.setTypeface(font);
                        sw_detail.setText(str_sw_detail);
                        sw_detail.setTypeface(font);
                        sw_zuozhejj.setText(str_sw_zuozhejj);
                        sw_zuozhejj.setTypeface(font);
                        // Starts the cover download and the audio streaming for this piece.
                        bfmp3(str_sw_phourl, str_sw_mp3url);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            case 1:
                if (mediaPlayer == null) {
                    try {

                        // 重置，主要是是mediaPlayer进入Idle状态
                        mediaPlayer.reset();
                        // 设置要播放的文件
                        mediaPlayer.setDataSource(str_sw_mp3url);
                        // 进行缓冲
                        mediaPlayer.prepareAsync();// prepare
                        // 监听缓冲完毕事件
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                mediaPlayer.start();
                                int currentTime2=Math.round(mediaPlayer.getDuration()/1000);
                                int minute2 = currentTime2 / 60;
                                int second2 = currentTime2 % 60;
                                String str2=String.format("%02d:%02d", minute2 ,second2);
                                tv_total_play_time.setText(str2);

                                bf_img.setVisibility(View.GONE);////隐藏，实现按钮点击效果
                                zt_img.setVisibility(View.VISIBLE);
                                int max2 = mediaPlayer.getDuration();
                                seekBar.setMax(max2);//设置进度条的最大刻度为音频时长
                                mHandler.postDelayed(runnable, 1000);   //每一秒执行一次runnable.

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With an existing player, this toggles between pause and play, and in both
                    // cases the play icon is hidden and the pause icon shown.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();// 暂停
                        bf_img.setVisibility(View.GONE);////隐藏，实现按钮点击效果
                        zt_img.setVisibility(View.VISIBLE);

                    } else {
                        mediaPlayer.start();// 播放
                        bf_img.setVisibility(View.GONE);////隐藏，实现按钮点击效果
                        zt_img.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 2:
                // Pausing brings back the play icon; resuming shows the pause icon, so the visible
                // button always reflects the next action.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();// 暂停
                    bf_img.setVisibility(View.VISIBLE);////显示，实现按钮点击效果
                    zt_img.setVisibility(View.GONE);

                } else {
                    mediaPlayer.start();// 播放
                    bf_img.setVisibility(View.GONE);////隐藏，实现按钮点击效果
                    zt_img.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                // Stops playback before closing; the player is released in onDestroy, not here.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    finish();
                }else {
                    finish();
                }
                break;

        }
    }
    /*
         * 获取屏幕的宽度
         */
    public int getScreenWidth(Context context)
    {
        // Returns the default display's width in pixels; bfmp3 uses it to stretch sw_img across
        // the screen.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        d.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    //根据图片路径默认获取图片(访问网络)
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            // The connect timeout is 6000 ms; the stream and connection are closed in finally
            // whether or not decoding succeeded.
            conn.setConnectTimeout(6000);//设置超时
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            conn.connect();
            is = conn.getInputStream();//获得图片的数据流
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bmp;
    }
    /**
     * Serves only as the scheduler for the one-second refresh via postDelayed; it acts on no
     * message codes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

            }
        }
    };
    //handler类接收数据
    private Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Bitmap bmp = (Bitmap) msg.obj;
                sw_img.setImageBitmap(bmp);
                sw_img.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸填充
            }
        }
    };
    /**
     * Set in onDestroy; the refresh Runnable checks it before touching the player, so the loop
     * stops after the player is released.
     */
    private boolean hadDestroy = false;
    //每秒更新当前播放时间和进度条
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (!hadDestroy) {

                // Reschedules itself first, so the one-second cadence continues for as long as the
                // activity is alive.
                mHandler.postDelayed(this, 1000);
                // Integer division truncates the milliseconds, so 125300 ms gives 125 s, which is
                // shown as "02:05".
                int currentTime=Math.round(mediaPlayer.getCurrentPosition()/1000);
                int minute = currentTime / 60;
                int second = currentTime % 60;
                String str=String.format("%s%02d:%02d", "当前时间 " ,minute ,second);

                //更新文本播放时间
                tv_curr_play_time.setText(str);
                //更新进度条
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }
        }
    };
    //加载主体UI线程类
    Runnable runnableUi_tc=new Runnable() {
        @Override
        public void run() {
            try {

                Typeface font = Typeface.createFromAsset(getAssets(),"jianti.ttf");
                sw_name.setText(str_sw_name);
                sw_name.setTypeface(font);
                sw_zuozhe.setText("["+str_sw_shidai+"]"+str_sw_zuozhe);
                sw_zuozhe.setTypeface(font);
                sw_detail.setText(str_sw_detail);
                sw_detail.setTypeface(font);
                sw_zuozhejj.setText(str_sw_zuozhejj);
                sw_zuozhejj.setTypeface(font);


                if(str_lock_type.equals("1")){//1:该作文加锁，需要购买才能阅读
                    if (str_buy_flg.equals("0")){//0:未购买
                        Toast.makeText(SWLanduActivity.this,"试听结束，请购买后继续收听！",Toast.LENGTH_SHORT).show();
                        return;
                    }else {//已购买
                        bfmp3(str_sw_phourl, str_sw_mp3url);
                    }
                }else {//作文未加锁,不需要购买
                    bfmp3(str_sw_phourl, str_sw_mp3url);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    //根据接受到的数据播放下一首
    public void compliseBF(){
        String NameSpace = HttpUtil.getHttp() + "book/SanwenSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        String str_sw_idi;
        int bookIDNum = str_bookID.length();
        int sw_idNum = Integer.parseInt(str_sw_id.substring(bookIDNum+1));
        int sw_idNum1 = sw_idNum+1;
        str_sw_idi = String.valueOf(sw_idNum1);
        String str_sw_id1 =  str_bookID + "_"+ str_sw_idi;
        formBuilder.add("phone", str_phone);//提交的数据
        formBuilder.add("bookID", str_bookID);//提交的数据
        formBuilder.add("selType", "1");//提交的数据
        formBuilder.add("sw_id", str_sw_id1);//提交的数据
        Request request = new Request.Builder().url(NameSpace).post(formBuilder.build()).build();
        okhttp3.Call call = client.newCall(request);
        // Callbacks run on an OkHttp worker thread, so the reply only stores fields and defers
        // view changes to the main-thread handler.
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();//获取服务器端返回的数据
                try {
                    JSONObject jsonObject = new JSONObject(json);

                    // Any code other than "0" leaves the fields untouched and starts nothing,
                    // which ends the chain of tracks.
                    if(jsonObject.getString("code").equals("0")){//code=0,表示查询下一首成功
                        str_sw_id = jsonObject.getString("sw_id");//作文ID
                        str_sw_name = jsonObject.getString("sw_name");//作文名
                        str_sw_shidai = jsonObject.getString("sw_shidai");//时代
                        str_sw_zuozhe = jsonObject.getString("sw_zuozhe");//作者
                        str_sw_zuozhejj = jsonObject.getString("sw_zuozhejj");//作者简介
                        str_sw_detail = jsonObject.getString("sw_detail");//内容简述
                        str_sw_phourl = jsonObject.getString("sw_phourl");//图片地址
                        str_sw_mp3url = jsonObject.getString("sw_mp3url");//音频地址
                        str_buy_flg = jsonObject.getString("buy_flg");//0:未购买
                        str_lock_type = jsonObject.getString("lock_type");//1:该作文加锁，需要购买才能阅读;
                        // The new thread only posts runnableUi_tc; the post itself is what moves
                        // the work onto the main thread.
                        Thread thread = new Thread(){//创建线程，并启动线程
                            @Override
                            public void run() {
                                handler.post(runnableUi_tc);
                            }
                        };
                        thread.start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**根据接受到的数据,播放作文音频并加载图片
     * */
   public void bfmp3(final String phourl, String mp3url){
       sw_img.setImageResource(R.drawable.loading);
       // 获取屏幕的宽度
       int width = getScreenWidth(this);
       ViewGroup.LayoutParams linearParams = sw_img.getLayoutParams();
       linearParams.width = width;
       sw_img.setLayoutParams(linearParams);
       sw_img.setMaxWidth(width);
        //开启子线程加载图片，结果交给handler更新UI
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the worker thread because the network call blocks; the result goes to
                // handle as what=0.
                Bitmap bm = getURLimage(phourl);//放在子线程，否则报错
                Message msg = new Message();
                msg.what = 0;
                msg.obj = bm;
                handle.sendMessage(msg); //handler类接收数据
            }
        }).start();



       try {

           // 重置，主要是是mediaPlayer进入Idle状态
           mediaPlayer.reset();
           // 设置要播放的文件
           mediaPlayer.setDataSource(mp3url);
           // 进行缓冲
           mediaPlayer.prepareAsync();// prepare
           // 监听缓冲完毕事件
           mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

               @Override
               public void onPrepared(MediaPlayer player) {
                   mediaPlayer.start();

                   // The duration is in ms, so 245000 ms becomes 245 s and is shown as "04:05".
                   int currentTime=Math.round(mediaPlayer.getDuration()/1000);
                   int minute = currentTime / 60;
                   int second = currentTime % 60;
                   String str=String.format("%02d:%02d", minute ,second);
                   tv_total_play_time.setText(str);

                   bf_img.setVisibility(View.GONE);////隐藏，实现按钮点击效果
                   zt_img.setVisibility(View.VISIBLE);
                   int max = mediaPlayer.getDuration();
                   seekBar.setMax(max);//设置进度条的最大刻度为音频时长
                   // Starts the one-second loop that updates the current time and SeekBar
                   // position.
                   mHandler.postDelayed(runnable, 1000);   //每一秒执行一次runnable.

               }
           });

           // 监听播放完成事件
           mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
               @Override
               public void onCompletion(MediaPlayer mp) {
                       //播放完毕后请求并播放下一首
                   compliseBF();

               }
           });

           //设置播放错误事件
           mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
               @Override
               public boolean onError(MediaPlayer mp, int what, int extra) {


                   // Returning false lets MediaPlayer go on to call the completion listener, so a
                   // playback error also triggers a next-piece request.
                   return false;
               }
           });




       } catch (Exception e) {
           e.printStackTrace();
       }
       }


    /**
     * 提醒：当activity结束时停止并释放MediaPlayer对象
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // The flag is set before release, so the next scheduled refresh on this thread skips
            // the released player.
            hadDestroy = true;
            mediaPlayer.release();
        }

    }
}
