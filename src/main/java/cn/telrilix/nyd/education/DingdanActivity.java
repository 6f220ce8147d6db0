/*
 * Lists the user's orders from a JSON string passed in the launching Intent's "data" extra. The
 * first group (code_1/data_1) is shown as it is, and the second group (code_2/data_2) can be shown
 * whole or filtered by buy_state and tracking_state. onCreate wires the views, starts an async
 * request that fills strMoneyNum, shows the first group through setSelect(0), and then attaches
 * listeners. Every tap goes through onClick to setSelect, which rebuilds addressList and gives the
 * list a new DingDanAdapter. Tapping a row posts an OkHttp request chosen by the row's
 * study_version and opens the matching activity with the reply; two replies are stored in fields
 * and run through the shared Handler, while the others start their activity from the callback
 * itself.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Recharge_info;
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

public class DingdanActivity extends Activity implements View.OnClickListener {
	private RelativeLayout siwu_rel, dizi_rel, all_rel, fukuan_rel, fahuo_rel, shouhuo_rel, textClass, pingjia_rel;
	private LinearLayout shiwu_lin, list_lin;
	private TextView dizi_text, siwu_text, all_text, fukuan_text, fahuo_text, shouhuo_text, pingjia_text;
	private RelativeLayout rel_bookYN;
	private Button button_backward;
	private View dizi_view, siwu_view;
	private ListView ddList;
	private DingDanAdapter adapter;
	/**
	 * Rows behind the list. Every setSelect branch that reads a "0" code clears and refills it,
	 * and the same instance is handed to each new DingDanAdapter.
	 */
	private List<Recharge_info> addressList = new ArrayList<Recharge_info>();
	private String outDate, outDate_2;
	/**
	 * filePath of the last tapped row whose study_version is "15". runnableUi_sel splits it on "|"
	 * into pageNum, keshiNo and photo_url, so it must hold at least three parts.
	 */
	private String str_filePath;
	/**
	 * str_phone is read from the "info" preferences in initView and sent as the "phone" form field
	 * in every request. lhh_data holds the raw book/UsepageNumSel reply for runnableUi_sel.
	 */
	private String str_phone, lhh_data;
	private TextView mTextMessage;
	private RelativeLayout mRlErrorMes;
	private TextView mErrorMess;
	private JSONObject data_1;
	/**
	 * Raw account/AccountSel reply, written on an OkHttp thread and parsed by runnableUi on the
	 * main thread.
	 */
	private String xianjinquan;
	/**
	 * strMoneyNum is set by runnableUi only when that reply's code is "0". Until then it stays
	 * null, and it is passed as the "xianjinquan" extra to activities opened from a row tap.
	 */
	private String strBuy_money, strMoneyNum;
	/**
	 * Copied from the tapped row before the book/UsepageNumSel request, so that runnableUi_sel can
	 * still read them after the reply arrives.
	 */
	private String strbookID, strbookName, strcoverUrl;
	/**
	 * Created in initView on the main thread, so runnables posted to it run on the UI thread.
	 */
	private Handler handler = null;
	private boolean flag = false;
	private String stateFlag = "";
	private String tracking_state = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dingdan20211120);
		// Registers this activity with the ExitApplication singleton.
		ExitApplication.getInstance().addActivity(this);
		// Must come before setSelect, which uses the view fields filled here. It also reads
		// str_phone and starts the getXianjinquan request.
		initView();
		// Index 0 shares the branch of index 1, so the screen opens on the first group of the
		// Intent data.
		setSelect(0);
		// Connects the tab views and the back button to onClick, and the list rows to
		// ItemClickListener.
		initEvent();
	}

	private void initView() {
		shiwu_lin = (LinearLayout) findViewById(R.id.shiwu_lin);
		list_lin = (LinearLayout) findViewById(R.id.list_lin);
		dizi_rel = (RelativeLayout) findViewById(R.id.dizi_rel);
		siwu_rel = (RelativeLayout) findViewById(R.id.siwu_rel);
		all_rel = (RelativeLayout) findViewById(R.id.all_rel);
		fukuan_rel = (RelativeLayout) findViewById(R.id.fukuan_rel);
		fahuo_rel = (RelativeLayout) findViewById(R.id.fahuo_rel);
		shouhuo_rel = (RelativeLayout) findViewById(R.id.shouhuo_rel);
		pingjia_rel = (RelativeLayout) findViewById(R.id.pingjia_rel);
		rel_bookYN = (RelativeLayout) findViewById(R.id.rel_bookYN);
		dizi_text = (TextView) findViewById(R.id.dizi_text);
		siwu_text = (TextView) findViewById(R.id.siwu_text);
		all_text = (TextView) findViewById(R.id.all_text);
		fukuan_text = (TextView) findViewById(R.id.fukuan_text);
		fahuo_text = (TextView) findViewById(R.id.fahuo_text);
		shouhuo_text = (TextView) findViewById(R.id.shouhuo_text);
		pingjia_text = (TextView) findViewById(R.id.pingjia_text);
		dizi_view = (View) findViewById(R.id.dizi_view);
		siwu_view = (View) findViewById(R.id.siwu_view);
		ddList = (ListView) findViewById(R.id.dingdanList);
		button_backward = (Button) findViewById(R.id.button_backward);

		handler = new Handler();
		// A missing "phone" entry yields an empty string, and that empty value is still sent in
		// every request below.
		SharedPreferences sharedPreferences = getSharedPreferences("info", Context.MODE_PRIVATE);
		str_phone = sharedPreferences.getString("phone", "");
		// Must follow the read of str_phone, because the request sends it.
		getXianjinquan();
	}

	private void initEvent() {
		dizi_rel.setOnClickListener(this);
		siwu_rel.setOnClickListener(this);
		all_rel.setOnClickListener(this);
		fukuan_rel.setOnClickListener(this);
		fahuo_rel.setOnClickListener(this);
		shouhuo_rel.setOnClickListener(this);
		pingjia_rel.setOnClickListener(this);
		button_backward.setOnClickListener(this);
		ddList.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	public void onClick(View v) {
		// Maps each clickable view to a setSelect index. 1 and 2 pick the two groups, 3 to 7 pick
		// the views of the second group, and 8 closes the screen.
		switch (v.getId()) {
		case R.id.dizi_rel:
			setSelect(1);
			break;
		case R.id.siwu_rel:
			setSelect(2);
			break;
		case R.id.all_rel:
			setSelect(3);
			break;
		case R.id.fukuan_rel:
			setSelect(4);
			break;
		case R.id.fahuo_rel:
			setSelect(5);
			break;
		case R.id.shouhuo_rel:
			setSelect(6);
			break;
		case R.id.pingjia_rel:
			setSelect(7);
			break;
		case R.id.button_backward:
			setSelect(8);
			break;
		default:
			break;
		}
	}

	/**
	 * Restyles the headers, parses the Intent's "data" JSON again, rebuilds addressList and sets a
	 * new adapter. Each reading branch shows list_lin and hides rel_bookYN on a "0" code, and does
	 * the reverse otherwise. A JSONException from a missing key is only printed, so the branch
	 * ends with whatever visibility and rows were set before the failing read.
	 */
	private void setSelect(int i) {
		// Read again on every call, so each selection reflects the Intent's data as it was when
		// the activity was launched, not any later change.
		String mData = getIntent().getStringExtra("data");
		switch (i) {
		// 0 (start-up) and 1 (the dizi_rel tap) hide shiwu_lin, which holds the filter headers,
		// and mark dizi as selected with its underline view.
		case 0:
		case 1:
			shiwu_lin.setVisibility(View.GONE);
			dizi_text.setTextColor(getResources().getColor(R.color.color_333333));
			siwu_text.setTextColor(getResources().getColor(R.color.color_7f5a5c5d));
			dizi_view.setVisibility(View.VISIBLE);
			siwu_view.setVisibility(View.GONE);
			try {
				JSONObject mObject_1 = new JSONObject(mData);
				String code_1 = mObject_1.getString("code_1");
				
				// Only the string "0" counts as success. Any other code shows rel_bookYN in place
				// of the list.
				if(code_1.equals("0")){
					list_lin.setVisibility(View.VISIBLE);
					rel_bookYN.setVisibility(View.GONE);
					JSONArray data_1 = mObject_1.getJSONArray("data_1");
					// Cleared first, so switching selections never keeps rows from the previous
					// one.
					addressList.clear();
					for (int j = 0; j < data_1.length(); j++) {
						JSONObject json_data = data_1.getJSONObject(j);
						Recharge_info cInfo = new Recharge_info();
						cInfo.setBookID(json_data.getString("bookID").toString());
						cInfo.setBookName(json_data.getString("bookName").toString());
						cInfo.setCover_url(json_data.getString("cover_url").toString());
						cInfo.setBuy_date(json_data.getString("buy_date").toString());
						cInfo.setBuy_money(json_data.getString("buy_money").toString());
						cInfo.setStudy_version(json_data.getString("study_version").toString());
						// filePath is copied only for data_1 rows. The "15" branch of
						// ItemClickListener reads it back from the tapped item.
						cInfo.setFilePath(json_data.getString("filePath"));
						// SwType "1" marks rows built from data_1; rows built from data_2 get "2".
						cInfo.setSwType("1");
						addressList.add(cInfo);
					}
					// This branch has no count check, so an empty data_1 with code "0" still shows
					// list_lin with no rows.
					adapter = new DingDanAdapter(addressList, getBaseContext());
					ddList.setAdapter(adapter);
				}else {
					list_lin.setVisibility(View.GONE);
					rel_bookYN.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		// 2 (siwu_rel) and 3 (all_rel) list every data_2 row with no filter. shiwu_lin is shown
		// and all_rel gets the baoshouxing highlight.
		case 2:
		case 3:
			shiwu_lin.setVisibility(View.VISIBLE);
			all_rel.setBackgroundColor(getResources().getColor(R.color.baoshouxing));
			fukuan_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			fahuo_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			shouhuo_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			pingjia_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			all_text.setTextColor(getResources().getColor(R.color.color_ffffff));
			fukuan_text.setTextColor(getResources().getColor(R.color.color_333333));
			fahuo_text.setTextColor(getResources().getColor(R.color.color_333333));
			shouhuo_text.setTextColor(getResources().getColor(R.color.color_333333));
			pingjia_text.setTextColor(getResources().getColor(R.color.color_333333));
			dizi_text.setTextColor(getResources().getColor(R.color.color_7f5a5c5d));
			siwu_text.setTextColor(getResources().getColor(R.color.color_333333));
			dizi_view.setVisibility(View.GONE);
			siwu_view.setVisibility(View.VISIBLE);
			try {
				JSONObject mObject_1 = new JSONObject(mData);
				String code_2 = mObject_1.getString("code_2");
				
				if(code_2.equals("0")){
					list_lin.setVisibility(View.VISIBLE);
					rel_bookYN.setVisibility(View.GONE);
					JSONArray data_2 = mObject_1.getJSONArray("data_2");
					
					addressList.clear();
					for (int j = 0; j < data_2.length(); j++) {
						JSONObject json_data = data_2.getJSONObject(j);
						Recharge_info cInfo = new Recharge_info();
						// data_2 uses other key names, which map into the same Recharge_info
						// fields: goodsID to bookID, goodsName to bookName, goodsUrl to cover_url
						// and spaceName to study_version. ItemClickListener later reads
						// study_version from these items.
						cInfo.setPhone(json_data.getString("phone").toString());
						cInfo.setBookID(json_data.getString("goodsID").toString());
						cInfo.setBookName(json_data.getString("goodsName").toString());
						cInfo.setCover_url(json_data.getString("goodsUrl").toString());
						cInfo.setBuy_date(json_data.getString("buy_date").toString());
						cInfo.setBuy_money(json_data.getString("buy_money").toString());
						cInfo.setStudy_version(json_data.getString("spaceName").toString());
						cInfo.setOut_trade_no(json_data.getString("out_trade_no").toString());
						cInfo.setAcceptName(json_data.getString("acceptName").toString());
						cInfo.setAcceptPhone(json_data.getString("acceptPhone").toString());
						cInfo.setAcceptAddress(json_data.getString("acceptAddress").toString());
						cInfo.setTracking_no(json_data.getString("tracking_no").toString());
						cInfo.setTracking_num(json_data.getString("tracking_num").toString());
						cInfo.setTracking_name(json_data.getString("tracking_name").toString());
						cInfo.setTracking_state(json_data.getString("tracking_state").toString());
						cInfo.setSwType("2");
						// Tracking_type "0" is given here and in branches 4 and 5; branches 6 and
						// 7 give "1".
						cInfo.setTracking_type("0");
						addressList.add(cInfo);
					}

					// As in the first group, an empty data_2 with code "0" leaves list_lin visible
					// and empty, because this branch has no count check.
					adapter = new DingDanAdapter(addressList, getBaseContext());
					ddList.setAdapter(adapter);
				}else {
					list_lin.setVisibility(View.GONE);
					rel_bookYN.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Keeps only rows whose buy_state is "1", whatever their tracking_state.
		case 4:
			shiwu_lin.setVisibility(View.VISIBLE);
			all_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			fukuan_rel.setBackgroundColor(getResources().getColor(R.color.baoshouxing));
			fahuo_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			shouhuo_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			pingjia_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			all_text.setTextColor(getResources().getColor(R.color.color_333333));
			fukuan_text.setTextColor(getResources().getColor(R.color.color_ffffff));
			fahuo_text.setTextColor(getResources().getColor(R.color.color_333333));
			shouhuo_text.setTextColor(getResources().getColor(R.color.color_333333));
			pingjia_text.setTextColor(getResources().getColor(R.color.color_333333));
			dizi_text.setTextColor(getResources().getColor(R.color.color_7f5a5c5d));
			siwu_text.setTextColor(getResources().getColor(R.color.color_333333));
			dizi_view.setVisibility(View.GONE);
			siwu_view.setVisibility(View.VISIBLE);
			try {
				JSONObject mObject_1 = new JSONObject(mData);
				String code_2 = mObject_1.getString("code_2");
				
				if(code_2.equals("0")){
					list_lin.setVisibility(View.VISIBLE);
					rel_bookYN.setVisibility(View.GONE);
					JSONArray data_2 = mObject_1.getJSONArray("data_2");
					// flagTrue counts the rows kept. If it stays 0, the empty list is hidden and
					// rel_bookYN is shown even though code_2 was "0".
					int flagTrue = 0;
					addressList.clear();
					for (int j = 0; j < data_2.length(); j++) {
						JSONObject json_data = data_2.getJSONObject(j);
						Recharge_info cInfo = new Recharge_info();
						// A Recharge_info is made for every row, but only matching rows fill it
						// and add it.
						if(json_data.getString("buy_state").toString().equals("1")){
							flagTrue ++;
							cInfo.setPhone(json_data.getString("phone").toString());
							cInfo.setBookID(json_data.getString("goodsID").toString());
							cInfo.setBookName(json_data.getString("goodsName").toString());
							cInfo.setCover_url(json_data.getString("goodsUrl").toString());
							cInfo.setBuy_date(json_data.getString("buy_date").toString());
							cInfo.setBuy_money(json_data.getString("buy_money").toString());
							cInfo.setStudy_version(json_data.getString("spaceName").toString());
							cInfo.setOut_trade_no(json_data.getString("out_trade_no").toString());
							cInfo.setAcceptName(json_data.getString("acceptName").toString());
							cInfo.setAcceptPhone(json_data.getString("acceptPhone").toString());
							cInfo.setAcceptAddress(json_data.getString("acceptAddress").toString());
							cInfo.setTracking_no(json_data.getString("tracking_no").toString());
							cInfo.setTracking_num(json_data.getString("tracking_num").toString());
							cInfo.setTracking_name(json_data.getString("tracking_name").toString());
							cInfo.setTracking_state(json_data.getString("tracking_state").toString());
							cInfo.setSwType("2");
							cInfo.setTracking_type("0");
							addressList.add(cInfo);
						}
					}
					// The adapter is set before the count check, so a filter with no matches still
					// leaves an empty adapter on the hidden list.
					adapter = new DingDanAdapter(addressList, getBaseContext());
					ddList.setAdapter(adapter);

					if(flagTrue == 0){
						list_lin.setVisibility(View.GONE);
						rel_bookYN.setVisibility(View.VISIBLE);
					}
				}else {
					list_lin.setVisibility(View.GONE);
					rel_bookYN.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Keeps rows with buy_state "0" and tracking_state "61". Example: rows with (buy_state,
		// tracking_state) of ("0","61"), ("1","61") and ("0","62") keep only the first, so
		// flagTrue is 1 and the list stays visible.
		case 5:
			shiwu_lin.setVisibility(View.VISIBLE);
			all_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			fukuan_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			fahuo_rel.setBackgroundColor(getResources().getColor(R.color.baoshouxing));
			shouhuo_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			pingjia_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			all_text.setTextColor(getResources().getColor(R.color.color_333333));
			fukuan_text.setTextColor(getResources().getColor(R.color.color_333333));
			fahuo_text.setTextColor(getResources().getColor(R.color.color_ffffff));
			shouhuo_text.setTextColor(getResources().getColor(R.color.color_333333));
			pingjia_text.setTextColor(getResources().getColor(R.color.color_333333));
			dizi_text.setTextColor(getResources().getColor(R.color.color_7f5a5c5d));
			siwu_text.setTextColor(getResources().getColor(R.color.color_333333));
			dizi_view.setVisibility(View.GONE);
			siwu_view.setVisibility(View.VISIBLE);
			flag = false;
			try {
				JSONObject mObject_1 = new JSONObject(mData);
				String code_2 = mObject_1.getString("code_2");
				
				if(code_2.equals("0")){
					list_lin.setVisibility(View.VISIBLE);
					rel_bookYN.setVisibility(View.GONE);
					JSONArray data_2 = mObject_1.getJSONArray("data_2");
					int flagTrue = 0;
					addressList.clear();
					for (int j = 0; j < data_2.length(); j++) {
						JSONObject json_data = data_2.getJSONObject(j);
						Recharge_info cInfo = new Recharge_info();
						// getString throws when buy_state or tracking_state is missing from a row,
						// which ends the whole branch at that row with earlier matches already in
						// addressList but no new adapter set.
						if(json_data.getString("buy_state").toString().equals("0") && json_data.getString("tracking_state").toString().equals("61")){
							flagTrue ++;
							cInfo.setPhone(json_data.getString("phone").toString());
							cInfo.setBookID(json_data.getString("goodsID").toString());
							cInfo.setBookName(json_data.getString("goodsName").toString());
							cInfo.setCover_url(json_data.getString("goodsUrl").toString());
							cInfo.setBuy_date(json_data.getString("buy_date").toString());
							cInfo.setBuy_money(json_data.getString("buy_money").toString());
							cInfo.setStudy_version(json_data.getString("spaceName").toString());
							cInfo.setOut_trade_no(json_data.getString("out_trade_no").toString());
							cInfo.setAcceptName(json_data.getString("acceptName").toString());
							cInfo.setAcceptPhone(json_data.getString("acceptPhone").toString());
							cInfo.setAcceptAddress(json_data.getString("acceptAddress").toString());
							cInfo.setTracking_no(json_data.getString("tracking_no").toString());
							cInfo.setTracking_num(json_data.getString("tracking_num").toString());
							cInfo.setTracking_name(json_data.getString("tracking_name").toString());
							cInfo.setTracking_state(json_data.getString("tracking_state").toString());
							cInfo.setSwType("2");
							cInfo.setTracking_type("0");
							addressList.add(cInfo);
						}
					}
					adapter = new DingDanAdapter(addressList, getBaseContext());
					ddList.setAdapter(adapter);
					
					if(flagTrue == 0){
						list_lin.setVisibility(View.GONE);
						rel_bookYN.setVisibility(View.VISIBLE);
					}
				}else {
					list_lin.setVisibility(View.GONE);
					rel_bookYN.setVisibility(View.VISIBLE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Same as branch 5, but tracking_state must be "62" and kept rows get Tracking_type "1".
		case 6:
			shiwu_lin.setVisibility(View.VISIBLE);
			all_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			fukuan_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			fahuo_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			shouhuo_rel.setBackgroundColor(getResources().getColor(R.color.baoshouxing));
			pingjia_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			all_text.setTextColor(getResources().getColor(R.color.color_333333));
			fukuan_text.setTextColor(getResources().getColor(R.color.color_333333));
			fahuo_text.setTextColor(getResources().getColor(R.color.color_333333));
			shouhuo_text.setTextColor(getResources().getColor(R.color.color_ffffff));
			pingjia_text.setTextColor(getResources().getColor(R.color.color_333333));
			dizi_text.setTextColor(getResources().getColor(R.color.color_7f5a5c5d));
			siwu_text.setTextColor(getResources().getColor(R.color.color_333333));
			dizi_view.setVisibility(View.GONE);
			siwu_view.setVisibility(View.VISIBLE);
			flag = false;
			try {
				JSONObject mObject_1 = new JSONObject(mData);
				String code_2 = mObject_1.getString("code_2");
				
				if(code_2.equals("0")){
					list_lin.setVisibility(View.VISIBLE);
					rel_bookYN.setVisibility(View.GONE);
					JSONArray data_2 = mObject_1.getJSONArray("data_2");
					int flagTrue = 0;
					addressList.clear();
					for (int j = 0; j < data_2.length(); j++) {
						JSONObject json_data = data_2.getJSONObject(j);
						Recharge_info cInfo = new Recharge_info();
						// Example: a row with buy_state "0" and tracking_state "61" passes branch
						// 5 but not this one.
						if(json_data.getString("buy_state").toString().equals("0") && json_data.getString("tracking_state").toString().equals("62")){
							flagTrue ++;
							cInfo.setPhone(json_data.getString("phone").toString());
							cInfo.setBookID(json_data.getString("goodsID").toString());
							cInfo.setBookName(json_data.getString("goodsName").toString());
							cInfo.setCover_url(json_data.getString("goodsUrl").toString());
							cInfo.setBuy_date(json_data.getString("buy_date").toString());
							cInfo.setBuy_money(json_data.getString("buy_money").toString());
							cInfo.setStudy_version(json_data.getString("spaceName").toString());
							cInfo.setOut_trade_no(json_data.getString("out_trade_no").toString());
							cInfo.setAcceptName(json_data.getString("acceptName").toString());
							cInfo.setAcceptPhone(json_data.getString("acceptPhone").toString());
							cInfo.setAcceptAddress(json_data.getString("acceptAddress").toString());
							cInfo.setTracking_no(json_data.getString("tracking_no").toString());
							cInfo.setTracking_num(json_data.getString("tracking_num").toString());
							cInfo.setTracking_name(json_data.getString("tracking_name").toString());
							cInfo.setTracking_state(json_data.getString("tracking_state").toString());
							cInfo.setSwType("2");
							cInfo.setTracking_type("1");
							addressList.add(cInfo);
						}
					}
					adapter = new DingDanAdapter(addressList, getBaseContext());
					ddList.setAdapter(adapter);

					if(flagTrue == 0){
						list_lin.setVisibility(View.GONE);
						rel_bookYN.setVisibility(View.VISIBLE);
					}
				}else {
					list_lin.setVisibility(View.GONE);
					rel_bookYN.setVisibility(View.VISIBLE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Same as branch 6 with tracking_state "63". It also clears the tracking_state field
		// before filtering.
		case 7:
			shiwu_lin.setVisibility(View.VISIBLE);
			all_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			fukuan_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			fahuo_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			shouhuo_rel.setBackgroundColor(getResources().getColor(R.color.color_b0dcff));
			pingjia_rel.setBackgroundColor(getResources().getColor(R.color.baoshouxing));
			all_text.setTextColor(getResources().getColor(R.color.color_333333));
			fukuan_text.setTextColor(getResources().getColor(R.color.color_333333));
			fahuo_text.setTextColor(getResources().getColor(R.color.color_333333));
			shouhuo_text.setTextColor(getResources().getColor(R.color.color_333333));
			pingjia_text.setTextColor(getResources().getColor(R.color.color_ffffff));
			dizi_text.setTextColor(getResources().getColor(R.color.color_7f5a5c5d));
			siwu_text.setTextColor(getResources().getColor(R.color.color_333333));
			dizi_view.setVisibility(View.GONE);
			siwu_view.setVisibility(View.VISIBLE);
			tracking_state = "";
			try {
				JSONObject mObject_1 = new JSONObject(mData);
				String code_2 = mObject_1.getString("code_2");
				
				if(code_2.equals("0")){
					list_lin.setVisibility(View.VISIBLE);
					rel_bookYN.setVisibility(View.GONE);
					JSONArray data_2 = mObject_1.getJSONArray("data_2");
					int flagTrue = 0;
					addressList.clear();
					for (int j = 0; j < data_2.length(); j++) {
						JSONObject json_data = data_2.getJSONObject(j);
						Recharge_info cInfo = new Recharge_info();
						// The same row can match at most one of branches 5, 6 and 7, since each
						// needs a different tracking_state.
						if(json_data.getString("buy_state").toString().equals("0") && json_data.getString("tracking_state").toString().equals("63")){
							flagTrue ++;
							cInfo.setPhone(json_data.getString("phone").toString());
							cInfo.setBookID(json_data.getString("goodsID").toString());
							cInfo.setBookName(json_data.getString("goodsName").toString());
							cInfo.setCover_url(json_data.getString("goodsUrl").toString());
							cInfo.setBuy_date(json_data.getString("buy_date").toString());
							cInfo.setBuy_money(json_data.getString("buy_money").toString());
							cInfo.setStudy_version(json_data.getString("spaceName").toString());
							cInfo.setOut_trade_no(json_data.getString("out_trade_no").toString());
							cInfo.setAcceptName(json_data.getString("acceptName").toString());
							cInfo.setAcceptPhone(json_data.getString("acceptPhone").toString());
							cInfo.setAcceptAddress(json_data.getString("acceptAddress").toString());
							cInfo.setTracking_no(json_data.getString("tracking_no").toString());
							cInfo.setTracking_num(json_data.getString("tracking_num").toString());
							cInfo.setTracking_name(json_data.getString("tracking_name").toString());
							cInfo.setTracking_state(json_data.getString("tracking_state").toString());
							cInfo.setSwType("2");
							cInfo.setTracking_type("1");
							addressList.add(cInfo);
						}
					}
					adapter = new DingDanAdapter(addressList, getBaseContext());
					ddList.setAdapter(adapter);

					if(flagTrue == 0){
						list_lin.setVisibility(View.GONE);
						rel_bookYN.setVisibility(View.VISIBLE);
					}
				}else {
					list_lin.setVisibility(View.GONE);
					rel_bookYN.setVisibility(View.VISIBLE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// The back button closes the activity without touching the list or the views.
		case 8:
			finish();
			break;
		// Any other index changes nothing.
		default:
			break;
		}
	}

	/**
	 * Runs on the main thread after book/UsepageNumSel replies. It parses lhh_data and, only when
	 * its code is "0", starts LianhuanhuaActivity with the row data saved by ItemClickListener.
	 */
	Runnable runnableUi_sel = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject mObject2 = new JSONObject(lhh_data);
				String code = mObject2.getString("code");
				// pageNum is read before the code check, so a reply without it throws
				// JSONException and nothing starts, even when code is "0".
				String cusPageNum = mObject2.getString("pageNum");
				if (code.equals("0")) {
					Intent intent = new Intent(DingdanActivity.this, LianhuanhuaActivity.class);
					intent.putExtra("phone", str_phone);
					String str = str_filePath;
					// split takes a regex, so the bar is escaped. A filePath of "a|b|c" gives
					// pageNum "a", keshiNo "b" and photo_url "c"; any parts after the third are
					// ignored.
					String[] arr = str.split("\\|");
					String pageNum = arr[0];
					String keshiNo = arr[1];
					String photo_url = arr[2];

					intent.putExtra("keshiNo", keshiNo);
					intent.putExtra("photo_url", photo_url);
					// cus_pageNum comes from the server reply, while pageNum comes from the row's
					// filePath; both are sent.
					intent.putExtra("cus_pageNum", cusPageNum);
					intent.putExtra("pageNum", pageNum);
					// These extras read the activity fields strbookID, strbookName and
					// strcoverUrl, which ItemClickListener sets from the tapped row.
					intent.putExtra("bookID", strbookID);
					intent.putExtra("bookName", strbookName);
					intent.putExtra("ccover_url", strcoverUrl);
					// null if the account request has not returned yet or its code was not "0".
					intent.putExtra("xianjinquan", strMoneyNum);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Parses the account/AccountSel reply on the main thread and keeps its buy_money in
	 * strMoneyNum when the code is "0". Any other code, or a parse error, leaves the earlier
	 * value.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject mObject = new JSONObject(xianjinquan);
				String code = mObject.getString("code");
				if (code.equals("0")) {
					strMoneyNum = mObject.getString("buy_money");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	// 查询账户的现金券金额
	public void getXianjinquan() {
		// A new OkHttpClient is built for each request. The form carries only the phone field.
		OkHttpClient client = new OkHttpClient();
		FormBody.Builder builder = new FormBody.Builder();
		String url = HttpUtil.getHttp() + "account/AccountSel";
		builder.add("phone", str_phone);
		final Request request = new Request.Builder().url(url).post(builder.build()).build();
		Call call = client.newCall(request);
		// enqueue returns at once, and the callbacks run on an OkHttp worker thread, not the main
		// thread.
		call.enqueue(new Callback() {
			// A failed request is only printed, so strMoneyNum stays null.
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
			}

			public void onResponse(Call call, Response response) throws IOException {
				// string() reads the whole body, which can be read only once. It is stored in the
				// field before the post so that runnableUi finds it.
				xianjinquan = response.body().string();
				// This thread only calls handler.post, which queues runnableUi on the main thread.
				new Thread() {
					@Override
					public void run() {
						handler.post(runnableUi);
					}
				}.start();
			}
		});
	}

	/**
	 * Handles row taps. It reads the tapped row's text views and its Recharge_info, then chooses a
	 * request by the item's study_version.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// These ids are looked up inside the tapped row view, so each must exist in the row
			// layout that DingDanAdapter uses.
			TextView grade = (TextView) view.findViewById(R.id.grade);
			TextView study_version = (TextView) view.findViewById(R.id.study_version);
			TextView text_version = (TextView) view.findViewById(R.id.text_version);
			TextView class_type = (TextView) view.findViewById(R.id.class_type);
			TextView bookID = (TextView) view.findViewById(R.id.bookID);
			TextView bookName = (TextView) view.findViewById(R.id.bookName);
			TextView newPrice = (TextView) view.findViewById(R.id.newPrice);
			TextView banben = (TextView) view.findViewById(R.id.banben);
			// These local finals shadow the activity fields of the same names, so the callbacks
			// below capture this row's values. Only the "15" branch copies them into the fields.
			final String strbookID = bookID.getText().toString();
			final String strclass_type = class_type.getText().toString();
			final String str_grade = grade.getText().toString();
			// the row shows the edition's name; the code comes from the row's data
			final String str_study_version = ((Recharge_info) parent.getItemAtPosition(position)).getStudy_version();
			final String str_text_version = text_version.getText().toString();
			final String strbookName = bookName.getText().toString();
			final String str_new_money = newPrice.getText().toString();
			banben.getText().toString();
			// Branches are tested in the order "15", "16", "22", "23", "26", "27". Any other
			// value, including an empty one, goes to book/keshiSel.
			if (str_study_version.equals("15")) {
				DingdanActivity.this.strbookID = strbookID;
				DingdanActivity.this.strbookName = strbookName;
				DingdanActivity.this.strcoverUrl = ((Recharge_info) parent.getItemAtPosition(position)).getCover_url();
				// Only data_1 rows were given a filePath in setSelect.
				str_filePath = ((Recharge_info) parent.getItemAtPosition(position)).getFilePath();
				String url = HttpUtil.getHttp() + "book/UsepageNumSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("phone", str_phone);
				builder.add("bookID", strbookID);
				builder.add("bookName", strbookName);
				// selType is "2" here, while the branches below that send it use "0".
				builder.add("selType", "2");
				final Request request = new Request.Builder().url(url).post(builder.build()).build();
				Call call = client.newCall(request);
				call.enqueue(new Callback() {
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					// The reply is stored in lhh_data and run through runnableUi_sel via the
					// handler. The branches below start their activity from this callback thread
					// instead.
					public void onResponse(Call call, Response response) throws IOException {
						lhh_data = response.body().string();
						new Thread() {
							public void run() {
								handler.post(runnableUi_sel);
							}
						}.start();
					}
				});

			} else if (str_study_version.equals("16")) {
				// Sends phone, bookID and selType. The reply body is passed unparsed as "data" to
				// SanwenListActivity, along with strMoneyNum and the phone.
				String url = HttpUtil.getHttp() + "book/SanwenSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("phone", str_phone);
				builder.add("bookID", strbookID);
				builder.add("selType", "0");// 0是列表
				final Request request = new Request.Builder().url(url).post(builder.build()).build();
				Call call = client.newCall(request);
				call.enqueue(new Callback() {
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					public void onResponse(Call call, Response response) throws IOException {
						String data = response.body().string();
						Intent intent = new Intent(DingdanActivity.this, SanwenListActivity.class);
						intent.putExtra("data", data);
						intent.putExtra("xianjinquan", strMoneyNum);
						intent.putExtra("phone", str_phone);
						startActivity(intent);
					}
				});

			}else if (str_study_version.equals("22")) {// 文言文
				// No bookID is sent, only phone and selType, so the reply does not depend on which
				// row of this kind was tapped.
				String url = HttpUtil.getHttp() + "book/WenyanwenSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("phone", str_phone);
				builder.add("selType", "0");// 0是列表
				final Request request = new Request.Builder().url(url).post(builder.build()).build();
				Call call = client.newCall(request);
				call.enqueue(new Callback() {
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					public void onResponse(Call call, Response response) throws IOException {
						String data = response.body().string();
						Intent intent = new Intent(DingdanActivity.this, WywListActivity.class);
						intent.putExtra("data", data);
						intent.putExtra("xianjinquan", strMoneyNum);
						intent.putExtra("phone", str_phone);
						startActivity(intent);
					}
				});
			}else if (str_study_version.equals("23")) {// 分层英语
				// Same form as the previous branch, sent to book/KwEngSel. The reply opens
				// KwengListActivity.
				String url = HttpUtil.getHttp() + "book/KwEngSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("phone", str_phone);
				builder.add("selType", "0");// 0是列表
				final Request request = new Request.Builder().url(url).post(builder.build()).build();
				Call call = client.newCall(request);
				call.enqueue(new Callback() {
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					public void onResponse(Call call, Response response) throws IOException {
						String data = response.body().string();
						Intent intent = new Intent(DingdanActivity.this, KwengListActivity.class);
						intent.putExtra("data", data);
						intent.putExtra("xianjinquan", strMoneyNum);
						intent.putExtra("phone", str_phone);
						startActivity(intent);
					}
				});
			}else if (str_study_version.equals("26")) {// 诗歌
				// Same form again, sent to book/ShigeSel. The reply opens ShigeListActivity.
				String url = HttpUtil.getHttp() + "book/ShigeSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("phone", str_phone);
				builder.add("selType", "0");// 0是列表
				final Request request = new Request.Builder().url(url).post(builder.build()).build();
				Call call = client.newCall(request);
				call.enqueue(new Callback() {
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					public void onResponse(Call call, Response response) throws IOException {
						String data = response.body().string();
						Intent intent = new Intent(DingdanActivity.this, ShigeListActivity.class);
						intent.putExtra("data", data);
						intent.putExtra("xianjinquan", strMoneyNum);
						intent.putExtra("phone", str_phone);
						startActivity(intent);
					}
				});
			}else if (str_study_version.equals("27")) {// 绘本
				// Sends study_version "27" and taocanType "0" in place of selType. The reply opens
				// HuibenListActivity.
				String url = HttpUtil.getHttp() + "book/HbSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("phone", str_phone);
				builder.add("study_version", "27");
				builder.add("taocanType", "0");
				final Request request = new Request.Builder().url(url).post(builder.build()).build();
				Call call = client.newCall(request);
				call.enqueue(new Callback() {
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					public void onResponse(Call call, Response response) throws IOException {
						String data = response.body().string();
						Intent intent = new Intent(DingdanActivity.this, HuibenListActivity.class);
						intent.putExtra("data", data);
						intent.putExtra("xianjinquan", strMoneyNum);
						intent.putExtra("phone", str_phone);
						startActivity(intent);
					}
				});
			} else {
				// Fallback for every other study_version: it asks book/keshiSel about the tapped
				// bookID and passes the row's fields on with the reply.
				String url = HttpUtil.getHttp() + "book/keshiSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("bookID", strbookID);
				builder.add("phone", str_phone);
				final Request request = new Request.Builder().url(url).post(builder.build()).build();
				Call call = client.newCall(request);
				call.enqueue(new Callback() {
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					public void onResponse(Call call, Response response) throws IOException {
						String data = response.body().string();
						// A bookID ending in "PC" opens KeshiEngdownActivity, and any other bookID
						// opens KeshiClassActivity, each with the same extras. Example: "B12PC"
						// goes to the first and "B12" to the second.
						if (strbookID.endsWith("PC")) {
							Intent intent = new Intent(DingdanActivity.this, KeshiEngdownActivity.class);
							intent.putExtra("grade", str_grade);
							intent.putExtra("text_version", str_text_version);
							// This is the row item's study_version value, not the text shown in
							// the row's study_version view.
							intent.putExtra("study_version", str_study_version);
							intent.putExtra("class_type", strclass_type);
							intent.putExtra("bookID", strbookID);
							intent.putExtra("bookName", strbookName);
							// new_money is the text of the row's newPrice view, passed as shown.
							intent.putExtra("new_money", str_new_money);
							intent.putExtra("data", data);
							startActivity(intent);
						} else {
							Intent intent = new Intent(DingdanActivity.this, KeshiClassActivity.class);
							intent.putExtra("grade", str_grade);
							intent.putExtra("text_version", str_text_version);
							intent.putExtra("study_version", str_study_version);
							intent.putExtra("class_type", strclass_type);
							intent.putExtra("bookID", strbookID);
							intent.putExtra("bookName", strbookName);
							intent.putExtra("new_money", str_new_money);
							intent.putExtra("data", data);
							startActivity(intent);
						}

					}
				});
			}

		}

	}

}
