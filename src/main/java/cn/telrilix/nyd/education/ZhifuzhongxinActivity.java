/*
 * Runs a checkout screen for one book, optionally bundled with a second book picked from a
 * horizontal list, and pays for it through WeChat Pay or Alipay. initView reads prices, payment
 * settings and bundle candidates from the launching Intent, computes the amount to pay and starts
 * a cover-image download. Click handlers then switch between the single and bundled price sets or
 * start a payment. For WeChat, either the device builds, signs and submits a unified order itself
 * (web_flg "1"), or the backend does it and its signed fields are relayed to the WeChat SDK. For
 * Alipay, the order is built and signed locally and PayTask runs on a worker thread. Network
 * callbacks store their response in a field and post a Runnable or Message to a main-thread
 * Handler, which updates the views and records the purchase through rechargeAdd.
 */
package cn.telrilix.nyd.education;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.alipay.AuthResult;
import cn.telrilix.nyd.alipay.OrderInfoUtil2_0;
import cn.telrilix.nyd.alipay.PayResult;
import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.common.Util;
import cn.telrilix.nyd.entity.Book_info;
import cn.telrilix.nyd.webservice.HorizontalListView;
import cn.telrilix.nyd.webservice.HttpUtil;
import cn.telrilix.nyd.webservice.MD5;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Implements OnClickListener itself, so one onClick switch serves the confirm, agreement, back and
 * two purchase-mode buttons wired in initEvent.
 */
public class ZhifuzhongxinActivity extends Activity implements View.OnClickListener{

    /**
     * Static, so it is shared by every instance of this screen; initView recreates and
     * re-registers it each time an instance is created.
     */
    private static IWXAPI api;//微信相关
    /**
     * Created once in initView, then refilled by whichever WeChat path runs and handed to
     * api.sendReq.
     */
    private PayReq req;

    private LinearLayout zy_lin;
    private LinearLayout pindangou_rel;
    private RadioButton wx_rb;
    private RadioButton zfb_rb;
    private RadioButton dj_rb;
    private RadioButton pd_rb;
    private RelativeLayout textClass;
    private TextView lexue;
    private TextView class_type;
    private TextView text_version;
    private TextView bookNewPrice;
    private TextView yje;
    private TextView xje;
    private TextView yuanJia;
    private TextView xianJia;
    private TextView lexueje;
    private TextView xianshi_je;
    private TextView xianjinquan;
    private ImageView bookName_img;
    private LinearLayout pindangou_list;
    private LinearLayout xianshi_lin;
    private Button button_backward;
    private TextView agressment;
    private Button queren_btn;

    private String web_flg;
    private String wx_appId;
    private String zfb_appId;
    private String pid;
    private String rsa2_private;
    private String rsa_private;
    private String notify_url;
    private String mchId;
    private String apiKey;
    /**
     * The str_ price fields hold what the user is about to pay for, which may include a bundled
     * book. The matching chu_ fields keep the main book's values alone, so the two mode buttons
     * can restore them.
     */
    private String str_yuanJia;
    private String str_xianJia;
    private String chu_yuanJia;
    private String chu_xianJia;
    /**
     * Cash-coupon amount actually deducted, formatted with two decimals; initView caps it at the
     * current price, so a 50.00 coupon on a 30.00 book is stored as 30.00.
     */
    private String dkxjq_Money;
    private String chu_sjMoney;
    /**
     * Amount to charge. It is sent as buy_money to the backend and converted to fen for the WeChat
     * total_fee; it starts equal to chu_sjMoney.
     */
    private String str_sjMoney;
    /**
     * Raw body of the account/WeixinBuy response, written on the OkHttp thread and parsed later by
     * runnableUi_weixin on the main thread.
     */
    private String weixinStr;
    private String get_yuanJia;
    private String get_sjMoney;
    private String get_xianJia;
    private String str_phone;
    private String str_coverUrl;
    private String zhifubaoStr;
    private String str_bookID;
    private String chu_bookId;
    private String str_lexueje="0.00";
    private String chu_bookID;
    /**
     * Merchant order number of the current payment, written by the Alipay branch of onClick or by
     * getProductArgs. rechargeAdd sends it as out_trade_no, so it has to be set before rechargeAdd
     * runs.
     */
    private String str_out_trade_no;
    private String str_zhye;
    private String str_class_type;//年级和需求
    private String str_grade;//年级
    private String str_text_version;//教材版本
    private String str_study_version;//学习版本
    private String str_taocan_Type;//套餐类型
    private String str_return;
    /**
     * Stays "0.00" unless the yueduData extra reports xianshi_flg "0"; in that case it holds the
     * server's amount, which is subtracted from every computed total.
     */
    private String xianshiTh_Je="0.00";//限时立减金额
    /**
     * Only the string "0" switches the reduction on; any other value, including this default "1",
     * leaves it off.
     */
    private String xianshi_flg="1";//限时立减是否开通标识（无书籍信息时不开通）
    private String str_xianjinquan;//现金券

