/*
 * Shows audio items, received as a JSON string in the launching intent's "data" extra, sorted into
 * six grid sections. onCreate registers the activity with ExitApplication and runs initView. It
 * then calls setSelect, which parses the JSON and fills one Music_info list per section by each
 * item's m_type. Each non-empty list gets a MusicListAdapter, and each empty section is hidden; a
 * non-"0" code or a failure inside the parsing try block hides all sections and shows rel_bookNo
 * instead. setGridViewHeight sizes each filled grid to its rows, and ItemClickListener opens
 * MusicPlayActivity with the tapped item's fields and the full JSON. initView must run before
 * setSelect, because setSelect uses every view that initView looks up.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Music_info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频列表
 *
 */
public class MusicListActivity extends Activity implements View.OnClickListener {

    private Button button_backward;//返回按钮

    /**
     * In setSelect the grids take m_type "1" to "5" in the order written here, and the last grid
     * takes every other m_type value.
     */
    private GridView gqx_list, qyy_list, jyfs_list, lxjq_list, tlzy_list, other_list;//音频列表

    /**
     * Each grid's section also has one of these Views and one of these LinearLayouts, and
     * setSelect hides all three together when the section has no items.
     */
    private View gqx_view, qyy_view, jyfs_view, lxjq_view, tlzy_view, other_view;
    private LinearLayout gqx_lin, qyy_lin, jyfs_lin, lxjq_lin, tlzy_lin, other_lin;
    /**
     * An adapter is created only for a section whose list has items, so the adapters of empty
     * sections stay null.
     */
    private MusicListAdapter adapter_1;
    private MusicListAdapter adapter_2;
    private MusicListAdapter adapter_3;
    private MusicListAdapter adapter_4;
    private MusicListAdapter adapter_5;
    private MusicListAdapter adapter_6;
    /**
     * Lists 1 to 5 hold items whose m_type is "1" to "5", and list 6 holds the rest. setSelect
     * appends to them without clearing, and it is only called once, from onCreate.
     */
    private List<Music_info> musicGrid_1 = new ArrayList<Music_info>();
    private List<Music_info> musicGrid_2 = new ArrayList<Music_info>();
    private List<Music_info> musicGrid_3 = new ArrayList<Music_info>();
    private List<Music_info> musicGrid_4 = new ArrayList<Music_info>();
    private List<Music_info> musicGrid_5 = new ArrayList<Music_info>();
    private List<Music_info> musicGrid_6 = new ArrayList<Music_info>();

