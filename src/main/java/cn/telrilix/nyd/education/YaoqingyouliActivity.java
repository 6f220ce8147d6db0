/*
 * Shows the signed-in user's invitation records and lets them send an inviter's phone number to
 * the server, across three tabbed panels. onCreate finds the views, wires the clicks, then calls
 * setSelect(0) to fill the first panel from the "data" and "StudyNum" intent extras. Every click
 * goes through onClick, which turns a view into an index for setSelect: 0 to 2 switch panels, 3
 * posts the invite form, and 4 closes the screen. The POST's result passes from the OkHttp
 * callback through the shared responseStr field to runnableUi, which handler runs on the main
 * thread.
 */
package cn.telrilix.nyd.education;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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

/**
 * 描述：推荐
 */
public class YaoqingyouliActivity extends TitleActivity {

	private String path;

	private RelativeLayout tab_1, tab_2, tab_3;
	private TextView tab_1_text, tab_2_text, tab_3_text;
	private View tab_1_line, tab_2_line, tab_3_line;
	private LinearLayout line_sel_1, line_sel_3;
	private FrameLayout line_sel_2;
	private Button  button_backward ;
	private TextView  phone,jinbiNum,yaoqingNum;
	private  Button    yaoqing_btn;
	private  ListView  yaoqingList;
	private  EditText  edit_phone;
	private  String   str_phone;
	private  int   num;
	private  int   goldNum;
	/**
	 * Written by the OkHttp response callback and read by runnableUi; only the latest response
	 * body is kept.
	 */
	private  String  responseStr;

	/**
	 * Built in initView, which runs inside onCreate on the main thread, so Handler() binds to the
	 * main looper. The network callbacks post through it, so it must exist before any request is
	 * sent.
	 */
	private  Handler  handler=null;