    private YueduBookAdapter adapter;
    private String orderInfo;
    private Map<String, String> resultunifiedorder;
    StringBuffer sb;
    private HorizontalListView yueduList;
    private ProgressDialog dialog;
    private Boolean flag=false;
    /**
     * Created in initView on the main thread, so it is bound to the main Looper; OkHttp callbacks
     * use it to get UI work back onto that thread.
     */
    private Handler handler = null;

    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    private TextView mTextMessage;
    /**
     * Bundle candidates parsed from yueduData; both mode buttons reset each entry's book_rb flag
     * to false before refreshing the adapter.
     */
    private List<Book_info> yuedubookGrid=new ArrayList<Book_info>();//阅读的书籍
    /**
     * Runs on the main thread after account/WeixinBuy returns. When code is "0", the backend has
     * already produced partnerId, prepayId, package, nonce, timestamp, extData and sign, so these
     * are copied into req unchanged, the app id is added and WeChat is launched. Any other code
     * shows a failure toast. Both branches close the progress dialog and re-enable the confirm
     * button; a body that is not JSON, or lacks a listed key, only prints the stack trace.
     */
    Runnable runnableUi_weixin = new Runnable(){
        @Override
        public void run() {
            try {
                JSONObject jsonobj = new JSONObject(weixinStr);
                if(jsonobj.getString("code").equals("0")){
                    req.appId = "YOUR_WX_APP_ID";
                    req.partnerId = jsonobj.getString("partnerId");
                    req.prepayId = jsonobj.getString("prepayId");;
                    req.packageValue = jsonobj.getString("package");
                    req.nonceStr = jsonobj.getString("nonceStr");
                    req.timeStamp = jsonobj.getString("timeStamp");
                    req.extData	 = jsonobj.getString("extData");
                    req.sign = jsonobj.getString("sign");
                    api.sendReq(req);
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    queren_btn.setEnabled(true);
                }else{
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    queren_btn.setEnabled(true);
                    Toast.makeText(ZhifuzhongxinActivity.this, "对不起，支付失败，请重试！", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zhifuzhongxing);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
    }
    /**
     * Reads everything the screen needs from the Intent and derives the starting prices. The
     * new_money and xianjinquan extras must be numeric strings, because Double.valueOf throws on
     * null or non-numeric input and this code runs inside onCreate.
     */
    public void initView(){
        pindangou_rel=(LinearLayout)findViewById(R.id.pindangou_rel);
        pindangou_list=(LinearLayout)findViewById(R.id.pindangou_list);
        xianshi_lin=(LinearLayout)findViewById(R.id.xianshi_lin);
        zy_lin=(LinearLayout)findViewById(R.id.zy_lin);
        wx_rb=(RadioButton)findViewById(R.id.wx_rb);
        zfb_rb=(RadioButton)findViewById(R.id.zfb_rb);
        dj_rb=(RadioButton)findViewById(R.id.dj_rb);
        pd_rb=(RadioButton)findViewById(R.id.pd_rb);
        lexue=(TextView)findViewById(R.id.lexue);
        class_type=(TextView)findViewById(R.id.class_type);
        text_version=(TextView)findViewById(R.id.text_version);
        bookNewPrice=(TextView)findViewById(R.id.bookNewPrice);

        yje=(TextView)findViewById(R.id.yje);
        xje=(TextView)findViewById(R.id.xje);
        yuanJia=(TextView)findViewById(R.id.yuanJia);
        xianJia=(TextView)findViewById(R.id.xianJia);
        lexueje=(TextView)findViewById(R.id.lexueje);
        xianshi_je=(TextView)findViewById(R.id.xianshi_je);
        xianjinquan=(TextView)findViewById(R.id.xianjinquan);
        bookName_img=(ImageView)findViewById(R.id.bookName_img);
        agressment=(TextView) findViewById(R.id.agressment);
        queren_btn=(Button)findViewById(R.id.queren_btn);
        yueduList = (HorizontalListView)findViewById(R.id.yueduList);
        button_backward=(Button)findViewById(R.id.button_backward);

        Intent intent =getIntent();
        chu_bookId=intent.getStringExtra("bookID");
        // Copying chu_bookId into str_bookID means a purchase without a bundled book still sends
        // the main book's ID.
        str_bookID=chu_bookId;
        str_coverUrl=intent.getStringExtra("cover_url");
        String bookName=intent.getStringExtra("bookName");
        chu_yuanJia=intent.getStringExtra("old_money");
        str_zhye=intent.getStringExtra("zhanghuyue");
        chu_xianJia=intent.getStringExtra("new_money");
        str_xianjinquan=intent.getStringExtra("xianjinquan");
        str_class_type=intent.getStringExtra("class_type");
        str_grade=intent.getStringExtra("grade");
        str_text_version=intent.getStringExtra("text_version");
        str_taocan_Type=intent.getStringExtra("taocan_Type");

        class_type.setText(CommonUtil.classType(str_class_type));
        text_version.setText(bookName);
        bookNewPrice.setText("¥"+chu_xianJia+"元");


        // The app id registered here is the same literal used for req.appId and for the appid in
        // getProductArgs, so all three must change together.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");

        //获取微信参数
        String dataStr=intent.getStringExtra("data");
        // Payment settings come from a JSON extra whose code must be "0". getString throws on a
        // missing key, so fields read before that key keep their values and the rest stay null.
        if(dataStr != null){
            JSONObject jsonobj = null;
            try {
                jsonobj = new JSONObject(dataStr);
                if(jsonobj.getString("code").equals("0")){
                    //微信
                    wx_appId=jsonobj.getString("wx_appId");
                    zfb_appId=jsonobj.getString("zfb_appId");
                    mchId=jsonobj.getString("mchId");
                    apiKey=jsonobj.getString("apiKey");
                    web_flg=jsonobj.getString("web_flg");
                    //支付宝
                    pid=jsonobj.getString("pid");
                    rsa2_private=jsonobj.getString("rsa2_private");
                    rsa_private=jsonobj.getString("rsa_private");
                    notify_url=jsonobj.getString("notify_url");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //获取阅读购书籍信息
        String yueduData=intent.getStringExtra("yueduData");
        if(yueduData != null){
            JSONObject jsonobj = null;
            try {
                jsonobj = new JSONObject(yueduData);
                // xianshi_flg is read only from this response, so the timed reduction can be
                // enabled only when the bundle data is present and its code is "0".
                if(jsonobj.getString("code").equals("0")){
                    //是否开通限时立减
                    xianshi_flg=jsonobj.getString("xianshi_flg");
                    if(xianshi_flg.equals("0")){
                        xianshiTh_Je=jsonobj.getString("xianshiTh_Je");
                    }else{
                        xianshiTh_Je="0.00";
                    }

                    // Each element needs every listed key. A missing key ends the loop through
                    // JSONException, leaving the books read so far in the list without an adapter
                    // attached.
                    JSONArray jsonobj2=jsonobj.getJSONArray("data");
                    for (int i = 0; i < jsonobj2.length(); i++) {
                        JSONObject jsonobj3=jsonobj2.getJSONObject(i);
                        Book_info binfo=new Book_info();
                        binfo.setGrade(jsonobj3.getString("grade"));
                        binfo.setBookID(jsonobj3.getString("bookID"));
                        binfo.setBookName(jsonobj3.getString("bookName"));
                        binfo.setCover_url(jsonobj3.getString("cover_url"));
                        binfo.setOld_money(jsonobj3.getString("old_money"));
                        binfo.setNew_money(jsonobj3.getString("new_money"));
                        binfo.setText_version(jsonobj3.getString("text_version"));
                        binfo.setStudy_version(jsonobj3.getString("study_version"));
                        binfo.setClass_type(jsonobj3.getString("class_type"));
                        binfo.setBook_rb(false);
                        yuedubookGrid.add(binfo);
                    }
                    adapter = new YueduBookAdapter(yuedubookGrid,ZhifuzhongxinActivity.this);
                    yueduList.setAdapter(adapter);
                    // The item listener is attached only here, together with the adapter.
                    yueduList.setOnItemClickListener(new ItemClickListener());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        handler=new Handler();

        //计算实际支付(现价-现金券-限时减免)
        double dQueren_xianJia=Double.valueOf(chu_xianJia);
        double dQueren_xianjinquan=Double.valueOf(str_xianjinquan);
        double dQueren_xianshi_je=0.00;
        double dQueren_sjMoney;
        // Three cases. When the price is above the coupon, the whole coupon is deducted (30.00 -
        // 5.00 = 25.00) and zy_lin is hidden. When the price equals the coupon or is below it, a
        // flat 8.8 is charged and zy_lin is shown; in the below case, the coupon shown and sent is
        // first cut down to the price.
        if(dQueren_xianJia>dQueren_xianjinquan){//如果现价>现金券
            dQueren_sjMoney=dQueren_xianJia-dQueren_xianjinquan;
            zy_lin.setVisibility(View.GONE);

        }else if(dQueren_xianJia==dQueren_xianjinquan){//现价==现金券
            dQueren_sjMoney=8.8;
            zy_lin.setVisibility(View.VISIBLE);

        }else{//如果现价<现金券
            dQueren_xianjinquan=dQueren_xianJia;
            dQueren_sjMoney=8.8;
            zy_lin.setVisibility(View.VISIBLE);
        }
        //计算限时减免
        if(xianshi_flg.equals("0")){//如果开通限时立减，金额从实际支付里面减掉
            xianshi_lin.setVisibility(View.VISIBLE);
            xianshi_je.setText(xianshiTh_Je+"元");
            dQueren_xianshi_je=Double.valueOf(xianshiTh_Je);
            dQueren_sjMoney=dQueren_sjMoney-dQueren_xianshi_je;
        }else{
            xianshi_lin.setVisibility(View.GONE);
            xianshi_je.setText("0.00元");
        }

        str_yuanJia=chu_yuanJia;
        str_xianJia=chu_xianJia;
        // dkxjq_Money and chu_sjMoney are fixed here. The mode buttons and the bundle listener
        // work from these strings, not from the local doubles.
        dkxjq_Money=String.format("%.2f", dQueren_xianjinquan);
        yuanJia.setText(str_yuanJia+"元");
        xianJia.setText(str_xianJia+"元");
        xianjinquan.setText(dkxjq_Money+"元");


        chu_sjMoney=String.format("%.2f", dQueren_sjMoney);

        str_sjMoney=chu_sjMoney;

        // setFlags replaces the paint's whole flag set rather than adding to it.
        yuanJia.getPaint().setFlags(16);//文字删除线
        queren_btn.setText("确认支付   \uFFE5"+str_sjMoney+"元");//修改按钮


        // Both WeChat paths write into this req, so it must exist before the confirm button can be
        // used.
        req = new PayReq();
        sb = new StringBuffer();
        //线程加载网络图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap pngBM = getURLimage(str_coverUrl);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = pngBM;
                handle.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Only these five views use the activity as listener; wx_rb and zfb_rb are read when the
     * confirm button is pressed instead of reacting to clicks.
     */
    public void initEvent(){
        queren_btn.setOnClickListener(this);
        agressment.setOnClickListener(this);
        dj_rb.setOnClickListener(this);
        pd_rb.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Posts an empty form to user/agressmentSel and opens AgressmentActivity with the raw
            // response body as message and nrtype "1". The activity is started from the OkHttp
            // callback thread, and a network failure is only printed.
            case R.id.agressment:
                //协议
                OkHttpClient client_agressment = new OkHttpClient();
                FormBody.Builder builder_agressment = new FormBody.Builder();
                String url_agressment=HttpUtil.getHttp()+"user/agressmentSel";

                Request request_agressment = new Request.Builder()
                        .url(url_agressment)
                        .post(builder_agressment.build())
                        .build();
                client_agressment.newCall(request_agressment).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response httpResponse) throws IOException {
                        String result=httpResponse.body().string();

                        Intent intent = new Intent(ZhifuzhongxinActivity.this, AgressmentActivity.class);
                        intent.putExtra("message",result);
                        intent.putExtra("nrtype","1");
                        startActivity(intent);
                    }
                });
                break;
            case R.id.button_backward:
                queren_btn.setEnabled(true);
                finish();
                break;
            // Restores the single-book values from the chu_ fields, clears any bundled selection
            // and refreshes the adapter. The two mode buttons differ only in their price labels
            // and in showing or hiding the bundle area; this one hides it.
            case R.id.dj_rb:
                yje.setText("原价格:");
                xje.setText("现价格:");
                str_bookID=chu_bookId;
                yuanJia.setText(chu_yuanJia+"元");
                xianJia.setText(chu_xianJia+"元");
                xianjinquan.setText(dkxjq_Money+"元");
                xianshi_je.setText(xianshiTh_Je+"元");
                lexueje.setText("0.00元");
                queren_btn.setText("确认支付   \uFFE5"+chu_sjMoney+"元");
                str_yuanJia=chu_yuanJia;
                str_xianJia=chu_xianJia;
                str_lexueje="0.00";
                str_sjMoney=chu_sjMoney;
                pindangou_rel.setVisibility(View.GONE);
                pindangou_list.setVisibility(View.GONE);
                for (int i = 0; i < yuedubookGrid.size(); i++) {
                    if(yuedubookGrid.get(i).getBook_rb().equals(true)){
                        yuedubookGrid.get(i).setBook_rb(false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            // Does the same reset as dj_rb, but labels the prices as combined and shows the bundle
            // list so ItemClickListener can add a book.
            case R.id.pd_rb:
                yje.setText("原价格(合):");
                xje.setText("现价格(合):");
                str_bookID=chu_bookId;
                yuanJia.setText(chu_yuanJia+"元");
                xianJia.setText(chu_xianJia+"元");
                xianjinquan.setText(dkxjq_Money+"元");
                xianshi_je.setText(xianshiTh_Je+"元");
                lexueje.setText("0.00元");
                queren_btn.setText("确认支付   \uFFE5"+chu_sjMoney+"元");
                str_yuanJia=chu_yuanJia;
                str_xianJia=chu_xianJia;
                str_lexueje="0.00";
                str_sjMoney=chu_sjMoney;
                pindangou_rel.setVisibility(View.VISIBLE);
                pindangou_list.setVisibility(View.VISIBLE);
                for (int i = 0; i < yuedubookGrid.size(); i++) {
                    if(yuedubookGrid.get(i).getBook_rb().equals(true)){
                        yuedubookGrid.get(i).setBook_rb(false);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.queren_btn:
                //微信支付
                if(wx_rb.isChecked()){
                    // The installed-client check comes first, so the button is not disabled for a
                    // payment that cannot start. After that, the button stays disabled until a
                    // callback re-enables it, which prevents a second submission while one is
                    // pending.
                    if(!isWeixinAvilible(this)){
                        Toast.makeText(this, "对不起！该手机未安装微信，请下载微信后再试。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    queren_btn.setEnabled(false);
                    // With web_flg "1", PrePayIdAsyncTask builds and signs the unified order on
                    // the device; any other value lets the backend create the order. The endpoint
                    // can be overridden through the nyd.wxpay system property and otherwise is
                    // pay/unifiedorder on the HttpUtil base URL.
                    if(web_flg.equals("1")){
                        checkPermission();
                        new PrePayIdAsyncTask().execute(new String[]{System.getProperty("nyd.wxpay", HttpUtil.getHttp() + "pay/unifiedorder")});
                    }else{
                        checkPermission();
                        // The dialog is kept in a field so that the failure callback and
                        // runnableUi_weixin can dismiss it.
                        dialog = ProgressDialog.show(ZhifuzhongxinActivity.this, "提示", "正在提交订单,请稍后...");

                        SharedPreferences pfs = getSharedPreferences(
                                "info", MODE_PRIVATE);
                        String phone=pfs.getString("phone", "");
                        OkHttpClient client = new OkHttpClient();
                        FormBody.Builder builder = new FormBody.Builder();
                        String url=HttpUtil.getHttp()+"account/WeixinBuy";
                        builder.add("phone", phone);
                        builder.add("bookID", str_bookID);
                        builder.add("xjq_money", dkxjq_Money);
                        builder.add("xianshi_money", xianshiTh_Je);
                        builder.add("buy_money", str_sjMoney);
                        builder.add("taocan_Type", str_taocan_Type);
                        // buy_type is "1" or "2" depending on which mode button is checked; with
                        // neither checked the field is left out.
                        if(dj_rb.isChecked()){
                            builder.add("buy_type", "1");
                        }
                        if(pd_rb.isChecked()){
                            builder.add("buy_type", "2");
                        }

                        Request request = new Request.Builder()
                                .url(url)
                                .post(builder.build())
                                .build();
                        client.newCall(request).enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                System.out.println(e.getMessage());
                                // OkHttp runs this callback on a background thread, so the dialog,
                                // button and toast are handled through handler.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        queren_btn.setEnabled(true);
                                        Toast.makeText(ZhifuzhongxinActivity.this, "网络连接失败，请重试！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                            @Override
                            public void onResponse(Call call, Response httpResponse) throws IOException {
                                // The body is stored before the Runnable is posted, so
                                // runnableUi_weixin reads this response's value.
                                weixinStr=httpResponse.body().string();
                                new Thread() {
                                    public void run() {
                                        handler.post(runnableUi_weixin);
                                    }
                                }.start();
                            }
                        });
                    }
                }
                //支付宝支付
                if(zfb_rb.isChecked()){
                    //获取支付需要的信息
                    boolean rsa2 = (rsa2_private.length() > 0);
                    // RSA2 signing is chosen whenever rsa2_private is non-empty; otherwise the RSA
                    // key is used. The amount is str_sjMoney, so it includes any bundled book.
                    Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(str_sjMoney, "小学云课堂", "",zfb_appId,rsa2);
                    // 记录的订单号即支付的订单号
                    str_out_trade_no = OrderInfoUtil2_0.outTradeNo(params);
                    String orderParam = OrderInfoUtil2_0.buildOrderParam(params);

                    // The order number taken from params just above is what rechargeAdd later
                    // reports after a successful payment. The string passed to payV2 is the
                    // encoded parameters joined to the signature with &.
                    String privateKey = rsa2 ? rsa2_private : rsa_private;
                    String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
                    final String orderInfo = orderParam + "&" + sign;

                    // payV2 blocks until the user finishes in Alipay, so it runs on its own thread
                    // and the result map goes to mHandler as SDK_PAY_FLAG.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(ZhifuzhongxinActivity.this);
                            // 调用支付接口，获取支付结果
                            Map<String,String> result = alipay.payV2(orderInfo,true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
                break;

            default:
                break;
        }
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(ZhifuzhongxinActivity.this, "恭喜您，支付成功!",	Toast.LENGTH_SHORT).show();
                        rechargeAdd("2","0");
                        Intent intent = new Intent(ZhifuzhongxinActivity.this, SuccessBuyActivity.class);
                        startActivity(intent);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(ZhifuzhongxinActivity.this, "支付失败！请重试！",	Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (resultStatus.equals("9000") && authResult.getResultCode().equals("200")) {
                        Toast.makeText(ZhifuzhongxinActivity.this,
                                "授权成功:" + authResult, Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(ZhifuzhongxinActivity.this,	"授权失败:" + authResult, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 调用生成订单方法
     * */
    public String rechargeAdd(String zhifu_type,String buy_state) {

        // Records a purchase with the backend, after first storing bookID, package type and buy
        // type in the info preferences. It sends the coupon, the timed reduction and
        // str_out_trade_no of the current payment, so callers must run it after the order number
        // exists. The response is handled asynchronously through runnableUi, and the method
        // returns null in every case.
        String buyType="";
        SharedPreferences pfs = getSharedPreferences(
                "info", MODE_PRIVATE);
        String phone=pfs.getString("phone", "");
        // With neither mode button checked, buyType stays empty and is still sent as buy_type.
        if(dj_rb.isChecked()){
            buyType="1";
        }
        if(pd_rb.isChecked()){
            buyType="2";
        }
        saveLoginInfo(str_bookID,str_taocan_Type,buyType);
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();
            String url=HttpUtil.getHttp()+"account/RechargeInfoAdd";

            builder.add("phone", phone);
            builder.add("bookID", str_bookID);
            builder.add("xjq_money", dkxjq_Money);
            builder.add("xianshi_money", xianshiTh_Je);
            builder.add("out_trade_no", str_out_trade_no);
            builder.add("buy_type", buyType);
            builder.add("buy_state", buy_state);
            builder.add("taocan_Type", str_taocan_Type);
            builder.add("trade_type", "APP");
            builder.add("zhifu_type", zhifu_type);

            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
            // Only the response's msg ends up in str_return; a failure is printed.
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    System.out.println(e.getMessage());
                }
                @Override
                public void onResponse(Call call, Response httpResponse) throws IOException {
                    recharge=httpResponse.body().string();
                    new Thread() {
                        public void run() {
                            handler.post(runnableUi);
                        }
                    }.start();
                }
            });
        return null;
    }
    /**
     * Parses the stored RechargeInfoAdd response on the main thread and keeps its msg in
     * str_return. A JSONException, which is also thrown when code or msg is missing, leaves
     * str_return unchanged.
     */
    Runnable runnableUi = new Runnable(){
        @Override
        public void run() {
            try {
                JSONObject jsonobj = new JSONObject(recharge);
                String code=jsonobj.getString("code");
                String msg=jsonobj.getString("msg");
                str_return=msg;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Written on the RechargeInfoAdd callback thread and read by runnableUi once it has been
     * posted.
     */
    private String recharge;

    /**
     * 获取微信预支付订单号
     * */
    private class PrePayIdAsyncTask extends AsyncTask<String, Void, Map<String, String>> {

        /**
         * The progress dialog opens on the main thread before doInBackground starts, so the user
         * sees it while the network call runs off the UI thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(ZhifuzhongxinActivity.this, "提示", "正在提交订单,请稍后...");
        }

        @Override
        protected Map<String, String> doInBackground(String... params) {

            String url = String.format(params[0]);

            // getProductArgs runs here on the background thread and sets str_out_trade_no, which
            // must happen before onPostExecute calls rechargeAdd.
            byte[] buf = Util.httpPost(url, getProductArgs());
            String content = new String(buf);

            Map<String, String> xml = decodeXml(content);

            return xml;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);

            sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");

            resultunifiedorder = result;
            // The order is accepted only when both return_code and result_code are SUCCESS; each
            // failure case dismisses the dialog and shows the same toast.
            String return_code = resultunifiedorder.get("return_code");
            String result_code = resultunifiedorder.get("result_code");

            if(return_code.equals("SUCCESS")){//下单成功则调起微信支付，否则提示支付失败
                if (result_code.equals("SUCCESS")) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    // The purchase is recorded with zhifu_type "1" and buy_state "1" before WeChat
                    // opens, using the out_trade_no produced in doInBackground.
                    rechargeAdd("1","1");
                    String prepay_id = result.get("prepay_id");
                    // On this path the client signs the launch request itself. A fresh nonce, the
                    // current Unix time in seconds (1234567890123 ms becomes 1234567890) and the
                    // fixed package value go into signNum, together with the merchant ID and
                    // apiKey.
                    String noncestr = getNonceStr();
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
                    String packageValue = "Sign=WXPay";
                    String partnerid = mchId;
                    String appid = "YOUR_WX_APP_ID";
                    String num = signNum(appid, partnerid,prepay_id, packageValue, noncestr,timestamp, apiKey);

                    req.appId = appid;
                    req.partnerId = partnerid;
                    req.prepayId = prepay_id;
                    req.packageValue = packageValue;
                    req.nonceStr = noncestr;
                    req.timeStamp = timestamp;
                    req.sign = num;
                    api.sendReq(req);
                }else{
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    Toast.makeText(ZhifuzhongxinActivity.this, "对不起，支付失败，请重试！", Toast.LENGTH_LONG).show();
                }
            }else{
                if(dialog != null){
                    dialog.dismiss();
                }
                Toast.makeText(ZhifuzhongxinActivity.this, "对不起，支付失败，请重试！", Toast.LENGTH_LONG).show();
            }
            // The button is re-enabled on every outcome of the task.
            queren_btn.setEnabled(true);
        }
    }
    /**
     * Flattens a one-level XML reply into a map of tag name to text. Each start tag except the
     * root xml is read with nextText, which also moves the parser to that element's end tag. A
     * repeated tag keeps its last value, and any parse error is logged and makes the method return
     * null.
     */
    public Map<String, String> decodeXml(String content) {

        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                String nodeName=parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        if("xml".equals(nodeName)==false){
                            xml.put(nodeName,parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event = parser.next();
            }

            return xml;
        } catch (Exception e) {
            Log.e("Dalen","----"+e.toString());
        }
        return null;

    }

    //第一步 生成下单参数
    private String getProductArgs() {
        // Builds the signed unified-order XML. Parameters are added in ascending name order and
        // getPackageSign signs them in list order, so where a parameter is inserted changes the
        // signature. sign is appended only after the signature is computed, so it is not part of
        // its own input. Any exception, such as a non-numeric str_sjMoney, makes the method return
        // null.
        StringBuffer xml = new StringBuffer();

        try {
            String nonceStr = getNonceStr();
            xml.append("<xml>");
            List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
            packageParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
            packageParams.add(new BasicNameValuePair("body", "weixin"));
            packageParams.add(new BasicNameValuePair("mch_id", mchId));
            packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
            packageParams.add(new BasicNameValuePair("notify_url", notify_url));
            // The order number is generated here and kept in the field, which is how the later
            // rechargeAdd call learns it.
            str_out_trade_no=genOutTradNo();
            packageParams.add(new BasicNameValuePair("out_trade_no", str_out_trade_no));
            packageParams.add(new BasicNameValuePair("spbill_create_ip","203.0.113.10"));
            // total_fee is the charge in fen; for example, str_sjMoney "22.00" becomes 2200.
            packageParams.add(new BasicNameValuePair("total_fee", String.valueOf(Yuan2Fen(Double.valueOf(str_sjMoney)))));
            packageParams.add(new BasicNameValuePair("trade_type", "APP"));
            String sign = getPackageSign(packageParams,apiKey);

            packageParams.add(new BasicNameValuePair("sign", sign));

            String xmlstring =toXml(packageParams);

            return xmlstring;

        } catch (Exception e) {
            return null;
        }

    }
    /**
     * 元转换为分
     * @param yuan 金额，单位是元
     * @return 金额，单位是分
     */
    public static Integer Yuan2Fen(Double yuan) {
        // Going through String.valueOf and BigDecimal keeps the decimal digits the double prints,
        // so 19.99 becomes 1999. Multiplying the double by 100 would give 1998.9999999999998 and
        // truncate to 1998. Digits past the second decimal are dropped by intValue.
        return new BigDecimal(String.valueOf(yuan)).movePointRight(2).intValue();
    }
    /**
     * The nonce is the MD5 digest of a random integer from 0 to 9999, so at most 10000 distinct
     * nonces can occur.
     */
    private String getNonceStr(){
        Random random = new Random();
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }
    /**
     * Builds a yyyyMMddHHmmss timestamp (14 digits) followed by the first 18 characters of an MD5
     * digest of a random number below 10000. Two orders in the same second get the same number
     * only if both random draws match.
     */
    private String genOutTradNo(){
        Random random = new Random();
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
        String outTradeNo = timeStamp+ MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes()).substring(0, 18);
        return  outTradeNo;
    }
    /**
     * Joins every pair as name=value& in list order, appends key= and the API key, and upper-cases
     * the MD5 digest. For example, pairs a=1 and b=2 with key K hash the string a=1&b=2&key=K.
     */
    private String getPackageSign(List<NameValuePair> params,String wxApiKey){
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append(wxApiKey);

        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return appSign;
    }
    /**
     * Wraps each pair as <name>value</name> inside one xml root, in list order, with values
     * written exactly as given.
     */
    private String toXml(List<NameValuePair> params) {

        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        for (int i = 0; i < params.size(); i++) {
            sb.append("<"+params.get(i).getName()+">");

            sb.append(params.get(i).getValue());
            sb.append("</"+params.get(i).getName()+">");
        }
        sb.append("</xml>");

        return sb.toString();
    }
    /**
     * Signs the WeChat launch request. The six fields are concatenated in fixed alphabetical order
     * of their keys, joined with &, followed by &key= and the API key, and the upper-case MD5 is
     * returned.
     */
    private String signNum(String appid,String partnerId,String prepayId,String packageValue,String noncestr,String timestamp,String wxApiKey){
        StringBuilder sb = new StringBuilder();
        sb.append("appid="+appid);
        sb.append("&noncestr="+noncestr);
        sb.append("&package="+packageValue);
        sb.append("&partnerid="+partnerId);
        sb.append("&prepayid="+prepayId);
        sb.append("&timestamp="+timestamp);
        String packageSign = MD5.getMessageDigest((sb.toString()+"&key="+wxApiKey).getBytes()).toUpperCase();
        return packageSign;
    }

    /*
     * 获取权限
     */
    private void checkPermission() {
        // 未授予写存储权限时申请授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // requestPermissions only shows the system prompt and returns at once, so onClick goes
            // on to start the payment without waiting for the user's answer.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * 线程加载网络图片
     * */
    public Bitmap getURLimage(String url) {
        // Downloads and decodes an image with a 6000 ms connect timeout and caching off. Any
        // exception is printed and null is returned, and the finally block closes the stream and
        // connection on every path. Callers must run it off the main thread.
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            //创建连接的url对象
            URL myurl = new URL(url);
            //打开连接
            conn = (HttpURLConnection) myurl.openConnection();
            //设置超时时间
            conn.setConnectTimeout(6000);
            //允许输入
            conn.setDoInput(true);
            //不使用缓存
            conn.setUseCaches(false);
            //连接
            conn.connect();
            //获取输入流
            is = conn.getInputStream();
            //创建图片
            bmp = BitmapFactory.decodeStream(is);
            //关闭输入流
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
    //使用消息机制
    private Handler handle = new Handler(){
        // Separate from handler and mHandler, this one only handles message 0 from the cover
        // download. It sets the bitmap, where null clears the image, and stretches it to the view
        // with FIT_XY.
        @Override
        public void handleMessage(Message message) {

            switch(message.what){
                case 0:
                    Bitmap pngBM = (Bitmap) message.obj;
                    bookName_img.setImageBitmap(pngBM);
                    bookName_img.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
            }
        }
    };
    //判断是否有安装微信客户端
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the WeChat client package name and returns true on the
        // first match; a null package list counts as not installed.
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                PackageInfo info = pinfo.get(i);
                if(info.packageName.equals("com.tencent.mm")){
                    return true;
                }
            }
        }

        return false;
    }
    /**
     * Adds the clicked bundle candidate to the order. In dj_rb mode it unchecks the row and asks
     * the user to switch modes instead. Otherwise, if the row's radio is checked, the book is
     * joined to the main one as "picked|main" and the prices are summed, with a fixed 5.00
     * deduction. For example, 30.00 + 20.00 = 50.00, minus a 5.00 coupon, the 5.00 deduction and a
     * 3.00 reduction gives 37.00.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Values are read back from the row's TextViews, so the price views must hold plain
            // numbers for Double.valueOf to parse.
            TextView bookID = (TextView) view.findViewById(R.id.bookID);
            TextView oldPrice = (TextView) view.findViewById(R.id.oldPrice);
            TextView newPrice = (TextView) view.findViewById(R.id.newPrice);
            RadioButton book_rb=(RadioButton) view.findViewById(R.id.book_rb);
            String get_bookID = bookID.getText().toString();
            String get_oldPrice = oldPrice.getText().toString();
            String get_newPrice = newPrice.getText().toString();
            //链式组装所选的书籍
            if(dj_rb.isChecked()){
                book_rb.setChecked(false);
                Toast.makeText(ZhifuzhongxinActivity.this,"请选择拼单购买，优惠多多！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The totals are rebuilt from the chu_ values on every pick, so a second pick replaces
            // the first rather than adding to it.
            if(book_rb.isChecked()){
                str_bookID=get_bookID+"|"+chu_bookId;
                str_yuanJia=String.format("%.2f",Double.valueOf(chu_yuanJia)+Double.valueOf(get_oldPrice));
                str_xianJia=String.format("%.2f",Double.valueOf(chu_xianJia)+Double.valueOf(get_newPrice));
                str_lexueje="5.00";
                str_sjMoney=String.format("%.2f",Double.valueOf(str_xianJia)-Double.valueOf(dkxjq_Money)-Double.valueOf(str_lexueje)-Double.valueOf(xianshiTh_Je));
            }
            // The labels are refreshed even when the row is unchecked; in that case they show the
            // previous totals unchanged.
            yuanJia.setText(str_yuanJia+"元");
            xianJia.setText(str_xianJia+"元");
            xianjinquan.setText(dkxjq_Money+"元");
            lexueje.setText(str_lexueje+"元");
            queren_btn.setText("确认支付   \uFFE5"+str_sjMoney+"元");
        }
    }

    /*
     * 记录购买信息
     */
    public void saveLoginInfo(String bookID,String taocan_Type,String buyType) {
        // Stores the last purchase's bookID, package type and buy type in the info preferences,
        // where the phone number used for payments is also kept. commit writes synchronously on
        // the calling thread.
        SharedPreferences pfs = getSharedPreferences(
                "info", MODE_PRIVATE);
        SharedPreferences.Editor editor = pfs.edit();
        editor.putString("bookID", bookID);
        editor.putString("taocan_Type", taocan_Type);
        editor.putString("buyType", buyType);
        editor.commit();
    }
}
