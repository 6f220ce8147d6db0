/*
 * Gives WeChat sharing code a bitmap-to-PNG conversion by forwarding to Util.bmpToByteArray.
 */
package cn.telrilix.nyd.common;

import android.graphics.Bitmap;

/**
 * 微信分享用的工具
 */
public class WXUtil {

    // 图片转成字节（微信缩略图），与 Util.bmpToByteArray 相同
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        return Util.bmpToByteArray(bmp, needRecycle);
    }
}
