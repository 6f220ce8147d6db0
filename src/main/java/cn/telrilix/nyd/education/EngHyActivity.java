/*
 * Hosts a WebView that opens a fixed dictionary web page with JavaScript enabled, behind a back
 * button that closes the screen. onCreate builds the view and its clients before attaching the
 * click listener. The hardware back key steps back through the page history before falling through
 * to the default handling, and onDestroy tears the WebView down. A helper can show a cancellable
 * spinner dialog with a loading message.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EngHyActivity extends Activity implements View.OnClickListener{

	private WebView mWebview;
	private ProgressDialog mDefaultDialog;
	private WebSettings mWebSettings;
	private TextView mTextMessage;
	private RelativeLayout textClass;
	private RelativeLayout mRlErrorMes;
	private TextView mErrorMess;
	private Button button_backward;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enghy);
		initView();
		initEvent();
	}
	
	public void initView() {
        mWebview = (WebView) findViewById(R.id.webView);
        button_backward = (Button) findViewById(R.id.button_backward);
        mWebSettings = mWebview.getSettings();
        mWebview.getSettings().setJavaScriptEnabled(true);

        mWebview.loadUrl("http://www.youdao.com");
        mWebview.setBackgroundResource(R.color.color_f2be4f);

        //如果不设置WebViewClient，请求会跳转系统浏览器
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Loads each followed link in the same WebView and returns true, so the request is
                // not handed to the system browser.
                view.loadUrl(url);

                return true;
            }
        });
        mWebview.setWebChromeClient(new WebChromeClient() {
        });
        // onPageStarted only delegates to the default and onPageFinished does nothing, so page
        // loads cause no change in this screen's UI.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

    }

	private void initEvent() {
		 button_backward.setOnClickListener(this);
	}
	
	   /**
	    * The back button goes through setSelect(0), which finishes the activity; other ids do
	    * nothing.
	    */
	   @Override
	    public void onClick(View v) {
	        int id = v.getId();
	        switch (id) {
	            case R.id.button_backward:
	                setSelect(0);
	                break;
	            
	        }
	    }


    
    /**
     * 点击选中项
     *
     * @param i
     */
    private void setSelect(int i) {

        // Index 0 closes the screen; any other index is ignored.
        switch (i) {
            case 0:
                finish();
                break;
           
            default:
                break;
        }
    }
    /**
     * Builds a new dialog on every call and keeps it in mDefaultDialog; the user can dismiss it
     * with back or a tap outside.
     */
    public void showCommonDialog1(View view) {
        mDefaultDialog = new ProgressDialog(this);
        mDefaultDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDefaultDialog.setMessage("加载中，请稍后...");
        mDefaultDialog.setCancelable(true);
        mDefaultDialog.setCanceledOnTouchOutside(true);
        mDefaultDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; on the first page it falls through
        // to the default handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
    protected void onDestroy() {
        if (mWebview != null) {
        	// Blanks the page and clears history, then detaches the view from its parent before
        	// destroy(), so a destroyed view is not left in the layout; nulling the field makes
        	// the null check skip the teardown if it is reached again.
        	mWebview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebview.clearHistory();
            ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }
   
   
}
