/*
 * Runs a tile menu screen: most tiles, once a network check passes, POST a form to the backend
 * with OkHttp and open a list screen that receives the raw JSON reply as an Intent extra. At start
 * it also sends three background queries: the app version, the account balance and the daily
 * recommendation. Each OkHttp callback stores the reply body in a field and posts a Runnable to a
 * main-thread Handler, which parses the JSON and fills fields or views. When the server's version
 * number exceeds the installed versionCode, a non-cancelable dialog offers the update and
 * downloads the APK with DownloadManager. Progress is tracked by a ContentObserver and a
 * completion broadcast, and the installer opens only if the APK's package name and signatures
 * match this app's. onDestroy unregisters whatever observer and receiver are still held.
 */
package cn.telrilix.nyd.education;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.GlideImageLoader;
import cn.telrilix.nyd.entity.Gold_coin_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters here: onAttach reads the phone from the host, onCreateView inflates the
 * layout, and onActivityCreated looks up views and wires listeners once the fragment's views are
 * part of the activity's hierarchy.
 */
public class MainFragment0306 extends Fragment {
    /**
     * Holds the inflated fragment layout; later view lookups go through
     * getActivity().findViewById, which also reaches these views because the layout is attached to
     * the activity by then.
     */
    View view;
    /**
     * Tile views; each gets its click listener in onActivityCreated and stays null until then.
     */
    private RelativeLayout yuwen,shuxue,english,taocan,peiyin,huiben,yuedu,jinji,mianfei,story;
    private RelativeLayout zuowen,yuerjin,zidian,cidian,jinfanyici,tanshi,songci,chengyu;

    /**
     * Created on the main thread in onActivityCreated, so it is bound to the main looper;
     * background callbacks post their parsing Runnables through it to touch views safely.
     */
    private Handler handler=null;
    /**
     * phone comes from the host activity in onAttach; path is shared by all click handlers and is
     * simply overwritten with each tile's endpoint before the request is built.
     */
    private String phone,path;
    private long exitTime = 0;
    private ImageView baoma,yaoqing;

    private Banner banner;
    private RelativeLayout shige_rel,sanwen_rel,wenyanwen_rel,kongmen_rel,sanzijin_rel;
    private RelativeLayout tangshi_rel,kwenglish_rel,yinbi_rel,ruanbi_rel;
    private RelativeLayout gx_more_rel,ls_more_rel;
    private TextView shigelandu,wenyanwen,sanwenandu;
    private LinearLayout diandu_lin,kwenglish_lin;
    private TextView kwenglish_text;
    private SimpleAdapter simpleAdapter;

    /**
     * Raw body of the version query; runnableUi parses it, and updateBanbenNo also overwrites it
     * with its own reply.
     */
    private String banbenStr;
    /**
     * Installed versionCode; it stays 0 if the package lookup fails, so any positive server
     * version then triggers the update dialog.
     */
    private int versioncode;
    /**
     * upType "0" selects the update dialog without a decline button; any other value also shows
     * ng_btn to dismiss it.
     */
    private String versionName,upType,detail,banbenNo;
    /**
     * Server version parsed to int for comparison with versioncode.
     */
    private int banbenSqlNo;
    /**
     * Update dialog, kept in a field so the decline button and the download observer can dismiss
     * it.
     */
    private Dialog upd_Dialog;
    private RelativeLayout ng_rel;
    private Button ok_btn,ng_btn;
    private TextView upd_neirong;
    private LinearLayout que_line;

    /**
     * Raw body of the account query, parsed by runnableUi_xjq.
     */
    private String xianjinquan;
    /**
     * Raw body of the recommendation query; the three fields below are filled from it by
     * runnableUi_tuijian and stay null until that reply has been parsed.
     */
    private String str_tuijian;
    private String str_bookID;
    private String str_tj_id;
    private String str_tj_url;
    private LinearLayout tuijian_lin;
    private TextView tj_type,tj_name;

    private String hongbao;
    /**
     * buy_money from the account reply; several tiles pass it as the "xianjinquan" extra, and it
     * is null if they are tapped before the reply arrives or when the code is not "0".
     */
    private String strMoneyNum;

    private RelativeLayout qianziwen_rel,dizigui_rel,songci_rel;

