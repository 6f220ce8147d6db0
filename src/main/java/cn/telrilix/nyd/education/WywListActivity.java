/*
 * Shows a list of classical Chinese texts handed over by the launching screen, lets the user
 * search it by name, open unlocked entries and start buying the whole book. setSelect fills the
 * list from the "data" intent extra at creation. The search button, the buy button and list clicks
 * post forms with OkHttp. Their callbacks either start another activity directly or pass results
 * to the main thread through the Handler created in initView. Prices, cover URL, the voucher extra
 * and a separately fetched reading-book reply are kept in fields and copied into the payment
 * screen's intent. A row's lock state travels from the JSON into the row's lockNo TextView and is
 * read back from there by the click listener.
 */
package cn.telrilix.nyd.education;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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

/**
 * Acts as the click listener for its own three buttons; onClick dispatches on the view id.
 */
public class WywListActivity extends Activity implements View.OnClickListener {

	private Button button_backward;
	/**
	 * Phone number read from the "info" preferences in initView, or "" when none is stored; only
	 * the open-text request for an unlocked row sends it.
	 */
	private String str_phone;
	private TextView new_money;
	private TextView old_money;
	/**
	 * Price strings from the launching JSON, shown at the top and forwarded unchanged to the
	 * payment screen.
	 */
	private String newMoney;
	private String oldMoney;
	private String coverUrl;
	/**
	 * Received as an intent extra and only passed on to the payment screen.
	 */
	private String xianjinquan;
	/**
	 * Phone number from the launching intent; the search and buy requests use this one, and it
	 * decides whether the login dialog appears.
	 */
	private String phone;
	/**
	 * Compared with "1" before buying; together with an empty phone it triggers the login prompt.
	 */
	private String loginFlag;
	private EditText wywName;
	private Button select_btn;
	private Button buy_btn;
	/**
	 * Raw reply of the purchase-status query, written on an OkHttp thread and parsed later by
	 * runnableUi_tc on the main thread.
	 */
	private String recharge;
	/**
	 * Created in initView on the main thread, so posted runnables run there and may touch views.
	 */
	private Handler handler = null;
	/**
	 * Raw reply of the reading-book query started in initView; it stays null until that reply
	 * arrives and is forwarded as "yueduData".
	 */
	private String yueduBook;
	private MyApplication app;
	private ListView wywList;// 数据信息列表
	/**
	 * Adapter built by a search callback off the main thread and installed later by runnableUi.
	 */
	SimpleAdapter simpleAdapter;
	private TextView bookName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wywlist);
		ExitApplication.getInstance().addActivity(this);
		initView();
		setSelect(0);
		initEvent();
	}

	/**
	 * Also fires the reading-book request, so that reply is usually in yueduBook by the time a
	 * purchase starts.
	 */
	public void initView() {
		new_money = (TextView) findViewById(R.id.new_money);
		old_money = (TextView) findViewById(R.id.old_money);
		bookName=(TextView)findViewById(R.id.bookName);
		wywName = (EditText) findViewById(R.id.wywName);
		wywList = (ListView) findViewById(R.id.wywList);
		app = (MyApplication) getApplication();
		loginFlag = app.getLoginFlag();
		SharedPreferences phoneNumber = getSharedPreferences("info",
				Context.MODE_PRIVATE);
		str_phone = phoneNumber.getString("phone", "");
		select_btn = (Button) findViewById(R.id.select_btn);
		buy_btn = (Button) findViewById(R.id.buy_btn);
		button_backward = (Button) findViewById(R.id.button_backward);
		// Must be created here on the UI thread; creating it inside an OkHttp callback would bind
		// it to the wrong thread.
		handler = new Handler();
		getYueduBook();

	}

	public void initEvent() {
		buy_btn.setOnClickListener(this);
		select_btn.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}

	/**
	 * Only index 0 does anything: it parses the "data" extra and builds the initial list. A
	 * JSONException from any missing key is printed and leaves the remaining views unset.
	 */
	private void setSelect(int index) {
		if (index == 0) {
			Intent intent = getIntent();
			final String data = intent.getStringExtra("data");
			phone = intent.getStringExtra("phone");
			xianjinquan = intent.getStringExtra("xianjinquan");
			try {
				JSONObject jsonObject = new JSONObject(data);
				String Status = jsonObject.getString("code");
				// 价格
				oldMoney = jsonObject.getString("oldMoney");
				newMoney = jsonObject.getString("newMoney");
				coverUrl = jsonObject.getString("coverUrl");
				// The prices are set before the code check, so they show even when code is not "0"
				// and the list stays empty.
				new_money.setText(newMoney);
				old_money.setText(oldMoney);
				// Adds the strike-through flag to the existing paint flags so the old price
				// appears crossed out.
				old_money.getPaint().setFlags(old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				bookName.setText("中小学文言文朗读");
				// Only code "0" fills the list; any other code leaves the ListView without an
				// adapter.
				if (Status.equals("0")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					String[] wyw_id = new String[jsonArray.length()];
					String[] study_version = new String[jsonArray.length()];
					String[] banben = new String[jsonArray.length()];
					String[] wyw_shidai = new String[jsonArray.length()];
					String[] wyw_zuozhe = new String[jsonArray.length()];
					String[] wyw_name = new String[jsonArray.length()];
					String[] buy_flg = new String[jsonArray.length()];
					String[] lock_type = new String[jsonArray.length()];
					String[] lockNo = new String[jsonArray.length()];
					List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						wyw_id[i] = jsonObject2.getString("wyw_id");
						study_version[i] = jsonObject2
								.getString("study_version");
						// The row's edition label joins the text produced by CommonUtil for the
						// grade and for the text version.
						banben[i] = CommonUtil.grade(jsonObject2
								.getString("grade"))
								+ CommonUtil.textVersion(jsonObject2
										.getString("text_version"));
						wyw_shidai[i] = jsonObject2.getString("wyw_shidai");
						wyw_zuozhe[i] = jsonObject2.getString("wyw_zuozhe");
						wyw_name[i] = jsonObject2.getString("wyw_name");
						buy_flg[i] = jsonObject2.getString("buy_flg");
						lock_type[i] = jsonObject2.getString("lock_type");
						Map<String, Object> map = new HashMap<String, Object>();
						// A row is unlocked when buy_flg is anything but "0", or when buy_flg is
						// "0" and lock_type is "0". For example, buy_flg "0" with lock_type "1"
						// gives the suo icon and lockNo "1"; buy_flg "1" gives bf and "0" whatever
						// lock_type says.
						if (!buy_flg[i].equals("0")) {
							map.put("id", R.drawable.bf);
							lockNo[i] = "0";
						} else {
							if (lock_type[i].equals("0")) {
								map.put("id", R.drawable.bf);
								lockNo[i] = "0";
							} else {
								map.put("id", R.drawable.suo);
								lockNo[i] = "1";
							}
						}
						map.put("wyw_id", wyw_id[i]);
						map.put("study_version", study_version[i]);
						map.put("banben", banben[i]);
						map.put("wyw_shidai", wyw_shidai[i]);
						map.put("wyw_zuozhe", wyw_zuozhe[i]);
						map.put("wyw_name", wyw_name[i]);
						map.put("lockNo", lockNo[i]);
						listItem.add(map);
					}
					// Each map key binds to the view id at the same position, so "id" sets the
					// icon on R.id.suo and "lockNo" fills R.id.lockNo, which ItemClickListener
					// later reads back.
					SimpleAdapter mList = new SimpleAdapter(this, listItem,
							R.layout.activity_wyw_item, new String[] { "id",
									"wyw_id", "study_version", "banben",
									"wyw_shidai", "wyw_zuozhe", "wyw_name",
									"lockNo" }, new int[] { R.id.suo,
									R.id.wyw_id, R.id.study_version,
									R.id.banben, R.id.wyw_shidai,
									R.id.wyw_zuozhe, R.id.wyw_name,
									R.id.lockNo });
					wywList.setAdapter(mList);
					// The listener is attached only when rows were built.
					wywList.setOnItemClickListener(new ItemClickListener());
				}

			} catch (org.json.JSONException e) {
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
			// An empty search box shows a toast and sends no request.
			String order_no = wywName.getText().toString();
			if ((order_no == null) || (order_no.equals(""))) {
				Toast.makeText(this, "请输入诗歌名称！", Toast.LENGTH_SHORT).show();
			} else {
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder formBody = new FormBody.Builder();
				String url = HttpUtil.getHttp() + "book/WenyanwenSel";
				// selType "0" marks a search by name. The same endpoint is called with selType "1"
				// and an id to open one text.
				formBody.add("phone", phone);
				formBody.add("selType", "0");
				formBody.add("wyw_name", order_no);

				Request request = new Request.Builder().url(url)
						.post(formBody.build()).build();
				Call call = client.newCall(request);
				// Both callbacks run on an OkHttp worker thread, not the UI thread.
				call.enqueue(new Callback() {

					public void onFailure(Call call, IOException e) {

						System.out.println(e.getMessage());
					}

					public void onResponse(Call call, Response response)
							throws IOException {
						// The body is read once as a string. A reply whose code is not "0" leaves
						// the current list unchanged.
						String data = response.body().string();
						try {
							JSONObject jsonObject = new JSONObject(data);
							String Status = jsonObject.getString("code");
							// 判断状态,如果status为0,则表示查询成功。
							if (Status.equals("0")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								String[] wyw_id = new String[jsonArray.length()];
								String[] study_version = new String[jsonArray
										.length()];
								String[] banben = new String[jsonArray.length()];
								String[] wyw_shidai = new String[jsonArray
										.length()];
								String[] wyw_zuozhe = new String[jsonArray
										.length()];
								String[] wyw_name = new String[jsonArray
										.length()];
								String[] buy_flg = new String[jsonArray.length()];
								String[] lock_type = new String[jsonArray
										.length()];
								String[] lockNo = new String[jsonArray.length()];
								List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
								// The same lock rules as in setSelect are applied to each search
								// result.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									wyw_id[i] = jsonObject2.getString("wyw_id");
									study_version[i] = jsonObject2
											.getString("study_version");
									banben[i] = CommonUtil.grade(jsonObject2
											.getString("grade"))
											+ CommonUtil.textVersion(jsonObject2
													.getString("text_version"));
									wyw_shidai[i] = jsonObject2
											.getString("wyw_shidai");
									wyw_zuozhe[i] = jsonObject2
											.getString("wyw_zuozhe");
									wyw_name[i] = jsonObject2
											.getString("wyw_name");
									buy_flg[i] = jsonObject2
											.getString("buy_flg");
									lock_type[i] = jsonObject2
											.getString("lock_type");
									Map<String, Object> map = new HashMap<String, Object>();
									if (!buy_flg[i].equals("0")) {
										map.put("id", R.drawable.bf);
										lockNo[i] = "0";
									} else {
										if (lock_type[i].equals("0")) {
											map.put("id", R.drawable.bf);
											lockNo[i] = "0";
										} else {
											map.put("id", R.drawable.suo);
											lockNo[i] = "1";
										}
									}
									map.put("wyw_id", wyw_id[i]);
									map.put("study_version", study_version[i]);
									map.put("banben", banben[i]);
									map.put("wyw_shidai", wyw_shidai[i]);
									map.put("wyw_zuozhe", wyw_zuozhe[i]);
									map.put("wyw_name", wyw_name[i]);
									map.put("lockNo", lockNo[i]);
									listItem.add(map);
								}

								// Only the adapter is built here; setting it on the ListView must
								// wait for the main thread.
								simpleAdapter = new SimpleAdapter(
										getBaseContext(), listItem,
										R.layout.activity_wyw_item, new String[] {
												"id", "wyw_id",
												"study_version", "banben",
												"wyw_shidai", "wyw_zuozhe",
												"wyw_name", "lockNo" },
										new int[] { R.id.suo, R.id.wyw_id,
												R.id.study_version,
												R.id.banben, R.id.wyw_shidai,
												R.id.wyw_zuozhe,
												R.id.wyw_name, R.id.lockNo });
								// The extra thread only posts runnableUi; the handler then runs it
								// on the UI thread.
								new Thread() {
									public void run() {
										// 发送消息
										handler.post(runnableUi);
									}
								}.start();
							}
						} catch (net.sf.json.JSONException e) {
							e.printStackTrace();
						} catch (org.json.JSONException e) {
							e.printStackTrace();
						}
					}

				});

			}

			break;
		case R.id.buy_btn:

			// With no phone from the intent and loginFlag "1", the user is asked to log in instead
			// of buying.
			if ((phone == null || phone.equals(""))
					&& loginFlag.equals("1")) {
				// 创建对话框
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.xiaobiao);// 设置图标
				builder.setTitle("提示信息");// 设置标题
				builder.setMessage("亲！您还未登录，请先登录后购买");
				builder.setPositiveButton("登陆",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								Intent login = new Intent(
										WywListActivity.this,
										LoginActivity.class);
								startActivity(login);
							}
						});
				// 设置取消按钮
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				// 显示对话框
				builder.show();
			} else {
				SharedPreferences share = this.getSharedPreferences("info",
						Context.MODE_PRIVATE);
				String phone = share.getString("phone", "");
				// The purchase-status query is sent with the intent's phone, a fixed book id and
				// buy_state "0".
				String url = HttpUtil.getHttp() + "account/RechargeSel";
				Date currentTime = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String dateString = formatter.format(currentTime);
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder formBody = new FormBody.Builder();
				formBody.add("phone", this.phone);
				formBody.add("bookID", "XNJ_SHIGE_RJBB");
				formBody.add("buy_state", "0");
				Request request = new Request.Builder().url(url)
						.post(formBody.build()).build();
				Call call = client.newCall(request);
				call.enqueue(new Callback() {
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					public void onResponse(Call call, Response response)
							throws IOException {
						// The reply is stored in the field so runnableUi_tc, run later on the main
						// thread, can parse it.
						recharge = response.body().string();

						new Thread() {
							public void run() {
								// 发送消息
								handler.post(runnableUi_tc);
							}
						}.start();
					}
				});

			}

			break;

		default:
			break;
		}

	}

	/**
	 * The request uses class_type "4" and only stores the raw reply; a failure just prints the
	 * message and leaves yueduBook null.
	 */
	public void getYueduBook() {
		String url = HttpUtil.getHttp() + "book/bookUnilSel";
		OkHttpClient client = new OkHttpClient();
		FormBody.Builder formBody = new FormBody.Builder();
		formBody.add("class_type", "4");
		Request request = new Request.Builder().url(url).post(formBody.build())
				.build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
			}

			public void onResponse(Call call, Response response) throws IOException {
				yueduBook = response.body().string();
			}

		});

	}

	/**
	 * Decides between refusing a repeat purchase and opening the payment screen, based on the
	 * stored status reply.
	 */
	Runnable runnableUi_tc = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject jsonObject = new JSONObject(recharge);
				String Status = jsonObject.getString("code");
				// code为0表示该书已购买
				if (Status.equals("0")) {

					// A code of "0" means the book is already owned, so no payment request is
					// made.
					Toast.makeText(WywListActivity.this, "亲，该本书已经购买，请不要重复购买！",
							Toast.LENGTH_SHORT).show();

				} else {
					// The payment query is posted with an empty form, and its raw reply is passed
					// to the payment screen as "data".
					String url = HttpUtil.getHttp() + "account/ZfSel";
					OkHttpClient client = new OkHttpClient();
					FormBody.Builder formBody = new FormBody.Builder();
					Request request = new Request.Builder().url(url)
							.post(formBody.build()).build();
					Call call = client.newCall(request);
					call.enqueue(new Callback() {
						public void onFailure(Call call, IOException e) {
							System.out.println(e.getMessage());
						}

						public void onResponse(Call call, Response response)
								throws IOException {
							String data = response.body().string();
							Intent login = new Intent(WywListActivity.this,
									ZhifuzhongxinActivity.class);
							// The payment intent carries fixed book id, name, class type, grade
							// and version values along with the prices, cover, voucher and
							// reading-book reply held in fields.
							login.putExtra("bookID", "XNJ_WYW_RJBB");
							login.putExtra("bookName", "小学文言文朗诵");
							login.putExtra("old_money", oldMoney);
							login.putExtra("cover_url", coverUrl);
							login.putExtra("study_version", "1");
							login.putExtra("class_type", "5");
							login.putExtra("grade",
									CommonUtil.grade("3"));
							login.putExtra("text_version",
									CommonUtil.textVersion("0"));
							login.putExtra("new_money", newMoney);
							login.putExtra("taocan_Type", "0");// 购买的是否为套餐
																// 0为非套餐，1为套餐
							login.putExtra("xianjinquan", xianjinquan);
							login.putExtra("data", data);
							login.putExtra("yueduData", yueduBook);
							startActivity(login);

						}

					});

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Runs on the main thread and replaces the list's adapter with the one the search callback
	 * built.
	 */
	Runnable runnableUi = new Runnable() {
		public void run() {
			wywList.setAdapter(simpleAdapter);// 适配数据
			wywList.setOnItemClickListener(new ItemClickListener());
		}
	};

	/**
	 * Reads the row's values from its TextViews rather than from the adapter data, so it relies on
	 * the adapter's key-to-id binding.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView viewWywId = (TextView) view.findViewById(R.id.wyw_id);
			TextView viewLockNo = (TextView) view.findViewById(R.id.lockNo);
			TextView viewStudyVersion = (TextView) view
					.findViewById(R.id.study_version);
			final String str_wyw_id = viewWywId.getText().toString();
			final String str_lockNo = viewLockNo.getText().toString();
			final String str_study_version = viewStudyVersion.getText()
					.toString();
			// lockNo "0" opens the text right away. Any other value goes through the same login
			// check as the buy button, then a confirmation dialog.
			if (str_lockNo.equals("0")) {
				String url = HttpUtil.getHttp() + "book/WenyanwenSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder formBody = new FormBody.Builder();
				// This request sends the preferences phone, not the intent phone, together with
				// selType "1" and the row's id.
				formBody.add("phone", str_phone);
				formBody.add("selType", "1");
				formBody.add("wyw_id", str_wyw_id);
				Request request = new Request.Builder().url(url)
						.post(formBody.build()).build();
				Call call = client.newCall(request);
				call.enqueue(new Callback() {
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					public void onResponse(Call call, Response response)
							throws IOException {
						// The raw reply goes unparsed to WywLanduActivity, which is started from
						// the OkHttp callback thread.
						String data = response.body().string();
						// 获取跳转页面
						Intent login = new Intent(getBaseContext(),
								WywLanduActivity.class);
						login.putExtra("data", data);
						login.putExtra("phone", str_phone);
						startActivity(login);

					}
				});
			} else {
				if ((phone == null || phone.equals(""))
						&& loginFlag.equals("1")) {
					// 创建对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(
							WywListActivity.this);
					builder.setIcon(R.drawable.xiaobiao);// 设置图标
					builder.setTitle("提示信息");// 设置标题
					builder.setMessage("亲！您还未登录，请先登录后购买");
					builder.setPositiveButton("登陆",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									Intent login = new Intent(
											WywListActivity.this,
											LoginActivity.class);
									startActivity(login);
								}
							});
					// 设置取消按钮
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					// 显示对话框
					builder.show();
				} else {// 弹框选择
					// Buying from a locked row buys the whole book, as the dialog message states;
					// only the confirm button sends a request.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							WywListActivity.this);
					builder.setIcon(R.drawable.xiaobiao);// 设置图标
					builder.setTitle("提示信息");// 设置标题
					builder.setMessage("您确定购买吗（整本教材）？");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String url = HttpUtil.getHttp()
											+ "account/ZfSel";
									OkHttpClient client = new OkHttpClient();
									FormBody.Builder formBody = new FormBody.Builder();
									Request request = new Request.Builder()
											.url(url).post(formBody.build())
											.build();
									Call call = client.newCall(request);
									call.enqueue(new Callback() {
										public void onFailure(Call call,
												IOException e) {
											System.out.println(e
													.getMessage());
										}

										public void onResponse(Call call,
												Response response)
												throws IOException {
											String data = response.body()
													.string();
											Intent login = new Intent(
													WywListActivity.this,
													ZhifuzhongxinActivity.class);
											login.putExtra("bookID",
													"XNJ_WYW_RJBB");
											login.putExtra("bookName",
													"小学文言文朗诵");
											login.putExtra("old_money", oldMoney);
											login.putExtra("cover_url", coverUrl);
											// Unlike the buy button, which sends "1", this path
											// forwards the clicked row's study_version.
											login.putExtra("study_version",
													str_study_version);
											login.putExtra("class_type", "5");
											login.putExtra("grade",
													CommonUtil.grade("3"));
											login.putExtra("text_version",
													CommonUtil.textVersion("0"));
											login.putExtra("new_money",
													newMoney);
											login.putExtra("taocan_Type", "0");// 购买的是否为套餐
																				// 0为非套餐，1为套餐
											login.putExtra("xianjinquan",
													xianjinquan);
											login.putExtra("data", data);
											login.putExtra("yueduData",
													yueduBook);

											startActivity(login);
										}

									});
								}
							});
					// 设置取消按钮
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					// 显示对话框
					builder.show();
				}

			}

		}
	}

}
