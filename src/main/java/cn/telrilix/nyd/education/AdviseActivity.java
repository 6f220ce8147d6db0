/*
 * Shows a user's past suggestions and complaints with the service replies, lets them submit a new
 * one, and opens a question list. onCreate looks up the views, and setSelect(0) fills the screen
 * from the launching Intent's "phone" and "data" extras before initEvent attaches the button
 * listeners. Submitting posts to user/adviseAdd; the OkHttp callback stores the body in
 * responseStr and posts runnableUi through handler to the UI thread. The question button posts to
 * book/QuestionSel and starts QuestionListActivity with the raw response.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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

public class AdviseActivity extends Activity implements View.OnClickListener{
    private RelativeLayout textClass;
    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
	private Button button_backward;
	private Button submit_btn;
	private Button question_btn;
	private TextView phone;
	private EditText detail;
	private LinearLayout youxinxi_lin;
	private LinearLayout wuxinxi_lin;
	private ListView kefuList;
	
	private Handler handler = null;
	private String responseStr;
	/**
	 * Set only from the launching Intent in setSelect(0) and reused as the phone of every
	 * submission, so setSelect(0) must run before any submit.
	 */
	private String phone_str;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adviseadd);

        // 将当前Activity添加到销毁类中
        ExitApplication.getInstance().addActivity(this);

        initView();
        setSelect(0);
        initEvent();
    }
    
    public void initView(){
    	phone = (TextView) findViewById(R.id.phone);
		detail = (EditText) findViewById(R.id.detail);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		kefuList = (ListView) findViewById(R.id.kefuList);
		youxinxi_lin = (LinearLayout) findViewById(R.id.youxinxi_lin);
		wuxinxi_lin = (LinearLayout) findViewById(R.id.wuxinxi_lin);
    	
    	question_btn = (Button) findViewById(R.id.question_btn);
    	button_backward = (Button) findViewById(R.id.button_backward);
    	handler = new Handler();
    }
    
    private void initEvent(){
    	submit_btn.setOnClickListener(this);
    	question_btn.setOnClickListener(this);
    	button_backward.setOnClickListener(this);
    }
    
    
    public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_btn:
			setSelect(1);
			break;
		case R.id.question_btn:
			setSelect(2);
			break;
		case R.id.button_backward:
			setSelect(3);
			break;
		}
	}
	
	/**
	 * Each call builds a new OkHttpClient and an empty form builder, even for indexes that send
	 * nothing. Index 0 renders the Intent data, 1 submits, 2 fetches questions and 3 finishes.
	 */
	private void setSelect(int i) {
		OkHttpClient client = new OkHttpClient();
		FormBody.Builder requestBody = new FormBody.Builder();
		
		switch (i) {
		case 0:
			Intent getIntent = getIntent();
			phone_str = getIntent.getStringExtra("phone");
			phone.setText(phone_str);
			
			// Expects a JSON object with "code". When code is "0" it also needs a "data" array
			// whose items each have phone, advise and kefu_detail, e.g.
			// {"code":"0","data":[{...}]} shows one row.
			String dataStr = getIntent.getStringExtra("data");
			try {
				JSONObject jsonObject = new JSONObject(dataStr);
				String code = jsonObject.getString("code");
				
				if(code.equals("0")){
					youxinxi_lin.setVisibility(View.VISIBLE);
					wuxinxi_lin.setVisibility(View.GONE);
					
					JSONArray array = jsonObject.getJSONArray("data");
					
					List<Map<String, String>> userListContacts = new ArrayList<Map<String, String>>();
					
					for(int j=0;j<array.length();j++){
						  JSONObject obj = array.getJSONObject(j);
						  Map<String, String> map = new HashMap<String, String>();
						  
						  String getPhone = obj.getString("phone").toString();
						  String getAdvise = obj.getString("advise").toString();
						  String getDetail = obj.getString("kefu_detail").toString();
						  
						  map.put("phone", getPhone);
						  map.put("advise", getAdvise);
						  map.put("kefu_detail", getDetail);
						  userListContacts.add(map);
					 }
					
					// The key and id arrays pair by position: phone fills R.id.phone, advise fills
					// R.id.advise, and kefu_detail fills R.id.kefu_detail in each
					// activity_advise_item row.
					SimpleAdapter sdAdapter = new SimpleAdapter(this,
											  userListContacts,
											  R.layout.activity_advise_item,
											  new String[] {"phone", "advise", "kefu_detail"},
											  new int[] {R.id.phone, R.id.advise, R.id.kefu_detail});
					kefuList.setAdapter(sdAdapter);
				}else{
					// Any code other than "0", and any JSON error such as one row missing a key,
					// hides the list and shows the empty-state layout instead.
					youxinxi_lin.setVisibility(View.GONE);
					wuxinxi_lin.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				youxinxi_lin.setVisibility(View.GONE);
				wuxinxi_lin.setVisibility(View.VISIBLE);
			}
			
			break;
		case 1:
			String adviseStr = detail.getText().toString();
			// Empty text blocks the request after checkData shows its own Toast.
			Boolean isValid = checkData(adviseStr);
			if(isValid){
				String url = HttpUtil.getHttp() + "user/adviseAdd";
						
	            requestBody.add("phone", phone_str);
	    		requestBody.add("advise", adviseStr);
	    		// New entries are sent with a fixed placeholder reply in kefu_detail.
	    		requestBody.add("kefu_detail", "请等待回复！");
	            Request request = new Request.Builder().url(url).post(requestBody.build()).build();
	
	            client.newCall(request).enqueue(new Callback() {
	    			public void onFailure(Call call,IOException e) {
	    				System.out.println(e.getMessage());
	    				handler.post(new Runnable() {
	    					@Override
	    					public void run() {
	    						Toast.makeText(AdviseActivity.this, "用户建议及投诉信息提交失败，请重新再试一次！", Toast.LENGTH_SHORT).show();
	    					}
	    				});
	    			}
	
	    			public void onResponse(Call call, Response response) throws IOException {
	    				responseStr = response.body().string();
				    	new Thread(){
				    		@Override
							public void run() {
				    			handler.post(runnableUi);
				    		}
				    	}.start();
	    			}
	    		});
			}
			
			break;
		case 2:
			String url1 = HttpUtil.getHttp() + "book/QuestionSel";
			
            // Posts an empty form, so the endpoint gets no filter from this screen.
            Request request1 = new Request.Builder().url(url1).post(requestBody.build()).build();

            client.newCall(request1).enqueue(new Callback() {

    			public void onFailure(Call call,IOException e) {
    				System.out.println(e.getMessage());
    				handler.post(new Runnable() {
    					@Override
    					public void run() {
    						Toast.makeText(AdviseActivity.this, "网络连接失败，请稍后再试！", Toast.LENGTH_SHORT).show();
    					}
    				});
    			}

    			public void onResponse(Call call, Response response) throws IOException {
    				// Runs on the OkHttp worker thread and starts QuestionListActivity straight
    				// away with the raw body as "data", without parsing it or checking a code
    				// here.
    				String data = response.body().string();
    				
    				Intent intent = new Intent(getBaseContext(), QuestionListActivity.class);
    				intent.putExtra("data", data);
			    	startActivity(intent);
    			}
    		});
			break;
		case 3:
			finish();
			break;
		}
    }
	
	/**
	 * The submit response has a different shape from the Intent data: the status sits in the first
	 * element of the "data" array, so {"data":[{"code":"0"}]} counts as success. The text box is
	 * cleared on success and on a non-"0" code, but kept when the JSON cannot be parsed or the
	 * array is empty.
	 */
	Runnable runnableUi = new Runnable()
    {
		@Override
        public void run()
        {
			try {
				JSONObject jsonObject = new JSONObject(responseStr);
				JSONArray array = jsonObject.getJSONArray("data");
				JSONObject dataObj = array.getJSONObject(0);
				String code = dataObj.getString("code").toString();
				
				if(code.equals("0")){
					Toast.makeText(AdviseActivity.this, "用户建议及投诉信息提交成功，感谢您对公司的支持与厚爱！", Toast.LENGTH_SHORT).show();
					detail.setText("");
				}else{
					Toast.makeText(AdviseActivity.this, "用户建议及投诉信息提交失败，请重新再试一次！", Toast.LENGTH_SHORT).show();
					detail.setText("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(AdviseActivity.this, "用户建议及投诉信息提交失败，请重新再试一次！", Toast.LENGTH_SHORT).show();
			}
        }
    };
	
	/**
	 * Returns false and shows a Toast only for the empty string; any other text, spaces included,
	 * returns true.
	 */
	public Boolean checkData(String adviseStr){
		if(adviseStr.equals("")){
			Toast.makeText(this, "建议及投诉意见不能为空！", Toast.LENGTH_SHORT).show();
			return false;
		}else{
			return true;
		}
	}
	
}
