/*
 * Takes a goods order from the launching Intent, shows the recipient and price, and pays for it
 * through WeChat or Alipay. initView reads the order extras and the "data" JSON, which holds the
 * payment keys and the first saved address. onClick then handles quantity changes, address
 * selection, the agreement page and the pay button. The WeChat route either signs a unified order
 * locally in PrePayIdAsyncTask (when web_flg is "1") or lets the server build the request, which
 * runnableUi_weixin then sends. The Alipay route signs the order locally, runs PayTask on a worker
 * thread and reports back through mHandler. Successful or started payments are recorded on the
 * server by rechargeAdd, which reads the shared order fields, so those fields must be set before
 * it runs.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.alipay.AuthResult;
import cn.telrilix.nyd.alipay.OrderInfoUtil2_0;
import cn.telrilix.nyd.alipay.PayResult;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.common.Util;
import cn.telrilix.nyd.entity.Book_info;
import cn.telrilix.nyd.webservice.HttpUtil;
import cn.telrilix.nyd.webservice.MD5;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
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
 * Every UI handler is attached to this activity itself, and onClick dispatches on the clicked view
 * id.
 */
public class GoodsBuyActivity extends Activity implements View.OnClickListener {
	private Button button_backward, queren_btn;
	private ImageView goods_img,add_img,reduce_img;
	private CheckBox zhifu_type;
	private RadioButton wx_rb,zfb_rb;
	private ProgressDialog dialog;
	private Handler handler = null;
	private List<Book_info> yuedubookGrid = new ArrayList<Book_info>();
	private YueduBookAdapter adapter;
	private RelativeLayout address_rel,address2_rel;
	private LinearLayout lin_1,lin_2;
	
	private TextView userName,userPhoto,userAddress,goodsName,goodsNum,spaceName,spacePrice,goodsEmail,zhye,agressment;
	/**
	 * str_goodsPrice is the running total shown to the user, while str_goodsPriceGD keeps the unit
	 * price read from the same "goodsPrice" extra; the quantity buttons always multiply from
	 * str_goodsPriceGD.
	 */
	private String str_goodsId,str_goodsName,str_goodsNum,str_spaceId,str_spaceName,str_goodsPrice,str_goodsPriceGD,str_goodsEmail,add_phone,add_userName,
	add_province,add_city,add_area,add_userAddress,add_defaultAddress,recharge,str_return,str_phone,str_goodsUrl,str_goodsType,id,str_addressType;
	// 微信appid，商户调取统一下单API地址
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * The JVM property "nyd.wxpay" overrides this address; otherwise it is the server base plus
	 * "pay/unifiedorder". It is passed as the only argument to PrePayIdAsyncTask.
	 */
	private final String unifiedorder_url = System.getProperty("nyd.wxpay", HttpUtil.getHttp() + "pay/unifiedorder");

	// IWXAPI 是第三方app和微信通信的openapi接口
	private static IWXAPI api;
	/**
	 * One request object reused by both WeChat routes; each route overwrites the fields it sends
	 * before calling api.sendReq.
	 */
	private PayReq req;
	/**
	 * Holds the last parsed unified-order reply, or an empty map when parsing failed.
	 */
	private Map<String, String> resultunifiedorder;
	/**
	 * Appended to on every local WeChat attempt, so it grows with each retry.
	 */
	StringBuffer sb;
	
