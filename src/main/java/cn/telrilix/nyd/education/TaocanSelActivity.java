/*
 * Shows the packages offered for one book and sends the user on to buy it or to open a package.
 * onCreate binds the views and starts an account query whose reply fills strMoneyNum. It then
 * wires the two buttons, and setSelect fills fields from the launching Intent and the stored phone
 * and lists the packages parsed from the "data" extra. Every server call goes through OkHttp's
 * enqueue, and replies kept in fields (xianjinquan, recharge) are parsed in Runnables posted to
 * handler, which is created on the main thread. The buy button first checks for an existing
 * purchase and only then asks the payment endpoint; tapping a package opens either a package list
 * or a lesson screen.
 */
package cn.telrilix.nyd.education;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Book_info;
import cn.telrilix.nyd.entity.Gold_coin_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * 套餐选择界面
 */
public class TaocanSelActivity extends Activity implements View.OnClickListener {
	private ListView taocan_list;// 套餐列表
	private TextView old_money, new_money, bookName;// 原价，现价
	private LinearLayout classType_sel;
	private RelativeLayout textClass, rel_bookYN, rel_bookNo;

	private Button buy_btn, button_backward;// 购买按钮
	/**
	 * Phone used as the account key in requests; setSelect reads it from SharedPreferences "info"
	 * and falls back to the "phone" Intent extra when the stored value is empty.
	 */
	private String strphone;
	private String responseStr;// 响应返回的字符串
	private MyApplication app;// 判断用户是否登陆的变量
	private String str_old_money, str_new_money, str_grade, str_text_version,
			str_study_version, bookID, str_bookName, yueduData;
	/**
	 * loginFlag comes from MyApplication in setSelect; the buy button shows the login prompt only
	 * when it equals "1" and no phone is known.
	 */
	private String loginFlag, cover_url;
	private TextView mTextMessage, wushuju_text;

	private RelativeLayout mRlErrorMes;
	private TextView mErrorMess;

	/**
	 * Created in initView during onCreate, so Runnables posted here from OkHttp callback threads
	 * run on the main thread.
	 */
	private Handler handler = null;
	private BookGridAdapter adapter;
	/**
	 * Filled once by setSelect from the "data" extra and handed to BookGridAdapter.
	 */
	private List<Book_info> bookGrid = new ArrayList<Book_info>();

