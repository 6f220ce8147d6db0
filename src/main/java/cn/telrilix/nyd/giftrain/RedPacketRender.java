/*
 * Animates falling red packets and ribbons on a background thread, drawing each frame onto a
 * Canvas locked from the TextureView's SurfaceTexture. The TextureView callbacks store the texture
 * and size under mLock and wake run(), which calls doAnimation() once a texture exists.
 * doAnimation lays out mCount packets plus one ribbon each, then loops one frame roughly every
 * SLEEP_TIME ms until mDone is set or nothing is left to draw. Touch handling calls
 * getClickPosition, then openBoom or openGift, to switch a packet's type; the frame loop reads
 * that type to pick its open, explosion or gift animation.
 */
package cn.telrilix.nyd.giftrain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import cn.telrilix.nyd.education.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 从{@link SurfaceTexture}中加载的{@link Canvas}图像渲染器
 */
public class RedPacketRender extends Thread implements TextureView.SurfaceTextureListener
{
    private static final String TAG = "xyz RedPacketRender";
    /**
     * Target frame interval in milliseconds; both the sleep between frames and the speed scaling
     * divide by it.
     */
    private static final int SLEEP_TIME = 30;
    /**
     * 基准红包速度
     */
    private static int BLOCK_SPEED = 20;
    /**
     * 爆炸、礼物动画中每张图片持续的帧数
     */
    private static final float BOOM_PER_TIME = 2.0f;

    /**
     * 不可见的红包坐标
     */
    private static final int INVISIBLE_Y = 5000;

    /**
     * Notified with onRun when the render thread starts and with onHalt from whichever thread
     * calls halt().
     */
    public interface OnStateChangeListener
    {
        void onHalt();

        void onRun();
    }

    /**
     * 用来保护全局变量的锁
     */
    private final Object mLock = new Object();

    /**
     * Volatile because the frame loop reads it without holding mLock while halt() writes it from
     * another thread.
     */
    private volatile boolean mDone;

    //SurfaceTexture
    private SurfaceTexture mSurfaceTexture;

    /**
     * Written by the surface callbacks outside the lock; doAnimation reads it once for layout and
     * again on each frame for bounds checks.
     */
    private int mWidth;

    private int mHeight;

    //画笔
    private Paint mPaint;

    private Paint mTextPaint;

    private OnStateChangeListener mOnStateChangeListener;

    //资源
    private Resources mResources;

    //资源缓存
    private Map<Integer, Bitmap> mBitmapMap = new ConcurrentHashMap<>();

    //混装的红包
    private List<RedPacket> mRedPackets = new CopyOnWriteArrayList<>();

    /**
     * Number of red packets; the list holds twice this many items because each packet gets a
     * ribbon.
     */
    private final int mCount;

    /**
     * Decoded once in the constructor; its size drives layout, speed and hit areas, whatever image
     * a packet currently shows.
     */
    private Bitmap mStandardBitmap;

    /**
     * The gift packet being opened; it is drawn after the main loop so it sits above all other
     * items.
     */
    private RedPacket mLastDrawRedPacket;

    /**
     * Prize whose text is drawn over the fully opened gift; cleared when the gift expires.
     */
    private BoxPrizeBean mBoxPrizeBean;

    private Random mRandom = new Random();

    /**
     * 是否正在掉落
     */
    private boolean mRaining;

    /**
     * The thread is only constructed here; rendering begins when start() is called and a
     * SurfaceTexture becomes available.
     */
    public RedPacketRender(Resources mResources, int count)
    {
        super("TextureViewCanvas Renderer");
        this.mResources = mResources;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStandardBitmap = BitmapFactory.decodeResource(mResources, R.mipmap.img_red_packet);

        mCount = count;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener)
    {
        mOnStateChangeListener = onStateChangeListener;
    }

