/*
 * A VideoView that takes the whole size its parent offers instead of sizing itself to the video.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

//自定义视屏播放控件
public class CustomerVideoView extends VideoView {

    public CustomerVideoView(Context context) {
        super(context);
    }

    public CustomerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With a minimum of 0, EXACTLY and AT_MOST specs return the offered size and
            // UNSPECIFIED returns 0.
            int width = getDefaultSize(0,widthMeasureSpec);
            int height = getDefaultSize(0,heightMeasureSpec);
            setMeasuredDimension(width,height);

        }
}
