/*
 * Shows one poem's details, parsed from the JSON "data" extra and only when its code is "0".
 * Title, author, style and body go into plain text views. A "1" tstype labels it a Tang poem and
 * any other value a Song lyric. Explanation and appreciation are joined into one HTML string with
 * red labels. The back button finishes the screen.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TanshiDetailActivity extends Activity implements View.OnClickListener {

	private TextView title, author, type, tstype, detail, content;
	private Button button_backward;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tanshidetail);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
	}

	public void initView() {
		title = (TextView) findViewById(R.id.title);
		author = (TextView) findViewById(R.id.author);
		type = (TextView) findViewById(R.id.type);
		tstype = (TextView) findViewById(R.id.tstype);
		detail = (TextView) findViewById(R.id.detail);
		content = (TextView) findViewById(R.id.content);
		button_backward = (Button) findViewById(R.id.button_backward);
	}

	public void initEvent() {
		button_backward.setOnClickListener(this);

		// Parses the extra here, after initView, because it fills views that initView looked up.
		Intent intent = this.getIntent();
		String data = intent.getStringExtra("data");
		JSONObject object;
		try {
			object = new JSONObject(data);
			String code = object.getString("code");
			if (code.equals("0")) {
				JSONArray jsonArray = object.getJSONArray("data");
				// Only the first element is used; an empty array throws JSONException, which is
				// caught and leaves every view blank.
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				String contents = jsonObject.getString("title");
				String style = jsonObject.getString("type");
				String contentname = jsonObject.getString("content");
				String explanation = jsonObject.getString("explanation");// 解释
				String appreciation = jsonObject.getString("appreciation");// 赏析
				String author_name = jsonObject.getString("author");
				String tstypes = jsonObject.getString("tstype");
				title.setText(contents);
				if (tstypes.equals("1")) {
					tstype.setText("唐诗");
				} else {
					tstype.setText("宋词");
				}
				author.setText(author_name);
				type.setText(style);
				content.setText(contentname);
				// The two fields are inserted into the markup unescaped, so Html.fromHtml renders
				// any tags they contain; the br puts appreciation on its own line.
				String s = "<font color='#FF0000'>" + "解释：" + "</font>"
						+ explanation + "<br><font color='#FF0000'>" + "赏析："
						+ "</font>" + appreciation;
				detail.setText(Html.fromHtml(s));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		}
	}
}
