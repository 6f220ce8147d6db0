/*
 * Shows one entry's detail text, parsed from the JSON string passed in the launching intent under
 * the key "data". onCreate registers the screen with ExitApplication, binds the views, and then
 * wires the back button and fills the text view.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngCiyuDetailActivity extends Activity implements View.OnClickListener {

	private Button button_backward;
	private TextView detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engciyudetail);
		ExitApplication.getInstance().addActivity(this);
		initView();
		initEvent();
	}

	public void initView() {
		detail = (TextView) findViewById(R.id.detail);
		
		button_backward = (Button) findViewById(R.id.button_backward);

	}

	public void initEvent() {
		button_backward.setOnClickListener(this);

		String data = this.getIntent().getStringExtra("data");
		JSONObject jo;
		try {
			// Expects an object whose "data" array has at least one element, and shows only the
			// first element's "detail" string; a missing key or an empty array throws
			// JSONException, which is logged and leaves the view blank.
			jo = new JSONObject(data);
			JSONArray ja = jo.getJSONArray("data");
			String datail = ja.getJSONObject(0).getString("detail");
			detail.setText(datail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		default:
			break;
		}
	}

}
