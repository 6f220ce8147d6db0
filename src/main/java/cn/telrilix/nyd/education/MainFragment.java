/*
 * Builds the app's home screen as a Fragment: it binds dozens of tiles, each of which posts a form
 * to the backend with OkHttp and then opens another activity with the raw reply passed in the
 * "data" extra (or "story_data"). At start it fires several background requests for shopping
 * limits, the user's bookshelf, the server's version record, the account balance and a daily
 * recommendation. Their replies are stored in string fields on OkHttp threads and handed to
 * main-thread Runnables that parse the JSON and change views or the "info" SharedPreferences. When
 * the server's version number is higher, an update dialog downloads an APK with DownloadManager.
 * Progress is tracked by a ContentObserver and completion by a broadcast receiver, and both check
 * the APK's signature before starting the installer. Preferences under "info" carry phone, limit
 * and red-packet flags between runs.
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
import java.util.Calendar;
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
 * Fields below are shared between the main thread and OkHttp callback threads: each response body
 * is written to a String field on a network thread and read later on the main thread inside a
 * Runnable posted through handler.
 */
public class MainFragment extends Fragment {
    private RelativeLayout guoxue,sanwen,yuwen,shuxue,english,story,zuowen,mianfei,taocan,zidian,cidian,yuedu,peiyin,tanshi;
    private RelativeLayout jinji,huiben,jinfanyici,songci,chengyu,yuerjin,yuerjin_2,tanshi_2,jinji_2,huiben_2,yuedu_2,story_2,zuowen_2,songci_2;
    private LinearLayout tuijian_lin,diandu_lin,kwenglish_lin;
    private ImageView baoma,yaoqing;
    private TextView shigelandu,sanwenandu,kwenglish_text,wenyanwen,tj_name,tj_type;
    private RelativeLayout shige_rel,sanwen_rel,wenyanwen_rel,kongmen_rel,sanzijin_rel,dizigui_rel,tangshi_rel,kwenglish_rel,yinbi_rel,qianziwen_rel,ruanbi_rel,gx_more_rel,songci_rel,ls_more_rel;
    /**
     * Only one of menu_1 and menu_2 is visible at a time, and runnableUi_bookYN alone decides
     * which one, from the bookshelf reply and the stored purchase limits.
     */
    private LinearLayout menu_1,menu_2;
    private Banner banner;
    private Handler handler = new Handler();// 创建于主线程；ShoppingSel 的回复可能早于 onActivityCreated 里的赋值到达
    // 图片和安装包的地址取系统属性 "nyd.static"，默认后台的 media/
    private final String media = System.getProperty("nyd.static", HttpUtil.getHttp() + "media/");
    private long exitTime = 0;
    /**
     * Buttons inside the update dialog; ok_btn starts the download in both update modes, while
     * ng_btn only appears when upType is not "0".
     */
    private Button ok_btn,ng_btn;
    /**
     * path is reused by every tile listener, each of which reassigns it just before building its
     * request. banbenStr, str_tuijian, str_bookrack, str_shopping and xianjinquan hold raw reply
     * bodies. strMoneyNum stays null until runnableUi_xjq parses a successful account reply, and
     * the same applies to the str_tj fields and runnableUi_tuijian.
     */
    private String path,phone,banbenStr,upType,detail,versionName,banbenNo,str_tuijian,str_bookID,str_tj_id,str_tj_url,limitType,limitTime,str_shopping,str_bookrack,xianjinquan,strMoneyNum,hongbao;
    /**
     * versioncode is the installed app's versionCode, or 0 if the lookup fails; banbenSqlNo is the
     * server's number parsed from banbenNo, and the update dialog appears only when the first is
     * smaller.
     */
    private int versioncode,banbenSqlNo;
    /**
     * Created anew by runnableUi each time a newer server version is seen; MyContentObserver
     * dismisses it once the download reaches 100 percent.
     */
    private Dialog upd_Dialog;

