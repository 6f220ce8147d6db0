/*
 * Parses a JSON string from the "data" extra into question names and details and shows them
 * through a SimpleAdapter. Tapping a row opens QuestionDetailActivity with that row's two texts as
 * extras. initSelect runs inside initView, after the list view is found, so the adapter is set
 * before onCreate returns.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListActivity extends Activity implements View.OnClickListener {
	
	private ListView questionList;
	private Button button_backward;
	private Handler handler=null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_questionlist);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
	}
	public void initView() {
		questionList    = (ListView) findViewById(R.id.questionList);
        button_backward = (Button) findViewById(R.id.button_backward);
        initSelect();
        handler=new Handler();
	}
	public void initEvent() {
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
        {
        case R.id.button_backward:
        	finish();
            break;
        default:
            break;
        }
	}
	
	public void initSelect(){
		//获取intent的信息
        String intent_data=getIntent().getStringExtra("data");
        // Log.e receives the raw extra, so the whole payload is written to the log.
        Log.e("inputData=",intent_data);
        //解析数据并构造SimpleAdapter适配器显示主界面
        try {
        	JSONObject questions = new JSONObject(intent_data);
    		String code = questions.getString("code");
			// Only code "0" fills the list; any other code leaves it empty and without an adapter.
			if(code.equals("0")){
				JSONArray arr = questions.getJSONArray("data"); 
				String ques_name[]= new String[arr.length()];
		        String ques_detail[]= new String[arr.length()];   
		        List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
                // A JSONException inside the loop skips setAdapter, so the list stays empty
                // instead of showing a partial list.
                for(int i=0;i<arr.length();i++){  
                	JSONObject obj =  arr.getJSONObject(i);
		            ques_name[i]=obj.getString("ques_name");  
		            ques_detail[i]=obj.getString("ques_detail");

                    Map<String, Object> map=new HashMap<String, Object>();
                    map.put("ques_name", ques_name[i]);
                    map.put("ques_detail", ques_detail[i]);
                    
                    list.add(map);
                }

                // The key and id arrays pair by index: ques_name goes to R.id.ques_name and
                // ques_detail to R.id.ques_detail.
                SimpleAdapter adapter=new SimpleAdapter(this, list, R.layout.activity_question_item,  new String[] {"ques_name","ques_detail"},  
                    new int[] {R.id.ques_name,R.id.ques_detail} );
                
                questionList.setAdapter(adapter);
                
                questionList.setOnItemClickListener(new ItemClickListener());  

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    class ItemClickListener implements AdapterView.OnItemClickListener{  
      
        @Override  
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
        	
        	// Values are read back from the tapped row's views, so the extras carry exactly the
        	// text the adapter displayed.
        	TextView ques_name1 = (TextView) view.findViewById(R.id.ques_name);
        	TextView ques_detail1 = (TextView) view.findViewById(R.id.ques_detail);
			String ques_name = ques_name1.getText().toString();
			String ques_detail = ques_detail1.getText().toString();
           
            Intent intent = new Intent(QuestionListActivity.this,QuestionDetailActivity.class);  
            //给intent放入数据  通过key  value的方式  
            intent.putExtra("ques_name", ques_name);  
            intent.putExtra("ques_detail", ques_detail);  
            //启动新界面  
            startActivity(intent);  
        }  
      
    }  
}
