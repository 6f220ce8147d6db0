/*
 * Shows one composition whose data arrives in the Intent extras and fills five TextViews. When
 * sourceFlg is "0", the data extra is JSON whose data array supplies the body in its first
 * element's detail. Otherwise the data extra is JSON with error_code and a nested result object.
 * Its content has paragraph tags turned into indented line breaks, is shown, and is then sent to
 * book/AddZuowen through addZuowen. In both cases name, type, level and grade come from separate
 * extras.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telrilix.nyd.common.CommonUtil;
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

public class ZuowenDetailActivity extends Activity implements
View.OnClickListener {
	private Button button_backward = null;// 返回
	private TextView zuowenName;
	private TextView typeId;
	private TextView level;
	private TextView detail;
	private TextView gradeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuowendetail);
		ExitApplication.getInstance().addActivity(this);
		// initView must run first because initEvent writes into the views. A JSONException from
		// the sourceFlg "0" branch ends up here, leaving the views empty.
		initView();
		try {
			initEvent();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void initView() {
		zuowenName = (TextView) findViewById(R.id.zuowenName);
		typeId = (TextView) findViewById(R.id.typeId);
		level = (TextView) findViewById(R.id.level);
		detail = (TextView) findViewById(R.id.detail);
		gradeId = (TextView) findViewById(R.id.gradeId);
		// 返回
		button_backward = (Button) findViewById(R.id.button_backward);
	}

	public void initEvent() throws JSONException {
		button_backward.setOnClickListener(this);

		Intent intent = this.getIntent();
		// Expects a sourceFlg extra; "0" selects the backend-format data.
		if (intent.getStringExtra("sourceFlg").equals("0")) {
			String str_data = intent.getStringExtra("data");
			// No local catch in this branch, so malformed data propagates to onCreate.
			JSONObject json = new JSONObject(str_data);
			JSONArray	array = json.getJSONArray("data");
			JSONObject json1 = array.getJSONObject(0);
			String str_level = intent.getStringExtra("level");
			String str_typeId = intent.getStringExtra("typeId");
			String str_zuowenName = intent.getStringExtra("name");
			String str_gradeId = intent.getStringExtra("gradeId");
			String str_detail = json1.getString("detail");
			
			zuowenName.setText(str_zuowenName);
			typeId.setText(str_typeId);
			level.setText(str_level);
			gradeId.setText(str_gradeId);
			detail.setText(str_detail);
			
		}else{
			String str_data = intent.getStringExtra("data");
			String str_level = intent.getStringExtra("level");
			String str_typeId = intent.getStringExtra("typeId");
			String str_zuowenName = intent.getStringExtra("name");
			String str_gradeId = intent.getStringExtra("gradeId");
			try {
				JSONObject json = new JSONObject(str_data);

				// Any non-zero error_code leaves every view empty and saves nothing.
				if(json.getInt("error_code")==0){
					String reason =  json.getString("reason");//错误原因
					String result = json.getString("result");
					// result is read as a string and parsed again as an object.
					JSONObject json1 = new JSONObject(result);
					String comment = json1.getString("comment");//点评
					// Example: "<p>Hi</p>" becomes a newline, eight spaces, then "Hi".
					String content = json1.getString("content").replace("<p>", "\n        ").replace("</p>", "");
					String school = json1.getString("school");//学校
					String teacher = json1.getString("teacher");//老师
					String id = json1.getString("id");//文章的id
					zuowenName.setText(str_zuowenName);
					typeId.setText(str_typeId);
					level.setText(str_level);
					gradeId.setText(str_gradeId);
					// After display, the text is saved with a fixed word count of "500字". Type,
					// grade and level pass through CommonUtil conversions before upload.
					detail.setText(content);
					//添加作文例文
					addZuowen(id, str_zuowenName, CommonUtil.zuowen(str_typeId), CommonUtil.change_grade_zw(str_gradeId), "500字", content, CommonUtil.change_zuowengo(str_level));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			ZuowenDetailActivity.this.finish();
			break;
		}

	}
	/**
	 * 添加作文例文
	 * 
	 * @param zuowenId
	 * @param zuowenName
	 * @param zuowenType
	 * @param grade
	 * @param zhiNum
	 * @param detail
	 * @param goodYN
	 */
	public void addZuowen(String zuowenId,String zuowenName,String zuowenType,String grade,String zhiNum,String detail,String goodYN){
		// Posts the seven fields to book/AddZuowen asynchronously. The reply body is read and
		// ignored, and a failure is only printed.
		String url = HttpUtil.getHttp() + "book/AddZuowen";
		OkHttpClient mOkHttpClient = new OkHttpClient();
		FormBody.Builder formBody = new FormBody.Builder();
		formBody.add("zuowenId", zuowenId);
		formBody.add("zuowenName", zuowenName);
		formBody.add("zuowenType", zuowenType);
		formBody.add("grade", grade);
		formBody.add("zhiNum", zhiNum);
		formBody.add("detail", detail);
		formBody.add("goodYN", goodYN);

		Request request = new Request.Builder().url(url)
				.post(formBody.build()).build();
		Call call = mOkHttpClient.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				String strRes = response.body().string();
			}
		});
	}
}