    private ProgressBar mProgressBar;//进度条控件
    private long mId;//文件下载的ID
    /**
     * Set when the user starts the download; onChange fetches its own instance rather than using
     * this one.
     */
    private DownloadManager mDownloadManager;
    /**
     * Non-null only while the progress observer is registered; onChange and onDestroy clear it
     * after unregistering.
     */
    private MyContentObserver mContentObserver;
    /**
     * Latest receiver registered by listener, kept so onDestroy can unregister it.
     */
    private BroadcastReceiver mReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; adding it here as well would attach it twice.
        view=inflater.inflate(R.layout.fragment_main, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host to MainActivity, so hosting this fragment in any other activity throws
        // ClassCastException here.
        phone=((MainActivity)activity).getPhone();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All lookups search the activity's whole view tree; an id missing from the layout leaves
        // the field null and the later setOnClickListener throws.
        yuwen=(RelativeLayout)getActivity().findViewById(R.id.yuwen);
        shuxue=(RelativeLayout)getActivity().findViewById(R.id.shuxue);
        english=(RelativeLayout)getActivity().findViewById(R.id.english);
        taocan=(RelativeLayout)getActivity().findViewById(R.id.taocan);
        peiyin=(RelativeLayout)getActivity().findViewById(R.id.peiyin);
        huiben=(RelativeLayout)getActivity().findViewById(R.id.huiben);
        yuedu=(RelativeLayout)getActivity().findViewById(R.id.yuedu);
        jinji=(RelativeLayout)getActivity().findViewById(R.id.jinji);
        mianfei=(RelativeLayout)getActivity().findViewById(R.id.mianfei);
        story=(RelativeLayout)getActivity().findViewById(R.id.story);

        zuowen=(RelativeLayout)getActivity().findViewById(R.id.zuowen);
        yuerjin=(RelativeLayout)getActivity().findViewById(R.id.yuerjin);
        zidian=(RelativeLayout)getActivity().findViewById(R.id.zidian);
        cidian=(RelativeLayout)getActivity().findViewById(R.id.cidian);
        jinfanyici=(RelativeLayout)getActivity().findViewById(R.id.jinfanyici);
        tanshi=(RelativeLayout)getActivity().findViewById(R.id.tanshi);
        songci=(RelativeLayout)getActivity().findViewById(R.id.songci);
        chengyu=(RelativeLayout)getActivity().findViewById(R.id.chengyu);

        tuijian_lin=(LinearLayout)getActivity().findViewById(R.id.tuijian_lin);
        baoma=(ImageView)getActivity().findViewById(R.id.baoma);


        shige_rel=(RelativeLayout)getActivity().findViewById(R.id.shige_rel);
        sanwen_rel=(RelativeLayout)getActivity().findViewById(R.id.sanwen_rel);
        wenyanwen_rel=(RelativeLayout)getActivity().findViewById(R.id.wenyanwen_rel);
        kongmen_rel=(RelativeLayout)getActivity().findViewById(R.id.kongmen_rel);
        sanzijin_rel=(RelativeLayout)getActivity().findViewById(R.id.sanzijin_rel);
        tangshi_rel=(RelativeLayout)getActivity().findViewById(R.id.tangshi_rel);
        kwenglish_rel=(RelativeLayout)getActivity().findViewById(R.id.kwenglish_rel);
        yinbi_rel=(RelativeLayout)getActivity().findViewById(R.id.yinbi_rel);
        ruanbi_rel=(RelativeLayout)getActivity().findViewById(R.id.ruanbi_rel);
        gx_more_rel=(RelativeLayout)getActivity().findViewById(R.id.gx_more_rel);

        tj_type=(TextView)getActivity().findViewById(R.id.tj_type);
        tj_name=(TextView)getActivity().findViewById(R.id.tj_name);

        shigelandu=(TextView)getActivity().findViewById(R.id.shigelandu);
        wenyanwen=(TextView)getActivity().findViewById(R.id.wenyanwen);

        banner=(Banner)getActivity().findViewById(R.id.banner);

        // Must be created before checkBanbenNo, getXianjinquan and getJinrituijian below, because
        // their callbacks post to it; a null handler there would throw on the OkHttp thread.
        handler=new Handler();

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        List imageList=new ArrayList();
        // Five images in this order; OnBannerClick maps positions 0 to 4 to detail images in the
        // same order.
        imageList.add("http://www.edu-app.example/photo/cover/banner/banner_1.png");
        imageList.add("http://www.edu-app.example/photo/cover/banner/banner_2.png");
        imageList.add("http://www.edu-app.example/photo/cover/banner/banner_3.png");
        imageList.add("http://www.edu-app.example/photo/cover/banner/banner_4.png");
        imageList.add("http://www.edu-app.example/photo/cover/banner/banner_5.png");
        // Pictures change every 5000 ms once start() runs.
        banner.setImages(imageList);
        //设置轮播间隔
        banner.setDelayTime(5000);
        //开始
        banner.start();

        //获取当前版本号
        try {
            //获取packagemanager的实例
            PackageManager packageManager=getActivity().getPackageManager();
            //getPackagename()是你当前类的包名
            PackageInfo packInfo= null;
            // Flags 0 is enough because only versionCode and versionName are read.
            packInfo = packageManager.getPackageInfo(getActivity().getPackageName(),0);
            versioncode=packInfo.versionCode;
            versionName=packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runs after versioncode is filled, since runnableUi compares the server number against it
        // when the reply arrives.
        checkBanbenNo();
        SharedPreferences sp=getActivity().getSharedPreferences("info",Context.MODE_PRIVATE);
        // An empty default means the gift dialog shows only when the stored value is exactly "1".
        hongbao(sp.getString("hongbao",""));

        // Both requests are asynchronous; tiles that read strMoneyNum or the recommendation fields
        // before the replies arrive pass null.
        getXianjinquan();
        getJinrituijian();

        // Pattern for most tiles: check connectivity, POST a form to an endpoint, and on reply
        // start a screen with the raw JSON in "data" so that screen needs no first request of its
        // own.
        yuwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a toast is shown and no request is made.
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/bookSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    // The same class_type value is sent in the request and passed as an extra, so
                    // the next screen knows which list it received.
                    builder.add("class_type","1");
                    builder.add("taocanType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    // enqueue runs the call on OkHttp's worker thread, so the click returns at
                    // once; a new client is built for every tap.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body can be read only once; any HTTP status, including an error
                            // page, is passed on as "data".
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),BookSelActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("class_type","1");
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same flow as yuwen with class_type "2".
        shuxue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/bookSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("class_type","2");
                    builder.add("taocanType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),BookSelActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("class_type","2");
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same flow as yuwen with class_type "3".
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/bookSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("class_type","3");
                    builder.add("taocanType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),BookSelActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("class_type","3");
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sends class_type "5" but opens the same screen as yuedu, adding a title extra.
        peiyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/bookSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("class_type","5");
                    builder.add("taocanType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),YueduSelActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("class_type","5");
                            intent.putExtra("title","趣味配音");
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Uses a different endpoint and sends the phone with study_version "27" instead of a
        // class_type.
        huiben.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/HbSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("phone",phone);
                    builder.add("study_version","27");
                    builder.add("taocanType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),HuibenListActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sends no class_type: study_version "1", taocanType "1" and zf_type "1"; the balance goes
        // along as "xianjinquan".
        taocan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/bookSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("study_version","1");
                    builder.add("taocanType","1");
                    builder.add("zf_type","1");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),TaocanListActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("data",backinfo);
                            intent.putExtra("xianjinquan",strMoneyNum);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same endpoint as yuwen with class_type "4", opening the screen that peiyin uses but
        // without a title.
        yuedu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/bookSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("class_type","4");
                    builder.add("taocanType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),YueduSelActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("class_type","4");
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Posts an empty form, and the next screen gets only "data".
        jinji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/BookJinbaoSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),XuebaojingjiActivity.class);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Filters only by taocanType; zf_type "3" goes to the next screen as an extra and is not
        // part of the request.
        mianfei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/bookSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("taocanType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),MianfeiSelActivity.class);
                            intent.putExtra("zf_type","3");
                            intent.putExtra("phone",phone);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Filters by study_version "11" rather than class_type.
        story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/bookSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("study_version","11");
                    builder.add("taocanType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),StorySelActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sends goodYN "2" to its own endpoint.
        zuowen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/ZuowenSelByIf";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("goodYN","2");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),ZuowenSelActivity.class);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Starts the lesson screen directly with the fields filled by runnableUi_tuijian; it makes
        // no request, so before that reply the ids are null.
        tuijian_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    Intent intent =new Intent(getActivity(),KeshiLanduActivity.class);
                    intent.putExtra("bookID",str_bookID);
                    intent.putExtra("keshiType","5");
                    intent.putExtra("study_flg","1");
                    intent.putExtra("keshiNo",str_tj_id);
                    intent.putExtra("shipUrl",str_tj_url);
                    startActivity(intent);
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // yuerjin and baoma below post the same empty form to the same endpoint and open the same
        // screen.
        yuerjin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"mode/yuerjinSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),XiuxinSelActivity.class);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        baoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"mode/yuerjinSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),XiuxinSelActivity.class);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // zidian, cidian and jinfanyici open their screens without a network check or request.
        zidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), ZidianselActivity.class);
                startActivity(intent);
            }
        });

        cidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), CiyuselActivity.class);
                startActivity(intent);
            }
        });

        jinfanyici.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), JinFanActivity.class);
                startActivity(intent);
            }
        });

        // tanshi and songci share an endpoint and screen, differing only in tj_type "1" or "2",
        // which is sent both in the request and as an extra.
        tanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/TanshiSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("tj_type","1");
                    builder.add("phone",phone);
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),TanshiActivity.class);
                            intent.putExtra("tj_type","1");
                            intent.putExtra("xianjinquan",strMoneyNum);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        songci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/TanshiSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("tj_type","2");
                    builder.add("phone",phone);
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),TanshiActivity.class);
                            intent.putExtra("tj_type","2");
                            intent.putExtra("xianjinquan",strMoneyNum);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sends setType "0" and passes only the reply on.
        chengyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/ChengyuSelByIf";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("setType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),ChengyuActivity.class);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // shige, sanwen and wenyanwen follow one pattern: phone plus selType "0" to their own
        // endpoint, then phone and balance passed on with the reply.
        shige_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/ShigeSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("phone",phone);
                    builder.add("selType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),ShigeListActivity.class);
                            intent.putExtra("data",backinfo);
                            intent.putExtra("xianjinquan",strMoneyNum);
                            intent.putExtra("phone",phone);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        sanwen_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/SanwenSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("phone",phone);
                    builder.add("selType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),SanwenListActivity.class);
                            intent.putExtra("data",backinfo);
                            intent.putExtra("xianjinquan",strMoneyNum);
                            intent.putExtra("phone",phone);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        wenyanwen_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/WenyanwenSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("phone",phone);
                    builder.add("selType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),WywListActivity.class);
                            intent.putExtra("data",backinfo);
                            intent.putExtra("xianjinquan",strMoneyNum);
                            intent.putExtra("phone",phone);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // kongmen, sanzijin, tangshi, yinbi and ruanbi post the phone and a fixed bookID to the
        // same endpoint and open the same class screen.
        kongmen_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/keshiSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("phone",phone);
                    builder.add("bookID","XNJ_GXJD_KMZD");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),KeshiClassActivity.class);
                            // The remaining extras are constants for this book; only the balance,
                            // phone and reply vary at run time.
                            intent.putExtra("grade","3");
                            intent.putExtra("text_version","0");
                            intent.putExtra("study_version","14");
                            intent.putExtra("class_type","4");
                            intent.putExtra("bookID","XNJ_GXJD_KMZD");
                            intent.putExtra("bookName","孔孟之道");
                            intent.putExtra("cover_url","http://www.edu-app.example/photo/cover/XNJ_GXJD_KMZD.jpg");
                            intent.putExtra("new_money","15.00");
                            intent.putExtra("old_money","30.00");
                            intent.putExtra("xianjinquan",strMoneyNum);
                            intent.putExtra("phone",phone);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        sanzijin_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/keshiSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("phone",phone);
                    builder.add("bookID","XNJ_GXJD_SZJ");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),KeshiClassActivity.class);
                            intent.putExtra("grade","3");
                            intent.putExtra("text_version","0");
                            intent.putExtra("study_version","14");
                            intent.putExtra("class_type","4");
                            intent.putExtra("bookID","XNJ_GXJD_SZJ");
                            intent.putExtra("bookName","国学经典_三字经");
                            intent.putExtra("cover_url","http://www.edu-app.example/photo/cover/XNJ_GXJD_SZJ.jpg");
                            intent.putExtra("new_money","15.00");
                            intent.putExtra("old_money","30.00");
                            intent.putExtra("xianjinquan",strMoneyNum);
                            intent.putExtra("phone",phone);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        tangshi_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/keshiSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("phone",phone);
                    builder.add("bookID","XNJ_KWYD_QWTS");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),KeshiClassActivity.class);
                            intent.putExtra("grade","3");
                            intent.putExtra("text_version","0");
                            intent.putExtra("study_version","14");
                            intent.putExtra("class_type","4");
                            intent.putExtra("bookID","XNJ_KWYD_QWTS");
                            intent.putExtra("bookName","趣味唐诗");
                            intent.putExtra("cover_url","http://www.edu-app.example/photo/cover/XNJ_KWYD_QWTS.jpg");
                            intent.putExtra("new_money","15.00");
                            intent.putExtra("old_money","30.00");
                            intent.putExtra("xianjinquan",strMoneyNum);
                            intent.putExtra("phone",phone);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern as shige with its own endpoint and list screen.
        kwenglish_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/KwEngSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("phone",phone);
                    builder.add("selType","0");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),KwengListActivity.class);
                            intent.putExtra("data",backinfo);
                            intent.putExtra("xianjinquan",strMoneyNum);
                            intent.putExtra("phone",phone);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        yinbi_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/keshiSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("phone",phone);
                    builder.add("bookID","XNJ_SHUFA");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),KeshiClassActivity.class);
                            intent.putExtra("grade","3");
                            intent.putExtra("text_version","0");
                            intent.putExtra("study_version","14");
                            intent.putExtra("class_type","4");
                            intent.putExtra("bookID","XNJ_SHUFA");
                            intent.putExtra("bookName","硬笔书法");
                            intent.putExtra("cover_url","http://www.edu-app.example/photo/cover/XNJ_SHUFA.jpg");
                            intent.putExtra("new_money","15.00");
                            intent.putExtra("old_money","30.00");
                            intent.putExtra("xianjinquan",strMoneyNum);
                            intent.putExtra("phone",phone);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        ruanbi_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/keshiSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("phone",phone);
                    builder.add("bookID","XNJ_SHUFA_MB");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),KeshiClassActivity.class);
                            intent.putExtra("grade","3");
                            intent.putExtra("text_version","0");
                            intent.putExtra("study_version","14");
                            intent.putExtra("class_type","4");
                            intent.putExtra("bookID","XNJ_SHUFA_MB");
                            intent.putExtra("bookName","毛笔书法");
                            intent.putExtra("cover_url","http://www.edu-app.example/photo/cover/XNJ_SHUFA_MB.jpg");
                            intent.putExtra("new_money","15.00");
                            intent.putExtra("old_money","30.00");
                            intent.putExtra("xianjinquan",strMoneyNum);
                            intent.putExtra("phone",phone);
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same request as yuedu plus study_version "14", opening the same screen.
        gx_more_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utill.isNetworkConnected(getActivity())){
                    path=HttpUtil.getHttp()+"book/bookSel";
                    OkHttpClient client=new OkHttpClient();
                    FormBody.Builder builder=new FormBody.Builder();
                    builder.add("class_type","4");
                    builder.add("taocanType","0");
                    builder.add("study_version","14");
                    Request request=new Request.Builder().url(path).post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String backinfo=response.body().string();
                            Intent intent=new Intent(getActivity(),YueduSelActivity.class);
                            intent.putExtra("phone",phone);
                            intent.putExtra("class_type","4");
                            intent.putExtra("data",backinfo);
                            startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent=new Intent(getActivity(),BannerDetailActivity.class);

                // Positions 0 to 3 pick detail images one to four.
                if(position==0){
                    intent.putExtra("banner_url","http://www.edu-app.example/photo/cover/banner/banner_detail_1.png");
                }else if(position==1){
                    intent.putExtra("banner_url","http://www.edu-app.example/photo/cover/banner/banner_detail_2.png");
                }else if(position==2){
                    intent.putExtra("banner_url","http://www.edu-app.example/photo/cover/banner/banner_detail_3.png");
                }else if(position==3){
                    intent.putExtra("banner_url","http://www.edu-app.example/photo/cover/banner/banner_detail_4.png");
                }else{
                    intent.putExtra("banner_url","http://www.edu-app.example/photo/cover/banner/banner_detail_5.png");
                }

                startActivity(intent);
            }
        });

    }

    /**
     * Runs on the main thread after checkBanbenNo's reply is stored in banbenStr, and shows the
     * update dialog if the server version is newer.
     */
    Runnable runnableUi= new  Runnable(){
        @Override
        public void run() {
            try {
                // Malformed JSON or a missing key throws JSONException, which is printed below,
                // and no dialog appears.
                JSONObject jsonObject = new JSONObject(banbenStr);
                String code =jsonObject.getString("code");
                // Any code other than "0" ends the check silently.
                if(code.equals("0")){
                    banbenNo=jsonObject.getString("banbenNo");
                    // A banbenNo that is not an integer throws NumberFormatException, which this
                    // JSONException catch does not handle.
                    banbenSqlNo=Integer.parseInt(banbenNo);

                    upType=jsonObject.getString("upType");
                    detail=jsonObject.getString("detail");
                    // Example: installed versionCode 12 and banbenNo "13" give 12 < 13, so the
                    // dialog shows; banbenNo "12" shows nothing.
                    if(versioncode<banbenSqlNo){
                        // Built from getActivity() on the main thread, so the fragment must still
                        // be attached when the reply arrives.
                        upd_Dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);
                        LayoutInflater inflater=getActivity().getLayoutInflater();
                        final View layout=inflater.inflate(R.layout.activity_appupdate, null);
                        upd_Dialog.setContentView(layout);
                        // The back button and outside taps cannot close it; only ng_btn (optional
                        // path) or finished download dismisses it.
                        upd_Dialog.setCancelable(false);
                        upd_Dialog.show();
                        ng_rel=(RelativeLayout)layout.findViewById(R.id.ng_rel);
                        ok_btn=(Button)layout.findViewById(R.id.ok_btn);
                        ng_btn=(Button)layout.findViewById(R.id.ng_btn);
                        upd_neirong=(TextView)layout.findViewById(R.id.upd_neirong);

                        que_line=(LinearLayout)layout.findViewById(R.id.que_line);
                        // Hidden until the download starts; MyContentObserver updates it.
                        mProgressBar=(ProgressBar)layout.findViewById(R.id.pb);

                        upd_neirong.setText(detail);

                        // "0" hides the decline row, so the user can only update; any other value
                        // keeps ng_btn visible.
                        if(upType.equals("0")){
                            //确认升级
                            ng_rel.setVisibility(View.GONE);
                            // Download flow for the forced case; the optional branch below repeats
                            // it step by step.
                            ok_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //点击确认后显示进度条并隐藏按钮
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    que_line.setVisibility(View.GONE);

                                    mDownloadManager=(DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);//得到系统下载管理
                                    // The APK comes from a fixed address, not from the version
                                    // reply.
                                    DownloadManager.Request request=new DownloadManager.Request(Uri.parse("http://www.edu-app.example/app/XuebEdu.apk"));
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//下载中及完成后在通知栏显示
                                    request.setTitle("下载");
                                    request.setDescription("小学云课堂正在下载");//设置通知栏的message
                                    // Saves to the app's external downloads folder under a fixed
                                    // name; onChange and listener rebuild this same path, so the
                                    // name must match in all three.
                                    request.setDestinationInExternalFilesDir(getActivity(),Environment.DIRECTORY_DOWNLOADS, "XuebEdu.apk");
                                    // The returned id identifies this download in the observer
                                    // query and the completion broadcast.
                                    mId=mDownloadManager.enqueue(request);
                                    // No Handler is given, so onChange is not routed through the
                                    // main thread's queue; the field keeps the observer for later
                                    // unregistering.
                                    MyContentObserver myContentObserver=new MyContentObserver(null);
                                    mContentObserver=myContentObserver;
                                    //将对选项进行注册，当数据改变时会回调onChange()方法。
                                    //第二个参数为true时，子uri的改变也会通知
                                    getActivity().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),true, myContentObserver);
                                    //准备打开apk文件，但是只有下载完成后才能够打开
                                    listener(mId);

                                }
                            });
                        }else{
                            //选择升级
                            ng_rel.setVisibility(View.VISIBLE);
                            // Same download steps as the forced branch above.
                            ok_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //点击确认后显示进度条并隐藏按钮
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    que_line.setVisibility(View.GONE);

                                    mDownloadManager=(DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);//得到系统下载管理
                                    DownloadManager.Request request=new DownloadManager.Request(Uri.parse("http://www.edu-app.example/app/XuebEdu.apk"));
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//下载中及完成后在通知栏显示
                                    request.setTitle("下载");
                                    request.setDescription("小学云课堂正在下载");//设置通知栏的message
                                    request.setDestinationInExternalFilesDir(getActivity(),Environment.DIRECTORY_DOWNLOADS, "XuebEdu.apk");
                                    mId=mDownloadManager.enqueue(request);
                                    MyContentObserver myContentObserver=new MyContentObserver(null);
                                    mContentObserver=myContentObserver;
                                    //将对选项进行注册，当数据改变时会回调onChange()方法。
                                    //第二个参数为true时，子uri的改变也会通知
                                    getActivity().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"),true, myContentObserver);
                                    //准备打开apk文件，但是只有下载完成后才能够打开
                                    listener(mId);
                                }
                            });
                            // Declining only closes the dialog; no download starts and the dialog
                            // returns on the next check.
                            ng_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    upd_Dialog.dismiss();
                                }
                            });
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called for each change under the downloads content URI; it reads this download's byte
     * counts, moves the progress bar and installs at 100 percent.
     */
    class MyContentObserver extends ContentObserver {//注册一个内容观察者,监听下载进度, 从而更新视图
        public MyContentObserver(Handler handler) {
            super(handler);
        }
        /**
         * The annotation only covers the API 24 call below; the branch still falls back on older
         * versions.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onChange(boolean selfChange){
            // Filters by mId so that changes to other downloads do not move this bar.
            DownloadManager.Query query=new DownloadManager.Query();
            query.setFilterById(mId);//筛选下载任务,传入任务的ID,可变参数
            DownloadManager mDownloadManager=(DownloadManager)getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // One row is expected for the id; the cursor gives total and downloaded bytes.
            Cursor cursor=mDownloadManager.query(query);//获取查询结果。通过Cursor获取下载任务的大小和当前位置,换算成百分比
            // moveToFirst is false when no row matches, in which case nothing is updated.
            if(cursor!=null && cursor.moveToFirst()){
                //大小
                int totalColumn=cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                //当前位置
                int currentColumn=cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalSize=cursor.getInt(totalColumn);
                int currentSize=cursor.getInt(currentColumn);
                // Example: 3,000,000 of 12,000,000 bytes gives 0.25 and progress 25; a total of 0
                // makes percent NaN, which the int cast turns into 0.
                float percent=(float)currentSize/(float)totalSize;
                // floor rounds down, so 0.996 shows as 99 and 100 appears only once the fraction
                // reaches 1.
                int progress=(int)Math.floor(percent*(float)100);
                // The two-argument setProgress, which animates, exists from API 24.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    mProgressBar.setProgress(progress,true);
                }else{
                    mProgressBar.setProgress(progress);
                }

                // Completion is taken from the byte counts here; the DOWNLOAD_COMPLETE receiver in
                // listener may also open the installer for the same file.
                if(progress==100){
                    Log.e("下载完成","ok");
                    // Unregistering first stops further callbacks from running the install again,
                    // and clearing the field keeps onDestroy from unregistering it twice.
                    getActivity().getContentResolver().unregisterContentObserver(this);
                    mContentObserver=null;
                    // Same folder and name as the download destination.
                    File file = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"XuebEdu.apk");
                    // installAPK checks the signatures first and silently skips on mismatch.
                    installAPK(file);
                    // On mismatch the dialog still closes, but no installer opens.
                    upd_Dialog.dismiss();
                }
            }
            // Closed even when the row was missing, since the query may return an empty cursor.
            if(cursor!=null){
                cursor.close();
            }
        }
    }

    /**
     * Registers a receiver for the system download-complete broadcast and opens the installer when
     * the finished download has the given id.
     */
    private void listener(final long id){
        IntentFilter intentFilter=new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        BroadcastReceiver broadcastReceiver=new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses -1 when the extra is absent, so such an intent does not match the id.
                long downId=intent.getLongExtra("extra_download_id",-1);//如果是多个下载,需要用集合类
                // Broadcasts for other downloads arrive too and are ignored here.
                if(id==downId){
                    //是这次下载时执行
                    Intent i=new Intent(Intent.ACTION_VIEW);
                    File file=new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"XuebEdu.apk");
                    // A file that fails the signature check is left unopened, with no message.
                    if(!isSignedLikeThisApp(file)){
                        return;
                    }
                    if(Build.VERSION.SDK_INT>=24){//判读版本是否在7.0以上
                        //参数1 上下文, 参数2 Provider主机地址和清单文件中保持一致 参数3 共享的文件
                        Uri apkUri= FileProvider.getUriForFile(getActivity(),"cn.telrilix.nyd.education.fileprovider",file);
                        //由于没有在Activity环境下启动Activity,设置下面的标签
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The package-archive MIME type lets the system installer handle the
                        // intent.
                        i.setDataAndType(apkUri,"application/vnd.android.package-archive");
                        startActivity(i);
                    }else{
                        // Below API 24 a plain file Uri is allowed; NEW_TASK is still set because
                        // the start comes from a receiver callback.
                        i.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }
            }
        };
        // Each call registers a new receiver on the activity and the field keeps the latest one
        // for onDestroy.
        mReceiver=broadcastReceiver;
        this.getActivity().registerReceiver(broadcastReceiver,intentFilter);
    }

    /**
     * True only if the archive parses, has signatures, uses this app's package name and carries
     * the same signatures as the installed app.
     */
    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null) {
            return false;
        }
        PackageManager pm = getActivity().getPackageManager();
        // Returns null for a missing or unparsable file, which the next check treats as not
        // matching.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An archive with no signatures is rejected outright.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            // Own signatures come from the installed copy of this package.
            PackageInfo own = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same count, the same order and equal entries, so a single
            // different signature fails the check.
            return getActivity().getPackageName().equals(archive.packageName)
                    && own.signatures != null
                    && Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to read this app's own info also counts as no match.
            return false;
        }
    }

    /**
     * Opens the system installer for the file if it passes the signature check, then finishes the
     * host activity.
     */
    private void installAPK(File apk) {
        if (!isSignedLikeThisApp(apk)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);

        //版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= 24) {
            //参数1 上下文, 参数2 Provider主机地址和清单文件中保持一致 参数3 共享的文件
            Uri apkUri = FileProvider.getUriForFile(getActivity(), "cn.telrilix.nyd.education.fileprovider", apk);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The read grant lets the installer open the content Uri, which it otherwise could not
            // read.
            intent.setDataAndType(apkUri,"application/vnd.android.package-archive");
        } else {
            // Below API 24 the file Uri is passed directly.
            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        }

        // Started from the activity itself, so no NEW_TASK flag is needed here.
        getActivity().startActivity(intent);
        // Finishing the host leaves the installer in front; this runs only when the check passed.
        getActivity().finish();
    }

    /**
     * Releases whatever the update flow still holds so the activity does not keep delivering
     * callbacks to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no download was started or the observer already unregistered itself at 100
        // percent.
        if(mContentObserver!=null){
            getActivity().getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver=null;
        }
        // Null when listener never ran; it is cleared so a second onDestroy does nothing.
        if(mReceiver!=null){
            getActivity().unregisterReceiver(mReceiver);
            mReceiver=null;
        }
    }


    /**
     * Fetches the latest version record; the reply is stored in banbenStr and runnableUi handles
     * it on the main thread.
     */
    private void checkBanbenNo(){
        OkHttpClient client=new OkHttpClient();
        FormBody.Builder builder=new FormBody.Builder();
        String path=HttpUtil.getHttp()+"mode/SysBanbenSel";
        // banbenType "0" selects which version record the server returns.
        builder.add("banbenType","0");
        Request request=new Request.Builder().url(path).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on OkHttp's worker thread, which must not touch views, hence the hand-off
                // to the handler.
                banbenStr=response.body().string();
                // handler.post may be called from any thread, so the extra thread only forwards
                // runnableUi to the main queue.
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(runnableUi);
                    }
                }.start();
            }
        });
    }

    /**
     * Posts the phone and the server version number to the user endpoint; the reply overwrites
     * banbenStr but is not parsed.
     */
    private void updateBanbenNo(){
        OkHttpClient client=new OkHttpClient();
        FormBody.Builder builder=new FormBody.Builder();
        String path=HttpUtil.getHttp()+"user/updateUser";
        builder.add("phone",phone);
        // banbenNo is set only after runnableUi has parsed a reply with code "0".
        builder.add("banbenNo",banbenNo);
        Request request=new Request.Builder().url(path).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                banbenStr=response.body().string();
            }
        });

    }

    /**
     * Shows a one-time gift dialog when the stored flag is "1"; tapping it stores "0" so it does
     * not reappear.
     */
    private void hongbao(String val){
        if(val.equals("1")){
            View rootView=LayoutInflater.from(getActivity()).inflate(R.layout.activity_hongbao,null);
            // Uses the transparent dialog style so only the inflated layout is visible.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.TransparentDialog);
            builder.setView(rootView);
            final AlertDialog dialog=builder.create();

            // Not cancelable, so tapping the dialog's content is the only way to close it.
            dialog.setCancelable(false);
            dialog.show();

            // The listener is on the root view, so a tap anywhere on the dialog's content counts.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sp=getActivity().getSharedPreferences("info",Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit=sp.edit();
                    edit.putString("hongbao","0");
                    // commit writes synchronously, so the flag is saved before the dialog closes.
                    edit.commit();

                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Requests the account record for the phone stored in preferences; runnableUi_xjq then fills
     * strMoneyNum.
     */
    public void getXianjinquan() {
        Gold_coin_info item_gold_coin_info = new Gold_coin_info();
        OkHttpClient client=new OkHttpClient();
        FormBody.Builder builder=new FormBody.Builder();
        String path= HttpUtil.getHttp()+"account/AccountSel";
        SharedPreferences sp=getActivity().getSharedPreferences("info",Context.MODE_PRIVATE);
        // Uses the "phone" stored in preferences rather than the phone field from onAttach, and
        // sends an empty string if none is stored.
        String strPhone=sp.getString("phone","");
        builder.add("phone",strPhone);
        Request request=new Request.Builder().url(path).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Stored on the worker thread and parsed later on the main thread.
                xianjinquan=response.body().string();
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(runnableUi_xjq);
                    }
                }.start();
            }
        });
    }

    /**
     * Copies buy_money into strMoneyNum when the account reply has code "0"; otherwise strMoneyNum
     * keeps its previous value.
     */
    Runnable runnableUi_xjq= new  Runnable(){
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(xianjinquan);
                String code =jsonObject.getString("code");
                if(code.equals("0")){
                    // Kept as a string, exactly as the server sent it, and passed on as the
                    // "xianjinquan" extra.
                    strMoneyNum=jsonObject.getString("buy_money");
                }
            } catch (JSONException e) {
                // A malformed reply only prints the exception and leaves strMoneyNum unchanged.
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches the daily recommendation with an empty form; runnableUi_tuijian then fills the card
     * and the ids used by tuijian_lin.
     */
    public void getJinrituijian() {
        Gold_coin_info item_gold_coin_info = new Gold_coin_info();
        OkHttpClient client=new OkHttpClient();
        FormBody.Builder builder=new FormBody.Builder();
        String path= HttpUtil.getHttp()+"book/TuijianSel";
        Request request=new Request.Builder().url(path).post(builder.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Stored for runnableUi_tuijian, which needs the main thread to set the text
                // views.
                str_tuijian=response.body().string();
                new Thread() {
                    @Override
                    public void run() {
                        handler.post(runnableUi_tuijian);
                    }
                }.start();
            }
        });
    }

    /**
     * Parses the recommendation and updates the card; on any other code, or on error, the card and
     * ids stay as they were.
     */
    Runnable runnableUi_tuijian= new  Runnable(){
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(str_tuijian);
                String code =jsonObject.getString("code");
                if(code.equals("0")){
                    // These three values are what tuijian_lin passes to the lesson screen.
                    str_bookID=jsonObject.getString("bookID");
                    str_tj_id=jsonObject.getString("tj_id");
                    String name=jsonObject.getString("tj_name");
                    str_tj_url=jsonObject.getString("tj_url");
                    // Wraps the name in corner brackets; for example, the name X is shown as 『X』.
                    tj_name.setText("『"+name+"』");
                    // Shows the first label for tj_type "1" and the second for any other value.
                    if(jsonObject.getString("tj_type").equals("1")){
                        tj_type.setText("唐诗");
                    }else{
                        tj_type.setText("宋词");
                    }
                }
            } catch (JSONException e) {
                // A missing key aborts the rest of the update, so fields set before the failing
                // key keep their new values.
                e.printStackTrace();
            }
        }
    };
}
