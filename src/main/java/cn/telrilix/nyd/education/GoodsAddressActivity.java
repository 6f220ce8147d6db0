/*
 * Shows the user's saved delivery addresses, parsed from a JSON string passed in the launching
 * intent, and forwards the goods details either to an add-address screen or, with a chosen
 * address, to the buy screen. onCreate binds the views, then setSelect reads the intent and
 * preferences into fields and fills the list, and only then are the click listeners attached. When
 * "code_1" in the data is "0", the entries of "data_1" become GoodAddress_info rows in a
 * GoodAddressGridAdapter, and the ListView is given a fixed height tall enough for every row.
 * Otherwise an empty-state layout replaces the list. Rows respond to taps only when the "flag"
 * extra is "0".
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.GoodAddress_info;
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
* @Description: 地址选择活动类
*/
public class GoodsAddressActivity extends Activity implements View.OnClickListener{
	
	private Button button_backward,address_btn,ok_btn,ng_btn;
	private TextView mTextMessage, mErrorMess;
    private RelativeLayout mRlErrorMes;
    private RelativeLayout textClass;
  	private LinearLayout rel_booklist,rel_bookYN;
  	private Handler handler=null;
	private EditText userName,userAddress,userPhone;
	private String strphone;
	private ListView address_list;
	/**
	 * Backs the adapter; setSelect only appends, so entries would pile up if it ran more than once
	 * on the same instance.
	 */
	private List<GoodAddress_info> addressGrid = new ArrayList<GoodAddress_info>();
  	private String str_goodsId;
  	private String str_goodsName;
  	private String str_spaceId;
  	private String str_goodsUrl;
  	private String str_spaceName;
  	private String str_goodsEmail;
  	private String str_goodsPrice;
  	private String str_goodsNum;
  	private String str_goodsType;
  	private String str_addressType;
  	/**
  	 * Holds the intent's "flag" extra: it is stamped on every parsed address, forwarded to the add
  	 * screen under "addressType", and "0" enables row selection.
  	 */
  	private String strFlag;
  	private String str_goodsPriceGD;
  	private String str_phone;
  	private String inputOldData;
  	/**
  	 * Must hold the server's JSON reply before runnableUi_address runs, since that Runnable parses
  	 * it without a null check.
  	 */
  	private String responseStr;
  	private Boolean btn_flag = false;
  	private GoodAddressGridAdapter adapter;
  	private Dialog add_Dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsaddress);
		ExitApplication.getInstance().addActivity(this);
		// initView must run first because setSelect writes to address_list and rel_booklist; if
		// setSelect throws a JSONException, initEvent is skipped and neither button gets a
		// listener.
		try {
			initView();
			setSelect(0);
			initEvent();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void initView() throws JSONException{
		address_list = (ListView) findViewById(R.id.address_list);
		button_backward = (Button) findViewById(R.id.button_backward);
		address_btn = (Button) findViewById(R.id.address_btn);
		rel_booklist = (LinearLayout) findViewById(R.id.rel_booklist);
		// Created on the main thread inside onCreate, so anything posted to it runs on the UI
		// thread.
		handler=new Handler();
	}
	
	public void initEvent(){
		address_btn.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.address_btn:
				//添加地址
				Intent addaddress_intent = new Intent(this,GoodAddressAddActivity.class);
				addaddress_intent.putExtra("goodsId", str_goodsId);
				addaddress_intent.putExtra("goodsName", str_goodsName);
				addaddress_intent.putExtra("spaceId", str_spaceId);
				addaddress_intent.putExtra("goodsUrl", str_goodsUrl);
				addaddress_intent.putExtra("spaceName", str_spaceName);
				addaddress_intent.putExtra("goodsEmail", str_goodsEmail);
				addaddress_intent.putExtra("goodsPrice", str_goodsPrice);
				addaddress_intent.putExtra("goodsNum", str_goodsNum);
				addaddress_intent.putExtra("goodsType", str_goodsType);
				// Forwards strFlag under the "addressType" key, not the "addressType" extra this
				// screen itself received.
				addaddress_intent.putExtra("addressType", strFlag);
				addaddress_intent.putExtra("data", inputOldData);
				addaddress_intent.putExtra("setType", "0");
				startActivity(addaddress_intent);
				break;
			case R.id.button_backward:
				finish();
				break;
			default:
				break;
		}
	}
	
	/*
	 * 函数名: setSelect
	 * 函数功能：获取地址详细数据
	 */
	private void setSelect(int i) throws JSONException{
		Intent intent = getIntent();
		SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
		// An empty default means no stored phone, in which case the intent's "phone" extra is
		// used; str_phone keeps the stored value, which can stay empty, while strphone holds the
		// chosen one.
		str_phone = sp.getString("phone", "");
		if (str_phone.equals(null) || str_phone.equals("")) {
			strphone = intent.getStringExtra("phone");
		} else {
			strphone = str_phone;
		}
		str_goodsId = intent.getStringExtra("goodsId");
		str_goodsName = intent.getStringExtra("goodsName");
		str_goodsNum = intent.getStringExtra("goodsNum");
		str_spaceId = intent.getStringExtra("spaceId");
  		str_spaceName = intent.getStringExtra("spaceName");
  		str_goodsPrice = intent.getStringExtra("goodsPrice");
  		// A second copy of the same "goodsPrice" extra.
  		str_goodsPriceGD = intent.getStringExtra("goodsPrice");
  		str_goodsEmail = intent.getStringExtra("goodsEmail");
  		str_goodsUrl = intent.getStringExtra("goodsUrl");
  		str_goodsType = intent.getStringExtra("goodsType");
  		str_addressType = intent.getStringExtra("addressType");
  		strFlag = intent.getStringExtra("flag");
  		inputOldData=intent.getStringExtra("inputData");
  		String data = intent.getStringExtra("data");
		// The "data" extra must be a JSON object containing "code_1"; a missing key throws a
		// JSONException out to onCreate.
		JSONObject getData = new JSONObject(data);
		if(getData.getString("code_1").equals("0")){
			// A JSONException in the loop is only printed, leaving the list without an adapter.
			// Any other exception swaps in the empty layout, even after the adapter is set; for
			// example, an absent "flag" extra makes strFlag null, and strFlag.equals then throws.
			try{
			JSONArray addressItems = getData.getJSONArray("data_1");
			// Each entry needs all nine keys; an entry without "area", for example, stops parsing
			// at that entry.
			for (int index = 0; index < addressItems.length(); index++) {
				JSONObject json2 = addressItems.getJSONObject(index);
				GoodAddress_info address_info = new GoodAddress_info();
				address_info.setId(json2.getString("id"));
				address_info.setPhone(json2.getString("phone"));
				address_info.setAddPhone(json2.getString("addPhone"));
				address_info.setUserName(json2.getString("userName"));
				address_info.setProvince(json2.getString("province"));
				address_info.setCity(json2.getString("city"));
				address_info.setArea(json2.getString("area"));
				address_info.setUserAddress(json2.getString("userAddress"));
				address_info.setDefaultAddress(json2.getString("defaultAddress"));
				address_info.setFlag(strFlag);
				addressGrid.add(address_info);
			}
			adapter = new GoodAddressGridAdapter(addressGrid,getBaseContext());
			address_list.setAdapter(adapter); //在这一步把adapter里的东西初始化了。
			// Runs after setAdapter because it measures rows through the list's adapter.
			setListViewHeight(address_list);
			if(strFlag.equals("0"))
				address_list.setOnItemClickListener(new ItemClickListener());
			}catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e1){   //出错时显示空列表的样式
				rel_booklist.setVisibility(View.VISIBLE);
				address_list.setVisibility(View.GONE);
			}	
		}else{
			rel_booklist.setVisibility(View.VISIBLE);
			address_list.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Gives the ListView a fixed height equal to its full content, so every row is laid out at
	 * once. For example, 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
	 */
	public void setListViewHeight(ListView listView) {  
        // 获取ListView对应的Adapter   
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {   
            return;   
        }  
  
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目   
            // With a null convertView, every row is inflated afresh, so the cost of this call
            // grows with the item count.
            View listItem = listAdapter.getView(i, null, listView);   
            // 计算子项View 的宽高   
            listItem.measure(0, 0);   
            // 统计所有子项的总高度   
            totalHeight += listItem.getMeasuredHeight();    
        }   
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();   
        params.height = totalHeight  
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));   
        // listView.getDividerHeight()获取子项间分隔符占用的高度   
        // params.height最后得到整个ListView完整显示需要的高度   
        listView.setLayoutParams(params);   
    }
	
	/*
	 * 点击某个地址后带着该地址进入购买页面
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Reads the address from the tapped row's TextViews rather than from addressGrid, so it
		 * relies on the row layout having these ids filled in by the adapter.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id){
			TextView id_tv = (TextView)view.findViewById(R.id.id);//所对应的地址id
	    	TextView addPhone_tv = (TextView)view.findViewById(R.id.addPhone);//所对应的地址手机号码
	    	TextView userName_tv = (TextView)view.findViewById(R.id.userName);//所对应的地址姓名
	    	TextView userAddress_tv = (TextView)view.findViewById(R.id.userAddress);//所对应的地址
	    	TextView defaultAddress_tv = (TextView)view.findViewById(R.id.defaultAddress);//所对应的默认地址
	    	String str_id = id_tv.getText().toString();
	    	String str_addPhone = addPhone_tv.getText().toString();
	    	String str_userName = userName_tv.getText().toString();
	    	String str_userAddress = userAddress_tv.getText().toString();
	    	String str_defaultAddress = defaultAddress_tv.getText().toString();
	    		Intent intent = new Intent(GoodsAddressActivity.this,GoodsBuyActivity.class);
	    		intent.putExtra("goodsId", str_goodsId);
	    		intent.putExtra("goodsName", str_goodsName);
	    		intent.putExtra("spaceId", str_spaceId);
	    		intent.putExtra("goodsUrl", str_goodsUrl);
	    		intent.putExtra("spaceName", str_spaceName);
	    		intent.putExtra("goodsEmail", str_goodsEmail);
	    		intent.putExtra("goodsPrice", str_goodsPrice);
	    		intent.putExtra("goodsNum", str_goodsNum);
	    		intent.putExtra("goodsType", str_goodsType);
	    		// the list just shown (with the picked address), not the checkout's older one, which may hold no address
	    		intent.putExtra("data", getIntent().getStringExtra("data"));
	    		intent.putExtra("addPhone", str_addPhone);
	    		intent.putExtra("userName", str_userName);
	    		intent.putExtra("userAddress", str_userAddress);
	    		intent.putExtra("defaultAddress", str_defaultAddress);
	    		// Fixed at "1" on this path, while the add path forwards strFlag under the same
	    		// key.
	    		intent.putExtra("addressType", "1");
	    		startActivity(intent);
		}
	}
	
	/*********************显示添加地址的结果*************************/
  	Runnable runnableUi_address = new Runnable(){
  		@Override
  		public void run() {
  			try {
  				JSONObject jsonSet = new JSONObject(responseStr);
  				// A "code" of "0" means success; any other value shows the failure toast, and a
  				// parse error is only printed.
  				if(jsonSet.getString("code").equals("0")){
  					Toast.makeText(GoodsAddressActivity.this, "添加成功！", Toast.LENGTH_LONG).show();
  				}else{
  					Toast.makeText(GoodsAddressActivity.this, "添加失败！", Toast.LENGTH_LONG).show();
  				}
  			} catch (JSONException e) {
  				e.printStackTrace();
  			}
  		}
  	};
  	
  	/*********************重新加载地址列表***************************/
  	Runnable runnableUi = new Runnable(){
  		@Override
  		public void run() {
  			try {
  				// Posts the phone number as a form field to the GoodsAddressSel endpoint; enqueue
  				// returns at once and the callbacks run on OkHttp's background thread, not on the
  				// UI thread.
  				String path = HttpUtil.getHttp() + "mode/GoodsAddressSel";
		  		//创建okHttpClient对象
	            OkHttpClient mOkHttpClient = new OkHttpClient();
		  		//2创建一个请求，
	            FormBody.Builder formBuilder = new FormBody.Builder();
	            // str_phone comes from getString with a default of "", so it is not null here,
	            // though it is empty when the phone came only from the intent.
	            formBuilder.add("phone", str_phone);//传入服务器需要的key，和相应value值
	            Request request = new Request.Builder()
	                    .url(path)
	                    .post(formBuilder.build())//请求体绑定到请求
	                    .build();
	            Call call = mOkHttpClient.newCall(request);//创建call对象，相当于HttpUrlConnection
	            call.enqueue(new Callback() {
	                @Override
	                public void onFailure(Call call, IOException e) {
	                	// Network failures are only written to standard output.
	                	System.out.println(e.getMessage());
	                }
	                @Override
	                public void onResponse(Call call, Response response) throws IOException {
	                	//读取返回数据
	                    response.body().string();
	                }
	            }); 
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  		}
  	};

}
