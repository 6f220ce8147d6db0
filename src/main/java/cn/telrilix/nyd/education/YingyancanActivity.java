/*
 * Lists items from the intent's "data" JSON in a grid and opens one of two detail screens when an
 * item is tapped. onCreate finds the views, fills the grid through setSelect, then wires the back
 * button. YingyancanListAdapter copies each item's fields into text views in its row.
 * ItemClickListener reads those fields back from the tapped row to build the next screen's extras.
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
import cn.telrilix.nyd.entity.Yingyancan_info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingyancanActivity extends Activity implements View.OnClickListener{

    private Button  button_backward;

    private TextView   mErrorMess;
    private RelativeLayout mRlErrorMes;
    private TextView   mTextMessage;
    private RelativeLayout rel_bookNo;
    private RelativeLayout rel_bookYN;
    private GridView       yyc_grid;

    /**
     * Filled once by setSelect and passed to the adapter, which reads this same list.
     */
    private List<Yingyancan_info>   yycGrid = new ArrayList<Yingyancan_info>();

    private RelativeLayout textClass;

    private  String  inputData ;
    private  YingyancanListAdapter   adapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yingyancanlist);
        ExitApplication.getInstance().addActivity(this);
        this.initView();
        // A "data" extra that is not JSON, or that lacks "code", ends here with a printed stack
        // trace. The three layouts then keep the visibility set in the layout file.
        try {
            this.setSelect(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.initEvent();
    }

    public void initView(){

        rel_bookNo=(RelativeLayout) findViewById(R.id.rel_bookNo);
        rel_bookYN=(RelativeLayout) findViewById(R.id.rel_bookYN);
        yyc_grid = (GridView)     findViewById(R.id.yyc_grid);
        button_backward = (Button)       findViewById(R.id.button_backward);

    }

    private void initEvent() {
        button_backward.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
            default:

                break;
        }
    }

   	//选择栏目
   	private void setSelect(int i) throws JSONException {
		    inputData  =  getIntent().getStringExtra("data"); //获取Json数据
		    JSONObject  	 JsonObject = new JSONObject(inputData);
		    String     Codeid = JsonObject.getString("code");// 代码
		    if(Codeid.equals("0")){
		        rel_bookNo.setVisibility(View.GONE);
		        rel_bookYN.setVisibility(View.GONE);
		        yyc_grid.setVisibility(View.VISIBLE);

                // A missing key inside the array is caught by the first handler, which only prints
                // it. The grid then stays visible without an adapter, and items parsed before the
                // failure are not shown. Other exceptions fall back to showing rel_bookNo.
                try {
					JSONArray JsonData = JsonObject.getJSONArray("data");
					for (int i2 = 0; i2 < JsonData.length(); i2++) {
					    JSONObject  single = JsonData.getJSONObject(i2);

					    Yingyancan_info yyc = new Yingyancan_info();
                        yyc.setId(single.getString("id"));
                        yyc.setYy_id(single.getString("yy_id"));
                        yyc.setYy_name(single.getString("yy_name"));
                        yyc.setYy_pmtype(single.getString("yy_pmtype"));
                        yyc.setYy_photo(single.getString("yy_photo"));
                        // The JSON key is "yy_spurl", while the entity setter and the row view use
                        // "yy_spur".
                        yyc.setYy_spur(single.getString("yy_spurl"));
                        yycGrid.add(yyc);

					}
					adapter = new YingyancanListAdapter(yycGrid,getBaseContext());
					yyc_grid.setAdapter(adapter);//设置
					yyc_grid.setOnItemClickListener(new ItemClickListener());

				} catch (JSONException e) {
					e.printStackTrace();

				}catch (Exception e){
                    rel_bookNo.setVisibility(View.VISIBLE);
                    rel_bookYN.setVisibility(View.GONE);
                    yyc_grid.setVisibility(View.GONE);
                }

            }else{
                rel_bookNo.setVisibility(View.VISIBLE);
                rel_bookYN.setVisibility(View.GONE);
                yyc_grid.setVisibility(View.GONE);

            }
	}

    //条目点击事件
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView item_id = (TextView) view.findViewById(R.id.yy_id);
            TextView item_name = (TextView) view.findViewById(R.id.yy_name);
            TextView item_photo = (TextView) view.findViewById(R.id.yy_photo);
            TextView item_pmtype = (TextView) view.findViewById(R.id.yy_pmtype);
            TextView item_spurl = (TextView) view.findViewById(R.id.yy_spur);

            // keshiNo comes from the yy_id view and bookID from the yy_name view.
            String keshiNo = item_id.getText().toString();
            String bookID = item_name.getText().toString();
            String logoUrl = item_photo.getText().toString();
            String shipUrl = item_spurl.getText().toString();
            // yy_pmtype "1" opens KeshiLanduActivity; any other value, including empty, opens
            // YanyanDetailActivity. Both screens receive the same five extras, with keshiType "5"
            // and study_flg "1".
            if(item_pmtype.getText().toString().equals("1")){
                Intent intentLand = new Intent(YingyancanActivity.this,KeshiLanduActivity.class);
                intentLand.putExtra("bookID",bookID);
                intentLand.putExtra("keshiType","5");
                intentLand.putExtra("study_flg","1");
                intentLand.putExtra("keshiNo",keshiNo);
                intentLand.putExtra("shipUrl",shipUrl);
                startActivity(intentLand);
            }else {
                Intent intentPager = new Intent(YingyancanActivity.this, YanyanDetailActivity.class);
                intentPager.putExtra("bookID", bookID);
                intentPager.putExtra("keshiType", "5");
                intentPager.putExtra("study_flg", "1");
                intentPager.putExtra("keshiNo", keshiNo);
                intentPager.putExtra("shipUrl",shipUrl);
                startActivity(intentPager);
            }
        }
    }
}
