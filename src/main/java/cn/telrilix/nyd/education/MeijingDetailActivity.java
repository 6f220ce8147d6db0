/*
 * Shows the web page given by the launching intent's "mj_url" extra in a WebView and closes when
 * the back button is pressed. onCreate sets up the WebView, loads the page through setSelect(0)
 * and then wires the button, whose click calls setSelect(1) to finish the activity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

public class MeijingDetailActivity extends Activity implements View.OnClickListener {

    private WebView webUrl;
    private TextView mTextMessage,mErrorMess;
    private RelativeLayout mRlErrorMes,textClass;
    private Button button_backward;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meijing);
        ExitApplication.getInstance().addActivity(this);

        initView();
        setSelect(0);
        initEvent();
    }

    public void initView() {

        webUrl = (WebView)findViewById( R.id.webUrl );
        // Turns JavaScript on and sets UTF-8 as the encoding for pages that declare none.
        webUrl.getSettings().setJavaScriptEnabled(true);
        webUrl.getSettings().setDefaultTextEncodingName("utf-8");
        button_backward = (Button)findViewById(R.id.button_backward);

        //链接在当前WebView中打开
        webUrl.setWebViewClient( new WebViewClient()
        {
            // Returning true after loadUrl keeps every followed link inside this WebView instead
            // of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,String url)
            {
                view.loadUrl(url);
                return true;
            }
        });
    }

    //控件的点击事件
    private void initEvent() {
        button_backward.setOnClickListener(this);
    }

    //重写点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                setSelect(1);
                break;
        }
    }

    //0：加载传入的网页；1：关闭页面
    private void setSelect(int index){

        // Index 0 loads the page and 1 finishes the activity; any other value does nothing.
        switch (index) {
            case 0:
                Intent getIntent = getIntent();
                getIntent.getStringExtra("mj_name");
                String mj_url = getIntent.getStringExtra("mj_url");

                Log.e("mj_url=",mj_url);
                webUrl.loadUrl(mj_url);
                // Installs a client with the same link handling as the one from initView,
                // replacing it.
                webUrl.setWebViewClient( new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view,String url)
                    {
                        view.loadUrl(url);
                        return true;
                    }
                });
                break;

            case 1:
                finish();
                break;


        }

    }



}
