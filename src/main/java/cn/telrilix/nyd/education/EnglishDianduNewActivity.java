/*
 * Shows one page of a book as a downloaded image with up to fifteen tappable hotspots laid over
 * it. Tapping a hotspot plays its audio clip and shows its yiwen text in fanyi. The paging buttons
 * move pageOffset and currentPage together, start a background download of the page image and
 * request that page's hotspot data. Images return through handle, and hotspot JSON returns through
 * handler and runnableUi; each is dropped unless it belongs to the page still shown. runnableUi
 * fills duList and sizes the hotspots with scale factors computed once at startup, so view_n
 * matches duList entry n-1.
 */
package cn.telrilix.nyd.education;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Diandu_info;
import cn.telrilix.nyd.entity.Engwords_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*点读*/
public class EnglishDianduNewActivity extends Activity implements View.OnClickListener {

    /**
     * Shows the yiwen text of the hotspot tapped last; nothing clears it when the page changes.
     */
    private TextView fanyi;
    private ImageView diandu_img;
    /**
     * Total page count, taken from the part of photo_flg after the '|'. Forward paging stops once
     * pageOffset+1 reaches it.
     */
    private int int_pgNum;                          //页数
    private Button button_backward;                 //返回键
    private Button upPage,downPage;                 //上翻页 下翻页

    /**
     * Fifteen hotspot views. view_n maps to duList entry n-1, and runnableUi shows and places it
     * only when the accepted page has at least n entries.
     */
    private View view_1;
    private View view_2;
    private View view_3;
    private View view_4;
    private View view_5;
    private View view_6;
    private View view_7;
    private View view_8;
    private View view_9;
    private View view_10;
    private View view_11;
    private View view_12;
    private View view_13;
    private View view_14;
    private View view_15;

    private String[] filepath;
    private String bookID;                          //bookID
    private String keshiNo;                         //课时No
    private String keshiType;
    private String web_url;
    private String str_phone;                       //获取电话号码
    private String photo_url;
    /**
     * Number of hotspot entries in the latest accepted response.
     */
    private int int_viewNum;                        //viewNum
    private String photo_flg;
    private String lx_flg;
    private String zsd_flg;
    private String landu_url;
    private String landu_flg;
    private String jinjian_url;
    private String jinjian_flg;
    private String download_type;
    /**
     * Plain Handler created in initView on the main thread. getDate posts the parse step through
     * it so that runnableUi may touch views.
     */
    private Handler handler=null;
    /**
     * Zero-based page index. It stays equal to currentPage - 1 because both paging cases change
     * the two values by one together. handle compares incoming image messages against
     * pageOffset+1.
     */
    private int pageOffset = 0;						//页码偏移（从0开始）
    /**
     * One-based page number sent to getDate. A response is applied only while its requested page
     * still equals this value.
     */
    private int currentPage = 1;						//页码号

    /**
     * Screen dp size divided by a 360 x 720 dp reference, set once in getAndroiodScreenProperty.
     * runnableUi multiplies server coordinates by these values whenever they differ from exactly
     * 1.
     */
    private float widthScale;
    private float heightScale;
    private int targetWidth;
    /**
     * Screen size in dp, set in getAndroiodScreenProperty from the pixel size divided by density.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * Screen size in physical pixels of the default display.
     */
    private int sc_width;
    private int sc_height;
    /**
     * Layout params of diandu_img, reused to stretch the image to the full pixel width before each
     * page load.
     */
    private ViewGroup.LayoutParams params;
    private int play_count;
    /**
     * A single player shared by all hotspots, so starting one clip cuts off any clip still
     * playing. It is released in onDestroy.
     */
    private MediaPlayer mediaPlayer;                //音频
    /**
     * Hotspot entries of the page last accepted by runnableUi, in server order, holding the raw
     * unscaled strings. setSelect codes 1 to 15 read sound and yiwen from it by index.
     */
    private List<Diandu_info> duList=new ArrayList<Diandu_info>();         //点读
    private List<Engwords_info> wordsList=new ArrayList<Engwords_info>();
    private EnglishwordListAdapter adapter;
    /**
     * Body of the latest accepted dianduSel response. It is written on the main thread just before
     * runnableUi runs, and runnableUi reads it.
     */
    private String responseStr;

