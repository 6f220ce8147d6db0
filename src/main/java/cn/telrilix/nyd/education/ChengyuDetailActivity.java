/*
 * Shows one idiom's details, parsed from the JSON string in the launching Intent's "data" extra.
 * When the code is "0", it fills the title with the name and reading, and fills the meaning,
 * origin, antonym, synonym and example views. It gives those five views a typeface loaded from the
 * asset "jianti.ttf". The back button calls setSelect(1), which closes the screen.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ChengyuDetailActivity extends Activity implements View.OnClickListener {

    private RelativeLayout mRlErrorMes;
    private RelativeLayout textClass;
    private TextView mErrorMess,mTextMessage;

    private TextView chengyuName_bs,content,comefrom,antonym, thesaurus,example;
    private Button button_backward;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengyudetail);
        ExitApplication.getInstance().addActivity(this);
        initView();
        setSelect(0);
        initEvent();

    }

    public void initView(){
        chengyuName_bs = (TextView)findViewById(R.id.chengyuName_bs);
        content = (TextView)findViewById(R.id.content);
        comefrom = (TextView)findViewById(R.id.comefrom);
        antonym = (TextView)findViewById(R.id.antonym);
        thesaurus = (TextView)findViewById(R.id.thesaurus);
        example = (TextView)findViewById(R.id.example);
        button_backward = (Button)findViewById(R.id.button_backward);
    }

    private void initEvent() {
        button_backward.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward://返回上一页
            {
                setSelect(1);
            }
            break;
            default:
                break;
        }
    }

    private void setSelect(int id)
    {
        switch(id)
        {
            case 0:{
                Intent intent=getIntent();
                // The detail fields are read from the top level of this object, not from a "data"
                // array as the list screen reads them.
                String strResult=intent.getStringExtra("data");
                try {
                    JSONObject jsonObj = new JSONObject(strResult);
                    String code = jsonObj.getString("code");
                    // With any other code, or a missing field, the views keep the text set by the
                    // layout.
                    if (code.equals("0"))
                    {
                        String str_title = jsonObj.getString("name");
                        String str_duyin = jsonObj.getString("duyin");
                        String str_content = jsonObj.getString("content");
                        String str_comefrom = jsonObj.getString("comefrom");
                        String str_antonym = jsonObj.getString("antonym");
                        String str_thesaurus = jsonObj.getString("thesaurus");
                        String str_example = jsonObj.getString("example");

                        // For example, name N with reading d gives the title "N(d) :". Only the
                        // title shows the reading.
                        String result_Title = str_title + "(" + str_duyin + ")" + " :";
                        String result_content = "<font color='#FF0000'>解释：</font>" + str_content + "<br><font color='#FF0000'>出处：</font>" + str_comefrom + "<br><font color='#FF0000'>反义词：</font>" + str_antonym + "<br><font color='#FF0000'>近义词：</font>" + str_thesaurus;

                        chengyuName_bs.setText(result_Title);
                        content.setText(str_content);
                        // The typeface is loaded from assets each time details are shown. It is
                        // applied to the five detail views but not to the title.
                        Typeface c =Typeface.createFromAsset(getAssets(), "jianti.ttf");
                        content.setText(str_content);
                        content.setTypeface(c);
                        comefrom.setText(str_comefrom);
                        comefrom.setTypeface(c);
                        antonym.setText(str_antonym);
                        antonym.setTypeface(c);
                        thesaurus.setText(str_thesaurus);
                        thesaurus.setTypeface(c);
                        example.setText(str_example);
                        example.setTypeface(c);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 1:{
                // Closes this screen and returns to the idiom list.
                finish();//返回上一页
            }
            break;
        }
    }
}
