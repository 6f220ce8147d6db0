/*
 * Looks up a word through a dictionary web service and shows its pinyin and meaning. The search
 * button posts the word to CidianSelByIf. On a code of "0" the callback stores words, pinying and
 * content in fields and sets str_dataType to "1". For every reply that parses, it posts runnableUi
 * through a Handler so the views change on the main thread. runnableUi shows a not-found message
 * when re_detail is null, empty or the text "null", and otherwise fills the heading and the
 * detail. A branch for other data types splits re_detail into pinyin and meaning and sends them to
 * AddCidian.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 词  典
 * */
public class CiyuselActivity extends Activity implements View.OnClickListener{
	private Button button_backward;   //返回
	private TextView text_title; //标题
	private TextView detail;  //内容
	/**
	 * Shows the "word(pinyin) :" heading above the detail text.
	 */
	private TextView ciyuName_bs; //词语标识
	private EditText ciyuName; //取词框
	
	private Button select_btn; //搜索按钮
	
	SimpleAdapter simpleAdapter;
	
	private String str_ciyuName;  //请求参数
	/**
	 * Only ever set to "1" here, on a reply with code "0"; otherwise it keeps the value from an
	 * earlier search.
	 */
	private String str_dataType;  //请求参数
	
	/**
	 * Reset to "" on each search, so a reply with a non-"0" code ends in the not-found message.
	 */
	private String re_detail;  //返回内容
	private String words;  //词语名
	private String pinying;  //拼音
	private String content;  //内容
	private Handler handler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ciyusel);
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
		text_title=(TextView)findViewById(R.id.text_title);
		ciyuName=(EditText)findViewById(R.id.ciyuName);
		ciyuName_bs=(TextView)findViewById(R.id.ciyuName_bs);
		
		select_btn=(Button)findViewById(R.id.select_btn);
		button_backward=(Button)findViewById(R.id.button_backward);
		// Built on the main thread in onCreate, so posted runnables run on the main thread.
		handler = new Handler();
		
		text_title.setText("词  典");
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
			// Both views are cleared first, so a failed or unparsable reply leaves them blank.
			ciyuName_bs.setText("");
			re_detail="";
			str_ciyuName=ciyuName.getText().toString();
			if(str_ciyuName==null || str_ciyuName.equals("")){
				Toast.makeText(CiyuselActivity.this, "请输入词语！", Toast.LENGTH_SHORT).show();
				return;
			}
			//请求的WebService地址
			String url = HttpUtil.getHttp()+"book/CidianSelByIf";
			OkHttpClient client = new OkHttpClient();
			FormBody.Builder formbody = new FormBody.Builder();
			// The typed word is the only form field.
			formbody.add("words",str_ciyuName);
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
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(CiyuselActivity.this, "网络请求失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// Runs on an OkHttp background thread; the fields set below are read later by
					// runnableUi on the main thread.
					String jsonStr=response.body().string();
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(jsonStr);
						String str_code=jsonObj.getString("code");
						if(str_code.equals("0")){
							str_dataType="1";
							words=jsonObj.getString("words");
							pinying=jsonObj.getString("pinying");
							content=jsonObj.getString("content");
							// re_detail holds the content for the empty and "null" checks in
							// runnableUi.
							re_detail=content.toString();
							new Thread(){
								@Override
								public void run() {
									handler.post(runnableUi);
								}
							}.start();
						}else{
							// A non-"0" code still refreshes the views, and the empty re_detail
							// then shows the not-found message.
							new Thread(){
								@Override
								public void run() {
									handler.post(runnableUi);
								}
							}.start();
						}
					} catch (JSONException e) {
						// Bad JSON or a missing key is printed and no runnable is posted, so the
						// cleared views stay blank.
						e.printStackTrace();
					}
				}
			});
			break;
		}
	}
	
	// 构建Runnable对象，在runnable中更新界面
	Runnable  runnableUi=new  Runnable(){
		  @Override
		  public void run() {
			  // A content value that reads as the text "null" is treated as missing, just like
			  // null or empty.
			  if(re_detail==null){
				  detail.setText("词库暂无此词语，请谅解！");
			  }else if(re_detail.equals("")){
				  detail.setText("词库暂无此词语，请谅解！");
			  }else if(re_detail.equals("null")){
				  detail.setText("词库暂无此词语，请谅解！");
			  }else{
				  if(str_dataType.equals("1")){
					  String str_pinying="";
					  // A pinyin of a single space gives the heading "word:" instead of
					  // "word(pinyin) :".
					  if(pinying.equals(" ")){
						  str_pinying=words+":";  
					  }else{
						  str_pinying=words+"("+pinying+") :"; 
					  }
					  ciyuName_bs.setText(str_pinying);
					  detail.setText(re_detail);
				  }else{
					  // Expects re_detail to hold a "<" with a ">" after it. The text before "<"
					  // becomes the pinyin and the text after the first ">" becomes the meaning.
					  // Example: "pin<br>text" gives hidx 3 and lidx 6, so the pinyin is "pin" and
					  // the meaning is "text".
					  int hidx=re_detail.indexOf("<");  //起始位置
					  int lidx=re_detail.indexOf(">");  //终点位置
					  String re_pinying=re_detail.substring(0,hidx); 
					  String rep_detail=re_detail.substring(lidx+1); 
					  String str_pinying=str_ciyuName+"("+re_pinying+") :";  
					  // re_detail is rebuilt with the heading in front, while only the split parts
					  // are shown and sent on.
					  re_detail=str_ciyuName+"("+re_pinying+") :"+rep_detail;
					  ciyuName_bs.setText(str_pinying);
					  detail.setText(rep_detail);
					  AddCidian(str_ciyuName,re_pinying,rep_detail);
				  }
				  
			  }
		  }

	  };
	  /**
	   * Posts the word, pinyin and meaning to the AddCidian endpoint without waiting. The reply is
	   * read and dropped, and a failure is only printed.
	   */
	  public void AddCidian(String words,String pinying,String content) {
			//请求的WebService地址
			String url = HttpUtil.getHttp()+"book/AddCidian";
			OkHttpClient client = new OkHttpClient();
			FormBody.Builder formbody = new FormBody.Builder();
			formbody.add("words", words);
			formbody.add("pinying", pinying);
			formbody.add("content", content);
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