    /**
     * Waits for a texture, runs one animation, then loops; if the animation ended without mDone
     * being set and the texture is still present, a fresh animation starts.
     */
    @Override
    public void run()
    {
        if (mOnStateChangeListener != null)
        {
            mOnStateChangeListener.onRun();
        }
        mDone = false;
        while (true)
        {
            SurfaceTexture surfaceTexture = null;

            //获取SurfaceTexture锁
            synchronized (mLock)
            {
                // The assignment inside the condition captures the texture under the lock, and the
                // loop guards against spurious wakeups.
                while (!mDone && ((surfaceTexture = mSurfaceTexture) == null))
                {
                    try
                    {
                        mLock.wait();
                    }
                    catch (InterruptedException ie)
                    {
                        throw new RuntimeException(ie);
                    }
                }

                // halt() sets mDone and notifies, which is how a thread still waiting for a
                // texture gets released.
                if (mDone)
                {
                    break;
                }
            }

            Log.d(TAG, "Got surfaceTexture=" + surfaceTexture);

            doAnimation();
        }

        Log.d(TAG, "Renderer thread exiting");
    }

    /**
     * 绘制动画
     */
    private void doAnimation()
    {
        // The Surface is created under the lock so the texture cannot be nulled by
        // onSurfaceTextureDestroyed between the null check and construction.
        Surface surface;
        synchronized (mLock)
        {
            if (mSurfaceTexture == null)
            {
                Log.d(TAG, "ST null on entry");
                return;
            }
            surface = new Surface(mSurfaceTexture);
        }
        mRedPackets.clear();
        long prevFrameStart = 0;

        // Sets the speed so a packet falls one bitmap height in about 325 ms; for example, a
        // bitmap 250 px high gives 250*30/325 = 23 px per 30 ms frame.
        BLOCK_SPEED = (int) ((mStandardBitmap.getHeight() * SLEEP_TIME) / 325f);
        //打开礼物时放大比例
        int giftTransferWidth = mStandardBitmap.getWidth() * 750 / 230;
        int giftTransferHeight = mStandardBitmap.getHeight() * 1400 / 250;
        // Negative half of the size growth; for example, a 230 px wide bitmap grows to 750 px, so
        // the first gift frame shifts left by 260 px to stay centred.
        int giftOffsetX = -(giftTransferWidth - mStandardBitmap.getWidth()) / 2;
        int giftOffsetY = -(giftTransferHeight - mStandardBitmap.getHeight()) / 2;
        // Top-left position that centres the enlarged gift on screen; the gift animation eases
        // toward it.
        int giftX = (mWidth - giftTransferWidth) / 2;
        int giftY = (mHeight - giftTransferHeight) / 2;

        float density = mResources.getDisplayMetrics().density;
        //让红包落在合适的位置
        int maxRedX1 = mWidth - mStandardBitmap.getWidth();
        // Ribbons are narrower than packets, so their maximum X leaves room for only 35/230 of the
        // bitmap width.
        int maxRibbonX = mWidth - mStandardBitmap.getWidth() * 35 / 230;
        // Three columns as fractions of the usable width; with a 1080 px view and a 230 px bitmap,
        // maxRedX1 is 850 and the columns start at 453, 708 and 198.
        int startRedX1 = maxRedX1 * 16 / 30;
        int startRedX2 = maxRedX1 * 7 / 30;
        int startRedX3 = maxRedX1 * 5 / 6;
        // A packet whose Y is at or above minus its height is fully above the screen and is
        // skipped.
        int minRedY = -mStandardBitmap.getHeight();
        int startRedY = mStandardBitmap.getHeight() * 7 / 10;
        //红包间隔
        int redGap = mHeight;
        // Explosion frames are larger than the packet; the offsets are half the difference, for
        // example (368-230)/2 = 69 px, and keep the explosion centred on the packet.
        int boomWidth = mStandardBitmap.getWidth() * 368 / 230;
        int boomHeight = mStandardBitmap.getHeight() * 400 / 250;
        int boomOffsetX = (boomWidth - mStandardBitmap.getWidth()) / 2;
        int boomOffsetY = (boomHeight - mStandardBitmap.getHeight()) / 2;
        // Jitter range from the space left after three bitmap widths; in the 850 px example it is
        // (850-690)/6 = 26, giving offsets in [-26, 26], and it is clamped to 0 on narrow views.
        int randomOffsetRange = Math.max(0, (maxRedX1 - mStandardBitmap.getWidth() * 3) / 6);
        int randomOffsetX = 0;

        for (int i = 0; i < mCount; i++)
        {
            // The first three packets keep their exact columns; later ones reuse the same random
            // value for both X and Y.
            if (i >= 3)
            {
                //横向、纵向随机偏移
                randomOffsetX = mRandom.nextInt(randomOffsetRange * 2 + 1) - randomOffsetRange;
            }
            RedPacket redPacket;
            // Packets rotate through the three columns, each starting a tenth of the view height
            // above the previous one; the third column sits a further ninth of the height lower.
            switch (i % 3)
            {
                case 0:
                    //第一个红包
                    redPacket = new RedPacket(startRedX1 + randomOffsetX, startRedY - redGap * i / 10 + randomOffsetX);
                    break;
                case 1:
                    //第二个红包
                    redPacket = new RedPacket(startRedX3 + randomOffsetX, startRedY - redGap * i / 10 + randomOffsetX);
                    break;
                default:
                    //第三个红包
                    redPacket = new RedPacket(startRedX2 + randomOffsetX, startRedY - redGap * i / 10 + redGap / 9 + randomOffsetX);
                    break;
            }
            redPacket.setImageRes(RedPacketRes.getPacket());
            redPacket.setIndex(i);
            // Packets and ribbons alternate in the list, so packet i sits at position 2i, which
            // findRedPacket uses as a fast path.
            mRedPackets.add(redPacket);
            //丝带与红包一比一的配比
            RedPacket ribbon = new RedPacket((int) (maxRibbonX * mRandom.nextFloat()), startRedY - redGap * i / 10 - mRandom.nextInt(100));
            ribbon.setImageRes(RedPacketRes.getRibbon());
            ribbon.setType(12);
            mRedPackets.add(ribbon);
        }

        //绘画
        while (!mDone)
        {
            // Start time of the frame, used at the end to size the sleep so that drawing time
            // counts toward the interval.
            long now = System.nanoTime();

            Canvas canvas = null;
            try
            {
                // A failed or null lock ends the animation, since there is no canvas to draw on.
                canvas = surface.lockCanvas(null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (canvas == null)
            {
                Log.d(TAG, "lockCanvas() failed");
                break;
            }
            long curFrameStart;
            try
            {
                if (canvas.getWidth() != mWidth || canvas.getHeight() != mHeight)
                {
                    Log.d(TAG, "WEIRD: width/height mismatch");
                }
                // Clears to transparent so the TextureView shows the content beneath it between
                // packets.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                curFrameStart = System.nanoTime();
                int calSpeed = BLOCK_SPEED;
                // Scales movement to the real elapsed time; for example, a 45 ms frame with
                // BLOCK_SPEED 23 moves round(45*23/30) = 35 px, while the first frame uses
                // BLOCK_SPEED as is.
                if (prevFrameStart != 0)
                {
                    //按实际帧间隔换算本帧移动距离
                    float deltaNs = curFrameStart - prevFrameStart;
                    float deltaMs = deltaNs / 1000000.0f;
                    calSpeed = Math.round(deltaMs * BLOCK_SPEED / SLEEP_TIME);
                }
                // The copy-on-write list lets click handling on another thread change types while
                // this loop iterates.
                Iterator<RedPacket> iterator = mRedPackets.iterator();
                boolean anyVisible = false;
                while (iterator.hasNext())
                {
                    RedPacket redPacket = iterator.next();
                    //处理逻辑
                    int useY = redPacket.nextY(calSpeed);
                    // nextX(0) and nextY(0) are used throughout to read the current position
                    // without moving the item.
                    int originX = redPacket.nextX(0);
                    // Ribbons receive a second step of 31% on top of the normal fall, so calSpeed
                    // 20 moves them 20 + 6 = 26 px.
                    if (redPacket.getType() == 12)
                    {
                        //丝带下落速度的偏移
                        useY = redPacket.nextY((int) (calSpeed * 0.31f));
                    }

                    // Off-screen items are neither drawn nor counted as visible, and their frame
                    // index does not advance.
                    if (useY <= minRedY || useY >= mHeight)
                    {
                        //红包不在屏幕上，则直接跳过下面
                        continue;
                    }
                    // Steps the item's frame counter by one, and subtracts one so that the first
                    // frame of an animation sees index 0.
                    int index = redPacket.addTypeIndex(1) - 1;

                    switch (redPacket.getType())
                    {
                        // The open phase resets the image on its first frame, then switches to the
                        // explosion after 14 frames.
                        case 3:
                        {
                            //普通开红包动画
                            if (index == 0)
                            {
                                redPacket.setImageRes(R.mipmap.img_red_packet);
                            }
                            if (index > 13)
                            {
                                redPacket.setType(5);
                            }
                            break;
                        }
                        case 5:
                        {
                            //爆炸动画
                            int doubleSpeedIndex = (int) (index / BOOM_PER_TIME);
                            // Each explosion image is held for BOOM_PER_TIME frames, so index 5
                            // shows image 2.
                            if (doubleSpeedIndex < RedPacketRes.BOOM_LIST.length)
                            {
                                redPacket.setImageRes(RedPacketRes.BOOM_LIST[doubleSpeedIndex]);
                                // The centring offset is applied once, on the first explosion
                                // frame.
                                if (index == 0)
                                {
                                    //爆炸图较大，偏移使其居中
                                    originX = redPacket.nextX(-boomOffsetX);
                                    useY = redPacket.nextY(-boomOffsetY);
                                }
                            }
                            else
                            {
                                //当做消失 不在画布上操作
                                redPacket.nextY(INVISIBLE_Y);
                            }
                            break;
                        }
                        case 7:
                        {
                            //礼品盒打开动画，抵消本帧的下落
                            int giftStartY = redPacket.nextY(-calSpeed);
                            // Gift frames advance at the same two-frames-per-image rate as the
                            // explosion; the preceding step cancels this frame's fall so the gift
                            // stays put.
                            int doubleSpeedIndex = (int) (index / BOOM_PER_TIME);
                            if (doubleSpeedIndex < RedPacketRes.GIFT_LIST.length)
                            {
                                redPacket.setImageRes(RedPacketRes.GIFT_LIST[doubleSpeedIndex]);
                                if (index == 0)
                                {
                                    //如何放大给个缓动效果
                                    redPacket.nextX(giftOffsetX);
                                    redPacket.nextY(giftOffsetY);
                                }
                                else
                                {
                                    // Each frame moves the gift a fraction per of its remaining
                                    // distance to the centre, with per growing from 0 to 1; this
                                    // gives an ease-in that lands exactly on the centre once per
                                    // reaches 1. For example, with 10 gift images the divisor is
                                    // 16, so index 4 moves a quarter of the gap.
                                    float per = index * 1f / (int) ((RedPacketRes.GIFT_LIST.length - 2) * BOOM_PER_TIME);
                                    per = Math.min(1f, per);
                                    //居中+放大
                                    redPacket.nextX((int) ((giftX - originX) * per));
                                    redPacket.nextY((int) ((giftY - giftStartY) * per));
                                }
                            }
                            else
                            {
                                //加载动态礼物
                                doubleSpeedIndex -= RedPacketRes.GIFT_LIST.length;

                                // After the opening images, the finished-gift images loop
                                // indefinitely.
                                redPacket.setImageRes(RedPacketRes.GIFT_DONE_LIST[doubleSpeedIndex % RedPacketRes.GIFT_DONE_LIST.length]);
                            }

                            mLastDrawRedPacket = redPacket;
                            // The gift stays on screen for about 166 frames after opening; it is
                            // then pushed off screen and its prize is dropped, which lets the
                            // animation end.
                            if (index > RedPacketRes.GIFT_LIST.length * BOOM_PER_TIME + 166)
                            {
                                //当做消失 不在画布上操作
                                redPacket.nextY(INVISIBLE_Y);
                                mLastDrawRedPacket = null;
                                mBoxPrizeBean = null;
                            }
                            //礼物在循环外单独绘制
                            mRaining = false;
                            // Skips the in-loop draw; the gift is drawn after the loop from
                            // mLastDrawRedPacket.
                            continue;
                        }
                        default:
                            break;
                    }
                    // Only items that are drawn here count toward keeping the animation alive.
                    anyVisible |= true;
                    canvas.drawBitmap(getBitmapFromRes(redPacket.getImageRes()), originX, useY, mPaint);
                }

                mRaining = anyVisible;

                // Drawing the gift last puts it above every packet, and it keeps the animation
                // running even when no other item is visible.
                if (mLastDrawRedPacket != null)
                {
                    int lastDrawX = mLastDrawRedPacket.nextX(0);
                    int lastDrawY = mLastDrawRedPacket.nextY(0);
                    canvas.drawBitmap(getBitmapFromRes(mLastDrawRedPacket.getImageRes()), lastDrawX, lastDrawY, mPaint);
                    anyVisible = true;

                    // Prize text appears only once the gift image has reached its fully open state
                    // and a prize has been supplied.
                    if (RedPacketRes.isGiftFullOpen(mLastDrawRedPacket.getImageRes()) && mBoxPrizeBean != null)
                    {
                        // Text is centred horizontally on the enlarged gift and starts a quarter
                        // of the way down it.
                        int centerX = lastDrawX + giftTransferWidth / 2;
                        int preY = lastDrawY + giftTransferHeight / 4;
                        // A null prize name is drawn as an empty string.
                        String prize = mBoxPrizeBean.prizeName == null ? "" : mBoxPrizeBean.prizeName;
                        String amount = mBoxPrizeBean.amount + "学分";
                        mTextPaint.setColor(0xFFEE91AA);
                        mTextPaint.setTextSize(22 * density);
                        canvas.drawText("获得", centerX - mTextPaint.measureText("获得") / 2, preY, mTextPaint);
                        mTextPaint.setColor(0xFFFEF5AE);
                        mTextPaint.setTextSize(28 * density);
                        // The prize name ends at the centre line, and the amount on the same
                        // baseline starts there, so the two read as one centred line one text
                        // height below "获得".
                        canvas.drawText(prize, centerX - mTextPaint.measureText(prize), preY + 1f * (mTextPaint.descent() - mTextPaint.ascent()), mTextPaint);
                        mTextPaint.setColor(0xFFFFFFFF);
                        mTextPaint.setTextSize(28 * density);
                        canvas.drawText(amount, centerX, preY + 1f * (mTextPaint.descent() - mTextPaint.ascent()), mTextPaint);
                    }
                }

                // Once every item has fallen past the bottom and no gift is showing, the render
                // thread halts itself.
                if (!anyVisible)
                {
                    mRedPackets.clear();
                    halt();
                }
            }
            finally
            {
                // Publish the frame.
                // If the SurfaceTexture has been destroyed, this will throw an exception.
                try
                {
                    // Runs even when drawing throws, so the locked canvas is always posted back to
                    // the surface.
                    surface.unlockCanvasAndPost(canvas);
                }
                catch (IllegalArgumentException iae)
                {
                    Log.d(TAG, "unlockCanvasAndPost failed: " + iae.getMessage());
                    // A destroyed texture makes posting fail, which ends the frame loop.
                    break;
                }
            }

            // Pause between frames to keep the frame interval at SLEEP_TIME.
            long delay = SLEEP_TIME - (System.nanoTime() - now) / 1000000;
            // A frame that took longer than SLEEP_TIME starts the next one immediately; the speed
            // scaling covers the longer gap.
            if (delay > 0)
            {
                SystemClock.sleep(delay);
            }

            // Record the starting time of this frame.
            prevFrameStart = curFrameStart;
        }

        // Releases the Surface and drops the cached bitmaps, so a later animation decodes them
        // again.
        surface.release();
        mRedPackets.clear();
        mBitmapMap.clear();
    }

    /**
     * Decodes each resource once and caches it by id until the animation ends.
     */
    private Bitmap getBitmapFromRes(int res)
    {
        Bitmap bitmap;
        if (mBitmapMap.containsKey(res))
        {
            bitmap = mBitmapMap.get(res);
        }
        else
        {
            bitmap = BitmapFactory.decodeResource(mResources, res);
            mBitmapMap.put(res, bitmap);
        }
        return bitmap;
    }

    /**
     * Returns the index of the first clickable item under the touch point and starts its open
     * animation, or -1 when the thread is done or has nothing to hit.
     */
    public int getClickPosition(int x, int y)
    {
        if (mDone || mStandardBitmap == null || mRedPackets.size() <= 0)
        {
            return -1;
        }
        for (RedPacket redPacket : mRedPackets)
        {
            // Hit areas use the standard bitmap size, whatever image the item currently shows.
            if (redPacket.isClickable())
            {
                if (redPacket.isInArea(x, y, mStandardBitmap.getWidth(), mStandardBitmap.getHeight()))
                {
                    redPacket.setType(3);
                    return redPacket.getIndex();
                }
            }
        }
        return -1;
    }

    /**
     * 打开爆炸
     */
    public void openBoom(int position)
    {
        // Jumps straight to the explosion, skipping the 14-frame open phase.
        RedPacket redPacket = findRedPacket(position);
        if (redPacket != null)
        {
            redPacket.setType(5);
        }
    }

    /**
     * 打开礼物
     */
    public void openGift(int position, BoxPrizeBean prize)
    {
        RedPacket redPacket = findRedPacket(position);
        if (redPacket != null)
        {
            // The prize is stored before the type change so the text is ready when the gift opens.
            mBoxPrizeBean = prize;
            redPacket.setType(7);
            //红包已落出屏幕，移回中央
            if (redPacket.nextY(0) >= mHeight)
            {
                // A packet that has fallen below the screen would be skipped each frame, so it is
                // moved to the view centre, where the gift easing takes over.
                redPacket.setXY(mWidth / 2, mHeight / 2);
            }
        }
    }

    private RedPacket findRedPacket(int position)
    {
        // Tries the interleaved position 2*position first; if that item's index does not match, it
        // scans for the first item with that index.
        RedPacket redPacket = mRedPackets.size() > position * 2 ? mRedPackets.get(position * 2) : null;
        if (redPacket == null || redPacket.getIndex() != position)
        {
            Iterator<RedPacket> iterator = mRedPackets.iterator();
            while (iterator.hasNext())
            {
                RedPacket tempRedPacket = iterator.next();
                if (tempRedPacket.getIndex() == position)
                {
                    return tempRedPacket;
                }
            }
        }
        return redPacket;
    }

    /**
     * Tells the thread to stop running.
     */
    public void halt()
    {
        // Notifying wakes run() if it is waiting for a texture; the frame loop instead sees mDone
        // on its next check.
        synchronized (mLock)
        {
            mDone = true;
            mLock.notify();
        }
        // The listener runs on the calling thread, which is the render thread when the animation
        // ends on its own.
        if (mOnStateChangeListener != null)
        {
            mOnStateChangeListener.onHalt();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height)
    {
        Log.d(TAG, "onSurfaceTextureAvailable(" + width + "x" + height + ")");
        // The size is set before the texture is published, so run() sees valid dimensions when it
        // wakes.
        mWidth = width;
        mHeight = height;
        synchronized (mLock)
        {
            mSurfaceTexture = st;
            mLock.notify();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height)
    {
        Log.d(TAG, "onSurfaceTextureSizeChanged(" + width + "x" + height + ")");
        // Only the stored size changes; the layout computed at the start of doAnimation is not
        // redone.
        mWidth = width;
        mHeight = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st)
    {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        synchronized (mLock)
        {
            // Clearing the texture keeps run() waiting after the current animation ends, instead
            // of starting a new one.
            mSurfaceTexture = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    /**
     * Frame updates need no action, because this thread draws through its own Surface.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st)
    {
    }
}
