/*
 * Shows a list of essays built from a JSON string passed in the launching intent under "data", and
 * lets the user filter it by grade, essay type and a name keyword. The grade and type fields open
 * popup lists, and the search button POSTs the three filters to the back end. setSelect parses
 * each response into a SimpleAdapter and sets str_flg, then posts runnableUi to the main-thread
 * handler, which either shows the list or shows the no-result panel. Tapping a row POSTs the essay
 * id to a detail endpoint, falling back to a second GET source if needed, and opens
 * ZuowenDetailActivity with the response and the row's fields.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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

/**
 * Handles clicks on the back and search buttons itself. The popup fields and list rows get their
 * own listeners.
 */
public class ZuowenSelActivity extends Activity implements View.OnClickListener {
	private Button button_backward;
	private EditText zuowenType, grade, keyName;
	private TextView detail;
	private ListView zuowenList;
	private Button select_btn;
	/**
	 * Popups anchored to the type and grade fields, filled from the two label lists below.
	 */
	private ListPopupWindow zuowenTypeListPop, gradeListPop;
	/**
	 * Adapter rebuilt on each successful parse, often on an OkHttp thread, and later attached to
	 * the ListView by runnableUi on the main thread.
	 */
	SimpleAdapter simpleAdapter;
	private List<String> zuowenTypelists = new ArrayList<String>();
	private List<String> gradelists = new ArrayList<String>();
	/**
	 * Panel shown by runnableUi when a search fails or returns a non-zero code, while line_1 (the
	 * list area) is hidden.
	 */
	private RelativeLayout rel_bookYN;
	private LinearLayout line_1;
	/**
	 * Created in initView on the main thread, so everything posted to it runs where views may be
	 * touched.
	 */
	private Handler handler = null;
	/**
	 * str_grade and str_zuowenType first hold the label picked in a popup, and setSelect(1)
	 * overwrites them with the converted request value. str_flg is "0" to show the list and "1" to
	 * show the empty panel.
	 */
	private String str_grade, str_zuowenName, str_zuowenType, str_flg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initEvent and setSelect(0), because both use the views and the
		// handler it creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuowensel);
		// Registers this activity with the shared ExitApplication instance.
		ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
		// Renders the list from the intent's data at once, with no network call.
		setSelect(0);
	}

	public void initView() {
		zuowenList = (ListView) findViewById(R.id.zuowenList);
		rel_bookYN = (RelativeLayout) findViewById(R.id.rel_bookYN);
		line_1=(LinearLayout)findViewById(R.id.line_1);
		detail = (TextView) findViewById(R.id.detail);
		grade = (EditText) findViewById(R.id.grade);
		zuowenType = (EditText) findViewById(R.id.zuowenType);
		keyName = (EditText) findViewById(R.id.keyName);
		select_btn = (Button) findViewById(R.id.select_btn);
		button_backward = (Button) findViewById(R.id.button_backward);
		// Starts at "0" so the first runnableUi run from setSelect(0) shows the list.
		str_flg = "0";
		handler = new Handler();
		initZuowenType();
		initGrade();
	}

	public void initEvent() {
		select_btn.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			this.finish();
			break;
		case R.id.select_btn:
			setSelect(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Mode 0 renders the intent's JSON. Mode 1 sends the current filters to the server and renders
	 * its reply asynchronously. Any other value does nothing.
	 */
	private void setSelect(int i) {
		String result = getIntent().getStringExtra("data");
		switch (i) {
		case 0:
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// Only code "0" builds a list. For any other code nothing is posted, and the
				// layout stays as inflated.
				if (jsonObject.getString("code").equals("0")) {
					JSONArray array = jsonObject.getJSONArray("data");
					String[] zuowenName = new String[array.length()];
					String[] zuowenType = new String[array.length()];
					String[] grade = new String[array.length()];
					String[] zhiNum = new String[array.length()];
					String[] zuowenId = new String[array.length()];
					String[] goodYN = new String[array.length()];
					List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
					// getString throws JSONException if any row lacks one of the six keys, which
					// aborts the whole list rather than skipping that row.
					for (int j = 0; j < array.length(); j++) {
						JSONObject zuowenObject = array.getJSONObject(j);
						// json集合的解析
						zuowenName[j] = zuowenObject.getString("zuowenName");
						zuowenType[j] = zuowenObject.getString("zuowenType");
						grade[j] = zuowenObject.getString("grade");
						zhiNum[j] = zuowenObject.getString("zhiNum");
						zuowenId[j] = zuowenObject.getString("zuowenId");
						goodYN[j] = zuowenObject.getString("goodYN");
						Map<String, Object> listitems1 = new HashMap<String, Object>();
						listitems1.put("zuowenName", zuowenName[j]);
						listitems1.put("zuowenType",
								CommonUtil.zuowen_str(zuowenType[j]));
						listitems1.put("grade", CommonUtil.grade(grade[j]));
						listitems1.put("zhiNum", zhiNum[j]);
						listitems1.put("zuowenId", zuowenId[j]);
						listitems1.put("goodYN", CommonUtil.zuowengo(goodYN[j]));
						// goodYN picks the row icon: "1" gives a9, "2" gives a10, "3" gives a11,
						// and any other value, including an empty one, gives a12.
						if (goodYN[j].equals("1")) {
							listitems1.put("id", R.drawable.a9);
						} else if (goodYN[j].equals("2")) {
							listitems1.put("id", R.drawable.a10);
						} else if (goodYN[j].equals("3")) {
							listitems1.put("id", R.drawable.a11);
						} else {
							listitems1.put("id", R.drawable.a12);
						}
						listitems.add(listitems1);
					}
					// 创建适配器对象
					simpleAdapter = new SimpleAdapter(getBaseContext(),
							listitems, R.layout.activity_zuowen_item, new String[] {
									"id", "zuowenId", "zuowenName",
									"zuowenType", "grade", "zhiNum",
									"goodYN" }, new int[] { R.id.img_1,
									R.id.zuowenId, R.id.zuowenName,
									R.id.zuowenType, R.id.grade, R.id.zhiNum,
									R.id.goodYN });
					// The adapter is ready before this thread starts, so runnableUi always finds
					// it set, and str_flg is still "0" from initView.
					new Thread() {
						public void run() {
							handler.post(runnableUi);
						}
					}.start();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 1:
			// 请求网络URL
			str_zuowenName = keyName.getText().toString();
			// The type is only sent when a label was chosen from the popup. The value sent is
			// CommonUtil.zuowen applied to the field's current text, and the result is stored back
			// into str_zuowenType.
			if (str_zuowenType == null || str_zuowenType.equals("")) {
				str_zuowenType = "";
			} else {
				str_zuowenType = CommonUtil.zuowen(zuowenType.getText()
						.toString());
			}
			if (str_zuowenName == null) {
				str_zuowenName = "";
			}
			// Same pattern as the type: the grade field's text is converted through
			// CommonUtil.grade_str only once a popup choice has set str_grade.
			if (str_grade == null || str_grade.equals("")) {
				str_grade = "";
			} else {
				str_grade = CommonUtil.grade_str(grade.getText().toString());
			}
			OkHttpClient mOkHttpClient = new OkHttpClient();
			FormBody.Builder formBody = new FormBody.Builder();
			// Reset before the request. The response callback sets it again to "0" or "1" before
			// posting runnableUi.
			str_flg = "0";
			// 发送请求的URL
			String str_0 = HttpUtil.getHttp();
			String url1 = str_0 + "book/ZuowenSelByIf";
			formBody.add("grade", str_grade);
			formBody.add("zuowenType", str_zuowenType);
			formBody.add("zuowenName", str_zuowenName);
			final Request request1 = new Request.Builder().url(url1)
					.post(formBody.build()).build();
			Call call1 = mOkHttpClient.newCall(request1);
			// enqueue returns at once. The callbacks run on an OkHttp worker thread, so all view
			// changes go through handler.post.
			call1.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// A network failure is only printed. str_flg is not changed and no UI update
					// is posted, so the previous list stays visible.
					System.out.println(e.getMessage());
				}

				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					// The body can be read only once, so it is kept as a string and parsed from
					// there.
					String res = response.body().string();
					JSONObject jsonObject;
					JSONArray array;
					try {
						jsonObject = new JSONObject(res);
						if (jsonObject.getString("code").equals("0")) {
							str_flg = "0";
							array = jsonObject.getJSONArray("data");
							String[] zuowenName = new String[array.length()];
							String[] zuowenType = new String[array.length()];
							String[] grade = new String[array.length()];
							String[] zhiNum = new String[array.length()];
							String[] zuowenId = new String[array.length()];
							String[] goodYN = new String[array.length()];
							List<Map<String, Object>> listitems = new ArrayList<Map<String, Object>>();
							// Same row mapping as mode 0, except the rating text is stored under
							// "level". The adapter's from-array below also uses "level", so it
							// still lands in the goodYN view.
							for (int i = 0; i < array.length(); i++) {
								JSONObject zuowenObject = array
										.getJSONObject(i);
								// json集合的解析
								zuowenName[i] = zuowenObject
										.getString("zuowenName");
								zuowenType[i] = zuowenObject
										.getString("zuowenType");
								grade[i] = zuowenObject.getString("grade");
								zhiNum[i] = zuowenObject.getString("zhiNum");
								zuowenId[i] = zuowenObject.getString("zuowenId");
								goodYN[i] = zuowenObject.getString("goodYN");
								Map<String, Object> listitems1 = new HashMap<String, Object>();
								listitems1.put("zuowenName", zuowenName[i]);
								listitems1.put("zuowenType",
										CommonUtil.zuowen_str(zuowenType[i]));
								listitems1.put("grade", CommonUtil.grade(grade[i]));
								listitems1.put("zhiNum", zhiNum[i]);
								listitems1.put("zuowenId", zuowenId[i]);
								listitems1.put("level", CommonUtil.zuowengo(goodYN[i]));
								if (goodYN[i].equals("1")) {
									listitems1.put("id", R.drawable.a9);
								} else if (goodYN[i].equals("2")) {
									listitems1.put("id", R.drawable.a10);
								} else if (goodYN[i].equals("3")) {
									listitems1.put("id", R.drawable.a11);
								} else {
									listitems1.put("id", R.drawable.a12);
								}
								listitems.add(listitems1);
							}
							// 创建适配器对象
							simpleAdapter = new SimpleAdapter(
									getBaseContext(),
									listitems,
									R.layout.activity_zuowen_item,
									new String[] { "id", "zuowenId", "zuowenName",
											"zuowenType", "grade", "zhiNum", "level" },
									new int[] { R.id.img_1, R.id.zuowenId,
											R.id.zuowenName, R.id.zuowenType,
											R.id.grade, R.id.zhiNum, R.id.goodYN });
							new Thread() {
								public void run() {
									handler.post(runnableUi);
								}
							}.start();
						} else {
							// A non-zero code, for example no matches, switches runnableUi to the
							// empty panel and leaves the old adapter unused.
							str_flg = "1";
							new Thread() {
								public void run() {
									handler.post(runnableUi);
								}
							}.start();
						}
					} catch (net.sf.json.JSONException e) {
						e.printStackTrace();
						// A malformed reply is shown the same way as an empty result.
						str_flg = "1";
						handler.post(runnableUi);
					} catch (JSONException e) {
						e.printStackTrace();
						str_flg = "1";
						handler.post(runnableUi);
					}

				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * Runs on the main thread. It reads the shared str_flg and simpleAdapter, which were written
	 * just before the post by setSelect.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			if (str_flg.equals("0")) {
				// 更新界面
				rel_bookYN.setVisibility(View.GONE);
				line_1.setVisibility(View.VISIBLE);
				// The adapter is replaced whole, and a new ItemClickListener is attached on every
				// successful render.
				zuowenList.setAdapter(simpleAdapter);
				zuowenList
						.setOnItemClickListener(new ItemClickListener());
			} else {
				rel_bookYN.setVisibility(View.VISIBLE);
				line_1.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Fills the fixed grade labels and wires the grade field so that a tap opens the popup.
	 */
	public void initGrade() {
		gradelists.add("三年级");
		gradelists.add("四年级");
		gradelists.add("五年级");
		gradelists.add("小升初");
		gradeListPop = new ListPopupWindow(this);
		gradeListPop.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, gradelists));
		gradeListPop.setWidth(ListPopupWindow.WRAP_CONTENT);
		gradeListPop.setHeight(ListPopupWindow.WRAP_CONTENT);
		gradeListPop.setAnchorView(grade);
		// A modal popup consumes outside touches and dismisses itself on them.
		gradeListPop.setModal(true);
		gradeListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				grade.setText(gradelists.get(position));
				// Keeps the visible label here. setSelect(1) later converts it with
				// CommonUtil.grade_str.
				str_grade = gradelists.get(position).toString();
				gradeListPop.dismiss();
			}
		});
		grade.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				gradeListPop.show();
			}
		});
	}

	/**
	 * Same setup as initGrade, for the nine essay-type labels.
	 */
	public void initZuowenType() {
		zuowenTypelists.add("写人");
		zuowenTypelists.add("叙事");
		zuowenTypelists.add("写景");
		zuowenTypelists.add("游记");
		zuowenTypelists.add("看图");
		zuowenTypelists.add("想象");
		zuowenTypelists.add("读后感");
		zuowenTypelists.add("童话");
		zuowenTypelists.add("议论文");
		zuowenTypeListPop = new ListPopupWindow(this);
		zuowenTypeListPop.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, zuowenTypelists));
		zuowenTypeListPop.setWidth(ListPopupWindow.WRAP_CONTENT);
		zuowenTypeListPop.setHeight(ListPopupWindow.WRAP_CONTENT);
		zuowenTypeListPop.setAnchorView(zuowenType);
		zuowenTypeListPop.setModal(true);
		zuowenTypeListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				zuowenType.setText(zuowenTypelists.get(position));
				// Stores the label. The code sent to the server is derived in setSelect(1) via
				// CommonUtil.zuowen.
				str_zuowenType = zuowenTypelists.get(position).toString();
				zuowenTypeListPop.dismiss();
			}
		});
		zuowenType.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				zuowenTypeListPop.show();
			}
		});
	}

	/**
	 * Binds only the name, type, grade and count columns from the given list into the list view.
	 * No icon and no id are bound, and the string arrays are not read.
	 */
	public void zuowen(List<Map<String, Object>> listitems, String[] zuowenName,
			String[] zuowenType, String[] grade, String[] zhiNum) {
		// 创建适配器对象
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listitems,
				R.layout.activity_zuowen_item, new String[] { "zuowenName",
						"zuowenType", "grade", "zhiNum" }, new int[] {
						R.id.zuowenName, R.id.zuowenType, R.id.grade,
						R.id.zhiNum });
		zuowenList.setAdapter(simpleAdapter);
	}

	/**
	 * Gets the essay's fields from the clicked row's TextViews rather than from the adapter data.
	 * What is forwarded is therefore the displayed text, such as the converted type and grade
	 * labels.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, // The AdapterView where
														// the
														// click happened
				View view, // The view within the AdapterView that was clicked
				int position, // The position of the view in the adapter
				long id // The row id of the item that was clicked
		) {
			// 获取ListView选定项的文本描述
			final TextView activity_zuowen_item_zuowenId = (TextView) view
					.findViewById(R.id.zuowenId);
			final TextView activity_zuowen_item_toGood = (TextView) view
					.findViewById(R.id.goodYN);
			final TextView activity_zuowen_item_name = (TextView) view
					.findViewById(R.id.zuowenName);
			final TextView activity_zuowen_item_type = (TextView) view
					.findViewById(R.id.zuowenType);
			final TextView activity_zuowen_item_zhinum= (TextView) view
					.findViewById(R.id.zhiNum);
			final TextView activity_zuowen_item_grade = (TextView) view
					.findViewById(R.id.grade);
			// These locals are final because the nested network callbacks capture them.
			final String str_zuowenId = activity_zuowen_item_zuowenId.getText()
					.toString();
			final String str_goodYN = activity_zuowen_item_toGood.getText()
					.toString();
			final String str_name = activity_zuowen_item_name.getText()
					.toString();
			final String str_zuowenType = activity_zuowen_item_type.getText()
					.toString();
			String activity_zuowen_item_zhinum_str = activity_zuowen_item_zhinum.getText().toString();
			final String str_gradeId = activity_zuowen_item_grade.getText()
					.toString();
			String str_14 = HttpUtil.getHttp();
			String url_zw = str_14 + "book/ZwdetailSelByIf";
			OkHttpClient mOkHttpClient_zw = new OkHttpClient();
			FormBody.Builder formBody_zw = new FormBody.Builder();
			// Only the essay id is sent. The other row values are used only as extras for the
			// detail screen.
			formBody_zw.add("zuowenId", str_zuowenId);
			final Request request_zw = new Request.Builder().url(url_zw)
					.post(formBody_zw.build()).build();
			Call call1 = mOkHttpClient_zw.newCall(request_zw);
			call1.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					System.out.println(e.getMessage());
				}
				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					// Forwarded unchanged to the detail activity, which parses it there.
					final String res = response.body().string();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(res);
						// On code "0" the detail screen opens with the primary server's response,
						// and sourceFlg "0" marks that source.
						if (jsonObject.getString("code").equals("0")) {
							Intent intent = new Intent(ZuowenSelActivity.this, ZuowenDetailActivity.class);
							intent.putExtra("data", res);
							intent.putExtra("level", str_goodYN);
							intent.putExtra("typeId", str_zuowenType);
							intent.putExtra("name", str_name);
							intent.putExtra("gradeId", str_gradeId);
							intent.putExtra("sourceFlg", "0");
							startActivity(intent);
						} else {
							// Not found on own server: fall back to the juhe.cn essay API
							// (address from system property "nyd.zuowen", default the back-end's zuowen/content)
							OkHttpClient mOkHttpClient2 = new OkHttpClient();
							FormBody.Builder formBody2 = new FormBody.Builder();
							// The id goes in the query string of a plain GET. Whatever body comes
							// back is forwarded without checking any code.
							final String url1 = System.getProperty("nyd.zuowen", HttpUtil.getHttp() + "zuowen/content") + "?id=" + str_zuowenId
									+ "&key=YOUR_JUHE_API_KEY";
							final Request request1 = new Request.Builder().url(url1).build();
							okhttp3.Call call1 = mOkHttpClient2.newCall(request1);
							call1.enqueue(new Callback() {
								@Override
								public void onFailure(Call call, IOException e) {
									System.out.println(e.getMessage());
								}
								@Override
								public void onResponse(Call call, Response response) throws IOException {
									final String res = response.body().string();
									Intent intent = new Intent(
											ZuowenSelActivity.this,
											ZuowenDetailActivity.class);
									intent.putExtra("data", res);
									intent.putExtra("level", str_goodYN);
									intent.putExtra("typeId", str_zuowenType);
									intent.putExtra("name", str_name);
									intent.putExtra("gradeId", str_gradeId);
									// sourceFlg "1" marks the fallback source, so the detail
									// activity can tell the two response formats apart.
									intent.putExtra("sourceFlg", "1");
									startActivity(intent);
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
