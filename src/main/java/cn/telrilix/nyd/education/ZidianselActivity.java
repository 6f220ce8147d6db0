/*
 * Looks up a single Chinese character and shows its reading, radical, stroke count and
 * explanation. The query button first posts the character to the backend's book/ZidianSelByIf. A
 * code of "0" means the backend already has the entry, and the first element of its data array is
 * shown. Any other code sends a second request to a dictionary lookup URL; when that returns
 * error_code 0, the entry is shown and then sent to book/AddZidian for storage. Results pass
 * through instance fields that OkHttp callback threads write and runnableUi reads on the main
 * thread through the Handler.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;

import net.sf.json.JSONException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新华字典
 *
 */
public class ZidianselActivity extends Activity implements View.OnClickListener {
	private Button button_backward = null;// 返回
	private TextView text_title = null;
	private EditText ciyuName;
	private TextView ciyuName_bs;// 词语（读音）
	private TextView detail;
	private Button select_btn;
	SimpleAdapter simpleAdapter;
	private Handler handler = null;
	private String str_ciyuName, str_jianjie;
	private String str_dataType;
	/**
	 * Entry fields written by whichever response arrives; runnableUi only reads them, so they must
	 * be set before it is posted.
	 */
	private String jianjie,bihua,bushou,pinyin,duyin;
	/**
	 * Explanation text shown by runnableUi. Null, empty or the literal "null" all produce the
	 * not-found message, and each new query resets it to empty.
	 */
	private String re_detail;

