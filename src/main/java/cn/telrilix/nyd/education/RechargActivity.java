/*
 * Shows registration and purchase statistics parsed from a JSON string in the "data" extra:
 * totals, today and yesterday counts, a conversion rate, commission and monthly figures, and a
 * per-date table filled through a SimpleAdapter. Nothing is filled unless "code" is "0". A missing
 * key throws JSONException, which stops filling at that point, so fields after it keep their
 * layout text and the table gets no adapter. The back button finishes the activity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class RechargActivity extends Activity implements View.OnClickListener {
	
    private TextView mTextMessage;
    private TextView registerNum;
    private TextView buyNum;
    private TextView zhlv;
    private TextView jyzhNum;
    private TextView jyZhje;
    private TextView thisMJS;
    private TextView thisMJE;
    private TextView lastMJS;
    private TextView lastMJE;
    private TextView todayRegisteNum;
    private TextView yesterRegisteNum;
    private TextView todayBuyNum;
    private TextView yesterdayBuyNum;
    private ListView rechargList;
    
    private Button button_backward;
    
    private RelativeLayout textClass;
    
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;
        
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharglist);
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
	}
	public void initView() {
		registerNum	= (TextView) findViewById(R.id.registerNum);
		buyNum	= (TextView) findViewById(R.id.buyNum);
		zhlv	= (TextView) findViewById(R.id.zhlv);
		jyzhNum	= (TextView) findViewById(R.id.jyzhNum);
		jyZhje	= (TextView) findViewById(R.id.jyZhje);
		thisMJS	= (TextView) findViewById(R.id.thisMJS);
		thisMJE	= (TextView) findViewById(R.id.thisMJE);
		lastMJS	= (TextView) findViewById(R.id.lastMJS);
		lastMJE	= (TextView) findViewById(R.id.lastMJE);
		todayRegisteNum	= (TextView) findViewById(R.id.todayRegisteNum);
		yesterRegisteNum	= (TextView) findViewById(R.id.yesterRegisteNum);
		todayBuyNum	= (TextView) findViewById(R.id.todayBuyNum);
		yesterdayBuyNum	= (TextView) findViewById(R.id.yesterdayBuyNum);
		rechargList	= (ListView) findViewById(R.id.rechargList);
        button_backward = (Button) findViewById(R.id.button_backward);
        
        initSelect();
	}
	private void initEvent() {
		button_backward.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId())
        {
        case R.id.button_backward:
        	setSelect(0);
            break;
        default:
            break;
        }
	}
	/**
	 * Only case 0 does anything; other values fall through silently.
	 */
	private void setSelect(int i)
    {
        switch (i)
        {
        case 0:
        	finish();
            break;
        }
    }
	
	public void initSelect(){
		//获取intent的信息
        String intent_data=getIntent().getStringExtra("data");
        //解析数据并构造SimpleAdapter适配器显示主界面
        try {
        	JSONObject recharg = new JSONObject(intent_data);
    		String code = recharg.getString("code");
			if(code.equals("0")){
				String registerNumStr = recharg.getString("registerNum");
				String buyNumStr = recharg.getString("buyNum");
				String todayRegisterNumStr = recharg.getString("todayRegisterNum");
				String yesterdayRegisterNumStr = recharg.getString("yesterdayRegisterNum");
				String todayBuyNumStr = recharg.getString("todayBuyNum");
				String yesterdayBuyNumStr = recharg.getString("yesterdayBuyNum");
				registerNum.setText(registerNumStr);//注册人数
				buyNum.setText(buyNumStr);//认购量
				// Daily deltas are prefixed with a plus sign, e.g. a todayRegisterNum of "12"
				// shows as "+12人".
				todayRegisteNum.setText("+"+todayRegisterNumStr+"人");//今日注册人数
				yesterRegisteNum.setText("+"+yesterdayRegisterNumStr+"人");//昨日注册人数
				todayBuyNum.setText("+"+todayBuyNumStr+"笔");//今日认购量
				yesterdayBuyNum.setText("+"+yesterdayBuyNumStr+"笔");//昨日认购量
				// parseDouble throws NumberFormatException on non-numeric text; both values are
				// then taken as 0.
				double a, b;
				try {
					a=Double.parseDouble(registerNumStr);
					b=Double.parseDouble(buyNumStr);
				} catch (NumberFormatException e) {
					a=0;
					b=0;
				}
				// Example: registerNum 200 and buyNum 15 give 15/200*100 = 7.5, shown as "7.50%".
				// A registerNum of 0 gives 0.
				double c = a == 0 ? 0 : b/a*100;
				zhlv.setText(String.format("%.2f", c)+"%");
				
				// These six keys must be present or getString throws; each isNull check below then
				// shows a zero text instead when the key holds a JSON null.
				String jyCountStr = recharg.getString("jy_count");
				String jyZhjeStr = recharg.getString("jy_zhje");
				String thisMJSStr = recharg.getString("thisMJS");
				String thisMJEStr = recharg.getString("thisMJE");
				String lastMJSStr = recharg.getString("lastMJS");
				String lastMJEStr = recharg.getString("lastMJE");
				//今日结佣
				if(!recharg.isNull("jy_count")){
					jyzhNum.setText(jyCountStr + "件");
				}else{
					jyzhNum.setText("0件");
				}//今日结佣总额
				if(!recharg.isNull("jy_zhje")){
					jyZhje.setText(jyZhjeStr + "元");
				}else{
					jyZhje.setText("0.00元");
				}//本月签单
				if(!recharg.isNull("thisMJS")){
					thisMJS.setText(thisMJSStr + "件");
				}else{
					thisMJS.setText("0件");
				}//本月收益
				if(!recharg.isNull("thisMJE")){
					thisMJE.setText(thisMJEStr + "元");
				}else{
					thisMJE.setText("0.00元");
				}//上月签单
				if(!recharg.isNull("lastMJS")){
					lastMJS.setText(lastMJSStr + "件");
				}else{
					lastMJS.setText("0件");
				}//上月收益
				if(!recharg.isNull("lastMJE")){
					lastMJE.setText(lastMJEStr + "元");
				}else{
					lastMJE.setText("0.00元");
				}
				// Each row object must contain all four keys; a missing one throws, and no adapter
				// is set.
				JSONArray arr = recharg.getJSONArray("data"); 

		        List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
                for(int i=0;i<arr.length();i++){  
                	JSONObject obj = arr.getJSONObject(i);

                    Map<String, Object> map=new HashMap<String, Object>();
                    //获取每行数据
                    String buy_date=obj.getString("buy_date").toString();  
                    String count_jy=obj.getString("count_jy").toString();
                    String jy_jine=obj.getString("jy_jine").toString();
                    String register_num=obj.getString("register_num").toString();
                    //配置到map
                    map.put("buy_date", buy_date);
                    map.put("count_jy", count_jy);
                    map.put("jy_jine", jy_jine);
                    map.put("register_num", register_num);
                    list.add(map);
                }
                
                // Keys and view ids pair by index, one column per key.
                SimpleAdapter adapter=new SimpleAdapter(this, list, R.layout.activity_recharge_item,  new String[] {"buy_date","count_jy","jy_jine","register_num"},  
                    new int[] {R.id.buy_date,R.id.count_jy,R.id.jy_jine,R.id.register_num} );
                
                rechargList.setAdapter(adapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