	private TextView mTextMessage;
	private TextView mErrorMess;
	private RelativeLayout mRlErrorMes;
	private RelativeLayout textClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaoqingyouli);
		ExitApplication.getInstance().addActivity(this);
		this.initView();
		this.initEvent();
		setSelect(0);
	}

	private void initView() {
		this.setTitle("邀请管理");
		this.showBackwardView(R.string.text_back, true);
		this.showForwardView(R.string.text_forward, false);

		// 整体
		line_sel_1 	= (LinearLayout) findViewById(R.id.line_sel_1);
		line_sel_2 	= (FrameLayout)  findViewById(R.id.line_sel_2);
		line_sel_3  = (LinearLayout) findViewById(R.id.line_sel_3);

		// 选择卡
		tab_1 = (RelativeLayout) findViewById(R.id.tab_1);
		tab_2 = (RelativeLayout) findViewById(R.id.tab_2);
		tab_3 = (RelativeLayout) findViewById(R.id.tab_3);
		// 选择字
		tab_1_text 	= (TextView) findViewById(R.id.tab_1_text);
		tab_1_line  = findViewById(R.id.tab_1_line);
		tab_2_text 	= (TextView) findViewById(R.id.tab_2_text);
		tab_2_line  = findViewById(R.id.tab_2_line);
		tab_3_text 	= (TextView) findViewById(R.id.tab_3_text);
		tab_3_line	= findViewById(R.id.tab_3_line);
        // 选择数值
		phone  	   = (TextView)  findViewById(R.id.phone);
		yaoqing_btn= (Button)    findViewById(R.id.yaoqing_btn);
		yaoqingNum = (TextView)  findViewById(R.id.yaoqingNum);
		jinbiNum   = (TextView)  findViewById(R.id.jinbiNum);
		edit_phone = (EditText)  findViewById(R.id.edit_phone);
		button_backward = (Button)       findViewById(R.id.button_backward);
		yaoqingList= (ListView)  findViewById(R.id.yaoqingList);
         // The user's own phone, read from the "info" preferences with "" as the default. It is
         // sent as the "phone" form field, and an empty value stops the invite request before it
         // is built.
         str_phone  =  this.getSharedPreferences("info", MODE_PRIVATE).getString("phone", "");
         phone.setText(str_phone);//获取手机号码

		 //初始化Handler
		 handler = new Handler();
	}
	private void initEvent() {
		tab_1.setOnClickListener(this);
		tab_2.setOnClickListener(this);
		tab_3.setOnClickListener(this);
		yaoqing_btn.setOnClickListener(this); //按钮
		button_backward.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_1:
			setSelect(0);
			break;
		case R.id.tab_2:
			setSelect(1);
			break;
		case R.id.tab_3:
			setSelect(2);
			break;
		case R.id.yaoqing_btn:   //确定按钮
			setSelect(3);
			break;
		case R.id.button_backward:
			setSelect(4);
			break;
		}
	}

	//接口函数
    Runnable   runnableUi=new  Runnable(){
        // Runs on the main thread through handler: it clears the phone input and toasts the
        // server's "msg" string. A body that is not JSON, or that lacks "code" or "msg", only
        // prints the stack trace, so no toast appears.
        public  void run() { // 如果是界面修改就在里面，如果不是其他都不需要
     	 try {

				edit_phone.setText("");


 			    JSONObject		 JsonObject= new JSONObject(responseStr);
 				String     Codeid = JsonObject.getString("code");
 				String     Tjmoney= JsonObject.getString("msg");

 				String     temp=   Tjmoney;
 		        Toast.makeText(getBaseContext(), temp, Toast.LENGTH_SHORT).show();
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}


        }

   };


	/**
	 * Indices 0 to 2 show one of line_sel_1, line_sel_2 and line_sel_3 and hide the other two. The
	 * chosen tab gets a color_f0c635 background and line with color_ffffff text, and the other
	 * tabs get a color_ffffff background with color_010101 text and line. Index 3 sends the invite
	 * and index 4 finishes the activity.
	 */
	private void setSelect(int i) {
		switch (i) {
		case 0: // 第一步
			line_sel_1.setVisibility(View.VISIBLE);
			line_sel_2.setVisibility(View.GONE);
			line_sel_3.setVisibility(View.GONE);
			// 第一步
			tab_1.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
			tab_1_text.setTextColor(getResources().getColor(R.color.color_ffffff));
			tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
			// 第二步
			tab_2_text.setTextColor(getResources().getColor(R.color.color_010101));
			tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
			tab_2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			// 第三步
			tab_3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			tab_3_text.setTextColor(getResources().getColor(R.color.color_010101));
			tab_3_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

			//显示数据
			Intent orderIntent = getIntent();  //获取数据：json
			String StudyNum= orderIntent.getStringExtra("StudyNum"); //获取金额
			String  temp   = orderIntent.getStringExtra("data"); //获取 Json 字符串

			try {
				JSONObject		 JsonObject= new JSONObject(temp);
				String     Codeid = JsonObject.getString("code");
				// Only code "0" fills the list; any other code sets zero totals and leaves
				// yaoqingList as it was.
				if(Codeid.equals("0")){
					     //提取数据
					JSONArray  JsonData = JsonObject.getJSONArray("data");


					List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					int  iCount = JsonData.length();// 获取邀请人数

					// Each record becomes a map keyed to the row layout's three views; for
					// example, jianliMoney "5" is shown as "+5".
					for (int i2 = 0; i2 < JsonData.length(); i2++) {
						JSONObject single = JsonData.getJSONObject(i2);
						Map<String, Object> map = new HashMap<String, Object>();
						String  yqPhone= single.getString("yqPhone").toString();
						String  jianliData= single.getString("jianliData").toString();
						String  jianliMoney= single.getString("jianliMoney").toString();
						map.put("phone",  yqPhone  );
						map.put("jianliData", jianliData );
						map.put("jianliMoney", "+"+jianliMoney  );

						list.add(map);
					}

				    // The count is the number of records in the array, not a server total. Three
				    // records give "3人", and StudyNum "12.50" gives "12.50元".
				    String  temp1= String.valueOf(iCount)+ "人";
				    String  temp2= StudyNum + "元";

				    yaoqingNum.setText(temp1);
					jinbiNum.setText(temp2);

					SimpleAdapter adapter2 = new SimpleAdapter(this, list, R.layout.activity_yaoqing_item,new String[] {"phone", "jianliData","jianliMoney" },
							new int[] { R.id.invitation_phone,
									R.id.invitation_date,  R.id.gold_coins

							});

					yaoqingList.setAdapter(adapter2);

				}else{
				    String  temp1= "0"+ "人";
				    String  temp2= "0.00" + "元";
				    yaoqingNum.setText(temp1);
					jinbiNum.setText(temp2);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}



			break;
		case 1:  // 第二歩
			line_sel_1.setVisibility(View.GONE);
			line_sel_2.setVisibility(View.VISIBLE);
			line_sel_3.setVisibility(View.GONE);
			// 第一步
			tab_1.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			tab_1_text.setTextColor(getResources().getColor(R.color.color_010101));
			tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
			// 第二步
			tab_2_text.setTextColor(getResources().getColor(R.color.color_ffffff));
			tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
			tab_2.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
			// 第三步
			tab_3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			tab_3_text.setTextColor(getResources().getColor(R.color.color_010101));
			tab_3_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
			break;
		case 2:   // 第三步

			line_sel_1.setVisibility(View.GONE);
			line_sel_2.setVisibility(View.GONE);
			line_sel_3.setVisibility(View.VISIBLE);
			// 第一步
			tab_1.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			tab_1_text.setTextColor(getResources().getColor(R.color.color_010101));
			tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
			// 第二步
			tab_2_text.setTextColor(getResources().getColor(R.color.color_010101));
			tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
			tab_2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
			// 第三步
			tab_3.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
			tab_3_text.setTextColor(getResources().getColor(R.color.color_ffffff));
			tab_3_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
			break;
		case 3: //邀请按钮 //提交数据至服务器
		// Trimmed, so input made only of spaces counts as empty and is rejected before any
		// request.
		String  str_yqPhone   = edit_phone.getText().toString().trim();//邀请者电话号码
		if  (str_yqPhone.equals("")){
			Toast.makeText(this, "请输入邀请人电话号码！", Toast.LENGTH_SHORT).show();
			return;
		}
		if  (str_phone.equals("")){
			Toast.makeText(this, "该好友还没有注册，请先注册！", Toast.LENGTH_SHORT).show();
			return;
		}

		// Posts jianliType "3" with the user's phone and the entered inviter phone as form fields.
		// A new OkHttpClient is built for each tap.
		String  Path=  HttpUtil.getHttp()+"account/JianliSel";
		OkHttpClient  client = new OkHttpClient();
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("jianliType", "3");
		builder.add("phone", str_phone);
		builder.add("yqPhone", str_yqPhone);
		FormBody body = builder.build();
		Request request = new Request.Builder()
				.url ( Path )
				.post(body)
				.build();
		// OkHttp runs these callbacks on its own background thread, so they must not touch views.
		// onFailure logs the error and queues a toast onto the main thread.
		client.newCall ( request ).enqueue ( new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(getBaseContext(), "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) throws IOException {
				// A response body can be read only once, so it is stored in responseStr before
				// runnableUi parses it.
				responseStr = response.body().string();

				// The extra thread only posts runnableUi to handler; the toast and the view change
				// still run on the main thread.
				new  Thread(){
		            public  void run(){
						 handler.post ( runnableUi );
		            }
				}.start();

			}
		});
			break;
		case 4:
			finish();
			break;
		default:
			break;
		}
	}


}
