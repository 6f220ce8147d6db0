/*
 * Shows one lesson's menu of study entries, driven entirely by the extras of the launching Intent.
 * initView reads those extras and parses a JSON list that marks which study types show a marker.
 * It also splits pipe-delimited strings that decide which of eight tabs are visible, and what
 * labels and URLs they carry. Each click is routed through onClick to setSelect by index. Two
 * entries first fetch data with OkHttp and then open the next screen. The others open a screen
 * directly, show a toast, or finish. A Handler created in initView carries work from OkHttp
 * callback threads back to the main thread.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室目录
 */
public class EnglishMuluActivity extends Activity implements View.OnClickListener{
	private TextView mErrorMess;//错误信息
	private RelativeLayout mRlErrorMes;
	private TextView mTextMessage;//错误信息

	/**
	 * Clickable rows. tab_n is handled as setSelect index n-1.
	 */
	private RelativeLayout tab_1;
	private RelativeLayout tab_2;//练习
	private RelativeLayout tab_3;
	private RelativeLayout tab_4;//课文
	private RelativeLayout tab_5;
	private RelativeLayout tab_6;
	private RelativeLayout tab_7;
	private RelativeLayout tab_8;
	
	/**
	 * Markers that start in the layout's own visibility and are made visible when the JSON "data"
	 * extra lists their keshiType.
	 */
	private TextView ld_study;
	private TextView bds_study;
	private TextView danci_study;
	private TextView dzkb_study;
	private TextView jj_study_1;
	private TextView jj_study_2;
	private TextView jj_study_3;
	private TextView jj_study_4;
	
	private RelativeLayout textClass;//题标
	
	private TextView text_title;
	private TextView langdu_text;
	private TextView jj_text_1;
	private TextView jj_text_2;
	private TextView jj_text_3;
	private TextView jj_text_4;
	
	private Button button_backward;//返回
	
	/**
	 * Taken from the Intent and passed on to every screen opened from here.
	 */
	private String bookID;
	private String keshiNo;
	private String keshi_name;
	
	/**
	 * photo_url and yuan_photo_flg are forwarded unchanged to EnglishDianduActivity. photo_flg is
	 * only the first pipe segment of yuan_photo_flg and decides tab_1.
	 */
	private String photo_url;
	private String photo_flg;
	private String yuan_photo_flg;
	
	/**
	 * Holds "label|url" as received, and is overwritten with just the url segment in initView when
	 * landu_flg is "0".
	 */
	private String landu_url;
	private String landu_flg;
	
	/**
	 * Layout is "count|title1|url1|title2|url2|...". The per-entry urls are split into
	 * jinjian_url_1 to jinjian_url_4.
	 */
	private String jinjian_url;
	private String jinjian_flg;
	
	private String jinjian_url_1;
	private String jinjian_url_2;
	private String jinjian_url_3;
	private String jinjian_url_4;
	
	private String jinjian_text;
	
	private String zsd_flg;
	private String lx_flg;
	private String ship_text;
	
	
	/**
	 * "0" or "1", sent as the study_flg extra. Each becomes "1" only when its keshiType appears in
	 * the JSON list.
	 */
	private String bds_flg="0";
	private String danci_flg="0";
	private String dzkb_flg="0";
	private String kwld_flg="0";
	private String jj_flg_1="0";
	private String jj_flg_2="0";
	private String jj_flg_3="0";
	private String jj_flg_4="0";

	/**
	 * Assigned in initView on the main thread, so posted runnables run there.
	 */
	private Handler handler = null;

