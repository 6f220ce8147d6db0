/*
 * Base activity that installs a title-bar layout and redirects subclasses' setContentView(int)
 * into its layout_content frame. The title text follows setTitle through onTitleChanged, and the
 * two bar buttons can be relabelled or hidden. A subclass must call super.onCreate before
 * setContentView, since the frame is looked up there.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 带标题栏的Activity：标题栏（返回按钮、标题、右侧按钮）在 activity_title 中，
 * 子类 setContentView 的布局放在标题栏下方的 layout_content 里。
 */
public class TitleActivity extends Activity implements View.OnClickListener {
    private TextView mTitleTextView;
    private Button mBackwardButton;
    private Button mForwardButton;
    private FrameLayout mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is used because this class overrides setContentView, and the override would touch
        // mContentLayout before it is assigned.
        super.setContentView(R.layout.activity_title);
        mTitleTextView = (TextView) findViewById(R.id.text_title);
        mBackwardButton = (Button) findViewById(R.id.button_backward);
        mForwardButton = (Button) findViewById(R.id.button_forward);
        mContentLayout = (FrameLayout) findViewById(R.id.layout_content);
        mBackwardButton.setOnClickListener(this);
    }

    /**
     * 子类的布局加到标题栏下方
     */
    @Override
    public void setContentView(int layoutResID) {
        // Earlier content is removed, so a second call replaces the body rather than stacking it;
        // onContentChanged then notifies the activity, as Activity.setContentView does.
        mContentLayout.removeAllViews();
        View.inflate(this, layoutResID, mContentLayout);
        onContentChanged();
    }

    /**
     * setTitle(..) 的标题显示在标题栏中
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        mTitleTextView.setText(title);
    }

    /**
     * 设置返回按钮的文字和是否显示
     */
    protected void showBackwardView(int backwardResid, boolean show) {
        if (show) {
            mBackwardButton.setText(backwardResid);
            mBackwardButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the bar.
            mBackwardButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置右侧按钮的文字和是否显示
     */
    protected void showForwardView(int forwardResid, boolean show) {
        if (show) {
            mForwardButton.setText(forwardResid);
            mForwardButton.setVisibility(View.VISIBLE);
        } else {
            mForwardButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 返回按钮关闭页面；子类重写时自行处理
     */
    @Override
    public void onClick(View v) {
        // Only the back button is handled; mForwardButton gets no listener here, so a subclass
        // must attach one.
        if (v.getId() == R.id.button_backward) {
            finish();
        }
    }
}
