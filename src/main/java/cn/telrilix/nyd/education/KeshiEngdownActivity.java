/*
 * Shows one lesson of a book: it reads book and lesson details from the launching Intent, fills
 * the grade and version labels, and on start parses the "data" extra to decide whether to show the
 * lin_1–lin_3 panels and whether to load the lesson picture. Button clicks go through onClick into
 * setSelect, which plays the video inline, opens KeshiLanduActivity, checks the purchase before
 * moving to payment, or closes the screen. OkHttp callbacks store each response body in a field
 * (recharge, wpMessage, yueduBook). Parsing for recharge and wpMessage then runs on the main
 * thread through runnableUi and runnableUi2, posted to handler. Images are downloaded on plain
 * threads and handed to the handle Handler, with what 0 for the lesson image and 1 for the QR
 * image.
 */
package cn.telrilix.nyd.education;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeshiEngdownActivity extends Activity implements View.OnClickListener{
	
	private TextView grade;
	private TextView text_version;
	private TextView study_version;
	private TextView class_type;
	private ImageButton bfbtn;
	private ImageButton bfkdbtn;
	private Button buy_btn;
	private LinearLayout lin_1;
	private LinearLayout lin_2;
	private LinearLayout lin_3;
	private TextView wpAddress;
	private TextView wpPassword;
	private ImageView erweima_img;
	private ImageView keshi_img;
	private VideoView mVideoView;
	private Button button_backward;
	/**
	 * Created in initView on the main thread, so runnables posted to handler from network
	 * callbacks run on the UI thread.
	 */
	private Handler handler = null; 
	private Handler handler2 = null;
	
	/**
	 * Raw body of the account/RechargeSel response. It is written on the OkHttp callback thread
	 * and read only by runnableUi after that is posted to handler.
	 */
	private String recharge;
	/**
	 * Raw body of the account/WanpanSel response, read by runnableUi2 in the same way.
	 */
	private String wpMessage;
	
	private String strbookID;
	private String strbookName;
	private String str_new_money;
	private String str_old_money;
	private String str_coverUrl;
	private String keshiNo;
	private String photo_url;
	private String photo_flg;
	private String landu_url;
	private String landu_flg;
	private String str_grade;
	private String str_text_version;
	private String str_study_version;
	private String strClass_type;
	/**
	 * Taken from the first element of the "data" extra's array; "0" shows the three panels and
	 * starts getWanpan.
	 */
	private String buy_flg;
	private String xianjinquan;
	/**
	 * Unparsed body of the book/bookSel request started in initView; stays null until that
	 * response arrives, and also if the request fails.
	 */
	private String yueduBook;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keshi_engdown);
		ExitApplication.getInstance().addActivity(this);
		// initView must run before initEvent and setSelect(0), because both use the views and
		// Intent fields it fills.
		initView();
		//初始化事件
		initEvent();
		
		setSelect(0);//默认显示课时数据
	}
	
  	@SuppressLint("RestrictedApi")
	public void initView(){
    	
  		lin_1 =(LinearLayout) findViewById(R.id.lin_1);
  		lin_2 =(LinearLayout) findViewById(R.id.lin_2);
  		lin_3 =(LinearLayout) findViewById(R.id.lin_3);
  		wpAddress =(TextView) findViewById(R.id.wpAddress);
  		wpPassword =(TextView) findViewById(R.id.wpPassword);
  		erweima_img =(ImageView) findViewById(R.id.erweima_img);
  		
  		grade =(TextView) findViewById(R.id.grade);
  		text_version =(TextView) findViewById(R.id.text_version);
  		study_version =(TextView) findViewById(R.id.study_version);
  		class_type =(TextView) findViewById(R.id.class_type);
  		keshi_img =(ImageView) findViewById(R.id.keshi_img);
  		mVideoView =(VideoView) findViewById(R.id.mVideoView);
  		bfbtn=(ImageButton)findViewById(R.id.bfbtn);
  		bfkdbtn=(ImageButton)findViewById(R.id.bfkdbtn);
  		buy_btn=(Button)findViewById(R.id.buy_btn);
  		button_backward=(Button)findViewById(R.id.button_backward);
  		
  		// These extras are the starting values; setSelect(0) may overwrite photo_url, photo_flg,
  		// landu_url and landu_flg from the "data" JSON.
  		Intent intent =this.getIntent();
		strbookID = intent.getStringExtra("bookID");
		strbookName = intent.getStringExtra("bookName");
		str_new_money = intent.getStringExtra("new_money");
		str_old_money = intent.getStringExtra("old_money");
		str_coverUrl = intent.getStringExtra("cover_url");
		keshiNo = intent.getStringExtra("keshiNo");
		photo_url = intent.getStringExtra("photo_url");
		photo_flg = intent.getStringExtra("photo_flg");
		landu_url = intent.getStringExtra("landu_url");
		landu_flg = intent.getStringExtra("landu_flg");
		str_grade = intent.getStringExtra("grade");
		xianjinquan = intent.getStringExtra("xianjinquan");
		str_text_version = intent.getStringExtra("text_version");
		str_study_version = intent.getStringExtra("study_version");
		strClass_type = intent.getStringExtra("class_type");
		
		grade.setText(CommonUtil.grade(str_grade));
		text_version.setText(CommonUtil.textVersion(str_text_version));
		study_version.setText(str_study_version);
		class_type.setText(CommonUtil.classType(strClass_type));
		
		// Runs asynchronously, so the payment screen only gets the book list if this call has
		// finished by the time runnableUi starts it.
		getYueduBook();
		handler = new Handler();
		handler2 = new Handler();
    }
  	 
  	/**
  	 * Reads the default display's DisplayMetrics and returns its width in pixels; used to stretch
  	 * keshi_img across the screen.
  	 */
  	public int getScreenWidth(Context context){
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
  	
  	//初始化事件
    private void initEvent(){
    	
    	bfbtn.setOnClickListener(this);
    	bfkdbtn.setOnClickListener(this);
    	buy_btn.setOnClickListener(this);
    	button_backward.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		// Maps each button to a setSelect code: bfbtn → 1, bfkdbtn → 2, buy_btn → 3,
		// button_backward → 4. Code 0 comes only from onCreate.
		switch (v.getId()) {
		case R.id.bfbtn:
			setSelect(1);
			break;
		case R.id.bfkdbtn:
			setSelect(2);
			break;
		case R.id.buy_btn:
			setSelect(3);
			break;
		case R.id.button_backward:
			setSelect(4);
			break;
		default:
			break;
		}
	}
	
	//点击切换
	private void setSelect(int i) {
		
		// Built on every call, but only case 3 sends a request with them.
		OkHttpClient client = new OkHttpClient();
		FormBody.Builder formBuilder = new FormBody.Builder();
		
		switch(i) {
		case 0:
			Intent intent =this.getIntent();
			// Expected to be JSON with a "code" string and a "data" array; only the array's first
			// object is read.
			String s= intent.getStringExtra("data");
			
			try {
				JSONObject json =new JSONObject(s);
				String bookcode=json.getString("code");
				
				// Only code "0" updates buy_flg and the media fields; any other code, or a parse
				// failure, keeps the values from the Intent.
				if(bookcode.equals("0")){
					
					JSONArray jsonArray=json.getJSONArray("data");
					JSONObject jsondata=jsonArray.getJSONObject(0);
					buy_flg=jsondata.getString("buy_flg");
					
					// For example, buy_flg "0" makes the three panels visible and fetches their
					// contents; any other value hides them with GONE so they take no space.
					if(buy_flg.equals("0")){
						//显示完盘、二维码
						lin_1.setVisibility(View.VISIBLE);
						lin_2.setVisibility(View.VISIBLE);
						lin_3.setVisibility(View.VISIBLE);
						getWanpan();
					}else{
						//隐藏
						lin_1.setVisibility(View.GONE);
						lin_2.setVisibility(View.GONE);
						lin_3.setVisibility(View.GONE);
						
					}
					photo_url = jsondata.getString("photo_url");
					photo_flg = jsondata.getString("photo_flg");
					landu_url = jsondata.getString("landu_url");
					landu_flg = jsondata.getString("landu_flg");
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			//课时图
			if(photo_flg.equals("0")){
				
				keshi_img.setImageResource(R.drawable.loading);//先显示预加载图片
				//动态修改显示图片的大小
				int width = getScreenWidth(this);
				LayoutParams lp=keshi_img.getLayoutParams();
  	            lp.width=width;
  	            keshi_img.setLayoutParams(lp);
				keshi_img.setMaxWidth(width);
	  	        // getURLimage does blocking network I/O, so it runs off the main thread. The
	  	        // bitmap, which is null if the download failed, goes to handle as what 0.
	  	        new Thread(new Runnable() {
					public void run() {
						//耗时的操作，
						//访问网络获取图片
						final Bitmap bm = getURLimage(photo_url);
						Message msg = new Message();
						//当前线程涉及到图形的操作交给UI主线程处理
						msg.what = 0;
						msg.obj = bm;//图片信息
						handle.sendMessage(msg); 
					}
			        }).start();
	  	        
			}else{
				
				keshi_img.setImageResource(R.drawable.nophoto);
			}
			
			break;
    	case 1:
          	//点击按钮后，bfbtn隐藏
          	if(landu_flg.equals("0")){
          		
          		bfbtn.setVisibility(View.GONE);
          		mVideoView.setVideoPath(landu_url);//设置播放视频源
          		//创建MediaController对象
        		MediaController mediaController = new MediaController(this);
        		//VideoView与MediaController建立关联
        		mVideoView.setMediaController(mediaController);
        		//让VideoView获取焦点
        		mVideoView.requestFocus();
				mVideoView.start();
				// Set after start(). Once prepared, an info listener clears the VideoView
				// background when the first frame renders, so the background covers the view until
				// real video appears.
				mVideoView.setOnPreparedListener(new OnPreparedListener() {  
			        @Override  
			        public void onPrepared(MediaPlayer mp) {  
			        	mp.setOnInfoListener(new OnInfoListener() {  
			                @Override  
			                public boolean onInfo(MediaPlayer mp, int what, int extra) {  
			                    switch (what) {  
			                    // 播放器开始渲染  
			                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:  
			                    	mVideoView.setBackgroundColor(Color.TRANSPARENT);  
			                        break;  
			                    default:  
			                        break;  
			                    }  
			                    // Returning true reports every info event as handled.
			                    return true;  
			                }  

			            });  
			        }  
			    });

			    break;
          	}else{
          	  Toast.makeText(this,"对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
          	}
          	break;
		case 2:
			// Opens the separate lesson player, passing keshiNo, the video URL as "shipUrl", and
			// study_flg "1".
			if(landu_flg.equals("0")){
				Intent intent2 =new Intent(this,KeshiLanduActivity.class);
				intent2.putExtra("keshiNo", keshiNo);
				intent2.putExtra("shipUrl", landu_url);
				intent2.putExtra("study_flg", "1");
				startActivity(intent2);
				
			}else{
		      	  Toast.makeText(this,"对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
		    }
			break;
    	case 4:
          	 finish();
          	 break;
    	case 3:
    		
    		// Phone number saved under "info"; an empty string is sent when none is stored.
    		SharedPreferences preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
    		String phone = preferences.getString("phone", "");
    		String url2 = HttpUtil.getHttp()+ "account/RechargeSel";
     		Date datenow = new Date();
     		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
     		String endDate=sdf.format(datenow);
     		
     		//post方式传参
     		formBuilder.add("phone", phone);
     		formBuilder.add("bookID", strbookID);
     		// Asks account/RechargeSel whether this phone has bought this book, with buy_state
     		// "0".
     		formBuilder.add("buy_state", "0");
     		
     		Request request2 = new Request.Builder()
     		.url(url2)
     		.post(formBuilder.build())
     		.build();
     		
     		Call call2 = client.newCall(request2);
      		call2.enqueue(new Callback() {

     			@Override
     			public void onFailure(Call call, IOException e) {
     				System.out.println(e.getMessage());
     				// OkHttp callbacks run off the main thread, so the toast is posted through
     				// handler.
     				handler.post(new Runnable() {
     					public void run() {
     						Toast.makeText(KeshiEngdownActivity.this,"网络异常，请稍后重试！", Toast.LENGTH_SHORT).show();
     					}
     				});
     			}

     			@Override
     			public void onResponse(Call call, Response response) throws IOException {
     				
     				// The body is stored in a field because runnableUi is a shared Runnable that
     				// takes no arguments.
     				recharge = response.body().string();
     				
     				new Thread() {
     					
     	    	        public void run() {
     	    	            handler.post(runnableUi);

     	    	        }
     	    	    }.start();
     				
     			}
     			
     		});
    	default:
    		break;
		}
	}
	
	//解析线程
	Runnable runnableUi = new Runnable() {
        public void run() {
        	
        	try {
				JSONObject jsonObject=new JSONObject(recharge);
				String code=jsonObject.getString("code");
				if(code.equals("0")){
					
					Toast.makeText(KeshiEngdownActivity.this,"亲，该本书已经购买，请不要重复购买！", Toast.LENGTH_SHORT).show(); 
				}else{
					String url3 = HttpUtil.getHttp()+ "account/ZfSel";
					OkHttpClient client3 = new OkHttpClient();
					FormBody.Builder formBuilder3 = new FormBody.Builder();
					Request request3 = new Request.Builder()
					.url(url3)
					.post(formBuilder3.build())
					.build();

					Call call3 = client3.newCall(request3);
					call3.enqueue(new Callback() {

						@Override
						public void onFailure(Call call, IOException e) {
							System.out.println(e.getMessage());
						}

						@Override
						public void onResponse(Call call, Response response) throws IOException {
							
							String responseText = response.body().string();
							Intent intent2 =new Intent(KeshiEngdownActivity.this,ZhifuzhongxinActivity.class);
					     	intent2.putExtra("bookID", strbookID);
				        	intent2.putExtra("bookName", strbookName);
				        	intent2.putExtra("old_money", str_old_money);
				        	intent2.putExtra("cover_url", str_coverUrl);
				        	intent2.putExtra("study_version", str_study_version);
				        	// class_type, grade and text_version are passed already converted by
				        	// CommonUtil; the other values are the raw Intent extras.
				        	intent2.putExtra("class_type", CommonUtil.classType(strClass_type));
				        	intent2.putExtra("grade", CommonUtil.grade(str_grade));
				        	intent2.putExtra("text_version", CommonUtil.textVersion(str_text_version));
				        	intent2.putExtra("new_money", str_new_money);
				        	intent2.putExtra("xianjinquan", xianjinquan);
				        	intent2.putExtra("data",responseText);
					       	// Whatever getYueduBook has stored by now; null if that request hasn't
					       	// completed or failed.
					       	intent2.putExtra("yueduData",yueduBook);
				        	startActivity(intent2);
						}
						
					});
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
				Toast.makeText(KeshiEngdownActivity.this,"服务器数据异常，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
         }

     };
     //完盘地址
     Runnable runnableUi2 = new Runnable() {
         public void run() {
         	
         	try {
				JSONObject jsonObject=new JSONObject(wpMessage);
				String code=jsonObject.getString("code");
				if(code.equals("0")){
					
					final String str_wpAddress=jsonObject.getString("wpAddress");
					final String str_wpPassword=jsonObject.getString("wpPassword");
					final String str_photoAddress=jsonObject.getString("photoAddress");
					//在商品详情中显示精品服务
					wpAddress.setText(str_wpAddress);
					wpPassword.setText(str_wpPassword);
					new Thread(new Runnable() {
						public void run() {
							//耗时的操作，
							//访问网络获取图片
							final Bitmap bm1 = getURLimage(str_photoAddress);
							Message msg1 = new Message();
							//当前线程涉及到图形的操作交给UI主线程处理
							msg1.what = 1;
							msg1.obj = bm1;//图片信息
							handle.sendMessage(msg1);  
						}
				        }).start(); 
				}
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
          }

     };
     
    /**
     * Created during field initialization, which happens while the Activity is constructed on the
     * main thread, so handleMessage runs there and may touch views.
     */
    Handler handle = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// what 0 sets keshi_img and what 1 sets erweima_img, both stretched with FIT_XY; a
			// null bitmap clears the image.
			switch (msg.what) {
			case 0:
				//根据WHAT的不同执行的操作不一样
				Bitmap bm = (Bitmap) msg.obj;
				keshi_img.setImageBitmap(bm);//设置图片
				keshi_img.setScaleType(ScaleType.FIT_XY);
				break;
			case 1:
				//根据WHAT的不同执行的操作不一样
				Bitmap bm1 = (Bitmap) msg.obj;
				erweima_img.setImageBitmap(bm1);//设置图片
				erweima_img.setScaleType(ScaleType.FIT_XY);
				break;

			default:
				break;
			}
		}
    };
    //完盘
    public void getWanpan(){
    	
    	OkHttpClient client = new OkHttpClient();
		FormBody.Builder formBuilder = new FormBody.Builder();
		String url = HttpUtil.getHttp()+ "account/WanpanSel";
		formBuilder.add("bookId", strbookID);
		Request request = new Request.Builder()
		.url(url)
		.post(formBuilder.build())
		.build();

		Call call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				
				wpMessage = response.body().string();
				
				new Thread() {
					
    	        public void run() {
    	            handler.post(runnableUi2);
    	        }
    	    }.start();
				
			}	
		});
    }
    
    
  //加载网落图片
    public Bitmap getURLimage(String url) {  
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {  
            URL myurl = new URL(url);  
            // 获得连接  
            conn = (HttpURLConnection) myurl.openConnection();  
            conn.setConnectTimeout(6000);//设置超时  
            conn.setDoInput(true);  
            conn.setUseCaches(false);//不缓存  
            conn.connect();  
            is = conn.getInputStream();//获得图片的数据流  
            bmp = BitmapFactory.decodeStream(is);  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bmp;  
    } 
    
    //悦读新书
    public void getYueduBook(){
    	
		String url = HttpUtil.getHttp()+ "book/bookSel";//接口
		OkHttpClient client = new OkHttpClient();//创建OKhhtp对象
		FormBody.Builder formBuilder = new FormBody.Builder();//创建表单形容器
		//post方式传参
		formBuilder.add("class_type", "4");
		Request request = new Request.Builder()
		.url(url)//请求地址
		.post(formBuilder.build())//传递参数
		.build();

		Call call = client.newCall(request);
		call.enqueue(new Callback() {
			//请求失败
			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
			}
			//请求成功，返回主体结果
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				yueduBook = response.body().string();
				
			}
		});
    }
}
