/*
 * Shows one poem record and plays its audio, then keeps moving on to the next record each time
 * playback ends. onCreate builds the views and the player, then setSelect(0) parses the JSON
 * intent extra "data", fills the text views in an asset font and passes the image and audio URLs
 * to bfmp3. bfmp3 fetches the image on a worker thread for the handle handler and prepares the
 * MediaPlayer asynchronously; once it is prepared, runnable refreshes the seek bar every second.
 * On completion, compliseBF posts the next id to the server and runnableUi_tc shows the reply on
 * the main thread.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener; onClick turns each control into a setSelect code.
 */
public class ShigeLanduActivity extends Activity implements View.OnClickListener {
    private TextView sg_name;
    private TextView sg_shidai;
    private TextView sg_zuozhe;
    private TextView sg_yiwen;
    private TextView sg_detail;
    private TextView sg_zhushi;
    private TextView sg_jiansan;
    private TextView sg_zuozhejj;
    private ImageView sg_img;
    private ImageView bf_img;
    private ImageView zt_img;
    private SeekBar seekBar;
    /**
     * Created in initView on the main thread, so runnables posted to it from OkHttp callback
     * threads run on the UI thread.
     */
    private Handler handler = null;
    private TextView tv_total_play_time;
    private TextView tv_curr_play_time;
    private Button button_backward;
    private MediaPlayer mediaPlayer;
    /**
     * str_buy_flg and str_lock_type are set only from the compliseBF response and read only by
     * runnableUi_tc, which decides whether the next record may play.
     */
    private String str_buy_flg;
    private String str_lock_type;
    /**
     * Set in onDestroy before the player is released; runnable checks it so it stops rescheduling
     * itself and does not query a released player.
     */
    private boolean hadDestroy = false;