	/**
	 * Response body of the index-0 request, written on the callback thread and read by runnableUi.
	 */
	private String str_wordList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_englishmulu);
		ExitApplication.getInstance().addActivity(this);
		
		// initView must run first, because initEvent attaches listeners to the views it looks up.
		initView();//初始化界面
		initEvent();//初始化事件

	}

	public void initView(){
		tab_1 = (RelativeLayout)findViewById(R.id.tab_1);
		tab_2 = (RelativeLayout)findViewById(R.id.tab_2);
		tab_3 = (RelativeLayout)findViewById(R.id.tab_3);
		tab_4 = (RelativeLayout)findViewById(R.id.tab_4);
		tab_5 = (RelativeLayout)findViewById(R.id.tab_5);
		tab_6 = (RelativeLayout)findViewById(R.id.tab_6);
		tab_7 = (RelativeLayout)findViewById(R.id.tab_7);
		tab_8 = (RelativeLayout)findViewById(R.id.tab_8);
		
		text_title = (TextView)findViewById(R.id.text_title);
		langdu_text = (TextView)findViewById(R.id.langdu_text);
		jj_text_1 = (TextView)findViewById(R.id.jj_text_1);
		jj_text_2 = (TextView)findViewById(R.id.jj_text_2);
		jj_text_3 = (TextView)findViewById(R.id.jj_text_3);
		jj_text_4 = (TextView)findViewById(R.id.jj_text_4);
		
		bds_study= (TextView)findViewById(R.id.bds_study);
		danci_study= (TextView)findViewById(R.id.danci_study);
		dzkb_study= (TextView)findViewById(R.id.dzkb_study);
		ld_study= (TextView)findViewById(R.id.ld_study);
		
		jj_study_1 = (TextView)findViewById(R.id.jj_study_1);
		jj_study_2= (TextView)findViewById(R.id.jj_study_2);
		jj_study_3= (TextView)findViewById(R.id.jj_study_3);
		jj_study_4= (TextView)findViewById(R.id.jj_study_4);

		button_backward = (Button)findViewById(R.id.button_backward);

		// The extras keshi_name, photo_flg, lx_flg, zsd_flg, landu_flg and jinjian_flg are
		// dereferenced below without null checks, so each must be present.
		Intent intent=this.getIntent();
		bookID=intent.getStringExtra("bookID");
		
		keshiNo=intent.getStringExtra("keshiNo");
		keshi_name=intent.getStringExtra("keshi_name");
		
		photo_url=intent.getStringExtra("photo_url");
		yuan_photo_flg=intent.getStringExtra("photo_flg");
		
		landu_url=intent.getStringExtra("landu_url");
		landu_flg=intent.getStringExtra("landu_flg");
		
		jinjian_url=intent.getStringExtra("jinjian_url");
		jinjian_flg=intent.getStringExtra("jinjian_flg");
		
		zsd_flg=intent.getStringExtra("zsd_flg");
		lx_flg=intent.getStringExtra("lx_flg");
		// Expected shape is {"code":"0","data":[{"keshiType":"1"},...]}. Entries are read only
		// when code is "0".
		String str_data=intent.getStringExtra("data");
		JSONObject json = null;
		try {
			json = new JSONObject(str_data);
			String code=json.getString("code");
			if(code.equals("0")){
				JSONArray jsonarray = json.getJSONArray("data");
				// keshiType 1 maps to bds, 2 to danci, 3 to dzkb, 4 to kwld/ld_study, and 5–8 to
				// jj 1–4. Other values are ignored, and a repeated type just sets the same flag
				// again.
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonObject1 = jsonarray.getJSONObject(i);
					String currType=jsonObject1.getString("keshiType");
					if (currType.equals("1")) {
						bds_flg="1";
						bds_study.setVisibility(View.VISIBLE);
					} else if (currType.equals("2")) {
						danci_flg="1";
						danci_study.setVisibility(View.VISIBLE);
					} else if (currType.equals("3")) {
						dzkb_flg="1";
						dzkb_study.setVisibility(View.VISIBLE);
					} else if (currType.equals("4")) {
						kwld_flg="1";
						ld_study.setVisibility(View.VISIBLE);
					} else if (currType.equals("5")) {
						jj_flg_1="1";
						jj_study_1.setVisibility(View.VISIBLE);
					} else if (currType.equals("6")) {
						jj_flg_2="1";
						jj_study_2.setVisibility(View.VISIBLE);
					} else if (currType.equals("7")) {
						jj_flg_3="1";
						jj_study_3.setVisibility(View.VISIBLE);
					}else if (currType.equals("8")) {
						jj_flg_4="1";
						jj_study_4.setVisibility(View.VISIBLE);
					}

				}
			}
		} catch (JSONException e) {
			// On malformed JSON, the flags already set stay set. The rest stay "0", and the rest
			// of initView still runs.
			e.printStackTrace();
		}
		
		text_title.setText(keshi_name.toString().trim());
		
		// The pipe is escaped because split takes a regex. For example, "0|x" yields photo_flg
		// "0", which shows tab_1.
		String[] yuan_photo_text=yuan_photo_flg.split("\\|");
		photo_flg=yuan_photo_text[0];
		handler = new Handler();
		// For each feature flag, "0" means available and shows the tab. Any other value hides it.
		if(photo_flg.equals("0")){
			tab_1.setVisibility(View.VISIBLE);
		}else{
			tab_1.setVisibility(View.GONE);
		}
		if(lx_flg.equals("0")){
			tab_2.setVisibility(View.VISIBLE);
		}else{
			tab_2.setVisibility(View.GONE);
		}
		
		if(zsd_flg.equals("0")){
			tab_3.setVisibility(View.VISIBLE);
		}else{
			tab_3.setVisibility(View.GONE);
		}
		
		if(landu_flg.equals("0")){
			tab_4.setVisibility(View.VISIBLE);
			// Needs at least two segments. For example, "Unit A|clip" sets the label to "Unit A"
			// and landu_url to "clip".
			String[] landu_url_text=landu_url.split("\\|");
			langdu_text.setText(landu_url_text[0].toString().trim());
			landu_url = landu_url_text[1];
		}else{
			tab_4.setVisibility(View.GONE);
		}
		
		if(jinjian_flg.equals("0")){
			String[] jinjian_url_text=jinjian_url.split("\\|");

			// The count N must be an integer. Entry k uses segments 2k-1 for the title and 2k for
			// the url. For example, "2|A|u1|B|u2" shows tab_5 ("A", u1) and tab_6 ("B", u2), and
			// hides tab_7 and tab_8.
			int jinjian_flg_text=Integer.parseInt(jinjian_url_text[0].toString().trim());
			
			// Each tier hides all later tabs, and the next tier re-shows its own. The result is
			// that exactly the first min(N,4) tabs are visible. A count of 0 leaves tabs 5–8 at
			// the layout's visibility.
			if(jinjian_flg_text>=1){
				String jj_1=jinjian_url_text[1].toString().trim();
				jj_text_1.setText(jj_1);
				tab_5.setVisibility(View.VISIBLE);
				tab_6.setVisibility(View.GONE);
				tab_7.setVisibility(View.GONE);
				tab_8.setVisibility(View.GONE);
				jinjian_url_1 =jinjian_url_text[2].toString().trim();
			}
			
			if(jinjian_flg_text>=2){
				String jj_2=jinjian_url_text[3].toString().trim();
				jj_text_2.setText(jj_2);
				tab_6.setVisibility(View.VISIBLE);
				tab_7.setVisibility(View.GONE);
				tab_8.setVisibility(View.GONE);
				jinjian_url_2 =jinjian_url_text[4].toString().trim();
			}
			
			if(jinjian_flg_text>=3){
				String jj_3=jinjian_url_text[5].toString().trim();
				jj_text_3.setText(jj_3);
				tab_7.setVisibility(View.VISIBLE);
				tab_8.setVisibility(View.GONE);
				jinjian_url_3 =jinjian_url_text[6].toString().trim();
			}
			
			if(jinjian_flg_text>=4){
				String jj_4=jinjian_url_text[7].toString().trim();
				jj_text_4.setText(jj_4);
				tab_8.setVisibility(View.VISIBLE);
				jinjian_url_4 =jinjian_url_text[8].toString().trim();
			}
		}else{
			tab_5.setVisibility(View.GONE);
			tab_6.setVisibility(View.GONE);
			tab_7.setVisibility(View.GONE);
			tab_8.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Posted to handler after the index-0 response so startActivity runs on the main thread. It
	 * opens EnglishCihuiActivity with the fetched word list as "data".
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			try {
				Intent intent = new Intent(EnglishMuluActivity.this, EnglishCihuiActivity.class);
				intent.putExtra("bookID", bookID);
				intent.putExtra("keshiNo", keshiNo);
				intent.putExtra("keshiType", "1");
				intent.putExtra("study_flg", bds_flg);
				intent.putExtra("data", str_wordList);
				startActivity(intent);
			} catch (Exception e) {
				// A failure to start the screen is printed rather than propagated.
				e.printStackTrace();
			}
		}
	};
	/**
	 * The eight tabs and the back button share this activity as listener, and onClick tells them
	 * apart by view id.
	 */
	private void initEvent(){
		tab_1.setOnClickListener(this);
		tab_2.setOnClickListener(this);//练习
		tab_3.setOnClickListener(this);
		tab_4.setOnClickListener(this); //课文
		tab_5.setOnClickListener(this);
		tab_6.setOnClickListener(this);
		tab_7.setOnClickListener(this);
		tab_8.setOnClickListener(this);
		button_backward.setOnClickListener(this);//返回
	}
	@Override
	public void onClick(View v) {
		// Maps tab_1..tab_8 to indexes 0–7 and the back button to 8.
		switch (v.getId()) {
		case R.id.button_backward://返回
			setSelect(8);
			break;
		case R.id.tab_1:
			setSelect(0);
			break;
		case R.id.tab_2://练习
			setSelect(1);
			break;
		case R.id.tab_3:
			setSelect(2);
			break;
		case R.id.tab_4://课文
			setSelect(3);
			break;
		case R.id.tab_5:
			setSelect(4);
			break;
		case R.id.tab_6:
			setSelect(5);
			break;	
		case R.id.tab_7:
			setSelect(6);
			break;	
		case R.id.tab_8:
			setSelect(7);
			break;	
		default:
			break;
		}

	}

	/**
	 * A new OkHttpClient is built on every call, though only indexes 0 and 1 send requests.
	 */
	private void setSelect(int index){
		OkHttpClient client = new OkHttpClient();
		FormBody.Builder formBodyBuilder = new FormBody.Builder();
		switch (index) {
		case 0:
			// POSTs the form field keshiNo to the base address from HttpUtil.getHttp() plus this
			// path.
			String urlBds = HttpUtil.getHttp()+"mode/engwordSel";
			formBodyBuilder.add("keshiNo",keshiNo);
			// 创建请求
			client.newCall(new Request.Builder().url(urlBds).post(formBodyBuilder.build()).build()).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, final IOException e) {
					System.out.println(e.getMessage());
					showNetworkError();
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// The body is read fully into memory here. The extra thread only posts
					// runnableUi, so the screen change happens on the main thread.
					str_wordList=response.body().string();
					new Thread() {
						public void run() {
							//把线程执行的内容放在Handler匿名类中的Runnable的run方法中。
							handler.post(runnableUi);
						}
					}.start();

				}
			});
			break;
		case 1:

			String urlDanci = HttpUtil.getHttp()+"mode/keshiSelByIf";
			formBodyBuilder.add("keshiNo",keshiNo);

			// book_type "3" and rownum 20 go to the server. The totalNum extra below repeats 20,
			// so the two values must change together.
			formBodyBuilder.add("book_type","3");
			//练习题个数
			formBodyBuilder.add("rownum","20");
			// 创建请求
			client.newCall(new Request.Builder().url(urlDanci).post(formBodyBuilder.build()).build()).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, final IOException e) {
					System.out.println(e.getMessage());
					showNetworkError();
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// The exercise JSON is handed to XitiActivity as "data", with keshiType "2",
					// lx_type "1" and the danci study flag.
					String str_xiti=response.body().string();
					Intent intent = new Intent(EnglishMuluActivity.this, XitiActivity.class);
					intent.putExtra("data", str_xiti);
					intent.putExtra("bookID", bookID);
					intent.putExtra("keshiNo", keshiNo);
					intent.putExtra("study_flg", danci_flg);
					intent.putExtra("keshiType", "2");
					intent.putExtra("lx_type", "1");
					//练习题个数
					intent.putExtra("totalNum","20");

					startActivity(intent);
				}
			});
			break;
		case 2:
			// Gated by zsd_flg, the same flag that decides tab_3's visibility. It passes the raw,
			// unsplit photo_flg string on.
			if(zsd_flg.equals("0")){
				Intent intentDzkb = new Intent(this, EnglishDianduActivity.class);
				intentDzkb.putExtra("bookID", bookID);
				intentDzkb.putExtra("keshiNo", keshiNo);
				intentDzkb.putExtra("keshiType", "3");
				intentDzkb.putExtra("study_flg", dzkb_flg);
				intentDzkb.putExtra("photo_url", photo_url);
				intentDzkb.putExtra("photo_flg", yuan_photo_flg);
				startActivity(intentDzkb);
			}else{
				Toast.makeText(this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			// landu_url here is the url segment kept by initView, not the original "label|url"
			// string.
			if(landu_flg.equals("0")){
				Intent intentDcdj = new Intent(this, KeshiLanduActivity.class);
				intentDcdj.putExtra("bookID", bookID);
				intentDcdj.putExtra("keshiNo", keshiNo);
				intentDcdj.putExtra("keshiType", "4");
				intentDcdj.putExtra("study_flg", kwld_flg);
				intentDcdj.putExtra("shipUrl", landu_url);
				startActivity(intentDcdj);
			}else{
				Toast.makeText(this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			// Indexes 4–7 follow one pattern. They send keshiType 5–8, jj_flg_1..4 and
			// jinjian_url_1..4, all gated by jinjian_flg. A url stays null when the count was
			// below its position, but its tab is then hidden.
			if(jinjian_flg.equals("0")){
				Intent intentWhWg = new Intent(this, KeshiLanduActivity.class);
				intentWhWg.putExtra("bookID", bookID);
				intentWhWg.putExtra("keshiNo", keshiNo);
				intentWhWg.putExtra("keshiType", "5");
				intentWhWg.putExtra("study_flg", jj_flg_1);
				intentWhWg.putExtra("shipUrl", jinjian_url_1);
				startActivity(intentWhWg);
			}else{
				Toast.makeText(this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			if(jinjian_flg.equals("0")){
				Intent intentBxqy = new Intent(this, KeshiLanduActivity.class);
				intentBxqy.putExtra("bookID", bookID);
				intentBxqy.putExtra("keshiNo", keshiNo);
				intentBxqy.putExtra("keshiType", "6");
				intentBxqy.putExtra("study_flg", jj_flg_2);
				intentBxqy.putExtra("shipUrl", jinjian_url_2);
				startActivity(intentBxqy);
			}else{
				Toast.makeText(this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 6:
			if(jinjian_flg.equals("0")){
				Intent intentJj = new Intent(this, KeshiLanduActivity.class);
				intentJj.putExtra("bookID", bookID);
				intentJj.putExtra("keshiNo", keshiNo);
				intentJj.putExtra("keshiType", "7");
				intentJj.putExtra("study_flg", jj_flg_3);
				intentJj.putExtra("shipUrl", jinjian_url_3);
				startActivity(intentJj);
			}else{
				Toast.makeText(this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 7:
			if(jinjian_flg.equals("0")){
				Intent intentXc = new Intent(this, KeshiLanduActivity.class);
				intentXc.putExtra("bookID", bookID);
				intentXc.putExtra("keshiNo", keshiNo);
				intentXc.putExtra("keshiType", "8");
				intentXc.putExtra("study_flg", jj_flg_4);
				intentXc.putExtra("shipUrl", jinjian_url_4);
				startActivity(intentXc);
			}else{
				Toast.makeText(this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 8://返回
			// Closes this screen and returns to whichever activity is beneath it.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Callable from any thread. The toast is shown on the main thread through handler.
	 */
	private void showNetworkError(){
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(EnglishMuluActivity.this, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
