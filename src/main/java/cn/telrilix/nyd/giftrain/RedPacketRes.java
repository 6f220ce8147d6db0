/*
 * Static lookup of the drawable ids used by the rain: the packet and ribbon images plus three
 * frame lists, one for opening a gift, one for the opened-gift loop and one for the explosion.
 */
package cn.telrilix.nyd.giftrain;

import cn.telrilix.nyd.education.R;

/**
 * 红包雨用到的图片
 */
public class RedPacketRes
{
    /**
     * 礼盒打开动画
     */
    public static final int[] GIFT_LIST = {R.mipmap.img_gift_1, R.mipmap.img_gift_2, R.mipmap.img_gift_3};

    /**
     * 礼盒打开后循环播放
     */
    public static final int[] GIFT_DONE_LIST = {R.mipmap.img_gift_done_1, R.mipmap.img_gift_done_2};

    /**
     * 爆炸动画
     */
    public static final int[] BOOM_LIST = {R.mipmap.img_boom_1, R.mipmap.img_boom_2, R.mipmap.img_boom_3};

    public static int getPacket()
    {
        return R.mipmap.img_red_packet;
    }

    public static int getRibbon()
    {
        return R.mipmap.img_ribbon;
    }

    /**
     * 礼盒已完全打开，可以显示奖品文字
     */
    public static boolean isGiftFullOpen(int res)
    {
        // Only frames of the done loop match, so a frame from GIFT_LIST that is still opening
        // returns false.
        for (int r : GIFT_DONE_LIST)
        {
            if (r == res)
            {
                return true;
            }
        }
        return false;
    }
}
