/*
 * Check-in screen. It reads a JSON string from the "data" extra to set the check-in button's
 * starting state, wires a month calendar with navigation, and posts a check-in request carrying
 * the saved phone number. The response arrives on an OkHttp background thread; its body is stored
 * in responseStr, and runnableUi is posted through handler to update the button and show a toast.
 * The initial data and the response both treat a "code" of "0" as checked in, which disables the
 * button. The calendar also receives a map of date strings to booleans as sign records.
 */
package cn.telrilix.nyd.education;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QiandaoActivity extends TitleActivity{
	
	private TextView show;//这个TextView用来显示年月的
    private ZWCalendarView calendarView;//自定义日历控件
    private Button qiandao_btn;//签到按钮
    /**
     * Written by the OkHttp callback thread and read by runnableUi on the main thread.
     */
    private String responseStr;//响应包的数据
    /**
     * Created in onCreate on the main thread, so runnables posted to it run where views may be
     * changed.
     */
    private Handler handler=null;
    private ZWSignCalendarView signCalendarView;//自定义签到型日历
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局内容
        setContentView(R.layout.activity_qiandao);
        ExitApplication.getInstance().addActivity(this);
        setTitle("签到送学分");
         
        showBackwardView(R.string.text_back, true);
        showForwardView(R.string.text_forward, false);
        //找到日历控件
        calendarView = (ZWCalendarView) findViewById(R.id.calendarView);
        show = (TextView) findViewById(R.id.tv_calendar_show);
        qiandao_btn=(Button) findViewById(R.id.qiandao_btn);
        handler=new Handler();

        //获取intent的信息
        String intent_data=getIntent().getStringExtra("data");
        System.out.println("inputData="+intent_data);
        Log.e("inputData=",intent_data);
        //解析并设置签到按钮文本颜色
        try {
        	// Expects {"data":[{"code":...}]}. If a key is missing or the JSON is malformed, the
        	// exception is printed and the button keeps its layout defaults.
        	JSONObject sign = new JSONObject(intent_data);
    		String code = sign.getJSONArray("data").getJSONObject(0).getString("code").toString();
			if(code.equals("0")){
				qiandao_btn.setClickable(false);
    			qiandao_btn.setEnabled(false);
    			qiandao_btn.setText("已签到");
    			qiandao_btn.setBackgroundColor(Color.parseColor("#7f5a5c5d"));
			}else{
				qiandao_btn.setClickable(true);
				qiandao_btn.setBackgroundColor(Color.parseColor("#3bb4f8"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        //设置日历控件的事件：改变年份和月份
        calendarView.setSelectListener(new ZWCalendarView.SelectListener() {
            @Override
            public void change(int year, int month) {
                // Year and month are shown exactly as the calendar passes them.
                show.setText(String.format("%s 年 %s 月", year, month));
            }

            @Override
            public void select(int year, int month, int day, int week) {

            }
        });
        
		//设置TextView的点击事件：年份切换到2017年9月
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2017年9月3日
                calendarView.selectDate(2017, 9, 3);
            }
        });
        
        //绑定签到请求事件
 		qiandao_btn.setOnClickListener(new View.OnClickListener(){
 			@Override
 			public void onClick(View v) {
 				// The phone number comes from the private "info" preferences; an empty value means
 				// no login and only a toast is shown.
 				SharedPreferences pref = getSharedPreferences("info", MODE_PRIVATE);//获取信息
 			    String phone  = pref.getString("phone", "");
 				if(!(phone.equals(""))){
 					// 创建okhttp对象
 			        OkHttpClient apt = new OkHttpClient();
 			        FormBody.Builder builder = new FormBody.Builder();
 			        //后台数据地址
 			        String url = HttpUtil.getHttp()+"account/QiandaoUpd";
 			        builder.add("phone",phone);
 					// 创建请求对象
 			        Request request = new Request.Builder()
 			                .url(url)
 			                .post(builder.build())
 			                .build();
 			     // 发送请求获取响应
 			        apt.newCall(request).enqueue(new Callback() {
 						@Override
 						public void onResponse(Call call, Response response) throws IOException {
 							// The body can be read only once, so it is kept in the field for
 							// runnableUi.
 							responseStr = response.body().string();
 							// The extra thread only posts runnableUi; the UI work itself still
 							// runs on the main thread through handler.
 							new Thread(){
     		    				public void run(){
     		    					handler.post(runnableUi);
     		    				}
     		    			}.start();				
 						}
 						@Override
 						public void onFailure(Call call, IOException e) {
 							// On failure only a message is posted, so the button keeps its state.
 							System.out.println(e.getMessage());
 							handler.post(new Runnable(){
 								@Override
 								public void run(){
 									Toast.makeText(QiandaoActivity.this,"签到失败！",Toast.LENGTH_SHORT).show();
 								}
 							});
 						}
 			        });
                    // The server's result is shown by runnableUi.
 				}else{
 					Toast.makeText(QiandaoActivity.this,"亲！请登录后再签到。",Toast.LENGTH_LONG).show();
 				}
 			}
	 	});
 		
 		//切换上一月和下一月
        findViewById(R.id.calendar_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.showPreviousMonth();
            }
        });

        findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.showNextMonth();
            }
        });
		
        //回到今天功能
        findViewById(R.id.tv_calendar_today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendarView.backToday();
            }
        });
        
        //签到记录
        Map<String,Boolean> data = new HashMap<String,Boolean>();
        data.put("2017-07-12",true);
        data.put("2017-07-23",true);
        data.put("2017-07-24",false);
        data.put("2017-07-25",true);
        data.put("2017-08-12",false);
        data.put("2017-08-13",true);
        data.put("2017-08-14",true);
        data.put("2017-08-15",false);
        data.put("2017-08-18",false);
        data.put("2017-08-31",true);
        data.put("2017-09-05",true);
        data.put("2017-09-07",false);
        data.put("2017-09-08",false);
        data.put("2017-09-09",true);
        data.put("2017-10-09",true);
        //把签到记录添加到数据模型
        calendarView.setSignRecords(data);
    }
    
    //后台数据
	Runnable runnableUi=new Runnable(){  
        @Override  
        public void run() {  
            //更新界面  
        	String msg;
			try {
				JSONObject sign = new JSONObject(responseStr);
				msg = sign.getString("code");
				if(msg.equals("0")){
					qiandao_btn.setClickable(false);
        			qiandao_btn.setEnabled(false);
        			qiandao_btn.setText("已签到");
        			qiandao_btn.setBackgroundColor(Color.parseColor("#7f5a5c5d"));
					Toast.makeText(QiandaoActivity.this,"签到成功，谢谢您的参与！",Toast.LENGTH_SHORT).show();

				}else{
					Toast.makeText(QiandaoActivity.this,"签到失败！",Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(QiandaoActivity.this,"签到失败！",Toast.LENGTH_SHORT).show();
			}
        }  
          
    };  
}