    /**
     * The setup order matters: initView reads the intent extras and computes the scale factors,
     * setSelect(0) then loads page 1 and its hotspot data, and initEvent wires the clicks last. An
     * IOException from initView skips the other two steps.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newengdiandu);
        //将当前界面加入ExitApplication这个类里面
        ExitApplication.getInstance().addActivity(this);
        try {
            initView();
            setSelect(0);
            initEvent();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Main-thread receiver for downloaded page images. It is created during field initialization,
     * so it binds to the looper of the thread that constructs the activity. A message with what 0
     * carries the bitmap in obj and its one-based page in arg1. The bitmap is shown only if arg1
     * still equals pageOffset+1, so an image that finishes after the user has paged away is
     * discarded.
     */
    private Handler handle=new Handler(){
        public void handleMessage(Message msg)
        {
            if(msg.what==0 && msg.arg1==pageOffset+1)
            {
                Bitmap bitmap=(Bitmap)msg.obj;
                diandu_img.setImageBitmap(bitmap);
                // 设置图片 scaltype
                diandu_img.setScaleType(ImageView.ScaleType.FIT_XY);
            }

        };
    };

    /**
     * Binds the views, reads the stored phone number and the intent extras, records usage, and may
     * load page 1. It then computes the screen scale factors that runnableUi depends on.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() throws IOException {
        fanyi=(TextView)findViewById(R.id.fanyi);
        diandu_img = (ImageView)findViewById(R.id.diandu_img);
        upPage=(Button)findViewById(R.id.upPage);
        downPage=(Button)findViewById(R.id.downPage);
        view_1=(View) findViewById(R.id.view_1);
        view_2=(View) findViewById(R.id.view_2);
        view_3=(View) findViewById(R.id.view_3);
        view_4=(View) findViewById(R.id.view_4);
        view_5=(View) findViewById(R.id.view_5);
        view_6=(View) findViewById(R.id.view_6);
        view_7=(View) findViewById(R.id.view_7);
        view_8=(View) findViewById(R.id.view_8);
        view_9=(View) findViewById(R.id.view_9);
        view_10=(View) findViewById(R.id.view_10);
        view_11=(View) findViewById(R.id.view_11);
        view_12=(View) findViewById(R.id.view_12);
        view_13=(View) findViewById(R.id.view_13);
        view_14=(View) findViewById(R.id.view_14);
        view_15=(View) findViewById(R.id.view_15);
        button_backward = (Button) findViewById(R.id.button_backward);
        // When no phone is stored, the default is an empty string, and that skips the usage record
        // below.
        SharedPreferences sp = getSharedPreferences("info",  Context.MODE_PRIVATE);
        str_phone = sp.getString("phone", "");
        //获取传入参数
        Intent intent = getIntent();
        // keshiNo is the prefix of every page image name and of every pageId sent to the server.
        bookID = intent.getStringExtra("bookID");
        keshiNo = intent.getStringExtra("keshiNo");
        keshiType= intent.getStringExtra("keshiType");                  //课时类型

        // Base URL under which the page images sit as keshiNo_N.jpg files.
        photo_url = intent.getStringExtra("photo_url");
        photo_flg = intent.getStringExtra("photo_flg");

        // STREAM_MUSIC plays the clips at media volume. The player stays idle until the first
        // hotspot tap gives it a data source.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        handler = new Handler();
        // photo_flg 格式: 标志|页数
        String[] temp=photo_flg.split("\\|");
        // For example, "0|12" gives photo_flg "0" and int_pgNum 12. A value without a '|', or with
        // a non-number after it, throws here before any click is wired.
        photo_flg=temp[0].toString();
        int_pgNum=Integer.parseInt(temp[1].toString());
        if (!str_phone.equals("")) {
            //使用记录
            useHistory();
        }

        // Only flag "0" starts this load. setSelect(0), which runs right after initView, starts
        // the same page 1 download and also the data request, whatever the flag.
        if(photo_flg.equals("0")) {
            // The loading2 placeholder stays until handle receives the page 1 bitmap.
            diandu_img.setImageResource(R.drawable.loading2);
            int screenWidth = getScreenWidth(this);
            params = diandu_img.getLayoutParams();
            // The image view is widened to the full screen width in pixels before the bitmap
            // arrives.
            params.width = screenWidth;
            diandu_img.setLayoutParams(params);
            diandu_img.setMaxWidth(screenWidth);

            // Page images are numbered from one, so this name refers to the first page.
            String pdfimgName = keshiNo + "_" + "1" + ".jpg";
            web_url=photo_url+"/"+pdfimgName;
            final String imgUrlInit = web_url;
            // The download runs on a worker thread because getURLimage blocks on the network. Its
            // message carries arg1 1, so handle shows the result only while pageOffset is still 0.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = getURLimage(imgUrlInit);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = 1;
                    msg.obj = bitmap;
                    handle.sendMessage(msg);
                }
            }).start();
        }
        // This must run before any hotspot response is parsed, because runnableUi reads widthScale
        // and heightScale. The page 1 response is posted to the main thread and so runs after
        // onCreate returns.
        getAndroiodScreenProperty();
        getPingMuSize(this);
    }

    /**
     * All eighteen clickable views share this activity as their listener, and onClick tells them
     * apart by id.
     */
    public void initEvent() {
        view_1.setOnClickListener(this);
        view_2.setOnClickListener(this);
        view_3.setOnClickListener(this);
        view_4.setOnClickListener(this);
        view_5.setOnClickListener(this);
        view_6.setOnClickListener(this);
        view_7.setOnClickListener(this);
        view_8.setOnClickListener(this);
        view_9.setOnClickListener(this);
        view_10.setOnClickListener(this);
        view_11.setOnClickListener(this);
        view_12.setOnClickListener(this);
        view_13.setOnClickListener(this);
        view_14.setOnClickListener(this);
        view_15.setOnClickListener(this);
        upPage.setOnClickListener(this);
        downPage.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    /**
     * Maps each view id to a setSelect code: view_1 to view_15 give 1 to 15, upPage gives 16,
     * downPage 17 and the back button 18. Hotspots that paging has set to GONE get no touches
     * until runnableUi shows them again.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_1:
                setSelect(1);
                break;
            case R.id.view_2:
                setSelect(2);
                break;
            case R.id.view_3:
                setSelect(3);
                break;
            case R.id.view_4:
                setSelect(4);
                break;
            case R.id.view_5:
                setSelect(5);
                break;
            case R.id.view_6:
                setSelect(6);
                break;
            case R.id.view_7:
                setSelect(7);
                break;
            case R.id.view_8:
                setSelect(8);
                break;
            case R.id.view_9:
                setSelect(9);
                break;
            case R.id.view_10:
                setSelect(10);
                break;
            case R.id.view_11:
                setSelect(11);
                break;
            case R.id.view_12:
                setSelect(12);
                break;

            case R.id.view_13:
                setSelect(13);
                break;

            case R.id.view_14:
                setSelect(14);
                break;
            case R.id.view_15:
                setSelect(15);
                break;
            case R.id.upPage:
                setSelect(16);
                break;
            case R.id.downPage:
                setSelect(17);
                break;
            case R.id.button_backward:
                setSelect(18);
                break;
            default:
                break;
        }
    }
    /**
     * Carries out one action chosen by its code: 0 loads page 1, 1 to 15 play a hotspot, 16 and 17
     * page back and forward, and 18 leaves. Code n from 1 to 15 reads duList at index n-1 and
     * throws if the list is shorter. For that reason hotspot n must be clickable only while duList
     * holds at least n entries, which is the only case in which runnableUi shows view_n.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setSelect(int i) {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        switch (i) {
            // Repeats the page 1 setup from initView and then requests the hotspots for page 1.
            // pageOffset and currentPage still hold their starting values, 0 and 1.
            case 0:
                diandu_img.setImageResource(R.drawable.loading2);
                int screenWidth = getScreenWidth(this);
                params = diandu_img.getLayoutParams();
                params.width = screenWidth;
                diandu_img.setLayoutParams(params);
                diandu_img.setMaxWidth(screenWidth);

                String pdfimgName = keshiNo + "_" + "1" + ".jpg";
                web_url=photo_url+"/"+pdfimgName;
                final String imgUrl0 = web_url;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = getURLimage(imgUrl0);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = 1;
                        msg.obj = bitmap;
                        handle.sendMessage(msg);
                    }
                }).start();
                getDate(1);
                break;
            // Hotspot 1 uses duList entry 0. Cases 2 to 15 repeat the same steps with entry n-1.
            case 1:
                String str_media1=duList.get(0).getSound();
                try {
                    // reset returns the shared player to the idle state, which setDataSource
                    // requires, and it stops any clip left playing from an earlier tap.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media1);
                    // Preparation runs in the background, and the listener starts playback once
                    // the clip is ready. Setting the listener after prepareAsync still works
                    // because the prepared callback comes through the main looper, which cannot
                    // run it before this click handler returns.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(0).getYiwen().toString());
                break;
            case 2:
                String str_media2=duList.get(1).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media2);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(1).getYiwen().toString());
                break;
            case 3:
                String str_media3=duList.get(2).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media3);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(2).getYiwen().toString());
                break;
            case 4:
                String str_media4=duList.get(3).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media4);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(3).getYiwen().toString());
                break;
            case 5:
                String str_media5=duList.get(4).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media5);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(4).getYiwen().toString());
                break;
            case 6:
                String str_media6=duList.get(5).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media6);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(5).getYiwen().toString());
                break;
            case 7:
                String str_media7=duList.get(6).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media7);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(6).getYiwen().toString());
                break;
            case 8:
                String str_media8=duList.get(7).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media8);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(7).getYiwen().toString());
                break;
            case 9:
                String str_media9=duList.get(8).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media9);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(8).getYiwen().toString());
                break;
            case 10:
                String str_media10=duList.get(9).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media10);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(9).getYiwen().toString());
                break;
            case 11:
                String str_media11=duList.get(10).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media11);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(10).getYiwen().toString());
                break;
            case 12:
                String str_media12=duList.get(11).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media12);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(11).getYiwen().toString());
                break;
            case 13:
                String str_media13=duList.get(12).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media13);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(12).getYiwen().toString());
                break;
            case 14:
                String str_media14=duList.get(13).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media14);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(13).getYiwen().toString());
                break;
            // Hotspot 15 is the last one. duList entries from index 15 onward never get a hotspot
            // to play them.
            case 15:
                String str_media15=duList.get(14).getSound();
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(str_media15);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mediaPlayer.start();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fanyi.setText(duList.get(14).getYiwen().toString());
                break;
            // Goes back one page. All hotspots are hidden first, so that regions of the page being
            // left cannot be tapped while the new page's data loads; runnableUi shows the right
            // ones again.
            case 16:
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                view_3.setVisibility(View.GONE);
                view_4.setVisibility(View.GONE);
                view_5.setVisibility(View.GONE);
                view_6.setVisibility(View.GONE);
                view_7.setVisibility(View.GONE);
                view_8.setVisibility(View.GONE);
                view_9.setVisibility(View.GONE);
                view_10.setVisibility(View.GONE);
                view_11.setVisibility(View.GONE);
                view_12.setVisibility(View.GONE);
                view_13.setVisibility(View.GONE);
                view_14.setVisibility(View.GONE);
                view_15.setVisibility(View.GONE);
                // pageOffset 0 is the first page, so nothing loads and only a toast is shown.
                if (pageOffset > 0) {
                    pageOffset--;
                    // The placeholder covers the old page at once, because the new bitmap may take
                    // a while to arrive.
                    diandu_img.setImageResource(R.drawable.loading2);
                    int screenWidth1 = getScreenWidth(this);
                    params = diandu_img.getLayoutParams();
                    params.width = screenWidth1;
                    diandu_img.setLayoutParams(params);
                    diandu_img.setMaxWidth(screenWidth1);
                    // The name uses the new one-based page. For example, moving back from
                    // pageOffset 3 to 2 fetches keshiNo_3.jpg.
                    String pdfimgName1 = keshiNo + "_" + String.valueOf(pageOffset + 1) + ".jpg";
                    web_url = photo_url + "/" + pdfimgName1;
                    final String imgUrl1 = web_url;
                    // imgPage1 is captured now, so the worker tags its message with the page it
                    // actually downloaded. handle can then drop the image if the user pages again
                    // before the download finishes.
                    final int imgPage1 = pageOffset + 1;

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap1 = getURLimage(imgUrl1);
                            Message msg1 = new Message();
                            msg1.what = 0;
                            msg1.arg1 = imgPage1;
                            msg1.obj = bitmap1;
                            handle.sendMessage(msg1);
                        }
                    }).start();
                    // currentPage is decremented before getDate, which keeps it equal to
                    // pageOffset+1 and lets the response check in getDate pass for this page.
                    currentPage--;
                    getDate(currentPage);
                } else {
                    Toast.makeText(this, "亲！已经是第一页了", Toast.LENGTH_SHORT).show();
                }
                break;
            // Goes forward one page, mirroring case 16: the hotspots are hidden, the image is
            // replaced and new data is requested.
            case 17:
                view_1.setVisibility(View.GONE);
                view_2.setVisibility(View.GONE);
                view_3.setVisibility(View.GONE);
                view_4.setVisibility(View.GONE);
                view_5.setVisibility(View.GONE);
                view_6.setVisibility(View.GONE);
                view_7.setVisibility(View.GONE);
                view_8.setVisibility(View.GONE);
                view_9.setVisibility(View.GONE);
                view_10.setVisibility(View.GONE);
                view_11.setVisibility(View.GONE);
                view_12.setVisibility(View.GONE);
                view_13.setVisibility(View.GONE);
                view_14.setVisibility(View.GONE);
                view_15.setVisibility(View.GONE);
                // Allows a move while pageOffset+1 < int_pgNum. With int_pgNum 5, pageOffset 3 may
                // advance to 4 (page 5), but at 4 the test 4 <= 3 fails and the end-of-unit toast
                // is shown. With int_pgNum 0 or 1, forward paging never happens.
                if (pageOffset <= int_pgNum - 2) {
                    pageOffset++;
                    diandu_img.setImageResource(R.drawable.loading2);
                    int screenWidth2 = getScreenWidth(this);
                    params = diandu_img.getLayoutParams();
                    params.width = screenWidth2;
                    diandu_img.setLayoutParams(params);
                    diandu_img.setMaxWidth(screenWidth2);
                    // Names the image of the next page. For example, moving from pageOffset 0 to 1
                    // fetches keshiNo_2.jpg.
                    String pdfimgName2 = keshiNo + "_" + String.valueOf(pageOffset+1) + ".jpg";
                    web_url=photo_url+"/"+pdfimgName2;
                    final String imgUrl2 = web_url;
                    // Page number captured for the worker's message, so that handle can match it
                    // against pageOffset.
                    final int imgPage2 = pageOffset + 1;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = getURLimage(imgUrl2);
                            Message msg = new Message();
                            msg.what = 0;
                            msg.arg1 = imgPage2;
                            msg.obj = bitmap;
                            handle.sendMessage(msg);
                        }
                    }).start();
                    // Incremented before the request, so currentPage equals reqPage inside getDate
                    // and the response is applied.
                    currentPage++;
                    getDate(currentPage);
                }  else {
                    Toast.makeText(this, "你真棒！本单元已结束！", Toast.LENGTH_SHORT).show();
                }
                break;
            // Pauses a clip that is still playing before the activity finishes. onDestroy then
            // stops and releases the player.
            case 18:
                if (mediaPlayer!=null&&mediaPlayer.isPlaying())
                    mediaPlayer.pause(); // 暂停播放
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Blocking HTTP download of an image, decoded with BitmapFactory. It returns null when the URL
     * is malformed, the connection fails or times out, or the bytes do not decode as an image.
     * Callers run it on worker threads, since Android rejects network access on the main thread,
     * and the catch below would turn that rejection into null.
     */
    public Bitmap getURLimage(String url){
        Bitmap bm = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try{
            URL aURL= new URL(url);
            conn = (HttpURLConnection) aURL.openConnection();
            // A connection attempt gives up after 6 seconds. The failure lands in the catch below
            // and the method returns null.
            conn.setConnectTimeout(6000); //超时设置
            conn.setDoInput(true);
            conn.setUseCaches(false);             //设置不使用缓存
            conn.connect();
            is= conn.getInputStream();
            bm = BitmapFactory.decodeStream(is);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // The stream and the connection are released on both the success and the failure
            // paths. Either may still be null if the failure happened before it was created.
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
        return bm;
    }

    /**
     * 获得屏幕的宽度
     */
    public int getScreenWidth(Context context) {
        // Returns the width of the default display in physical pixels, for example 1080 on a 1080
        // x 1920 screen. It is used to size diandu_img; the scale factors use dp instead.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    /*
    *获取点读内容
    */
    public void getDate(int pageNo){
        // Posts the form field pageId, built as keshiNo_pageNo (for example K_3 for keshiNo K and
        // page 3), to book/dianduSel under the base URL from HttpUtil. The answer is handed to
        // runnableUi on the main thread.
        String  url = HttpUtil.getHttp()+"book/dianduSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("pageId",keshiNo+"_"+String.valueOf(pageNo));
        // reqPage records which page this request was for. The response is applied only if
        // currentPage still matches, so a slow answer for a page the user has left cannot
        // overwrite the current page's hotspots.
        final int reqPage = pageNo;
        Request request = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();
        Call call = client.newCall(request);
        // enqueue returns at once, and the callbacks below run on an OkHttp thread rather than the
        // main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the message is printed. Hotspots hidden by paging stay hidden,
                // and duList keeps the previous page's entries.
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onResponse runs on an OkHttp background thread. The body is read here, then
                // stored in responseStr and parsed by runnableUi on the main thread.
                // body().string() reads the whole body and can be called only once per response.
                final String body = response.body().string();
                new Thread(){
                    public void run(){
                        // handler was created in initView on the main thread, so runnableUi runs
                        // there and may touch views. A response for a page other than the current
                        // one is dropped.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (reqPage == currentPage) {
                                    responseStr = body;
                                    runnableUi.run();
                                }
                            }
                        });
                    }

                }.start();
            }
        });
    }

    /**
     * Parses responseStr on the main thread. When code is "0", it replaces duList with the data
     * entries and places one hotspot for each entry, up to fifteen. Any other code, or text that
     * is not a JSON object with a code, leaves duList and the hotspot views as they were.
     */
    Runnable runnableUi=new Runnable(){
        @Override
        public void run() {
            try {
                JSONObject json = new JSONObject(responseStr);
                String code = json.getString("code");
                if (code.equals("0")) {
                    // Each entry must hold the fields pageId, siteLeft, siteTop, height, width,
                    // yiwen and sound. A missing field throws JSONException and ends processing,
                    // which leaves duList with only the entries read so far and shows no hotspot
                    // in this pass.
                    JSONArray jsonarray = json.getJSONArray("data");
                    String[] pageId = new String[jsonarray.length()];
                    String[] siteLeft = new String[jsonarray.length()];
                    String[] siteTop = new String[jsonarray.length()];
                    String[] height = new String[jsonarray.length()];
                    String[] width = new String[jsonarray.length()];
                    String[] yiwen = new String[jsonarray.length()];
                    String[] sound = new String[jsonarray.length()];
                    int_viewNum=jsonarray.length();
                    // The list is cleared only after a successful code check, so a rejected
                    // response keeps the old list.
                    duList.clear();
                    for(int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jo = jsonarray.getJSONObject(i);
                        // duList keeps the raw server strings. Only the parallel arrays below are
                        // converted into pixel values for layout.
                        Diandu_info dInfo = new Diandu_info();
                        dInfo.setPageId(jo.getString("pageId"));
                        dInfo.setSiteLeft(jo.getString("siteLeft"));
                        dInfo.setSiteTop(jo.getString("siteTop"));
                        dInfo.setHeight(jo.getString("height"));
                        dInfo.setWidth(jo.getString("width"));
                        dInfo.setYiwen(jo.getString("yiwen"));
                        dInfo.setSound(jo.getString("sound"));
                        duList.add(dInfo);
                        pageId[i]=jo.getString("pageId");
                        siteLeft[i]=jo.getString("siteLeft");
                        siteTop[i]=jo.getString("siteTop");
                        height[i]=jo.getString("height");
                        width[i]=jo.getString("width");
                        yiwen[i]=jo.getString("yiwen");
                        sound[i]=jo.getString("sound");

                        // Coordinates are read in dp for a 360 x 720 dp screen, scaled by
                        // heightScale, then converted to pixels. Example: siteTop "100" with
                        // heightScale 1.0153 and density 2.625 gives 101.53 dp, then 101.53 *
                        // 2.625 + 0.5 = 267.02, which is 267 px. This branch requires whole-number
                        // strings because Integer.parseInt rejects a decimal point.
                        if (heightScale!=1) {
                            double temp_l2= Integer.parseInt(siteTop[i])*heightScale;
                            siteTop[i]=String.valueOf(dip2dx((float) temp_l2));
                            double temp_l2_1= Integer.parseInt(height[i])*heightScale;
                            height[i]=String.valueOf(dip2dx((float) temp_l2_1));
                            Log.e("siteTop["+i+"]=", siteTop[i]);
                        }  else {
                            siteTop[i]=String.valueOf(dip2dx(Float.valueOf(jo.getString("siteTop"))));
                            height[i]=String.valueOf(dip2dx(Float.valueOf(jo.getString("height"))));
                        }

                        // The same rule applies on the horizontal axis. For example, siteLeft "50"
                        // with widthScale 1.1417 and density 2.625 gives 57.085 dp and then 150
                        // px.
                        if (widthScale!=1) {
                            double temp_l1= Integer.parseInt(siteLeft[i])*widthScale;
                            siteLeft[i]=String.valueOf(dip2dx((float) temp_l1));
                            double temp_w1= Integer.parseInt(width[i])*widthScale;
                            width[i]=String.valueOf(dip2dx((float) temp_w1));
                            Log.e("siteLeft["+i+"]=", siteLeft[i]);
                        }  else {
                            siteLeft[i]=String.valueOf(dip2dx(Float.valueOf(jo.getString("siteLeft"))));
                            width[i]=String.valueOf(dip2dx(Float.valueOf(jo.getString("width"))));
                        }
                    }

                    String sdcardUri = Environment.getExternalStorageDirectory().getPath()+ "/xuebaoEdu/"+keshiNo;
                    // View n is shown and placed only when the page has at least n entries. Views
                    // past the count keep their current visibility, which after paging is GONE.
                    // Widths, heights and left and top margins are the pixel values computed
                    // above.
                    if(int_viewNum >= 1) {
                        view_1.setVisibility(View.VISIBLE);
                        // Integer.valueOf can read these strings because each one was produced by
                        // String.valueOf of an int returned by dip2dx.
                        RelativeLayout.LayoutParams view_params_1 = new RelativeLayout.LayoutParams(Integer.valueOf(width[0]),Integer.valueOf(height[0]));
                        view_params_1.setMargins(Integer.valueOf(siteLeft[0]),Integer.valueOf(siteTop[0]),0,0);
                        view_1.setLayoutParams(view_params_1);
                    }
                    if(jsonarray.length() >= 2) {
                        view_2.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_2 = new RelativeLayout.LayoutParams(Integer.valueOf(width[1]),Integer.valueOf(height[1]));
                        view_params_2.setMargins(Integer.valueOf(siteLeft[1]),Integer.valueOf(siteTop[1]),0,0);
                        view_2.setLayoutParams(view_params_2);
                    }
                    if(jsonarray.length() >= 3) {
                        view_3.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_3 = new RelativeLayout.LayoutParams(Integer.valueOf(width[2]),Integer.valueOf(height[2]));
                        view_params_3.setMargins(Integer.valueOf(siteLeft[2]),Integer.valueOf(siteTop[2]),0,0);
                        view_3.setLayoutParams(view_params_3);
                    }
                    if(jsonarray.length() >= 4) {
                        view_4.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_4 = new RelativeLayout.LayoutParams(Integer.valueOf(width[3]),Integer.valueOf(height[3]));
                        view_params_4.setMargins(Integer.valueOf(siteLeft[3]),Integer.valueOf(siteTop[3]),0,0);
                        view_4.setLayoutParams(view_params_4);
                    }
                    if(jsonarray.length() >= 5) {
                        view_5.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_5 = new RelativeLayout.LayoutParams(Integer.valueOf(width[4]),Integer.valueOf(height[4]));
                        view_params_5.setMargins(Integer.valueOf(siteLeft[4]),Integer.valueOf(siteTop[4]),0,0);
                        view_5.setLayoutParams(view_params_5);
                    }
                    if(jsonarray.length() >= 6) {
                        view_6.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_6 = new RelativeLayout.LayoutParams(Integer.valueOf(width[5]),Integer.valueOf(height[5]));
                        view_params_6.setMargins(Integer.valueOf(siteLeft[5]),Integer.valueOf(siteTop[5]),0,0);
                        view_6.setLayoutParams(view_params_6);
                    }
                    if(jsonarray.length() >= 7) {
                        view_7.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_7 = new RelativeLayout.LayoutParams(Integer.valueOf(width[6]),Integer.valueOf(height[6]));
                        view_params_7.setMargins(Integer.valueOf(siteLeft[6]),Integer.valueOf(siteTop[6]),0,0);
                        view_7.setLayoutParams(view_params_7);
                    }
                    if(jsonarray.length() >= 8) {
                        view_8.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_8 = new RelativeLayout.LayoutParams(Integer.valueOf(width[7]),Integer.valueOf(height[7]));
                        view_params_8.setMargins(Integer.valueOf(siteLeft[7]),Integer.valueOf(siteTop[7]),0,0);
                        view_8.setLayoutParams(view_params_8);
                    }
                    if(jsonarray.length() >= 9) {
                        view_9.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_9 = new RelativeLayout.LayoutParams(Integer.valueOf(width[8]),Integer.valueOf(height[8]));
                        view_params_9.setMargins(Integer.valueOf(siteLeft[8]),Integer.valueOf(siteTop[8]),0,0);
                        view_9.setLayoutParams(view_params_9);
                    }
                    if(jsonarray.length() >= 10) {
                        view_10.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_10 = new RelativeLayout.LayoutParams(Integer.valueOf(width[9]),Integer.valueOf(height[9]));
                        view_params_10.setMargins(Integer.valueOf(siteLeft[9]),Integer.valueOf(siteTop[9]),0,0);
                        view_10.setLayoutParams(view_params_10);
                    }
                    if(jsonarray.length() >= 11) {
                        view_11.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_11 = new RelativeLayout.LayoutParams(Integer.valueOf(width[10]),Integer.valueOf(height[10]));
                        view_params_11.setMargins(Integer.valueOf(siteLeft[10]),Integer.valueOf(siteTop[10]),0,0);
                        view_11.setLayoutParams(view_params_11);
                    }
                    if(jsonarray.length() >= 12) {
                        view_12.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_12 = new RelativeLayout.LayoutParams(Integer.valueOf(width[11]),Integer.valueOf(height[11]));
                        view_params_12.setMargins(Integer.valueOf(siteLeft[11]),Integer.valueOf(siteTop[11]),0,0);
                        view_12.setLayoutParams(view_params_12);
                    }
                    if(jsonarray.length() >= 13) {
                        view_13.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_13 = new RelativeLayout.LayoutParams(Integer.valueOf(width[12]),Integer.valueOf(height[12]));
                        view_params_13.setMargins(Integer.valueOf(siteLeft[12]),Integer.valueOf(siteTop[12]),0,0);
                        view_13.setLayoutParams(view_params_13);
                    }
                    if(jsonarray.length() >= 14) {
                        view_14.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_14 = new RelativeLayout.LayoutParams(Integer.valueOf(width[13]),Integer.valueOf(height[13]));
                        view_params_14.setMargins(Integer.valueOf(siteLeft[13]),Integer.valueOf(siteTop[13]),0,0);
                        view_14.setLayoutParams(view_params_14);
                    }
                    // Fifteen is the limit. Entries from the sixteenth onward stay in duList
                    // without a hotspot.
                    if(jsonarray.length() >= 15) {
                        view_15.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams view_params_15 = new RelativeLayout.LayoutParams(Integer.valueOf(width[14]),Integer.valueOf(height[14]));
                        view_params_15.setMargins(Integer.valueOf(siteLeft[14]),Integer.valueOf(siteTop[14]),0,0);
                        view_15.setLayoutParams(view_params_15);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /*
    *学习记录
    */
    public void useHistory(){
        // Posts a usage record for this lesson to account/UseHistorySel: phone, keshiNo, bookID
        // and keshiType, with scoreNum "0" and selType "1". The request runs asynchronously, and
        // nothing else in this activity depends on its outcome. initView calls it only when a
        // phone number is stored.
        String  url = HttpUtil.getHttp()+"account/UseHistorySel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("phone",str_phone);
        formBody.add("keshiNo",keshiNo);
        formBody.add("bookID",bookID);
        formBody.add("scoreNum","0");
        formBody.add("selType","1");
        formBody.add("keshiType",keshiType);
        Request request = new Request.Builder()
                .url(url)
                .post(formBody.build())
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String s1 =response.body().string();
            }
        });
    }

    /**
     * Converts pixels to dp, adding 0.5 before the int cast to round positive values: 300 px at
     * density 2.0 gives 150 + 0.5 = 150.5, which becomes 150. The method is static, so it takes a
     * context to reach the display metrics.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Converts dp to pixels with the activity's density, adding 0.5 before the int cast to round
     * positive values: 100 dp at density 2.625 gives 262.5 + 0.5 = 263. runnableUi uses it for
     * every hotspot size and margin.
     */
    public int dip2dx(float dip) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Reads the default display's pixel size and density, stores the dp size in screenWidth and
     * screenHeight, and derives widthScale and heightScale for runnableUi. For 1080 x 1920 px at
     * density 3.0, the dp size is 360 x 640, so widthScale is exactly 1 and heightScale is 0.8889,
     * and runnableUi then scales only the vertical values.
     */
    public void getAndroiodScreenProperty() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();

        display.getMetrics(dm);
        sc_width = dm.widthPixels;        // 屏幕宽度（像素）
        sc_height = dm.heightPixels;    // 屏幕高度（像素）
        float density = dm.density;        // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi;    // 屏幕密度dpi（120 / 160 / 240）
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        screenWidth = (int) (sc_width / density);  // 屏幕宽度(dp)
        screenHeight = (int) (sc_height/ density);// 屏幕高度(dp)
        widthScale=360/screenWidth;
        heightScale=720/screenHeight;

        // Each scale is rounded to four decimals and is the screen dp size divided by the
        // reference size. Example: 411 x 731 dp gives widthScale 411/360 = 1.1417 and
        // heightScale 731/720 = 1.0153. A 320 dp wide screen gives 320/360 = 0.8889.
        DecimalFormat df = new DecimalFormat("0.0000");
        heightScale=Float.parseFloat(df.format(720f/screenHeight));
        // Widths are divided by 360, so narrower screens get a factor below 1.
        if(screenWidth>360) {
            widthScale = Float.parseFloat(df.format(screenWidth/360f));
        }  else {
            widthScale = Float.parseFloat(df.format(screenWidth/360f));
        }
        if(screenHeight>720) {
            heightScale = Float.parseFloat(df.format(screenHeight/720f));
        }  else {
            heightScale = Float.parseFloat(df.format(screenHeight/720f));
        }

        Log.e("screenWidth=", String.valueOf(screenWidth));
        Log.e("screenHeight=", String.valueOf(screenHeight));
        Log.e("widthScale=", String.valueOf(widthScale));
        Log.e("heightScale=", String.valueOf(heightScale));
    }

    /**
     * 获取屏幕的物理尺寸（单位：英寸）
     */
    public static float getPingMuSize(Context mContext) {
        // 获取屏幕密度dpi
        int screenDensity1 = mContext.getResources().getDisplayMetrics().densityDpi;

        float screenDensity2 = mContext.getResources().getDisplayMetrics().scaledDensity;    // 字体缩放密度
        float screenDensity3 = mContext.getResources().getDisplayMetrics().density;    // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        float screenDensityx = mContext.getResources().getDisplayMetrics().xdpi;       //水平方向的像素密度
        float screenDensityy = mContext.getResources().getDisplayMetrics().ydpi;       //垂直方向的像素密度

        // Computes the diagonal in inches from the pixel counts and the per-axis dpi. For example,
        // 1080 px over 420 xdpi is 2.571 in and 1920 px over 420 ydpi is 4.571 in, and the square
        // root of 6.612 + 20.898 gives about 5.25 in.
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;       // 屏幕宽度（像素）
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;    // 屏幕高度（像素）

        // 计算物理宽度（英寸）
        float width_size = screenWidth/screenDensityx;

        // 计算物理高度（英寸）
        float height_size = screenHeight/screenDensityy;

        // 算出大小（英寸）
        float screenSize_inch = (float) Math.sqrt(width_size * width_size + height_size * height_size);

        return screenSize_inch;
    }

    /**
     * Stops and releases the shared player so that its native resources are freed when the
     * activity goes away. After release, the player object cannot be used again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer!=null) {
            mediaPlayer.stop();//停止播放
            mediaPlayer.release();//释放资源
        }
    }

}
