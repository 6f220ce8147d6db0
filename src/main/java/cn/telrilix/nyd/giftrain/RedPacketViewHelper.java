/*
 * Runs a timed red packet rain over an Activity. launchGiftRainRocket adds a full-screen
 * transparent TextureView whose surface callbacks go to a new RedPacketRender thread, and the
 * render maps touches on that view to packet positions. openPacket turns a hit into either an
 * opened gift carrying that box's voucher or an explosion, and reports gifts to the
 * GiftRainListener. The rain ends when the timer fires, when the render halts on its own, or when
 * endGiftRain is called directly. The timer and the halt callback both post to the main thread and
 * meet in endGiftRain, which clears mRender so that later callbacks from an old render are
 * ignored.
 */
package cn.telrilix.nyd.giftrain;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 在页面上盖一层{@link TextureView}，由{@link RedPacketRender}绘制红包雨
 */
public class RedPacketViewHelper
{
    /**
     * 未指定时长时红包雨持续的秒数
     */
    private static final int DEFAULT_SECONDS = 8;

    /**
     * 礼物从打开到消失大约的时间，期间再点中的红包只爆炸
     */
    private static final long GIFT_SHOW_TIME = 5500;

    /**
     * 每个礼盒的学分
     */
    private static final int GIFT_SCORE = 1;

    /**
     * The callbacks arrive in this order: startLaunch before the render starts, startRain once the
     * render reports it is running, openGift for each gift opened, and endRain when a running rain
     * ends.
     */
    public interface GiftRainListener
    {
        void startLaunch();

        void startRain();

        void openGift(BoxPrizeBean boxPrizeBean);

        void endRain();
    }

    private Activity mActivity;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private TextureView mTextureView;

    private RedPacketRender mRender;

    private GiftRainListener mListener;

    /**
     * Indexed by packet position, so a hit on packet i opens box i.
     */
    private List<BoxInfo> mBoxInfos = new ArrayList<>();

    /**
     * Uptime in milliseconds until which the current gift is on show; 0 means no gift is showing,
     * so the first hit on a packet that has a box opens a gift.
     */
    private long mGiftEndTime;

    //时间到，结束红包雨
    private final Runnable mEndRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            endGiftRain();
        }
    };

    public RedPacketViewHelper(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * 发射红包雨，每个礼盒一个红包
     *
     * @param seconds 持续秒数，0为默认时长
     */
    public void launchGiftRainRocket(int seconds, List<BoxInfo> boxInfos, GiftRainListener listener)
    {
        if (mActivity == null)
        {
            //已经销毁
            return;
        }
        // Any rain still running is ended first, so its view and render are removed and the old
        // listener gets endRain before the new listener is stored.
        endGiftRain();
        mListener = listener;
        // A null list becomes an empty one, so every hit then falls to the explosion branch.
        mBoxInfos = boxInfos == null ? new ArrayList<BoxInfo>() : boxInfos;
        mGiftEndTime = 0;
        if (mListener != null)
        {
            mListener.startLaunch();
        }

        final RedPacketRender render = new RedPacketRender(mActivity.getResources(), mBoxInfos.size());
        // As a daemon thread, the render does not keep the process alive on its own.
        render.setDaemon(true);
        render.setOnStateChangeListener(new RedPacketRender.OnStateChangeListener()
        {
            @Override
            public void onHalt()
            {
                //红包全部落完时渲染线程自己停下
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Ignored if this render has since been replaced or ended, so a late halt
                        // from an old rain cannot end a newer one.
                        if (mRender == render)
                        {
                            endGiftRain();
                        }
                    }
                });
            }

            @Override
            public void onRun()
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mRender == render && mListener != null)
                        {
                            mListener.startRain();
                        }
                    }
                });
            }
        });

        mTextureView = new TextureView(mActivity);
        mTextureView.setOpaque(false);
        mTextureView.setSurfaceTextureListener(render);
        mTextureView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only ACTION_DOWN is handled; returning false lets every other event pass to the
                // views below.
                if (event.getAction() != MotionEvent.ACTION_DOWN || mRender == null)
                {
                    return false;
                }
                int position = mRender.getClickPosition((int) event.getX(), (int) event.getY());
                if (position < 0)
                {
                    //没点中红包，交给下面的界面
                    return false;
                }
                openPacket(position);
                return true;
            }
        });
        mActivity.addContentView(mTextureView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The render's callbacks check mRender == render, so this assignment is what marks it as
        // the live rain.
        mRender = render;
        render.start();
        // Zero or negative seconds fall back to DEFAULT_SECONDS; for example, seconds 0 posts the
        // end after 8000 ms. The 1000L keeps the multiplication in long.
        mHandler.postDelayed(mEndRunnable, (seconds > 0 ? seconds : DEFAULT_SECONDS) * 1000L);
    }

    /**
     * 打开点中的红包：没有礼物在展示时开出礼盒，否则爆炸
     */
    private void openPacket(int position)
    {
        long now = SystemClock.uptimeMillis();
        // A gift opens only for a position that has a box and only when no gift is on show. For
        // example, a hit at uptime 10000 opens a gift and sets mGiftEndTime to 15500, so every hit
        // until then explodes.
        if (position < mBoxInfos.size() && now >= mGiftEndTime)
        {
            BoxInfo boxInfo = mBoxInfos.get(position);
            BoxPrizeBean prize = new BoxPrizeBean();
            prize.prizeName = boxInfo.getVoucher();
            // Score and amount both take GIFT_SCORE, which is 1 per box.
            prize.score = GIFT_SCORE;
            prize.amount = GIFT_SCORE;
            mGiftEndTime = now + GIFT_SHOW_TIME;
            mRender.openGift(position, prize);
            if (mListener != null)
            {
                mListener.openGift(prize);
            }
        }
        else
        {
            mRender.openBoom(position);
        }
    }

    /**
     * 结束红包雨，移除画布
     */
    public void endGiftRain()
    {
        // The pending timer is cancelled even when no rain is running, so a stale end cannot fire
        // later.
        mHandler.removeCallbacks(mEndRunnable);
        if (mRender == null)
        {
            return;
        }
        // mRender is cleared before halting, so the halt callback, once posted, sees a different
        // render and does not end the rain again.
        RedPacketRender render = mRender;
        mRender = null;
        render.halt();
        if (mTextureView != null)
        {
            ViewGroup parent = (ViewGroup) mTextureView.getParent();
            if (parent != null)
            {
                parent.removeView(mTextureView);
            }
            mTextureView = null;
        }
        // Because of the early return above, the listener hears endRain only when a render was
        // actually running.
        if (mListener != null)
        {
            mListener.endRain();
        }
    }

    /**
     * 页面退出时释放，不再回调
     */
    public void redDestroy()
    {
        // The listener is cleared first, so the endGiftRain call below sends no endRain.
        mListener = null;
        endGiftRain();
        // This drops every pending post on this handler, including the onRun and onHalt posts from
        // the render.
        mHandler.removeCallbacksAndMessages(null);
        mBoxInfos = new ArrayList<>();
        // With the Activity gone, any later launchGiftRainRocket returns at its first check.
        mActivity = null;
    }
}