	/**
	 * Raw reply from account/AccountSel, written on an OkHttp thread and parsed by runnableUi.
	 */
	private String xianjinquan;
	/**
	 * strMoneyNum holds "buy_money" from that reply and stays null until runnableUi has run with
	 * code "0", so a screen opened earlier gets a null "xianjinquan" extra; recharge holds the raw
	 * account/RechargeSel reply read by runnableUi_tc.
	 */
	private String strMoneyNum, recharge;

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taocansel);
		//添加Activity到堆栈
		ExitApplication.getInstance().addActivity(this);
		// The order matters: initView creates handler before getXianjinquan's callbacks can post
		// to it, and setSelect needs the TextViews bound by initView. A JSONException from
		// setSelect is only logged, and the screen is left without a package list.
		try {
			initView();
			getXianjinquan();
			initEvent();
			setSelect(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 初始化控件
	public void initView() throws JSONException {
		old_money = (TextView) findViewById(R.id.old_money);// 原价
		new_money = (TextView) findViewById(R.id.new_money);// 现价
		bookName = (TextView) findViewById(R.id.bookName);// 书名
		wushuju_text = (TextView) findViewById(R.id.wushuju_text);
		taocan_list = (ListView) findViewById(R.id.taocan_list);// 动态列表
		classType_sel = (LinearLayout) findViewById(R.id.classType_sel);
		buy_btn = (Button) findViewById(R.id.buy_btn);// 购买
		button_backward = (Button) findViewById(R.id.button_backward);// 返回
		rel_bookYN = (RelativeLayout) findViewById(R.id.rel_bookYN);
		rel_bookNo = (RelativeLayout) findViewById(R.id.rel_bookNo);
		handler = new Handler();
	}

	// 初始化事件
	public void initEvent() {
		buy_btn.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A user with no phone and loginFlag "1" gets a dialog leading to LoginActivity; anyone
		// else starts the two-step check, in which RechargeSel decides whether the book is already
		// bought and runnableUi_tc then calls ZfSel.
		case R.id.buy_btn:
			// 判断手机号是否为空且登录标示为"1"，如果是，则提示跳转到登录界面
			if ((strphone == null || strphone.equals(""))
					&& loginFlag.equals("1")) {
				// 创建对话框对象
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.xiaobiao);
				// 设置标题和提示信息
				builder.setTitle("提示信息").setMessage("亲！您还未登录，请先登录后购买")
						// 为对话框设置一个正面按钮
						.setPositiveButton("登陆",
								new DialogInterface.OnClickListener() {

									// The dialog only starts LoginActivity; this screen is not
									// finished and nothing resumes the purchase afterwards.
									public void onClick(DialogInterface dialog,
											int which) {
										// 创建Intent对象
										Intent intent = new Intent(
												TaocanSelActivity.this,
												LoginActivity.class);
										// 启动Activity
										startActivity(intent);
									}
								})
						// 为对话框设置一个反面的按钮
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
				// 显示
				builder.show();

			} else {
				SharedPreferences settings = getSharedPreferences("info",
						Context.MODE_PRIVATE);
				// 取得相应的值，如果没有该值，说明还未写入，用空字符串作为默认值
				String phone = settings.getString("phone", "");
				// Posts phone, bookID and buy_state "0" to account/RechargeSel; the body is read
				// on the OkHttp thread and stored in recharge before runnableUi_tc is posted to
				// parse it.
				String str = HttpUtil.getHttp() + "account/RechargeSel";
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String buy_date = dateFormat.format(date);

				OkHttpClient okHttpClient = new OkHttpClient();
				FormBody.Builder formBody = new FormBody.Builder();
				formBody.add("phone", strphone);
				formBody.add("bookID", bookID);
				formBody.add("buy_state", "0");
				Request request = new Request.Builder().url(str)
						.post(formBody.build()).build();
				Call call = okHttpClient.newCall(request);
				call.enqueue(new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
						// onFailure runs on an OkHttp thread, so the Toast is posted to handler to
						// run on the main thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(TaocanSelActivity.this, "网络连接失败，请稍后重试",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						// response.body().string() reads the whole body and may be called only
						// once per response.
						recharge = response.body().string();

						// The worker thread only posts runnableUi_tc; the JSON check and any Toast
						// then run on the main thread.
						new Thread() {
							@Override
							public void run() {
								handler.post(runnableUi_tc);
							}
						}.start();
					}
				});
			}

			break;
		case R.id.button_backward:
			finish();
			break;
		}
	}

	/**
	 * Loads the screen state: phone, login flag, and book and price fields from the Intent, then
	 * parses the "data" extra, a JSON object whose "code" and "data" array describe the packages.
	 * A JSONException from the outer parse propagates to onCreate.
	 */
	@SuppressWarnings("deprecation")
	private void setSelect(int i) throws JSONException {

		Intent intent = getIntent();
		// 获取初始化的字符串
		SharedPreferences settings = getSharedPreferences("info",
				Context.MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用空字符串作为默认值
		String phone = settings.getString("phone", "");
		// An empty stored phone, the default when none was saved, makes the "phone" Intent extra
		// the value used.
		if (phone.equals(null) || phone.equals("")) {
			strphone = intent.getStringExtra("phone");
		} else {
			strphone = phone;
		}
		app = (MyApplication) getApplication();
		loginFlag = app.getLoginFlag();

		// The new_money and old_money extras are both shown and also kept in str_new_money and
		// str_old_money for the payment Intent.
		new_money.setText("¥" + intent.getStringExtra("new_money"));// 新价钱
		str_new_money = intent.getStringExtra("new_money");// 新价钱
		str_grade = intent.getStringExtra("grade");// 年级
		str_text_version = intent.getStringExtra("text_version");// 教材版本
		str_study_version = intent.getStringExtra("study_version");// 学习版本
		String strdata = intent.getStringExtra("data");// 返回的list数据
		String strClass = intent.getStringExtra("class_type");// classType
		bookID = intent.getStringExtra("bookID");// 图书id
		bookName.setText(intent.getStringExtra("bookName"));// 图书名字
		str_bookName = intent.getStringExtra("bookName");// 图书名字
		str_old_money = intent.getStringExtra("old_money");// 旧价钱
		old_money.setText(intent.getStringExtra("old_money"));// 原价钱
		// setFlags keeps the other paint flags of this TextView and adds the
		// strike-through on the original price.
		old_money.getPaint().setFlags(old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		// cover_url and yueduData are only forwarded later, in the payment Intent built by
		// runnableUi_tc.
		cover_url = intent.getStringExtra("cover_url");
		yueduData = intent.getStringExtra("yueduData");

		// 初步评估解析的字符串
		JSONObject obj = new JSONObject(strdata);
		String code = obj.getString("code");

		// Only code "0" shows the list and hides both rel_bookNo and rel_bookYN; any other code
		// leaves them at the visibility set in the layout and adds no packages.
		if (code.equals("0")) {
			int index = 0;
			rel_bookNo.setVisibility(View.GONE);
			rel_bookYN.setVisibility(View.GONE);
			taocan_list.setVisibility(View.VISIBLE);
			try {
				JSONArray array = obj.getJSONArray("data");
				// Each array element becomes one Book_info carrying strphone. A missing key throws
				// a JSONException that is caught below, so books added before it stay in bookGrid
				// but no adapter or click listener is attached.
				while (index < array.length()) {
					// 获取数组中下标为index对象
					JSONObject object = array.getJSONObject(index);
					Book_info book_info = new Book_info();
					book_info.setPhone(strphone);
					book_info.setGrade(object.getString("grade"));
					book_info.setBookID(object.getString("bookID"));
					book_info.setBookName(object.getString("bookName"));
					book_info.setZhubian(object.getString("zhubian"));
					book_info.setCover_url(object.getString("cover_url"));
					book_info.setOld_money(object.getString("old_money"));
					book_info.setNew_money(object.getString("new_money"));
					book_info.setText_version(object.getString("text_version"));
					book_info.setZf_type(object.getString("zf_type"));
					book_info.setStudy_version(object
							.getString("study_version"));

					book_info.setClass_type(object.getString("class_type"));
					book_info.setSee_num(object.getString("see_num"));
					book_info.setSp_num(object.getString("sp_num"));
					book_info.setJx_num(object.getString("jx_num"));

					bookGrid.add(book_info);
					index++;
				}
				adapter = new BookGridAdapter(bookGrid, getBaseContext());
				taocan_list.setAdapter(adapter);
				taocan_list.setOnItemClickListener(new ItemClickListener());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the tapped package's fields back from TextViews inside the row view built by the
	 * list's adapter, not from bookGrid, so that row layout must contain every id looked up here.
	 * zf_type then chooses the next screen.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			TextView tv_class_type = (TextView) view
					.findViewById(R.id.class_type);
			TextView tv_bookID = (TextView) view.findViewById(R.id.bookID);
			TextView tv_phone = (TextView) view.findViewById(R.id.phone);
			TextView tv_bookName = (TextView) view.findViewById(R.id.bookName);
			TextView tv_cover_url = (TextView) view.findViewById(R.id.cover_url);
			TextView tv_grade = (TextView) view.findViewById(R.id.grade);
			TextView tv_zf_type = (TextView) view.findViewById(R.id.zf_type);
			TextView tv_text_version = (TextView) view
					.findViewById(R.id.text_version);
			TextView tv_study_version = (TextView) view
					.findViewById(R.id.study_version);
			TextView tv_new_money = (TextView) view
					.findViewById(R.id.new_money);
			TextView tv_old_money = (TextView) view
					.findViewById(R.id.old_money);

			final String str_phone = tv_phone.getText().toString();
			final String str_grade = tv_grade.getText().toString();
			final String str_text_version = tv_text_version.getText()
					.toString();
			final String str_study_version = tv_study_version.getText()
					.toString();
			final String strbookID = tv_bookID.getText().toString();
			final String strZf_type = tv_zf_type.getText().toString();
			final String strcover_url = tv_cover_url.getText().toString();
			final String strbookName = tv_bookName.getText().toString();
			final String str_tc_new_money = tv_new_money.getText().toString();
			final String str_tc_old_money = tv_old_money.getText().toString();
			final String strclass_type = tv_class_type.getText().toString();

			// zf_type "0" asks book/bookSel with fixed study_version "1" and taocanType "1" and
			// opens TaocanListActivity with the reply; any other value asks book/keshiSel for this
			// book and phone.
			if (strZf_type.equals("0")) {
				final String str = HttpUtil.getHttp()
						+ "book/bookSel";
				OkHttpClient okHttpClient = new OkHttpClient();
				FormBody.Builder formBody = new FormBody.Builder();
				formBody.add("study_version", "1");
				formBody.add("taocanType", "1");
				Request request = new Request.Builder().url(str)
						.post(formBody.build()).build();
				Call call = okHttpClient.newCall(request);
				call.enqueue(new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(TaocanSelActivity.this, "网络连接失败，请稍后重试",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						// The raw reply becomes the "data" extra, and startActivity is called from
						// the OkHttp callback thread.
						String responseStr = response.body().string();
						Intent intent = new Intent(TaocanSelActivity.this,
								TaocanListActivity.class);
						// 将多个数据存入Intent对象
						intent.putExtra("phone", str_phone);
						intent.putExtra("data", responseStr);
						intent.putExtra("xianjinquan", strMoneyNum);
						// 启动Activity
						startActivity(intent);
					}
				});

			} else {
				final String str = HttpUtil.getHttp()
						+ "book/keshiSel";
				OkHttpClient okHttpClient = new OkHttpClient();
				FormBody.Builder formBody = new FormBody.Builder();
				formBody.add("bookID", strbookID);
				formBody.add("phone", str_phone);
				Request request = new Request.Builder().url(str)
						.post(formBody.build()).build();
				Call call = okHttpClient.newCall(request);
				call.enqueue(new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						// A failed lesson query is only logged and no Toast is shown.
						System.out.println(e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						String responseStr = response.body().string();
						// Only the last two characters of the bookID decide the screen: "X12PC"
						// gives "PC" and opens KeshiEngdownActivity. A bookID shorter than two
						// characters makes substring throw.
						Intent intent;
						// 图书ID以"PC"结尾时进入英语下载课时界面
						if (strbookID.substring(strbookID.length() - 2).equals("PC")) {
							intent = new Intent(TaocanSelActivity.this,
									KeshiEngdownActivity.class);
						} else {
							intent = new Intent(TaocanSelActivity.this,
									KeshiClassActivity.class);
						}
						// 将多个数据存入Intent对象
						intent.putExtra("grade", str_grade);
						intent.putExtra("text_version", str_text_version);
						intent.putExtra("study_version", str_study_version);
						intent.putExtra("class_type", strclass_type);
						intent.putExtra("bookID", strbookID);
						intent.putExtra("bookName", strbookName);
						intent.putExtra("cover_url", strcover_url);

						// The package's own prices from the tapped row are forwarded here, not the
						// activity's str_new_money and str_old_money.
						intent.putExtra("new_money", str_tc_new_money);
						intent.putExtra("old_money", str_tc_old_money);
						intent.putExtra("xianjinquan", strMoneyNum);

						// 将多个数据存入Intent对象
						intent.putExtra("data", responseStr);
						// 启动Activity
						startActivity(intent);
					}
				});

			}

		}

	}

	// 获取现金券
	@SuppressLint("HandlerLeak")
	public void getXianjinquan() {
		new Gold_coin_info();

		// Queries account/AccountSel with the phone saved in SharedPreferences "info", which is an
		// empty string if none was saved. The raw reply goes into xianjinquan, and runnableUi
		// extracts strMoneyNum on the main thread.
		final OkHttpClient okHttpClient = new OkHttpClient();
		FormBody.Builder formBody = new FormBody.Builder();
		final String url = HttpUtil.getHttp()
				+ "account/AccountSel";

		SharedPreferences settings = getSharedPreferences("info",
				Context.MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用空字符串作为默认值
		String phone1 = settings.getString("phone", "");

		formBody.add("phone", phone1);
		Request request = new Request.Builder().url(url).post(formBody.build())
				.build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				xianjinquan = response.body().string();

				new Thread() {
					@Override
					public void run() {
						handler.post(runnableUi);
					}
				}.start();
			}
		});
	}

	// 解析获取的现金券
	Runnable runnableUi = new Runnable() {
		public void run() {
			try {
				// Only code "0" sets strMoneyNum from "buy_money"; another code or unparsable text
				// leaves it unchanged.
				JSONObject obj = new JSONObject(xianjinquan);
				String code = obj.getString("code");

				if (code.equals("0")) {
					strMoneyNum = obj.getString("buy_money");
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	// 判断是否已购买，未购买则进入支付中心
	Runnable runnableUi_tc = new Runnable() {
		public void run() {
			try {

				// code_1 "0" means the book is already bought, and only a Toast is shown. A reply
				// without code_1 throws, is only logged, and neither branch runs.
				JSONObject obj = new JSONObject(recharge);
				String code = obj.getString("code_1");
				if(code.equals("0")){
					Toast.makeText(TaocanSelActivity.this, "亲，该本书已经购买，请不要重复购买！",
							Toast.LENGTH_SHORT).show();
				}else{
					// Posts an empty form to account/ZfSel and passes its raw reply as "data" to
					// ZhifuzhongxinActivity together with this book's fields.
					String str = HttpUtil.getHttp()
							+ "account/ZfSel";
					OkHttpClient okHttpClient = new OkHttpClient();
					FormBody.Builder formBody = new FormBody.Builder();
					Request request = new Request.Builder().url(str)
							.post(formBody.build()).build();
					Call call = okHttpClient.newCall(request);
					call.enqueue(new Callback() {

						@Override
						public void onFailure(Call call, IOException e) {
							System.out.println(e.getMessage());
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {
							String responseStr = response.body().string();
							Intent intent = new Intent(
									TaocanSelActivity.this,
									ZhifuzhongxinActivity.class);

							// 将多个数据存入Intent对象
							intent.putExtra("bookID", bookID);
							intent.putExtra("bookName", str_bookName);
							intent.putExtra("old_money", str_old_money);
							intent.putExtra("cover_url", cover_url);
							intent.putExtra("study_version", str_study_version);
							// On this purchase path class_type is fixed to "9" and taocan_Type to
							// "1", and grade and text_version go through CommonUtil.grade and
							// CommonUtil.textVersion instead of being passed raw.
							intent.putExtra("class_type", "9");
							intent.putExtra("grade", CommonUtil.grade(str_grade));
							intent.putExtra("text_version", CommonUtil.textVersion(str_text_version));
							intent.putExtra("new_money", str_new_money);
							intent.putExtra("xianjinquan", strMoneyNum);
							intent.putExtra("taocan_Type", "1");
							// 将多个数据存入Intent对象
							intent.putExtra("data", responseStr);
							intent.putExtra("yueduData", yueduData);
							// 启动Activity
							startActivity(intent);
						}
					});
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
}