    /**
     * Read from the "info" preferences in initView; it is an empty string when no phone was
     * stored, and it is sent unchanged with each next-record request.
     */
    private String str_phone;
    /**
     * The str_sg_* fields hold the record now shown. setSelect(0) overwrites them on the main
     * thread, and the compliseBF callback overwrites them on an OkHttp thread before runnableUi_tc
     * reads them.
     */
    private String str_sg_id;
    private String str_sg_name;
    private String str_sg_shidai;
    private String str_sg_zuozhe;
    private String str_sg_yiwen;
    private String str_sg_detail;
    private String str_sg_zhushi;
    private String str_sg_zuozhejj;
    private String str_sg_jiansan;
    private String str_sg_phourl;
    private String str_sg_mp3url;
    //错误信息展示界面
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    //请求结果提示框
    private RelativeLayout textClass;
    private TextView mTextMessage;
    //进度条
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int level = msg.what;
        }
    };
    /**
     * Progress ticker: it reschedules itself every 1000 ms on mHandler until hadDestroy is set, so
     * a single post keeps it running for the life of the activity.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!hadDestroy) {
                mHandler.postDelayed(this, 1000);
                // Integer division gives whole seconds before rounding, e.g. 125500 ms gives 125,
                // shown as 当前时间 02:05.
                int currPosition = Math.round(mediaPlayer.getCurrentPosition() / 1000);
                String curr_time = String.format("%s%02d:%02d", "当前时间 ", currPosition / 60, currPosition % 60);
                tv_curr_play_time.setText(curr_time);
                // Progress is in milliseconds, matching the seek bar maximum that onPrepared sets
                // to getDuration().
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shigelandu);
        ExitApplication.getInstance().addActivity(this);
        //初始化控件
        initView();
        // Must come after initView, because loading the record writes to the views and uses the
        // player created there.
        setSelect(0);
        //给组件加上监听器
        initEvent();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        sg_name = findViewById(R.id.sg_name);
        sg_shidai = findViewById(R.id.sg_shidai);
        sg_zuozhe = findViewById(R.id.sg_zuozhe);
        sg_yiwen = findViewById(R.id.sg_yiwen);
        sg_detail = findViewById(R.id.sg_detail);
        sg_zhushi = findViewById(R.id.sg_zhushi);
        sg_jiansan = findViewById(R.id.sg_jiansan);
        sg_zuozhejj = findViewById(R.id.sg_zuozhejj);
        sg_img = findViewById(R.id.sg_img);

        bf_img = findViewById(R.id.bf_img);
        zt_img = findViewById(R.id.zt_img);

        //进度条
        seekBar = findViewById(R.id.seekBar);
        handler = new Handler();

        SharedPreferences share = getSharedPreferences("info",MODE_PRIVATE);
        str_phone = share.getString("phone","");

        tv_curr_play_time = (TextView) findViewById(R.id.tv_curr_play_time);
        tv_total_play_time = (TextView) findViewById(R.id.tv_total_play_time);
        button_backward = findViewById(R.id.button_backward);

        // The only player in the activity; bfmp3 resets and reuses it for every record, and
        // onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Seeks only once the user lets go of the thumb; progress is a millisecond
                // position because the maximum was set to the duration.
                int progress = seekBar.getProgress();
                mediaPlayer.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar,
                                          int progress, boolean fromUser) {

            }
        });

    }


    /**
     * 给组件加上监听器
     */
    private void initEvent() {
        bf_img.setOnClickListener(this);
        zt_img.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }


    /**
     * 处理点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Codes match setSelect: button_backward gives 3 (leave), bf_img gives 1 (play) and zt_img
        // gives 2 (toggle).
        switch (v.getId()) {
            case R.id.button_backward:
                setSelect(3);
                break;
            case R.id.bf_img:
                setSelect(1);
                break;
            case R.id.zt_img:
                setSelect(2);
                break;
            default:
                break;
        }

    }

    /**
     * 根据操作类型执行相应动作：0 加载数据，1 播放，2 播放/暂停，3 返回
     *
     * @param index
     */
    private void setSelect(int index) {
        switch (index) {
            case 0:
                JSONObject jo;
                // The extra must hold a JSON object whose code is "0", and any other code leaves
                // the page blank. A missing key throws JSONException, which is only printed, so
                // nothing is shown or played.
                String data = getIntent().getStringExtra("data");
                try {
                    jo = new JSONObject(data);
                    if (jo.getString("code").equals("0")) {
                        str_sg_id=jo.getString("sg_id");
                        str_sg_name = jo.getString("sg_name");
                        str_sg_shidai=jo.getString("sg_shidai");
                        str_sg_zuozhe=jo.getString("sg_zuozhe");
                        str_sg_yiwen=jo.getString("sg_yiwen");
                        str_sg_zhushi=jo.getString("sg_zhushi");
                        str_sg_zuozhejj=jo.getString("sg_zuozhejj");
                        str_sg_jiansan=jo.getString("sg_jiansan");
                        str_sg_detail=jo.getString("sg_detail");
                        str_sg_phourl = jo.getString("sg_phourl");
                        str_sg_mp3url = jo.getString("sg_mp3url");

                        //设置字体
                        Typeface fontStyle = Typeface.createFromAsset(getAssets(), "jianti.ttf");
                        sg_name.setText(str_sg_name);
                        sg_name.setTypeface(fontStyle);
                        // Puts the era in brackets before the author, e.g. shidai A and zuozhe B
                        // give [A]B.
                        sg_zuozhe.setText("[" + str_sg_shidai + "]" + str_sg_zuozhe);
                        sg_zuozhe.setTypeface(fontStyle);
                        sg_detail.setText(str_sg_detail);
                        sg_detail.setTypeface(fontStyle);
                        sg_yiwen.setText(str_sg_yiwen);
                        sg_yiwen.setTypeface(fontStyle);
                        sg_zhushi.setText(str_sg_zhushi);
                        sg_zhushi.setTypeface(fontStyle);
                        sg_jiansan.setText(str_sg_jiansan);
                        sg_jiansan.setTypeface(fontStyle);
                        sg_zuozhejj.setText(str_sg_zuozhejj);
                        sg_zuozhejj.setTypeface(fontStyle);
                        // Image download and audio preparation start only after every field has
                        // parsed.
                        bfmp3(str_sg_phourl,str_sg_mp3url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                if (mediaPlayer == null) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(str_sg_mp3url);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                            @Override
                            public void onPrepared(MediaPlayer arg0) {
                                mediaPlayer.start();

                                int totalTimes = Math.round(mediaPlayer.getDuration() / 1000);
                                String total_time = String.format("%02d:%02d", totalTimes / 60, totalTimes % 60);
                                tv_total_play_time.setText(total_time);

                                //更换图标
                                bf_img.setVisibility(View.GONE);
                                zt_img.setVisibility(View.VISIBLE);

                                int duration = mediaPlayer.getDuration();//获取音频的时间
                                seekBar.setMax(duration);
                                mHandler.postDelayed(runnable, 1000);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    //更换图标
                    bf_img.setVisibility(View.GONE);
                    zt_img.setVisibility(View.VISIBLE);
                } else {
                    mediaPlayer.start();
                    //更换图标
                    bf_img.setVisibility(View.GONE);
                    zt_img.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // Follows the player's actual state: bf_img is visible while paused and zt_img
                // while playing.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    //更换图标
                    bf_img.setVisibility(View.VISIBLE);
                    zt_img.setVisibility(View.GONE);
                } else {
                    mediaPlayer.start();
                    //更换图标
                    bf_img.setVisibility(View.GONE);
                    zt_img.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                // Stops playback before finishing; the player is released later, in onDestroy.
                if(mediaPlayer!=null) {
                    mediaPlayer.stop();
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    /**
     * Width in pixels of the default display, used by bfmp3 to stretch the image across the
     * screen.
     */
    public int getScreenWidth(Context context) {
        //创建窗口管理
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //创建参数矩阵
        DisplayMetrics metrics = new DisplayMetrics();
        //获得宽高数据
        windowManager.getDefaultDisplay().getMetrics(metrics);
        //返回
        return metrics.widthPixels;
    }

    //添加一个handle用来更新UI
    private Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            // Only what 0 is handled, and bfmp3's worker thread sends it; obj is null when the
            // download failed.
            if (msg.what == 0) {
                Bitmap bitmap = (Bitmap) msg.obj;
                sg_img.setImageBitmap(bitmap);
                // FIT_XY stretches the bitmap to fill the screen-wide view set in bfmp3 without
                // keeping its aspect ratio.
                sg_img.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    };

    //通过Url获取图片类
    public Bitmap getURLimage(String url) {
        // A blocking network call, so it runs on bfmp3's worker thread. Any failure, such as a bad
        // URL, a connect timeout or undecodable data, yields null.
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            conn = (HttpURLConnection) myurl.openConnection();
            //设置超时时间为6秒
            conn.setConnectTimeout(6000);

            //连接的目的不是为了输出
            conn.setDoInput(true);
            //不使用缓存
            conn.setUseCaches(false);
            //连接
            conn.connect();

            is = conn.getInputStream();
            //将inputstream类型转成bitmap类型
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed before the connection is disconnected, and each step is skipped
            // if that object was never opened.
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

    //自动播放下一集
    public void compliseBF() {
        // Requests the record after the current one; it is called from the player's completion
        // listener, so it runs after each track ends or errors.
        String url = HttpUtil.getHttp() + "book/ShigeSel";
        //第一步创建OKHttpClient对象OKHttpClient是管理Http请求的请求队列的
        OkHttpClient okHttpClient = new OkHttpClient();

        //创建请求对象
        FormBody.Builder builder = new FormBody.Builder();
        // Drops the 15-character prefix and adds one to the number after it, e.g. XNJ_SHIGE_RJBB_7
        // becomes XNJ_SHIGE_RJBB_8. Leading zeros are not kept, so _07 becomes _8, and a
        // non-numeric suffix throws NumberFormatException before any request is sent.
        String selectedPlayId = "XNJ_SHIGE_RJBB_" + String.valueOf((Integer.parseInt(str_sg_id.substring(15)) + 1));
        builder.add("phone", str_phone);
        builder.add("selType", "1");
        builder.add("sg_id",selectedPlayId);
        RequestBody body = builder.build();
        Request request = new Request.Builder().url(url).post(body).build();
        //回调函数
        Callback callback = new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only printed, so playback stops at the end of the current
                // track.
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 解析服务器返回的内容
                String result = response.body().string();
                JSONObject jo;
                try {
                    jo = new JSONObject(result);
                    // The fields are overwritten on this OkHttp thread; a code other than "0"
                    // leaves the current record in place.
                    if (jo.getString("code").equals("0")) {
                        str_sg_id=jo.getString("sg_id");
                        str_sg_name = jo.getString("sg_name");
                        str_sg_shidai=jo.getString("sg_shidai");
                        str_sg_zuozhe=jo.getString("sg_zuozhe");
                        str_sg_yiwen=jo.getString("sg_yiwen");
                        str_sg_zhushi=jo.getString("sg_zhushi");
                        str_sg_zuozhejj=jo.getString("sg_zuozhejj");
                        str_sg_jiansan=jo.getString("sg_jiansan");
                        str_sg_detail=jo.getString("sg_detail");
                        str_sg_phourl = jo.getString("sg_phourl");
                        str_sg_mp3url = jo.getString("sg_mp3url");
                        str_buy_flg = jo.getString("buy_flg");
                        str_lock_type = jo.getString("lock_type");
                        // The UI update goes through handler, which is bound to the main thread,
                        // because views cannot be touched from this callback thread.
                        new Thread() {
                            public void run() {
                                handler.post(runnableUi_tc);
                            }
                        }.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        //发送请求获取响应
        okHttpClient.newCall(request).enqueue(callback);
    }

    //添加一个runnableUi
    Runnable runnableUi_tc = new Runnable() {
        @Override
        public void run() {
            // The texts are refreshed even for a locked record; only playback is withheld.
            try {
                //设置字体
                Typeface fontStyle = Typeface.createFromAsset(getAssets(), "jianti.ttf");
                sg_name.setText(str_sg_name);
                sg_name.setTypeface(fontStyle);
                sg_zuozhe.setText("[" + str_sg_shidai + "]" + str_sg_zuozhe);
                sg_zuozhe.setTypeface(fontStyle);
                sg_detail.setText(str_sg_detail);
                sg_detail.setTypeface(fontStyle);
                sg_yiwen.setText(str_sg_yiwen);
                sg_yiwen.setTypeface(fontStyle);
                sg_zhushi.setText(str_sg_zhushi);
                sg_zhushi.setTypeface(fontStyle);
                sg_jiansan.setText(str_sg_jiansan);
                sg_jiansan.setTypeface(fontStyle);
                sg_zuozhejj.setText(str_sg_zuozhejj);
                sg_zuozhejj.setTypeface(fontStyle);
                // Lock type "1" with buy flag "0" shows the trial-ended toast and plays nothing;
                // any other combination plays the new record.
                if(str_lock_type.equals("1")) {
                    if(str_buy_flg.equals("0")) {
                        Toast.makeText(ShigeLanduActivity.this, "试听结束，请购买后继续收听！",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        bfmp3(str_sg_phourl,str_sg_mp3url);
                    }
                } else {
                    bfmp3(str_sg_phourl,str_sg_mp3url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //声音播放
    public void bfmp3(String str_phourl,String str_mp3url) {
        //添加一个预设图片
        sg_img.setImageResource(R.drawable.loading);
        //屏幕宽度
        int width = getScreenWidth(ShigeLanduActivity.this);
        // The loading placeholder stays until handle receives the downloaded bitmap; the view is
        // widened to the screen width first.
        ViewGroup.LayoutParams vl = sg_img.getLayoutParams();
        //width
        vl.width = width;
        sg_img.setLayoutParams(vl);
        //最大宽度
        sg_img.setMaxWidth(width);

        //开启线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                //获取图片
                Bitmap bitmap = getURLimage(str_phourl);
                //获取message对象，用户将message发送到handler上
                Message msg = new Message();
                //设置message.what参数为0
                msg.what = 0;
                //设置msg.obj参数为获取到的图片
                msg.obj = bitmap;
                //像handler发送该消息
                handle.sendMessage(msg);
            }
        }).start();
        try {
            // reset puts the player back in the idle state, so the same instance can take a new
            // data source after a previous track.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(str_mp3url);
            // Preparation is asynchronous; start and the duration, icon and seek bar setup happen
            // only in onPrepared.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer arg0) {
                    mediaPlayer.start();
                    int totalTimes = Math.round(mediaPlayer.getDuration() / 1000);
                    String total_time = String.format("%02d:%02d", totalTimes / 60, totalTimes % 60);

                    tv_total_play_time.setText(total_time);

                    //更换图标
                    bf_img.setVisibility(View.GONE);
                    zt_img.setVisibility(View.VISIBLE);

                    int duration = mediaPlayer.getDuration();//获取音频的时间
                    seekBar.setMax(duration);
                    // Starts the once-per-second ticker once the duration is known.
                    mHandler.postDelayed(runnable, 1000);

                }
            });

            //播放完成后触发事件
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {

                    //请求下一集信息
                    compliseBF();

                }
            });

            //播放发生错误时触发的事件
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // Returning false means the error counts as unhandled, so MediaPlayer then
                    // calls the completion listener and compliseBF moves on to the next record.
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //销毁资源
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mediaPlayer!=null) {
            mediaPlayer.stop();
            // The flag is set before release so that the next runnable tick stops instead of
            // calling getCurrentPosition on a released player.
            hadDestroy = true;
            mediaPlayer.release();
        }
    }
}
