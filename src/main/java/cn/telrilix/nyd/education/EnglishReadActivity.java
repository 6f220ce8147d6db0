/*
 * Shows a lesson's page images one at a time with horizontal swipes, and plays the lesson's MP3
 * with a seek bar and elapsed-time labels. initView reads the lesson settings from the launching
 * Intent and shows or hides the three tabs. It then either downloads the zip named by photo_url
 * into external storage /xuebaoEdu or, if that zip is already there, goes straight to changePage.
 * After a download, unZip extracts the archive, keeping entry names inside the target folder, and
 * then calls changePage. changePage builds the page paths and creates the gesture detector that
 * onTouchEvent waits on. The audio player is created on the first play tap, and handler re-posts
 * UPDATE_UI every second until onDestroy removes the message and releases the player.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Acts as its own gesture listener; only onFling does any work, and the other callbacks return
 * false or do nothing.
 */
public class EnglishReadActivity extends Activity implements GestureDetector.OnGestureListener {

    public static final int UPDATE_UI = 1;
    /**
     * Lesson number, used as the folder name under /xuebaoEdu, as the prefix of every page image
     * name and as the MP3 file name.
     */
    private String keshiNo;
    private String photo_url;
    /**
     * Arrives as "flag|pageCount", for example "0|12"; initView splits it, keeps "0" here and
     * stores 12 in int_pgNum.
     */
    private String photo_flg;
    private String landu_url;
    private String landu_flg;
    private String jinjian_url;
    private String jinjian_flg;
    private String zsd_flg;
    private String lx_flg;
    private String book_type;
    private GestureDetector gestureDetector = null;

    /**
     * 当前节点
     * */
    private int currentPageIndex = 0;
    /**
     * 总页数
     * */
    private int int_pgNum;

    private Button button_backward;
    private ImageView img_1;
    private ImageView iv_music_play;

    // 定义底部监听上的控件
    private RelativeLayout tab_1;
    private RelativeLayout tab_2;
    private RelativeLayout tab_3;
    private TextView tab_1_text;
    private TextView tab_2_text;
    private TextView tab_3_text;
    private View tab_1_line;
    private View tab_2_line;
    private View tab_3_line;

    private TextView tv_curr_play_time;
    private TextView tv_total_play_time;
    private SeekBar seekBar;

    // 图片所在路径
    private String[] filepath;
    /**
     * Null until the first play tap, and null again after a failed prepare or after onDestroy; the
     * handler and the listeners all test for null before using it.
     */
    private MediaPlayer mediaPlayer;// 音频播放

