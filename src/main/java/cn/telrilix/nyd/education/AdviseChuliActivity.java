/*
 * Gives staff a view of all user suggestions along with registration and purchase totals. onCreate
 * looks up the views and creates the main-thread handler, then setSelect(0) posts to
 * user/kefuAllSel. The callback stores the body in responseStr and posts runnableUi, which fills
 * the counters, computes the conversion rate and builds an AdviseListAdapter over userAdviseList.
 * Tapping a row copies the values shown in that row into an Intent for AdviseHuifuActivity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Advise_info;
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

//用户建议处理控制层
public class AdviseChuliActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener {
    private RelativeLayout textClass;
    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
    private Button button_backward;
    
    //查询接口返回数据
	private String responseStr;
	//构建Handler对象
	private Handler handler = null;
	
	private TextView registerNum;
	private TextView buyNum;
	private TextView zhlv;
	private ListView adviseList;
	
	private AdviseListAdapter adapter;
	/**
	 * Filled by runnableUi and handed to the adapter; rows are appended to whatever the list
	 * already holds.
	 */
	private List<Advise_info> userAdviseList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useradviselist);

        // 将当前Activity添加到销毁类中
        ExitApplication.getInstance().addActivity(this);

        initView();
        // initView has to come first because the request callbacks post to handler, which initView
        // creates.
        setSelect(0);
        initEvent();
    }
    
    private void initView(){
        registerNum = (TextView) findViewById(R.id.registerNum);
        buyNum = (TextView) findViewById(R.id.buyNum);
        zhlv = (TextView) findViewById(R.id.zhlv);
        adviseList = (ListView) findViewById(R.id.adviseList);
    	button_backward = (Button) findViewById(R.id.button_backward);
    	handler = new Handler();
    }
    
    private void initEvent(){
    	button_backward.setOnClickListener(this);
    	adviseList.setOnItemClickListener(this);
    }
    
    public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_backward:
			setSelect(1);
			break;
		}
	}
	
	/**
	 * Index 0 loads the data and 1 closes the screen. Each call builds a new OkHttpClient and an
	 * empty form, so the endpoint receives no filter.
	 */
	private void setSelect(int i) {
		OkHttpClient client = new OkHttpClient();
		FormBody.Builder requestBody = new FormBody.Builder();
		
		switch (i) {
		case 0:
			String url = HttpUtil.getHttp() + "user/kefuAllSel";
            Request request = new Request.Builder().url(url).post(requestBody.build()).build();

            client.newCall(request).enqueue(new Callback() {
    			public void onFailure(Call call,IOException e) {
    				System.out.println(e.getMessage());
    				handler.post(new Runnable(){
    					public void run(){
    						Toast.makeText(AdviseChuliActivity.this, "网络请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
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
			
			break;
		case 1:
			finish();
			break;
		}
    }

	//接口调用返回的数据在该方法中显示
	Runnable runnableUi = new Runnable(){
		// Only a "code" of "0" updates the screen; any other code leaves the views unchanged with
		// no message, and a JSON error is only logged.
		public void run(){
    		try {
    			JSONObject jsonObject = new JSONObject(responseStr);
	    		String code = jsonObject.getString("code");
	    		
    			if(code.equals("0")){
    				String registerNumStr = jsonObject.getString("registerNum");
    				String buyNumStr = jsonObject.getString("buyNum");
    				registerNum.setText(registerNumStr);//注册用户数
    				buyNum.setText(buyNumStr);//购买用户数
    				
    				Double aa = Double.parseDouble(registerNumStr);//注册用户数
    				Double bb = Double.parseDouble(buyNumStr);//购买用户数
    				// The conversion rate is buyers over registrations as a percentage, e.g. 200
    				// registered and 30 buyers gives 30 / 200 * 100 = 15.0, shown as "15.00%".
    				// Zero registrations gives 0 rather than the NaN that 0.0 / 0.0 would produce.
    				Double cc = aa == 0 ? 0 : bb / aa * 100;//转化率计算
	    			
    				// %.2f uses the default locale, so the decimal separator can differ between
    				// devices.
    				zhlv.setText( String.format("%.2f", cc) + "%");//转化率显示，保留两位小数显示
    				
    				
    				JSONArray array  =  jsonObject.getJSONArray("data");
    				
    				List<String> adviseListStr = new ArrayList<>();
    				
    				for(int j=0;j<array.length();j++){
   					    JSONObject obj = array.getJSONObject(j);
   					    
   					    Advise_info advise_info=new Advise_info();
   		    			   
   		    			// Each item must carry id, phone, advise and kefu_detail. A missing key
   		    			// throws JSONException and ends the load after the counters are already
   		    			// filled, leaving the list without an adapter.
   		    			String id=obj.getString("id").toString();
   		    			String phone=obj.getString("phone").toString();
   		    			String advise=obj.getString("advise").toString();
   		    			String kefu_detail=obj.getString("kefu_detail").toString();
   		     				   
   		    			advise_info.setId(id);
   		    			advise_info.setPhone(phone);
   		    			advise_info.setAdvise(advise);
   		    			advise_info.setKefu_detail(kefu_detail);
  		     				   
  		    			userAdviseList.add(advise_info);
  					}
    				
    				adapter = new AdviseListAdapter(userAdviseList , getBaseContext() );
					adviseList.setAdapter(adapter);
					adviseList.setOnItemClickListener(AdviseChuliActivity.this);
    			}
    			
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		TextView tv = view.findViewById(R.id.id);
		String id = (String) tv.getText();
		tv = view.findViewById(R.id.phone);
		String phone = (String) tv.getText();
		tv = view.findViewById(R.id.advise);
		String advise = (String) tv.getText();
		tv = view.findViewById(R.id.state);
		String state = (String) tv.getText();
		tv = view.findViewById(R.id.kefu_detail);
		String kefu_detail = (String) tv.getText();
		
		// The five values are passed as String extras under the same key names.
		Intent intent = new Intent(AdviseChuliActivity.this, AdviseHuifuActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("phone", phone);
		intent.putExtra("advise", advise);
		intent.putExtra("state", state);
		intent.putExtra("kefu_detail", kefu_detail);
	    startActivity(intent);
	}
}