    /**
     * Hidden until a download starts; MyContentObserver writes the 0 to 100 percent value into it.
     */
    private ProgressBar mProgressBar;
    private DownloadManager mDownloadManager;
    private TextView upd_neirong;
    private LinearLayout que_line;
    /**
     * DownloadManager id of the APK download, set when ok_btn is pressed; MyContentObserver
     * filters its query by this field, while listener keeps its own copy.
     */
    private long mId;
    private RelativeLayout ng_rel;
    private SimpleAdapter simpleAdapter;
    /**
     * Held so onDestroy can unregister the completion receiver; null when none is registered.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * Held so onDestroy can unregister the progress observer; MyContentObserver clears it after
     * unregistering itself at 100 percent.
     */
    private MyContentObserver downloadObserver;

    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; adding it here as well would attach it twice.
        view = inflater.inflate(R.layout.fragment_main, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be MainActivity, otherwise onAttach throws
        // ClassCastException. The phone stored here is what the tile listeners send and pass on,
        // while SelBook and getXianjinquan read phone from preferences instead.
        phone = ((MainActivity) activity).getPhone();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order below is: start the two limit and bookshelf requests, bind views, start the
        // banner, read the installed version, start the version check, show the red-packet dialog
        // if flagged, start the balance and recommendation requests, then attach every click
        // listener.
        super.onActivityCreated(savedInstanceState);

        // ShoppingSel and SelBook are both asynchronous, and starting one first does not make it
        // finish first. runnableUi_bookYN reads limitType and limitTime from preferences at
        // whatever moment its response lands. That can be before runnableUi_limitYN has stored
        // this run's values, in which case it first uses the previous run's values or empty
        // strings, and runnableUi_limitYN runs it again once this run's values are stored.
        ShoppingSel();
        SelBook();

        // Views are looked up through the activity because the fragment's view is already in its
        // hierarchy by this callback. Runnables posted to the main-thread handler cannot run until
        // this method returns, so menu_1, menu_2, tj_name and tj_type are bound before any reply
        // handler touches them.
        menu_1 = (LinearLayout) getActivity().findViewById(R.id.menu_1);
        menu_2 = (LinearLayout) getActivity().findViewById(R.id.menu_2);
        guoxue = (RelativeLayout) getActivity().findViewById(R.id.guoxue);
        sanwen = (RelativeLayout) getActivity().findViewById(R.id.sanwen);
        yuwen = (RelativeLayout) getActivity().findViewById(R.id.yuwen);
        shuxue = (RelativeLayout) getActivity().findViewById(R.id.shuxue);
        english = (RelativeLayout) getActivity().findViewById(R.id.english);
        taocan = (RelativeLayout) getActivity().findViewById(R.id.taocan);
        peiyin = (RelativeLayout) getActivity().findViewById(R.id.peiyin);
        huiben = (RelativeLayout) getActivity().findViewById(R.id.huiben);
        huiben_2 = (RelativeLayout) getActivity().findViewById(R.id.huiben_2);
        yuedu = (RelativeLayout) getActivity().findViewById(R.id.yuedu);
        yuedu_2 = (RelativeLayout) getActivity().findViewById(R.id.yuedu_2);
        jinji = (RelativeLayout) getActivity().findViewById(R.id.jinji);
        jinji_2 = (RelativeLayout) getActivity().findViewById(R.id.jinji_2);
        mianfei = (RelativeLayout) getActivity().findViewById(R.id.mianfei);
        story = (RelativeLayout) getActivity().findViewById(R.id.story);
        story_2 = (RelativeLayout) getActivity().findViewById(R.id.story_2);
        zuowen = (RelativeLayout) getActivity().findViewById(R.id.zuowen);
        zuowen_2 = (RelativeLayout) getActivity().findViewById(R.id.zuowen_2);
        yuerjin = (RelativeLayout) getActivity().findViewById(R.id.yuerjin);
        yuerjin_2 = (RelativeLayout) getActivity().findViewById(R.id.yuerjin_2);
        zidian = (RelativeLayout) getActivity().findViewById(R.id.zidian);
        cidian = (RelativeLayout) getActivity().findViewById(R.id.cidian);
        jinfanyici = (RelativeLayout) getActivity().findViewById(R.id.jinfanyici);
        tanshi = (RelativeLayout) getActivity().findViewById(R.id.tanshi);
        tanshi_2 = (RelativeLayout) getActivity().findViewById(R.id.tanshi_2);
        songci = (RelativeLayout) getActivity().findViewById(R.id.songci);
        songci_2 = (RelativeLayout) getActivity().findViewById(R.id.songci_2);
        chengyu = (RelativeLayout) getActivity().findViewById(R.id.chengyu);
        tuijian_lin = (LinearLayout) getActivity().findViewById(R.id.tuijian_lin);
        baoma = (ImageView)getActivity().findViewById(R.id.baoma);
        shige_rel = (RelativeLayout)getActivity().findViewById(R.id.shige_rel);
        sanwen_rel = (RelativeLayout)getActivity().findViewById(R.id.sanwen_rel);
        wenyanwen_rel = (RelativeLayout)getActivity().findViewById(R.id.wenyanwen_rel);
        kongmen_rel = (RelativeLayout)getActivity().findViewById(R.id.kongmen_rel);
        sanzijin_rel = (RelativeLayout)getActivity().findViewById(R.id.sanzijin_rel);
        tangshi_rel = (RelativeLayout)getActivity().findViewById(R.id.tangshi_rel);
        kwenglish_rel = (RelativeLayout)getActivity().findViewById(R.id.kwenglish_rel);
        yinbi_rel = (RelativeLayout)getActivity().findViewById(R.id.yinbi_rel);
        ruanbi_rel = (RelativeLayout)getActivity().findViewById(R.id.ruanbi_rel);
        gx_more_rel = (RelativeLayout)getActivity().findViewById(R.id.gx_more_rel);

        // Both are filled in by runnableUi_tuijian once the recommendation reply arrives; until
        // then they keep whatever the layout defines.
        tj_type = (TextView)getActivity().findViewById(R.id.tj_type);
        tj_name = (TextView)getActivity().findViewById(R.id.tj_name);
        shigelandu = (TextView)getActivity().findViewById(R.id.shigelandu);
        wenyanwen = (TextView) getActivity().findViewById(R.id.wenyanwen);

        // The banner must be bound before the image loader, image list and click listener are set
        // on it below.
        banner = (Banner)getActivity().findViewById(R.id.banner);

        // Replaces the field's Handler with a new one created on the same main thread; replies
        // posted earlier through the first instance still run on the main looper, so either
        // instance delivers to the same queue.
        handler=new Handler();

        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        List<String> images = new ArrayList<>();
        // The order of these five URLs fixes banner positions 0 to 4, which the banner click
        // listener maps to the matching detail image; adding or reordering entries here must be
        // mirrored there.
        images.add(media + "photo/cover/banner/banner_1.png");
        images.add(media + "photo/cover/banner/banner_2.png");
        images.add(media + "photo/cover/banner/banner_3.png");
        images.add(media + "photo/cover/banner/banner_4.png");
        images.add(media + "photo/cover/banner/banner_5.png");
        banner.setImages(images);
        // Each page stays 5000 ms before the banner auto-scrolls to the next one.
        banner.setDelayTime(5000);
        // start is called last, after the loader, images and delay are in place, because the
        // banner reads them when it starts.
        banner.start();

        try {
            // Reads this app's own PackageInfo; if the lookup throws NameNotFoundException,
            // versioncode keeps its default 0 and versionName stays null, so any positive server
            // version would then trigger the update dialog.
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    getActivity().getPackageName(), 0);
            versioncode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Started after versioncode is set. Its reply runs runnableUi on the main thread, which
        // compares versioncode with the server number; the comparison cannot run before this
        // method finishes.
        checkBanbenNo();

        // "info" is the preference file shared by this class for phone, hongbao, limitType and
        // limitTime.
        SharedPreferences sharedPreferences2 = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        // A missing key yields "", which does not equal "1", so no red-packet dialog is shown on a
        // fresh install.
        hongbao(sharedPreferences2.getString("hongbao", ""));
        // Fills strMoneyNum asynchronously; tiles tapped before the reply is parsed pass a null
        // "xianjinquan" extra.
        getXianjinquan();
        // Fills the recommendation fields and text asynchronously; tuijian_lin passes nulls until
        // this completes with code "0".
        getJinrituijian();

        // Posts class_type "1" with taocanType "0" to book/bookSel and opens BookSelActivity with
        // the raw reply. Nothing is opened if the request fails, because onFailure only prints the
        // message.
        yuwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap re-checks connectivity; with no network only a short toast appears and
                // no request is sent.
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    // A fresh OkHttpClient is built on every tap, so no connection pool or
                    // settings are shared with the other requests in this class.
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("class_type","1");
                    form.add("taocanType","0");
                    // enqueue returns at once and runs the POST on an OkHttp worker thread; the
                    // Callback methods below also run on that thread, not on the main thread.
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // Failures are only printed to standard output: no toast, no
                                    // retry, and the user sees no screen change.
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // string() reads and closes the whole body; it can be called
                                    // only once per response, so the text is kept in a local
                                    // variable.
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Activity activity = getActivity();
                                    // The reply can arrive after the fragment was detached, in
                                    // which case getActivity returns null and the tap is dropped
                                    // rather than building an intent with a null context.
                                    if (activity == null) {
                                        return;
                                    }
                                    Intent intent = new Intent(activity,BookSelActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("class_type", "1");
                                    intent.putExtra("data", data);
                                    // The activity is started from the OkHttp thread through the
                                    // captured activity reference.
                                    activity.startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same request as the yuwen tile but with class_type "2"; the matching class_type extra
        // tells BookSelActivity which list it received.
        shuxue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("class_type","2");
                    form.add("taocanType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    // Uses the fragment's getActivity and startActivity at reply
                                    // time, so this path relies on the fragment still being
                                    // attached when the reply lands.
                                    Intent intent = new Intent(getActivity(),BookSelActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("class_type", "2");
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same pattern with class_type "3"; the request value and the extra must stay equal for
        // BookSelActivity to label the list correctly.
        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("class_type","3");
                    form.add("taocanType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),BookSelActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("class_type", "3");
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Posts class_type "5" to book/bookSel but opens YueduSelActivity, and it is the only
        // bookSel tile that also passes a fixed "title" extra.
        peiyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("class_type","5");
                    form.add("taocanType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),YueduSelActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("class_type", "5");
                                    intent.putExtra("title", "趣味配音");
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Posts to book/HbSel with the phone from onAttach, study_version "27" and taocanType "0",
        // then opens HuibenListActivity with the reply. Its request depends on the user's phone,
        // unlike the bookSel tiles.
        huiben.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/HbSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("phone",phone);
                    form.add("study_version","27");
                    form.add("taocanType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),HuibenListActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Duplicate of the huiben listener for the second menu layout, so both tiles send the same
        // form and reach the same screen.
        huiben_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/HbSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("phone",phone);
                    form.add("study_version","27");
                    form.add("taocanType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),HuibenListActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The only bookSel request with taocanType "1", plus study_version "1" and zf_type "1".
        // TaocanListActivity also receives strMoneyNum, which is null if the account reply has not
        // been parsed yet.
        taocan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("study_version","1");
                    form.add("taocanType","1");
                    form.add("zf_type","1");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),TaocanListActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("data", data);
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Posts class_type "4" with no study_version, so this tile asks for the wider list that
        // guoxue and sanwen narrow with study_version values.
        yuedu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("class_type","4");
                    form.add("taocanType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),YueduSelActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("class_type", "4");
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same form and target as yuedu; this is its counterpart in the other menu layout.
        yuedu_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("class_type","4");
                    form.add("taocanType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),YueduSelActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("class_type", "4");
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Adds study_version "14" to the class_type "4" request; gx_more_rel sends exactly the
        // same form.
        guoxue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("class_type","4");
                    form.add("taocanType","0");
                    form.add("study_version","14");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),YueduSelActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("class_type", "4");
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Adds study_version "16" to the class_type "4" request; sanwen_rel sends exactly the same
        // form.
        sanwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("class_type","4");
                    form.add("taocanType","0");
                    form.add("study_version","16");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),YueduSelActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("class_type", "4");
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Posts an empty form to book/BookJinbaoSel and forwards only the reply, with no phone or
        // class extras.
        jinji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/BookJinbaoSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    // An empty FormBody still produces a POST, with a zero-length form body.
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),XuebaojingjiActivity.class);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Counterpart of jinji for the other menu layout; same empty request and target.
        jinji_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/BookJinbaoSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),XuebaojingjiActivity.class);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sends only taocanType "0" to book/bookSel. The "zf_type" extra "3" given to
        // MianfeiSelActivity is set on the intent only and is not part of the request.
        mianfei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("taocanType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),MianfeiSelActivity.class);
                                    intent.putExtra("zf_type", "3");
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Posts study_version "11" with taocanType "0"; StorySelActivity receives the reply under
        // "story_data" rather than the "data" key used elsewhere.
        story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("study_version","11");
                    form.add("taocanType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),StorySelActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("story_data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Counterpart of story for the other menu layout; same form and the same "story_data" key.
        story_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("study_version","11");
                    form.add("taocanType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),StorySelActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("story_data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Posts goodYN "2" to book/ZuowenSelByIf and opens ZuowenSelActivity with only the reply.
        zuowen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/ZuowenSelByIf";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("goodYN","2");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),ZuowenSelActivity.class);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Counterpart of zuowen for the other menu layout; same request and target.
        zuowen_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/ZuowenSelByIf";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("goodYN","2");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),ZuowenSelActivity.class);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // No request is made here. The bookID, keshiNo and shipUrl extras come from
        // runnableUi_tuijian, so they are null if the recommendation reply has not arrived or its
        // code was not "0".
        tuijian_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    Intent intent = new Intent(getActivity(), KeshiLanduActivity.class);
                    intent.putExtra("bookID",str_bookID);
                    intent.putExtra("keshiType","5");
                    intent.putExtra("study_flg","1");
                    intent.putExtra("keshiNo",str_tj_id);
                    intent.putExtra("shipUrl",str_tj_url);
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Posts an empty form to mode/yuerjinSel and opens XiuxinSelActivity with the reply.
        yuerjin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "mode/yuerjinSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),XiuxinSelActivity.class);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Same empty request and target as yuerjin.
        yuerjin_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "mode/yuerjinSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),XiuxinSelActivity.class);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The baoma image is a third entry to the same mode/yuerjinSel request and
        // XiuxinSelActivity screen.
        baoma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "mode/yuerjinSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),XiuxinSelActivity.class);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The dictionary-style tiles open their screens directly, with no connectivity check and
        // no request from this fragment.
        zidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ZidianselActivity.class);
                startActivity(intent);
            }
        });

        cidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CiyuselActivity.class);
                startActivity(intent);
            }
        });

        jinfanyici.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), JinFanActivity.class);
                startActivity(intent);
            }
        });

        // Posts tj_type "1" and the phone to book/TanshiSel. TanshiActivity gets the same tj_type
        // as an extra plus strMoneyNum, which may still be null.
        tanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/TanshiSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("tj_type","1");
                    form.add("phone",phone);
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),TanshiActivity.class);
                                    intent.putExtra("tj_type", "1");
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Counterpart of tanshi for the other menu layout with the same tj_type "1".
        tanshi_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/TanshiSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("tj_type","1");
                    form.add("phone",phone);
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),TanshiActivity.class);
                                    intent.putExtra("tj_type", "1");
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same endpoint and activity as tanshi but with tj_type "2", sent both in the form and as
        // the extra so the two stay in step.
        songci.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/TanshiSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("tj_type","2");
                    form.add("phone",phone);
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),TanshiActivity.class);
                                    intent.putExtra("tj_type", "2");
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Counterpart of songci with tj_type "2".
        songci_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/TanshiSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("tj_type","2");
                    form.add("phone",phone);
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),TanshiActivity.class);
                                    intent.putExtra("tj_type", "2");
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Posts setType "0" to book/ChengyuSelByIf and opens ChengyuActivity with only the reply.
        chengyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/ChengyuSelByIf";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("setType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),ChengyuActivity.class);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Posts the phone and selType "0" to book/ShigeSel; ShigeListActivity also receives the
        // phone and strMoneyNum.
        shige_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/ShigeSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("phone",phone);
                    form.add("selType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),ShigeListActivity.class);
                                    intent.putExtra("data", data);
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    intent.putExtra("phone", phone);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Identical form and target to the sanwen tile (class_type "4", study_version "16").
        sanwen_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("class_type","4");
                    form.add("taocanType","0");
                    form.add("study_version","16");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),YueduSelActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("class_type", "4");
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same shape as shige_rel but against book/WenyanwenSel, opening WywListActivity.
        wenyanwen_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/WenyanwenSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("phone",phone);
                    form.add("selType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),WywListActivity.class);
                                    intent.putExtra("data", data);
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    intent.putExtra("phone", phone);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Asks book/keshiSel for one fixed bookID and opens KeshiClassActivity with that book's
        // metadata written out here. The bookID sent, the bookID extra and the cover file name all
        // use the same value and must be changed together.
        kongmen_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/keshiSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("phone",phone);
                    form.add("bookID","XNJ_GXJD_KMZD");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),KeshiClassActivity.class);
                                    // grade, text_version, study_version, class_type and both
                                    // price strings are fixed in this code, not read from the
                                    // reply; only "data" carries server content.
                                    intent.putExtra("grade", "3");
                                    intent.putExtra("text_version", "0");
                                    intent.putExtra("study_version", "14");
                                    intent.putExtra("class_type", "4");
                                    intent.putExtra("bookID", "XNJ_GXJD_KMZD");
                                    intent.putExtra("bookName", "孔孟之道");
                                    intent.putExtra("cover_url", media + "photo/cover/XNJ_GXJD_KMZD.jpg");
                                    intent.putExtra("new_money", "15.00");
                                    intent.putExtra("old_money", "30.00");
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same keshiSel pattern with another fixed bookID; its cover URL is again media +
        // "photo/cover/" + bookID + ".jpg".
        sanzijin_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/keshiSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("phone",phone);
                    form.add("bookID","XNJ_GXJD_SZJ");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),KeshiClassActivity.class);
                                    intent.putExtra("grade", "3");
                                    intent.putExtra("text_version", "0");
                                    intent.putExtra("study_version", "14");
                                    intent.putExtra("class_type", "4");
                                    intent.putExtra("bookID", "XNJ_GXJD_SZJ");
                                    intent.putExtra("bookName", "国学经典_三字经");
                                    intent.putExtra("cover_url", media + "photo/cover/XNJ_GXJD_SZJ.jpg");
                                    intent.putExtra("new_money", "15.00");
                                    intent.putExtra("old_money", "30.00");
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same keshiSel pattern with a third fixed bookID and its own bookName.
        tangshi_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/keshiSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("phone",phone);
                    form.add("bookID","XNJ_KWYD_QWTS");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),KeshiClassActivity.class);
                                    intent.putExtra("grade", "3");
                                    intent.putExtra("text_version", "0");
                                    intent.putExtra("study_version", "14");
                                    intent.putExtra("class_type", "4");
                                    intent.putExtra("bookID", "XNJ_KWYD_QWTS");
                                    intent.putExtra("bookName", "趣味唐诗");
                                    intent.putExtra("cover_url", media + "photo/cover/XNJ_KWYD_QWTS.jpg");
                                    intent.putExtra("new_money", "15.00");
                                    intent.putExtra("old_money", "30.00");
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same shape as shige_rel against book/KwEngSel, opening KwengListActivity.
        kwenglish_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/KwEngSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("phone",phone);
                    form.add("selType","0");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),KwengListActivity.class);
                                    intent.putExtra("data", data);
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    intent.putExtra("phone", phone);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same keshiSel pattern with the bookID "XNJ_SHUFA".
        yinbi_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/keshiSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("phone",phone);
                    form.add("bookID","XNJ_SHUFA");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),KeshiClassActivity.class);
                                    intent.putExtra("grade", "3");
                                    intent.putExtra("text_version", "0");
                                    intent.putExtra("study_version", "14");
                                    intent.putExtra("class_type", "4");
                                    intent.putExtra("bookID", "XNJ_SHUFA");
                                    intent.putExtra("bookName", "硬笔书法");
                                    intent.putExtra("cover_url", media + "photo/cover/XNJ_SHUFA.jpg");
                                    intent.putExtra("new_money", "15.00");
                                    intent.putExtra("old_money", "30.00");
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same keshiSel pattern with the bookID "XNJ_SHUFA_MB"; the extras mirror yinbi_rel apart
        // from bookID, bookName and cover.
        ruanbi_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/keshiSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("phone",phone);
                    form.add("bookID","XNJ_SHUFA_MB");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),KeshiClassActivity.class);
                                    intent.putExtra("grade", "3");
                                    intent.putExtra("text_version", "0");
                                    intent.putExtra("study_version", "14");
                                    intent.putExtra("class_type", "4");
                                    intent.putExtra("bookID", "XNJ_SHUFA_MB");
                                    intent.putExtra("bookName", "毛笔书法");
                                    intent.putExtra("cover_url", media + "photo/cover/XNJ_SHUFA_MB.jpg");
                                    intent.putExtra("new_money", "15.00");
                                    intent.putExtra("old_money", "30.00");
                                    intent.putExtra("xianjinquan", strMoneyNum);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Sends the same form as the guoxue tile and opens the same YueduSelActivity list.
        gx_more_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utill.isNetworkConnected(getActivity())){
                    path = HttpUtil.getHttp() + "book/bookSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder form = new FormBody.Builder();
                    form.add("class_type","4");
                    form.add("taocanType","0");
                    form.add("study_version","14");
                    client.newCall(new Request.Builder().url(path).post(form.build()).build())
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String data = response.body().string();//拿到服务器返回的数据。
                                    Intent intent = new Intent(getActivity(),YueduSelActivity.class);
                                    intent.putExtra("phone", phone);
                                    intent.putExtra("class_type", "4");
                                    intent.putExtra("data", data);
                                    startActivity(intent);
                                }
                            });
                }else {
                    Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Maps the tapped banner page to its detail image: position 2, for example, opens
        // banner_detail_3.png. The mapping assumes the five-image order set above.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(getActivity(), BannerDetailActivity.class);
                if (position == 0){
                    intent.putExtra("banner_url",media + "photo/cover/banner/banner_detail_1.png");
                }else if (position == 1){
                    intent.putExtra("banner_url",media + "photo/cover/banner/banner_detail_2.png");
                }else if (position == 2){
                    intent.putExtra("banner_url",media + "photo/cover/banner/banner_detail_3.png");
                }else if (position == 3){
                    intent.putExtra("banner_url",media + "photo/cover/banner/banner_detail_4.png");
                }else {
                    intent.putExtra("banner_url",media + "photo/cover/banner/banner_detail_5.png");
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Unregisters whichever of the download receiver and observer is still registered; each field
     * is cleared afterwards so a later path cannot unregister it twice.
     */
    @Override
    public void onDestroy() {
        if (downloadReceiver != null) {
            // onDestroy runs before onDetach, so getActivity still returns the host here.
            getActivity().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        if (downloadObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
        }
        super.onDestroy();
    }

    /**
     * Parses the version reply stored in banbenStr and, if the server number is higher than the
     * installed versionCode, shows the update dialog. It runs on the main thread through handler.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(banbenStr);
                // Only code "0" is handled; any other code leaves the screen unchanged and shows
                // no dialog.
                if (jsonObject.getString("code").equals("0")){
                    banbenNo = jsonObject.getString("banbenNo");
                    // banbenNo arrives as a string and is parsed to an int for the comparison
                    // below.
                    banbenSqlNo = Integer.parseInt(banbenNo);
                    upType = jsonObject.getString("upType");
                    detail = jsonObject.getString("detail");

                    // Example: installed versionCode 12 and banbenNo "13" give 12 < 13, so the
                    // dialog appears; banbenNo "12" shows nothing.
                    if (versioncode < banbenSqlNo){
                        // The dialog view is inflated with a null parent because the Dialog owns
                        // it through setContentView.
                        upd_Dialog = new Dialog(getActivity(),R.style.Theme_AppCompat_Dialog_Alert);
                        View view = getActivity().getLayoutInflater().inflate(R.layout.activity_appupdate, null);
                        upd_Dialog.setContentView(view);
                        // Not cancelable, so the back key and outside taps cannot close it; only
                        // ng_btn, when visible, or finishing the download dismisses it.
                        upd_Dialog.setCancelable(false);
                        upd_Dialog.show();

                        ng_rel = (RelativeLayout)view.findViewById(R.id.ng_rel);
                        ok_btn = (Button) view.findViewById(R.id.ok_btn);
                        ng_btn = (Button) view.findViewById(R.id.ng_btn);
                        upd_neirong = (TextView) view.findViewById(R.id.upd_neirong);
                        que_line = (LinearLayout)view.findViewById(R.id.que_line);
                        mProgressBar = (ProgressBar) view.findViewById(R.id.pb);

                        // detail is shown as the update notes.
                        upd_neirong.setText(detail);

                        // With upType "0" the row holding ng_btn is hidden, so the user can only
                        // start the download.
                        if (upType.equals("0")){
                            ng_rel.setVisibility(View.GONE);
                            ok_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The buttons row is hidden and the progress bar shown, so the
                                    // same download cannot be queued twice from this dialog.
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    que_line.setVisibility(View.GONE);

                                    mDownloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                    // The APK is fetched from the same media base used for images,
                                    // under app/XuebEdu.apk.
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(media + "app/XuebEdu.apk"));
                                    // The system download notification stays visible during the
                                    // download and after it completes.
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.setTitle("下载");
                                    request.setDescription("小学云课堂正在下载");
                                    // The file goes to the app's external files Downloads
                                    // directory as XuebEdu.apk, the same path the receiver and the
                                    // observer open later.
                                    request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, "XuebEdu.apk");
                                    // The id returned by enqueue is stored in mId, which
                                    // MyContentObserver uses to query progress and which listener
                                    // captures for matching the completion broadcast.
                                    mId = mDownloadManager.enqueue(request);

                                    // Built with a null Handler, so onChange is not posted through
                                    // any Handler of this class.
                                    MyContentObserver myContentObserver = new MyContentObserver(null);
                                    // notifyForDescendants is true so that changes to rows under
                                    // the my_downloads URI, such as this download's progress,
                                    // reach the observer.
                                    getActivity().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, myContentObserver);
                                    // Stored so onDestroy can unregister it if the fragment goes
                                    // away mid-download.
                                    downloadObserver = myContentObserver;

                                    // Also registers a completion receiver, so both the receiver
                                    // and the observer may open the installer for the same file.
                                    listener(mId);
                                }
                            });
                        }else {
                            // Any upType other than "0" shows ng_rel, adding a way to skip the
                            // update; ok_btn behaves the same as in the other branch.
                            ng_rel.setVisibility(View.VISIBLE);
                            ok_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mProgressBar.setVisibility(View.VISIBLE);
                                    que_line.setVisibility(View.GONE);

                                    mDownloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(media + "app/XuebEdu.apk"));
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    request.setTitle("下载");
                                    request.setDescription("小学云课堂正在下载");
                                    request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS,"XuebEdu.apk");
                                    mId = mDownloadManager.enqueue(request);

                                    MyContentObserver myContentObserver = new MyContentObserver(null);
                                    getActivity().getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, myContentObserver);
                                    downloadObserver = myContentObserver;

                                    listener(mId);
                                }
                            });

                            // Dismissing records nothing, so the dialog appears again on the next
                            // run while the server version is still higher.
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
     * Registers a receiver for DownloadManager's completion broadcast and opens the installer only
     * for the download whose id was captured when it was queued.
     */
    private void listener(final long mId) {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the broadcast carries no id; it never equals an id
                // returned by enqueue, so other downloads' completions are ignored.
                long extra_download_id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (mId == extra_download_id){
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    File newFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "XuebEdu.apk");
                    // A file that fails the signature check is dropped silently: no installer and
                    // no message.
                    if (!isSignedLikeThisApp(newFile)) {
                        return;
                    }
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {//判断版本是否在7.0以上
                        // The authority string must equal the one declared for the FileProvider,
                        // otherwise getUriForFile throws IllegalArgumentException.
                        Uri contentUri = FileProvider.getUriForFile(getActivity(), "cn.telrilix.nyd.education.fileprovider", newFile);
                        // NEW_TASK is set because the installer is started from a broadcast
                        // callback.
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.setDataAndType(contentUri,"application/vnd.android.package-archive");
                        startActivity(install);
                    } else {
                        install.setDataAndType(Uri.fromFile(newFile), "application/vnd.android.package-archive");
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(install);
                    }
                }
            }
        };
        // The receiver lives until onDestroy unregisters it; it is not removed after the matching
        // broadcast arrives.
        getActivity().registerReceiver(receiver, filter);
        downloadReceiver = receiver;
    }

    /**
     * Returns true only when the APK parses, declares this app's package name and carries the same
     * signature array as the installed package. A null file, an unreadable archive, a different
     * package or a lookup failure all return false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        if (apk == null) {
            return false;
        }
        PackageManager pm = getActivity().getPackageManager();
        String packageName = getActivity().getPackageName();
        // getPackageArchiveInfo returns null when the file is missing or cannot be parsed as a
        // package, which the check below turns into false.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // Checking the package name first means an APK for some other package is refused even if
        // it were signed the same way.
        if (archive == null || archive.signatures == null || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the Signature entries one by one in order, so the two arrays
            // must match in length and content.
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the system installer for an APK that passed the signature check, then finishes the
     * host activity. MyContentObserver calls it once progress reaches 100.
     */
    private void installAPK(File file) {

        if (!isSignedLikeThisApp(file)) {
            return;
        }

        Uri uri = null;

        Intent intent = new Intent(Intent.ACTION_VIEW);

        //判读版本是否在7.0以上

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // The same FileProvider authority as in listener; read permission is granted only on
            // this branch because a content Uri is only used here.
            uri = FileProvider.getUriForFile(getActivity(), "cn.telrilix.nyd.education.fileprovider", file);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        }else {

            uri = Uri.fromFile(file);

        }

        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        getActivity().startActivity(intent);

        // The host activity is finished right after the installer is started, which also ends this
        // fragment.
        getActivity().finish();

    }

    /**
     * Posts phone and banbenNo to user/updateUser and stores the reply in banbenStr, the field
     * checkBanbenNo also writes. Nothing here parses that reply or posts runnableUi.
     */
    private void updateBanbenNo(){
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder form = new FormBody.Builder();
        String path = HttpUtil.getHttp() + "user/updateUser";
        form.add("phone",phone);
        form.add("banbenNo",banbenNo);
        client.newCall(new Request.Builder().url(path).post(form.build()).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        banbenStr = response.body().string();//拿到服务器返回的数据。
                    }
                });
    }

    /**
     * Posts banbenType "0" to mode/SysBanbenSel; the reply becomes banbenStr and runnableUi then
     * decides on the main thread whether to show the update dialog.
     */
    private void checkBanbenNo(){
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder form = new FormBody.Builder();
        String path = HttpUtil.getHttp() + "mode/SysBanbenSel";
        form.add("banbenType","0");
        client.newCall(new Request.Builder().url(path).post(form.build()).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        banbenStr = response.body().string();//拿到服务器返回的数据。
                        // The extra thread only posts runnableUi to the main-thread handler; the
                        // JSON parsing and dialog work happen there.
                        new Thread(){
                            public void run(){
                                handler.post(runnableUi);
                            }
                        }.start();
                    }
                });
    }

    /**
     * Shows a non-cancelable full-view dialog when the stored flag is "1". Tapping the dialog
     * content writes "0" so later runs skip it; any other value, including "", shows nothing.
     */
    private void hongbao(String hb_YN){
        if (hb_YN.equals("1")){
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_hongbao, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.TransparentDialog);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            // The listener is on the inflated root view, so a tap anywhere on the dialog content
            // closes it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("hongbao", "0");
                    // commit writes synchronously, so the "0" is on disk before the dialog closes
                    // and the next launch reads it.
                    editor.commit();
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Requests account/AccountSel with the phone stored in preferences, not the one from onAttach,
     * and hands the reply to runnableUi_xjq on the main thread.
     */
    public void getXianjinquan(){
        Gold_coin_info gold_coin_info=new Gold_coin_info();
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder form = new FormBody.Builder();
        String path = HttpUtil.getHttp() + "account/AccountSel";
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        form.add("phone",sharedPreferences.getString("phone",""));
        client.newCall(new Request.Builder().url(path).post(form.build()).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The raw balance reply is kept in xianjinquan; only runnableUi_xjq turns
                        // it into strMoneyNum.
                        xianjinquan = response.body().string();//拿到服务器返回的数据。
                        new Thread(){
                            public void run(){
                                handler.post(runnableUi_xjq);
                            }
                        }.start();
                    }
                });

    }

    /**
     * Sets strMoneyNum from buy_money when code is "0"; any other code leaves it unchanged, which
     * is null on first load.
     */
    Runnable runnableUi_xjq = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(xianjinquan);
                if (jsonObject.getString("code").equals("0")){
                    strMoneyNum = jsonObject.getString("buy_money");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts an empty form to book/TuijianSel and passes the reply to runnableUi_tuijian through
     * the main-thread handler.
     */
    public void getJinrituijian(){
        Gold_coin_info gold_coin_info=new Gold_coin_info();
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder form = new FormBody.Builder();
        String path = HttpUtil.getHttp() + "book/TuijianSel";
        client.newCall(new Request.Builder().url(path).post(form.build()).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        str_tuijian = response.body().string();//拿到服务器返回的数据。
                        new Thread(){
                            public void run(){
                                handler.post(runnableUi_tuijian);
                            }
                        }.start();
                    }
                });

    }

    /**
     * Fills the fields tuijian_lin passes on and shows the recommended item. A code other than "0"
     * changes nothing, and a missing key throws JSONException, which skips the rest of this block.
     */
    Runnable runnableUi_tuijian = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(str_tuijian);
                if (jsonObject.getString("code").equals("0")){
                    str_bookID = jsonObject.getString("bookID");
                    str_tj_id = jsonObject.getString("tj_id");
                    String name = jsonObject.getString("tj_name");
                    str_tj_url = jsonObject.getString("tj_url");
                    // A name "X" is shown as 『X』.
                    tj_name.setText("『" + name + "』");

                    String type = jsonObject.getString("tj_type");
                    // Only tj_type "1" picks the first label; every other value, including
                    // unexpected ones, picks the second.
                    if (type.equals("1")){
                        tj_type.setText("唐诗");
                    }else {
                        tj_type.setText("宋词");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Chooses between menu_1 and menu_2. Code "0" in the bookshelf reply always shows menu_1;
     * otherwise the stored limitType and limitTime decide, with limitType "0" showing menu_1, "1"
     * comparing the hour and anything else showing menu_2.
     */
    Runnable runnableUi_bookYN = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(str_bookrack);
                // Code "0" shows menu_1 without consulting the limits or the clock.
                if (jsonObject.getString("code").equals("0")){
                    menu_1.setVisibility(View.VISIBLE);
                    menu_2.setVisibility(View.GONE);
                }else {
                    Calendar calendar = Calendar.getInstance();
                    // HOUR_OF_DAY is 0 to 23 in the device's time zone.
                    int H=calendar.get(Calendar.HOUR_OF_DAY);//24小时制
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
                    // Before runnableUi_limitYN has ever stored values both read as "", which
                    // matches neither "0" nor "1" and falls to the menu_2 branch.
                    String str_limitType = sharedPreferences.getString("limitType","");
                    String str_limitTime = sharedPreferences.getString("limitTime","");
                    if (str_limitType.equals("0")){
                        menu_1.setVisibility(View.VISIBLE);
                        menu_2.setVisibility(View.GONE);
                    }else if (str_limitType.equals("1")){
                        // Example with limitTime "3": at 02:40 H is 2, which is below 3, so menu_2
                        // shows; from 03:00 to 23:59 H is at least 3 and menu_1 shows.
                        int limitT = Integer.valueOf(str_limitTime);
                        if (H >= limitT){
                            menu_1.setVisibility(View.VISIBLE);
                            menu_2.setVisibility(View.GONE);
                        }else {
                            menu_1.setVisibility(View.GONE);
                            menu_2.setVisibility(View.VISIBLE);
                        }
                    }else {
                        menu_1.setVisibility(View.GONE);
                        menu_2.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests book/BookUnilSel with the phone from preferences and sends the reply to
     * runnableUi_bookYN; runnableUi_limitYN may run that Runnable a second time.
     */
    public void SelBook(){
        SharedPreferences sharedP = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        String phone = sharedP.getString("phone", "");
        String path = HttpUtil.getHttp() + "book/BookUnilSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder form = new FormBody.Builder();
        form.add("phone",phone);
        client.newCall(new Request.Builder().url(path).post(form.build()).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // str_bookrack being non-null is what tells runnableUi_limitYN that this
                        // reply has arrived and a rerun is possible.
                        str_bookrack = response.body().string();//拿到服务器返回的数据。
                        new Thread(){
                            public void run(){
                                handler.post(runnableUi_bookYN);
                            }
                        }.start();
                    }
                });
    }

    /**
     * Runs on the main thread and writes preferences; views are touched only by rerunning
     * runnableUi_bookYN.
     */
    Runnable runnableUi_limitYN = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(str_shopping);
                // A code "0" reply supplies limitType and limitTime from the server; any other
                // code falls back to "1" and "3", meaning hour-based switching from 3 o'clock.
                if (jsonObject.getString("code").equals("0")) {
                    limitType = jsonObject.getString("limitType");
                    limitTime = jsonObject.getString("limitTime");
                } else {
                    limitType = "1";
                    limitTime = "3";
                }

                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("limitType", limitType);
                editor.putString("limitTime", limitTime);
                // commit is synchronous, so the values are readable from preferences before
                // runnableUi_bookYN runs on the next line.
                editor.commit();
                // If the bookshelf reply has not arrived yet, nothing is rerun here; its own
                // posted Runnable will then read the values just stored.
                if (str_bookrack != null) {
                    runnableUi_bookYN.run();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts an empty form to book/ShoppingSel and hands the reply to runnableUi_limitYN on the
     * main thread.
     */
    public void ShoppingSel(){
        String path = HttpUtil.getHttp() + "book/ShoppingSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder form = new FormBody.Builder();
        client.newCall(new Request.Builder().url(path).post(form.build()).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        str_shopping = response.body().string();//拿到服务器返回的数据。
                        new Thread(){
                            public void run(){
                                handler.post(runnableUi_limitYN);
                            }
                        }.start();
                    }
                });
    }

    /**
     * Follows the download's progress whenever the downloads provider reports a change, drives the
     * progress bar, and at 100 percent unregisters itself, installs the APK and closes the update
     * dialog.
     */
    class MyContentObserver extends ContentObserver {

        public MyContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public void onChange(boolean selfChange) {
            // The query is filtered by the mId field, so only the APK download queued from the
            // update dialog is read.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(mId);
            Cursor cursor = ((DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int columnTotalBytes = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int columnDownloadBytes = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                // Byte counts are read with getInt.
                int totalSize = cursor.getInt(columnTotalBytes);
                int downloadedSize = cursor.getInt(columnDownloadBytes);
                // Example: 2621440 of 5242880 bytes gives 0.5 × 100 = 50. The float division and
                // floor mean 999 of 1000 gives 99, so 100 is reached only when every byte has
                // arrived.
                int progress = (int) Math.floor((float) downloadedSize / totalSize * 100);

                // The animated setProgress overload exists only from Android 7.0, hence the
                // version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mProgressBar.setProgress(progress, true);
                } else {
                    mProgressBar.setProgress(progress);
                }

                // Reaching 100 is the observer's own completion signal, separate from the
                // broadcast receiver's, which may also open the installer.
                if (progress == 100) {
                    Log.e("下载完成","ok");
                    // Unregistering here and clearing downloadObserver keeps onDestroy from
                    // unregistering the same observer again.
                    getActivity().getContentResolver().unregisterContentObserver(this);
                    downloadObserver = null;
                    File newFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "XuebEdu.apk");
                    installAPK(newFile);
                    // The dialog is dismissed after installAPK, which has already started the
                    // installer and finished the host activity.
                    upd_Dialog.dismiss();
                }
            }
            // The cursor is closed whether or not it had a row, including when moveToFirst
            // returned false.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
