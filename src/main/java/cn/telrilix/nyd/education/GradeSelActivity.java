/*
 * Lets the user pick a school grade, save it locally and report it to the server. initView shows
 * the grade stored under "grade" in the "info" preferences, tapping the image opens a
 * single-choice dialog that only changes the shown text, and the save button turns that text back
 * into a digit. Saving writes grade and study_version to the same preferences, posts phone, grade
 * and study_version to user/updateTwo without waiting for a reply, then opens MainActivity. The
 * back button just closes the screen.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GradeSelActivity extends Activity implements View.OnClickListener{
	private TextView mTextMessage;
	private TextView mErrorMess;
	private RelativeLayout mRlErrorMes;
	private Button baocun_btn;
    private ImageView grade_iv;
    private TextView grade_tv;
    private Button button_backward;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gradesel);
        ExitApplication.getInstance().addActivity(this);
		initView();
        initEvent();
	}
    private void initView() {
		grade_iv = (ImageView)findViewById(R.id.grade_iv);
		grade_tv = (TextView)findViewById(R.id.grade_tv);
		baocun_btn = (Button)findViewById(R.id.baocun_btn);
        button_backward = (Button) findViewById(R.id.button_backward);
        String version="";
		SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
		String level = sp.getString("grade","");
		String study_version = sp.getString("study_version","");
		String text_version = sp.getString("text_version","");
		String[] grade_names = {"一年级","二年级","三年级","四年级","五年级","六年级"};
		// Stored grades are the digits "1" to "6"; for example "3" gives index 2 and shows "三年级".
		// The length check is needed because indexOf finds "" and multi-digit strings such as "12"
		// at index 0, which would wrongly show the first grade.
		int grade_idx = "123456".indexOf(level);
		if (level.length()==1 && grade_idx>=0) grade_tv.setText(grade_names[grade_idx]);
		switch(study_version){
		case "1":
			version="A版";
			break;
		case "2":
			version="B版";
			break;
		}
	}
    private void initEvent() {
    	grade_iv.setOnClickListener(this);
    	baocun_btn.setOnClickListener(this);
    	button_backward.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grade_iv:
			setSelect(0);
			break;
		case R.id.baocun_btn:
			setSelect(2);
			break;
		case R.id.button_backward:
			setSelect(3);
			break;
		}
		
	}
    private void setSelect(int i) {
    	switch (i) {
    	case 0:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择年级");
            final String[] grades= {"一年级","二年级","三年级","四年级","五年级","六年级"};
            // The dialog always opens with the first grade checked, whatever grade_tv currently
            // shows; choosing an item sets the text and closes the dialog at once.
            builder.setSingleChoiceItems(grades,0, new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int which) {
                    	 grade_tv.setText(grades[which]);
                     	dialog.dismiss();
                     }
            });

            AlertDialog dialog = builder.create();
            dialog.show(); 
    		break;             
    	case 2:
    		String grade="";
    		// The stored edition (from sign-in) is kept, stored again and sent as study_version.
    		String version=getSharedPreferences("info", MODE_PRIVATE).getString("study_version","");
    		String grade_s = grade_tv.getText().toString();
    		// Reverses the dialog names to digits; if grade_tv holds no known name, such as when
    		// nothing was stored or chosen, grade stays "" and "" is saved and sent.
    		switch (grade_s) {
            case "一年级":
            	grade="1";
            	break;
            case "二年级":
            	grade="2";
            	break;
            case "三年级":
            	grade="3";
            	break;
            case "四年级":
            	grade="4";
            	break;
            case "五年级":
            	grade="5";
            	break;
            case "六年级":
            	grade="6";
            	break;
    		}
    		final SharedPreferences sp = getSharedPreferences("info", MODE_PRIVATE);
    		String phone = sp.getString("phone","");
    		String study_version = version;
    		final SharedPreferences.Editor editor = sp.edit();
			editor.putString("grade",grade);
			editor.putString("study_version",version);
			// commit writes synchronously, so the new grade is on disk before the request starts
			// and before MainActivity opens.
			editor.commit();
    		OkHttpClient client = new OkHttpClient();	
    		FormBody.Builder mBodyBuilder = new FormBody.Builder();
    		String url = HttpUtil.getHttp()+"user/updateTwo";
    		mBodyBuilder.add("phone", phone);
    		mBodyBuilder.add("grade", grade);
    		mBodyBuilder.add("study_version", study_version);
    		Request request = new Request.Builder()  
                    .url(url)//请求的url  
            		.post(mBodyBuilder.build())  
                    .build();
    		
    		//创建一个Call  
    		final Call call = client.newCall(request);  
    		//加入队列 异步操作  
    		call.enqueue(new Callback() {  
        
            @Override  
            public void onFailure(Call call, IOException e) {  
            	System.out.println(e.getMessage());
            }  
        
            @Override  
            public void onResponse(Call call, Response response) throws IOException {  
            	String responseStr = response.body().string();
            	System.out.println("response="+responseStr);
            }  
        
    		});
    		// MainActivity opens right away, before the request finishes, and this screen is not
    		// finished, so it stays on the back stack.
    		Intent intent = new Intent(GradeSelActivity.this, MainActivity.class);
    		startActivity(intent);    		
    		break;
    	case 3:
    		finish();
    		break;
    	}
}

    
    }
