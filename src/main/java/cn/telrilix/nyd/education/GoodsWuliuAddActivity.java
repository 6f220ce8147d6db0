/*
 * Lets a seller attach a courier and tracking number to an order and send them to the server.
 * onCreate runs initView, then setSelect(0), which fills the order fields from the launching
 * Intent's extras and builds the courier spinner. initView must come first because setSelect(0)
 * uses the views it finds. Choosing a courier stores its code from wuliuNoGet in str_tracking_num,
 * and the confirm button runs setSelect(1), which posts the form with OkHttp. The reply travels
 * from the OkHttp thread through responseStr and handler to runnableUi, which shows the result
 * toast on the main thread.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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

public class GoodsWuliuAddActivity extends Activity implements View.OnClickListener{
    private TextView mTextMessage;
	private TextView mErrorMess;
	private RelativeLayout textClass ;
	private RelativeLayout mRlErrorMes;
	
    private TextView phone;
    private TextView out_trade_no;
    private TextView acceptName;
    private TextView acceptPhone;
    private TextView acceptAddress;
    private TextView tracking_name;
    private TextView tracking_num;
    private Spinner tracking_spinner;
    private EditText tracking_no;
    private Button ok_btn;
    private Button ng_btn;
    private Button button_backward;
    /**
     * Created in initView on the main thread, so anything posted to it from the OkHttp callback
     * threads runs on the main thread, where toasts are shown.
     */
    private Handler handler=null;
    /**
     * Code of the courier chosen in the spinner, written by onItemSelected and read when the form
     * is built; it is null until the spinner reports a selection and "" for a name wuliuNoGet does
     * not know.
     */
    private String str_tracking_num;
    /**
     * Written on the OkHttp callback thread before runnableUi is posted, and read by runnableUi on
     * the main thread; the post orders the write before the read.
     */
    private String responseStr;
    /**
     * Runs on the main thread through handler and reads responseStr, which the network callback
     * sets first. A "code" of "0" means success and any other value means failure. A body that is
     * not JSON or has no "code" prints a stack trace and shows the failure toast.
     */
    Runnable runnableUi=new Runnable(){
		@Override
		public void run() {
			try {
				JSONObject jsonObject = new JSONObject(responseStr);
				if(jsonObject.getString("code").equals("0")){
					Toast.makeText(GoodsWuliuAddActivity.this, "恭喜你！物流信息添加成功。", Toast.LENGTH_SHORT).show(); 
				}else{
					Toast.makeText(GoodsWuliuAddActivity.this, "对不起！物流信息添加失败。", Toast.LENGTH_SHORT).show(); 
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(GoodsWuliuAddActivity.this, "对不起！物流信息添加失败。", Toast.LENGTH_SHORT).show(); 
			}
		}
    };
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodswuliuadd);
        ExitApplication.getInstance().addActivity(this);
		initView();
	    // Case 0 does the one-time setup (focus listener, Intent extras, spinner); it is reached
	    // only from here, never from a click.
	    setSelect(0);
        initEvent();
	}
    public void initView(){
        phone = (TextView)findViewById(R.id.phone);
        out_trade_no = (TextView)findViewById(R.id.out_trade_no);
        acceptName = (TextView)findViewById(R.id.acceptName);
        acceptPhone = (TextView)findViewById(R.id.acceptPhone);
        acceptAddress = (TextView)findViewById(R.id.acceptAddress);
        tracking_name = (TextView)findViewById(R.id.tracking_name);
        tracking_num = (TextView)findViewById(R.id.tracking_num);
        tracking_spinner = (Spinner) findViewById(R.id.tracking_spinner);
        tracking_no = (EditText)findViewById(R.id.tracking_no);
        phone = (TextView)findViewById(R.id.phone);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        ng_btn = (Button) findViewById(R.id.ng_btn);
        button_backward = (Button) findViewById(R.id.button_backward);
		handler = new Handler();
    }

    private void initEvent() {
    	ok_btn.setOnClickListener(this);
    	ng_btn.setOnClickListener(this);
    	button_backward.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		// Each button maps to a setSelect case: confirm to 1, cancel to 2, back to 3.
		switch (v.getId()) {
		case R.id.ok_btn:
			setSelect(1);
			break;
		case R.id.ng_btn:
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
    		// hide the hint while the field has focus
    		tracking_no.setOnFocusChangeListener(new View.OnFocusChangeListener(){
    			public void onFocusChange(View v, boolean hasFocus) {
    				    EditText et=(EditText)v;
    					if (hasFocus) {
    					        et.setTag(et.getHint().toString());
    					        et.setHint(null);
    					    } else {
    					        et.setHint(et.getTag().toString());
    					    }
    					}
    		});
    		// Any missing extra yields null, which setText shows as an empty field; those texts
    		// are later sent as phone and out_trade_no.
    		Intent intent=getIntent();
    		String str_phone = intent.getStringExtra("phone");
    		String str_out_trade_no = intent.getStringExtra("out_trade_no");
    		String str_acceptName= intent.getStringExtra("acceptName");
    		String str_acceptPhone= intent.getStringExtra("acceptPhone");
    		String str_acceptAddress= intent.getStringExtra("acceptAddress");
    		String str_tracking_name= intent.getStringExtra("tracking_name");
    		// Read from the Intent but not shown or sent; the request sends its own fixed
    		// tracking_state.
    		String str_tracking_state= intent.getStringExtra("tracking_state");
            phone.setText(str_phone);
            out_trade_no.setText(str_out_trade_no);
            acceptName.setText(str_acceptName);
            acceptPhone.setText(str_acceptPhone);
            acceptAddress.setText(str_acceptAddress);
            
    		// Display names shown in the spinner; each must match a case in wuliuNoGet exactly, or
    		// the courier code sent becomes "".
    		List<String> list=new ArrayList<String>();
    		list.add("圆通速递");
    		list.add("韵达快递");
    		list.add("中通快递");
    		list.add("申通快递");
    		list.add("百世快递");
    		list.add("顺丰速运");
    		list.add("邮政快递包裹");
    		list.add("极兔速递");
    		list.add("EMS快递");
    		list.add("京东物流");
    		list.add("邮政标准快递");
    		list.add("德邦快递");
    		list.add("优速快递");
    		list.add("天天快递");
    		list.add("国通快递");
    		list.add("中邮速递");
    		list.add("德邦");
    		list.add("韵达快运");
    		list.add("丰网速运");
    		list.add("圆通快运");
    		list.add("百世快运");
    		list.add("中通快运");
    		list.add("中通国际");
    		list.add("优速快递");
    		list.add("宅急送");
    		list.add("安得物流");
    		list.add("京广速递");
    		list.add("顺丰快运");
    		list.add("日日顺物流");
    		list.add("安能快运");
    		list.add("跨越速运");
            ArrayAdapter<String> adapter = 
            		new ArrayAdapter<String>(this, 
            				android.R.layout.simple_spinner_item, list);
            // The collapsed spinner uses the one-line item layout, while the open list shows each
            // entry with a single-choice radio mark.
            adapter.setDropDownViewResource(
            		android.R.layout.simple_list_item_single_choice);
            Spinner spinner_jiedan = (Spinner) findViewById(R.id.tracking_spinner);
            spinner_jiedan.setAdapter(adapter);
            spinner_jiedan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {  
                    // The selected name goes into tracking_name, whose text is later sent as the
                    // tracking_name form field.
                    TextView tracking_name = (TextView) findViewById(R.id.tracking_name);
                    ArrayAdapter<String> adapter = (ArrayAdapter<String>)parent.getAdapter();
					tracking_name.setText(adapter.getItem(position));
					// For example, picking "顺丰速运" shows that name and sets str_tracking_num to
					// "shunfeng", which the next submit sends as tracking_num.
					str_tracking_num = wuliuNoGet(adapter.getItem(position).toString());
                }  
                @Override
                public void onNothingSelected(AdapterView<?> parent) {  
                    // Do nothing.  
                }
            });
            break;             
    	case 1:
    		// Only an exactly empty field is refused; a number made of spaces passes and is sent
    		// as typed.
    		if(tracking_no.getText().toString().equals("")){
	    		Toast.makeText(GoodsWuliuAddActivity.this, 
						"物流号不能为空", Toast.LENGTH_SHORT).show();
    		}else{
	    		OkHttpClient client = new OkHttpClient();	
	    		FormBody.Builder mBodyBuilder = new FormBody.Builder();
	    		// The address is the server base from HttpUtil.getHttp() followed by the update
	    		// path; the form is sent as a URL-encoded POST body.
	    		String url = HttpUtil.getHttp()+"mode/RechargeGwUpd";
	    		mBodyBuilder.add("phone", phone.getText().toString());
	    		mBodyBuilder.add("out_trade_no", out_trade_no.getText().toString());
	    		mBodyBuilder.add("tracking_no", tracking_no.getText().toString());
	    		// Comes from the spinner listener rather than from a view, so it reflects the last
	    		// selection reported by onItemSelected.
	    		mBodyBuilder.add("tracking_num", str_tracking_num);
	    		mBodyBuilder.add("tracking_name", tracking_name.getText().toString());
	        	// A fixed state value is sent with every submit, whatever state arrived in the
	        	// Intent.
	        	mBodyBuilder.add("tracking_state", "62");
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
	            	// A failed request is printed, and the failure toast is posted to the main thread.
	            	System.out.println(e.getMessage());
	            	handler.post(new Runnable() {
	            		@Override
	            		public void run() {
	            			Toast.makeText(GoodsWuliuAddActivity.this, "对不起！物流信息添加失败。", Toast.LENGTH_SHORT).show();
	            		}
	            	});
	            }  
	        
	            @Override  
	            public void onResponse(Call call, Response response) throws IOException {  
		        	// The body is read fully here, on the worker thread, before anything touches
		        	// the UI; a failure while reading throws out of this method and no toast is
		        	// shown.
		        	responseStr = response.body().string();
	                // The extra thread only posts runnableUi; because handler belongs to the main
	                // thread, runnableUi parses responseStr there.
	                new Thread(){
						public void run() {
					        
							   handler.post(runnableUi);
							  }
	                }.start();
	            }  
	        
	    		});
    		}
    		break;
    	case 2:
    		// Cancel and back both close the screen without sending anything.
    		finish();
    		break;
    	case 3:
    		finish();
    		break;
    	}
}
    /**
     * Turns a courier display name into the code sent as tracking_num; the match is exact and
     * case-sensitive, and any unlisted name, including a null-free but unknown string, leaves the
     * result as "". A null name would throw, since switching on a null String does.
     */
    public String wuliuNoGet(String tracking_name){
    	String str_tracking_num="";
		switch (tracking_name) {
		case "圆通速递":
			str_tracking_num="yuantong";
             break;
		case "韵达快递":
			str_tracking_num="yunda";
            break;
		case "中通快递":
			str_tracking_num="zhongtong";
            break;
		case "申通快递":
			str_tracking_num="shentong";
            break;
		case "百世快递":
			str_tracking_num="huitongkuaidi";
            break;
		case "顺丰速运":
			str_tracking_num="shunfeng";
            break;
		case "邮政快递包裹":
			str_tracking_num="youzhengguonei";
            break;
		case "极兔速递":
			str_tracking_num="jtexpress";
            break;
		case "EMS快递":
			str_tracking_num="ems";
            break;
		case "京东物流":
			str_tracking_num="jd";
            break;
		case "邮政标准快递":
			str_tracking_num="youzhengbk";
            break;
		case "德邦快递":
			str_tracking_num="debangkuaidi";
            break;
		case "德邦":
			str_tracking_num="debangwuliu";
            break;
		// The spinner lists "优速快递" twice; both entries reach this one case and send the same code.
		case "优速快递":
			str_tracking_num="youshuwuliu";
            break;
		case "天天快递":
			str_tracking_num="tiantian";
            break;
		case "国通快递":
			str_tracking_num="guotongkuaidi";
            break;
		case "中邮速递":
			str_tracking_num="wondersyd";
            break;
		case "韵达快运":
			str_tracking_num="yundakuaiyun";
            break;
		case "丰网速运":
			str_tracking_num="fengwang";
            break;
		case "圆通快运":
			str_tracking_num="yuantongkuaiyun";
            break;
		case "百世快运":
			str_tracking_num="baishiwuliu";
            break;
		case "中通快运":
			str_tracking_num="zhongtongkuaiyun";
            break;
		case "中通国际":
			str_tracking_num="zhongtongguoji";
            break;
		case "宅急送":
			str_tracking_num="zhaijisong";
            break;
		case "安得物流":
			str_tracking_num="annto";
            break;
		case "京广速递":
			str_tracking_num="jinguangsudikuaijian";
            break;
		case "顺丰快运":
			str_tracking_num="shunfengkuaiyun";
            break;	
		case "D速快递":
			str_tracking_num="dsukuaidi";
            break;
		case "日日顺物流":
			str_tracking_num="rrs";
            break;
		case "跨越速运":
			str_tracking_num="kuayue";
            break;
		case "安能快运":
			str_tracking_num="annengwuliu";
            break;
		}
    	return str_tracking_num;
    }
}
