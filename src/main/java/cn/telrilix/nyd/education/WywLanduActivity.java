/*
 * Shows one item read from the launching intent's JSON "data" extra and plays its audio. Text
 * fields go into TextViews in the "jianti.ttf" asset font. bfmp3 loads the item's image on a
 * worker thread and prepares the MP3 URL in the shared MediaPlayer. When playback completes, or
 * fails, compliseBF asks the server for the next numeric id and posts runnableUi_tc to the main
 * thread, which shows the new fields and may start playback again. A self-reposting one-second
 * runnable keeps the position text and SeekBar in step until onDestroy sets hadDestroy and
 * releases the player.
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
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The str_ fields below are shared state: setSelect(0) or the network callback in compliseBF
 * writes them, and runnableUi_tc and the playback code read them.
 */
public class WywLanduActivity extends Activity implements View.OnClickListener {
    private TextView wyw_name, wyw_shidai, wyw_zuozhe, wyw_yiwen, wyw_detail, wyw_zhushi, wyw_zuozhejj;
    private ImageView wyw_img, bf_img, zt_img;
    private SeekBar seekBar;
    private MediaPlayer mediaPlayer;
    private Handler handler = null;
    private TextView tv_curr_play_time, tv_total_play_time;
    private boolean hadDestroy = false;
    private TextView mTextMessage;
    private TextView mErrorMess;
    private RelativeLayout mRlErrorMes;
    private RelativeLayout textClass;
    private String str_wyw_id, str_wyw_name, str_wyw_shidai, str_wyw_zuozhe, str_wyw_yiwen, str_wyw_zhushi, str_wyw_zuozhejj, str_wyw_detail,
            str_wyw_phourl, str_wyw_mp3url, str_buy_flg, str_lock_type;
    private String str_phone;
    private Button button_backward;

