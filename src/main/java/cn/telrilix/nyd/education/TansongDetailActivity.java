/*
 * Shows one poem's details parsed from the JSON string passed under the Intent's "data" extra,
 * which TanshiSongciActivity fills with the server reply. onCreate looks up the views, fills them
 * through setSelect(0), then wires the back button, whose click goes through setSelect(1) to close
 * the screen.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唐诗宋词详细页面
 */
public class TansongDetailActivity extends Activity implements View.OnClickListener {
    //错误信息提示
    private TextView mErrorMess;
    private RelativeLayout mRlErrorMes;
    private RelativeLayout textClass;
    //标题
    private TextView title;
    //内容
    private  TextView content ;
    //释义
    private  TextView explanation ;
    //赏析
    private  TextView appreciation ;
    //作者
    private  TextView author ;

    private TextView mTextMessage;

    private Button button_backward;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tanshidetail);

        //添加当前Activity到Activity管理list中
        ExitApplication.getInstance().addActivity(this);


        initView();
        setSelect(0);
        initEvent();

    }

    public void initView() {

        title = (TextView)findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        explanation = (TextView) findViewById(R.id.explanation);
        appreciation = (TextView) findViewById(R.id.appreciation);
        author = (TextView) findViewById(R.id.author);
        button_backward = findViewById(R.id.button_backward);


    }
    private void initEvent(){
        button_backward.setOnClickListener(this);

    }
    /**
     * Case 0 fills the views and case 1 finishes the activity; any other value does nothing.
     */
    private void setSelect(int i) {
        switch (i) {


            case 0:
                //获取服务器数据
                String data = getIntent().getStringExtra("data");
                try {

                    //创建JSONObject，解析data
                    JSONObject obj = new JSONObject(data);
                    //0表示查询到数据
                    if (obj.getString("code").equals("0")) {
                        // Fields are read from the top level of the reply, not from a nested
                        // "data" object. Every getString runs before any setText, so one missing
                        // key throws JSONException and no view is filled.
                        String t = obj.getString("title");
                        String ti = obj.getString("type");
                        String c = obj.getString("content");
                        String e = obj.getString("explanation");
                        String a = obj.getString("appreciation");
                        String au = obj.getString("author");
                        String ty = obj.getString("tstype");

                        // The font is loaded from assets once and applied to all five text views.
                        Typeface face=Typeface.createFromAsset(this.getAssets(),"jianti.ttf");//字体类型jianti.ttf
                        title.setText(t);
                        title.setTypeface(face);
                        content.setText(c);
                        content.setTypeface(face);
                        explanation.setText(e);
                        explanation.setTypeface(face);
                        appreciation.setText(a);
                        appreciation.setTypeface(face);
                        // tstype "1" prefixes the author with [唐]; any other value gets [宋], so
                        // author "X" with tstype "2" shows "[宋]X".
                        if(ty.equals("1")){
                            author.setText("[唐]"+au);
                            author.setTypeface(face);
                        }else{
                            //默认宋词
                            author.setText("[宋]"+au);
                            author.setTypeface(face);
                        }



                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Reached from the back button through onClick.
            case 1:

               finish();

                break;

        }


    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_backward:

                setSelect(1);
                break;
        }
    }
}
