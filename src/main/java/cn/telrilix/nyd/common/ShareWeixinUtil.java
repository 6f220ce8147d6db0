/*
 * Shares a web page link to WeChat. toShareWeb builds the message on the calling thread, fetches
 * the thumbnail on a new thread, then returns to the main thread to send.
 */
package cn.telrilix.nyd.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 分享网页到微信
 */
public class ShareWeixinUtil {

    private static final int THUMB_SIZE = 100;

    /**
     * platform: "weChat" 发给朋友，"friends" 发朋友圈。缩略图 imageUrl 在子线程下载，
     * 下载失败就不带缩略图；发送在主线程进行，微信拉不起来时提示用户
     */
    public static void toShareWeb(final IWXAPI api, final Activity activity, final String platform,
                                  String url, String title, String description, final String imageUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        final WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // Glide's submit().get() blocks until the image loads, so it must not run on the main
        // thread. On failure bmp stays null, and bmpToByteArray then gives null thumbData.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    // The bitmap is requested at 100 by 100 pixels to keep the thumbnail small.
                    bmp = Glide.with(activity.getApplicationContext()).asBitmap().load(imageUrl)
                            .submit(THUMB_SIZE, THUMB_SIZE).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Glide 的图片不回收
                msg.thumbData = WXUtil.bmpToByteArray(bmp, false);

                // The request is sent on the UI thread, where the Toast must also be shown.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time makes each transaction tag distinct between calls.
                        req.transaction = "webpage" + System.currentTimeMillis();
                        req.message = msg;
                        // Any platform other than "friends", including "weChat" or null, goes to a
                        // chat session.
                        if ("friends".equals(platform)) {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        } else {
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        }
                        if (!api.sendReq(req)) {
                            Toast.makeText(activity, "分享失败，请先安装微信", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