    /**
	 * 解析的数据
	 */
	private String inputData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musiclist);
        ExitApplication.getInstance().addActivity(this); //加入活动管理
        initView(); //实例化组件
        
        // A JSONException reaching here comes from parsing the outer object or from a missing
        // "code" key. It is only printed, so rel_bookNo, rel_bookYN and the sections keep the
        // visibility set in the layout. initEvent still runs afterwards, so the back button works
        // either way.
        try {
			setSelect(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        initEvent(); //实例化事件
    }


    /**
     * 实例化组件
     */
    public void initView() {
        gqx_lin = (LinearLayout) findViewById(R.id.gqx_lin);
        qyy_lin = (LinearLayout) findViewById(R.id.qyy_lin);
        jyfs_lin = (LinearLayout) findViewById(R.id.jyfs_lin);
        lxjq_lin = (LinearLayout) findViewById(R.id.lxjq_lin);
        tlzy_lin = (LinearLayout) findViewById(R.id.tlzy_lin);
        other_lin = (LinearLayout) findViewById(R.id.other_lin);


        gqx_view = findViewById(R.id.gqx_view);
        qyy_view = findViewById(R.id.qyy_view);
        jyfs_view = findViewById(R.id.jyfs_view);
        lxjq_view = findViewById(R.id.lxjq_view);
        tlzy_view = findViewById(R.id.tlzy_view);
        other_view = findViewById(R.id.other_view);

        gqx_list = (GridView) findViewById(R.id.gqx_list);
        qyy_list = (GridView) findViewById(R.id.qyy_list);
        jyfs_list = (GridView) findViewById(R.id.jyfs_list);
        lxjq_list = (GridView) findViewById(R.id.lxjq_list);
        tlzy_list = (GridView) findViewById(R.id.tlzy_list);
        other_list = (GridView) findViewById(R.id.other_list);

        // setSelect shows rel_bookNo when there is nothing to list, and hides rel_bookYN in every
        // branch.
        rel_bookNo = (RelativeLayout) findViewById(R.id.rel_bookNo);
		rel_bookYN = (RelativeLayout) findViewById(R.id.rel_bookYN);

        button_backward = (Button) findViewById(R.id.button_backward);
    }

    /**
     * 实例化事件
     */
    public void initEvent() {
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Finishing returns to whichever screen started this one.
        if (view.getId() == R.id.button_backward) { //返回按钮
            finish();
        } 
    }
    private RelativeLayout rel_bookNo, rel_bookYN;

    /**
     * 设置选中
     * @param i
     * @throws JSONException 
     */
	private void setSelect(int i) throws JSONException {
	/* 解析appList中的数据信息 */
		// 接收数据
	inputData = getIntent().getStringExtra("data");
		
	// inputData is kept in the field so ItemClickListener can pass the whole response on as
	// "m_list".
	JSONObject appList = new JSONObject(inputData);
	String x = appList.getString("code");
	// Only the code "0" lists items. Any other value, for example "1", goes to the else branch,
	// which hides all six sections and shows rel_bookNo.
	if(x.equals("0")){
		
		// While items are listed, both placeholder layouts are hidden.
		rel_bookNo.setVisibility(View.GONE);
		rel_bookYN.setVisibility(View.GONE);
		try{
			
			// A missing "data" array or a missing field in any item throws a JSONException and
			// stops the loop. The catch below prints it, shows rel_bookNo and hides every
			// section.
			JSONArray array = appList.getJSONArray("data");
			for (int j = 0; j < array.length(); j++) {
					JSONObject playerinfo = array.getJSONObject(j);
					Music_info musicGrid = new Music_info();
					Music_info musicGrid2 = new Music_info();
					Music_info musicGrid3 = new Music_info();
					Music_info musicGrid4 = new Music_info();
					Music_info musicGrid5 = new Music_info();
					Music_info musicGrid6 = new Music_info();
					// Routes by m_type: "1" to "5" go to lists 1 to 5, and anything else, such as
					// "7" or "", goes to list 6. Every branch copies the same eight string fields
					// by their JSON key names.
					String m_type = playerinfo.getString("m_type");
					if(m_type.equals("1")){
						musicGrid.setId(playerinfo.getString("id"));
						musicGrid.setM_id(playerinfo.getString("m_id"));
						musicGrid.setM_name(playerinfo.getString("m_name"));
						musicGrid.setM_type(playerinfo.getString("m_type"));
						musicGrid.setM_zuozhe(playerinfo.getString("m_zuozhe"));
						musicGrid.setM_geci(playerinfo.getString("m_geci"));
						musicGrid.setM_photo(playerinfo.getString("m_photo"));
						musicGrid.setM_mp3Url(playerinfo.getString("m_mp3Url"));
						musicGrid_1.add(musicGrid);
						
					}else if(m_type.equals("2")){
						musicGrid2.setId(playerinfo.getString("id"));
						musicGrid2.setM_id(playerinfo.getString("m_id"));
						musicGrid2.setM_name(playerinfo.getString("m_name"));
						musicGrid2.setM_type(playerinfo.getString("m_type"));
						musicGrid2.setM_zuozhe(playerinfo.getString("m_zuozhe"));
						musicGrid2.setM_geci(playerinfo.getString("m_geci"));
						musicGrid2.setM_photo(playerinfo.getString("m_photo"));
						musicGrid2.setM_mp3Url(playerinfo.getString("m_mp3Url"));
						musicGrid_2.add(musicGrid2);
					}else if(m_type.equals("3")){
						musicGrid3.setId(playerinfo.getString("id"));
						musicGrid3.setM_id(playerinfo.getString("m_id"));
						musicGrid3.setM_name(playerinfo.getString("m_name"));
						musicGrid3.setM_type(playerinfo.getString("m_type"));
						musicGrid3.setM_zuozhe(playerinfo.getString("m_zuozhe"));
						musicGrid3.setM_geci(playerinfo.getString("m_geci"));
						musicGrid3.setM_photo(playerinfo.getString("m_photo"));
						musicGrid3.setM_mp3Url(playerinfo.getString("m_mp3Url"));
						musicGrid_3.add(musicGrid3);
					}else if(m_type.equals("4")){
						musicGrid4.setId(playerinfo.getString("id"));
						musicGrid4.setM_id(playerinfo.getString("m_id"));
						musicGrid4.setM_name(playerinfo.getString("m_name"));
						musicGrid4.setM_type(playerinfo.getString("m_type"));
						musicGrid4.setM_zuozhe(playerinfo.getString("m_zuozhe"));
						musicGrid4.setM_geci(playerinfo.getString("m_geci"));
						musicGrid4.setM_photo(playerinfo.getString("m_photo"));
						musicGrid4.setM_mp3Url(playerinfo.getString("m_mp3Url"));
						musicGrid_4.add(musicGrid4);
					}else if(m_type.equals("5")){
						musicGrid5.setId(playerinfo.getString("id"));
						musicGrid5.setM_id(playerinfo.getString("m_id"));
						musicGrid5.setM_name(playerinfo.getString("m_name"));
						musicGrid5.setM_type(playerinfo.getString("m_type"));
						musicGrid5.setM_zuozhe(playerinfo.getString("m_zuozhe"));
						musicGrid5.setM_geci(playerinfo.getString("m_geci"));
						musicGrid5.setM_photo(playerinfo.getString("m_photo"));
						musicGrid5.setM_mp3Url(playerinfo.getString("m_mp3Url"));
						musicGrid_5.add(musicGrid5);
					}else{
						musicGrid6.setId(playerinfo.getString("id"));
						musicGrid6.setM_id(playerinfo.getString("m_id"));
						musicGrid6.setM_name(playerinfo.getString("m_name"));
						musicGrid6.setM_type(playerinfo.getString("m_type"));
						musicGrid6.setM_zuozhe(playerinfo.getString("m_zuozhe"));
						musicGrid6.setM_geci(playerinfo.getString("m_geci"));
						musicGrid6.setM_photo(playerinfo.getString("m_photo"));
						musicGrid6.setM_mp3Url(playerinfo.getString("m_mp3Url"));
						musicGrid_6.add(musicGrid6);
					}
				}
						
			// Each section follows the same steps in the same order. A non-empty list gets an
			// adapter, a fixed height and a click listener. An empty list hides the section's
			// LinearLayout, View and grid.
			if (musicGrid_1.size() > 0) { //类型1显示
				gqx_list.setVisibility(View.VISIBLE);
				adapter_1 = new MusicListAdapter(musicGrid_1, getBaseContext());
				gqx_list.setAdapter(adapter_1);
				// This call must come after setAdapter, because setGridViewHeight returns without
				// changing anything when the grid has no adapter.
				setGridViewHeight(gqx_list);
				adapter_1.notifyDataSetChanged();
				gqx_list.setOnItemClickListener(new ItemClickListener());
			} else {
				gqx_lin.setVisibility(View.GONE);
				gqx_view.setVisibility(View.GONE);
				gqx_list.setVisibility(View.GONE);
			}
			if (musicGrid_2.size() > 0) { //类型2显示
				qyy_list.setVisibility(View.VISIBLE);
				adapter_2 = new MusicListAdapter(musicGrid_2, getBaseContext());
				qyy_list.setAdapter(adapter_2);
				setGridViewHeight(qyy_list);
				adapter_2.notifyDataSetChanged();
				qyy_list.setOnItemClickListener(new ItemClickListener());
			} else {
				qyy_lin.setVisibility(View.GONE);
				qyy_view.setVisibility(View.GONE);
				qyy_list.setVisibility(View.GONE);
			}
			if (musicGrid_3.size() > 0) { //类型3显示
				jyfs_list.setVisibility(View.VISIBLE);
				adapter_3 = new MusicListAdapter(musicGrid_3, getBaseContext());
				jyfs_list.setAdapter(adapter_3);
				setGridViewHeight(jyfs_list);
				adapter_3.notifyDataSetChanged();
				jyfs_list.setOnItemClickListener(new ItemClickListener());
			} else {
				jyfs_lin.setVisibility(View.GONE);
				jyfs_view.setVisibility(View.GONE);
				jyfs_list.setVisibility(View.GONE);
			}
			if (musicGrid_4.size() > 0) { //类型4显示
				lxjq_list.setVisibility(View.VISIBLE);
				adapter_4 = new MusicListAdapter(musicGrid_4, getBaseContext());
				lxjq_list.setAdapter(adapter_4);
				setGridViewHeight(lxjq_list);
				adapter_4.notifyDataSetChanged();
				lxjq_list.setOnItemClickListener(new ItemClickListener());
			} else {
				lxjq_lin.setVisibility(View.GONE);
				lxjq_view.setVisibility(View.GONE);
				lxjq_list.setVisibility(View.GONE);
			}
			if (musicGrid_5.size() > 0) { //类型5显示
				tlzy_list.setVisibility(View.VISIBLE);
				adapter_5 = new MusicListAdapter(musicGrid_5, getBaseContext());
				tlzy_list.setAdapter(adapter_5);
				setGridViewHeight(tlzy_list);
				adapter_5.notifyDataSetChanged();
				tlzy_list.setOnItemClickListener(new ItemClickListener());
			} else {
				tlzy_lin.setVisibility(View.GONE);
				tlzy_view.setVisibility(View.GONE);
				tlzy_list.setVisibility(View.GONE);
			}
			if (musicGrid_6.size() > 0) { //其它显示
				other_list.setVisibility(View.VISIBLE);
				adapter_6 = new MusicListAdapter(musicGrid_6, getBaseContext());
				other_list.setAdapter(adapter_6);
				setGridViewHeight(other_list);
				adapter_6.notifyDataSetChanged();
				other_list.setOnItemClickListener(new ItemClickListener());
			} else {
				other_lin.setVisibility(View.GONE);
				other_view.setVisibility(View.GONE);
				other_list.setVisibility(View.GONE);
				}
			}
		catch(Exception e){
			e.printStackTrace();
				// Any exception, JSONException included, shows rel_bookNo and hides all six
				// sections, as the non-"0" code does.
				rel_bookNo.setVisibility(View.VISIBLE);
			// Lists filled before the failure keep their items, but their sections stay hidden.
			rel_bookYN.setVisibility(View.GONE);
				
				gqx_lin.setVisibility(View.GONE);
				qyy_lin.setVisibility(View.GONE);
				jyfs_lin.setVisibility(View.GONE);
				lxjq_lin.setVisibility(View.GONE);
				tlzy_lin.setVisibility(View.GONE);
				other_lin.setVisibility(View.GONE);


				gqx_view.setVisibility(View.GONE);
				qyy_view.setVisibility(View.GONE);
				jyfs_view.setVisibility(View.GONE);
				lxjq_view.setVisibility(View.GONE);
				tlzy_view.setVisibility(View.GONE);
				other_view.setVisibility(View.GONE);

				gqx_list.setVisibility(View.GONE);
				qyy_list.setVisibility(View.GONE);
				jyfs_list.setVisibility(View.GONE);
				lxjq_list.setVisibility(View.GONE);
				tlzy_list.setVisibility(View.GONE);
				other_list.setVisibility(View.GONE);
				
		}
	}else{
		// This is the same all-hidden state as in the catch branch, reached here by a non-"0"
		// code.
		rel_bookNo.setVisibility(View.VISIBLE);
		rel_bookYN.setVisibility(View.GONE);
		
		gqx_lin.setVisibility(View.GONE);
		qyy_lin.setVisibility(View.GONE);
		jyfs_lin.setVisibility(View.GONE);
		lxjq_lin.setVisibility(View.GONE);
		tlzy_lin.setVisibility(View.GONE);
		other_lin.setVisibility(View.GONE);

		gqx_view.setVisibility(View.GONE);
		qyy_view.setVisibility(View.GONE);
		jyfs_view.setVisibility(View.GONE);
		lxjq_view.setVisibility(View.GONE);
		tlzy_view.setVisibility(View.GONE);
		other_view.setVisibility(View.GONE);

		gqx_list.setVisibility(View.GONE);
		qyy_list.setVisibility(View.GONE);
		jyfs_list.setVisibility(View.GONE);
		lxjq_list.setVisibility(View.GONE);
		tlzy_list.setVisibility(View.GONE);
		other_list.setVisibility(View.GONE);
	}
	}
    //根据子项高度设置GridView的高度，每3项算作一行
    public void setGridViewHeight(GridView gridView) {
        // 获取GridView对应的Adapter
        ListAdapter listAdapter = gridView.getAdapter();
        // With no adapter there is nothing to measure, and the grid keeps its current height.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // The loop steps by 3 on the assumption of three columns and measures only the first item
        // of each row. For 7 items, i takes the values 0, 3 and 6, giving three rows; if each item
        // is 120 px tall, the total is 360.
        for (int i = 0; i < listAdapter.getCount(); i += 3) { //只计算每行第一项的高度
            // No convertView is passed, so the adapter inflates a new item view for each
            // measurement.
            View listItem = listAdapter.getView(i, null, gridView);
            // Both arguments of 0 are MeasureSpec.UNSPECIFIED, so each item reports the height it
            // wants.
            listItem.measure(0,0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有行的总高度
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        //设置显示的高度
        params.height = totalHeight ;
        // The grid's height becomes the sum of its row heights, so all its rows fit inside it at
        // once.
        gridView.setLayoutParams(params);
    }
  //goto-item详情
    class ItemClickListener implements AdapterView.OnItemClickListener {
    	 
        /**
         * Reads the item's fields back from the text views that MusicListAdapter.getView filled in
         * the tapped cell. The extras therefore match the Music_info at that position without
         * looking it up in the list.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
        	TextView id1 = (TextView)view.findViewById(R.id.id);
			 TextView m_id = (TextView)view.findViewById(R.id.m_id);
			 TextView m_name = (TextView)view.findViewById(R.id.m_name);
			 TextView m_type = (TextView)view.findViewById(R.id.m_type);
			 TextView m_zuozhe = (TextView)view.findViewById(R.id.m_zuozhe);
			 TextView m_geci = (TextView)view.findViewById(R.id.m_geci);
			 TextView m_photo = (TextView)view.findViewById(R.id.m_photo);
			 TextView m_mp3Url = (TextView)view.findViewById(R.id.m_mp3Url);
			
			 String strJson = id1.getText().toString();
			 String strJsonID= m_id.getText().toString();
			 String strJsonName= m_name.getText().toString();
			 String strJsonType= m_type.getText().toString();
			 String strJsonZuozhe= m_zuozhe.getText().toString();
			 String strJsonGeci= m_geci.getText().toString();
			 String strJsonPhoto= m_photo.getText().toString();
			 String strJsonMusic = m_mp3Url.getText().toString();

			 
			 // Sends the eight fields under their JSON key names, plus the whole response JSON as
			 // "m_list".
			 Intent intent = new Intent(MusicListActivity.this,MusicPlayActivity.class);
			 intent.putExtra("id", strJson);
			 intent.putExtra("m_id", strJsonID);
			 intent.putExtra("m_name", strJsonName);
			 intent.putExtra("m_type", strJsonType);
			 intent.putExtra("m_zuozhe", strJsonZuozhe);
			 intent.putExtra("m_geci", strJsonGeci);
			 intent.putExtra("m_photo", strJsonPhoto);
			 intent.putExtra("m_mp3Url", strJsonMusic);
			 intent.putExtra("m_list", inputData);
			
			 startActivity(intent);
        }
    }
    
    
}
