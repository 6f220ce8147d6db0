/*
 * Shows a grid of the free books, those whose new_money is exactly "0.00", taken from the JSON in
 * the launching intent's "data" extra, and lets six tabs narrow that grid by study_version and
 * zf_type. onCreate binds the views, wires the listeners, sends an account request whose buy_money
 * ends up in strMoneyNum, and builds the first, unfiltered view through setSelect. Each tab
 * re-parses the same intent JSON, refills the shared bookGrid list, attaches a new
 * YueduGridAdapter and switches between the grid and a no-data panel. Tapping a cell reads the
 * book back from that cell's TextViews and posts a form to an endpoint chosen by its banben value.
 * The response body is then forwarded to the next activity; the "15" case does this through
 * handler and runnableUi_sel, using fields as shared state.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Book_info;
import cn.telrilix.nyd.entity.Gold_coin_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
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
 * The activity is its own click listener, so one onClick serves the back button and all six tabs,
 * dispatched by view id.
 */
public class MianfeiSelActivity extends Activity implements View.OnClickListener {
	private LinearLayout classType_sel;
	private RelativeLayout all_type, gx_type, ls_type, sf_type, llh_type, other_type;
	private TextView all_text, gx_text, ls_text, sf_text, llh_text, other_text, wushuju_text, mTextMessage;
	private GridView book_list;
	/**
	 * sjprice is scratch space for the price of the row being parsed. strphone is the phone put on
	 * every Book_info. lhh_data and xianjinquan hold raw response bodies until runnableUi_sel and
	 * runnableUi parse them. strMoneyNum is the buy_money value that every navigation passes on as
	 * the "xianjinquan" extra.
	 */
	private String sjprice, str_phone, strphone, responseStr, lhh_data, strbookName, str_filePath, xianjinquan, strMoneyNum;
	private Button button_backward;
	/**
	 * A Handler made with no arguments binds to the looper of the thread that creates it, the main
	 * thread here. Runnables posted from OkHttp threads therefore run where views and these fields
	 * are touched.
	 */
	private Handler handler = null;
	private RelativeLayout mRlErrorMes;
	private TextView mErrorMess;
	/**
	 * Replaced by a new instance on every tab change rather than refreshed in place.
	 */
	private YueduGridAdapter adapter;
	private RelativeLayout rel_bookNo, rel_bookYN, textClass;
	/**
	 * The one list behind every adapter. Each tab clears and refills it, while setSelect only
	 * appends to it; appending is harmless because setSelect runs once, on the still-empty list.
	 */
	private List<Book_info> bookGrid = new ArrayList<Book_info>();
	/**
	 * Read only by runnableUi_sel, after the banben "15" callback has stored the tapped row's
	 * values here.
	 */
	private String strbookID, strcoverUrl;

	/**
	 * A JSONException from setSelect, such as a "data" extra that is not valid JSON or has no
	 * "code", is only printed. Views and listeners are already set and the balance request is
	 * already sent, so the screen stays open with its panels as the layout left them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mianfei);
		ExitApplication.getInstance().addActivity(this);
		try {
			// Order matters: initView binds the views and creates the handler that setSelect and
			// both network callbacks rely on. initEvent runs right after it, so the back button
			// and tabs get listeners even if building the first list fails.
			this.initView();
			this.initEvent();
			// Sent before the grid is built, so the balance can arrive before the user taps a
			// book. The tap callbacks read strMoneyNum only when their own response comes back.
			this.getXianjinquan();
			// Builds the initial unfiltered view and resolves strphone, which every Book_info
			// later created by the tab handlers also uses.
			this.setSelect(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated activity_mianfei
	 * layout. An id missing from that layout leaves its field null, and initEvent then throws a
	 * NullPointerException on it.
	 */
	public void initView() throws JSONException {
		all_type = (RelativeLayout) findViewById(R.id.all_type);
		gx_type = (RelativeLayout) findViewById(R.id.gx_type);
		ls_type = (RelativeLayout) findViewById(R.id.ls_type);
		sf_type = (RelativeLayout) findViewById(R.id.sf_type);
		llh_type = (RelativeLayout) findViewById(R.id.llh_type);
		other_type = (RelativeLayout) findViewById(R.id.other_type);
		// 类型
		all_text = (TextView) findViewById(R.id.all_text);
		gx_text = (TextView) findViewById(R.id.gx_text);
		ls_text = (TextView) findViewById(R.id.ls_text);
		sf_text = (TextView) findViewById(R.id.sf_text);
		llh_text = (TextView) findViewById(R.id.llh_text);
		other_text = (TextView) findViewById(R.id.other_text);
		wushuju_text = (TextView) findViewById(R.id.wushuju_text);

		book_list = (GridView) findViewById(R.id.book_list);
		classType_sel = (LinearLayout) findViewById(R.id.classType_sel);
		button_backward = (Button) findViewById(R.id.button_backward);
		rel_bookYN = (RelativeLayout) findViewById(R.id.rel_bookYN);
		rel_bookNo = (RelativeLayout) findViewById(R.id.rel_bookNo);
		// Must stay on the main thread, because the no-argument constructor takes the current
		// thread's looper.
		handler = new Handler();
	}

