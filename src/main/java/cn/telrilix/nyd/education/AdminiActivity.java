/*
 * Lets an operator record a textbook purchase for a phone number by posting a form to the
 * account/RechargeInfoAdd endpoint. onCreate looks up the input views, loads a fixed list of book
 * ids into a popup attached to the book id field, and creates a Handler on the main thread. The
 * submit button validates the fields in setSelect(0) and sends the request asynchronously with
 * OkHttp. The callback stores the body in responseStr before posting runnableUi, which parses it
 * and updates the screen.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AdminiActivity extends Activity implements View.OnClickListener{
    private RelativeLayout textClass;
    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    private Button button_backward;
    
    private TextView phone;
	private TextView bookId;
	private TextView bookName;
	private TextView bookPrice;
	private Button submit_btn;
	
	private String str_phone;
	private String str_bookId;
	private String str_bookName;
	private String str_bookPrice;
	
	private ListPopupWindow bookIdListPop;
	private List<String> bookIdlists = new ArrayList<>();
	
	/**
	 * Created in initView on the main thread, so each Runnable posted to it from an OkHttp
	 * callback thread runs on the UI thread, where Toasts and setText are allowed.
	 */
	private Handler handler = null;
	/**
	 * onResponse writes this just before posting runnableUi, and runnableUi parses whatever body
	 * was written last.
	 */
	private String responseStr;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admini);

        // 将当前Activity添加到销毁类中
        ExitApplication.getInstance().addActivity(this);

        initView();
        initEvent();
    }
    
    public void initView(){
    	phone = (TextView) findViewById(R.id.phone);
		bookId = (TextView) findViewById(R.id.bookId);
		bookName = (TextView) findViewById(R.id.bookName);
		bookPrice = (TextView) findViewById(R.id.bookPrice);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		button_backward = (Button) findViewById(R.id.button_backward);
		
		// The popup needs bookId already looked up, because it uses that view as its anchor and
		// sets a click listener on it.
		initBookId();
		handler = new Handler();
    }
    
    private void initEvent(){
    	submit_btn.setOnClickListener(this);
    	button_backward.setOnClickListener(this);
    }
    
    public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_btn:
			setSelect(0);
			break;
		case R.id.button_backward:
			setSelect(1);
			break;
		}
	}
	
	/**
	 * Index 0 submits the form and 1 closes the screen. Checks run in the order phone, book id,
	 * price, and the first empty one shows its own Toast and stops the request. The book name is
	 * not checked and may be sent empty.
	 */
	private void setSelect(int i) {
		switch (i) {
		case 0:
			str_phone = phone.getText().toString();
			str_bookId = bookId.getText().toString();
			str_bookName = bookName.getText().toString();
			str_bookPrice = bookPrice.getText().toString();
			if(!str_phone.equals(null) && !str_phone.equals("")){
				if(!str_bookId.equals(null) && !str_bookId.equals("")){
					if(!str_bookPrice.equals(null) && !str_bookPrice.equals("")){
						//日期
			    		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			    		// The purchase date is today's date in the device's default time zone,
			    		// written as a four-digit year, month and day joined by hyphens.
			    		String t = simpleDateFormat.format(new Date());
			    		
						String url = HttpUtil.getHttp() + "account/RechargeInfoAdd";
						
						OkHttpClient client = new OkHttpClient();
						FormBody.Builder requestBody = new FormBody.Builder();
			    		
			    		requestBody.add("phone", str_phone); //持卡人手机号
			    		requestBody.add("bookID", str_bookId); //教材ID
			    		requestBody.add("bookName", str_bookName); //教材名称
			    		// The entered price goes both in this field and in buy_money, while the
			    		// coupon and time-limited discount fields are fixed at "0".
			    		requestBody.add("yh_money", str_bookPrice); //优惠价
			    		requestBody.add("xjq_money", "0"); //现金券
			    		requestBody.add("xianshi_money", "0"); //限时折扣价
			    		requestBody.add("buy_money", str_bookPrice); //购买价
			    		requestBody.add("buy_date", t); //购买时间
			    		requestBody.add("buy_type", "1"); //购买类型
			    		requestBody.add("buy_state", "0"); //购买状态
			    		requestBody.add("out_trade_no", "niuyd"); //商户订单号
			    		requestBody.add("trade_type", "APP"); //交易类型
			    		requestBody.add("zhifu_type", "3"); //支付方式
			            Request request = new Request.Builder().url(url).post(requestBody.build()).build();

			            // enqueue returns at once, and both callbacks run on an OkHttp worker
			            // thread, so all UI work is passed to handler.
			            client.newCall(request).enqueue(new Callback() {

			    			public void onFailure(Call call,IOException e) {
			    				System.out.println(e.getMessage());
			    				handler.post(new Runnable() {
			    					@Override
			    					public void run() {
			    						Toast.makeText(AdminiActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
			    					}
			    				});
			    			}

			    			public void onResponse(Call call, Response response) throws IOException {
			    				// The body is read here, off the main thread; string() consumes
			    				// it, so it is kept in the field for runnableUi.
			    				responseStr = response.body().string();
						    	new Thread(){
						    		@Override
									public void run() {
						    			handler.post(runnableUi);
						    		}
						    	}.start();
			    			}
			    		});
			            
					}else{
						Toast.makeText(this, "教材价格不能为空！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "教材ID不能为空！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "电话号码不能为空！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			finish();
			break;
		}
    }
	
	/**
	 * Runs on the UI thread. A "code" of "0" counts as success and clears all four fields so the
	 * next entry starts empty. Any other code, or JSON that cannot be parsed (a missing "code" key
	 * included), shows the failure Toast and keeps the input.
	 */
	Runnable runnableUi = new Runnable()
    {
		@Override
        public void run()
        {
			try {
				JSONObject jsonObject = new JSONObject(responseStr);
				String code = jsonObject.getString("code");
				if(code.equals("0")){
					Toast.makeText(AdminiActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
					//清空输入信息
					phone.setText("");
					bookId.setText("");
					bookName.setText("");
					bookPrice.setText("");
				}else{
					Toast.makeText(AdminiActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(AdminiActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
			}
        }
    };
    
    /**
     * Adds 23 fixed book ids to bookIdlists and shows them in a modal popup anchored to the book
     * id field. Tapping the field opens the popup, and the list order is the display order.
     */
    private void initBookId(){
    	bookIdlists.add("1NJ_SC_YW_RJBB");
		bookIdlists.add("1NJ_XC_YW_RJBB");
		bookIdlists.add("2NJ_SC_YW_RJBB");
		bookIdlists.add("2NJ_XC_YW_RJBB");
		bookIdlists.add("3NJ_SC_YW_RJBB");
		bookIdlists.add("3NJ_XC_YW_RJBB");
		bookIdlists.add("4NJ_SC_YW_RJBB");
		bookIdlists.add("5NJ_SC_YW_RJBB");
		bookIdlists.add("6NJ_SC_YW_RJBB");
		bookIdlists.add("4NJ_SC_YW_RJB");
		bookIdlists.add("4NJ_XC_YW_RJB");
		bookIdlists.add("5NJ_SC_YW_RJB");
		bookIdlists.add("5NJ_XC_YW_RJB");
		bookIdlists.add("6NJ_SC_YW_RJB");
		bookIdlists.add("6NJ_XC_YW_RJB");
		bookIdlists.add("3NJ_SC_EN_RJB");
		bookIdlists.add("3NJ_XC_EN_RJB");
		bookIdlists.add("4NJ_SC_EN_RJB");
		bookIdlists.add("4NJ_XC_EN_RJB");
		bookIdlists.add("5NJ_SC_EN_RJB");
		bookIdlists.add("5NJ_XC_EN_RJB");
		bookIdlists.add("6NJ_SC_EN_RJB");
		bookIdlists.add("6NJ_XC_EN_RJB");
		
		bookIdListPop = new ListPopupWindow(this);
		bookIdListPop.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, bookIdlists));
		bookIdListPop.setWidth(ListPopupWindow.WRAP_CONTENT);
		bookIdListPop.setHeight(ListPopupWindow.WRAP_CONTENT);
		bookIdListPop.setAnchorView(bookId);
		bookIdListPop.setModal(true);
	
		bookIdListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes bookIdlists directly because the adapter was built from
					// that same list in the same order.
					bookId.setText(bookIdlists.get(position));
					bookIdListPop.dismiss();
				}
			});
	
		bookId.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					bookIdListPop.show();
				}
			});
    }
}