	/**
	 * Always runs on the main thread via handler, so it may touch views.
	 */
	Runnable runnableUi = new Runnable() {

		@Override
		public void run() {
			Log.e("re_detail=", re_detail);
			if (re_detail == null) {
				detail.setText("词库暂无此字，请谅解！");
			} else if (re_detail.equals("")) {
				detail.setText("词库暂无此字，请谅解！");
			} else if (re_detail.equals("null")) {
				detail.setText("词库暂无此字，请谅解！");
			} else {
				// "1" marks an entry that came from the backend, so it is only displayed.
				// Otherwise the entry came from the lookup service, so it is displayed and then
				// saved through AddZidian.
				if (str_dataType.equals("1")) {
					ciyuName_bs.setText(str_ciyuName + "(" + duyin + ") :");
					detail.setText("读音：" + duyin + "\n部首：" + bushou + "\n笔画："
							+ bihua + "\n解释：" + re_detail);
				} else {
					// Converts the service's line-break tags for the TextView, e.g. "a<br>b"
					// becomes "a" and "b" on two lines; the converted text is also what gets
					// saved.
					String jianjieText = jianjie.replace("<br>","\n");
					ciyuName_bs.setText(str_ciyuName + "(" + duyin + ") :");
					detail.setText("读音：" + duyin + "\n部首：" + bushou + "\n笔画："
							+ bihua + "\n解释：" + jianjieText);
					//将新华字典数据提交到服务器保存
					String ciyu=str_ciyuName;//汉字
					AddZidian(ciyu,duyin,bushou,bihua,jianjieText);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_zidiansel);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
	}

	public void initView() {
		detail = (TextView) findViewById(R.id.detail);
		text_title = (TextView) findViewById(R.id.text_title);//新华字典
		ciyuName = (EditText) findViewById(R.id.ciyuName);
		ciyuName_bs = (TextView) findViewById(R.id.ciyuName_bs);
		select_btn = (Button) findViewById(R.id.select_btn);
		// 返回
		button_backward = (Button) findViewById(R.id.button_backward);
		this.getIntent();
		// Created during onCreate on the main thread, so Runnables posted from network threads run
		// on the UI thread.
		handler = new Handler();
		// 新华字典
		text_title.setText("新华字典");
	}

	public void initEvent() {
		select_btn.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			this.finish();
			break;
		case R.id.select_btn:
			detail.setText("");
			ciyuName_bs.setText("");
			re_detail="";
			str_ciyuName = ciyuName.getText().toString();

			// The field must hold exactly one UTF-16 char; for example "中国" has length 2 and is
			// rejected with the same prompt as an empty field.
			if (str_ciyuName == null||str_ciyuName.equals("")) {
				Toast makeText = Toast.makeText(ZidianselActivity.this,
						"请输入一个汉字！", 0);
			    makeText.show();
			} else if(str_ciyuName.length()>1) {
			    Toast makeText = Toast.makeText(ZidianselActivity.this,
				"请输入一个汉字！",0);
				makeText.show();
			} else {
				String url_zidian = HttpUtil.getHttp() + "book/ZidianSelByIf";
				OkHttpClient mOkHttpClient = new OkHttpClient();
				final FormBody.Builder formBody = new FormBody.Builder();
				formBody.add("words", str_ciyuName);
				// Captured so the second callback can compare it with the current str_ciyuName and
				// drop a reply that belongs to an earlier query.
				final String words = str_ciyuName;

				final Request request = new Request.Builder().url(url_zidian)
						.post(formBody.build()).build();
				Call call = mOkHttpClient.newCall(request);
				// OkHttp calls back on a worker thread, so every view update goes through handler.
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
						handler.post(new Runnable() {
							@Override
							public void run() {
								detail.setText("网络连接失败，请稍后重试！");
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						String strRes = response.body().string();

						try {
							JSONObject json = new JSONObject(strRes);
							String isHas = json.getString("code");
							// Only the first element of data is used.
							if (isHas != null && isHas.equals("0")) {
								str_dataType = "1";
								JSONArray str1_array = json.getJSONArray("data");
								JSONObject json1 = str1_array.getJSONObject(0);
								duyin = json1.getString("duyin");
								bushou = json1.getString("bushou");
								bihua = json1.getString("bihua");
								str_jianjie = json1.getString("jianjie");
							    re_detail = str_jianjie.toString();
							    new Thread() {
									@Override
									public void run() {
										handler.post(runnableUi);
									}
								}.start();
							}else{
								str_dataType = "2";
								//从新华字典接口获取数据
								//网络请求数据
								// 新华字典接口地址取系统属性 "nyd.zidian"，默认后台的 XinHuaZiDian/LookUp
								String url_zidian2 = System.getProperty("nyd.zidian", HttpUtil.getHttp() + "XinHuaZiDian/LookUp");// 新华字典
								OkHttpClient mOkHttpClient2 = new OkHttpClient();
								FormBody.Builder formBody2 = new FormBody.Builder();
								formBody2.add("key", "YOUR_AVATARDATA_API_KEY");
								formBody2.add("content", str_ciyuName);
								Request request2 = new Request.Builder().url(url_zidian2)
										.post(formBody2.build()).build();
								Call call2 = mOkHttpClient2.newCall(request2);
								call2.enqueue(new Callback() {

									@Override
									public void onFailure(Call call, IOException e) {
										System.out.println(e.getMessage());
									}

									@Override
									public void onResponse(Call call1,
											Response response1) throws IOException {
										String strRes1 = response1.body()
												.string();
										try {
											JSONObject jsonObj2 = new JSONObject(strRes1);
											int error_code = jsonObj2.getInt("error_code");
											String reason = jsonObj2.getString("reason");
											// Read before the error check, so a reply without a
											// result array throws and is caught below, and nothing
											// is shown.
											JSONArray resultArr_l = jsonObj2.getJSONArray("result");
											// If the user has queried another character since this
											// request started, the reply is ignored.
											if (error_code == 0 && words.equals(str_ciyuName)) {
												JSONObject json2 = resultArr_l
														.getJSONObject(0);
												pinyin = json2.getString("pinyin").toString();
												duyin = json2.getString("duyin").toString();
												bushou = json2.getString("bushou").toString();
												bihua =  json2.getString("bihua").toString();
												jianjie = json2.getString("jianjie").toString();
												re_detail = jianjie.toString();
												new Thread() {
													@Override
													public void run() {
														handler.post(runnableUi);
													}
												}.start();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} catch (org.json.JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						} catch (org.json.JSONException e) {
							e.printStackTrace();
						}
					}

				});
				// 立即刷新一次界面
				new Thread() {
					@Override
					public void run() {
						handler.post(runnableUi);
					}
				}.start();
			}
			break;
		}

	}
	/**
	 * 新华字典
	 * 
	 * @param ciyu
	 * @param duyin
	 * @param bushou
	 * @param bihua
	 * @param detail
	 */
	public void AddZidian(String ciyu,String duyin,String bushou,String bihua,String detail){
		// Posts the five entry fields to book/AddZidian without waiting. The reply body is read
		// and discarded, and a failure is only printed.
		String url = HttpUtil.getHttp() + "book/AddZidian";
		OkHttpClient mOkHttpClient = new OkHttpClient();
		final FormBody.Builder formBody = new FormBody.Builder();
		formBody.add("words", ciyu);
		formBody.add("duyin", duyin);
		formBody.add("bushou", bushou);
		formBody.add("bihua", bihua);
		formBody.add("jianjie", detail);

		final Request request = new Request.Builder().url(url)
				.post(formBody.build()).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String strRes = response.body().string();
				
			}
		});
	}
}
