/*
 * Shows a list of poems for one book and lets the user open an unlocked poem, search the list by
 * name, or buy the whole book. The list first comes from the JSON string passed in the launching
 * intent: setSelect turns each entry into a row map, and a later search replaces the adapter with
 * rows built the same way from a server reply. OkHttp callbacks run off the main thread, so
 * results that must reach views are stored in fields (recharge, simpleAdapter) and then posted
 * through handler to runnables that run on the UI thread. Opening a poem and buying end by
 * starting another activity with the server's raw reply as an extra.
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

public class ShigeListActivity extends Activity implements View.OnClickListener{

	private EditText sgName;
	private Button button_backward,buy_btn,select_btn;
	private ListView shigeList;
	private TextView new_money,old_money,bookName;
	/**
	 * Prices and cover URL come from the launch JSON in setSelect. phone and xianjinquan are
	 * intent extras, while str_phone is read from the "info" preferences. recharge and yueduBook
	 * hold raw server replies written from network threads.
	 */
	private String phone,newMoney,oldMoney,coverUrl,recharge,xianjinquan,loginFlag,str_phone,yueduBook;
	private MyApplication app;
	/**
	 * Adapter built by the search callback off the UI thread; runnableUi installs it on the list.
	 */
	SimpleAdapter simpleAdapter;
	/**
	 * Created in initView during onCreate, so it is bound to the main thread's Looper and
	 * everything posted to it runs on the UI thread.
	 */
	private Handler handler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shigelist);
		ExitApplication.getInstance().addActivity(this);
		// initView must run first: setSelect writes into the price and name views and the list it
		// looks up, and initEvent attaches listeners to the buttons it finds.
		initView();
		// 0 is the only value setSelect acts on; it fills the list from the intent data.
		setSelect(0);	
		initEvent();
	}

	/** 初始化控件*/
	public void initView(){
		new_money = (TextView) findViewById(R.id.new_money);
		old_money = (TextView) findViewById(R.id.old_money);
		bookName = (TextView) findViewById(R.id.bookName);
		sgName = (EditText) findViewById(R.id.sgName);
		shigeList = (ListView) findViewById(R.id.shigeList);
		
		// loginFlag is read once here. The buy button and locked rows show the login dialog only
		// when it equals "1" and the intent phone is empty.
		app=(MyApplication) getApplication();//获取变量
		loginFlag=app.getLoginFlag();
		
		// The phone stored in preferences (str_phone) is what the poem-detail request sends, while
		// search and purchase checks send the phone passed in the intent.
		SharedPreferences sp=getSharedPreferences("info", Activity.MODE_PRIVATE);
		str_phone=sp.getString("phone", "");
		
		select_btn = (Button) findViewById(R.id.select_btn);
		buy_btn = (Button) findViewById(R.id.buy_btn);
		button_backward = (Button) findViewById(R.id.button_backward);
		
		// Must exist before any network callback posts to it; requests are started later by
		// clicks, except getYueduBook, whose callback does not post.
		handler = new Handler();
		
		//接收数据
		getYueduBook();
		
	}
	
	
	public void initEvent(){
		//选择
		buy_btn.setOnClickListener(this);
		select_btn.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}
	
	/*设置诗歌列表*/
	 private void setSelect(int i) {
		// Any value other than 0 does nothing.
		if(i==0){//设置诗歌课程list显示或不显示
			//接收数据
			Intent intent=getIntent();
			// s is the JSON text that the launching activity put under "data"; if it is not valid
			// JSON or lacks a key read below, the JSONException is printed and the views not yet
			// set stay empty.
			String s = intent.getStringExtra("data");
			phone=intent.getStringExtra("phone");
			xianjinquan=intent.getStringExtra("xianjinquan");
			
			try {
				JSONObject json_data = new JSONObject(s);
				// code is read before the prices, so a reply lacking any of oldMoney, newMoney or
				// coverUrl throws before any view is filled.
				String code = json_data.getString("code");
				
				
				
				oldMoney = json_data.getString("oldMoney");
				newMoney = json_data.getString("newMoney");
				coverUrl = json_data.getString("coverUrl");
				
				new_money.setText(newMoney);
				old_money.setText(oldMoney);
				// Adds the strike-through flag while keeping the paint's existing flags, so the
				// old price shows crossed out beside the new one.
				old_money.getPaint().setFlags(old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); 
				bookName.setText("中小学诗歌朗读");
				
				String[] strId;
				String[] grade;
				String[] textVersion;
				String[] strstudyVersion;
				String[] strsgType;
				String[] strsgShidai;
				String[] strsgZuozhe;
				String[] strsgName;
				String[] strbuyFlg;
				String[] strlockType;
				String[] strlockNo;
				String[] strbanben;
				List<Map<String, Object>> listPlur;
				Map<String, Object> map_plur;
				
				// Only code "0" builds rows; any other code leaves the prices shown and the list
				// empty.
				if(code.equals("0")){
	    			//1.利用getJSONArray获取一级目录JSONArray
		        	JSONArray js_array_plur = json_data.getJSONArray("data");
		        	//2.定义诗歌个数
		        	strId=new String[js_array_plur.length()];//承装诗歌Id数组
		        	strstudyVersion =new String[js_array_plur.length()];
		        	strbanben=new String[js_array_plur.length()];
		        	strsgType=new String[js_array_plur.length()];
		        	strsgShidai=new String[js_array_plur.length()];
		        	strsgZuozhe=new String[js_array_plur.length()];
		        	strsgName=new String[js_array_plur.length()];
		        	strbuyFlg=new String[js_array_plur.length()];
		        	strlockType=new String[js_array_plur.length()];
		        	strlockNo=new String[js_array_plur.length()];
		        	listPlur = new ArrayList<Map<String, Object>>();//承装列表标题	
		        	//JSONArray下载数据
					for (int j = 0; j < js_array_plur.length(); j++) {//for loop诗歌个数次
						JSONObject json_plur = js_array_plur.getJSONObject(j);
						
						strId[j] = json_plur.getString("sg_id");//获取诗歌Id
						
  
						
						strstudyVersion[j] = json_plur.getString("study_version");
						
						grade=new String[js_array_plur.length()];
						textVersion=new String[js_array_plur.length()];

						grade[j] = CommonUtil.grade(json_plur.getString("grade"));
						textVersion[j] = CommonUtil.textVersion(json_plur.getString("text_version"));
						// banben joins the two labels CommonUtil returns for the entry's grade and
						// text_version codes.
						strbanben[j] = grade[j]+textVersion[j];
						
						strsgType[j]= json_plur.getString("sg_type");
						strsgShidai[j] = json_plur.getString("sg_shidai");
						strsgZuozhe[j] = json_plur.getString("sg_zuozhe");
						strsgName[j] = json_plur.getString("sg_name");
						strbuyFlg[j]= json_plur.getString("buy_flg");
						strlockType[j] = json_plur.getString("lock_type");
						//当买了以后显示是标的，没买的显示锁
						map_plur = new HashMap<String, Object>();
		                // A buy_flg other than "0" unlocks the row; with buy_flg "0", lock_type
		                // "0" still unlocks it and any other lock_type locks it. E.g. buy_flg "0",
		                // lock_type "1" gives icon suo and lockNo "1", so a click offers purchase
		                // instead of opening the poem.
		                if(!strbuyFlg[j].equals("0")){
		                	map_plur.put("id", R.drawable.bf);
		                	strlockNo[j]="0";
		                }else{
		                	if(strlockType[j].equals("0")){
		                		map_plur.put("id", R.drawable.bf);
		                		strlockNo[j]="0";
		                	}else{
		                		map_plur.put("id", R.drawable.suo);
		                		strlockNo[j]="1";
		                	}					
		                }
		                
		                map_plur.put("sg_id", strId[j]);	
		                map_plur.put("study_version", strstudyVersion[j]);
		                map_plur.put("banben", strbanben[j]);
		                map_plur.put("sg_type", strsgType[j]);
		                map_plur.put("sg_shidai", strsgShidai[j]);
		                map_plur.put("sg_zuozhe", strsgZuozhe[j]);
		                map_plur.put("sg_name", strsgName[j]);
		                // lockNo is bound into a row TextView so ItemClickListener can read the
		                // lock state back from the clicked view.
		                map_plur.put("lockNo", strlockNo[j]);				
						listPlur.add(map_plur);
					}				
					// Keys and view ids pair up by position; the Integer under "id" is a drawable
					// resource shown in the suo view.
					SimpleAdapter listItem_plur = new SimpleAdapter(this,listPlur,R.layout.activity_shige_item,
							new String[] {"id","sg_id", "study_version","banben","sg_type","sg_shidai","sg_zuozhe","sg_zuozhejj","sg_name","lockNo"},								
							new int[] {R.id.suo,R.id.sg_id, R.id.study_version,R.id.banben,R.id.sg_type,R.id.sg_shidai,R.id.sg_zuozhe,R.id.sg_zuozhejj,R.id.sg_name,R.id.lockNo});
					shigeList.setAdapter(listItem_plur);
					// The same listener class is attached again after a search in runnableUi.
					shigeList.setOnItemClickListener(new ItemClickListener());	
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			

		}
	 }

	/* 单击事件处理*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.buy_btn:
			// The login prompt appears only when the intent gave an empty phone and loginFlag is
			// "1"; in every other case the purchase check below runs.
			if((phone.equals("")||phone.equals(null))&&loginFlag.equals("1")){	
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.xiaobiao);
				builder.setTitle("提示信息");
				builder.setMessage("亲！您还未登录，请先登录后购买");
				builder.setPositiveButton("登陆",  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(ShigeListActivity.this,LoginActivity.class);
						startActivity(intent);
					}
				});
				builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}else{//查询该课程是否已购买
				SharedPreferences sp=getSharedPreferences("info", Activity.MODE_PRIVATE);
				String _phone=sp.getString("phone", "");

				// RechargeSel is asked whether this phone has bought the book id sent below; its
				// reply is handled in runnableUi_tc.
				String _url=HttpUtil.getHttp()+"account/RechargeSel";

				Date date = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String time = format.format(date);
				OkHttpClient okHttpclient = new OkHttpClient();
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("phone", phone);
				builder.add("bookID", "XNJ_SHIGE_RJBB");
				builder.add("buy_state", "0");
				final Request request = new Request.Builder()
				.url(_url)
				.post(builder.build())
				.build();

				Call call = okHttpclient.newCall(request);
				// enqueue runs the request on OkHttp's worker threads, so the callback must not
				// touch views directly.
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// The body is stored in the field before posting, because runnableUi_tc
						// reads recharge when it runs on the UI thread. A failed request only
						// prints the message, so nothing changes on screen.
						recharge = response.body().string();
						// The extra thread only posts to handler; the posted runnable itself runs
						// on the main thread.
						new Thread() {
							public void run() {
								handler.post(runnableUi_tc);
							}
						}.start();	
					}
				});
			}
			break;			
		
		case R.id.button_backward:
			// Closes only this activity, returning to the screen below it.
			finish();
			break;
		case R.id.select_btn:
			String strSearchName = sgName.getText().toString();
			// Whitespace-only input is not treated as empty and is sent as the search name.
			if(strSearchName==null||strSearchName.equals("")){
				Toast.makeText(this, "请输入诗歌名称！", Toast.LENGTH_SHORT).show();
			}else{
				OkHttpClient okHttpclient = new OkHttpClient();				
				FormBody.Builder builder1 = new FormBody.Builder();
				// selType "0" searches by sg_name; the item click sends selType "1" with an sg_id
				// to the same endpoint instead.
				final String url=HttpUtil.getHttp()+"book/ShigeSel";
				builder1.add("phone", phone);
				builder1.add("selType", "0");	
				builder1.add("sg_name", strSearchName);
				final Request request = new Request.Builder()
				.url(url)
				.post(builder1.build())
				.build();
				Call call = okHttpclient.newCall(request);
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
						// The failure toast goes through handler because this callback runs off
						// the main thread.
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(ShigeListActivity.this, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// The reply is parsed with the same rules as setSelect, including the lock
						// logic there.
						final String data= response.body().string();
						try {
							JSONObject jsonobject = new JSONObject(data);
							String code = jsonobject.getString("code");
							String[] strId;
							String[] strstudyVersion;
							String[] grade;
							String[] textVersion;
							String[] strbanben;
							String[] strsgType;
							String[] strsgShidai;
							String[] strsgZuozhe;
							String[] strsgName;
							String[] strbuyFlg;
							String[] strlockType;
							String[] strlockNo;
							List<Map<String, Object>> listPlur;
							Map<String, Object> map_plur;
							// When code is not "0" the current list is left as it is and no
							// message is shown.
							if(code.equals("0")){
								//1.利用getJSONArray获取一级目录JSONArray
								JSONArray js_array_plur = jsonobject.getJSONArray("data");
								//2.定义诗歌个数
								strId=new String[js_array_plur.length()];//承装诗歌Id数组
								strstudyVersion =new String[js_array_plur.length()];
								strbanben=new String[js_array_plur.length()];
								strsgType=new String[js_array_plur.length()];
								strsgShidai=new String[js_array_plur.length()];
								strsgZuozhe=new String[js_array_plur.length()];
								strsgName=new String[js_array_plur.length()];
								strbuyFlg=new String[js_array_plur.length()];
								strlockType=new String[js_array_plur.length()];
								strlockNo=new String[js_array_plur.length()];
								listPlur = new ArrayList<Map<String, Object>>();//承装列表标题		


								//JSONArray下载数据
								for (int i = 0; i < js_array_plur.length(); i++) {//for loop诗歌个数次
									JSONObject json_plur = js_array_plur.getJSONObject(i);
									
									strId[i] = json_plur.getString("sg_id");//获取诗歌Id
									
									strstudyVersion[i] = json_plur.getString("study_version");
									//年级、班本
									grade=new String[js_array_plur.length()];
									textVersion=new String[js_array_plur.length()];
									grade[i] = CommonUtil.grade(json_plur.getString("grade"));
									textVersion[i] = CommonUtil.textVersion(json_plur.getString("text_version"));
									strbanben[i] = grade[i]+textVersion[i];
									
									strsgType[i]= json_plur.getString("sg_type");
									strsgShidai[i] = json_plur.getString("sg_shidai");
									strsgZuozhe[i] = json_plur.getString("sg_zuozhe");
									strsgName[i] = json_plur.getString("sg_name");
									strbuyFlg[i]= json_plur.getString("buy_flg");
									strlockType[i] = json_plur.getString("lock_type");
									//当买了以后显示是标的，没买的显示锁
									map_plur = new HashMap<String, Object>();
									if(!strbuyFlg[i].equals("0")){
										map_plur.put("id", R.drawable.bf);
										strlockNo[i]="0";
									}else{
										if(strlockType[i].equals("0")){
											map_plur.put("id", R.drawable.bf);
											strlockNo[i]="0";
										}else{
											map_plur.put("id", R.drawable.suo);
											strlockNo[i]="1";
										}					
									}
									
									map_plur.put("sg_id", strId[i]);	
									map_plur.put("study_version", strstudyVersion[i]);
									map_plur.put("banben", strbanben[i]);
									map_plur.put("sg_type", strsgType[i]);
									map_plur.put("sg_shidai", strsgShidai[i]);
									map_plur.put("sg_zuozhe", strsgZuozhe[i]);
									map_plur.put("sg_name", strsgName[i]);
									map_plur.put("lockNo", strlockNo[i]);				
									listPlur.add(map_plur);
								}				
								// Built here off the UI thread but only installed by runnableUi;
								// the search result replaces the whole list, including rows from
								// the launch data.
								simpleAdapter = new SimpleAdapter(getBaseContext(),listPlur,R.layout.activity_shige_item,
										new String[] {"id","sg_id", "study_version","banben","sg_type","sg_shidai","sg_zuozhe","sg_zuozhejj","sg_name","lockNo"},								
										new int[] {R.id.suo,R.id.sg_id, R.id.study_version,R.id.banben,R.id.sg_type,R.id.sg_shidai,R.id.sg_zuozhe,R.id.sg_zuozhejj,R.id.sg_name,R.id.lockNo});

								new Thread() {
									public void run() {
										handler.post(runnableUi);
									}
								}.start();
							}
						}catch (net.sf.json.JSONException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}


			break;
		default:
			break;
		}
	}

	/**
	 * Handles taps on rows of either adapter; it reads the row's sg_id, lockNo and study_version
	 * text back from the clicked view rather than from the data list.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView sg_id = (TextView) view.findViewById(R.id.sg_id);
			TextView lockNo = (TextView) view.findViewById(R.id.lockNo);
			TextView study_version_id = (TextView) view.findViewById(R.id.study_version);
			final String str_sg_id = sg_id.getText().toString();
			String str_lockNo = lockNo.getText().toString();
			final String str_study_version = study_version_id.getText().toString();
			
			// lockNo "0" (bought or not locked) fetches the poem and opens it; "1" leads to the
			// login or purchase dialog.
			if(str_lockNo.equals("0")){
				OkHttpClient okHttpclient = new OkHttpClient();
				FormBody.Builder builder = new FormBody.Builder();
				String url=HttpUtil.getHttp()+"book/ShigeSel";
				// Sends the preferences phone rather than the intent phone.
				builder.add("phone", str_phone);
				builder.add("selType", "1");
				builder.add("sg_id", str_sg_id);
				final Request request = new Request.Builder()
				.url(url)
				.post(builder.build())
				.build();
				Call call = okHttpclient.newCall(request);
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// The raw reply is handed on unparsed under "data"; the activity is
						// started from the callback thread once the response arrives, and a
						// failure only prints the message.
						final String data= response.body().string();
						Intent intent = new Intent(getBaseContext(),ShigeLanduActivity.class);
						intent.putExtra("data", data);
						intent.putExtra("phone", str_phone);
						startActivity(intent);
					}
				});
				
				
				
				
				
			}else{
				// Same login check as the buy button.
				if((phone.equals("")||phone.equals(null))&&loginFlag.equals("1")){	
					AlertDialog.Builder builder = new AlertDialog.Builder(ShigeListActivity.this);
					builder.setIcon(R.drawable.xiaobiao);
					builder.setTitle("提示信息");
					builder.setMessage("亲！您还未登录，请先登录后购买");
					builder.setPositiveButton("登陆",  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(ShigeListActivity.this,LoginActivity.class);
							startActivity(intent);
						}
					});
					builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(ShigeListActivity.this);
					builder.setIcon(R.drawable.xiaobiao);
					builder.setTitle("提示信息");
					builder.setMessage("您确定购买吗（整本教材）？");
					
					builder.setPositiveButton("确定",  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							//支付中心
							String _url=HttpUtil.getHttp()+"account/ZfSel";									
							// ZfSel is posted with an empty form; its reply is forwarded as "data"
							// to the payment screen.
							OkHttpClient okHttpclient = new OkHttpClient();
							FormBody.Builder builder = new FormBody.Builder();											
							final Request request = new Request.Builder()
							.url(_url)
							.post(builder.build())
							.build();
							Call call = okHttpclient.newCall(request);
							call.enqueue(new Callback() {
								@Override
								public void onFailure(Call call, IOException e) {
									System.out.println(e.getMessage());
								}
								@Override
								public void onResponse(Call call, Response response) throws IOException {
									final String data= response.body().string();
									Intent intent = new Intent(ShigeListActivity.this,ZhifuzhongxinActivity.class);
									intent.putExtra("bookID", "XNJ_SHIGE_RJBB");
									intent.putExtra("bookName", "小学诗歌朗读");
									intent.putExtra("old_money", oldMoney);
									intent.putExtra("cover_url", coverUrl);							
									// This path passes the tapped row's study_version, while the
									// buy-button path passes "1"; the other extras match.
									intent.putExtra("study_version", str_study_version);
									intent.putExtra("class_type", "5");
									// Grade and text version labels are computed from the fixed
									// codes "3" and "0", not from the row.
									intent.putExtra("grade", CommonUtil.grade("3"));//年级
									intent.putExtra("text_version", CommonUtil.textVersion("0"));//版本
									intent.putExtra("new_money", newMoney);
									intent.putExtra("taocan_Type", "0");
									// yueduBook is whatever getYueduBook has stored by now, null
									// if that reply has not arrived or failed.
									intent.putExtra("xianjinquan", xianjinquan);
									intent.putExtra("data", data);							
									intent.putExtra("yueduData",yueduBook);
									startActivity(intent);
								}
							});
						}
					});
					builder.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
		}
	}

	//用于更新页面
	Runnable runnableUi_tc=new  Runnable(){  
	    // Runs on the UI thread after the RechargeSel reply: code "0" means the book was already
	    // bought and only a toast is shown; any other code starts the same ZfSel request and
	    // payment screen as a locked row.
	    @Override  
	    public void run() {  
	    	try {
	        	// recharge was written just before this runnable was posted, so it holds the reply
	        	// to this click's request.
	        	JSONObject json_data = new JSONObject(recharge);
	        	String code=json_data.getString("code");
	        	if(code.equals("0")){
	        		//弹出提示框
	        		Toast.makeText(ShigeListActivity.this, "亲，该本书已经购买，请不要重复购买！", Toast.LENGTH_SHORT).show();
	        	}else{
	        		//支付中心
					String _url=HttpUtil.getHttp()+"account/ZfSel";
					OkHttpClient okHttpclient = new OkHttpClient();
					FormBody.Builder builder = new FormBody.Builder();
					final Request request = new Request.Builder()
					.url(_url)
					.post(builder.build())
					.build();
					Call call = okHttpclient.newCall(request);
					call.enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							System.out.println(e.getMessage());
						}
						@Override
						public void onResponse(Call call, Response response) throws IOException {
							final String data= response.body().string();
							Intent intent = new Intent(ShigeListActivity.this,ZhifuzhongxinActivity.class);
							intent.putExtra("bookID", "XNJ_SHIGE_RJBB");
							intent.putExtra("bookName", "小学诗歌朗读");
							intent.putExtra("old_money", oldMoney);
							intent.putExtra("cover_url", coverUrl);							
							intent.putExtra("study_version", "1");
							intent.putExtra("class_type", "5");
							intent.putExtra("grade", CommonUtil.grade("3"));//年级
							intent.putExtra("text_version", CommonUtil.textVersion("0"));//版本
							intent.putExtra("new_money", newMoney);
							intent.putExtra("taocan_Type", "0");
							intent.putExtra("xianjinquan", xianjinquan);
							intent.putExtra("data", data);							
							intent.putExtra("yueduData",yueduBook);
							startActivity(intent);
						}
					});
	        	}
        	} catch (JSONException e) {
        		e.printStackTrace();
	        	}
	    	}
	};
	
	/**
	 * Started from initView, so it runs once per activity creation; the reply is kept only for
	 * passing on to the payment screen.
	 */
	public void getYueduBook(){
		String http=HttpUtil.getHttp()+"book/bookUnilSel";
		OkHttpClient okHttpclient = new OkHttpClient();
		FormBody.Builder builder = new FormBody.Builder();
		// class_type "4" is sent here, while the purchase extras use class_type "5" for this book.
		builder.add("class_type", "4");
		final Request request = new Request.Builder()
		.url(http)
		.post(builder.build())
		.build();
		Call call = okHttpclient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Written on a network thread and read later on the thread that starts the payment
				// activity; no view is touched here.
				yueduBook = response.body().string();
			}
		});
	}

	//用于更新页面
	Runnable runnableUi=new  Runnable(){  
		// Runs on the UI thread via handler, after the search callback has set simpleAdapter.
		@Override  
		public void run() {  
			// A new ItemClickListener replaces the previous one; the class keeps no state, so taps
			// behave the same.
			shigeList.setAdapter(simpleAdapter);
			shigeList.setOnItemClickListener(new ItemClickListener());
		}
	};
	
	
	
}
