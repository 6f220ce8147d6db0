/*
 * Shows the lesson list for one textbook and sends taps to reading, purchase or back. initView
 * reads the launching Intent's extras and fills the header labels. It then has dataSel parse the
 * JSON string passed as 'data' into ldList. setSelect(0) binds ldList to englishList through
 * KeshiListAdapter and stretches the list to its full height. The buy button and the confirm
 * dialog of a locked lesson both start ZhifuzhongxinActivity with the same four book extras, and
 * onClick hands every button to setSelect, which holds the code for each action.
 */
package cn.telrilix.nyd.education;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Keshi_info;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnglishActivity extends FragmentActivity implements View.OnClickListener {
    private Button button_backward;
    private TextView grade,text_version,study_version,class_type,text_title;
    private TextView mTextMessage,mErrorMess;
    private RelativeLayout mRlErrorMes;
    private RelativeLayout textClass;
    private KeshiListAdapter adapter;
    private SimpleAdapter simpleAdapter;
    private ListView englishList;
    /**
     * Filled by dataSel during initView and only ever appended to. The adapter built in
     * setSelect(0) wraps this same list, so it must be populated before that call.
     */
    private List<Keshi_info> ldList=new ArrayList<Keshi_info>();
    /**
     * Book identity and prices from the launching Intent, passed on unchanged to
     * ZhifuzhongxinActivity by both purchase paths.
     */
    private String strbookID,strbookName,strClass_type,strFlag,str_new_money,str_old_money;
    private Button buy_btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_english);
        //将此活动加入到List中
        ExitApplication.getInstance().addActivity(this);
        // Order matters: initView loads ldList and the views, initEvent wires the buttons, and
        // setSelect(0) binds the list last. A JSONException from dataSel's 'data' lookup escapes
        // initView and lands in this catch, so initEvent and setSelect(0) are skipped and the
        // buttons get no listeners.
        try {
            initView();
            initEvent();
            setSelect(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initView() throws JSONException {
        grade = (TextView) findViewById(R.id.grade);
        text_version = (TextView) findViewById(R.id.text_version);
        study_version= (TextView)findViewById(R.id.study_version);
        class_type= (TextView)findViewById(R.id.class_type);
        text_title=(TextView)findViewById(R.id.text_title);
        englishList=(ListView) findViewById(R.id.englishList);

        //返回
        button_backward=(Button)findViewById(R.id.button_backward);
        //buy
        buy_btn= (Button) findViewById(R.id.buy_btn);
        Intent intent = getIntent();
        String strData=intent.getStringExtra("data");
        strClass_type=intent.getStringExtra("class_type");
        // class_type '1' and '2' pick the first two titles; any other value falls through to the
        // English title.
        if(strClass_type.equals("1")){
            text_title.setText("语文课堂");
        }else if(strClass_type.equals("2")){
            text_title.setText("数学课堂");
        }else{
            text_title.setText("英语课堂");
        }
        strbookID=intent.getStringExtra("bookID");
        strbookName=intent.getStringExtra("bookName");
        strFlag=intent.getStringExtra("strFlag");
        String strGrade=intent.getStringExtra("grade");
        String strText_version=intent.getStringExtra("text_version");
        String strStudy_version=intent.getStringExtra("study_version");
        str_new_money=intent.getStringExtra("new_money");
        str_old_money=intent.getStringExtra("old_money");

        // Each label shows the CommonUtil text for the raw code from the extras, not the code
        // itself.
        grade.setText(CommonUtil.grade(strGrade));
        text_version.setText(CommonUtil.textVersion(strText_version));
        study_version.setText(CommonUtil.studyVersion(strStudy_version));
        class_type.setText(CommonUtil.classType(strClass_type));
        //加载数据
        dataSel(strData);
    }

    public void initEvent() {
        buy_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each button maps to a setSelect code, so all actions live in one switch: back is 5, buy
        // is 4, and the tab ids are 0 to 3.
        switch (v.getId()) {
            case R.id.button_backward://返回
                setSelect(5);
                break;
            case R.id.buy_btn://buy
                setSelect(4);
                break;
            case R.id.tab_1:
                setSelect(0);
                break;
            case R.id.tab_2:
                setSelect(1);
                break;
            case R.id.tab_3:
                setSelect(2);
                break;
            case R.id.tab_4:
                setSelect(3);
                break;

            default:
                break;
        }
    }

    /**
     * Runs the action for code i: 0 binds ldList to the list, 4 opens the payment screen with the
     * book extras and 5 closes the activity. Codes 1 to 3 and any other value do nothing.
     */
    private void setSelect(int i){
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        switch (i){
            case 0:
                adapter = new KeshiListAdapter(ldList, EnglishActivity.this);
                englishList.setAdapter(adapter);
                englishList.setOnItemClickListener(new ItemClickListener());
                // Must follow setAdapter, because the height is computed from the adapter's rows.
                setListViewHeightBasedOnChildren(englishList);
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                Intent intent = new Intent(EnglishActivity.this,ZhifuzhongxinActivity.class);
                intent.putExtra("bookID", strbookID);
                intent.putExtra("bookName", strbookName);
                intent.putExtra("old_money", str_old_money);
                intent.putExtra("new_money", str_new_money);
                startActivity(intent);
                break;
            case 5:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Expects a JSON object with a 'data' array and a 'code' string. Rows are added only when code
     * is '0', so any other code leaves ldList empty and the list shows nothing.
     */
    public void dataSel(String strData) throws JSONException {
        JSONObject obj = new JSONObject(strData);
        // Looked up outside the try, so a missing or non-array 'data' throws JSONException to the
        // caller even when code is not '0'.
        JSONArray arr = obj.getJSONArray("data");
        try {
            String strCode=obj.getString("code");
            if(strCode.equals("0")){
                Keshi_info keshi_info;
                JSONObject jsb = null;
                // Each element becomes one Keshi_info with eight string fields. getString throws
                // on a missing key, the catch below ends the loop, and rows added before that
                // point stay in ldList.
                for(int i=0;i<arr.length();i++){
                    jsb=arr.getJSONObject(i);
                    keshi_info = new Keshi_info();
                    keshi_info.setBookID(jsb.getString("bookID"));
                    keshi_info.setKeshi_num(jsb.getString("keshi_num"));
                    keshi_info.setKeshiNo(jsb.getString("keshiNo"));
                    keshi_info.setKeshi_name(jsb.getString("keshi_name"));
                    keshi_info.setKeshi_type(jsb.getString("keshi_type"));
                    keshi_info.setLandu_url(jsb.getString("landu_url"));
                    keshi_info.setLandu_flg(jsb.getString("landu_flg"));
                    keshi_info.setLock_type(jsb.getString("lock_type"));
                    ldList.add(keshi_info);
                }
            }
        }catch (Exception e){
            e.getStackTrace();
        }
    }

    /**
     * 设置ListView高度
     * */
    public void setListViewHeightBasedOnChildren(ListView listView){
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height. Each row
        // view is built fresh with a null convertView.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider for each gap between rows, plus 15 px. Example: 3 rows of 100 px with a
        // 2 px divider give 300 + 2*2 + 15 = 319. With no rows the divider term is negative,
        // giving 15 minus the divider height.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1))+15;
        listView.setLayoutParams(params);
    }

    /**
     * Chooses what a tapped lesson opens by reading values back from the row's TextViews, so the
     * row views KeshiListAdapter builds must carry all these ids.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
            TextView keshi_name = (TextView) itemView.findViewById(R.id.keshi_name);
            TextView keshiNo = (TextView) itemView.findViewById(R.id.keshiNo);
            TextView lockNo = (TextView) itemView.findViewById(R.id.lockNo);
            TextView landu_url= (TextView) itemView.findViewById(R.id.landu_url);
            TextView landu_flg = (TextView) itemView.findViewById(R.id.landu_flg);
            TextView keshi_type = (TextView) itemView.findViewById(R.id.keshi_type);

            String strLandu_flg=landu_flg.getText().toString();
            String strLockNo=lockNo.getText().toString();
            String strKeshiType=keshi_type.getText().toString();
            // Only keshi_type '1' rows react. An unlocked row (lock '0') with landu_flg '0' opens
            // KeshiLanduActivity with its number and URL. An unlocked row with any other flag
            // shows a toast. A locked row asks the user to buy the whole book.
            if (strKeshiType.equals("1")) {
                if (strLockNo.equals("0")) {
                    if (strLandu_flg.equals("0")) {
                        Intent intent = new Intent(EnglishActivity.this, KeshiLanduActivity.class);
                        intent.putExtra("keshiNo", keshiNo.getText().toString());
                        intent.putExtra("shipUrl", landu_url.getText().toString());
                        intent.putExtra("landu_flg",landu_flg.getText().toString());
                        startActivity(intent);
                    }else {
                        Toast.makeText(EnglishActivity.this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The positive button sends the same extras as setSelect(4); the negative
                    // button only dismisses.
                    AlertDialog.Builder builder = new AlertDialog.Builder(EnglishActivity.this);
                    builder.setIcon(R.drawable.xiaobiao);
                    builder.setTitle("提示框");
                    builder.setMessage("您确定购买吗（整本教材）？");
                    builder.setPositiveButton("确定",
                            new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent(EnglishActivity.this, ZhifuzhongxinActivity.class);
                                    intent.putExtra("bookID", strbookID);
                                    intent.putExtra("bookName", strbookName);
                                    intent.putExtra("old_money", str_old_money);
                                    intent.putExtra("new_money", str_new_money);
                                    startActivity(intent);
                                }
                            });
                    builder.setNegativeButton("取消",
                            new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            }
        }
    }

}