	/**
	 * Grid item clicks are not wired here; each list build attaches a fresh ItemClickListener
	 * instead.
	 */
	public void initEvent() {
		all_type.setOnClickListener(this);
		gx_type.setOnClickListener(this);
		ls_type.setOnClickListener(this);
		sf_type.setOnClickListener(this);
		llh_type.setOnClickListener(this);
		other_type.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All six tab cases follow one pattern. They highlight the chosen tab (color_ffffff text,
		// bt_shape_next) and dim the rest (color_333333, bt_shape_fei), then re-parse the intent
		// JSON and clear bookGrid. They keep only rows priced exactly "0.00" that pass the tab's
		// filter, and show either the grid or the no-data panel. A change to row parsing must be
		// repeated in every case and in setSelect.
		switch (v.getId()) {
		// 返回
		case R.id.button_backward:
			finish();
			break;
		case R.id.all_type:
			try {
				// Styling runs before parsing, so if the JSON fails the tab still shows as
				// selected while the previous adapter stays attached to the grid.
				all_text.setTextColor(getResources().getColor(R.color.color_ffffff));
				gx_text.setTextColor(getResources().getColor(R.color.color_333333));
				ls_text.setTextColor(getResources().getColor(R.color.color_333333));
				sf_text.setTextColor(getResources().getColor(R.color.color_333333));
				llh_text.setTextColor(getResources().getColor(R.color.color_333333));
				other_text.setTextColor(getResources().getColor(R.color.color_333333));
				all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
				gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

				// Re-read from the launching intent on every tap; switching tabs makes no server
				// request.
				String data = getIntent().getStringExtra("data");
				JSONObject jsonObject = new JSONObject(data);
				String code = jsonObject.getString("code");
				if (code.equals("0")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					// Cleared before filtering so the grid never mixes tabs. If a later getString
					// throws, bookGrid is left partly rebuilt and the adapter is not replaced.
					bookGrid.clear();
					int i = 0;
					// This tab filters on price only, ignoring study_version and zf_type. It is
					// therefore the only tab that lists a free row with a zf_type other than "1",
					// or with a study_version outside every other tab's set, for example "25".
					for (int k = 0; k < jsonArray.length(); k++) {
						JSONObject obj = jsonArray.getJSONObject(k);
						sjprice = obj.getString("new_money");
						// Exact string match: "0.00" counts as free, but "0", "0.0" or " 0.00" do
						// not.
						if (sjprice.equals("0.00")) {
							// i is incremented once per added row after the clear, so it equals
							// bookGrid.size() when the loop ends.
							i++;
							// gx does not copy filePath; this tab does, as a comic or quotes row
							// needs it.
							Book_info bookinfo = new Book_info();
							bookinfo.setPhone(strphone);
							bookinfo.setGrade(obj.getString("grade"));
							bookinfo.setBookID(obj.getString("bookID"));
							bookinfo.setBookName(obj.getString("bookName"));
							bookinfo.setZhubian(obj.getString("zhubian"));
							bookinfo.setCover_url(obj.getString("cover_url"));
							bookinfo.setOld_money(obj.getString("old_money"));
							bookinfo.setNew_money(obj.getString("new_money"));
							bookinfo.setText_version(obj.getString("text_version"));
							bookinfo.setStudy_version(obj.getString("study_version"));
							bookinfo.setClass_type(obj.getString("class_type"));
							bookinfo.setSee_num(obj.getString("see_num"));
							bookinfo.setSp_num(obj.getString("sp_num"));
							bookinfo.setJx_num(obj.getString("jx_num"));
							// zf_type on the Book_info is always "3", whatever the JSON row holds.
							// The category tabs test the JSON's own zf_type before reaching this
							// point.
							bookinfo.setZf_type("3");
							bookinfo.setFilePath(obj.getString("filePath"));
							bookGrid.add(bookinfo);
						}
					}
					// With no free rows, the no-data panel and its text replace the grid; the
					// adapter is still rebuilt below over the empty list.
					if (i == 0) {
						rel_bookNo.setVisibility(View.VISIBLE);
						wushuju_text.setText("暂无数据，敬请关注！");
						rel_bookYN.setVisibility(View.GONE);
						book_list.setVisibility(View.GONE);
					} else {
						rel_bookNo.setVisibility(View.GONE);
						rel_bookYN.setVisibility(View.GONE);
						book_list.setVisibility(View.VISIBLE);
					}
					// A new adapter over the same bookGrid list is created on every tab change,
					// and it is given the base context rather than the activity.
					adapter = new YueduGridAdapter(bookGrid, getBaseContext());
					book_list.setAdapter(adapter);
					book_list.setOnItemClickListener(new ItemClickListener());
				} else {
					rel_bookNo.setVisibility(View.VISIBLE);
					wushuju_text.setText("暂无数据，敬请关注！");
					rel_bookYN.setVisibility(View.GONE);
					book_list.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Each category tab repeats the logic of the first tab and adds a filter on the JSON's
		// study_version and zf_type.
		case R.id.gx_type:
			try {
				all_text.setTextColor(getResources().getColor(R.color.color_333333));
				gx_text.setTextColor(getResources().getColor(R.color.color_ffffff));
				ls_text.setTextColor(getResources().getColor(R.color.color_333333));
				sf_text.setTextColor(getResources().getColor(R.color.color_333333));
				llh_text.setTextColor(getResources().getColor(R.color.color_333333));
				other_text.setTextColor(getResources().getColor(R.color.color_333333));
				all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
				ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

				String data = getIntent().getStringExtra("data");
				JSONObject jsonObject = new JSONObject(data);
				String code = jsonObject.getString("code");
				if (code.equals("0")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					bookGrid.clear();
					int j = 0;
					for (int k = 0; k < jsonArray.length(); k++) {
						JSONObject obj = jsonArray.getJSONObject(k);
						// Both keys are read for every row before the price test, so a row missing
						// study_version or zf_type aborts the whole tab even when that row is not
						// free.
						String str_StudyVersion = obj.getString("study_version");
						String str_ZfType = obj.getString("zf_type");
						sjprice = obj.getString("new_money");
						// Example: new_money "0.00", study_version "14", zf_type "1" is kept; the
						// same row with zf_type "2" is dropped.
						if (sjprice.equals("0.00") && str_StudyVersion.equals("14") && str_ZfType.equals("1")) {
							j++;
							Book_info bookinfo = new Book_info();
							bookinfo.setPhone(strphone);
							bookinfo.setGrade(obj.getString("grade"));
							bookinfo.setBookID(obj.getString("bookID"));
							bookinfo.setBookName(obj.getString("bookName"));
							bookinfo.setZhubian(obj.getString("zhubian"));
							bookinfo.setCover_url(obj.getString("cover_url"));
							bookinfo.setOld_money(obj.getString("old_money"));
							bookinfo.setNew_money(obj.getString("new_money"));
							bookinfo.setText_version(obj.getString("text_version"));
							bookinfo.setStudy_version(obj.getString("study_version"));
							bookinfo.setClass_type(obj.getString("class_type"));
							bookinfo.setSee_num(obj.getString("see_num"));
							bookinfo.setSp_num(obj.getString("sp_num"));
							bookinfo.setJx_num(obj.getString("jx_num"));
							bookinfo.setZf_type("3");
							bookGrid.add(bookinfo);
						}
					}
					if (j == 0) {
						rel_bookNo.setVisibility(View.VISIBLE);
						wushuju_text.setText("暂无数据，敬请关注！");
						rel_bookYN.setVisibility(View.GONE);
						book_list.setVisibility(View.GONE);
					} else {
						rel_bookNo.setVisibility(View.GONE);
						rel_bookYN.setVisibility(View.GONE);
						book_list.setVisibility(View.VISIBLE);
					}
					adapter = new YueduGridAdapter(bookGrid, getBaseContext());
					book_list.setAdapter(adapter);
					book_list.setOnItemClickListener(new ItemClickListener());
				} else {
					rel_bookNo.setVisibility(View.VISIBLE);
					wushuju_text.setText("暂无数据，敬请关注！");
					rel_bookYN.setVisibility(View.GONE);
					book_list.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// The four study_version values kept by this tab, 16, 22, 23 and 26, are also the banben
		// values that ItemClickListener sends to dedicated list endpoints.
		case R.id.ls_type:
			try {
				all_text.setTextColor(getResources().getColor(R.color.color_333333));
				gx_text.setTextColor(getResources().getColor(R.color.color_333333));
				ls_text.setTextColor(getResources().getColor(R.color.color_ffffff));
				sf_text.setTextColor(getResources().getColor(R.color.color_333333));
				llh_text.setTextColor(getResources().getColor(R.color.color_333333));
				other_text.setTextColor(getResources().getColor(R.color.color_333333));
				all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
				sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

				String data = getIntent().getStringExtra("data");
				JSONObject jsonObject = new JSONObject(data);
				String code = jsonObject.getString("code");
				if (code.equals("0")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					bookGrid.clear();
					int i = 0;
					for (int k = 0; k < jsonArray.length(); k++) {
						JSONObject obj = jsonArray.getJSONObject(k);
						String str_StudyVersion = obj.getString("study_version");
						String str_ZfType = obj.getString("zf_type");
						sjprice = obj.getString("new_money");
						// Example: study_version "22" with zf_type "1" and new_money "0.00"
						// passes; study_version "24" fails here and is listed under the other tab
						// instead.
						if (sjprice.equals("0.00") && (str_StudyVersion.equals("16") || str_StudyVersion.equals("22") || str_StudyVersion.equals("23") || str_StudyVersion.equals("26")) && str_ZfType.equals("1")) {
							i++;
							Book_info bookinfo = new Book_info();
							bookinfo.setPhone(strphone);
							bookinfo.setGrade(obj.getString("grade"));
							bookinfo.setBookID(obj.getString("bookID"));
							bookinfo.setBookName(obj.getString("bookName"));
							bookinfo.setZhubian(obj.getString("zhubian"));
							bookinfo.setCover_url(obj.getString("cover_url"));
							bookinfo.setOld_money(obj.getString("old_money"));
							bookinfo.setNew_money(obj.getString("new_money"));
							bookinfo.setText_version(obj.getString("text_version"));
							bookinfo.setStudy_version(obj.getString("study_version"));
							bookinfo.setClass_type(obj.getString("class_type"));
							bookinfo.setSee_num(obj.getString("see_num"));
							bookinfo.setSp_num(obj.getString("sp_num"));
							bookinfo.setJx_num(obj.getString("jx_num"));
							bookinfo.setZf_type("3");
							bookGrid.add(bookinfo);
						}
					}
					if (i == 0) {
						rel_bookNo.setVisibility(View.VISIBLE);
						wushuju_text.setText("暂无数据，敬请关注！");
						rel_bookYN.setVisibility(View.GONE);
						book_list.setVisibility(View.GONE);
					} else {
						rel_bookNo.setVisibility(View.GONE);
						rel_bookYN.setVisibility(View.GONE);
						book_list.setVisibility(View.VISIBLE);
					}
					adapter = new YueduGridAdapter(bookGrid, getBaseContext());
					book_list.setAdapter(adapter);
					book_list.setOnItemClickListener(new ItemClickListener());
				} else {
					rel_bookNo.setVisibility(View.VISIBLE);
					wushuju_text.setText("暂无数据，敬请关注！");
					rel_bookYN.setVisibility(View.GONE);
					book_list.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.sf_type:
			try {
				all_text.setTextColor(getResources().getColor(R.color.color_333333));
				gx_text.setTextColor(getResources().getColor(R.color.color_333333));
				ls_text.setTextColor(getResources().getColor(R.color.color_333333));
				sf_text.setTextColor(getResources().getColor(R.color.color_ffffff));
				llh_text.setTextColor(getResources().getColor(R.color.color_333333));
				other_text.setTextColor(getResources().getColor(R.color.color_333333));
				all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
				llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

				String data = getIntent().getStringExtra("data");
				JSONObject jsonObject = new JSONObject(data);
				String code = jsonObject.getString("code");
				if (code.equals("0")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					bookGrid.clear();
					int l = 0;
					for (int k = 0; k < jsonArray.length(); k++) {
						JSONObject obj = jsonArray.getJSONObject(k);
						String str_StudyVersion = obj.getString("study_version");
						String str_ZfType = obj.getString("zf_type");
						sjprice = obj.getString("new_money");
						// Example: study_version "17", zf_type "1", new_money "0.00" is kept;
						// new_money "1.00" drops the row even though the other two tests match.
						if (sjprice.equals("0.00") && (str_StudyVersion.equals("17")) && str_ZfType.equals("1")) {
							l++;
							Book_info bookinfo = new Book_info();
							bookinfo.setPhone(strphone);
							bookinfo.setGrade(obj.getString("grade"));
							bookinfo.setBookID(obj.getString("bookID"));
							bookinfo.setBookName(obj.getString("bookName"));
							bookinfo.setZhubian(obj.getString("zhubian"));
							bookinfo.setCover_url(obj.getString("cover_url"));
							bookinfo.setOld_money(obj.getString("old_money"));
							bookinfo.setNew_money(obj.getString("new_money"));
							bookinfo.setText_version(obj.getString("text_version"));
							bookinfo.setStudy_version(obj.getString("study_version"));
							bookinfo.setClass_type(obj.getString("class_type"));
							bookinfo.setSee_num(obj.getString("see_num"));
							bookinfo.setSp_num(obj.getString("sp_num"));
							bookinfo.setJx_num(obj.getString("jx_num"));
							bookinfo.setZf_type("3");
							bookinfo.setFilePath(obj.getString("filePath"));
							bookGrid.add(bookinfo);
						}
					}
					if (l == 0) {
						rel_bookNo.setVisibility(View.VISIBLE);
						wushuju_text.setText("暂无数据，敬请关注！");
						rel_bookYN.setVisibility(View.GONE);
						book_list.setVisibility(View.GONE);
					} else {
						rel_bookNo.setVisibility(View.GONE);
						rel_bookYN.setVisibility(View.GONE);
						book_list.setVisibility(View.VISIBLE);
					}
					adapter = new YueduGridAdapter(bookGrid, getBaseContext());
					book_list.setAdapter(adapter);
					book_list.setOnItemClickListener(new ItemClickListener());
				} else {
					rel_bookNo.setVisibility(View.VISIBLE);
					wushuju_text.setText("暂无数据，敬请关注！");
					rel_bookYN.setVisibility(View.GONE);
					book_list.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.llh_type:
			try {
				all_text.setTextColor(getResources().getColor(R.color.color_333333));
				gx_text.setTextColor(getResources().getColor(R.color.color_333333));
				ls_text.setTextColor(getResources().getColor(R.color.color_333333));
				sf_text.setTextColor(getResources().getColor(R.color.color_333333));
				llh_text.setTextColor(getResources().getColor(R.color.color_ffffff));
				other_text.setTextColor(getResources().getColor(R.color.color_333333));
				all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
				other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

				String data = getIntent().getStringExtra("data");
				JSONObject jsonObject = new JSONObject(data);
				String code = jsonObject.getString("code");
				if (code.equals("0")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					bookGrid.clear();
					int i = 0;
					for (int k = 0; k < jsonArray.length(); k++) {
						JSONObject obj = jsonArray.getJSONObject(k);
						String str_StudyVersion = obj.getString("study_version");
						String str_ZfType = obj.getString("zf_type");
						sjprice = obj.getString("new_money");
						// The filePath copied below is the string runnableUi_sel splits when a
						// tapped cell's banben is "15".
						if (sjprice.equals("0.00") && str_StudyVersion.equals("15") && str_ZfType.equals("1")) {
							i++;
							Book_info bookinfo = new Book_info();
							bookinfo.setPhone(strphone);
							bookinfo.setGrade(obj.getString("grade"));
							bookinfo.setBookID(obj.getString("bookID"));
							bookinfo.setBookName(obj.getString("bookName"));
							bookinfo.setZhubian(obj.getString("zhubian"));
							bookinfo.setCover_url(obj.getString("cover_url"));
							bookinfo.setOld_money(obj.getString("old_money"));
							bookinfo.setNew_money(obj.getString("new_money"));
							bookinfo.setText_version(obj.getString("text_version"));
							bookinfo.setStudy_version(obj.getString("study_version"));
							bookinfo.setClass_type(obj.getString("class_type"));
							bookinfo.setSee_num(obj.getString("see_num"));
							bookinfo.setSp_num(obj.getString("sp_num"));
							bookinfo.setJx_num(obj.getString("jx_num"));
							bookinfo.setZf_type("3");
							bookinfo.setFilePath(obj.getString("filePath"));
							bookGrid.add(bookinfo);
						}
					}
					if (i == 0) {
						rel_bookNo.setVisibility(View.VISIBLE);
						wushuju_text.setText("暂无数据，敬请关注！");
						rel_bookYN.setVisibility(View.GONE);
						book_list.setVisibility(View.GONE);
					} else {
						rel_bookNo.setVisibility(View.GONE);
						rel_bookYN.setVisibility(View.GONE);
						book_list.setVisibility(View.VISIBLE);
					}
					adapter = new YueduGridAdapter(bookGrid, getBaseContext());
					book_list.setAdapter(adapter);
					book_list.setOnItemClickListener(new ItemClickListener());
				} else {
					rel_bookNo.setVisibility(View.VISIBLE);
					wushuju_text.setText("暂无数据，敬请关注！");
					rel_bookYN.setVisibility(View.GONE);
					book_list.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.other_type:
			try {
				all_text.setTextColor(getResources().getColor(R.color.color_333333));
				gx_text.setTextColor(getResources().getColor(R.color.color_333333));
				ls_text.setTextColor(getResources().getColor(R.color.color_333333));
				sf_text.setTextColor(getResources().getColor(R.color.color_333333));
				llh_text.setTextColor(getResources().getColor(R.color.color_333333));
				other_text.setTextColor(getResources().getColor(R.color.color_ffffff));
				all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
				other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));

				String data = getIntent().getStringExtra("data");
				JSONObject jsonObject = new JSONObject(data);
				String code = jsonObject.getString("code");
				if (code.equals("0")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					bookGrid.clear();
					int i = 0;
					for (int k = 0; k < jsonArray.length(); k++) {
						JSONObject obj = jsonArray.getJSONObject(k);
						String str_StudyVersion = obj.getString("study_version");
						String str_ZfType = obj.getString("zf_type");
						sjprice = obj.getString("new_money");
						// Example: study_version "24" or "99" with zf_type "1" and new_money
						// "0.00" is kept; "25" is not kept by this tab.
						if (sjprice.equals("0.00") && (str_StudyVersion.equals("99") || str_StudyVersion.equals("24")) && str_ZfType.equals("1")) {
							i++;
							Book_info bookinfo = new Book_info();
							bookinfo.setPhone(strphone);
							bookinfo.setGrade(obj.getString("grade"));
							bookinfo.setBookID(obj.getString("bookID"));
							bookinfo.setBookName(obj.getString("bookName"));
							bookinfo.setZhubian(obj.getString("zhubian"));
							bookinfo.setCover_url(obj.getString("cover_url"));
							bookinfo.setOld_money(obj.getString("old_money"));
							bookinfo.setNew_money(obj.getString("new_money"));
							bookinfo.setText_version(obj.getString("text_version"));
							bookinfo.setStudy_version(obj.getString("study_version"));
							bookinfo.setClass_type(obj.getString("class_type"));
							bookinfo.setSee_num(obj.getString("see_num"));
							bookinfo.setSp_num(obj.getString("sp_num"));
							bookinfo.setJx_num(obj.getString("jx_num"));
							bookinfo.setZf_type("3");
							bookinfo.setFilePath(obj.getString("filePath"));
							bookGrid.add(bookinfo);
						}
					}
					if (i == 0) {
						rel_bookNo.setVisibility(View.VISIBLE);
						wushuju_text.setText("暂无数据，敬请关注！");
						rel_bookYN.setVisibility(View.GONE);
						book_list.setVisibility(View.GONE);
					} else {
						rel_bookNo.setVisibility(View.GONE);
						rel_bookYN.setVisibility(View.GONE);
						book_list.setVisibility(View.VISIBLE);
					}
					adapter = new YueduGridAdapter(bookGrid, getBaseContext());
					book_list.setAdapter(adapter);
					book_list.setOnItemClickListener(new ItemClickListener());
				} else {
					rel_bookNo.setVisibility(View.VISIBLE);
					wushuju_text.setText("暂无数据，敬请关注！");
					rel_bookYN.setVisibility(View.GONE);
					book_list.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Reads the tapped book back from the TextViews inside the cell view, not from bookGrid by
	 * position. It therefore depends on the adapter writing each value into views with these ids;
	 * a missing id returns null and getText then throws.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView class_type = (TextView) view.findViewById(R.id.class_type);
			TextView bookID = (TextView) view.findViewById(R.id.bookID);
			TextView phone = (TextView) view.findViewById(R.id.phone);
			TextView bookName = (TextView) view.findViewById(R.id.bookName);
			TextView banben = (TextView) view.findViewById(R.id.banben);
			TextView cover_url = (TextView) view.findViewById(R.id.cover_url);
			TextView grade = (TextView) view.findViewById(R.id.grade);
			TextView zf_type = (TextView) view.findViewById(R.id.zf_type);
			TextView text_version = (TextView) view.findViewById(R.id.text_version);
			TextView study_version = (TextView) view.findViewById(R.id.study_version);
			TextView new_money = (TextView) view.findViewById(R.id.new_money);
			TextView old_money = (TextView) view.findViewById(R.id.old_money);
			TextView TextView_filePath = (TextView) view.findViewById(R.id.filePath);
			// Locals are final so the anonymous callbacks can capture this row's values.
			// strbookID, strcoverUrl, strbookName and str_filePath shadow the fields of the same
			// names; the banben "15" path copies them into those fields on the UI thread.
			final String str_phone = phone.getText().toString();
			final String str_grade = grade.getText().toString();
			final String str_text_version = text_version.getText().toString();
			final String str_study_version = study_version.getText().toString();
			final String str_banben = banben.getText().toString();
			final String strbookID = bookID.getText().toString();
			String strzf_type = zf_type.getText().toString();
			final String strcoverUrl = cover_url.getText().toString();
			final String strbookName = bookName.getText().toString();
			final String str_new_money = new_money.getText().toString();
			final String str_old_money = old_money.getText().toString();
			final String strclass_type = class_type.getText().toString();
			final String str_filePath = TextView_filePath.getText().toString();
			// Each branch sends a different form. This one adds bookName with selType "2", and
			// "16" sends bookID with selType "0". "22", "23" and "26" send only phone and selType
			// "0". "25" sends bookID, with filePath as mingyanType and no phone, and the default
			// branch sends bookID and phone.
			if (str_banben.equals("15")) {
				String url = HttpUtil.getHttp() + "book/UsepageNumSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder form = new FormBody.Builder();
				form.add("phone", str_phone);
				form.add("bookID", strbookID);
				form.add("bookName", strbookName);
				form.add("selType", "2");
				// enqueue returns at once. The callback runs later on an OkHttp worker thread,
				// after this listener has returned, and nothing stops repeat taps from sending one
				// request each.
				Request request = new Request.Builder().url(url).post(form.build()).build();
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						// In this and every other branch, a failure only prints the message;
						// nothing opens and the user gets no notice.
						System.out.println(e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// string() reads the whole body and can be consumed only once. The HTTP
						// status is not checked, so an error body reaches runnableUi_sel too, and
						// its parse failure is only printed there.
						final String body = response.body().string();
						// onResponse runs on an OkHttp thread; the post hands this row's values and
						// lhh_data to runnableUi_sel on the handler's main-thread looper.
						new Thread() {
							@Override
							public void run() {
								handler.post(new Runnable() {
									@Override
									public void run() {
										lhh_data = body;
										// The fields are written and read inside the same
										// main-thread Runnable, so runnableUi_sel always sees this
										// tap's values even when responses to other taps are
										// pending.
										MianfeiSelActivity.this.strbookID = strbookID;
										MianfeiSelActivity.this.strbookName = strbookName;
										MianfeiSelActivity.this.strcoverUrl = strcoverUrl;
										MianfeiSelActivity.this.str_filePath = str_filePath;
										runnableUi_sel.run();
									}
								});
							}
						}.start();
					}
				});
			} else if (str_banben.equals("16")) {
				// Unlike the other list branches this one also sends bookID, and the next activity
				// is started straight from the OkHttp thread.
				String url = HttpUtil.getHttp() + "book/SanwenSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder form = new FormBody.Builder();
				form.add("phone", str_phone);
				form.add("bookID", strbookID);
				form.add("selType", "0");
				Request request = new Request.Builder().url(url).post(form.build()).build();
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String data = response.body().string();
						// The raw body is forwarded without checking its code, so the list
						// activity also receives failure responses.
						Intent intent = new Intent(MianfeiSelActivity.this, SanwenListActivity.class);
						intent.putExtra("data", data);
						// SanwenListActivity and SWLanduActivity build the essay ids from it
						intent.putExtra("bookID", strbookID);
						// strMoneyNum is null here if runnableUi has not yet run, or if the
						// account response had a code other than "0".
						intent.putExtra("xianjinquan", strMoneyNum);
						intent.putExtra("phone", str_phone);
						startActivity(intent);
					}
				});
			} else if (str_banben.equals("22")) {
				// The form carries no book id, only the phone and selType "0".
				String url = HttpUtil.getHttp() + "book/WenyanwenSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder form = new FormBody.Builder();
				form.add("phone", str_phone);
				form.add("selType", "0");
				Request request = new Request.Builder().url(url).post(form.build()).build();
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String data = response.body().string();
						Intent intent = new Intent(MianfeiSelActivity.this, WywListActivity.class);
						intent.putExtra("data", data);
						intent.putExtra("xianjinquan", strMoneyNum);
						intent.putExtra("phone", str_phone);
						startActivity(intent);
					}
				});
			} else if (str_banben.equals("23")) {
				// Same form as the "22" and "26" branches; only the endpoint and the target
				// activity differ.
				String url = HttpUtil.getHttp() + "book/KwEngSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder form = new FormBody.Builder();
				form.add("phone", str_phone);
				form.add("selType", "0");
				Request request = new Request.Builder().url(url).post(form.build()).build();
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String data = response.body().string();
						Intent intent = new Intent(MianfeiSelActivity.this, KwengListActivity.class);
						intent.putExtra("data", data);
						intent.putExtra("xianjinquan", strMoneyNum);
						intent.putExtra("phone", str_phone);
						startActivity(intent);
					}
				});
			} else if (str_banben.equals("26")) {
				// The form matches the "22" branch; the body goes to ShigeListActivity with the
				// stored balance and the phone.
				String url = HttpUtil.getHttp() + "book/ShigeSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder form = new FormBody.Builder();
				form.add("phone", str_phone);
				form.add("selType", "0");
				Request request = new Request.Builder().url(url).post(form.build()).build();
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String data = response.body().string();
						Intent intent = new Intent(MianfeiSelActivity.this, ShigeListActivity.class);
						intent.putExtra("data", data);
						intent.putExtra("xianjinquan", strMoneyNum);
						intent.putExtra("phone", str_phone);
						startActivity(intent);
					}
				});
			} else if (str_banben.equals("25")) {
				// MingyanActivity receives only cover_url and the body, with no phone and no
				// balance.
				String url = HttpUtil.getHttp() + "book/MingyanSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder form = new FormBody.Builder();
				form.add("bookID", strbookID);
				form.add("mingyanType", str_filePath);
				Request request = new Request.Builder().url(url).post(form.build()).build();
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String data = response.body().string();
						Intent intent = new Intent(MianfeiSelActivity.this, MingyanActivity.class);
						intent.putExtra("cover_url", strcoverUrl);
						intent.putExtra("data", data);
						startActivity(intent);
					}
				});
			} else {
				// Every banben not matched above, including "14", "17", "24" and "99", lands in
				// this branch.
				String url = HttpUtil.getHttp() + "book/keshiSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder form = new FormBody.Builder();
				form.add("bookID", strbookID);
				form.add("phone", str_phone);
				Request request = new Request.Builder().url(url).post(form.build()).build();
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						String data = response.body().string();
						// Example: bookID "G7PC" gives "PC" and opens KeshiEngdownActivity, while
						// "G7" gives "G7" and opens KeshiClassActivity. A bookID shorter than two
						// characters makes substring throw inside the callback.
						if (strbookID.substring(strbookID.length() - 2, strbookID.length()).equals("PC")) {
							Intent intent = new Intent(MianfeiSelActivity.this, KeshiEngdownActivity.class);
							intent.putExtra("grade", str_grade);
							intent.putExtra("text_version", str_text_version);
							intent.putExtra("study_version", str_study_version);
							intent.putExtra("class_type", strclass_type);
							intent.putExtra("bookID", strbookID);
							intent.putExtra("bookName", strbookName);
							intent.putExtra("cover_url", strcoverUrl);
							intent.putExtra("new_money", str_new_money);
							intent.putExtra("old_money", str_old_money);
							intent.putExtra("xianjinquan", strMoneyNum);
							intent.putExtra("data", data);
							startActivity(intent);
						} else {
							Intent intent = new Intent(MianfeiSelActivity.this, KeshiClassActivity.class);
							intent.putExtra("grade", str_grade);
							intent.putExtra("text_version", str_text_version);
							// KeshiClassActivity receives banben under the study_version key,
							// whereas the "PC" branch above sends the row's own study_version.
							intent.putExtra("study_version", str_banben);
							intent.putExtra("class_type", strclass_type);
							intent.putExtra("bookID", strbookID);
							intent.putExtra("bookName", strbookName);
							intent.putExtra("cover_url", strcoverUrl);
							intent.putExtra("new_money", str_new_money);
							intent.putExtra("old_money", str_old_money);
							intent.putExtra("xianjinquan", strMoneyNum);
							intent.putExtra("data", data);
							startActivity(intent);
						}
					}
				});
			}
		}
	}

	/**
	 * Parses lhh_data from the page-count request and opens LianhuanhuaActivity only when code is
	 * "0"; any other code does nothing.
	 */
	Runnable runnableUi_sel = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject jsonObject = new JSONObject(lhh_data);
				String CODE = jsonObject.getString("code");
				// pageNum is read before the code check, so a response without it throws here,
				// whatever its code, and nothing opens.
				String cusetomer_pageNum = jsonObject.getString("pageNum");
				if (CODE.equals("0")) {
					Intent intent = new Intent(MianfeiSelActivity.this, LianhuanhuaActivity.class);
					// strphone is the phone resolved in setSelect, from preferences or else the
					// intent extra.
					intent.putExtra("phone", strphone);
					// filePath holds "pageNum|keshiNo|photo_url"
					String[] file_str = str_filePath.split("\\|");
					// The pattern is escaped because split takes a regex, and a bare "|" would
					// match the empty string. Example: "12|3|p.jpg" gives pageNum "12", keshiNo
					// "3" and photo_url "p.jpg". With fewer than three parts, indexing throws
					// ArrayIndexOutOfBoundsException, which the JSONException catch does not
					// handle.
					String pageNum = file_str[0];
					String no = file_str[1];
					String photo_i = file_str[2];
					intent.putExtra("keshiNo", no);
					intent.putExtra("photo_url", photo_i);
					// cus_pageNum comes from the response and pageNum from the row's filePath;
					// both are passed on as strings.
					intent.putExtra("cus_pageNum", cusetomer_pageNum);
					intent.putExtra("pageNum", pageNum);
					intent.putExtra("bookID", strbookID);
					intent.putExtra("bookName", strbookName);
					intent.putExtra("ccover_url", strcoverUrl);
					intent.putExtra("xianjinquan", strMoneyNum);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Resolves strphone, then fills bookGrid with every free row, with no category filter, and
	 * attaches the first adapter. Unlike the matching tab handler it does not clear bookGrid
	 * first, and it does not show the no-data panel when no row is free. With code "0" and zero
	 * free rows, the grid is shown empty.
	 */
	private void setSelect(int i) throws JSONException {
		all_text.setTextColor(getResources().getColor(R.color.color_ffffff));
		gx_text.setTextColor(getResources().getColor(R.color.color_333333));
		ls_text.setTextColor(getResources().getColor(R.color.color_333333));
		sf_text.setTextColor(getResources().getColor(R.color.color_333333));
		llh_text.setTextColor(getResources().getColor(R.color.color_333333));
		other_text.setTextColor(getResources().getColor(R.color.color_333333));
		all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
		gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
		ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
		sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
		llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
		other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

		Intent intent = getIntent();
		SharedPreferences sp_phone = getSharedPreferences("info", Context.MODE_PRIVATE);
		// The stored phone wins. The intent's "phone" extra is read only when the stored value is
		// "", which is also the default when the key is absent.
		str_phone = sp_phone.getString("phone", "");
		if (!str_phone.equals(null) && !str_phone.equals("")) {
			strphone = str_phone;
		} else {
			strphone = intent.getStringExtra("phone");
		}
		String data = intent.getStringExtra("data");
		// These calls sit outside the inner try, so a bad JSON string or a missing "code"
		// propagates to onCreate's catch. Errors inside the row loop are caught below and leave no
		// adapter attached.
		JSONObject jsonObject = new JSONObject(data);
		String code = jsonObject.getString("code");
		if (code.equals("0")) {
			// The grid is made visible before any row is parsed.
			rel_bookNo.setVisibility(View.GONE);
			rel_bookYN.setVisibility(View.GONE);
			book_list.setVisibility(View.VISIBLE);
			try {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int k = 0; k < jsonArray.length(); k++) {
					JSONObject obj = jsonArray.getJSONObject(k);
					sjprice = obj.getString("new_money");
					if (sjprice.equals("0.00")) {
						Book_info bookinfo = new Book_info();
						bookinfo.setPhone(strphone);
						bookinfo.setGrade(obj.getString("grade"));
						bookinfo.setBookID(obj.getString("bookID"));
						bookinfo.setBookName(obj.getString("bookName"));
						bookinfo.setZhubian(obj.getString("zhubian"));
						bookinfo.setCover_url(obj.getString("cover_url"));
						bookinfo.setOld_money(obj.getString("old_money"));
						bookinfo.setNew_money(obj.getString("new_money"));
						bookinfo.setText_version(obj.getString("text_version"));
						bookinfo.setStudy_version(obj.getString("study_version"));
						bookinfo.setClass_type(obj.getString("class_type"));
						bookinfo.setSee_num(obj.getString("see_num"));
						bookinfo.setSp_num(obj.getString("sp_num"));
						bookinfo.setJx_num(obj.getString("jx_num"));
						bookinfo.setZf_type("3");
						bookinfo.setFilePath(obj.getString("filePath"));
						bookGrid.add(bookinfo);
					}
				}
				adapter = new YueduGridAdapter(bookGrid, getBaseContext());
				book_list.setAdapter(adapter);
				book_list.setOnItemClickListener(new ItemClickListener());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			rel_bookNo.setVisibility(View.VISIBLE);
			rel_bookYN.setVisibility(View.GONE);
			book_list.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the stored phone to account/AccountSel, keeps the body in xianjinquan and has
	 * runnableUi parse it on the main thread. It reads only preferences, so without a stored phone
	 * it sends an empty phone even when the intent carried one.
	 */
	public void getXianjinquan() {
		Gold_coin_info vip_info = new Gold_coin_info();
		OkHttpClient client = new OkHttpClient();
		FormBody.Builder form = new FormBody.Builder();
		String url = HttpUtil.getHttp() + "account/AccountSel";
		SharedPreferences phone_sp = getSharedPreferences("info", MODE_PRIVATE);
		String phone = phone_sp.getString("phone", "");
		form.add("phone", phone);
		Request request = new Request.Builder().url(url).post(form.build()).build();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Written on the OkHttp thread and read by runnableUi; handler.post hands the
				// value over to the main thread.
				xianjinquan = response.body().string();
				new Thread() {
					public void run() {
						handler.post(runnableUi);
					}
				}.start();
			}
		});
	}

	/**
	 * Sets strMoneyNum only when code is "0". Otherwise, or on bad JSON, strMoneyNum keeps its
	 * previous value, null on a fresh activity, and the tap handlers pass that value on.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject jsonObject = new JSONObject(xianjinquan);
				String code = jsonObject.getString("code");
				if (code.equals("0")) {
					// buy_money is kept as a string and forwarded unchanged as the "xianjinquan"
					// extra.
					strMoneyNum = jsonObject.getString("buy_money");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
