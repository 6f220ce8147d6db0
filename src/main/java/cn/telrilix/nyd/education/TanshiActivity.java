/*
 * Shows a list of Tang poems or Song lyrics, lets the user search it by name, and sends each
 * tapped row either to a reading screen or into a purchase flow. onCreate binds the views, reads
 * the login flag and the stored phone, starts an async fetch that fills yueduBook, and then parses
 * the "data" extra into list rows. A search posts the typed name and builds a new adapter on the
 * OkHttp callback thread. It then hands that adapter to the UI thread through handler and
 * runnableUi. Each row carries a hidden lockNo text that ItemClickListener reads back to pick its
 * route. oldMoney, newMoney, coverUrl, xianjinquan and yueduBook are kept for the purchase screen.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TanshiActivity extends Activity implements View.OnClickListener {

	private TextView text_title;
	private TextView new_money, old_money, bookName;
	private EditText tsName;
	private ListView tanshiList;
	private Button select_btn, button_backward;

	/**
	 * Parsed from the "data" extra in setSelect; they are shown on screen and forwarded as extras
	 * when a purchase starts.
	 */
	private String oldMoney, newMoney;
	private String phone, coverUrl, yueduBook;
	/**
	 * loginFlag comes from the application object and str_phone from the "info" preferences,
	 * defaulting to "". Both are checked only when a locked row is tapped.
	 */
	private String loginFlag, str_phone, xianjinquan;

	/**
	 * Written on the network callback thread by a search and read by runnableUi on the UI thread;
	 * the adapter built in setSelect is a separate local and does not set this field.
	 */
	SimpleAdapter simpleAdapter;
	/**
	 * Created in initView on the main thread, so runnables posted to it run on the UI thread.
	 */
	private Handler handler = null;

	private MyApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tanshisel);
		ExitApplication.getInstance().addActivity(this);
		initView();
		// Must follow initView, since it writes into the views that initView looks up.
		setSelect(0);
		initEvent();
	}

	public void initView() {
		text_title = (TextView) findViewById(R.id.text_title);
		new_money = (TextView) findViewById(R.id.new_money);
		old_money = (TextView) findViewById(R.id.old_money);
		bookName = (TextView) findViewById(R.id.bookName);
		tsName = (EditText) findViewById(R.id.tsName);
		tanshiList = (ListView) findViewById(R.id.tanshiList);
		select_btn = (Button) findViewById(R.id.select_btn);
		button_backward = (Button) findViewById(R.id.button_backward);

		app = (MyApplication) this.getApplication();
		loginFlag = app.getLoginFlag();
		SharedPreferences shared = getSharedPreferences("info", MODE_PRIVATE);
		str_phone = shared.getString("phone", "");
		handler = new Handler();
		getYueduBook();
	}

	public void initEvent() {
		select_btn.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}

	private void setSelect(int i) {
		switch (i) {
		case 0:
			Intent intent = this.getIntent();
			String tjType = intent.getStringExtra("tj_type");
			// A tj_type of "1" selects the poem hint and title; any other value selects the lyric
			// wording.
			if (tjType.equals("1")) {
				tsName.setHint(" " + "输入古诗名称");
				text_title.setText("趣味唐诗");
			} else {
				tsName.setHint(" " + "输入宋词名称");
				text_title.setText("趣味宋词");
			}
			String data = intent.getStringExtra("data");
			phone = intent.getStringExtra("phone");
			xianjinquan = intent.getStringExtra("xianjinquan");
			JSONObject object;
			try {
				object = new JSONObject(data);
				String code = object.getString("code");
				oldMoney = object.getString("oldMoney");
				newMoney = object.getString("newMoney");
				coverUrl = object.getString("coverUrl");
				new_money.setText(newMoney);
				old_money.setText(oldMoney);
				// ORs in the strike-through flag so the old price shows crossed out while the
				// paint's other flags are kept.
				old_money.getPaint().setFlags(old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				bookName.setText("趣味唐诗-阅读");// 图书名称
				// Only code "0" builds the list; for any other code the prices are still shown,
				// but the list gets no adapter or click listener.
				if (code.equals("0")) {
					JSONArray jsonArray = object.getJSONArray("data");
					String[] bookID = new String[jsonArray.length()];
					String[] tj_ids = new String[jsonArray.length()];
					String[] tj_shidais = new String[jsonArray.length()];
					String[] tj_zuozhes = new String[jsonArray.length()];
					String[] tj_names = new String[jsonArray.length()];
					String[] tj_urls = new String[jsonArray.length()];
					String[] buyFlgs = new String[jsonArray.length()];
					String[] lockType = new String[jsonArray.length()];
					String[] lockNo = new String[jsonArray.length()];

					Map<String, Object> item;
					List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
					for (int i1 = 0; i1 < jsonArray.length(); i1++) {
						JSONObject jObject = jsonArray.getJSONObject(i1);
						bookID[i1] = jObject.getString("bookID");
						tj_ids[i1] = jObject.getString("tj_id");
						tj_shidais[i1] = jObject.getString("tj_shidai");
						tj_zuozhes[i1] = jObject.getString("tj_zuozhe");
						tj_names[i1] = jObject.getString("tj_name");
						tj_urls[i1] = jObject.getString("tj_url");
						buyFlgs[i1] = jObject.getString("buy_flg");

						lockType[i1] = jObject.getString("lock_type"); // 0 免费
						item = new HashMap<String, Object>();
						// Lock rule: a buy_flg other than "0" is open, and buy_flg "0" with
						// lock_type "0" is also open. For example, buy_flg "0" with lock_type "2"
						// gets the lock icon and lockNo "1".
						if (!buyFlgs[i1].equals("0")) {
							item.put("id", R.drawable.bf);
							lockNo[i1] = "0"; // 不需要登陆
						} else {
							if (lockType[i1].equals("0")) {
								item.put("id", R.drawable.bf);
								lockNo[i1] = "0"; // 不需要登陆
							} else {
								item.put("id", R.drawable.suo);
								lockNo[i1] = "1"; // 需要登陆
							}
						}
						item.put("bookID", bookID[i1]);
						item.put("tj_id", tj_ids[i1]);
						item.put("tj_shidai", tj_shidais[i1]);
						item.put("tj_zuozhe", tj_zuozhes[i1]);
						item.put("tj_name", tj_names[i1]);
						item.put("tj_url", tj_urls[i1]);
						item.put("lockNo", lockNo[i1]);
						listItems.add(item);
					}
					// 绑定数据
					SimpleAdapter simpleAdapter = new SimpleAdapter(this,
							listItems, R.layout.activity_tanshi_item, new String[] {
									"id", "bookID", "tj_id", "tj_shidai", "tj_zuozhe", "tj_name",
									"tj_url", "lockNo" }, new int[] { R.id.suo, R.id.bookID,
									R.id.tj_id, R.id.tj_shidai, R.id.tj_zuozhe, R.id.tj_name,
									R.id.tj_url, R.id.lockNo });
					// The adapter maps each key to the view id at the same position, so every row
					// holds its bookID, tj_id, tj_url and lockNo as text that ItemClickListener
					// later reads.
					tanshiList.setAdapter(simpleAdapter);
					tanshiList.setOnItemClickListener(new ItemClickListener());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		case R.id.select_btn:
			// An empty name shows a toast and sends no request.
			String vl = tsName.getText().toString();
			if (vl == null || vl.equals("")) {
				Toast.makeText(this, "请输入古诗名称！", Toast.LENGTH_SHORT).show();
				return;
			}

			OkHttpClient client = new OkHttpClient();
			// 构建请求内容
			FormBody.Builder builder = new FormBody.Builder();
			// Posts the typed name as form field tj_name to book/TanshiSel on the HttpUtil base
			// address.
			String requestUrl = HttpUtil.getHttp() + "book/TanshiSel";
			builder.add("tj_name", vl);
			Request request = new Request.Builder().url(requestUrl)
					.post(builder.build()).build();
			// 发起请求
			Call call = client.newCall(request);
			// 通过 enqueue 方法以异步请求的形式提交请求
			call.enqueue(new Callback() {
				// A failure is only printed, and the current list stays as it is.
				@Override
				public void onFailure(Call call, IOException e) {
					System.out.println(e.getMessage());
				}

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					// Runs on an OkHttp background thread, so the views are not touched here; the
					// new adapter is handed over through runnableUi.
					String data = response.body().string();
					JSONObject object;
					try {
						object = new JSONObject(data);
						String code = object.getString("code");
						if (code.equals("0")) {
							JSONArray jsonArray = object.getJSONArray("data");
							String[] tj_ids = new String[jsonArray.length()];
							String[] tj_shidais = new String[jsonArray.length()];
							String[] tj_zuozhes = new String[jsonArray.length()];
							String[] tj_names = new String[jsonArray.length()];
							String[] tj_urls = new String[jsonArray.length()];
							String[] buyFlgs = new String[jsonArray.length()];
							String[] lockType = new String[jsonArray.length()];
							String[] lockNo = new String[jsonArray.length()];

							Map<String, Object> item;
							List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
							// Applies the same lock rule as setSelect, so a row found by search
							// locks exactly as it does in the initial list.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jObject = jsonArray.getJSONObject(i);
								tj_ids[i] = jObject.getString("tj_id");
								tj_shidais[i] = jObject.getString("tj_shidai");
								tj_zuozhes[i] = jObject.getString("tj_zuozhe");
								tj_names[i] = jObject.getString("tj_name");
								tj_urls[i] = jObject.getString("tj_url");
								buyFlgs[i] = jObject.getString("buy_flg");
								lockType[i] = jObject.getString("lock_type");
								item = new HashMap<String, Object>();
								if (!buyFlgs[i].equals("0")) {
									item.put("id", R.drawable.bf);
									lockNo[i] = "0"; // 不需要登陆
								} else {
									if (lockType[i].equals("0")) {
										item.put("id", R.drawable.bf);
										lockNo[i] = "0"; // 不需要登陆
									} else {
										item.put("id", R.drawable.suo);
										lockNo[i] = "1"; // 需要登陆
									}
								}

								// optString yields "" when bookID is absent, where getString would
								// throw and drop the whole result.
								item.put("bookID", jObject.optString("bookID"));
								item.put("tj_id", tj_ids[i]);
								item.put("tj_shidai", tj_shidais[i]);
								item.put("tj_zuozhe", tj_zuozhes[i]);
								item.put("tj_name", tj_names[i]);
								item.put("tj_url", tj_urls[i]);
								item.put("lockNo", lockNo[i]);
								listItems.add(item);
							}
							// 绑定数据
							simpleAdapter = new SimpleAdapter(
									getBaseContext(), listItems,
									R.layout.activity_tanshi_item, new String[] { "id",
											"bookID", "tj_id", "tj_shidai", "tj_zuozhe",
											"tj_name", "tj_url", "lockNo" },
									new int[] { R.id.suo, R.id.bookID, R.id.tj_id,
											R.id.tj_shidai, R.id.tj_zuozhe,
											R.id.tj_name, R.id.tj_url,
											R.id.lockNo });
							// The handler, created on the main thread, runs runnableUi on the UI
							// thread; the extra thread only makes the post.
							new Thread() {
								public void run() {
									//切换到UI线程  
									handler.post(runnableUi);
								}
							}.start();
						}
					} catch (net.sf.json.JSONException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		}
	}

	/**
	 * Swaps in the adapter from the latest search and attaches a fresh click listener.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			tanshiList.setAdapter(simpleAdapter);
			tanshiList.setOnItemClickListener(new ItemClickListener());

		}
	};

	/**
	 * Reads the tapped row's hidden text views instead of the adapter data, so the row layout must
	 * keep these ids.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long id) {
			TextView text_bookID = (TextView) itemView
					.findViewById(R.id.bookID);
			TextView text_tj_id = (TextView) itemView.findViewById(R.id.tj_id);
			TextView text_url = (TextView) itemView.findViewById(R.id.tj_url);
			TextView text_lockNo = (TextView) itemView.findViewById(R.id.lockNo);
			final String bookID = text_bookID.getText().toString();
			final String keshiNo = text_tj_id.getText().toString();
			String shipUrl = text_url.getText().toString();
			String lockNo = text_lockNo.getText().toString();
			// An open row goes straight to the reading screen as keshiType "4" with study_flg "1",
			// passing the row's bookID, tj_id and url.
			if (lockNo.equals("0")) {
				Intent intent = new Intent(TanshiActivity.this,
						KeshiLanduActivity.class);
				intent.putExtra("bookID", bookID);
				intent.putExtra("keshiNo", keshiNo);
				intent.putExtra("keshiType", "4");
				intent.putExtra("study_flg", "1");
				intent.putExtra("shipUrl", shipUrl);
				startActivity(intent);
			} else {
				// The purchase dialog appears when the stored phone is non-empty or loginFlag is
				// not "1". The login prompt appears only when the phone is empty and loginFlag is
				// "1".
				if (!(str_phone.equals("") || str_phone.equals(null))
						|| !loginFlag.equals("1")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(TanshiActivity.this);
					builder.setIcon(R.drawable.xiaobiao);
					builder.setTitle("提示信息");
					builder.setMessage("您确定购买吗（整本教材）？");
					// 设置积极按钮
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Posts an empty form to account/ZfSel and forwards the raw
									// response body unparsed as the "data" extra.
									String url = HttpUtil.getHttp() + "account/ZfSel";

									OkHttpClient client = new OkHttpClient();
									// 构建请求内容
									FormBody.Builder builder = new FormBody.Builder();

									Request request = new Request.Builder().url(url)
											.post(builder.build()).build();

									Call call = client.newCall(request);
									// 通过 enqueue 方法以异步请求的形式提交请求
									call.enqueue(new Callback() {

										@Override
										public void onFailure(Call call, IOException e) {
											System.out.println(e.getMessage());
										}

										@Override
										public void onResponse(Call call, Response response)
												throws IOException {
											String data = response.body().string();
											// Started from the callback thread with a fixed book
											// id, name and class_type "5". The prices, cover and
											// voucher come from setSelect, and yueduBook is null
											// if its request has not returned yet.
											Intent intent2 = new Intent(TanshiActivity.this,
													ZhifuzhongxinActivity.class);
											intent2.putExtra("bookID", "XNJ_SHIGE_RJBB");
											intent2.putExtra("bookName", "小学诗歌朗读");
											intent2.putExtra("old_money", oldMoney);
											intent2.putExtra("cover_url", coverUrl);
											intent2.putExtra("class_type", "5");
											intent2.putExtra("grade", CommonUtil.grade("3"));
											intent2.putExtra("text_version",
													CommonUtil.textVersion("0"));
											intent2.putExtra("new_money", newMoney);
											intent2.putExtra("taocan_Type", "0");
											intent2.putExtra("xianjinquan", xianjinquan);
											intent2.putExtra("data", data);
											intent2.putExtra("yueduData", yueduBook);
											startActivity(intent2);
										}
									});
								}
							});
					// 设置消极按钮
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				} else {
					// The login prompt's positive button opens LoginActivity; the negative button
					// only closes the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(TanshiActivity.this);
					builder.setIcon(R.drawable.xiaobiao);
					builder.setTitle("提示信息");
					builder.setMessage("亲！您还未登录，请先登录后购买");
					// 设置积极按钮
					builder.setPositiveButton("登陆",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(TanshiActivity.this,
											LoginActivity.class);
									startActivity(intent);
								}
							});
					// 设置消极按钮
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			}
		}
	}

	/**
	 * Posts class_type "4" to book/bookUnilSel and stores the raw response body in yueduBook. On
	 * failure the error is only printed and yueduBook stays null.
	 */
	public void getYueduBook() {
		OkHttpClient client = new OkHttpClient();
		String requestUrl = HttpUtil.getHttp() + "book/bookUnilSel";
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("class_type", "4");
		Request request = new Request.Builder().url(requestUrl)
				.post(builder.build()).build();
		Call call = client.newCall(request);
		// 通过 enqueue 方法以异步请求的形式提交请求
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
			yueduBook=response.body().string();
			}
		});
	}
}
