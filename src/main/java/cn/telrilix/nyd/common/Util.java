/*
 * Two standalone helpers: one encodes a bitmap to PNG bytes, the other makes a blocking HTTP POST
 * of XML text with OkHttp.
 */
package cn.telrilix.nyd.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Util {

    /**
     * 图片转成PNG字节。bmp 为 null 时返回 null；needRecycle 为 true 时转完回收 bmp
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect. Compression runs before recycling because
        // a recycled bitmap can no longer be read.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * POST 一段XML，返回应答的字节；失败返回 null。同步请求，不能在主线程调用
     */
    public static byte[] httpPost(String url, String entity) {
        try {
            // A new OkHttpClient is built for each call, so posts share no connection pool.
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), entity);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            // Any status outside 200–299 prints the code and returns null, the same result as a
            // network or body-read exception.
            if (!response.isSuccessful()) {
                System.out.println("httpPost " + url + " : " + response.code());
                response.close();
                return null;
            }
            return response.body().bytes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
