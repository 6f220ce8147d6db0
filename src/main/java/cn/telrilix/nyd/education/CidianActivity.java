/*
 * Looks up words of near and opposite meaning for a typed word through a web service and shows
 * them. On the search button it posts the word with an appkey and keeps the raw reply in jinfanStr
 * on OkHttp's worker thread. It then posts runnableUi to a Handler, so parsing and view updates
 * run on the main thread. A status of "0" shows the word, its pinyin, the near words and the
 * opposite words, then sends that text to the AddJinFan endpoint. Any other status shows a
 * not-found message.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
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

import org.json.JSONException;
import org.json.JSONObject;

public class CidianActivity extends Activity implements View.OnClickListener{
	private Button button_backward;   //返回
	private TextView detail;  //内容
	private EditText ciyuName; //取词框
	private Button select_btn; //搜索按钮
	private ListPopupWindow cidianTypeListPop;  //辞典类型弹出框多级联动要使用这个对象
	private List<String> cidianTypelists = new ArrayList<String>();
	private List<String> classNamelists = new ArrayList<String>();
	private String str_ciyuName;  //请求参数
	private String re_detail;  //返回内容
	private String re_selType;
	private String re_ciyuName;
	/**
	 * Written on the network callback thread and read in runnableUi on the main thread.
	 */
	private String jinfanStr;
	private Handler handler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cidian);
		ExitApplication.getInstance().addActivity(this);
		
		//调用初始化控件
		initView();
		//调用事件处理
		initEvent();
	}

	
	/**
	 * 初始化控件
	 * */
	public void initView(){
		detail=(TextView)findViewById(R.id.detail);
		ciyuName=(EditText)findViewById(R.id.ciyuName);

		select_btn=(Button)findViewById(R.id.select_btn);
		button_backward=(Button)findViewById(R.id.button_backward);
		// Created in onCreate, so it posts to the main thread's looper; the callbacks use it for
		// toasts and view updates.
		handler = new Handler();
	}
	
	/**
	 * button添加事件监听
	 */
	public void initEvent(){
		select_btn.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			return;

		case R.id.select_btn:
			//清空内容
			detail.setText("");
			re_detail="";
			str_ciyuName=ciyuName.getText().toString();
			// Only an exactly empty field is rejected; a field holding only spaces is still sent.
			if(str_ciyuName==null || str_ciyuName.equals("")){
				Toast.makeText(CidianActivity.this, "请输入词语！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			OkHttpClient client = new OkHttpClient();
			FormBody.Builder formbody = new FormBody.Builder();
			// Both fields go out as a URL-encoded form body.
			formbody.add("appkey", "YOUR_APPKEY");
			formbody.add("word",str_ciyuName);
			Request request = new Request.Builder()
					.url(System.getProperty("nyd.jinfan", HttpUtil.getHttp() + "jinyifanyi/word")) // 近反义词接口，地址取系统属性 "nyd.jinfan"
					.post(formbody.build())
					.build();
			// Both callbacks run on an OkHttp background thread, which is why every UI change goes
			// through handler.
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					System.out.println(e.getMessage());
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CidianActivity.this, "查询失败，请检查网络！",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// The body can be read only once, so the string is kept for runnableUi.
					jinfanStr=response.body().string();
					new Thread(){
						@Override
						public void run() {
							handler.post(runnableUi);
						}
					}.start();
				}
			});
			break;
		}
	}
	
	// 构建Runnable对象，在runnable中更新界面
	Runnable  runnableUi=new  Runnable(){
		  @Override
		  public void run() {
			  try {
				JSONObject jsonObj = new JSONObject(jinfanStr);
				String status=jsonObj.getString("status");
				if(status.equals("0")){
					String msg=jsonObj.getString("msg");
					String result=jsonObj.getString("result");
					// The result field is read as a string and parsed again as its own object. A
					// missing key throws JSONException.
					JSONObject jsonObjRes = new JSONObject(result);
					String word=jsonObjRes.getString("word");
					String pinying=jsonObjRes.getString("pinyin");
					String content=jsonObjRes.getString("content");
					String jin=jsonObjRes.getString("jin");
					String fan=jsonObjRes.getString("fan");
					content=content.replace("<li>", "\n").replace("</li>","").replace("<p>", "").replace("</p>","");
					// Example: word A, pinyin a, jin B and fan C give "A(a)", then the near line
					// with B and the opposite line with C, each ending in a newline.
					String jinfanDetail=word+"("+pinying+")"+"\n"+"近义词："+jin+"\n"+"反义词："+fan+"\n";
					detail.setText(jinfanDetail);
					addJinFang(word,jinfanDetail);
				}else{
					detail.setText("词库暂无此词语，请谅解！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		  }

	  };
	  /**
	   * Posts the word and its shown text to the AddJinFan endpoint without waiting. The reply
	   * body is read and dropped, and a failure is only printed.
	   */
	  public void addJinFang(String word,String detail) {
			//请求的WebService地址
			String url = HttpUtil.getHttp()+"book/AddJinFan";
			OkHttpClient client = new OkHttpClient();
			FormBody.Builder formbody = new FormBody.Builder();
			formbody.add("cidianName", word);
			formbody.add("detail", detail);

			//创建一个请求对象
			Request request = new Request.Builder()
					.url(url)
					.post(formbody.build())
					.build();
			//发送请求获取响应
			client.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					System.out.println(e.getMessage());
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					response.body().string();
				}

			});
		}
}
