/*
 * Shows one article as a title, an author and a list of up to four photo-and-text segments, all
 * taken from the launching Intent's extras. onCreate must find the views before setSelect runs,
 * because setSelect writes into them. setSelect builds one Yuerjin_info per segment and hands the
 * list to a YuerGridAdapter. An empty wzId switches to the no-content panel instead of the list,
 * and the back button finishes the activity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Yuerjin_info;

import java.util.ArrayList;
import java.util.List;

public class YuerDetailActivity extends Activity  implements View.OnClickListener{

    private RelativeLayout textClass, mRlErrorMes;
    private Button button_backward;
    //阅读界面元素
    private TextView wzTitle,wzZhuzhe,wushuju_text;
    private RelativeLayout rel_bookYN,rel_bookNo;
    private ListView yuer_list;
    private YuerGridAdapter adapter;
    /**
     * Filled once by setSelect, since onCreate calls it a single time per activity instance.
     */
    private List<Yuerjin_info> yuerGrid=new ArrayList<Yuerjin_info>();
    private Handler handler = null;
    private TextView mTextMessage, mErrorMess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuerdetail);
        // Registers this activity with the shared ExitApplication instance before any view setup.
        ExitApplication.getInstance().addActivity(this);
        initView();
        // Must follow initView, which assigns the views that setSelect writes into; calling it
        // first would dereference null fields.
        setSelect(0);
        initEvent();
    }
    public void initView() {
        wzTitle = (TextView)findViewById(R.id.wzTitle);
        wzZhuzhe = (TextView)findViewById(R.id.wzZhuzhe);
        wushuju_text = (TextView)findViewById(R.id.wushuju_text);
        yuer_list = (ListView) findViewById(R.id.yuer_list);
        button_backward = (Button) findViewById(R.id.button_backward);
        rel_bookYN = findViewById(R.id.rel_bookYN);
        rel_bookNo = findViewById(R.id.rel_bookNo);
        handler=new Handler();
    }

    public void initEvent() {
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so the default branch does
        // nothing.
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
            default:
                break;
        }
    }

    /*
    * 根据传入的文章内容生成分段列表
    * */
    private void setSelect(int i) {
        Intent intent=getIntent();
        String wzId = intent.getStringExtra("wzId");
        String strTitle =intent.getStringExtra("wzTitle");
        String strZhuzhe=intent.getStringExtra("wzZhuzhe");
        // Every photo and detail extra is trimmed straight away, so the caller must supply all
        // eight of them plus wzId. A missing extra comes back from getStringExtra as null and
        // throws NullPointerException.
        String wzPhoto_1 = intent.getStringExtra("wzPhoto_1").trim();
        String wzDetail_1 = intent.getStringExtra("wzDetail_1").trim();
        String wzPhoto_2 = intent.getStringExtra("wzPhoto_2").trim();
        String wzDetail_2 = intent.getStringExtra("wzDetail_2").trim();
        String wzPhoto_3 = intent.getStringExtra("wzPhoto_3").trim();
        String wzDetail_3 = intent.getStringExtra("wzDetail_3").trim();
        String wzPhoto_4 = intent.getStringExtra("wzPhoto_4").trim();
        String wzDetail_4 = intent.getStringExtra("wzDetail_4").trim();
        wzTitle.setText(strTitle);
        wzZhuzhe.setText(strZhuzhe);
        // Only an empty wzId shows the no-content panel. A non-empty wzId hides both status panels
        // and shows the list, even if no segment is produced.
        if (!wzId.equals("")) {
            rel_bookYN.setVisibility(View.GONE);
            rel_bookNo.setVisibility(View.GONE);
            yuer_list.setVisibility(View.VISIBLE);
            // The segment count is set by the highest-numbered non-empty detail, and every lower
            // segment is included whether or not it is empty. For example, details "a", "", "c",
            // "" give three models, the second carrying an empty detail. All four empty give no
            // models and an empty list.
            if (!wzDetail_4.equals("")) {
                for (int j = 0; j < 4; j++) {
                    Yuerjin_info model = new Yuerjin_info();
                    model.setWzId(wzId);
                    model.setWzTitle(strTitle);
                    model.setWzZhuzhe(strZhuzhe);
                    // Each segment is stored in the _1 photo and detail fields of its own model,
                    // with type "2"; the _2 to _4 fields are not set here.
                    model.setWzType("2");
                    if (j == 0) {
                        model.setWzPhoto_1(wzPhoto_1);
                        model.setWzDetail_1(wzDetail_1);
                    } else if (j == 1) {
                        model.setWzPhoto_1(wzPhoto_2);
                        model.setWzDetail_1(wzDetail_2);
                    } else if (j == 2) {
                        model.setWzPhoto_1(wzPhoto_3);
                        model.setWzDetail_1(wzDetail_3);
                    } else if (j == 3) {
                        model.setWzPhoto_1(wzPhoto_4);
                        model.setWzDetail_1(wzDetail_4);
                    }
                    yuerGrid.add(model);
                }
            } else if (!wzDetail_3.equals("")) {
                for (int j = 0; j < 3; j++) {
                    Yuerjin_info yuerjin_info = new Yuerjin_info();
                    yuerjin_info.setWzId(wzId);
                    yuerjin_info.setWzTitle(strTitle);
                    yuerjin_info.setWzZhuzhe(strZhuzhe);
                    yuerjin_info.setWzType("2");
                    if (j == 0) {
                        yuerjin_info.setWzPhoto_1(wzPhoto_1);
                        yuerjin_info.setWzDetail_1(wzDetail_1);
                    } else if (j == 1) {
                        yuerjin_info.setWzPhoto_1(wzPhoto_2);
                        yuerjin_info.setWzDetail_1(wzDetail_2);
                    } else if (j == 2) {
                        yuerjin_info.setWzPhoto_1(wzPhoto_3);
                        yuerjin_info.setWzDetail_1(wzDetail_3);
                    }
                    yuerGrid.add(yuerjin_info);
                }
            } else if (!wzDetail_2.equals("")) {
                for (int j = 0; j < 2; j++) {
                    Yuerjin_info model = new Yuerjin_info();
                    model.setWzId(wzId);
                    model.setWzTitle(strTitle);
                    model.setWzZhuzhe(strZhuzhe);
                    model.setWzType("2");
                    if (j == 0) {
                        model.setWzPhoto_1(wzPhoto_1);
                        model.setWzDetail_1(wzDetail_1);
                    } else if (j == 1) {
                        model.setWzPhoto_1(wzPhoto_2);
                        model.setWzDetail_1(wzDetail_2);
                    }
                    yuerGrid.add(model);
                }
            } else if (!wzDetail_1.equals("")) {
                // Runs a single pass, producing one model from segment 1.
                for (int j = 0; j < 1; j++) {
                    Yuerjin_info model = new Yuerjin_info();
                    model.setWzId(wzId);
                    model.setWzTitle(strTitle);
                    model.setWzZhuzhe(strZhuzhe);
                    model.setWzType("2");
                    if (j == 0) {
                        model.setWzPhoto_1(wzPhoto_1);
                        model.setWzDetail_1(wzDetail_1);
                    }
                    yuerGrid.add(model);
                }
            }
            // The adapter is built with the base context rather than with the activity itself.
            adapter = new YuerGridAdapter(yuerGrid, getBaseContext());
            yuer_list.setAdapter(adapter);
        } else {
            rel_bookYN.setVisibility(View.GONE);
            rel_bookNo.setVisibility(View.VISIBLE);
            yuer_list.setVisibility(View.GONE);
        }

    }
}