	// 支付宝APPID、网页开关等支付配置
	private String web_flg,zfb_appId,wx_appId,mchId,apiKey,str_out_trade_no,eng_out_trade_no,pid,rsa2_private,rsa_private,notify_url,inputData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsbuy);
		// Registers with ExitApplication so the activity can be closed together with the others it
		// tracks.
		ExitApplication.getInstance().addActivity(this);
		// initView must run first, because initEvent attaches listeners to the views it looks up.
		initView();
		initEvent();
	}

	public void initView(){
		lin_1 = (LinearLayout) findViewById(R.id.lin_1);
		lin_2 = (LinearLayout) findViewById(R.id.lin_2);
		address_rel = (RelativeLayout) findViewById(R.id.address_rel);
		address2_rel = (RelativeLayout) findViewById(R.id.address2_rel);
		userName = (TextView) findViewById(R.id.userName);
		userPhoto = (TextView) findViewById(R.id.userPhoto);
		userAddress = (TextView) findViewById(R.id.userAddress);
		goodsName = (TextView) findViewById(R.id.goodsName);
		goodsNum = (TextView) findViewById(R.id.goodsNum);
		spaceName = (TextView) findViewById(R.id.spaceName);
		goodsEmail = (TextView) findViewById(R.id.goodsEmail);
		spacePrice = (TextView) findViewById(R.id.spacePrice);
		agressment = (TextView) findViewById(R.id.agressment);
		goods_img = (ImageView) findViewById(R.id.goods_img);
		add_img = (ImageView) findViewById(R.id.add_img);
		reduce_img = (ImageView) findViewById(R.id.reduce_img);
		zhifu_type = (CheckBox) findViewById(R.id.zhifu_type);
		queren_btn = (Button) findViewById(R.id.queren_btn);
		button_backward = (Button) findViewById(R.id.button_backward);
		wx_rb = (RadioButton) findViewById(R.id.wx_rb);
		zfb_rb = (RadioButton) findViewById(R.id.zfb_rb);

		Intent intent = getIntent();
		str_goodsId = intent.getStringExtra("goodsId");
		str_goodsName = intent.getStringExtra("goodsName");
		str_goodsNum = intent.getStringExtra("goodsNum");
		str_spaceId = intent.getStringExtra("spaceId");
		str_spaceName = intent.getStringExtra("spaceName");
		str_goodsPrice = intent.getStringExtra("goodsPrice");
		// Read from the same extra as str_goodsPrice, but never changed afterwards, so it stays
		// the unit price.
		str_goodsPriceGD = intent.getStringExtra("goodsPrice");
		str_goodsEmail = intent.getStringExtra("goodsEmail");
		str_goodsUrl = intent.getStringExtra("goodsUrl");
		str_goodsType = intent.getStringExtra("goodsType");
		str_addressType = intent.getStringExtra("addressType");
		// The caller must supply addressType: a missing extra makes this equals call throw. Type
		// "3" also carries an existing out_trade_no, which getProductArgs reuses instead of
		// generating a new one.
		if(str_addressType.equals("3")){
			eng_out_trade_no = intent.getStringExtra("out_trade_no");
		}
		goodsName.setText(str_goodsName);
		goodsNum.setText(str_goodsNum);
		spaceName.setText("规格："+str_spaceName);
		spacePrice.setText("￥"+str_goodsPrice);
		goodsEmail.setText(str_goodsEmail);
		queren_btn.setText("确认支付   ￥"+str_goodsPrice+"元");
		
		SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
		// The phone saved under "info" identifies the account in every request this screen sends.
		str_phone = sp.getString("phone", "");
		
		// 将该app注册到微信
		api = WXAPIFactory.createWXAPI(getApplicationContext(), WX_APP_ID);
		// The WeChat API object must exist before either WeChat route calls sendReq.
		api.registerApp(WX_APP_ID);

		// 读取支付配置和收货地址
		try {
		    // Any missing key makes getString throw; the catch below then skips the rest of the
		    // parsing, and the two address panels keep their layout defaults.
		    inputData = intent.getStringExtra("data");
			if(inputData != null) {
				JSONObject json = new JSONObject(inputData);
				String code_2 = json.getString("code_2");
				if(code_2.equals("0")){
					wx_appId = json.getString("wx_appId");
					zfb_appId = json.getString("zfb_appId");
					mchId = json.getString("mchId");
					apiKey = json.getString("apiKey");
					web_flg = json.getString("web_flg");
					pid = json.getString("pid");
					rsa2_private = json.getString("rsa2_private");
					rsa_private = json.getString("rsa_private");
					notify_url = json.getString("notify_url");
				}
				String code_1 = json.getString("code_1");
				if(code_1.equals("0")){
					// Only the first address row is used. Its id is read even when the recipient
					// details come from the Intent.
					JSONArray data_1 = json.getJSONArray("data_1");
					JSONObject JO_1 = data_1.getJSONObject(0);
					id = JO_1.getString("id");
					// For addressType "2" or "3", the recipient comes from the server's first
					// address row. For any other type, it comes from Intent extras supplied by the
					// caller.
					if(!str_addressType.equals("2") && !str_addressType.equals("3")){
						add_phone = intent.getStringExtra("addPhone");
						add_userName = intent.getStringExtra("userName");
						add_province = intent.getStringExtra("province");
						add_city= intent.getStringExtra("city");
						add_area = intent.getStringExtra("area");
						add_userAddress = intent.getStringExtra("userAddress");
						add_defaultAddress = intent.getStringExtra("defaultAddress");
					}else{
						add_phone = JO_1.getString("addPhone");
						add_userName = JO_1.getString("userName");
						add_province = JO_1.getString("province");
						add_city= JO_1.getString("city");
						add_area = JO_1.getString("area");
						add_userAddress = JO_1.getString("userAddress");
						add_defaultAddress = JO_1.getString("defaultAddress");
					}
					userName.setText(add_userName);
					userPhoto.setText(add_phone);
					userAddress.setText(add_userAddress);
					// lin_1 shows a known recipient, and lin_2 takes its place when code_1 is not
					// "0".
					lin_1.setVisibility(View.VISIBLE);
					lin_2.setVisibility(View.GONE);
				}else{
					lin_1.setVisibility(View.GONE);
					lin_2.setVisibility(View.VISIBLE);
				}
			}
		}catch(JSONException e){
			e.printStackTrace();
		}

		// Created on the main thread, so everything posted to it from OkHttp callbacks runs on the
		// UI thread.
		handler = new Handler();
		req = new PayReq();
		sb = new StringBuffer();
		Glide.with(this).load(str_goodsUrl).into(goods_img);
	}

	public void initEvent(){
		address_rel.setOnClickListener(this);
		address2_rel.setOnClickListener(this);
		add_img.setOnClickListener(this);
		reduce_img.setOnClickListener(this);
		queren_btn.setOnClickListener(this);
		agressment.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agressment:
			// Posts an empty form and opens AgressmentActivity with the raw response body as
			// "message" and nrtype "1". A failed request only logs.
			OkHttpClient client_0 = new OkHttpClient();
			FormBody.Builder builder_0 = new FormBody.Builder();
			String url = HttpUtil.getHttp()+"user/agressmentSel";
			Request request_0 = new Request.Builder().url(url).post(builder_0.build()).build();	
			client_0.newCall(request_0).enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					System.out.println(e.getMessage());
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					final String result = response.body().string();
					Intent intent = new Intent(GoodsBuyActivity.this,AgressmentActivity.class);
					intent.putExtra("message", result);
					intent.putExtra("nrtype", "1");
					startActivity(intent);
				}
			});
			break; 
		case R.id.add_img:
			// Integer.valueOf throws if goodsNum is not a plain integer. A negative count is reset
			// to 0 instead of incremented.
			int aa = Integer.valueOf(str_goodsNum);
			if(aa >= 0){
				aa = aa+1;
			}else{
				aa = 0;
			}
			str_goodsNum = String.valueOf(aa);
			goodsNum.setText(String.valueOf(aa));
			// The total is recomputed from the unit price, never added to the old total. For
			// example, unit "19.9" with quantity 2→3 gives 59.7, shown as "59.7"; unit "10" with
			// quantity 3 gives "30.0", because doubleValue is stringified.
			BigDecimal xxx = new BigDecimal(str_goodsPriceGD);
			BigDecimal a = xxx.multiply(new BigDecimal(aa));
			str_goodsPrice = String.valueOf(a.doubleValue());
			spacePrice.setText("￥"+str_goodsPrice);
			queren_btn.setText("确认支付   ￥"+str_goodsPrice+"元");
			break; 
		case R.id.address_rel:
			// Fetches the saved addresses for the phone, then opens GoodsAddressActivity with the
			// full current order, including the updated quantity and total, plus the raw address
			// list as "data".
			String url_1 = HttpUtil.getHttp()+"mode/GoodsAddressSel";
			OkHttpClient client_1 = new OkHttpClient();
			FormBody.Builder builder_1 = new FormBody.Builder();
			builder_1.add("phone",str_phone);
			Request request_1 = new Request.Builder().url(url_1).post(builder_1.build()).build();	
			client_1.newCall(request_1).enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					System.out.println(e.getMessage());
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					final String result = response.body().string();
					Intent intent = new Intent(GoodsBuyActivity.this,GoodsAddressActivity.class);
					intent.putExtra("goodsId", str_goodsId);
					intent.putExtra("goodsName", str_goodsName);
					intent.putExtra("spaceId", str_spaceId);
					intent.putExtra("goodsUrl", str_goodsUrl);
					intent.putExtra("spaceName", str_spaceName);
					intent.putExtra("goodsEmail", str_goodsEmail);
					intent.putExtra("goodsPrice", str_goodsPrice);
					intent.putExtra("goodsNum", str_goodsNum);
					intent.putExtra("goodsType", str_goodsType);
					intent.putExtra("inputData", inputData);
					intent.putExtra("phone",str_phone);
					intent.putExtra("data",result);
					intent.putExtra("flag","0");
					startActivity(intent);
				}
			});
			break; 
		case R.id.address2_rel:
			// Does exactly the same as address_rel; this panel is the one shown when no address
			// was loaded.
			String url_2 = HttpUtil.getHttp()+"mode/GoodsAddressSel";
			OkHttpClient client_2 = new OkHttpClient();
			FormBody.Builder builder_2 = new FormBody.Builder();
			builder_2.add("phone",str_phone);
			Request request_2 = new Request.Builder().url(url_2).post(builder_2.build()).build();	
			client_2.newCall(request_2).enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					System.out.println(e.getMessage());
				}
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					final String result = response.body().string();
					Intent intent = new Intent(GoodsBuyActivity.this,GoodsAddressActivity.class);
					intent.putExtra("goodsId", str_goodsId);
					intent.putExtra("goodsName", str_goodsName);
					intent.putExtra("spaceId", str_spaceId);
					intent.putExtra("goodsUrl", str_goodsUrl);
					intent.putExtra("spaceName", str_spaceName);
					intent.putExtra("goodsEmail", str_goodsEmail);
					intent.putExtra("goodsPrice", str_goodsPrice);
					intent.putExtra("goodsNum", str_goodsNum);
					intent.putExtra("goodsType", str_goodsType);
					intent.putExtra("inputData", inputData);
					intent.putExtra("phone",str_phone);
					intent.putExtra("data",result);
					intent.putExtra("flag","0");
					startActivity(intent);
				}
			});
			break;
		case R.id.reduce_img:
			// Decrements with a floor of 0. At quantity 0 the total becomes "0.0", and the pay
			// button still allows submitting it.
			int bb = Integer.valueOf(str_goodsNum);
			if(bb > 0){
				bb = bb-1;
			}else{
				bb = 0;
			}
			str_goodsNum = String.valueOf(bb);
			goodsNum.setText(String.valueOf(bb));
			BigDecimal yyy = new BigDecimal(str_goodsPriceGD);
			BigDecimal b = yyy.multiply(new BigDecimal(bb));
			str_goodsPrice = String.valueOf(b.doubleValue());
			spacePrice.setText("￥"+str_goodsPrice);
			queren_btn.setText("确认支付   ￥"+str_goodsPrice+"元");
			break;
		case R.id.queren_btn:
			// Checks the recipient name, then the phone, then the address, and stops at the first
			// one that is empty or null with its own message.
			if(TextUtils.isEmpty(add_userName)){
				Toast.makeText(GoodsBuyActivity.this,"收件人不能为空",Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(add_phone)){
				Toast.makeText(GoodsBuyActivity.this,"收件人电话号码不能为空",Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(add_userAddress)){
				Toast.makeText(GoodsBuyActivity.this,"收件人地址不能为空",Toast.LENGTH_SHORT).show();
			}else {
				if (wx_rb.isChecked()){
					if(!isWeixinAvilible(GoodsBuyActivity.this)){
						Toast.makeText(GoodsBuyActivity.this,"对不起！该手机未安装微信，请下载微信后再试。",Toast.LENGTH_SHORT).show();
						return;
					}else{
						// Disabled to block repeated taps. Every WeChat result path, success or
						// failure, enables it again.
						queren_btn.setEnabled(false);
						if("1".equals(web_flg)){
							// Only asks for storage permission and does not wait for the answer;
							// the order request starts immediately after.
							checkPermission();
							// web_flg "1" selects the local route: build and sign the unified
							// order here, then sign the app request in onPostExecute.
							new PrePayIdAsyncTask().execute(unifiedorder_url);
						}else{
							checkPermission();
							dialog = ProgressDialog.show(GoodsBuyActivity.this, "提示", "正在提交订单,请稍后...");
							OkHttpClient client = new OkHttpClient();
							FormBody.Builder builder = new FormBody.Builder();
							// The server route sends the order and recipient details, and the
							// server returns ready-signed request fields, which runnableUi_weixin
							// consumes.
							String url_web = HttpUtil.getHttp() + "account/WeixinGWBuy";
							builder.add("phone", str_phone);
							builder.add("goodsId", str_goodsId);
							builder.add("buy_money", str_goodsPrice);
							builder.add("buy_type", "1");
							builder.add("acceptName", add_userName);
							builder.add("acceptPhone", add_phone);
							builder.add("acceptAddress", add_userAddress);
							builder.add("tracking_state", "60");
							Request request = new Request.Builder().url(url_web).post(builder.build()).build();
							client.newCall(request).enqueue(new okhttp3.Callback() {
								@Override
								public void onFailure(Call call, IOException e) {
									System.out.println(e.getMessage());
									// OkHttp callbacks run off the UI thread, so dismissing the
									// dialog, enabling the button and showing the toast are posted
									// to handler.
									handler.post(new Runnable() {
										@Override
										public void run() {
											if(dialog != null){
												dialog.dismiss();
											}
											queren_btn.setEnabled(true);
											Toast.makeText(GoodsBuyActivity.this,"对不起，支付失败，请重试！",Toast.LENGTH_LONG).show();
										}
									});
								}

								@Override
								public void onResponse(Call call, Response response) throws IOException {
									final String result = response.body().string();
									// The body is handed over through the weixinStr field, which
									// runnableUi_weixin reads when it runs.
									weixinStr = result;
									new Thread() {
										public void run() {
											handler.post(runnableUi_weixin);
										}
									}.start();
								}
							});
						}
					}
				}
				// A null rsa2_private means the payment config in "data" was not loaded (code_2
				// was not "0"), so no order can be signed.
				if (zfb_rb.isChecked()){
					if(rsa2_private == null){
						Toast.makeText(GoodsBuyActivity.this,"对不起，支付失败，请重试！",Toast.LENGTH_LONG).show();
						return;
					}
					// A non-empty RSA2 key selects RSA2 signing; an empty one falls back to
					// rsa_private with the older RSA scheme.
					boolean rsa2 = (rsa2_private.length() > 0);
					//压缩成Map对象
					Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(str_goodsPrice,"小学云课堂","",zfb_appId, rsa2);
					// 记录的订单号即支付的订单号
					str_out_trade_no = OrderInfoUtil2_0.outTradeNo(params);
					//拼接订单参数
					String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
					//使用rsa进行签名
					String sign = OrderInfoUtil2_0.getSign(params, rsa2 ? rsa2_private : rsa_private, rsa2);
					// The signed order string is the parameter string followed by the sign
					// parameter, which getSign returns.
					final String orderInfo = orderParam + "&" + sign;
					final String order = orderInfo;
					// 必须异步调用
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(GoodsBuyActivity.this);
							// payV2 blocks until the Alipay flow ends, which is why it runs on its
							// own thread. Its result map reaches the UI thread as an SDK_PAY_FLAG
							// message.
							Map<String, String> result = alipay.payV2(order, true);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
			}
			break;
		case R.id.button_backward:
			// Re-enabled before finishing so the button state does not persist if the instance is
			// reused.
			queren_btn.setEnabled(true);
			finish();
			break;
		default:
			break;
		}
	}

	private String weixinStr;
	/**
	 * Runs on the UI thread after the server WeChat route. Only code "0" fills req from the
	 * server's fields and opens WeChat; any other code or a parse error shows the failure toast.
	 * Both outcomes dismiss the dialog and enable the button again.
	 */
	Runnable runnableUi_weixin = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject json = new JSONObject(weixinStr);
				String code = json.getString("code");
				if(code.equals("0")){
					// appId always comes from the local constant, while the partner id, prepay id,
					// package, nonce, timestamp, extData and sign are copied unchanged from the
					// server reply.
					req.appId = WX_APP_ID;
					req.partnerId = json.getString("partnerId");
					req.prepayId = json.getString("prepayId");
					req.packageValue = json.getString("package");
					req.nonceStr = json.getString("nonceStr");
					req.timeStamp = json.getString("timeStamp");
					req.extData = json.getString("extData");
					req.sign = json.getString("sign");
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
					Toast.makeText(GoodsBuyActivity.this,"对不起，支付失败，请重试！",Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if(dialog != null){
					dialog.dismiss();
				}
				queren_btn.setEnabled(true);
				Toast.makeText(GoodsBuyActivity.this,"对不起，支付失败，请重试！",Toast.LENGTH_LONG).show();
			}
		}
	};
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (resultStatus.equals("9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Toast.makeText(GoodsBuyActivity.this, "恭喜您，支付成功!", Toast.LENGTH_SHORT).show();
						//调用rechargeAdd方法
						rechargeAdd("2", "0", "61");
						//跳转到购买成功页面
						Intent intent = new Intent(GoodsBuyActivity.this,SuccessBuyActivity.class);
						startActivity(intent);

					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						Toast.makeText(GoodsBuyActivity.this, "支付失败！请重试！", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				case SDK_AUTH_FLAG: {
					@SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
					String resultStatus = authResult.getResultStatus();
					// 判断resultStatus 为“9000”且result_code
					// 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
					if (resultStatus.equals("9000") && authResult.getResultCode().equals("200")) {
						Toast.makeText(GoodsBuyActivity.this,"授权成功:" + authResult, Toast.LENGTH_SHORT).show();
					} else {
						// 其他状态值则为授权失败
						Toast.makeText(GoodsBuyActivity.this,"授权失败:" + authResult, Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
			}
		};
	};

	/**
	 * Records the order on the server. It first saves the goods id and buy type "1" locally, then
	 * posts the order, the recipient, the amount and the current str_out_trade_no. The
	 * asynchronous response goes through the recharge field to runnableUi. The return value is
	 * always null. Callers pass ("1","1","60") from the local WeChat route and ("2","0","61") from
	 * Alipay.
	 */
	public String rechargeAdd(final String zhifu_type,final String buy_state,final String tracking_state){
		SharedPreferences sp = GoodsBuyActivity.this.getSharedPreferences("info", MODE_PRIVATE);
		// Re-reads the phone from preferences instead of using str_phone; both come from the same
		// "info" key.
		String userPhone = sp.getString("phone","");
		String bookid= str_goodsId;
		String buytype="1";
		saveLoginInfo(bookid,buytype);
		OkHttpClient client = new OkHttpClient();
		FormBody.Builder builder = new FormBody.Builder();
		String url = HttpUtil.getHttp()+"account/RechargeGwInfoAdd";
		builder.add("phone", userPhone);builder.add("goodsId", str_goodsId);
		builder.add("goodsName", str_goodsName);
		builder.add("spaceId", str_spaceId);
		builder.add("spaceName", str_spaceName);
		builder.add("goodsType", str_goodsType);
		builder.add("goodsNum", str_goodsNum);
		// Must already be set by the payment route: getProductArgs sets it for WeChat, and the
		// Alipay branch sets it for Alipay.
		builder.add("out_trade_no", str_out_trade_no);
		builder.add("buy_money", str_goodsPrice);
		builder.add("buy_type", "1");
		builder.add("buy_state", buy_state);
		builder.add("trade_type", "APP");
		builder.add("zhifu_type",zhifu_type);//1:微信支付，2：支付宝
		builder.add("acceptName", add_userName);
		builder.add("acceptPhone", add_phone);
		builder.add("acceptAddress", add_userAddress);
		builder.add("tracking_no", "");
		builder.add("tracking_num", "");
		builder.add("tracking_name", "");
		builder.add("tracking_state", tracking_state);
		Request request = new Request.Builder().url(url).post(builder.build()).build();
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String result = response.body().string();
				recharge = result;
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
	 * Parses the recording response on the UI thread and keeps its "msg" in str_return. If a key
	 * is missing, the JSONException is caught and str_return keeps its previous value.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject json = new JSONObject(recharge);
				String code_1 = json.getString("code");
				String str_return = json.getString("msg");
				GoodsBuyActivity.this.str_return = str_return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};



	// =====================================微信====================================
	private class PrePayIdAsyncTask extends AsyncTask<String, Void, Map<String, String>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(GoodsBuyActivity.this, "提示", "正在提交订单,请稍后...");
		}

		@Override
		protected Map<String, String> doInBackground(String... params) {
			// String.format with no arguments returns the pattern itself, so the URL passes
			// through as given.
			String url = String.format(params[0]);
			String entity = getProductArgs();
			byte[] buf = Util.httpPost(url, entity);
			String content = new String(buf);
			// decodeXml returns null on any parse error; onPostExecute turns that into an empty
			// map.
			Map<String, String> xml = decodeXml(content);
			return xml;
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			super.onPostExecute(result);
			// An empty map has no return_code, so a failed request or parse falls through to the
			// failure toast.
			if(result == null){
				result = new HashMap<String, String>();
			}
			sb.append("prepay_id\n"+result.get("prepay_id")+"\n\n");
			resultunifiedorder=result;
			String return_code = result.get("return_code");
			String result_code = result.get("result_code");
			// Both return_code and result_code must be "SUCCESS" before the order is recorded and
			// WeChat is opened.
			if("SUCCESS".equals(return_code)){
				if("SUCCESS".equals(result_code)){
					if(dialog != null){
						dialog.dismiss();
					}
					// 生成充值订单记录
					if(!str_addressType.equals("3")){
						rechargeAdd("1", "1", "60");
					}
					String prepayId = result.get("prepay_id");
					String noncestr = getNonceStr();
					// WeChat's app-pay request takes its timestamp in seconds, hence dividing the
					// milliseconds by 1000.
					String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
					String packageValue = "Sign=WXPay";
					// The request is signed on the device over the six fields that signNum
					// concatenates. The packageValue passed here must equal the one set on req, or
					// the signature will not match.
					String signNum = signNum(WX_APP_ID, mchId, prepayId, packageValue, noncestr, timestamp, apiKey);
					req.appId = WX_APP_ID;
					req.partnerId = mchId;
					req.prepayId = prepayId;
					req.packageValue = "Sign=WXPay";
					req.nonceStr = noncestr;
					req.timeStamp = timestamp;
					req.sign = signNum;
					api.sendReq(req);
				}else{
					if(dialog != null){
						dialog.dismiss();
					}
					Toast.makeText(GoodsBuyActivity.this,"对不起，支付失败，请重试！",Toast.LENGTH_LONG).show();
				}
			}else{
				if(dialog != null){
					dialog.dismiss();
				}
				Toast.makeText(GoodsBuyActivity.this,"对不起，支付失败，请重试！",Toast.LENGTH_LONG).show();
			}
			// Runs after every branch, so the button disabled in onClick is always enabled again
			// here.
			queren_btn.setEnabled(true);
		}
	}

	/**
	 * Parses a flat XML reply into a name-to-text map, skipping the root "xml" element. For
	 * example, "<xml><return_code>SUCCESS</return_code></xml>" gives {return_code=SUCCESS}. A
	 * repeated tag keeps its last value. Any exception, including a nested element under a child
	 * tag, makes the method return null.
	 */
	public Map<String,String> decodeXml(String content) {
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
						if ("xml".equals(nodeName) == false) {
							// nextText moves the parser to the element's end tag, so the following
							// next() continues with the next sibling.
							xml.put(nodeName, parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						break;
				}
				event = parser.next();
			}
			return xml;
		} catch (Exception e) {
		}
		return null;

	}

	/**
	 * On a row click it reads the row's id and price texts, then resets the pay button text to the
	 * current str_goodsPrice.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
			TextView bookID = (TextView) view.findViewById(R.id.bookID);
			TextView old_price = (TextView) view.findViewById(R.id.oldPrice);
			TextView new_price = (TextView) view.findViewById(R.id.newPrice);
			RadioButton book_rb = (RadioButton)view.findViewById(R.id.book_rb);

			String bookIdText = bookID.getText().toString();
			String str_old_price = old_price.getText().toString();
			String str_new_price = new_price.getText().toString();
			queren_btn.setText("确认支付   ￥"+GoodsBuyActivity.this.str_goodsPrice+"元");
		}
	}

	/**
	 * Builds the unified-order request body. getPackageSign joins the pairs in list order, so they
	 * are kept in ascending key order; a new field must be inserted at its sorted place. sign is
	 * added only after signing, so it is not part of its own input. Any exception returns null.
	 */
	private String getProductArgs() {
		StringBuffer xml = new StringBuffer();
		try {
			String nonceStr = getNonceStr();
			xml.append("<xml>");
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", WX_APP_ID));
			packageParams.add(new BasicNameValuePair("body", "weixin"));
			packageParams.add(new BasicNameValuePair("mch_id", mchId));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url", notify_url));
			if(str_addressType.equals("3")){
				// For type "3", the out_trade_no passed in by the caller is used; otherwise a new
				// one is generated. Either way it is stored for rechargeAdd.
				str_out_trade_no = eng_out_trade_no;
			}else{
				str_out_trade_no = genOutTradNo();
			}
			packageParams.add(new BasicNameValuePair("out_trade_no", str_out_trade_no));//商户订单号
			packageParams.add(new BasicNameValuePair("spbill_create_ip", "203.0.113.10"));
			// total_fee is an integer in fen. For example, str_goodsPrice "59.7" goes through
			// Double and Yuan2Fen to 5970.
			packageParams.add(new BasicNameValuePair("total_fee", String.valueOf(Yuan2Fen(Double.valueOf(str_goodsPrice)))));//微信以分为单位
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));
			String sign = getPackageSign(packageParams,apiKey);
			packageParams.add(new BasicNameValuePair("sign", sign));
			String xmlstring = toXml(packageParams) ;
			return xmlstring;
		} catch (Exception e) {
			return null;
		}

	}

	@SuppressWarnings("BigDecimalMethodWithoutRoundingCalled")
	public static Integer Yuan2Fen(Double yuanString) {
		// Going through String.valueOf keeps the short decimal form: 59.7 becomes BigDecimal 59.7
		// rather than the long binary expansion of the double. movePointRight(2) then gives 5970.
		// intValue drops any fraction below one fen, so 1.005 becomes 100.
		BigDecimal decimal = new BigDecimal(String.valueOf(yuanString));
		decimal = decimal.movePointRight(2);
		return decimal.intValue();
	}

	private String getNonceStr() {
		// The nonce is the MD5 digest of a random number from 0 to 9999, so only 10000 distinct
		// nonces are possible.
		String nonceStr = String.valueOf(new Random().nextInt(10000));
		return MD5.getMessageDigest(nonceStr.getBytes());
	}

	private String genOutTradNo() {
		Random rand=new Random();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String HMS = sdf.format(Calendar.getInstance().getTime());

		// The order number is "g", then the 14-character yyyyMMddHHmmss time, then the first 17
		// digest characters: 32 characters in all. Two numbers made in the same second collide
		// only if the random values match.
		String OutTradNo = "g"+HMS+MD5.getMessageDigest(String.valueOf(rand.nextInt(10000)).getBytes()).substring(0, 17);
		return OutTradNo;
	}


	/**
	 * Joins the pairs as "name=value&" in list order, appends "key=" and the API key, then returns
	 * the upper-cased MD5 digest. For example: "appid=A&body=weixin&…&trade_type=APP&key=K".
	 */
	private String getPackageSign(List<NameValuePair> params, String key) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(key);
		String packageSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		return packageSign;

	}

	/**
	 * Wraps each pair as <name>value</name> inside one root <xml> element, with values written as
	 * they are.
	 */
	private String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			sb.append("<" + params.get(i).getName() + ">");
			sb.append(params.get(i).getValue());
			sb.append("</" + params.get(i).getName() + ">");
		}
		sb.append("</xml>");
		return sb.toString();
	}

	/**
	 * Signs the app-side payment request. The fields are concatenated in ascending key order
	 * (appid, noncestr, package, partnerid, prepayid, timestamp), followed by "&key=" and the API
	 * key, and the upper-cased MD5 digest is returned.
	 */
	private String signNum(String appId,String partnerId,String prepayId,String packageValue,String noncestr,String timestamp,String apikey){
		String signNum = "";
		String log = "appid="+appId+"&noncestr="+noncestr+"&package="+packageValue+"&partnerid="+partnerId+"&prepayid="+prepayId+"&timestamp="+timestamp;
		String SignSource = log+"&key="+apikey;
		signNum = MD5.getMessageDigest(SignSource.getBytes()).toUpperCase();
		return signNum;
	}

	private void checkPermission() {//检查权限
		// Uses request code 1; this activity does not override the permission-result callback.
		int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
	}

	/**
	 * Returns true as soon as any installed package is named "com.tencent.mm", and false when none
	 * is or the package list is null.
	 */
	public static boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}
	// =====================================微信end====================================

	// =====================================记录最后一次操作的书本ID=========================
	public void saveLoginInfo(String bookid,String buytype) {
		// Writes "bookID" and "buyType" into the same "info" preferences that hold the phone,
		// committing each value separately.
		SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
		sp.edit().putString("bookID",bookid).commit();
		sp.edit().putString("buyType",buytype).commit();
	}
}
