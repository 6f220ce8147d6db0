/*
 * Looks up a word translation. The user picks a direction from a popup list, types a word, and the
 * search button posts a form to the server's book/WordsSel endpoint with OkHttp. The response
 * arrives on an OkHttp worker thread, so the result fields are set, and runnableUi renders them,
 * only inside tasks posted to a Handler made on the UI thread. runnableUi shows both strings as
 * coloured HTML when an English result exists and a not-found message otherwise; network failures
 * show a retry message.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

public class EngfanyiActivity extends Activity implements View.OnClickListener {

	private EditText danciName;
	private EditText danciType;
	private List<String> 	danciTypelists = new ArrayList<String>();// 单词类型
	private ListPopupWindow danciTypeListPop;
	private Button select_btn;
	private String str_danciType;
	private String str_danciName;
	private Button button_backward;
	private TextView detail;
	private String re_chinese;
	private String re_english;
	/**
	 * Created in initView during onCreate, so it is bound to the UI thread's looper and everything
	 * posted to it runs there; it must exist before any search callback fires.
	 */
	private Handler handler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engfanyi);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
	}


	/**
	 * Touches detail, so it must run on the UI thread. Callers assign re_english and re_chinese in
	 * the same posted task just before calling it. A null or empty English value counts as not
	 * found, even when a Chinese value is present.
	 */
	Runnable runnableUi = new Runnable() {
		//需要在ui线程执行的代码
		@Override
		public void run() {
			if(re_english!=null&&!re_english.equals("")){
				// For chinese "你好" and english "hello" the view shows two lines, 中文: 你好 and 英文:
				// hello, with the labels in orange.
				String	text = "<font color=\"#FF7F00\">中文:  </font>" +""+re_chinese+"<br>"+"<font color=\"#FF7F00\">英文:  </font>" +""+re_english;
				detail.setText(Html.fromHtml(text));
			}else{
				detail.setText("词库暂无此词语，请谅解！");
			}
		}
	};


	public void initView() {
		detail = (TextView) findViewById(R.id.detail);
		danciName = (EditText) findViewById(R.id.danciName);
		danciType = (EditText) findViewById(R.id.danciType);
		select_btn = (Button) findViewById(R.id.select_btn);
		button_backward = (Button) findViewById(R.id.button_backward);
		initdanciType();
		handler = new Handler();

	}

	public void initEvent() {
		select_btn.setOnClickListener(this);
		button_backward.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			this.finish();
			break;
		case R.id.select_btn:
			// Clears the previous answer at once, so a stale result is not shown while the new
			// request runs.
			detail.setText("");
			str_danciType = danciType.getText().toString();
			// Each check returns early without sending a request; the type is checked before the
			// word.
			if (str_danciType == null || str_danciType.equals("")) {
				Toast.makeText(this, "请选择类型！", Toast.LENGTH_SHORT).show();
				return;
			}
			str_danciName = danciName.getText().toString();
			if (str_danciName == null || str_danciName.equals("")) {
				Toast.makeText(this, "请输入单词！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			String url = HttpUtil.getHttp()+"book/WordsSel";
			OkHttpClient client = new OkHttpClient();
			FormBody.Builder builder = new FormBody.Builder();
			// Only the exact text "中译英" sends wordType 1 with the word under "chinese"; any other
			// type text sends wordType 2 with the word under "english".
			if(str_danciType.equals("中译英")) {
				builder.add("wordType", "1");
				builder.add("chinese", str_danciName);
			} else {
				builder.add("wordType", "2");
				builder.add("english", str_danciName);
			}
			
			Request request = new Request.Builder().url(url).post(builder.build()).build();
			// enqueue runs the call off the UI thread, so onClick returns at once and the result
			// arrives later in one of the callback methods below.
			client.newCall(request).enqueue(new Callback() {
			
				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// string() reads the whole body. A "code" of "0" means found and must carry
					// both "english" and "chinese"; a body that is not JSON or lacks one of these
					// keys is only logged, leaving detail blank as cleared at the click.
					String str = response.body().string();
					JSONObject js;
					try {
						js = new JSONObject(str);
					
						if(js.getString("code").equals("0")) {
							 final String en = js.getString("english");
							 final String zh = js.getString("chinese");
							 // The extra thread only posts to the handler; the fields are assigned
							 // inside the posted task, so they change on the UI thread right
							 // before runnableUi reads them.
							 new Thread(){
								@Override
								public void run() {
									handler.post(new Runnable() {
										@Override
										public void run() {
											re_english = en;
											re_chinese = zh;
											runnableUi.run();
										}
									});
								}
							}.start();
						}else{
							// 未查到时清空上次结果，显示提示
							new Thread(){
								@Override
								public void run() {
									handler.post(new Runnable() {
										@Override
										public void run() {
											// Nulling both fields makes runnableUi take its
											// not-found branch instead of showing the last answer.
											re_english = null;
											re_chinese = null;
											runnableUi.run();
										}
									});
								}
							}.start();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Call call, IOException e)
                {
                	// Network failures are logged and reported in the detail view.
                	System.out.println(e.getMessage());
                	// detail may only be changed on the UI thread, so the failure message is
                	// posted through the handler as well.
                	handler.post(new Runnable() {
                		@Override
                		public void run() {
                			detail.setText("网络连接失败，请稍后重试！");
                		}
                	});
                }
                
            });
			
			    
			
			break;
		
		default:
			break;
		}
	}

	public void initdanciType() {
		danciTypelists.add("中译英");
		danciTypelists.add("英译中");
		danciTypeListPop = new ListPopupWindow(this);// 初始化ListPopWindow 对象
		danciTypeListPop.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, danciTypelists));
		danciTypeListPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		danciTypeListPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		danciTypeListPop.setAnchorView(danciType);
		danciTypeListPop.setModal(true);
		danciTypeListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Writes the chosen label into the type field, which onClick later reads back as
				// str_danciType.
				danciType.setText(danciTypelists.get(position));
				str_danciName = danciTypelists.get(position).toString();
				danciTypeListPop.dismiss();
			}
		});
		// Tapping the type field opens the popup anchored under it; because the popup is modal, a
		// tap outside it closes it.
		danciType.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		
				danciTypeListPop.show();
			}
		});
	}

}
