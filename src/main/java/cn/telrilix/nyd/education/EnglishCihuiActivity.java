/*
 * Shows a lesson's vocabulary words and basic expressions, plays their audio on tap, and fetches
 * practice questions. setSelect(0) parses the JSON string passed as 'data' and builds the word
 * list from 'data1' and the expression list from 'data2'. Once both sections load and a phone
 * number is saved, it records the visit through useHistory. Both list listeners share the one
 * MediaPlayer that initView creates and onDestroy releases, so a new tap replaces whatever clip is
 * playing. The practice button posts a query and hands the raw reply to XitiActivity, and the back
 * button pauses audio and finishes.
 */
package cn.telrilix.nyd.education;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Engwords_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnglishCihuiActivity extends Activity implements View.OnClickListener {
    private Button engword_btn,button_backward;
    private ImageView chaneng_img;
    private EnglishwordListAdapter adapter;
    private ListView englishList,engbdsList;
    private MediaPlayer mediaPlayer;
    private List<Engwords_info> wordsList=new ArrayList<Engwords_info>();
    /**
     * Set in setSelect(0) from the Intent and SharedPreferences. setSelect(1) and useHistory read
     * them, so case 0 must run first.
     */
    private String bookID,keshiNo,str_phone,keshiType;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_engcihui);
        //将此活动加入到List中
        ExitApplication.getInstance().addActivity(this);
        // initView must precede setSelect(0), which fills englishList, engbdsList and chaneng_img.
        // initEvent comes last, and the early returns inside setSelect(0) still reach it, so the
        // buttons are wired whether or not loading succeeds.
        try {
            initView();
            setSelect(0);
            initEvent();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void initView() throws IOException {
        chaneng_img = (ImageView) findViewById(R.id.chaneng_img);
        engword_btn = (Button) findViewById(R.id.engword_btn);
        //返回
        button_backward=(Button)findViewById(R.id.button_backward);
        englishList=(ListView) findViewById(R.id.englishList);
        engbdsList=(ListView) findViewById(R.id.engbdsList);
        // One player for the whole activity on the music stream; the item listeners reset and
        // reuse it rather than creating new ones.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
    public void initEvent() {
        engword_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.engword_btn:
                setSelect(1);
                break;
            case R.id.button_backward://返回
                setSelect(2);
                break;
            default:
                break;
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setSelect(int i){
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        switch (i){
            case 0:
                // Falls back to an empty phone when nothing is stored under 'phone' in 'info'; an
                // empty phone later suppresses useHistory.
                str_phone = getSharedPreferences("info", Context.MODE_PRIVATE).getString("phone","");
                Intent intent = getIntent();
                bookID =intent.getStringExtra("bookID");
                keshiNo=intent.getStringExtra("keshiNo");
                keshiType=intent.getStringExtra("keshiType");
                String str_data = intent.getStringExtra("data");

                try {
                    // The payload holds two sections, each with its own status: code1/data1 for
                    // words and code2/data2 for expressions. '0' means the section is present.
                    JSONObject obj = new JSONObject(str_data);
                    //生词
                    String strCode1 = obj.getString("code1");
                    // Any code1 other than '0' shows a toast and returns, so expressions are never
                    // parsed and useHistory is skipped even if code2 is '0'.
                    if(strCode1.equals("0")){
                        JSONArray arr = obj.getJSONArray("data1");
                        Engwords_info engwords_info;
                        JSONObject jsb = null;
                        // wordsList is only appended to, and each element needs all five keys. A
                        // missing key throws into the outer catch, which shows the load-failure
                        // toast and also skips useHistory.
                        for(int i1=0; i1<arr.length(); i1 ++){
                            jsb =arr.getJSONObject(i1);
                            engwords_info = new Engwords_info();
                            engwords_info.setKeshiNo(jsb.getString("keshiNo"));
                            engwords_info.setWordTitle(jsb.getString("wordTitle"));
                            engwords_info.setWordChi(jsb.getString("wordChi"));
                            engwords_info.setWordEng(jsb.getString("wordEng"));
                            engwords_info.setWordUrl(jsb.getString("wordUrl"));
                            wordsList.add(engwords_info);
                        }
                        adapter = new EnglishwordListAdapter(wordsList,getBaseContext());
                        englishList.setAdapter(adapter);
                        englishList.setOnItemClickListener(new ItemClickListener());
                    }else{
                        Toast.makeText(EnglishCihuiActivity.this,"亲，该单元没有单词！",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //基本表达式
                    String strCode2 = obj.getString("code2");
                    if(strCode2.equals("0")){
                        // The image is shown only when expressions exist.
                        chaneng_img.setVisibility(View.VISIBLE);
                        JSONArray arr = obj.getJSONArray("data2");
                        List<Map<String,Object>> bdsList=new ArrayList<Map<String,Object>>();
                        Map<String,Object> bdsmap;
                        JSONObject jsb = null;
                        for(int i1=0; i1<arr.length(); i1 ++){
                            jsb =arr.getJSONObject(i1);
                            bdsmap = new HashMap<String,Object>();
                            bdsmap.put("keshiNo",jsb.getString("keshiNo"));
                            bdsmap.put("bdsEng",jsb.getString("bdsEng"));
                            bdsmap.put("bdsChi",jsb.getString("bdsChi"));
                            bdsmap.put("bdsUrl",jsb.getString("bdsUrl"));
                            bdsList.add(bdsmap);
                        }

                        // The from-keys and to-ids pair by position, keshiNo to R.id.keshiNo and
                        // so on; ItembdsClickListener reads these same ids back from each row.
                        SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),bdsList,R.layout.activity_engbds_item,
                                new String[]{"keshiNo","bdsEng","bdsChi","bdsUrl"},
                                new int[]{R.id.keshiNo,R.id.bdsEng,R.id.bdsChi,R.id.bdsUrl});

                        engbdsList.setAdapter(adapter);
                        engbdsList.setOnItemClickListener(new ItembdsClickListener());
                    }else{
                        // Missing expressions hide the image, show a toast and return, which skips
                        // useHistory even though the words already loaded.
                        chaneng_img.setVisibility(View.GONE);
                        Toast.makeText(EnglishCihuiActivity.this,"亲，该单元没有基本表达式！",Toast.LENGTH_SHORT).show();
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(EnglishCihuiActivity.this,"亲，数据加载失败！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when both sections loaded without error; the visit is then recorded
                // for the saved phone.
                if(!str_phone.equals("")){
                    useHistory();
                }
                break;
            case 1:
                // Asks for this lesson's questions with book_type '3' and rownum '20'; the
                // totalNum '20' given to XitiActivity matches that row count.
                String strUrl2 = HttpUtil.getHttp()+"mode/keshiSelByIf";
                builder.add("keshiNo", keshiNo);
                builder.add("book_type","3");
                builder.add("rownum","20");
                Request request2 = new Request.Builder()
                        .url(strUrl2)
                        .post(builder.build())
                        .build();
                Call call = client.newCall(request2);
                // enqueue runs both callbacks on an OkHttp worker thread, and the response body is
                // read there. On failure the error is only printed and no screen opens.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String result = response.body().string();
                        Intent intent = new Intent (EnglishCihuiActivity.this, XitiActivity.class);
                        intent.putExtra("data",result);
                        intent.putExtra("bookID",bookID);
                        intent.putExtra("keshiNo",keshiNo);
                        intent.putExtra("study_flg","1");
                        intent.putExtra("keshiType","2");
                        intent.putExtra("lx_type","1");
                        intent.putExtra("totalNum","20");
                        startActivity(intent);
                    }
                });
                break;
            case 2:
                // Only pauses playback before finishing; stop and release happen in onDestroy.
                if(mediaPlayer != null){
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                    }
                }
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Posts the saved phone, lesson, book and lesson type, with fixed scoreNum '0' and selType
     * '1'. The call runs asynchronously and neither outcome changes the screen.
     */
    public void useHistory(){
        String strUrl = HttpUtil.getHttp() + "account/UseHistorySel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("phone",str_phone);
        builder.add("keshiNo",keshiNo);
        builder.add("bookID",bookID);
        builder.add("scoreNum","0");
        builder.add("selType","1");
        builder.add("keshiType",keshiType);
        Request request = new Request.Builder()
                .url(strUrl)
                .post(builder.build())
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
            }
        });
    }
    /*释放资源*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop then release frees the native player; the field still points at it, so it must not
        // be used afterwards.
        if(mediaPlayer != null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
    /**
     * Plays a word's audio. The URL comes from the row's wordUrl TextView, which
     * EnglishwordListAdapter must fill for each row.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
            TextView keshiNo = (TextView) itemView.findViewById(R.id.keshiNo);
            TextView wordTitle = (TextView) itemView.findViewById(R.id.wordTitle);
            TextView wordChi = (TextView) itemView.findViewById(R.id.wordChi);
            TextView wordEng = (TextView) itemView.findViewById(R.id.wordEng);
            TextView wordUrl = (TextView) itemView.findViewById(R.id.wordUrl);
            String word_url = wordUrl.getText().toString().trim(); // 取得音频地址
            try {
                // reset returns the player to the idle state that setDataSource requires and stops
                // any clip already playing, so each tap restarts with the new URL. The prepared
                // listener is registered after prepareAsync yet still fires, because the callback
                // is delivered later through this thread's message loop. A URL that setDataSource
                // rejects throws into the catch and nothing plays.
                mediaPlayer.reset();
                //设置数据源
                mediaPlayer.setDataSource(word_url);
                //异步准备
                mediaPlayer.prepareAsync();
                //等待MEDIA资源准备完成后，执行onPrepared方法
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    //MEDIA资源准备完成回调函数
                    public void onPrepared(MediaPlayer player) {
                        //开始播放声音
                        mediaPlayer.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same playback steps as ItemClickListener, except the URL is read from the bdsUrl view that
     * the SimpleAdapter fills from each expression's 'bdsUrl' value.
     */
    class ItembdsClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
            TextView keshiNo = (TextView) itemView.findViewById(R.id.keshiNo);
            TextView bdsEng = (TextView) itemView.findViewById(R.id.bdsEng);
            TextView bdsChi = (TextView) itemView.findViewById(R.id.bdsChi);
            TextView bdsUrl = (TextView) itemView.findViewById(R.id.bdsUrl);
            String word_url = bdsUrl.getText().toString().trim(); // 取得音频地址
            try {
                mediaPlayer.reset();
                //设置数据源
                mediaPlayer.setDataSource(word_url);
                //异步准备
                mediaPlayer.prepareAsync();
                //等待MEDIA资源准备完成后，执行onPrepared方法
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    //MEDIA资源准备完成回调函数
                    public void onPrepared(MediaPlayer player) {
                        //开始播放声音
                        mediaPlayer.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
