/*
 * Downloads a URL to a file asynchronously with one shared OkHttpClient. download enqueues the
 * request, and the OkHttp callback streams the body to disk. Every listener call is posted through
 * a main-looper Handler, and a call finishes with onDownloadSuccess or onDownloadFailed.
 */
package cn.telrilix.nyd.education;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载：保存到 saveDir 下，文件名取 url 最后一段，例如 ".../U1.zip" 存为 saveDir/U1.zip。
 * 回调都在主线程执行；onDownloading(100) 在文件写完并关闭后才回调，随后回调 onDownloadSuccess。
 */
public class DownloadUtil {
    /**
     * Created lazily under the class lock, so all callers share one client and one main-thread
     * Handler.
     */
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    private final Handler handler;

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
        // Bound to the main Looper so listener methods run on the UI thread, even though OkHttp
        // calls back on a worker thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized DownloadUtil getInstance() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url      下载地址
     * @param saveDir  保存目录（不存在则创建）
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx answer reports failure without creating the file.
                if (!response.isSuccessful()) {
                    response.close();
                    failed(listener);
                    return;
                }
                File dir = new File(saveDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The name is everything after the last "/", so a URL with no "/" uses its whole
                // text as the name. An existing file of that name is overwritten.
                final File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
                InputStream is = null;
                FileOutputStream fos = null;
                byte[] buf = new byte[2048];
                int len;
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the length is unknown, and then no intermediate
                    // progress is sent.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int last = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // 下载中
                        if (total > 0) {
                            final int progress = (int) (sum * 100 / total);
                            // Only increases below 100 are posted, so each percent is sent at most
                            // once. Example: a 4096-byte body read in two 2048-byte chunks posts
                            // 50, then holds back 100 until the file is closed.
                            if (progress > last && progress < 100) {
                                last = progress;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloading(progress);
                                    }
                                });
                            }
                        }
                    }
                    fos.flush();
                    fos.close();
                    // Set to null so the finally block does not close the stream a second time.
                    fos = null;
                    // 下载完成
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloading(100);
                            listener.onDownloadSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (IOException e) {
                    // A partly written file is removed before the failure callback.
                    file.delete();
                    failed(listener);
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Releases the response whether the copy succeeded or failed.
                    response.close();
                }
            }
        });
    }

    private void failed(final OnDownloadListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed();
            }
        });
    }

    public interface OnDownloadListener {
        /**
         * 下载成功，path 为保存的文件路径
         */
        void onDownloadSuccess(String path);

        /**
         * 下载进度 0~100
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
