/*
 * Shows an item passed in by Intent extras, lets the user change the quantity, which recomputes
 * the total from a fixed unit price, and pays through WeChat Pay or Alipay. Payment settings come
 * from the JSON "data" extra in initView and must be set before the confirm button is used. For
 * WeChat, web_flg "1" makes the app build, sign and post the unified-order XML itself
 * (PrePayIdAsyncTask) and then sign the client request; any other value asks the app server for
 * ready-made pay fields. Alipay runs PayTask on a worker thread and reports through mHandler.
 * Results from network threads reach the views only through Handlers on the main thread.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.alipay.AuthResult;
import cn.telrilix.nyd.alipay.OrderInfoUtil2_0;
import cn.telrilix.nyd.alipay.PayResult;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.common.Util;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class GoodsBuyActivity0920 extends Activity implements View.OnClickListener {
	private Button button_backward;
	private ImageView goods_img, add_img, reduce_img;
	private TextView userName, userPhoto, userAddress, goodsName, goodsNum,
			spaceName, spacePrice, goodsEmail, agressment;
	private CheckBox zhifu_type;
	private Button queren_btn;
	private String weixinStr;
	/**
	 * str_goodsPriceGD keeps the unit price from the Intent, while str_goodsPrice holds the
	 * current total that is shown and sent to the server.
	 */
	private String str_goodsEmail, str_goodsNum, str_goodsPrice, str_spaceName,
			str_out_trade_no,str_goodsPriceGD,
			str_spaceId, str_goodsId, str_goodsUrl, str_goodsName;
	/**
	 * Filled only from the "data" extra when its code is "0"; until then they are null.
	 */
	private String wx_appId, mchId, apiKey, notify_url,web_flg,dkxjq_Money;
	private RadioButton wx_rb, zfb_rb;
	StringBuffer sb;
	private PayReq req;
	private String str_sjMoney,recharge; // 实际支付金额
	private Map<String, String> resultunifiedorder;
	/**
	 * Created in initView on the main thread, so runnables posted from OkHttp callback threads run
	 * where views may be touched.
	 */
	private Handler handler = null;
	private ProgressDialog dialog;
    private RelativeLayout textClass;
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_AUTH_FLAG = 2;
	private String zfb_appId,  rsa2_private,  pid,
			rsa_private;
	private static IWXAPI api;
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    private TextView mTextMessage;
	private String str_return;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsbuy);
        ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
	}

	public void initView() {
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
		
		Intent getIntent = getIntent();
		str_goodsId = getIntent.getStringExtra("goodsId");
		str_goodsName = getIntent.getStringExtra("goodsName");
		str_goodsNum = getIntent.getStringExtra("goodsNum");
		str_spaceId = getIntent.getStringExtra("spaceId");
		str_spaceName = getIntent.getStringExtra("spaceName");
		str_goodsPrice = getIntent.getStringExtra("goodsPrice");
		// Reads the same extra as the line above, but this copy is never changed, so each quantity
		// change multiplies from the unit price rather than from the last total.
		str_goodsPriceGD = getIntent.getStringExtra("goodsPrice");
		str_goodsEmail = getIntent.getStringExtra("goodsEmail");
		str_goodsUrl = getIntent.getStringExtra("goodsUrl");

		goodsName.setText(str_goodsName);
		goodsNum.setText(str_goodsNum);
		spaceName.setText("规格：" + str_spaceName);
		spacePrice.setText("￥" + str_goodsPrice);
		goodsEmail.setText(str_goodsEmail);
		queren_btn.setText("确认支付   ￥" + str_goodsPrice + "元");

		handler = new Handler();

		api = WXAPIFactory.createWXAPI(GoodsBuyActivity0920.this,
				"YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		
		// The settings are read in order, so a missing key throws JSONException and leaves that
		// key and all later ones unset; a code other than "0" leaves them all null.
		String requestResult = getIntent.getStringExtra("data");
		if (requestResult != null) {
			try {
				JSONObject jsonObject = new JSONObject(requestResult);
				String statu = jsonObject.getString("code");
				if (statu.equals("0")) {
					wx_appId = jsonObject.getString("wx_appId");
					zfb_appId = jsonObject.getString("zfb_appId");	
					mchId = jsonObject.getString("mchId");
					apiKey = jsonObject.getString("apiKey");
					web_flg = jsonObject.getString("web_flg");
					pid=jsonObject.getString("pid");
					rsa2_private=jsonObject.getString("rsa2_private");
					rsa_private=jsonObject.getString("rsa_private");
					notify_url = jsonObject.getString("notify_url");
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}

		req = new PayReq();
		sb = new StringBuffer();

		// Downloads the picture off the main thread and hands it to handle with what 0; a failed
		// download sends a null bitmap, which leaves the image empty.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Bitmap bm = getURLimage(str_goodsUrl);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = bm;
				handle.sendMessage(msg);
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * Handles only what 0 and ignores any other message.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bitmap bm = null;
			if (msg.what == 0) {
				bm = (Bitmap) msg.obj;
				goods_img.setImageBitmap(bm);
				goods_img.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}

	};

	private void initEvent() {
		add_img.setOnClickListener(this);
		reduce_img.setOnClickListener(this);
		queren_btn.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}

	/**
	 * Turns each click into a code for setSelect: 1 add, 2 reduce, 3 pay, 4 back.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_img:
			setSelect(1);
			break;
		case R.id.reduce_img:
			setSelect(2);
			break;
		case R.id.queren_btn:
			setSelect(3);
			break;
		case R.id.button_backward:
			setSelect(4);
			break;
		}
	}

	private void setSelect(int i) {
		int goodsNum;
		double goodsPrice;
		if (i == 1) {

			// Integer.valueOf throws NumberFormatException if the quantity text is not a whole
			// number.
			goodsNum = Integer.valueOf(str_goodsNum);
			if (goodsNum >= 0) {
				goodsNum = goodsNum + 1;
			}else{
				goodsNum = 0;
			}
			
			str_goodsNum = String.valueOf(goodsNum);
			this.goodsNum.setText(String.valueOf(goodsNum));
			// Example: unit price "12.5" and quantity 3 give 37.5, stored as "37.5" and shown as
			// "￥37.5".
			goodsPrice = Double.valueOf(str_goodsPriceGD)
					* Double.valueOf((double) goodsNum);
			str_goodsPrice = String.valueOf(goodsPrice);
			spacePrice.setText("￥" + str_goodsPrice);
			queren_btn.setText("确认支付   ￥" + str_goodsPrice + "元");
		}

		if (i == 2) {
			goodsNum = Integer.valueOf(str_goodsNum);
			// Reducing stops at 0, so a quantity of 0 stays 0 and the total becomes 0.0.
			if (goodsNum > 0) {
				goodsNum = goodsNum - 1;
			}else{
				goodsNum = 0;
			}
			
			str_goodsNum = String.valueOf(goodsNum);
			this.goodsNum.setText(String.valueOf(goodsNum));
			goodsPrice = Double.valueOf(str_goodsPriceGD)
					* Double.valueOf((double) goodsNum);
			str_goodsPrice = String.valueOf(goodsPrice);
			spacePrice.setText("￥" + str_goodsPrice);
			queren_btn.setText("确认支付   ￥" + str_goodsPrice + "元");
		}
		if (i == 3) {

			if (wx_rb.isChecked()) {
				if (!isWeixinAvilible(GoodsBuyActivity0920.this)) {
					Toast.makeText(GoodsBuyActivity0920.this, "对不起！该手机未安装微信，请下载微信后再试。",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// Stays disabled until runnableUi_weixin or PrePayIdAsyncTask.onPostExecute
				// enables it again, which blocks a second order while one is in progress.
				queren_btn.setEnabled(false);
				// "1" makes the app create the WeChat order itself, and any other value leaves the
				// order to the app server.
				if (web_flg.equals("1")) {
                    checkPermission();
                    new PrePayIdAsyncTask().execute("https://api.mch.weixin.qq.com/pay/unifiedorder");
				} else {
					checkPermission();
					dialog = ProgressDialog.show(this, "提示", "正在提交订单,请稍后...");
					SharedPreferences sp = GoodsBuyActivity0920.this
							.getSharedPreferences("info", Context.MODE_PRIVATE);
					String phoneNum = sp.getString("phone", "");
					OkHttpClient okHttpClient = new OkHttpClient();
					FormBody.Builder formBody = new FormBody.Builder();
					String url = HttpUtil.getHttp() + "account/WeixinGWBuy";
					formBody.add("phone", phoneNum);
					formBody.add("goodsId", str_goodsId);
					formBody.add("buy_money", str_goodsPrice);
					okhttp3.Request request = new Request.Builder().url(url)
							.post(formBody.build()).build();
					// enqueue calls back on an OkHttp worker thread, so the body is stored in
					// weixinStr and runnableUi_weixin is posted to handler to update the UI.
					okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
						public void onFailure(okhttp3.Call arg0, IOException e) {
							System.out.println(e.getMessage());
						}

						public void onResponse(okhttp3.Call arg0, Response arg1)
								throws IOException {
							weixinStr = arg1.body().string();
							new Thread() {
								public void run() {
									handler.post(runnableUi_weixin);
								}
							}.start();
						}
					});
				}
			}

			if (zfb_rb.isChecked()) {
				// 支付宝
				boolean rsa2 = (rsa2_private.length() > 0); 
				Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(str_sjMoney, "小学云课堂", "", zfb_appId, rsa2);
				String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
				 String privateKey = rsa2 ? rsa2_private : rsa_private;
			     String sign = OrderInfoUtil2_0.getSign(params, privateKey, rsa2);
				 // The order string for payV2 is the encoded parameters followed by "&" and the
				 // signature part.
				 final String orderInfo = orderParam + "&" + sign;
				 Runnable payRunnable = new Runnable() {
				 @Override
				 public void run() {
				 PayTask alipay = new PayTask(GoodsBuyActivity0920.this);
				 Map<String, String> result = alipay.payV2(orderInfo, true);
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
		}
		if (i == 4) {
			this.finish();
		}
	}
	/**
	 * Reads the server reply. Code "0" copies the returned fields into req and opens WeChat, and
	 * any other code shows a failure toast. Both paths dismiss the dialog and enable the button
	 * again, but a JSONException skips both.
	 */
	Runnable runnableUi_weixin = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject jsonObject2 = new JSONObject(weixinStr);
				String statu = jsonObject2.getString("code");
				if (statu.equals("0")) {
				    req.appId = "YOUR_WX_APP_ID";
					req.partnerId = jsonObject2.getString("partnerId");
					req.prepayId = jsonObject2.getString("prepayId");
					req.packageValue = jsonObject2.getString("package");
					req.nonceStr = jsonObject2.getString("nonceStr");
					req.timeStamp = jsonObject2.getString("timeStamp");
					req.extData = jsonObject2.getString("extData");
					req.sign = jsonObject2.getString("sign");
					api.sendReq(req);
					if (dialog != null) {
						dialog.dismiss();
					}
					queren_btn.setEnabled(true);

				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					queren_btn.setEnabled(true);
					Toast.makeText(GoodsBuyActivity0920.this, "对不起，支付失败，请重试！",
							Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	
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
					Toast.makeText(GoodsBuyActivity0920.this, "恭喜您，支付成功!",
							Toast.LENGTH_SHORT).show();
					// Type "2" makes rechargeAdd generate a new out_trade_no, since the Alipay
					// path never sets str_out_trade_no.
					rechargeAdd("2","0");
					Intent getIntent = new Intent(GoodsBuyActivity0920.this,
							SuccessBuyActivity.class);
					startActivity(getIntent);

				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(GoodsBuyActivity0920.this, "支付失败！请重试！",
							Toast.LENGTH_SHORT).show();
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
					// 获取alipay_open_id，调支付时作为参数extern_token 的value
					// 传入，则支付账户为该授权账户
					Toast.makeText(GoodsBuyActivity0920.this, "授权成功:" + authResult, Toast.LENGTH_SHORT).show();
				} else {
					// 其他状态值则为授权失败
					Toast.makeText(GoodsBuyActivity0920.this, "授权失败:" + authResult, Toast.LENGTH_SHORT).show();
                }
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Connects with a 6 second timeout. Any exception is printed and null is returned, and the
	 * stream and connection are closed in finally either way.
	 */
	public Bitmap getURLimage(String url) {
		Bitmap bmp = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL myurl = new URL(url);
			conn = (HttpURLConnection) myurl.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.connect();
			is = conn.getInputStream();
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
	 * 检查手机上是否安装了微信
	 * 
	 * @return true 安装了微信，false 没有安装微信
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

	// 账户充值记录表，添加记录
	public String rechargeAdd(String zhifu_type, String buy_state) {
		SharedPreferences sp = GoodsBuyActivity0920.this.getSharedPreferences(
				"info", Context.MODE_PRIVATE);
		String phoneNum = sp.getString("phone", "");
		OkHttpClient okHttpClient = new OkHttpClient();
		FormBody.Builder formBody = new FormBody.Builder();
		String url = HttpUtil.getHttp() + "account/RechargeInfoAdd";
		formBody.add("phone", phoneNum);
		formBody.add("goodsId", str_goodsId);
		formBody.add("goodsPrice", str_goodsPrice);
		if (zhifu_type.equals("1")) {
			formBody.add("out_trade_no", str_out_trade_no);
		} else {
			formBody.add("out_trade_no", genOutTradNo());
		}
		formBody.add("buy_type", "");
		formBody.add("buy_state", buy_state);
		formBody.add("trade_type", "APP");
		formBody.add("zhifu_type", zhifu_type);
		okhttp3.Request request = new Request.Builder().url(url)
				.post(formBody.build()).build();
		okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			public void onFailure(okhttp3.Call arg0, IOException e) {
				System.out.println(e.getMessage());
			}

			public void onResponse(okhttp3.Call arg0, Response arg1)
					throws IOException {
				recharge = arg1.body().string();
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
	 * Runs on the main thread after rechargeAdd's reply. It reads "code" without using it, so a
	 * missing key still throws before "msg" is read, and stores "msg" in str_return.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			try {
				
				JSONObject jsonObject2 = new JSONObject(recharge);
				jsonObject2.getString("code");
				String msg_return = jsonObject2.getString("msg");
				
				str_return=msg_return;
				

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};

    /**
     * Handles the client-side WeChat order. onPreExecute shows the dialog, doInBackground posts
     * the signed XML and parses the reply, and onPostExecute signs and sends the PayReq on the
     * main thread.
     */
    private class PrePayIdAsyncTask extends AsyncTask<String, Void, Map<String , String>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = ProgressDialog.show(GoodsBuyActivity0920.this, "提示", "正在提交订单,请稍后...");

        }

        @Override
        protected Map<String, String> doInBackground(String[] params) {

            String url = String.format(params[0]);
            String entity = getProductArgs();

            byte[] buf = Util.httpPost(url, entity);

            // Decodes the reply bytes with the platform default charset.
            String content = new String(buf);
            Map<String,String> xml=decodeXml(content);
            return xml;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);
            sb.append("prepay_id\n" + result.get("prepay_id") + "\n\n");
            resultunifiedorder = result;
            Log.e("resultunifiedorder=",resultunifiedorder.toString());

            String return_code = result.get("return_code");
            String result_code = result.get("result_code");

            Log.e("returnCode=",return_code);
            Log.e("resultCode=",result_code);

            // Goes ahead only when both return_code and result_code are "SUCCESS". Otherwise it
            // starts a new task, which builds a new nonce and out_trade_no and posts again.
            if(return_code.equals("SUCCESS")){
                if(result_code.equals("SUCCESS")){
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // Must run after doInBackground, because type "1" sends the str_out_trade_no
                    // that getProductArgs assigned for this order.
                    rechargeAdd("1","1");

                    //生成预支付参数
                    String prepayId = result.get("prepay_id");
                    String nonceStr = getNonceStr();
                    // The WeChat client expects the timestamp in seconds, so the milliseconds are
                    // divided by 1000.
                    String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);


                    // A second signature over the six client fields, separate from the
                    // unified-order one; req must carry exactly these values or the signature will
                    // not match.
                    String sign = signNum("YOUR_WX_APP_ID", mchId, prepayId, "Sign=WXPay", nonceStr, timeStamp, apiKey);

                    req.appId = "YOUR_WX_APP_ID";
                    req.partnerId = mchId;
                    req.prepayId = prepayId;
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = nonceStr;
                    req.timeStamp = timeStamp;
                    req.sign = sign;
                    api.sendReq(req);

                }else{
                    checkPermission();
                    new PrePayIdAsyncTask().execute("https://api.mch.weixin.qq.com/pay/unifiedorder");
                }

            }else{
                checkPermission();
                new PrePayIdAsyncTask().execute("https://api.mch.weixin.qq.com/pay/unifiedorder");
            }
            queren_btn.setEnabled(true);
        }
    }


    /**
     * Asks for storage permission with request code 1 when it is not granted, but does not wait
     * for the answer; the caller goes on with the order right away.
     */
    private void checkPermission(){
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
	}
	/**
	 * Builds the unified-order request. The parameters are added in ascending name order because
	 * getPackageSign joins them in list order, and "sign" is appended only after signing so it is
	 * not part of its own input. Any exception, such as an amount that cannot be parsed, returns
	 * null.
	 */
	private String getProductArgs() {
		StringBuffer xml = new StringBuffer();

		try {
			String nonceStr = getNonceStr();
			xml.append("<xml>");

			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
			packageParams.add(new BasicNameValuePair("body", "weixin"));
			packageParams.add(new BasicNameValuePair("mch_id",mchId));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams.add(new BasicNameValuePair("notify_url", notify_url));
			// Stored in a field so onPostExecute can record this order number through
			// rechargeAdd("1","1").
			str_out_trade_no=genOutTradNo();
			packageParams.add(new BasicNameValuePair("out_trade_no",str_out_trade_no));
			packageParams.add(new BasicNameValuePair("spbill_create_ip","203.0.113.10"));
			// The amount is sent in fen: a str_sjMoney of "12.5" becomes 1250.
			packageParams.add(new BasicNameValuePair("total_fee", String.valueOf(Yuan2Fen((Double.valueOf(str_sjMoney))))));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));

			String sign = getPackageSign(packageParams, apiKey);
			packageParams.add(new BasicNameValuePair("sign", sign));

			return toXml(packageParams);

		} catch (Exception e) {
			return null;
		}

	}
	

	/**
	 * Reads a flat reply such as <xml><return_code>SUCCESS</return_code></xml> into a map from tag
	 * name to text, skipping the root "xml" tag. A parse error is logged and null is returned.
	 */
	public Map<String,String> decodeXml(String content) {

        try {
            Map<String, String> xml = new HashMap<String, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {

                // getName is null for text and document events, but it is only used for START_TAG.
                String nodeName=parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:

                        if("xml".equals(nodeName)==false){
                            // nextText moves the parser to the matching end tag, so the next call
                            // to next starts after this element.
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
            Log.e("Arden", "----" + e.toString());
        }
        return null;

    }




    /**
     * Goes through String.valueOf so the decimal text is used instead of the binary double; 0.1
     * gives "0.1" and then 10. intValue drops fractions of a fen: 12.345 gives 1234.
     */
    public static Integer Yuan2Fen(Double price){

        BigDecimal bigDecimal_01 = new BigDecimal(String.valueOf(price));
        BigDecimal bigDecimal = bigDecimal_01.movePointRight(2);
        return bigDecimal.intValue();
    }




	/**
	 * The nonce is the MD5 text of a random number from 0 to 9999, so only 10000 different nonces
	 * are possible.
	 */
	private String getNonceStr() {
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	/**
	 * Joins the fields in ascending name order (appid, noncestr, package, partnerid, prepayid,
	 * timestamp), appends "&key=" plus the API key, and returns the upper-cased MD5 of that text.
	 */
	private String signNum(String appid, String partnerid, String prepayid,
			String packageValue, String noncestr, String timestamp,
			String key) {
		String sign;
		String string1 = "";
		String content = "appid=" + appid + "&noncestr=" + noncestr
				+ "&package=" + packageValue + "&partnerid=" + partnerid
				+ "&prepayid=" + prepayid + "&timestamp=" + timestamp;
		string1 = content + "&key=" + key;
		sign = MD5.getMessageDigest(string1.getBytes()).toUpperCase();
		return sign;
	}

	/**
	 * Joins the current time as "yyyyMMddHHmmss" (14 digits) with the first 18 characters of an
	 * MD5 of a random number, giving 32 characters; substring throws if the digest is shorter than
	 * 18.
	 */
	private String genOutTradNo() {
		Random random = new Random();
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String times = df.format(Calendar.getInstance().getTime());
		String hashCode = MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes()).substring(0, 18);
		return times + hashCode;
	}

	/**
	 * Writes each pair as "name=value&" in list order, then "key=" plus the key, for example
	 * "appid=A&body=weixin&…&trade_type=APP&key=K", and returns the upper-cased MD5.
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
		String resultString = sb.toString();

		return MD5.getMessageDigest(resultString.getBytes()).toUpperCase();
	}

	/**
	 * Wraps each pair as <name>value</name> inside one <xml> root, in list order.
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

}
