/*
 * Lists knowledge-summary topics for the stored grade in two grids, one for type "1" items and one
 * for type "2" items, built from the JSON passed in the "data" extra. onCreate sets the title from
 * the saved grade, then setSelect(0) fills both grids and attaches a click listener. Tapping a
 * cell reads its zhishiId from the cell's view, posts it to the server's book/ZhishiHuizongSel
 * endpoint, and opens HuizongDetailActivity with the raw response body as its "data" extra.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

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
import org.json.JSONObject;

public class HuizongActivity extends Activity implements View.OnClickListener {
	private TextView mTextMessage,text_title;
	private TextView mErrorMess;
	private RelativeLayout textClass;
	private RelativeLayout mRlErrorMes; //错误信息
	private GridView yuwen_list,shuxue_list;
	private Button button_backward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhishifeizong);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
		setSelect(0);
	}

	public void initView() {
		//GridView控件
		yuwen_list = (GridView) findViewById(R.id.yuwen_list);
		shuxue_list = (GridView) findViewById(R.id.shuxue_list);
		text_title = (TextView)findViewById(R.id.text_title);

		//按钮控件
		button_backward = (Button) findViewById(R.id.button_backward);
		//判断年级
		SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);
		// A missing grade reads as "", which, like any value other than "1" to "5", falls to the
		// last branch and shows the sixth-grade title.
		String grade = sp.getString("grade", "");
		if(grade.equals("1")){
			text_title.setText("知识汇总（一年级）");
		} else if(grade.equals("2")){
			text_title.setText("知识汇总（二年级）");
		} else if(grade.equals("3")){
			text_title.setText("知识汇总（三年级）");
		} else if(grade.equals("4")){
			text_title.setText("知识汇总（四年级）");
		} else if(grade.equals("5")){
			text_title.setText("知识汇总（五年级）");
		} else{
			text_title.setText("知识汇总（六年级）");
		}

	}

	private void initEvent() {
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_backward:
				setSelect(1);
				break;
			default:
				break;
		}
	}

	private void setSelect(int i) {
		switch (i) {
			case 0:
				Intent intent = getIntent();
				String data = intent.getStringExtra("data");
				try {
					JSONObject JsonObject = new JSONObject(data);
					JSONArray JsonArr = JsonObject.getJSONArray("data");
					// These arrays are sized for the whole list and indexed by i1, so each holds
					// values only at the positions of its own type and null elsewhere; the lists
					// below carry what the grids show.
					String[] yuwenzhishiId = new String[JsonArr.length()];
					String[] yuwen_zhishi_name = new String[JsonArr.length()];
					String[] shuxuezhishiId = new String[JsonArr.length()];
					String[] shuxue_zhishi_name = new String[JsonArr.length()];
					List<Map<String, String>> yuwenList = new ArrayList<Map<String, String>>();
					List<Map<String, String>> shuxueList = new ArrayList<Map<String, String>>();
					for(int i1= 0 ; i1< JsonArr.length(); i1++) {
						JSONObject jsonObject = JsonArr.getJSONObject(i1);
						String zhishiType = jsonObject.getString("zhishi_type");//知识类型（1语文、2数学）
						// Fresh maps for each item let every grid row keep its own values; items
						// whose zhishi_type is neither "1" nor "2" go into no list.
						Map<String, String> yuwenMap = new HashMap<String, String>();
						Map<String, String> shuxueMap = new HashMap<String, String>();
						if(zhishiType.equals("1")){
							yuwenzhishiId[i1] = jsonObject.getString("zhishiId");
							yuwen_zhishi_name[i1] = jsonObject.getString("zhishi_name");
							yuwenMap.put("zhishiId", yuwenzhishiId[i1]);
							yuwenMap.put("zhishi_name", yuwen_zhishi_name[i1]);
							yuwenList.add(yuwenMap);
						}else if(zhishiType.equals("2")){
							shuxuezhishiId[i1] = jsonObject.getString("zhishiId");
							shuxue_zhishi_name[i1] = jsonObject.getString("zhishi_name");
							shuxueMap.put("zhishiId", shuxuezhishiId[i1]);
							shuxueMap.put("zhishi_name", shuxue_zhishi_name[i1]);
							shuxueList.add(shuxueMap);
						}

					}
					// Each key is bound to the TextView with the same id in the item layout, which
					// is how the click listener later finds zhishiId inside a tapped cell.
					SimpleAdapter SAdapter = new SimpleAdapter(getBaseContext(), yuwenList,
							R.layout.activity_huizong_item,//xml布局文件
							new String[] {"zhishiId","zhishi_name"},
							new int[] {R.id.zhishiId,R.id.zhishi_name});
					SimpleAdapter SAdapterChild = new SimpleAdapter(getBaseContext(), shuxueList,
							R.layout.activity_huizong_item,//xml布局文件
							new String[] {"zhishiId","zhishi_name"},
							new int[] {R.id.zhishiId,R.id.zhishi_name});
					yuwen_list.setAdapter(SAdapter); // 语文
					// One listener class serves both grids because it reads the id from the tapped
					// view, not from a position in a particular list.
					yuwen_list.setOnItemClickListener(new ItemClickListener());
					shuxue_list.setAdapter(SAdapterChild); // 数学
					shuxue_list.setOnItemClickListener(new ItemClickListener());
				} catch (Exception e) {
					// Any parse failure leaves both grids without adapters, so the screen shows
					// only the title and the back button.
					e.getStackTrace();
				}
				break;
			case 1:
				finish();
				break;
		}
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0,
								View arg1,//在GridView里，点击的那一项
								int arg2,	//在GridView里，点击了第几项
								long arg3) {
			TextView zhishiId = (TextView) arg1
					.findViewById(R.id.zhishiId);//找到目标值zhishiId
			// The id is the cell's displayed text, as the adapter bound it.
			final String zhishiIdNo = zhishiId.getText().toString();

			String url = HttpUtil.getHttp()+"book/ZhishiHuizongSel";
			OkHttpClient mOkHttpClient = new OkHttpClient();
			final FormBody.Builder formBuilder = new FormBody.Builder();
			formBuilder.add("zhishiId", zhishiIdNo);
			Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
			Call call = mOkHttpClient.newCall(request);
			// enqueue sends the request off the main thread and calls back on an OkHttp worker
			// thread.
			call.enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					// A failed request is only printed, and no screen opens.
					System.out.println(e.getMessage());
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					// onResponse is called for every completed response, whatever its HTTP status;
					// the body is read whole and passed on unparsed for HuizongDetailActivity to
					// handle.
					final String result = response.body().string();
					Intent intent = new Intent(HuizongActivity.this, HuizongDetailActivity.class);
					intent.putExtra("data",result);
					startActivity(intent);
				}
			});

		}
	}

}
