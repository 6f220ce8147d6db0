/*
 * Shows a list of prose readings handed over by the previous screen as a JSON "data" extra, lets
 * the user search it by title, open an unlocked item for reading, or start buying the whole set.
 * onCreate runs initView (views, login flag, saved phone, a main-thread Handler and the background
 * fetch into yueduBook), then setSelect(0) to parse the intent and fill the list, then initEvent
 * to attach the buttons. Each server call goes through OkHttp enqueue, so replies arrive on a
 * background thread; results are parked in fields (simpleAdapter, recharge, yueduBook) and UI work
 * is posted through handler to runnableUi or runnableUi_tc. bookID, the prices, coverUrl,
 * xianjinquan and yueduBook, gathered earlier, are read later when the payment-center intent is
 * built.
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
import cn.telrilix.nyd.entity.Sanwen_info;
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

public class SanwenListActivity extends Activity implements View.OnClickListener {
	private EditText sgName;
	private Button button_backward;	
	private Button select_btn;
	private Button buy_btn; //购买按钮
	/**
	 * Created in initView on the main thread, so Runnables posted to it from network callbacks run
	 * on the main thread.
	 */
	private Handler handler = null;
	private SanwenGridAdapter adapter;
	/**
	 * Filled once by setSelect(0) and wrapped by the SanwenGridAdapter; search results do not go
	 * into it.
	 */
	private List<Sanwen_info> sanwen_list = new ArrayList<Sanwen_info>();
	private ListView sanwenList;   //listView
	private String phone;
	/**
	 * Phone number from the "info" SharedPreferences, used by the item-click request; the phone
	 * field instead comes from the intent extra and is used by search and purchase.
	 */
	private String str_phone;
	/**
	 * Built in the search callback and installed on the list by runnableUi, replacing the initial
	 * adapter.
	 */
	private SimpleAdapter simpleAdapter;
	/**
	 * Book id from the intent extra, sent with item-click requests; bookID below is read from the
	 * JSON data and used for purchases.
	 */
	private String str_bookID; //图书ID
	private String bookID;
	private TextView bookName; //名称
	private TextView new_money;
	private TextView old_money;
	private String coverUrl; //封面
	/**
	 * Raw reply of the account/RechargeSel request, stored so runnableUi_tc can parse it on the
	 * main thread.
	 */
	private String recharge;
	private String xianjinquan;
	private String loginFlag;
	private String oldMoney; //原价
    private String newMoney; //打票价格
    /**
     * Raw reply of getYueduBook; stays null until that request returns, so a purchase started
     * before then passes null as the yueduData extra.
     */
    private String yueduBook;
    private MyApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sanwenlist);
		//添加Activity到堆栈  
		ExitApplication.getInstance().addActivity(this);
		
		// initView must run before setSelect(0), which writes into new_money, old_money, bookName
		// and sanwenList and would hit null views otherwise.
		this.initView();
		this.setSelect(0);
		this.initEvent();
	}
	
	public void initView() {
		this.new_money = (TextView) this.findViewById(R.id.new_money);
		this.old_money = (TextView) this.findViewById(R.id.old_money);
		this.bookName = (TextView) this.findViewById(R.id.bookName);
		this.sgName = (EditText)this.findViewById(R.id.sgName);		
		this.sanwenList = (ListView)this.findViewById(R.id.sanwenList);
		
		// The login flag is read once here; later changes in MyApplication are not seen by this
		// screen.
		app = (MyApplication)getApplication();
		loginFlag = app.getLoginFlag();
		
		SharedPreferences saved = this.getSharedPreferences("info", this.MODE_PRIVATE);
		str_phone = saved.getString("phone", "");
		this.select_btn = (Button)this.findViewById(R.id.select_btn);
		this.buy_btn = (Button)this.findViewById(R.id.buy_btn);
		this.button_backward = (Button)this.findViewById(R.id.button_backward);
		
		handler = new Handler();
		// Started at creation so the reply is usually ready by the time a purchase intent is
		// built; a failure only prints and leaves yueduBook null.
		getYueduBook();

	}

	public void initEvent() {
		this.buy_btn.setOnClickListener(this);
		this.button_backward.setOnClickListener(this);
		this.select_btn.setOnClickListener(this);
	}
	
	/**
	 * Only case 0 does anything; other values fall through without effect.
	 */
	private void setSelect(int i) {
		switch(i) {
		case 0:
			Intent intent = getIntent(); 
			String data = intent.getStringExtra("data");
			phone = intent.getStringExtra("phone");
			this.str_bookID = intent.getStringExtra("bookID");
			this.xianjinquan = intent.getStringExtra("xianjinquan");
			JSONObject jsonObj;
			try {
				// Any missing key throws JSONException, caught below; because the price and cover
				// fields are read before the code check, a reply missing one of them also leaves
				// the list unbuilt.
				jsonObj = new JSONObject(data);
				String code = jsonObj.getString("code");
				bookID = jsonObj.getString("bookID");
				oldMoney = jsonObj.getString("oldMoney");
		    	newMoney = jsonObj.getString("newMoney"); 
		    	coverUrl = jsonObj.getString("coverUrl"); 
		    	new_money.setText(newMoney);
				old_money.setText(oldMoney);
				//加上删除线  
				old_money.getPaint().setFlags(old_money.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				bookName.setText("名家散文朗读");
				
				// The list is built only when code is "0"; otherwise prices still show but the
				// list stays empty.
				if(code.equals("0")) { //返回数据是0
					JSONArray jsonArr = jsonObj.getJSONArray("data"); 
					for(int j = 0; j < jsonArr.length(); j++) {
						Sanwen_info sw_in = new Sanwen_info();
						JSONObject jsonobject = jsonArr.getJSONObject(j);
						sw_in.setSw_id(jsonobject.getString("sw_id"));
						sw_in.setSw_shidai(jsonobject.getString("sw_shidai"));
						sw_in.setSw_zuozhe(jsonobject.getString("sw_zuozhe"));
						sw_in.setSw_name(jsonobject.getString("sw_name"));
						sw_in.setSw_phourl(jsonobject.getString("sw_phourl"));
						sw_in.setSw_mp3url(jsonobject.getString("sw_mp3url"));
						sw_in.setBuy_flg(jsonobject.getString("buy_flg"));
						sw_in.setLock_type(jsonobject.getString("lock_type"));
						sanwen_list.add(sw_in);
					} 
					//添加适配器
					adapter = new SanwenGridAdapter(sanwen_list, getBaseContext());
					this.sanwenList.setAdapter(adapter);
					//添加监听器
					this.sanwenList.setOnItemClickListener(new ItemClickListener());
				}
		    	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 当点击查询按钮的逻辑
		case R.id.select_btn: { //查询
		    // Only empty input is rejected; since the text is not trimmed, a title of spaces is
		    // still sent.
		    String str_sgName = sgName.getText().toString(); 
		    if(str_sgName == null || str_sgName.equals("")) {
		    	Toast.makeText(SanwenListActivity.this, "请输入散文名称！", Toast.LENGTH_SHORT).show();
		    	return;
		    }
		    
			//1.创建一个Httpclient对象
		    OkHttpClient client = new OkHttpClient();		    
			//2.创建一个Post请求
		    FormBody.Builder builder = new FormBody.Builder();
		    
		    //创建Post链接地址
		    String sanwen_url = HttpUtil.getHttp() + "book/SanwenSel";
		    // 添加post Data
		    builder.add("phone", phone);
		    // selType "0" searches by sw_name; the item click uses "1" with sw_id.
		    builder.add("selType", "0");   //搜索类型
		    builder.add("sw_name", str_sgName);  //散文名称
			Request request = new Request.Builder()
			                    .url(sanwen_url)
			                    .post(builder.build())
			                    .build(); 
			//3.发送请求
			client.newCall(request).enqueue(new Callback() {
		        @Override
		        public void onFailure(Call call, IOException e) {
		            System.out.println(e.getMessage());
		        }

		        @Override
		        public void onResponse(Call call, Response response) throws IOException {
		            // The body can be read only once, so it is kept in data and parsed from there.
		            String data = response.body().string();
		            try {
		    			JSONObject jsonObj = new JSONObject(data);
		    			String code = jsonObj.getString("code");
		    			if(code.equals("0")) { //返回数据是0
		    				JSONArray jsonArr = jsonObj.getJSONArray("data"); 
		    				final String[] id = new String[jsonArr.length()];
		    				final String[] shiDai = new String[jsonArr.length()];
		    				final String[] zuoZhe = new String[jsonArr.length()];
		    				final String[] name = new String[jsonArr.length()];
		    				final String[] buyFlg = new String[jsonArr.length()];
		    				final String[] lockType = new String[jsonArr.length()];
		    				final String[] lockNo = new String[jsonArr.length()];
		    				List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
		    				for(int i = 0; i < jsonArr.length(); i++) {
		    					JSONObject jsonobject = jsonArr.getJSONObject(i);
		    					id[i] = jsonobject.getString("sw_id");
		    					shiDai[i] = jsonobject.getString("sw_shidai");
		    					zuoZhe[i] = jsonobject.getString("sw_zuozhe");
		    					name[i] = jsonobject.getString("sw_name");
		    					buyFlg[i] = jsonobject.getString("buy_flg");
		    					lockType[i] = jsonobject.getString("lock_type");
		    					Map<String, Object> map = new HashMap<String, Object>();
		    					//是否已经购买
			    				if(!buyFlg[i].equals("0")) { //已经购买，未锁
			    					map.put("id", R.drawable.bf);
			    					lockNo[i] = "0";
			    				} else { //未购买
			    					if(lockType[i].equals("0")) { //部分购买，未锁
			    						map.put("id", R.drawable.bf);
			    						lockNo[i] = "0";
			    					} else { //整本购买，锁
			    						map.put("id", R.drawable.suo);
			    						lockNo[i] = "1";
			    					}					
			    				}
		    					
		    					map.put("sw_id", id[i]);
		    					map.put("sw_shidai", shiDai[i]);
		    					map.put("sw_zuozhe", zuoZhe[i]);		
		    					map.put("sw_name", name[i]);
		    					// lockNo and sw_id are bound into the row's TextViews so
		    					// ItemClickListener can read them back from the clicked view.
		    					map.put("lockNo", lockNo[i]);
		    					listems.add(map);
		    				}
		    				// The key array and the view-id array are matched by position, so both
		    				// must keep the same length and order.
		    				simpleAdapter = new SimpleAdapter(getBaseContext(), listems,
		    						R.layout.activity_sanwen_item,
		    						new String[]{"id","sw_id","sw_shidai","sw_zuozhe","sw_name","lockNo"},
		    						new int[]{R.id.suo,R.id.sw_id,R.id.sw_shidai,R.id.sw_zuozhe,R.id.sw_name,R.id.lockNo});  
		    				// This callback runs off the main thread; posting to handler moves the
		    				// adapter swap onto the main thread, where the ListView may be
		    				// touched.
		    				new Thread() {
		    					public void run() {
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
			
		case R.id.buy_btn: { //购买
			// The purchase check passes when the phone extra is non-empty or loginFlag is not "1";
			// otherwise the login dialog below is shown.
			if((!phone.equals("") && !phone.equals(null)) || !loginFlag.equals("1")) { //已经登录
				SharedPreferences saved = this.getSharedPreferences("info", this.MODE_PRIVATE);
				String str_phone = saved.getString("phone", ""); //获取手机号码
				String url = HttpUtil.getHttp() + "account/RechargeSel";
	    		// 创建Date对象并格式化  
	    		Date currentTime = new Date();
	    		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    		String dateStr = formatter.format(currentTime);
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder builder = new FormBody.Builder();
				builder.add("phone", phone);
				builder.add("bookID", this.bookID); 
				// buy_state "0" is sent with the phone and the bookID parsed from the JSON data.
				builder.add("buy_state", "0"); //购买状态
				Request request = new Request.Builder()
				                    .url(url)
				                    .post(builder.build())
				                    .build();
				client.newCall(request).enqueue(new Callback() {
			        @Override
			        public void onFailure(Call call, IOException e) {
			            System.out.println(e.getMessage());
			        }

			        @Override
			        public void onResponse(Call call, Response response) throws IOException {
			            String data = response.body().string();
			            // Kept in a field because runnableUi_tc, posted next, reads it rather than
			            // receiving it as an argument.
			            recharge = data;
			            new Thread() {
							public void run() {
								handler.post(runnableUi_tc);						
							}
					    }.start();
					    
			        }
			    });
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(SanwenListActivity.this);
		    	builder.setIcon(R.drawable.xiaobiao);
		    	builder.setTitle("提示信息");
		    	builder.setMessage("亲！您还未登录，请先登录后购买");
		    	// 点击登陆，跳转到登录画面
		    	builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
		    		@Override
		    		public void onClick(DialogInterface dialog, int which) {
		    			Intent intent = new Intent(SanwenListActivity.this, LoginActivity.class);
		    			startActivity(intent);
		    		}
		    	});
		    	// 点击取消
		    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		    		@Override
		    		public void onClick(DialogInterface dialog, int which) {
		    			dialog.dismiss();
		    		}
		    	});
		    	builder.show();
			}
			
			break;
		}
			
		case R.id.button_backward: //返回
			this.finish();
			break;
		}
	}
	
	/**
	 * Runs on the main thread; code_1 "0" means the book is already bought and only a toast
	 * appears, any other value posts an empty form to account/ZfSel and forwards its reply to the
	 * payment center.
	 */
	Runnable runnableUi_tc = new Runnable(){
		 @Override
		 public void run() {
			 try {
				 JSONObject json = new JSONObject(recharge);
				 // The key here is code_1, not code; a reply that is not JSON or lacks it is
				 // caught below and nothing happens.
				 String code = json.getString("code_1");
				 if(code.equals("0")) {
					 Toast.makeText(SanwenListActivity.this, "亲，该本书已经购买，请不要重复购买！", Toast.LENGTH_SHORT).show(); 
				 } else {
				     //创建一个Post请求
			    		String url = HttpUtil.getHttp() + "account/ZfSel";
						OkHttpClient client = new OkHttpClient();
						FormBody.Builder builder = new FormBody.Builder();
						Request request = new Request.Builder()
						                    .url(url)
						                    .post(builder.build())
						                    .build();
						client.newCall(request).enqueue(new Callback() {
					        @Override
					        public void onFailure(Call call, IOException e) {
					            System.out.println(e.getMessage());
					        }

					        @Override
					        public void onResponse(Call call, Response response) throws IOException {
					            String data = response.body().string();
					            // Same extras as the item-click confirmation builds; keep both
					            // lists in step when one changes.
					            Intent intent = new Intent(SanwenListActivity.this, ZhifuzhongxinActivity.class);
								intent.putExtra("bookID", bookID);
								intent.putExtra("bookName", "名家散文朗读");
								intent.putExtra("old_money", oldMoney);
								intent.putExtra("cover_url", coverUrl);
								intent.putExtra("study_version", "1");
								intent.putExtra("class_type", "5");
								intent.putExtra("grade", CommonUtil.grade("3"));
								intent.putExtra("text_version", CommonUtil.textVersion("0"));
								intent.putExtra("new_money", newMoney);
								intent.putExtra("taocan_Type", "0");
								intent.putExtra("xianjinquan", xianjinquan); //现金券
								intent.putExtra("data", data);
								intent.putExtra("yueduData", yueduBook);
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
	 * Installs the search adapter on the main thread and reattaches the click listener for the new
	 * rows.
	 */
	Runnable runnableUi=new Runnable(){
		 @Override
		 public void run() {
			 sanwenList.setAdapter(simpleAdapter);
			 sanwenList.setOnItemClickListener(new ItemClickListener());
		 }        
	 };
	 
	 /**
	  * 获取阅读课本
	  */
	 public void getYueduBook() {
	        // Posts class_type "4" and stores the raw reply for later purchase intents; nothing
	        // here parses it.
	        String url = HttpUtil.getHttp() + "book/bookUnilSel";
			OkHttpClient client = new OkHttpClient();
			FormBody.Builder builder = new FormBody.Builder();
			builder.add("class_type", "4"); //阅读课本
			
			Request request = new Request.Builder()
			                    .url(url)
			                    .post(builder.build())
			                    .build();
			client.newCall(request).enqueue(new Callback() {
		        @Override
		        public void onFailure(Call call, IOException e) {
		            System.out.println(e.getMessage());
		        }

		        @Override
		        public void onResponse(Call call, Response response) throws IOException {
		            String data = response.body().string();
		            yueduBook = data;
		        }
		    });
			
	 }
	 
	//List监听事件
    class ItemClickListener implements AdapterView.OnItemClickListener{   
		/**
		 * Works from the clicked row's views: sw_id and lockNo TextViews carry the item id and its
		 * lock state, so it serves both the initial rows and search-result rows.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			 //1：锁，0：不锁
			 TextView textClass=(TextView)view.findViewById(R.id.sw_id);
			 TextView mErrorMess = (TextView)view.findViewById(R.id.lockNo);
				
             final String sw_id = textClass.getText().toString();
             // Only "0" opens the item; any other text is treated as locked and leads to purchase.
             if(mErrorMess.getText().toString().equals("0")) { //0：未锁
            	 //1.创建一个Httpclient对象
            	 OkHttpClient client = new OkHttpClient();
     		     
     			//2.创建一个Post请求
     		    FormBody.Builder builder = new FormBody.Builder();
     		   
     		    //创建Post链接地址
     		    String sanwen_url = HttpUtil.getHttp() + "book/SanwenSel";
     		    // 添加post Data
     		    builder.add("phone", str_phone);
     		    // Uses str_phone and str_bookID, unlike the purchase path, which uses phone and
     		    // bookID.
     		    builder.add("bookID", str_bookID); 
     		    builder.add("selType", "1");   //搜索类型
     		    builder.add("sw_id", sw_id);        //散文id
     			Request request = new Request.Builder()
     			                    .url(sanwen_url)
     			                    .post(builder.build())
     			                    .build();
     			//3.发送请求
     			client.newCall(request).enqueue(new Callback() {
     		        @Override
     		        public void onFailure(Call call, IOException e) {
     		            System.out.println(e.getMessage());
     		        }
     
     		        @Override
     		        public void onResponse(Call call, Response response) throws IOException {
     		            // The raw reply is forwarded unparsed; SWLanduActivity gets the same phone
     		            // and book id so it can make its own requests.
     		            String data = response.body().string();
     		            //创建一个Intent对象
     		            Intent intent = new Intent(getBaseContext(), SWLanduActivity.class); 
     					intent.putExtra("data", data);
     					intent.putExtra("phone", str_phone);
     					intent.putExtra("bookID", str_bookID);
     					//激活SWLandu
     		            startActivity(intent);
     		        }
     		    }); 
             } else {
            	 // Same pass condition as the buy button: non-empty phone extra or loginFlag other
            	 // than "1".
            	 if(!phone.equals("") && !phone.equals(null) || !loginFlag.equals("1")) { //已经登录
            		 AlertDialog.Builder builder = new AlertDialog.Builder(SanwenListActivity.this);
            	    	builder.setIcon(R.drawable.xiaobiao);
            	    	builder.setTitle("提示信息");
            	    	builder.setMessage("您确定购买吗（整本教材）？");
            	    	// 点击确定，跳转到支付中心
            	    	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            	    		@Override
            	    		public void onClick(DialogInterface dialog, int which) {
            	    			// Same empty-form ZfSel request as runnableUi_tc, reached here
            	    			// after the user confirms buying the whole set.
            	    			String url = HttpUtil.getHttp() + "account/ZfSel";
            	    			OkHttpClient client = new OkHttpClient();
            	    			FormBody.Builder formBuilder = new FormBody.Builder();
            	    			Request request = new Request.Builder()
            	    			                    .url(url)
            	    			                    .post(formBuilder.build())
            	    			                    .build();
            	    			client.newCall(request).enqueue(new Callback() {
            	    		        @Override
            	    		        public void onFailure(Call call, IOException e) {
            	    		            System.out.println(e.getMessage());
            	    		        }

            	    		        @Override
            	    		        public void onResponse(Call call, Response response) throws IOException {
            	    		            String data = response.body().string();
            	    		            Intent intent = new Intent(SanwenListActivity.this, ZhifuzhongxinActivity.class);
            	    		            intent.putExtra("bookID",bookID);
            	    		            intent.putExtra("bookName", "名家散文朗读");
            	    		            intent.putExtra("old_money", oldMoney);
            	    		            intent.putExtra("cover_url", coverUrl);
            	    		            intent.putExtra("study_version", "1");
            	    		            intent.putExtra("class_type", "5");
            	    		            intent.putExtra("grade", CommonUtil.grade("3"));
            	    		            intent.putExtra("text_version", CommonUtil.textVersion("0"));
            	    		            intent.putExtra("new_money", newMoney);
            	    		            intent.putExtra("taocan_Type", "0");
            	    		            intent.putExtra("xianjinquan", xianjinquan); //现金券
            	    		            intent.putExtra("data", data);
            	    		            intent.putExtra("yueduData", yueduBook); 
            	    		            startActivity(intent);
            	    		        }
            	    		    });
            	    		}
            	    	});
            	    	// 点击取消
            	    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            	    		@Override
            	    		public void onClick(DialogInterface dialog, int which) {
            	    			dialog.dismiss();
            	    		}
            	    	});
            	    	builder.show();
            	 } else {
            		 // Shown when the condition fails; the positive button opens LoginActivity and
            		 // leaves this screen on the stack.
            		 AlertDialog.Builder builder = new AlertDialog.Builder(SanwenListActivity.this);
            	    	builder.setIcon(R.drawable.xiaobiao);
            	    	builder.setTitle("提示信息");
            	    	builder.setMessage("亲！您还未登录，请先登录后购买");
            	    	// 点击登陆，跳转到登录画面
            	    	builder.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
            	    		@Override
            	    		public void onClick(DialogInterface dialog, int which) {
            	    			Intent intent = new Intent(SanwenListActivity.this, LoginActivity.class);
            	    			startActivity(intent);
            	    		}
            	    	});
            	    	// 点击取消
            	    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            	    		@Override
            	    		public void onClick(DialogInterface dialog, int which) {
            	    			dialog.dismiss();
            	    		}
            	    	});
            	    	builder.show();
            	 }
             }
			
		}
    }    
		
}