    // 每秒更新一次当前播放时间和进度条，直到播放器释放
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Progress and the seek bar's max are both in milliseconds, so the player position
            // goes straight into setProgress.
            if (msg.what == UPDATE_UI && mediaPlayer != null) {
                int currTime = mediaPlayer.getCurrentPosition();
                seekBar.setProgress(currTime);
                updateTime(tv_curr_play_time, currTime);
                // The loop keeps running while the player is paused; it ends only when mediaPlayer
                // is null at delivery or when onDestroy removes the pending message.
                handler.sendEmptyMessageDelayed(UPDATE_UI, 1000);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engread);
        // initView must run before initEvent, because the listeners use the views and Intent
        // values that initView sets.
        ExitApplication.getInstance().addActivity(this);
        // 为视图绑定相对应的布局控件
        initView();
        // 实现点击事件的监听
        initEvent();
    }

    @Override
    protected void onDestroy() {
        // Pending ticks are removed before release so handleMessage never runs against a released
        // player.
        handler.removeMessages(UPDATE_UI);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }



    //这个方法的应用非常广泛，涉及到手指在屏幕上的各种动作都会交由OnTouchEvent处理，比如我们要处理一个手势
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 图片未加载完成时手势类尚未创建
        if (gestureDetector == null) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // A fling counts only if its horizontal travel exceeds 120 pixels. A rightward fling goes
        // back one page and a leftward one goes forward. Every branch returns true, so the fling
        // is always consumed.
        if (e2.getX() - e1.getX() > 120) {
            if (currentPageIndex > 0) {
                // 滑向右边
                currentPageIndex--;
                // If the page file is missing, the index still moves but the previous image stays
                // on screen.
                if (new File(filepath[currentPageIndex]).exists()) {
                    Bitmap bm = BitmapFactory
                            .decodeFile(filepath[currentPageIndex]);
                    // 显示一张图片
                    img_1.setImageBitmap(bm);
                } else {
                    System.out.println("<<<<<<<<<<<<<<<<<<<Not Find picture["
                            + currentPageIndex + "]");
                }
            }
            return true;
        } else if (e2.getX() - e1.getX() < -120) {
            // 滑向左边

            if (currentPageIndex <= int_pgNum - 2) {
                currentPageIndex++;
                if (new File(filepath[currentPageIndex]).exists()) {
                    Bitmap bm = BitmapFactory
                            .decodeFile(filepath[currentPageIndex]);
                    // 显示一张图片
                    img_1.setImageBitmap(bm);
                }
            }
            return true;

        } else {
            return true;
        }

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Description ：初始化视图控件
     */
    public void initView() {
        tab_1 = (RelativeLayout) findViewById(R.id.tab_1);
        tab_2 = (RelativeLayout) findViewById(R.id.tab_2);
        tab_3 = (RelativeLayout) findViewById(R.id.tab_3);
        tab_1_text = (TextView) findViewById(R.id.tab_1_text);
        tab_2_text = (TextView) findViewById(R.id.tab_2_text);
        tab_3_text = (TextView) findViewById(R.id.tab_3_text);
        tab_1_line = findViewById(R.id.tab_1_line);
        tab_2_line = findViewById(R.id.tab_2_line);
        tab_3_line = findViewById(R.id.tab_3_line);
        img_1 = (ImageView) findViewById(R.id.img_1);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        iv_music_play = (ImageView) findViewById(R.id.iv_music_play);
        button_backward = (Button) findViewById(R.id.button_backward);
        tv_curr_play_time = (TextView) findViewById(R.id.tv_curr_play_time);
        tv_total_play_time = (TextView) findViewById(R.id.tv_total_play_time);
        // 获取前一页传递的数据
        Intent intent = getIntent();
        keshiNo = intent.getStringExtra("keshiNo");
        photo_url = intent.getStringExtra("photo_url");
        photo_flg = intent.getStringExtra("photo_flg");
        landu_url = intent.getStringExtra("landu_url");
        landu_flg = intent.getStringExtra("landu_flg");
        jinjian_url = intent.getStringExtra("jinjian_url");
        jinjian_flg = intent.getStringExtra("jinjian_flg");
        zsd_flg = intent.getStringExtra("zsd_flg");
        lx_flg = intent.getStringExtra("lx_flg");
        book_type = intent.getStringExtra("book_type");
        // 监听进度条
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // 停止拖动滚动条时触发，拖动结束后调用
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a finished drag seeks, and only while playing; while paused, the next
                // handler tick moves the bar back to the player's position.
                int progress = seekBar.getProgress();
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(progress);
                }
            }

            // 开始拖动滚动条时触发
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // 当滚动条的数值发生变化时回调此方法
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
        // 判断页签中的标签是否有值
        String[] pValue = photo_flg.split("\\|");
        photo_flg = pValue[0] ;
        int_pgNum = Integer.parseInt(pValue[1]);
        // 标签1
        if (photo_flg.equals("0")) {
            tab_1.setVisibility(View.VISIBLE);
        } else {
            tab_1.setVisibility(View.GONE);
        }
        // 标签2
        if (landu_flg.equals("0")) {
            tab_2.setVisibility(View.VISIBLE);
        } else {
            tab_2.setVisibility(View.GONE);
        }
        // 标签3
        if (jinjian_flg.equals("0")) {
            tab_3.setVisibility(View.VISIBLE);
        } else {
            tab_3.setVisibility(View.GONE);
        }

        // 获取手机目录文件
        String externalStoragePath = Environment.getExternalStorageDirectory()
                .getPath() + "/xuebaoEdu";
        File filepath = new File(externalStoragePath);
        if (!filepath.exists()) {
            filepath.mkdirs();// 建立文件夹
        }

        // 从url中取文件名
        int pos = photo_url.lastIndexOf("/");
        String filename = externalStoragePath + "/" + photo_url.substring(pos + 1);
        File destFile = new File(filename);
        if (!destFile.exists()) {
            // 下载文件
            down_file(photo_url, externalStoragePath, filename);
        } else {
            //下载完就不需要解压缩了
            changePage(keshiNo);
        }
    }

    /**
     * 功能：文件下载 url:网络目录 externalStoragePath:本地缓存目录 destFile:文件下载后存放地址
     */
    public void down_file(String url, final String externalStoragePath,
                          final String destFile) {
        // The dialog cannot be cancelled with Back, so it stays up until the listener reports
        // success or failure.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍后...");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
        progressDialog.setCancelable(false);// 设置进度条是否可以按退回键取消
        // 音频， 图片的下载
        DownloadUtil.getInstance().download(url, externalStoragePath,
                new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(String File) {
                        // 判断是否下载完成
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onDownloading(int progress) {
                        // Extraction starts from this progress callback once progress reaches 100;
                        // onDownloadSuccess only closes the dialog.
                        progressDialog.setMessage("已下载" + progress + "%");
                        progressDialog.setProgress(progress);
                        if (progress >= 100) {
                            unZip(externalStoragePath, destFile);
                        }
                    }

                    @Override
                    public void onDownloadFailed() {
                        progressDialog.dismiss();
                    }
                });
    }

    // 文件解压缩
    public void unZip(String externalStoragePath, String destFile) {
        // An extraction error is only printed and changePage still runs; pages whose image files
        // are absent are simply not shown.
        File downloadFile = new File(destFile);
        try {
            // 执行解压
            upZipFile(downloadFile, externalStoragePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        changePage(keshiNo);
    }

    /**
     * 对.zip文件进行解压缩
     *
     * @param zipFile     解压缩文件
     * @throws IOException
     *             当解压缩过程出错时抛出
     */
    @SuppressWarnings("resource")
    private void upZipFile(File zipFile, String folderPath)
            throws IOException {
        // Each file entry is copied through a 1024-byte buffer to the path that getRealFileName
        // gives. Directory entries are skipped, because getRealFileName creates parent folders
        // itself.
        ZipFile zfile = new ZipFile(zipFile);
        try {
        Enumeration<?> zList = zfile.entries();
        ZipEntry ze = null;
        byte[] buf = new byte[1024];
        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();
            if (ze.isDirectory()) {
                // 获取压缩文件中的目录
                String dirstr = folderPath + ze.getName();
                dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
                new File(dirstr);
                continue;
            }
            File baseDir = new File(folderPath);
            // The raw entry name is checked first, then the re-decoded path, because GB2312
            // decoding can change the name. Any entry that resolves outside folderPath, such as
            // "../x.jpg", aborts the whole extraction, and files already written stay in place.
            if (!isInsideDir(baseDir, new File(baseDir, ze.getName()))) {
                throw new IOException("Zip entry outside target folder: "
                        + ze.getName());
            }
            File realFile = getRealFileName(folderPath, ze.getName());
            if (!isInsideDir(baseDir, realFile)) {
                throw new IOException("Zip entry outside target folder: "
                        + ze.getName());
            }
            // Nested finally blocks close both streams even when a read or write fails; the outer
            // finally closes the ZipFile.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(
                    realFile));
            try {
                InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
                try {
                    int readLen = 0;
                    while ((readLen = is.read(buf, 0, 1024)) != -1) {
                        os.write(buf, 0, readLen);
                    }
                } finally {
                    is.close();
                }
            } finally {
                os.close();
            }
        }
        } finally {
            zfile.close();
        }
    }

    // 判断目标文件是否位于根目录之内
    private boolean isInsideDir(File baseDir, File target) throws IOException {
        // Canonical paths resolve "..", "." and symbolic links before the comparison. The
        // separator is appended so that a sibling folder such as xuebaoEdu2 does not pass as
        // inside xuebaoEdu.
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath)
                || targetPath.startsWith(basePath + File.separator);
    }

    // 给定根目录，返回一个相对路径所对应的实际文件名.
    public File getRealFileName(String baseDir, String absFileName) {
        // Zip names always use "/". For "U1/U1_1.jpg" the result is baseDir/U1/U1_1.jpg, with
        // baseDir/U1 created if needed. A name with no "/" is placed directly in baseDir.
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                String dir = dirs[i];
                try {
                    // The segment's characters are turned back into ISO-8859-1 bytes and decoded
                    // as GB2312; if a charset is unsupported, the segment is used unchanged.
                    dir = new String(dir.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ret = new File(ret, dir);
            }
            if (!ret.exists())
                ret.mkdirs();
        }
        String name = dirs[dirs.length - 1];
        try {
            name = new String(name.getBytes("8859_1"), "GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ret = new File(ret, name);
        return ret;
    }

    // 解压之后的处理操作
    public void changePage(String filename) {
        // Builds int_pgNum paths of the form <storage>/xuebaoEdu/<filename>/<filename>_<n>.jpg,
        // with n counting from 1. With filename "L7" and 3 pages, they end in L7_1.jpg, L7_2.jpg
        // and L7_3.jpg.
        String absolutefile = Environment.getExternalStorageDirectory()
                .getPath();
        // 获取图片的路径
        filepath = new String[int_pgNum];
        for (int i = 0; i < filepath.length; i++) {
            filepath[i] = absolutefile + "/xuebaoEdu/" + filename + "/"
                    +  filename + "_" + (i + 1)
                    + ".jpg";
        }
        // 绘制手势类
        gestureDetector = new GestureDetector(this);
        if (new File(filepath[currentPageIndex]).exists()) {
            Bitmap bm = BitmapFactory.decodeFile(filepath[currentPageIndex]);
            // 显示一张图片
            img_1.setImageBitmap(bm);
        }
    }

    /**
     * Description ：实现各种事件监听
     */
    public void initEvent() {
        tab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (landu_flg.equals("0")) {
                    // 跳转至标签步骤跟读
                    Intent intent = new Intent(
                            EnglishReadActivity.this,
                            KeshiLanduActivity.class);
                    intent.putExtra("keshiNo", keshiNo);
                    intent.putExtra("shipUrl", landu_url);
                    intent.putExtra("landu_flg", landu_flg);
                    startActivity(intent);
                }
            }
        });
        // 点击按钮播放音频
        iv_music_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 首次播放时创建播放器
                if (mediaPlayer == null) {
                    // A fresh player is prepared synchronously from
                    // <storage>/xuebaoEdu/<keshiNo>/<keshiNo>.mp3. If setDataSource or prepare
                    // fails, the player is released and nulled, so the next tap tries again.
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    String fileName = keshiNo + ".mp3";
                    // 文件名为课时名称
                    File readFile = new File(
                            Environment.getExternalStorageDirectory()
                                    .getPath() + "/xuebaoEdu/" + keshiNo,
                            fileName);
                    try {
                        // 根据音频文件的路径，设置播放源
                        mediaPlayer.setDataSource(readFile.getAbsolutePath());
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        return;
                    }
                    mediaPlayer.start();
                    // 设置图片为暂停按钮
                    iv_music_play
                            .setImageResource(android.R.drawable.ic_media_pause);
                    // The seek bar's max becomes the duration in milliseconds, matching the
                    // positions the handler writes, and the first tick is scheduled one second
                    // out.
                    int totalTime = mediaPlayer.getDuration();
                    // 设置进度条的最大刻度
                    seekBar.setMax(totalTime);
                    // 当前的播放进度
                    int currTime = mediaPlayer.getCurrentPosition();
                    // 设置滚动条
                    seekBar.setProgress(currTime);
                    updateTime(tv_curr_play_time, currTime);
                    updateTime(tv_total_play_time, totalTime);
                    handler.sendEmptyMessageDelayed(UPDATE_UI, 1000);
                } else {
                    // Later taps toggle between pause and start on the same player and swap the
                    // icon. No tick is posted here, because the loop keeps running while the
                    // player exists.
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        iv_music_play
                                .setImageResource(android.R.drawable.ic_media_play);
                    } else {
                        mediaPlayer.start();
                        // 设置图片为暂停按钮
                        iv_music_play
                                .setImageResource(android.R.drawable.ic_media_pause);
                    }
                }
            }
        });
        // 标签步骤跟读
        tab_2.setOnClickListener(new View.OnClickListener() {
            // Opens EnglishLanduActivity without checking landu_flg; the tab can only be tapped
            // when initView left it visible.
            @Override
            public void onClick(View view) {
                // 跳转至标签步骤跟读
                Intent intent = new Intent(EnglishReadActivity.this,
                        EnglishLanduActivity.class);
                intent.putExtra("keshiNo", keshiNo);
                intent.putExtra("landu_url", landu_url);
                intent.putExtra("landu_flg", landu_flg);
                startActivity(intent);
            }
        });

        // 返回上次操作事件
        button_backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is paused before finishing; the player itself is released in onDestroy.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                EnglishReadActivity.this.finish();
            }
        });
    }

    /**
     * Hours appear only when nonzero: 3725000 ms is 3725 s, which gives 1 h, 2 min, 5 s and
     * "01:02:05", while 65000 ms gives "01:05". Integer division drops leftover milliseconds.
     */
    private void updateTime(TextView time, int millisecond) {
        // 把毫秒转换成秒
        int second = millisecond / 1000;
        // 时
        int hh = second / 3600;
        // 分
        int mm = second % 3600 / 60;
        // 秒
        int ss = second % 60;
        String str = null;
        if (hh != 0) {
            str = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            str = String.format("%02d:%02d", mm, ss);
        }
        time.setText(str);

    }

}
