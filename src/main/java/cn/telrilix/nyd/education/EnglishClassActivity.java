/*
 * Runs one English lesson screen with four tabs: a word and expression list, a paged click-to-read
 * picture, a launcher for a reading screen, and a 20-question exercise fetch. Every click goes
 * through onClick into setSelect, which switches on a code number to recolour tabs, page through
 * pictures, play hotspot audio or post form requests with OkHttp. Replies arrive on OkHttp threads
 * and are stored in shared String fields. runnableUi and runnableUi2, posted to the handler made
 * on the main thread, turn them into views. Page pictures come from getURLimage on plain threads
 * and reach the ImageView through the handle message handler. One MediaPlayer is reused for every
 * clip and released in onDestroy.
 */
package cn.telrilix.nyd.education;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Diandu_info;
import cn.telrilix.nyd.entity.Engwords_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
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
import org.json.JSONException;
import org.json.JSONObject;

/*
	同步课
 */
public class EnglishClassActivity extends Activity implements View.OnClickListener{

	private TextView tab_1_text,tab_2_text,fanyi,tab_3_text,tab_4_text;
	private View tab_1_line,tab_2_line,tab_3_line,tab_4_line;
	private RelativeLayout tab_1,tab_2,tab_3,tab_4,rel_1;
	private ScrollView scrollView;
	private LinearLayout lin_1;
	/**
	 * Assigned in initView on the main thread, so runnables that OkHttp callbacks post to it run
	 * on that thread and may touch views.
	 */
	private Handler handler=null;
	private ListView englishList,engbdsList;
	private ImageView diandu_img,chaneng_img;
	private View view_1,view_2,view_3,view_4,view_5,view_6,view_7,view_8,view_9,view_10,view_11,view_12,view_13,view_14,view_15;
	/**
	 * One player shared by hotspots, words and expressions, created in initView and released in
	 * onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	private EnglishwordListAdapter adapter;
	private ViewGroup.LayoutParams params;
	/**
	 * Intent extras are copied here in initView. The photo, landu, zsd and lx flags are compared
	 * with "0", which means the matching tab is shown. engwordStr and responseStr hold raw JSON
	 * bodies written on OkHttp threads and read by runnableUi2 and runnableUi on the main thread.
	 */
	private String web_url,photo_flg,bookID,keshiNo,engwordStr,engbdsStr,photo_url,landu_url,zsd_flg,book_type,
			landu_flg,lx_flg,responseStr,jinjian_flg,jinjian_url,down_path,download_type;
	/**
	 * Hotspots of the page now shown, in server order. Entry n backs view_(n+1) and
	 * setSelect(n+1), and runnableUi clears and refills it for each page.
	 */
	private List<Diandu_info> duList = new ArrayList<Diandu_info>();
	/**
	 * Word rows from data1, cleared and refilled by runnableUi2 and handed to
	 * EnglishwordListAdapter.
	 */
	private List<Engwords_info> wordsList = new ArrayList<Engwords_info>();
	private Button engword_btn,button_backward,upPage,downPage;
	/**
	 * int_pgNum is the page count taken from photo_flg, and sc_width and sc_height are the
	 * display's pixel size used to scale hotspot positions. int_viewNum is the hotspot count of
	 * the current page.
	 */
	private int play_count, int_viewNum, int_pgNum,screenWidth,screenHeight,targetWidth,sc_width,sc_height;
	private String[] filepath;
	/*用于处理图片*/
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Bitmap bitmap = (Bitmap) msg.obj;
				diandu_img.setImageBitmap(bitmap);
				diandu_img.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
	};

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engclass);
		ExitApplication.getInstance().addActivity(this);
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
		lin_1 = (LinearLayout) findViewById(R.id.lin_1);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		rel_1 = (RelativeLayout) findViewById(R.id.rel_1);
		tab_1 = (RelativeLayout) findViewById(R.id.tab_1);
		tab_2 = (RelativeLayout) findViewById(R.id.tab_2);
		tab_3 = (RelativeLayout) findViewById(R.id.tab_3);
		tab_4 = (RelativeLayout) findViewById(R.id.tab_4);
		tab_1_text = (TextView) findViewById(R.id.tab_1_text);
		tab_2_text = (TextView) findViewById(R.id.tab_2_text);
		tab_3_text = (TextView) findViewById(R.id.tab_3_text);
		tab_4_text = (TextView) findViewById(R.id.tab_4_text);
		fanyi = (TextView) findViewById(R.id.fanyi);
		tab_1_line = findViewById(R.id.tab_1_line);
		tab_2_line = findViewById(R.id.tab_2_line);
		tab_3_line = findViewById(R.id.tab_3_line);
		tab_4_line = findViewById(R.id.tab_4_line);
		diandu_img = (ImageView) findViewById(R.id.diandu_img);
		chaneng_img = (ImageView) findViewById(R.id.chaneng_img);
		engword_btn = (Button) findViewById(R.id.engword_btn);
		button_backward = (Button) findViewById(R.id.button_backward);
		upPage = (Button) findViewById(R.id.upPage);
		downPage = (Button) findViewById(R.id.downPage);
		englishList = (ListView) findViewById(R.id.englishList);
		engbdsList = (ListView) findViewById(R.id.engbdsList);

		view_1 = findViewById(R.id.view_1);
		view_2 = findViewById(R.id.view_2);
		view_3 = findViewById(R.id.view_3);
		view_4 = findViewById(R.id.view_4);
		view_5 = findViewById(R.id.view_5);
		view_6 = findViewById(R.id.view_6);
		view_7 = findViewById(R.id.view_7);
		view_8 = findViewById(R.id.view_8);
		view_9 = findViewById(R.id.view_9);
		view_10 = findViewById(R.id.view_10);
		view_11 = findViewById(R.id.view_11);
		view_12 = findViewById(R.id.view_12);
		view_13 = findViewById(R.id.view_13);
		view_14 = findViewById(R.id.view_14);
		view_15 = findViewById(R.id.view_15);

		Intent intent = getIntent();
		bookID = intent.getStringExtra("bookID");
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

		// Created once and reused for every clip. STREAM_MUSIC plays it at the media volume.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		handler = new Handler();
		// photo_flg arrives as flag|pageCount, so "0|3" gives flag "0" and int_pgNum 3. The bar is
		// escaped because split takes a regex, and a value without a bar has no element at index
		// 1.
		String[] keshi_pgNum = photo_flg.split("\\|");
		photo_flg = keshi_pgNum[0];
		int_pgNum = Integer.parseInt(keshi_pgNum[1]);
		/*判断是否有大图点读库*/
		if (photo_flg.equals("0")) {
			tab_1.setVisibility(View.VISIBLE);
			/*显示等待图片*/
			diandu_img.setImageResource(R.drawable.loading2);
			// Sets the image to the display's full pixel width before the download, so the
			// placeholder and the later FIT_XY bitmap both span the screen.
			int int_screenWidth = getScreenWidth(this);
			params = diandu_img.getLayoutParams();
			params.width = int_screenWidth;
			diandu_img.setLayoutParams(params);
			diandu_img.setMaxWidth(int_screenWidth);
			/*从服务器中下载点读图片*/
			String url_photo = keshiNo+"_1.jpg";
			web_url = photo_url + "/" + url_photo;
			// getURLimage blocks on the network, so it runs on its own thread and hands the bitmap
			// back through handle.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = getURLimage(web_url);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = bitmap;
					handle.sendMessage(msg);
				}
			}).start();
		} else {
			tab_1.setVisibility(View.GONE);
		}
		if (landu_flg.equals("0")) {
			tab_2.setVisibility(View.VISIBLE);
		} else {
			tab_2.setVisibility(View.GONE);
		}
		if (zsd_flg.equals("0")) {
			tab_3.setVisibility(View.VISIBLE);
		} else {
			tab_3.setVisibility(View.GONE);
		}
		if (lx_flg.equals("0")) {
			tab_4.setVisibility(View.VISIBLE);
		} else {
			tab_4.setVisibility(View.GONE);
		}
		// Stores the pixel size that runnableUi scales hotspot coordinates with, so it must run
		// before any page data is parsed.
		getAndroiodScreenProperty();
	}

	/**
	 * Sends every clickable view to onClick. The fifteen view_n overlays are the hotspots that
	 * runnableUi places over the page picture.
	 */
	public void initEvent() {
		view_1.setOnClickListener(this);
		view_2.setOnClickListener(this);
		view_3.setOnClickListener(this);
		view_4.setOnClickListener(this);
		view_5.setOnClickListener(this);
		view_6.setOnClickListener(this);
		view_7.setOnClickListener(this);
		view_8.setOnClickListener(this);
		view_9.setOnClickListener(this);
		view_10.setOnClickListener(this);
		view_11.setOnClickListener(this);
		view_12.setOnClickListener(this);
		view_13.setOnClickListener(this);
		view_14.setOnClickListener(this);
		view_15.setOnClickListener(this);
		upPage.setOnClickListener(this);
		downPage.setOnClickListener(this);
		tab_1.setOnClickListener(this);
		tab_2.setOnClickListener(this);
		tab_3.setOnClickListener(this);
		tab_4.setOnClickListener(this);
		engword_btn.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}

	@Override
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void onClick(View v) {
		// Maps each view to a setSelect code: 1 to 15 play hotspots, 16 and 17 page back and
		// forward, 18 to 21 are the four tabs, 22 is the exercise button and 23 leaves the screen.
		// Code 0 comes only from onCreate.
		switch (v.getId()) {
			case R.id.tab_1:
				setSelect(18);
				break;
			case R.id.tab_2:
				setSelect(19);
				break;
			case R.id.tab_3:
				setSelect(20);
				break;
			case R.id.tab_4:
				setSelect(21);
				break;
			case R.id.button_backward:
				setSelect(23);
				break;
			case R.id.upPage:
				setSelect(16);
				break;
			case R.id.downPage:
				setSelect(17);
				break;
			case R.id.engword_btn:
				setSelect(22);
				break;
			case R.id.view_1:
				setSelect(1);
				break;
			case R.id.view_2:
				setSelect(2);
				break;
			case R.id.view_3:
				setSelect(3);
				break;
			case R.id.view_4:
				setSelect(4);
				break;
			case R.id.view_5:
				setSelect(5);
				break;
			case R.id.view_6:
				setSelect(6);
				break;
			case R.id.view_7:
				setSelect(7);
				break;
			case R.id.view_8:
				setSelect(8);
				break;
			case R.id.view_9:
				setSelect(9);
				break;
			case R.id.view_10:
				setSelect(10);
				break;
			case R.id.view_11:
				setSelect(11);
				break;
			case R.id.view_12:
				setSelect(12);
				break;
			case R.id.view_13:
				setSelect(13);
				break;
			case R.id.view_14:
				setSelect(14);
				break;
			case R.id.view_15:
				setSelect(15);
				break;
		}
	}

	/**
	 * k is the zero-based index of the page picture and m the one-based page number sent to
	 * getDate, and cases 16, 17 and 19 keep m equal to k + 1. With int_pgNum 3, forward presses
	 * move k from 0 to 1 to 2 and m from 1 to 2 to 3. The next press then only shows the end
	 * toast.
	 */
	private int k = 0, m = 1;//m为点读页面
	/*设置显示界面*/
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	private void setSelect(int i) {
		String url;
		OkHttpClient okHttpClient = new OkHttpClient();
		FormBody.Builder formBody = new FormBody.Builder();
		switch (i) {
			case 18:
				/*显示点读界面*/
				lin_1.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				rel_1.setVisibility(View.GONE);
				/*设置颜色的动态显示*/
				tab_1.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
				tab_1_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
				tab_2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				tab_2_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
				tab_3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				tab_3_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_3_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
				tab_4.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				tab_4_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_4_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
				/*加载单词和基本表达式*/
				url =  HttpUtil.getHttp() + "mode/engwordSel";  //客户端的请求地址，
				formBody.add("keshiNo", keshiNo);
				// The reply is read on OkHttp's thread into engwordStr, then runnableUi2 is posted
				// to the main-thread handler to build the lists. onFailure only prints, so the
				// lists keep their previous contents.
				okHttpClient.newCall(new Request.Builder()
						.url(url)
						.post(formBody.build())
						.build())
						.enqueue(new Callback() {
							@Override
							public void onFailure(Call call, IOException e) {

								System.out.println(e.getMessage());
							}

							@Override
							public void onResponse(Call call, Response response) throws IOException {
								engwordStr = response.body().string();
								new Thread() {
									@Override
									public void run() {
										handler.post(runnableUi2);
									}
								}.start();
							}
						});

				break;
			case 19:
				// Opens the click-to-read pane at page 1. It shows the placeholder, downloads page
				// 1's picture, hides all hotspots and resets k and m before fetching page 1's
				// hotspot data.
				rel_1.setVisibility(View.VISIBLE);
				lin_1.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				tab_1.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				tab_1_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
				tab_2.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
				tab_2_text.setTextColor(getResources().getColor(R.color.color_ffffff));
				tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
				tab_3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				tab_3_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_3_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
				tab_4.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				tab_4_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_4_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

				/*显示等待图片*/
				diandu_img.setImageResource(R.drawable.loading2);
				int int_screenWidth = getScreenWidth(this);
				params = diandu_img.getLayoutParams();
				params.width = int_screenWidth;
				diandu_img.setLayoutParams(params);
				diandu_img.setMaxWidth(int_screenWidth);
				/*从服务器中下载点读图片*/
				String url_photo = keshiNo+"_1.jpg";
				web_url = photo_url + "/" + url_photo;
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = getURLimage(web_url);
						Message msg = new Message();
						msg.what = 0;
						msg.obj = bitmap;
						handle.sendMessage(msg);
					}
				}).start();

				// runnableUi only makes views visible and never hides them, so all fifteen are
				// hidden first. Without this, a page with fewer hotspots would keep the previous
				// page's extra ones.
				view_1.setVisibility(View.GONE);
				view_2.setVisibility(View.GONE);
				view_3.setVisibility(View.GONE);
				view_4.setVisibility(View.GONE);
				view_5.setVisibility(View.GONE);
				view_6.setVisibility(View.GONE);
				view_7.setVisibility(View.GONE);
				view_8.setVisibility(View.GONE);
				view_9.setVisibility(View.GONE);
				view_10.setVisibility(View.GONE);
				view_11.setVisibility(View.GONE);
				view_12.setVisibility(View.GONE);
				view_13.setVisibility(View.GONE);
				view_14.setVisibility(View.GONE);
				view_15.setVisibility(View.GONE);
				k = 0;
				m = 1;
				getDate(1);
				break;
			case 20:
				// Opens KeshiLanduActivity with the lesson number and landu_url when landu_flg is
				// "0". Otherwise it only shows a toast.
				if (landu_flg.equals("0")) {
					Intent intent325 = new Intent(EnglishClassActivity.this, KeshiLanduActivity.class);
					intent325.putExtra("keshiNo", keshiNo);
					intent325.putExtra("shipUrl",landu_url);
					startActivity(intent325);
				} else {
					Toast.makeText(this, "对不起，书童拼命录入中，敬请期待！！！", Toast.LENGTH_SHORT).show();
				}
				break;
			case 21:
				rel_1.setVisibility(View.VISIBLE);
				lin_1.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				tab_1.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				tab_1_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
				tab_2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				tab_2_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
				tab_3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				tab_3_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_3_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
				tab_4.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
				tab_4_text.setTextColor(getResources().getColor(R.color.color_ffffff));
				tab_4_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
				/*加载选择性练习题库*/
				url =  HttpUtil.getHttp() + "mode/keshiSelByIf"; //客户端的请求地址，
				formBody.add("keshiNo",keshiNo);
				formBody.add("book_type", "3");
				formBody.add("rownum", "20");				//提取题的个数
				okHttpClient.newCall(new Request.Builder()
						.url(url)
						.post(formBody.build())
						.build())
						.enqueue(new Callback() {
							@Override
							public void onFailure(Call call, IOException e) {
								System.out.println(e.getMessage());
							}

							@Override
							public void onResponse(Call call, Response response) throws IOException {
								// The body is passed on unparsed under the data extra, with
								// lx_type 1, and the screen is started from the callback thread.
								String SelectById_list = response.body().string();
								Intent intent = new Intent(EnglishClassActivity.this, XitiActivity.class);
								intent.putExtra("data", SelectById_list);
								intent.putExtra("lx_type","1");
								intent.putExtra("totalNum","20");
								startActivity(intent);
							}
						});
				break;
			case 22:
				// Same request and target screen as case 21, but the tab colours and panes are
				// left as they are.
				url = HttpUtil.getHttp() + "mode/keshiSelByIf"; //客户端的请求地址，
				formBody.add("keshiNo",keshiNo);
				formBody.add("book_type", "3");
				formBody.add("rownum", "20");				//提取题的个数
				okHttpClient.newCall(new Request.Builder()
						.url(url)
						.post(formBody.build())
						.build())
						.enqueue(new Callback() {
							@Override
							public void onFailure(Call call, IOException e) {
								System.out.println(e.getMessage());
							}

							@Override
							public void onResponse(Call call, Response response) throws IOException {
								String SelectById_list = response.body().string();
								Intent intent = new Intent(EnglishClassActivity.this, XitiActivity.class);
								intent.putExtra("data", SelectById_list);
								intent.putExtra("lx_type","1");
								intent.putExtra("totalNum","20");
								startActivity(intent);
							}
						});
				break;
			case 23:
				// Pauses any clip before finishing. The player is stopped and released later in
				// onDestroy.
				if (mediaPlayer != null) {
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}
				}
				this.finish();
				break;
			case 0:
				// First display from onCreate. It is the same as case 18 except that the selected
				// tab's text is white.
				lin_1.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
				rel_1.setVisibility(View.GONE);
				/*设置颜色的动态显示*/
				tab_1.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
				tab_1_text.setTextColor(getResources().getColor(R.color.color_ffffff));
				tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
				tab_2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				tab_2_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
				tab_3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				tab_3_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_3_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
				tab_4.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
				tab_4_text.setTextColor(getResources().getColor(R.color.color_010101));
				tab_4_line.setBackgroundColor(getResources().getColor(R.color.color_010101));
				/*加载单词和基本表达式*/
				url =  HttpUtil.getHttp() + "mode/engwordSel";  //客户端的请求地址，
				formBody.add("keshiNo", keshiNo);
				okHttpClient.newCall(new Request.Builder()
						.url(url)
						.post(formBody.build())
						.build())
						.enqueue(new Callback() {
							@Override
							public void onFailure(Call call, IOException e) {
								System.out.println(e.getMessage());
							}

							@Override
							public void onResponse(Call call, Response response) throws IOException {
								engwordStr = response.body().string();
								new Thread() {
									@Override
									public void run() {
										handler.post(runnableUi2);
									}
								}.start();
							}
						});

			    break;
			case 1:
				// Hotspot n plays duList entry n-1 and shows its yiwen text in fanyi, so the entry
				// must exist. That holds once runnableUi has made view_n visible for a page with
				// at least n hotspots. reset returns the player to idle so a new source can be set
				// while an earlier clip plays, and start runs once asynchronous preparation
				// finishes.
				String url1 = duList.get(0).getSound();
				// 设置需要播放的音频
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url1);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The translation is shown at once, before the audio has finished preparing.
				fanyi.setText(duList.get(0).getYiwen().toString());
				break;
			case 2:
				String url2 = duList.get(1).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url2);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(1).getYiwen().toString());
				break;
			case 3:
				String url3 = duList.get(2).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url3);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(2).getYiwen().toString());
				break;
			case 4:
				String url4 = duList.get(3).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url4);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(3).getYiwen().toString());
				break;
			case 5:
				String url5 = duList.get(4).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url5);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(4).getYiwen().toString());
				break;
			case 6:
				String url6 = duList.get(5).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url6);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(5).getYiwen().toString());
				break;
			case 7:
				String url7 = duList.get(6).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url7);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(6).getYiwen().toString());
				break;
			case 8:
				String url8 = duList.get(7).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url8);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(7).getYiwen().toString());
				break;
			case 9:
				String url9 = duList.get(8).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url9);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(8).getYiwen().toString());
				break;
			case 10:
				String url10 = duList.get(9).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url10);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(9).getYiwen().toString());
				break;
			case 11:
				String url11 = duList.get(10).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url11);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(10).getYiwen().toString());
				break;
			case 12:
				String url12 = duList.get(11).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url12);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(11).getYiwen().toString());
				break;
			case 13:
				String url13 = duList.get(12).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url13);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(12).getYiwen().toString());
				break;
			case 14:
				String url14 = duList.get(13).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url14);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(13).getYiwen().toString());
				break;
			case 15:
				// The fifteenth hotspot is the last one with a view, so duList entries past index
				// 14 cannot be played from here.
				String url15 = duList.get(14).getSound();
				try {
					mediaPlayer.reset();
					mediaPlayer.setDataSource(url15);
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mediaPlayer.start();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				fanyi.setText(duList.get(14).getYiwen().toString());
				break;
			case 16:
				// Goes back one page only when k is above 0. From page 3 (k 2, m 3) it loads
				// picture _2.jpg and fetches hotspots for page 2.
				view_1.setVisibility(View.GONE);
				view_2.setVisibility(View.GONE);
				view_3.setVisibility(View.GONE);
				view_4.setVisibility(View.GONE);
				view_5.setVisibility(View.GONE);
				view_6.setVisibility(View.GONE);
				view_7.setVisibility(View.GONE);
				view_8.setVisibility(View.GONE);
				view_9.setVisibility(View.GONE);
				view_10.setVisibility(View.GONE);
				view_11.setVisibility(View.GONE);
				view_12.setVisibility(View.GONE);
				view_13.setVisibility(View.GONE);
				view_14.setVisibility(View.GONE);
				view_15.setVisibility(View.GONE);
				if (k > 0) {
					k--;
					/*显示等待图片*/
					diandu_img.setImageResource(R.drawable.loading2);
					targetWidth = getScreenWidth(this);
					params = diandu_img.getLayoutParams();
					params.width = targetWidth;
					diandu_img.setLayoutParams(params);
					diandu_img.setMaxWidth(targetWidth);
					// k has already been lowered, so k + 1 is the new one-based page number.
					String url_photo1 =keshiNo+"_"+String.valueOf(k+1)+".jpg";
					web_url = photo_url + "/" + url_photo1;
					new Thread(new Runnable() {
						@Override
						public void run() {
							Bitmap bitmap = getURLimage(web_url);
							Message msg = new Message();
							msg.what = 0;
							msg.obj = bitmap;
							handle.sendMessage(msg);
						}
					}).start();
					m--;
					getDate(m);
				} else {
					Toast.makeText(EnglishClassActivity.this,"亲！已经是第一页了",Toast.LENGTH_SHORT).show();
				}
				break;
			case 17:
				view_1.setVisibility(View.GONE);
				view_2.setVisibility(View.GONE);
				view_3.setVisibility(View.GONE);
				view_4.setVisibility(View.GONE);
				view_5.setVisibility(View.GONE);
				view_6.setVisibility(View.GONE);
				view_7.setVisibility(View.GONE);
				view_8.setVisibility(View.GONE);
				view_9.setVisibility(View.GONE);
				view_10.setVisibility(View.GONE);
				view_11.setVisibility(View.GONE);
				view_12.setVisibility(View.GONE);
				view_13.setVisibility(View.GONE);
				view_14.setVisibility(View.GONE);
				view_15.setVisibility(View.GONE);
				// Moves forward while k <= int_pgNum - 2, so the highest index reached is
				// int_pgNum - 1. With int_pgNum 1 the test fails at k 0 and only the end toast
				// appears.
				if (k <= int_pgNum - 2) {
					k++;
					/*显示等待图片*/
					diandu_img.setImageResource(R.drawable.loading2);
					targetWidth = getScreenWidth(this);
					params = diandu_img.getLayoutParams();
					params.width = targetWidth;
					diandu_img.setLayoutParams(params);
					diandu_img.setMaxWidth(targetWidth);
					/*从服务器中下载点读图片*/
					String url_photo1 =keshiNo+"_"+String.valueOf(k+1)+".jpg";
					web_url = photo_url + "/" + url_photo1;
					new Thread(new Runnable() {
						@Override
						public void run() {
							Bitmap bitmap = getURLimage(web_url);
							Message msg = new Message();
							msg.what = 0;
							msg.obj = bitmap;
							handle.sendMessage(msg);
						}
					}).start();

					// m follows k, so getDate fetches the hotspots of the picture just requested.
					m++;
					getDate(m);
				} else {
					Toast.makeText(EnglishClassActivity.this,"你真棒！本单元已结束！",Toast.LENGTH_SHORT).show();
					return;
				}
				break;
			default:
				break;
		}
	}
	/*加载网络图片*/
	public Bitmap getURLimage(String url) {
		Bitmap bmp = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			URL myurl = new URL(url);
			// 获得连接
			conn = (HttpURLConnection) myurl.openConnection();
			conn.setConnectTimeout(6000);//设置超时时间为6000毫秒
			conn.setDoInput(true);
			conn.setUseCaches(false);//不缓存本地
			conn.connect();
			is = conn.getInputStream();//得到网络返回的输入流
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

	/*获取屏幕宽度（像素）*/
	public int getScreenWidth(Context context) {
		// Returns the default display's width in pixels, read fresh on each call;
		// getAndroiodScreenProperty reads the same metric into sc_width.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/*加载开始界面的单词列表*/
	Runnable runnableUi2 = new Runnable() {
		@Override
		public void run() {
			try {
				int i;
				JSONObject jsonObject = new JSONObject(engwordStr);
				if (jsonObject.getString("code1").equals("0")) {
					JSONArray photo = jsonObject.getJSONArray("data1");
					wordsList.clear();
					for (i = 0; i < photo.length(); i++) {
						JSONObject object = photo.getJSONObject(i);
						Engwords_info entity = new Engwords_info();
						entity.setKeshiNo(object.getString("keshiNo"));
						entity.setWordTitle(object.getString("wordTitle"));
						entity.setWordChi(object.getString("wordChi"));
						entity.setWordEng(object.getString("wordEng"));
						entity.setWordUrl(object.getString("wordUrl"));
						wordsList.add(entity);
					}
					// A new adapter is built for each reply, always over the same wordsList
					// object.
					adapter = new EnglishwordListAdapter(wordsList, getBaseContext());
					englishList.setAdapter(adapter);
					englishList.setOnItemClickListener(new ItemClickListener());
					if (jsonObject.getString("code2").equals("0")){
						chaneng_img.setVisibility(View.VISIBLE);
						// Each expression becomes a map whose four keys SimpleAdapter binds to the
						// row's four text views. The bdsUrl text later gives ItembdsClickListener
						// its audio path.
						JSONArray 字词句 = jsonObject.getJSONArray("data2");
						List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
						for (int j = 0; j < 字词句.length(); j++) {
							JSONObject object = 字词句.getJSONObject(j);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("keshiNo", object.getString("keshiNo"));
							map.put("bdsEng", object.getString("bdsEng"));
							map.put("bdsChi", object.getString("bdsChi"));
							map.put("bdsUrl", object.getString("bdsUrl"));
							dataList.add(map);
						}

						SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),dataList,R.layout.activity_engbds_item,
								new String[]{"keshiNo","bdsEng","bdsChi","bdsUrl"},
								new int[]{R.id.keshiNo, R.id.bdsEng,R.id.bdsChi, R.id.bdsUrl});
						engbdsList.setAdapter(adapter);    /*Adapter.ListView列表数据适配器*/
						engbdsList.setOnItemClickListener(new ItembdsClickListener());
					}else {
						chaneng_img.setVisibility(View.GONE);
						Toast.makeText(EnglishClassActivity.this, "亲，该单元没有基本表达式！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(EnglishClassActivity.this, "亲，该单元没有单词！", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	};

	/*处理网络返回的点读信息*/
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject jsonObject = new JSONObject(responseStr);
				if (jsonObject.getString("code").equals("0")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					String[] pageId = new String[jsonArray.length()];
					String[] siteLeft = new String[jsonArray.length()];
					String[] siteTop = new String[jsonArray.length()];
					String[] height = new String[jsonArray.length()];
					String[] width = new String[jsonArray.length()];
					String[] yiwen = new String[jsonArray.length()];
					String[] sound = new String[jsonArray.length()];
					int_viewNum = jsonArray.length();
					duList.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject1 = jsonArray.getJSONObject(i);
						Diandu_info Diandu_info = new Diandu_info();
						Diandu_info.setPageId(jsonObject1.getString("pageId"));
						Diandu_info.setSiteLeft(jsonObject1.getString("siteLeft"));
						Diandu_info.setSiteTop(jsonObject1.getString("siteTop"));
						Diandu_info.setHeight(jsonObject1.getString("height"));
						Diandu_info.setWidth(jsonObject1.getString("width"));
						Diandu_info.setYiwen(jsonObject1.getString("yiwen"));
						Diandu_info.setSound(jsonObject1.getString("sound"));
						duList.add(Diandu_info);
						pageId[i] = jsonObject1.getString("pageId");
						siteLeft[i] = jsonObject1.getString("siteLeft");
						siteTop[i] = jsonObject1.getString("siteTop");
						// Size goes from dp to pixels through dip2dx without screen scaling; only
						// the position is scaled.
						height[i] = String.valueOf(dip2dx(Float.valueOf(jsonObject1.getString("height"))));
						width[i] = String.valueOf(dip2dx(Float.valueOf(jsonObject1.getString("width"))));
						yiwen[i] = jsonObject1.getString("yiwen");
						sound[i] = jsonObject1.getString("sound");
						// Coordinates are authored for a 1080 x 2160 reference screen. On another
						// height the top is multiplied by sc_height / 2160, rounded up to two
						// decimals, then converted from dp. With sc_height 1920 the ratio 0.888
						// becomes 0.89, siteTop 500 becomes 445.0, and dip2dx at density 3.0 gives
						// 1335. Here siteTop must be an integer string, while the else branch also
						// accepts decimals.
						if (2160 - sc_height != 0) {
							BigDecimal bg = new BigDecimal((float) sc_height / 2160);
							double bili = bg.setScale(2, BigDecimal.ROUND_UP).doubleValue();
							double topBili = Integer.parseInt(siteTop[i]) * bili;
							siteTop[i] = String.valueOf(dip2dx((float) topBili));
						} else {
							siteTop[i] = String.valueOf(dip2dx(Float.valueOf(jsonObject1.getString("siteTop"))));
						}
						// The left edge is scaled the same way by sc_width / 1080. With sc_width
						// 720 the ratio 0.666 rounds up to 0.67, so siteLeft 300 becomes 201.0
						// before dip2dx.
						if (1080 - sc_width != 0) {
							BigDecimal bg1 = new BigDecimal((float) sc_width / 1080);
							double bili1 = bg1.setScale(2, BigDecimal.ROUND_UP).doubleValue();
							double leftBili = Integer.parseInt(siteLeft[i]) * bili1;
							siteLeft[i] = String.valueOf(dip2dx((float) leftBili));
						} else {
							siteLeft[i] = String.valueOf(dip2dx(Float.valueOf(jsonObject1.getString("siteLeft"))));
						}
					}
					String   filePath   =   Environment.getExternalStorageDirectory().getPath()+"/xuebaoEdu/"+keshiNo;			//构造测试目录存放路径
					if (int_viewNum >=1){
						// Each shown view gets new params with the converted width and height, and
						// the position is set as left and top margins. The strings came from
						// String.valueOf of ints, so Integer.valueOf reads them back exactly.
						view_1.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Integer.valueOf(width[0]), Integer.valueOf(height[0]));
						lp.setMargins(Integer.valueOf(siteLeft[0]), Integer.valueOf(siteTop[0]), 0, 0);
						view_1.setLayoutParams(lp);
					}
					if (jsonArray.length()>=2){
						view_2.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(Integer.valueOf(width[1]), Integer.valueOf(height[1]));
						lp2.setMargins(Integer.valueOf(siteLeft[1]), Integer.valueOf(siteTop[1]), 0, 0);
						view_2.setLayoutParams(lp2);
					}
					if (jsonArray.length()>=3){
						view_3.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(Integer.valueOf(width[2]), Integer.valueOf(height[2]));
						lp3.setMargins(Integer.valueOf(siteLeft[2]), Integer.valueOf(siteTop[2]), 0, 0);
						view_3.setLayoutParams(lp3);
					}
					if (jsonArray.length()>=4){
						view_4.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(Integer.valueOf(width[3]), Integer.valueOf(height[3]));
						lp4.setMargins(Integer.valueOf(siteLeft[3]), Integer.valueOf(siteTop[3]), 0, 0);
						view_4.setLayoutParams(lp4);
					}
					if (jsonArray.length()>=5){
						view_5.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(Integer.valueOf(width[4]), Integer.valueOf(height[4]));
						lp5.setMargins(Integer.valueOf(siteLeft[4]), Integer.valueOf(siteTop[4]), 0, 0);
						view_5.setLayoutParams(lp5);
					}
					if (jsonArray.length()>=6){
						view_6.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(Integer.valueOf(width[5]), Integer.valueOf(height[5]));
						lp6.setMargins(Integer.valueOf(siteLeft[5]), Integer.valueOf(siteTop[5]), 0, 0);
						view_6.setLayoutParams(lp6);
					}
					if (jsonArray.length()>=7){
						view_7.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp7 = new RelativeLayout.LayoutParams(Integer.valueOf(width[6]), Integer.valueOf(height[6]));
						lp7.setMargins(Integer.valueOf(siteLeft[6]), Integer.valueOf(siteTop[6]), 0, 0);
						view_7.setLayoutParams(lp7);
					}
					if (jsonArray.length()>=8){
						view_8.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(Integer.valueOf(width[7]), Integer.valueOf(height[7]));
						lp8.setMargins(Integer.valueOf(siteLeft[7]), Integer.valueOf(siteTop[7]), 0, 0);
						view_8.setLayoutParams(lp8);
					}
					if (jsonArray.length()>=9){
						view_9.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams(Integer.valueOf(width[8]), Integer.valueOf(height[8]));
						lp9.setMargins(Integer.valueOf(siteLeft[8]), Integer.valueOf(siteTop[8]), 0, 0);
						view_9.setLayoutParams(lp9);
					}
					if (jsonArray.length()>=10){
						view_10.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp10 = new RelativeLayout.LayoutParams(Integer.valueOf(width[9]), Integer.valueOf(height[9]));
						lp10.setMargins(Integer.valueOf(siteLeft[9]), Integer.valueOf(siteTop[9]), 0, 0);
						view_10.setLayoutParams(lp10);
					}
					if (jsonArray.length()>=11){
						view_11.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp11 = new RelativeLayout.LayoutParams(Integer.valueOf(width[10]), Integer.valueOf(height[10]));
						lp11.setMargins(Integer.valueOf(siteLeft[10]), Integer.valueOf(siteTop[10]), 0, 0);
						view_11.setLayoutParams(lp11);
					}
					if (jsonArray.length()>=12){
						view_12.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp12 = new RelativeLayout.LayoutParams(Integer.valueOf(width[11]), Integer.valueOf(height[11]));
						lp12.setMargins(Integer.valueOf(siteLeft[11]), Integer.valueOf(siteTop[11]), 0, 0);
						view_12.setLayoutParams(lp12);
					}
					if (jsonArray.length()>=13){
						view_13.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp13 = new RelativeLayout.LayoutParams(Integer.valueOf(width[12]), Integer.valueOf(height[12]));
						lp13.setMargins(Integer.valueOf(siteLeft[12]), Integer.valueOf(siteTop[12]), 0, 0);
						view_13.setLayoutParams(lp13);
					}
					if (jsonArray.length()>=14){
						view_14.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp14 = new RelativeLayout.LayoutParams(Integer.valueOf(width[13]), Integer.valueOf(height[13]));
						lp14.setMargins(Integer.valueOf(siteLeft[13]), Integer.valueOf(siteTop[13]), 0, 0);
						view_14.setLayoutParams(lp14);
					}
					if (jsonArray.length() >=15){
						view_15.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams lp15 = new RelativeLayout.LayoutParams(Integer.valueOf(width[14]), Integer.valueOf(height[14]));
						lp15.setMargins(Integer.valueOf(siteLeft[14]), Integer.valueOf(siteTop[14]), 0, 0);
						view_15.setLayoutParams(lp15);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/*英语表达式*/
	class ItembdsClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView tbds1 = (TextView) view.findViewById(R.id.keshiNo);
			TextView tbds2 = (TextView) view.findViewById(R.id.bdsEng);
			TextView bdsChi = (TextView) view.findViewById(R.id.bdsChi);
			TextView tbds4 = (TextView) view.findViewById(R.id.bdsUrl);
			String    audio_path    =    tbds4.getText().toString().trim();
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(audio_path);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mediaPlayer.start();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/*英单词*/
	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView kehsiNo = (TextView) view.findViewById(R.id.keshiNo);
			TextView tw1 = (TextView) view.findViewById(R.id.wordTitle);
			TextView wordChi = (TextView) view.findViewById(R.id.wordChi);
			TextView wordEng = (TextView) view.findViewById(R.id.wordEng);
			TextView wordUrl = (TextView) view.findViewById(R.id.wordUrl);
			String    audio_path    =    wordUrl.getText().toString().trim();
			try {
				mediaPlayer.reset();
				mediaPlayer.setDataSource(audio_path);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mediaPlayer.start();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*获取服务器中的点读信息*/
	public void getDate(int m) {
		String url = HttpUtil.getHttp() + "book/dianduSel";
		OkHttpClient okHttpClient = new OkHttpClient();
		FormBody.Builder formBody = new FormBody.Builder();
		String url_page = keshiNo+"_"+String.valueOf(m);
		formBody.add("pageId", url_page);
		okHttpClient.newCall(new Request.Builder()
				.url(url)
				.post(formBody.build())
				.build())
				.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						responseStr = response.body().string();
						new Thread() {
							@Override
							public void run() {
								handler.post(runnableUi);
							}
						}.start();
					}
				});
	}
	/*适应屏幕*/
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * The reverse conversion, used for every hotspot size and position: dp times density, plus
	 * 0.5, truncated. For example, 100.2 dp at density 2.75 gives 275.55 + 0.5 = 276.05, so 276.
	 */
	public int dip2dx(float dip) {
		float density = this.getResources().getDisplayMetrics().density;
		int dx = (int) (dip * density + 0.5f);
		return dx;
	}

	/*获取手机屏幕的尺寸*/
	public void getAndroiodScreenProperty() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		sc_width = dm.widthPixels; // 屏幕宽（像素，如：480px）
		sc_height = dm.heightPixels; // 屏幕高（像素，如：800px）
		float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = dm.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
		// 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
		screenWidth = (int) (sc_width / density); // 屏幕宽度(dp)
		screenHeight = (int) (sc_height / density);// 屏幕高度(dp)
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}
}