    /**
     * Its handleMessage handles no message codes, so this handler only serves to run the position
     * ticker through postDelayed on the thread that built the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    /**
     * Ticker that reposts itself every 1000 ms until hadDestroy is set. The text shows whole
     * minutes and seconds of the current position, e.g. 125400 ms gives 125 s and "02:05" after
     * the prefix. The SeekBar gets the raw millisecond position, which matches the millisecond max
     * set when playback is prepared.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The check keeps the ticker from touching the released player after onDestroy, and by
            // not reposting it ends the loop.
            if (!hadDestroy) {
                mHandler.postDelayed(this, 1000);
                int duration = mediaPlayer.getCurrentPosition()/1000;
                String time = String.format("%s%02d:%02d", "当前时间 " , duration/60,duration%60);
                tv_curr_play_time.setText(time);
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
            }
        }
    };

    /**
     * Receives the image downloaded in bfmp3 as message code 0 and applies it on this handler's
     * thread, replacing the loading drawable.
     */
    private Handler handle = new Handler() {
        //创建Handler对象
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The object can be null when getURLimage failed, in which case the ImageView
                    // is left with no bitmap.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    wyw_img.setImageBitmap(bitmap);
                    wyw_img.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
            }
        }
    };

    /**
     * Runs on the main thread through handler.post after compliseBF has stored the next item's
     * fields. It redraws the texts the same way setSelect(0) does, then chooses whether to play.
     */
    Runnable runnableUi_tc = new Runnable() {

        @Override
        public void run() {
            try {
                //更新界面
                Typeface ziti = Typeface.createFromAsset(getAssets(),"jianti.ttf");
                wyw_name.setText(str_wyw_name);
                wyw_name.setTypeface(ziti);
                // Era and author share one view, e.g. shidai "A" and zuozhe "B" render as "[A]B";
                // the wyw_shidai view itself is never filled.
                wyw_zuozhe.setText("[" + str_wyw_shidai + "]" + str_wyw_zuozhe);
                wyw_zuozhe.setTypeface(ziti);
                wyw_detail.setText(str_wyw_detail);
                wyw_detail.setTypeface(ziti);
                wyw_yiwen.setText(str_wyw_yiwen);
                wyw_yiwen.setTypeface(ziti);
                wyw_zhushi.setText(str_wyw_zhushi);
                wyw_zhushi.setTypeface(ziti);
                wyw_zuozhejj.setText(str_wyw_zuozhejj);
                // Only lock_type "1" together with buy_flg "0" blocks playback and shows the toast
                // instead. Any other pair, such as "1"/"1" or "0"/anything, calls bfmp3. These two
                // fields are only set by compliseBF, which is why setSelect(0) does not check
                // them.
                if(str_lock_type.equals("1")){
                    if (str_buy_flg.equals("0")) {
                        Toast.makeText(WywLanduActivity.this, "试听结束，请购买后继续收听！", Toast.LENGTH_SHORT).show();
                    } else {
                        bfmp3(str_wyw_phourl,str_wyw_mp3url);
                    }
                }else{
                    bfmp3(str_wyw_phourl,str_wyw_mp3url);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before setSelect(0) fills them, and initEvent comes last so no click
        // can reach setSelect before the first item is loaded.
        setContentView(R.layout.activity_wywlandu);
        ExitApplication.getInstance().addActivity(this);
        initView();
        setSelect(0);
        initEvent();
    }

    public void initView() {
        wyw_name = findViewById(R.id.wyw_name);
        wyw_shidai = findViewById(R.id.wyw_shidai);
        wyw_zuozhe = findViewById(R.id.wyw_zuozhe);
        wyw_yiwen = findViewById(R.id.wyw_yiwen);
        wyw_detail = findViewById(R.id.wyw_detail);
        wyw_zhushi = findViewById(R.id.wyw_zhushi);
        wyw_zuozhejj = findViewById(R.id.wyw_zuozhejj);
        wyw_img = findViewById(R.id.wyw_img);
        bf_img = findViewById(R.id.bf_img);
        zt_img = findViewById(R.id.zt_img);
        seekBar = findViewById(R.id.seekBar);
        // Built on the main thread, so runnables posted to it from network threads run there.
        handler = new Handler();
        SharedPreferences prefs = this.getSharedPreferences("info", MODE_PRIVATE);
        // The phone number is sent with every next-item request; an absent key gives an empty
        // string.
        str_phone = prefs.getString("phone", "");
        tv_curr_play_time = findViewById(R.id.tv_curr_play_time);
        tv_total_play_time = findViewById(R.id.tv_total_play_time);
        button_backward = (Button) findViewById(R.id.button_backward);
        // The one MediaPlayer is reused for every item; bfmp3 resets it before each new source.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeking happens only when the user lets go, not on every progress change, so
            // dragging does not seek repeatedly. Progress is in milliseconds because the max was
            // set to getDuration().
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                mediaPlayer.seekTo(progress);
            }
        });
    }

    private void initEvent() {
        bf_img.setOnClickListener(this);
        zt_img.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    /**
     * Each of the three clickable views maps to one setSelect case: 1, 2 or 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
     * Case 0 is the initial load and cases 1 to 3 come from clicks.
     */
    private void setSelect(int i) {

        switch (i) {
            case 0:
                // On a code other than "0" nothing is shown or played. A missing key raises
                // JSONException after some fields may already have been assigned, and the catch
                // leaves the screen unfilled.
                String str_data = getIntent().getStringExtra("data");
                try {
                    JSONObject jsonObject = new JSONObject(str_data);
                    if (jsonObject.getString("code").equals("0")) {
                        str_wyw_id = jsonObject.getString("wyw_id");
                        str_wyw_name = jsonObject.getString("wyw_name");
                        str_wyw_shidai = jsonObject.getString("wyw_shidai");
                        str_wyw_zuozhe = jsonObject.getString("wyw_zuozhe");
                        str_wyw_yiwen = jsonObject.getString("wyw_yiwen");
                        str_wyw_zhushi = jsonObject.getString("wyw_zhushi");
                        str_wyw_zuozhejj = jsonObject.getString("wyw_zuozhejj");
                        str_wyw_detail = jsonObject.getString("wyw_detail");
                        str_wyw_phourl = jsonObject.getString("wyw_phourl");
                        str_wyw_mp3url = jsonObject.getString("wyw_mp3url");
                        Typeface ziti = Typeface.createFromAsset(getAssets(),"jianti.ttf");
                        wyw_name.setText(str_wyw_name);
                        wyw_name.setTypeface(ziti);
                        wyw_zuozhe.setText("[" + str_wyw_shidai + "]" + str_wyw_zuozhe);
                        wyw_zuozhe.setTypeface(ziti);
                        wyw_detail.setText(str_wyw_detail);
                        wyw_detail.setTypeface(ziti);
                        wyw_yiwen.setText(str_wyw_yiwen);
                        wyw_yiwen.setTypeface(ziti);
                        wyw_zhushi.setText(str_wyw_zhushi);
                        wyw_zhushi.setTypeface(ziti);
                        wyw_zuozhejj.setText(str_wyw_zuozhejj);
                        wyw_zuozhejj.setTypeface(ziti);
                        // Starts loading the image and audio at once, so playback begins without a
                        // click.
                        bfmp3(str_wyw_phourl, str_wyw_mp3url);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Because mediaPlayer is created in initView and released only in onDestroy, the else
            // branch is the one that runs during the activity's life. Both of its paths end with
            // bf_img hidden and zt_img shown.
            case 1:
                if (mediaPlayer == null) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(str_wyw_mp3url);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer arg0) {
                                mediaPlayer.start();
                                int duration = Math.round(mediaPlayer.getDuration() / 1000);
                                String time = String.format("%02d:%02d", duration / 60, duration % 60);
                                tv_total_play_time.setText(time);
                                bf_img.setVisibility(View.GONE);
                                zt_img.setVisibility(View.VISIBLE);
                                int duration2 = mediaPlayer.getDuration();
                                seekBar.setMax(duration2);
                                mHandler.postDelayed(runnable, 1000);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        bf_img.setVisibility(View.GONE);
                        zt_img.setVisibility(View.VISIBLE);
                    } else {
                        mediaPlayer.start();
                        bf_img.setVisibility(View.GONE);
                        zt_img.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Toggles playback and swaps which of the two images is visible to match the new
            // state.
            case 2:
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    bf_img.setVisibility(View.VISIBLE);
                    zt_img.setVisibility(View.GONE);
                } else {
                    mediaPlayer.start();
                    bf_img.setVisibility(View.GONE);
                    zt_img.setVisibility(View.VISIBLE);
                }
                break;
            // stop() can throw IllegalStateException when the player is in a state that does not
            // allow it. The catch makes sure finish() still runs, and onDestroy then releases the
            // player.
            case 3:
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.stop();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the default display's width in pixels, used by bfmp3 to size the image to the full
     * screen width.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Blocking download, so it must run off the main thread as bfmp3 does. Any failure, such as a
     * bad URL, a timeout or undecodable data, is logged and yields null. The finally block closes
     * the stream and disconnects on every path.
     */
    public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            conn = (HttpURLConnection) myurl.openConnection();
            // Only the connect step is limited to 6 seconds; no read timeout is set.
            conn.setConnectTimeout(6000);//设置超时时间为6000毫秒
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存本地图片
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
     * Builds the next item's id from the current one and fetches it. The first 13 characters are
     * the "XNJ_WYW_RJBB_" prefix and the rest is parsed as a number, e.g. "XNJ_WYW_RJBB_7" becomes
     * "XNJ_WYW_RJBB_8". A suffix that is not a decimal integer makes parseInt throw here, outside
     * any catch.
     */
    public void compliseBF() {
        String url = HttpUtil.getHttp() + "book/WenyanwenSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        int num = Integer.parseInt(str_wyw_id.substring(13)) + 1;
        String newId = "XNJ_WYW_RJBB_" + String.valueOf(num);
        builder.add("phone", str_phone);
        builder.add("selType", "1");
        builder.add("wyw_id", newId);
        RequestBody formBody = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        // The callback runs on an OkHttp worker thread, so it only stores fields and hands the
        // view work to the main-thread handler. A network failure is only printed, and the
        // finished item stays on screen.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Unlike the intent data, this reply also carries buy_flg and lock_type, which
                    // runnableUi_tc needs to decide about playback.
                    if (jsonObject.getString("code").equals("0")) {
                        str_wyw_id = jsonObject.getString("wyw_id");
                        str_wyw_name = jsonObject.getString("wyw_name");
                        str_wyw_shidai = jsonObject.getString("wyw_shidai");
                        str_wyw_zuozhe = jsonObject.getString("wyw_zuozhe");
                        str_wyw_yiwen = jsonObject.getString("wyw_yiwen");
                        str_wyw_zhushi = jsonObject.getString("wyw_zhushi");
                        str_wyw_zuozhejj = jsonObject.getString("wyw_zuozhejj");
                        str_wyw_detail = jsonObject.getString("wyw_detail");
                        str_wyw_phourl = jsonObject.getString("wyw_phourl");
                        str_wyw_mp3url = jsonObject.getString("wyw_mp3url");
                        str_buy_flg = jsonObject.getString("buy_flg");
                        str_lock_type = jsonObject.getString("lock_type");
                        new Thread() {
                            public void run() {
                                //使用hadler的post方法
                                handler.post(runnableUi_tc);
                            }

                        }.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
                });
    }

    /**
     * Shows the loading drawable at screen width, fetches phourl on a new thread and delivers it
     * through handle. It then resets the player and prepares mp3url asynchronously. The listeners
     * start playback when ready and chain to the next item when playback ends.
     */
    public void bfmp3(final String phourl, final String mp3url) {
        wyw_img.setImageResource(R.drawable.loading);
        int width = getScreenWidth(this);
        ViewGroup.LayoutParams vl = wyw_img.getLayoutParams();
        vl.width = width;
        wyw_img.setLayoutParams(vl);
        wyw_img.setMaxWidth(width);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getURLimage(phourl);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = bitmap;
                handle.sendMessage(msg);
            }
        }).start();
        try {
            // reset() returns the player to its idle state, which setDataSource requires, whether
            // it was playing, finished or in error.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(mp3url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Sets the total-time label the same way as the ticker, e.g. 185300 ms gives
                // "03:05", sets the SeekBar range in milliseconds and starts the ticker.
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    mediaPlayer.start();
                    int duration = Math.round(mediaPlayer.getDuration() / 1000);
                    String time = String.format("%02d:%02d", duration / 60, duration % 60);
                    tv_total_play_time.setText(time);
                    bf_img.setVisibility(View.GONE);
                    zt_img.setVisibility(View.VISIBLE);
                    int duration2 = mediaPlayer.getDuration();
                    seekBar.setMax(duration2);
                    mHandler.postDelayed(runnable, 1000);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    compliseBF();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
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
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            hadDestroy = true;
            mediaPlayer.release();
        }
    }
}
