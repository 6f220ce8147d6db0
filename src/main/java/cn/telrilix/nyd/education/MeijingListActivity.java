/*
 * Shows a grid of items parsed from a JSON string passed in the launching intent under "data", and
 * opens a detail screen for a tapped item. onCreate finds the views, then setSelect(0) parses the
 * payload into Meijing_info objects kept in mjGrid and hands them to MeijingListAdapter. The back
 * button goes through setSelect(1), which closes the screen. A tap reads the item's values back
 * from the text views of the tapped cell, not from mjGrid, and passes the name and URL on to
 * MeijingDetailActivity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Meijing_info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeijingListActivity extends Activity implements View.OnClickListener{
	private TextView mTextMessage;
	private TextView mErrorMess;
	private RelativeLayout mRlErrorMes;
	private RelativeLayout textClass;
	private GridView meijing_grid;
	private MeijingListAdapter adapter;
	/**
	 * Filled once in setSelect(0) and shared by reference with the adapter, which reads it by
	 * position.
	 */
	private List<Meijing_info> mjGrid= new ArrayList<Meijing_info>();
	private Button button_backward;

	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meijinglist);
        ExitApplication.getInstance().addActivity(this);
        // Must run before setSelect(0), because setSelect uses meijing_grid.
        initView();
        try {
			// A JSON error in the outer payload, such as unparsable text or no "code" key, lands
			// here and leaves the grid empty.
			setSelect(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        initEvent();
    }
	 
	 public void initView() {
		 meijing_grid=(GridView)findViewById(R.id.meijing_grid);
		 button_backward=(Button)findViewById(R.id.button_backward);
	 }
	 
	 private void initEvent() {
			button_backward.setOnClickListener(this);	
	 }
	 
	 @Override
	 public void onClick(View view) {
	        switch (view.getId()) {
	        case R.id.button_backward:
	        	try {
	                setSelect(1);
	            } catch (JSONException e) {
	                e.printStackTrace();
	            }
	            break;
	        default:
	            break;
	        }
	    }
	 
	 /**
	  * Case 0 builds the grid and case 1 finishes the activity; any other value does nothing.
	  */
	 private void setSelect(int i) throws JSONException {
	        switch (i) {
	        case 0:
	            String data = getIntent().getStringExtra("data");	   
	            JSONObject jsonObject=new JSONObject(data);

	            String code=jsonObject.getString("code");	         
	            // Any code other than "0" leaves the grid without an adapter, so it shows nothing
	            // and taps have no listener.
	            if(code.equals("0")){			
	            	try {
	            		JSONArray jsonArray = jsonObject.getJSONArray("data");
	            		// Each element needs all six keys, because getString throws on a missing
	            		// one. The throw skips the adapter setup below, so one bad element leaves
	            		// the whole grid empty even though the earlier elements were already added
	            		// to mjGrid.
	            		for (int j = 0; j < jsonArray.length(); j++) {
	            			JSONObject jsonObject2 = jsonArray.getJSONObject(j);
	            			Meijing_info info = new Meijing_info();
	            			info.setMj_id(jsonObject2.getString("mj_id"));
	            			info.setMj_name(jsonObject2.getString("mj_name"));
	            			info.setMj_url(jsonObject2.getString("mj_url"));
	            			info.setMj_detail(jsonObject2.getString("mj_detail"));
	            			info.setMj_photo(jsonObject2.getString("mj_photo"));
	            			info.setMj_llnum(jsonObject2.getString("mj_llnum"));

	            			mjGrid.add(info);	            			
	            		}
	            		adapter=new MeijingListAdapter(mjGrid, getBaseContext());
	            		meijing_grid.setAdapter(adapter);
	     		        meijing_grid.setOnItemClickListener(new ItemClickListener());
	            	} catch (JSONException e) {
						e.printStackTrace();
					}	
	            }	
	            break;
	        case 1:
	            finish();
	            break;
	        default:
	            break;
	        }
	    }

	 class ItemClickListener implements AdapterView.OnItemClickListener
	    {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long position2) {
	        	 // The cell layout filled by MeijingListAdapter holds all six fields as text
	        	 // views, which is how the tapped item's data is recovered here. Removing one of
	        	 // these ids from that layout makes findViewById return null and breaks this
	        	 // handler.
	        	 TextView o1 = (TextView) view.findViewById(R.id.mj_id);
	        	 TextView o2 = (TextView) view.findViewById(R.id.mj_name); 
	        	 TextView o3 = (TextView) view.findViewById(R.id.mj_url);
	        	 TextView o4 = (TextView) view.findViewById(R.id.mj_detail);
	        	 TextView o5 = (TextView) view.findViewById(R.id.mj_photo);
	        	 TextView o6 = (TextView) view.findViewById(R.id.mj_llnum);
	            String mj_id=o1.getText().toString();
	            String mj_name=o2.getText().toString();
	            String mj_url=o3.getText().toString();
	            String mj_detail = o4.getText().toString();
	            String mj_photo = o5.getText().toString();
	            String mj_llnum = o6.getText().toString();
	            
	            // Only the name and URL reach the detail screen; the other four values are read
	            // but not sent.
	            Intent detailIntent = new Intent(MeijingListActivity.this, MeijingDetailActivity.class);
	            detailIntent.putExtra("mj_name", mj_name);
	            detailIntent.putExtra("mj_url", mj_url);
	            startActivity(detailIntent);
	        }
	    }
}
