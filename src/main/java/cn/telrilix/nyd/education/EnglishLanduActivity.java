/*
 * Plays a lesson video from a local copy, downloading it first if needed. The "keshiNo" and
 * "landu_url" extras decide the path: external storage/xuebaoEdu/<keshiNo>/<last URL segment>. If
 * the file exists, bofan plays it at once. Otherwise down_file shows a non-cancelable progress
 * dialog while DownloadUtil fetches it, and calls bofan once progress reaches 100.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.telrilix.nyd.common.ExitApplication;

import java.io.File;
import java.io.IOException;

public class EnglishLanduActivity extends Activity{
    private VideoView mVideoView;
    private String keshiNo;
    /**
     * MEDIA_INFO_VIDEO_RENDERING_START, used in bofan, exists only from API 17 (JELLY_BEAN_MR1),
     * hence the annotation here and on initView.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keshi_landu);
        ExitApplication.getInstance().addActivity(this);
        try {
            initView();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView() throws IOException {
        Intent intent = getIntent();
        keshiNo = intent.getStringExtra("keshiNo");
        String landu_url = intent.getStringExtra("landu_url");
        String filePath = Environment.getExternalStorageDirectory().getPath()+"/"+"xuebaoEdu/"+keshiNo;//要保存文件的路径
        // For a URL ending ".../media/v1.mp4" this yields "v1.mp4". If there is no slash,
        // lastIndexOf gives -1 and the whole string is used.
        String str = landu_url.substring(landu_url.lastIndexOf("/")+1);//截取url中的文件名
        final String fileNameNew_Path = filePath+"/"+str;
        File fileNameNew=new File(fileNameNew_Path);
        // Only existence is checked, so any file already at that path is played as is.
        if(!fileNameNew.exists()){
            // The download receives the directory, while the full file path is kept for playback.
            down_file(landu_url,filePath,fileNameNew_Path);
        }else{
            bofan(fileNameNew_Path);
        }
    }
    //视频下载
    public void down_file(final String url, final  String keshiName, final String finalpath) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
        progressDialog.setTitle("正在下载");// 设置标题
        progressDialog.setMessage("请稍后...");
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.show();
        // Non-cancelable, so the back key cannot dismiss the dialog mid-download.
        progressDialog.setCancelable(false);
        DownloadUtil.getInstance().download(url, keshiName,new DownloadUtil.OnDownloadListener() {

            @Override
            public void onDownloadSuccess(String finalpath) {
                // 下载成功
                progressDialog.dismiss();
            }

            @Override
            public void onDownloading(int progress) {
                // 下载进度
                progressDialog.setMessage("已下载"+progress+"%");
                progressDialog.setProgress(progress);
                // Example: a report of 100 calls bofan with the outer full path, not with the
                // success callback's argument.
                if (progress >= 100) {
                    bofan(finalpath);
                }
            }

            @Override
            public void onDownloadFailed() {
                // 下载失败
                progressDialog.dismiss();
            }
        });
    }
    //视频安装路径播放
    public void bofan(final String path){
        // The VideoView is looked up again on every call.
        mVideoView =findViewById(R.id.mVideoView);
        mVideoView.setVideoPath(path);
        MediaController mediaCtrl = new MediaController(this);
        mVideoView.setMediaController(mediaCtrl);
        mVideoView.requestFocus();
        mVideoView.start();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mediaPlayer1) {
                // The info listener can only be attached to the MediaPlayer, which is reachable
                // once the video is prepared.
                mediaPlayer1.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
                        if(arg1 == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)  //判断MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START  这里有点击鬼问题一定注意 不是话就会以为一直在缓冲
                        {
                            mVideoView.setBackgroundColor(0);            //设置后使其播放视频后背景全透明
                            return true;
                        } return  true;
                    }
                });            }
        });
    }

}
