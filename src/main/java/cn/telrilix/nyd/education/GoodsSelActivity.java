/*
 * Shows one product's detail page, built from the extras of the launching Intent: name, prices,
 * four banner URLs, a video and cover image, and a JSON string in "data" that carries the spaces
 * (data_1), the detail image URLs (data_2) and the comments (data_3). onCreate binds the views in
 * initView, then setSelect fills them and picks the first space as the default, then initEvent
 * attaches the click handlers. setSelect must run after initView because it writes into the bound
 * views. The space list's ItemClickListener and onClick share the selection fields str_spaceId,
 * str_spaceName and str_spacePrice. The buy path posts to the address service and forwards those
 * fields to GoodsBuyActivity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.common.GlideImageLoader;
import cn.telrilix.nyd.entity.Goods_info;
import cn.telrilix.nyd.entity.GoodSpace_info;
import cn.telrilix.nyd.entity.GoodsPinlun_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves every view that initEvent registers and dispatches on the view id, so a new
 * clickable view needs both a setOnClickListener call and a case here.
 */
public class GoodsSelActivity extends Activity implements View.OnClickListener {

	/**
	 * Labels and underline views of the details, comments and description tabs. The active tab is
	 * marked by text colour and a visible underline.
	 */
	private TextView xingqing_text, pinlun_text, shuoming_text;
	private View xingqing_view, pinlun_view, shuoming_view;
	private LinearLayout classType_sel;
	private RelativeLayout xianqin_rel, pinglun_rel, shuoming_rel, rel_booklist, rel_bookYN;
	private RelativeLayout textClass;
	/**
	 * Ten fixed slots for detail images. Entry n of data_2 goes into photo_img_(n+1), and entries
	 * beyond the tenth are not shown.
	 */
	private ImageView photo_img_1, photo_img_2, photo_img_3, photo_img_4, photo_img_5, photo_img_6, photo_img_7,
			photo_img_8, photo_img_9, photo_img_10;
	private FrameLayout vidio_frm;
	private CustomerVideoView shiping_video;
	private ImageView bofa_btn, quanping_btn;
	private ListView space_list, spacePinlun_list;
	private Button button_backward, buy_btn, gwc_btn;
	private Banner banner_img;
	private TextView goodsName, new_money_tv, shenMoney, new_money, goodsBuyNum;
	private TextView goodsPrice, goodsOldPrice;
	private String lhh_data, xianjinquan;
	private GoodSpaceGridAdapter adapter_1;
	private GoodsDetailAdapter adapter_2;
	private GoodsPinlunAdapter adapter_3;
	private Handler handler = null;
	/**
	 * spaceGrid backs adapter_1 and pinlunGrid backs adapter_3. Both are filled only in setSelect,
	 * so they hold one load per activity instance.
	 */
	private List<GoodSpace_info> spaceGrid = new ArrayList<GoodSpace_info>();
	private List<Goods_info> detailGrid = new ArrayList<Goods_info>();
	private List<GoodsPinlun_info> pinlunGrid = new ArrayList<GoodsPinlun_info>();
	private TextView mTextMessage;
	private RelativeLayout mRlErrorMes;
	private TextView mErrorMess;
	/**
	 * Current order state read by the buy request. The goods values come from the Intent, and the
	 * space values change when a row of space_list is clicked.
	 */
	private String str_goodsId, str_goodsName, str_goodsPrice, str_goodsUrl, str_goodsEmail, str_goodsType;
	private String str_spaceId, str_spacePrice, str_spaceName, str_filePath, responseStr;
	private String goodsVideo_url, strphone, strbookID, strbookName, strMoneyNum, strcoverUrl, str_phone;
	/**
	 * Set to true by ItemClickListener and never set back, so a row click overrides the default
	 * space chosen in setSelect.
	 */
	private Boolean btn_flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A JSONException from setSelect is printed here and skips initEvent, which leaves the
		// buttons and tabs without click listeners.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods);
		// Registers this activity with ExitApplication's shared instance.
		ExitApplication.getInstance().addActivity(this);
		try {
			initView();
			setSelect(0);
			initEvent();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only looks up views and stores them in fields. Every later method depends on these fields
	 * being bound, so this must run first.
	 */
	public void initView() throws JSONException {
		xianqin_rel = (RelativeLayout) findViewById(R.id.xianqin_rel);
		pinglun_rel = (RelativeLayout) findViewById(R.id.pinglun_rel);
		shuoming_rel = (RelativeLayout) findViewById(R.id.shuoming_rel);

		vidio_frm = (FrameLayout) findViewById(R.id.vidio_frm);

		xingqing_text = (TextView) findViewById(R.id.xingqing_text);
		pinlun_text = (TextView) findViewById(R.id.pinlun_text);
		shuoming_text = (TextView) findViewById(R.id.shuoming_text);
		goodsBuyNum = (TextView) findViewById(R.id.goodsBuyNum);

		xingqing_view = (View) findViewById(R.id.xingqing_view);
		pinlun_view = (View) findViewById(R.id.pinlun_view);
		shuoming_view = (View) findViewById(R.id.shuoming_view);

		photo_img_1 = (ImageView) findViewById(R.id.photo_img_1);
		photo_img_2 = (ImageView) findViewById(R.id.photo_img_2);
		photo_img_3 = (ImageView) findViewById(R.id.photo_img_3);
		photo_img_4 = (ImageView) findViewById(R.id.photo_img_4);
		photo_img_5 = (ImageView) findViewById(R.id.photo_img_5);
		photo_img_6 = (ImageView) findViewById(R.id.photo_img_6);
		photo_img_7 = (ImageView) findViewById(R.id.photo_img_7);
		photo_img_8 = (ImageView) findViewById(R.id.photo_img_8);
		photo_img_9 = (ImageView) findViewById(R.id.photo_img_9);
		photo_img_10 = (ImageView) findViewById(R.id.photo_img_10);

		shiping_video = (CustomerVideoView) findViewById(R.id.shiping_video);
		bofa_btn = (ImageView) findViewById(R.id.bofa_btn);
		quanping_btn = (ImageView) findViewById(R.id.quanping_btn);

		banner_img = (Banner) findViewById(R.id.banner_img);
		space_list = (ListView) findViewById(R.id.space_list);
		spacePinlun_list = (ListView) findViewById(R.id.spacePinlun_list);
		classType_sel = (LinearLayout) findViewById(R.id.classType_sel);

		button_backward = (Button) findViewById(R.id.button_backward);
		buy_btn = (Button) findViewById(R.id.buy_btn);
		gwc_btn = (Button) findViewById(R.id.gwc_btn);
		rel_bookYN = (RelativeLayout) findViewById(R.id.rel_bookYN);

		goodsName = (TextView) findViewById(R.id.goodsName);
		goodsPrice = (TextView) findViewById(R.id.goodsPrice);
		goodsOldPrice = (TextView) findViewById(R.id.goodsOldPrice);
		shenMoney = (TextView) findViewById(R.id.shenMoney);
		new_money = (TextView) findViewById(R.id.new_money);
		new_money_tv = (TextView) findViewById(R.id.new_money_tv);
		rel_booklist = (RelativeLayout) findViewById(R.id.rel_booklist);
		handler = new Handler();
	}

	/**
	 * Registers this activity as the click listener for buy, cart, the details and comments tabs,
	 * play, fullscreen and back.
	 */
	public void initEvent() {
		buy_btn.setOnClickListener(this);
		gwc_btn.setOnClickListener(this);

		xianqin_rel.setOnClickListener(this);
		pinglun_rel.setOnClickListener(this);
		bofa_btn.setOnClickListener(this);
		quanping_btn.setOnClickListener(this);

		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buy_btn:// 课程详细->购买
			// The request posts the phone and defaultAddress "0" to the "mode/GoodsAddressSel"
			// path under HttpUtil's base address. The reply body is passed on unparsed to the
			// purchase screen.
			String urlStr = HttpUtil.getHttp() + "mode/GoodsAddressSel";
			OkHttpClient okHttpClient = new OkHttpClient();
			FormBody.Builder fb = new FormBody.Builder();
			// str_phone comes from the "info" preferences in setSelect and is "" when nothing is
			// stored. strphone, which falls back to the intent's phone extra, is what is sent.
			fb.add("phone", strphone != null ? strphone : str_phone);
			fb.add("defaultAddress", "0");
			Request request = new Request.Builder().url(urlStr).post(fb.build()).build();
			// enqueue runs the call on OkHttp's worker thread. Both callbacks therefore run off
			// the UI thread, which is why the failure toast goes through runOnUiThread.
			okHttpClient.newCall(request).enqueue(new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					System.out.println(e.getMessage());
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GoodsSelActivity.this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {

					// The body can be read only once. Whatever it holds is forwarded regardless of
					// the HTTP status code.
					String addressData = response.body().string();

					// The purchase screen receives the current selection. goodsPrice carries
					// str_spacePrice, which equals the Intent's goodsPrice until a space row is
					// clicked. The quantity is fixed at "1".
					Intent buy_intent = new Intent(GoodsSelActivity.this, GoodsBuyActivity.class);
					buy_intent.putExtra("data", addressData);
					buy_intent.putExtra("goodsId", str_goodsId);
					buy_intent.putExtra("goodsName", str_goodsName);
					buy_intent.putExtra("goodsNum", "1");
					buy_intent.putExtra("spaceId", str_spaceId);
					buy_intent.putExtra("goodsUrl", str_goodsUrl);
					buy_intent.putExtra("spaceName", str_spaceName);
					buy_intent.putExtra("goodsEmail", str_goodsEmail);
					buy_intent.putExtra("goodsPrice", str_spacePrice);
					buy_intent.putExtra("goodsType", str_goodsType);
					buy_intent.putExtra("addressType", "2");
					startActivity(buy_intent);
				}
			});
			break;
		// The details tab re-reads the "data" extra from the Intent rather than a stored copy, and
		// shows image slots again for each data_2 entry (index 0 to slot 1, up to index 9 to slot
		// 10).
		case R.id.xianqin_rel:// 课程详细->详情
			xingqing_text.setTextColor(getResources().getColor(R.color.color_333333));
			xingqing_text.getPaint().setFakeBoldText(true);

			xingqing_view.setVisibility(View.VISIBLE);
			pinlun_text.setTextColor(getResources().getColor(R.color.color_a1a0a5));
			pinlun_text.getPaint().setFakeBoldText(true);

			pinlun_view.setVisibility(View.GONE);
			spacePinlun_list.setVisibility(View.GONE);
			// goodsVideo_url is non-null here, because setSelect would already have thrown on a
			// null goodsVideo extra.
			if (!goodsVideo_url.equals("")) {
				vidio_frm.setVisibility(View.VISIBLE);
			}

			Intent intent = getIntent();
			// This local variable hides the field of the same name. Only the Intent extra is
			// parsed.
			String responseStr = intent.getStringExtra("data");
			try {
				JSONObject jsonObject = new JSONObject(responseStr);

				// Images are restored only when code_2 is "0". Otherwise the slots that the
				// comments tab hid stay hidden.
				if (jsonObject.getString("code_2").equals("0")) {
					JSONArray data_3 = jsonObject.getJSONArray("data_2");
					for (int i = 0; i < data_3.length(); i++) {
						String detailImg = data_3.getJSONObject(i).getString("goodsUrl").toString();
						if (i == 0) {
							photo_img_1.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_1);
						}
						if (i == 1) {
							photo_img_2.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_2);
						}
						if (i == 2) {
							photo_img_3.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_3);
						}
						if (i == 3) {
							photo_img_4.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_4);
						}
						if (i == 4) {
							photo_img_5.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_5);
						}
						if (i == 5) {
							photo_img_6.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_6);
						}
						if (i == 6) {
							photo_img_7.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_7);
						}
						if (i == 7) {
							photo_img_8.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_8);
						}
						if (i == 8) {
							photo_img_9.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_9);
						}
						if (i == 9) {
							photo_img_10.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_10);
						}
					}
				}
			} catch (JSONException e) {
				// A parse failure is printed and ends the handler, leaving the tab labels already
				// switched.
				e.printStackTrace();
				return;
			}
			break;
		case R.id.pinglun_rel:// 课程详细->评论
			xingqing_text.setTextColor(getResources().getColor(R.color.color_a1a0a5));
			// Both tabs set fake bold on both labels, so only the colour and the underline tell
			// them apart: color_333333 marks the active tab and color_a1a0a5 the inactive one.
			xingqing_text.getPaint().setFakeBoldText(true);
			xingqing_view.setVisibility(View.GONE);
			pinlun_text.setTextColor(getResources().getColor(R.color.color_333333));
			pinlun_text.getPaint().setFakeBoldText(true);
			pinlun_view.setVisibility(View.VISIBLE);
			// The comments tab hides the video frame and all ten detail images. The details tab
			// re-shows the video frame when there is a video, and the images that data_2 fills.
			vidio_frm.setVisibility(View.GONE);
			spacePinlun_list.setVisibility(View.VISIBLE);

			photo_img_1.setVisibility(View.GONE);
			photo_img_2.setVisibility(View.GONE);
			photo_img_3.setVisibility(View.GONE);
			photo_img_4.setVisibility(View.GONE);
			photo_img_5.setVisibility(View.GONE);
			photo_img_6.setVisibility(View.GONE);
			photo_img_7.setVisibility(View.GONE);
			photo_img_8.setVisibility(View.GONE);
			photo_img_9.setVisibility(View.GONE);
			photo_img_10.setVisibility(View.GONE);
			break;
		case R.id.bofa_btn:// 课程详细->播放视频
			// Playback stays inline. The play icon is hidden, the path is set, a MediaController
			// is attached for the controls, and start is called.
			bofa_btn.setVisibility(View.GONE);

			shiping_video.setVideoPath(goodsVideo_url);
			MediaController localMediaController = new MediaController(this);
			shiping_video.setMediaController(localMediaController);
			shiping_video.requestFocus();
			shiping_video.start();
			// The listener is attached after start and installs an info listener once the player
			// is prepared. Returning true marks the buffering events as handled, and false lets
			// other events go unhandled.
			shiping_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
						@Override
						public boolean onInfo(MediaPlayer mp, int what, int extra) {
							switch (what) {
							case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 当视频不流畅的时候回调这里
								return true;
							case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
								return true;
							case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // 第一次渲染帧是触发
								// Clearing the background on the first rendered frame removes the
								// cover image that setSelect loaded, so the video frames become
								// visible.
								shiping_video.setBackgroundColor(Color.TRANSPARENT);
								return true;
							default:
								return false;
							}
						}
					});
				}
			});
			break;
		case R.id.quanping_btn:// 课程详细->全屏播放
			// Fullscreen playback is a separate activity that gets only the video URL, under the
			// "shipUrl" extra.
			Intent intent_1 = new Intent(GoodsSelActivity.this, GoodsBofanActivity.class);
			intent_1.putExtra("shipUrl", goodsVideo_url);
			startActivity(intent_1);
			break;
		case R.id.button_backward:// 返回上一页
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 读取传入的商品信息并初始化页面
	 * 
	 * @param i
	 * @throws JSONException
	 */
	private void setSelect(int i) throws JSONException {
		// Reads every Intent extra and the stored phone, fills the header, prices, banner and
		// cover image, and then parses the "data" JSON into the space list, detail images and
		// comment list.
		Intent intent = getIntent();
		// The phone is read from the private "info" preferences with a default of "". An empty
		// value falls back to the Intent's "phone" extra.
		SharedPreferences pref = getSharedPreferences("info", MODE_PRIVATE);
		str_phone = pref.getString("phone", "");
		if (str_phone.equals(null) || str_phone.equals("")) {
			strphone = intent.getStringExtra("phone");
		} else {
			strphone = str_phone;
		}
		String responseStr = intent.getStringExtra("data");
		str_goodsId = intent.getStringExtra("goodsId");
		str_goodsName = intent.getStringExtra("goodsName");
		String str_goodsNum = intent.getStringExtra("goodsBuyNum");
		str_goodsPrice = intent.getStringExtra("goodsPrice");
		// The space price starts as the goods price, so buying without clicking a row sends the
		// Intent's goodsPrice.
		str_spacePrice = str_goodsPrice;
		str_goodsUrl = intent.getStringExtra("goodsUrl");
		str_goodsType = intent.getStringExtra("goodsType");
		String strOld_price = intent.getStringExtra("goodsOldPrice");
		str_goodsEmail = intent.getStringExtra("goodsEmail");
		final String goodsBanner_1 = intent.getStringExtra("goodsBanner_1");
		final String goodsBanner_2 = intent.getStringExtra("goodsBanner_2");
		final String goodsBanner_3 = intent.getStringExtra("goodsBanner_3");
		final String goodsBanner_4 = intent.getStringExtra("goodsBanner_4");

		// The "goodsVideo" extra must be present. An empty string hides the video frame, and
		// onClick's details tab then keeps it hidden.
		goodsVideo_url = intent.getStringExtra("goodsVideo");
		if (goodsVideo_url.equals("")) {
			vidio_frm.setVisibility(View.GONE);
		}
		final String goodsVdoImg_url = intent.getStringExtra("goodsVdoImg");
		// The cover image is fetched on a new thread because network I/O is not allowed on the
		// main thread. The decoded Drawable is applied on the UI thread, and I/O errors are only
		// printed, leaving no cover.
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(goodsVdoImg_url);
					InputStream is = (InputStream) url.getContent();
					final Drawable drawable = Drawable.createFromStream(is, "src");
					is.close();
					runOnUiThread(new Runnable() {
						public void run() {
							shiping_video.setBackground(drawable);// 显示照片
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

		goodsName.setText(str_goodsName);
		goodsBuyNum.setText(str_goodsNum);
		goodsPrice.setText(str_goodsPrice);
		// OR-ing the strike-through flag keeps the paint's existing flags, such as anti-aliasing,
		// while crossing out the old price.
		goodsOldPrice.getPaint().setFlags(goodsOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		goodsOldPrice.setText(strOld_price);
		new_money_tv.setText("¥" + str_goodsPrice);

		// The savings label is the old price minus the current price, both parsed as Double. For
		// example, "99" and "79" give 20.0 and the label "/省20.0元". A value that is not numeric
		// throws NumberFormatException, which is not caught here.
		Double b1 = Double.valueOf(strOld_price);
		Double b2 = Double.valueOf(str_goodsPrice);
		Double money = b1 - b2;
		shenMoney.setText("/省" + money.toString() + "元");

		// 图片实现轮播
		banner_img.setImageLoader(new GlideImageLoader());
		// All four banner URLs are added even when an extra is missing. The banner then rotates
		// with 10000 ms between slides.
		List<String> list = new ArrayList<>();
		list.add(goodsBanner_1);
		list.add(goodsBanner_2);
		list.add(goodsBanner_3);
		list.add(goodsBanner_4);
		banner_img.setImages(list);
		banner_img.setDelayTime(10000);
		banner_img.start();

		// A missing "data" extra or a missing code_1 key throws JSONException, which propagates to
		// onCreate.
		JSONObject jsonObject = new JSONObject(responseStr);
		// When code_1 is "0", the space list replaces rel_booklist and rel_bookYN. Any other code
		// shows rel_booklist and hides the list, as in the else branch.
		if (jsonObject.getString("code_1").equals("0")) {
			rel_booklist.setVisibility(View.GONE);
			rel_bookYN.setVisibility(View.GONE);
			space_list.setVisibility(View.VISIBLE);
			try {
				JSONArray data_1 = jsonObject.getJSONArray("data_1");
				for (int i_3 = 0; i_3 < data_1.length(); i_3++) {
					JSONObject jsonObject_1 = data_1.getJSONObject(i_3);
					GoodSpace_info space_info = new GoodSpace_info();
					space_info.setGoodsId(jsonObject_1.getString("goodsId"));
					space_info.setSpaceId(jsonObject_1.getString("spaceId"));
					space_info.setSpaceName(jsonObject_1.getString("spaceName"));
					space_info.setSpaceOldPrice(jsonObject_1.getString("spaceOldPrice"));
					space_info.setSpacePrice(jsonObject_1.getString("spacePrice"));
					space_info.setSpaceEmail(jsonObject_1.getString("spaceEmail"));
					space_info.setSpaceDetail(jsonObject_1.getString("spaceDetail"));
					spaceGrid.add(space_info);
				}
				// btn_flag is false until a row is clicked, and then the first space is the
				// default selection. An empty data_1 leaves them unset.
				if (btn_flag.equals(false) && data_1.length() > 0) {
					str_spaceId = data_1.getJSONObject(0).getString("spaceId");
					str_spaceName = data_1.getJSONObject(0).getString("spaceName");
				}
				// The adapter is created only after spaceGrid is fully filled. setListViewHeight
				// must follow setAdapter because it measures rows through the adapter.
				adapter_1 = new GoodSpaceGridAdapter(spaceGrid, getBaseContext());
				space_list.setAdapter(adapter_1);
				setListViewHeight(space_list);
				space_list.setOnItemClickListener(new ItemClickListener());

				// data_2 is handled only when code_2 is "0", using the same index-to-slot mapping
				// as the details tab.
				if (jsonObject.getString("code_2").equals("0")) {
					JSONArray data_3 = jsonObject.getJSONArray("data_2");
					for (int i_3 = 0; i_3 < data_3.length(); i_3++) {
						String detailImg = data_3.getJSONObject(i_3).getString("goodsUrl").toString();
						if (i_3 == 0) {
							photo_img_1.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_1);
						}
						if (i_3 == 1) {
							photo_img_2.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_2);
						}
						if (i_3 == 2) {
							photo_img_3.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_3);
						}
						if (i_3 == 3) {
							photo_img_4.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_4);
						}
						if (i_3 == 4) {
							photo_img_5.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_5);
						}
						if (i_3 == 5) {
							photo_img_6.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_6);
						}
						if (i_3 == 6) {
							photo_img_7.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_7);
						}
						if (i_3 == 7) {
							photo_img_8.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_8);
						}
						if (i_3 == 8) {
							photo_img_9.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_9);
						}
						if (i_3 == 9) {
							photo_img_10.setVisibility(View.VISIBLE);
							Glide.with(GoodsSelActivity.this).load(detailImg).into(photo_img_10);
						}

					}
				}

				// Comments load only when code_3 is "0". Otherwise spacePinlun_list keeps no
				// adapter, and setListViewHeight is not called for it.
				if (jsonObject.getString("code_3").equals("0")) {
					JSONArray data_3 = jsonObject.getJSONArray("data_3");
					for (int i_3 = 0; i_3 < data_3.length(); i_3++) {
						JSONObject jsonObject_1 = data_3.getJSONObject(i_3);
						GoodsPinlun_info pinlun_info = new GoodsPinlun_info();

						pinlun_info.setPhone(jsonObject_1.getString("phone"));
						pinlun_info.setUesrPhoto(jsonObject_1.getString("uesrPhoto"));
						pinlun_info.setGoodsId(jsonObject_1.getString("goodsId"));
						pinlun_info.setSpaceId(jsonObject_1.getString("spaceId"));
						pinlun_info.setSpaceName(jsonObject_1.getString("spaceName"));
						pinlun_info.setGoodsPinlun(jsonObject_1.getString("goodsPinlun"));

						pinlunGrid.add(pinlun_info);
					}
					adapter_3 = new GoodsPinlunAdapter(pinlunGrid, getBaseContext());
					spacePinlun_list.setAdapter(adapter_3);
					setListViewHeight(spacePinlun_list);
				}
			} catch (JSONException e) {
				// If parsing failed before adapter_1 was created, the empty state replaces the
				// space list. A later failure, for example in data_2 or data_3, keeps the spaces
				// already shown.
				e.printStackTrace();
				if (adapter_1 == null) {
					rel_booklist.setVisibility(View.VISIBLE);
					space_list.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// Any other exception, including a null URL reaching Glide, switches to the empty
				// state even when spaces were already loaded.
				rel_booklist.setVisibility(View.VISIBLE);
				rel_bookYN.setVisibility(View.GONE);
				space_list.setVisibility(View.GONE);
			}
		} else {
			rel_booklist.setVisibility(View.VISIBLE);
			rel_bookYN.setVisibility(View.GONE);
			space_list.setVisibility(View.GONE);
		}
	}

	/**
	 * Fixes the list's height to the total height of all its rows, so it shows every row at once
	 * instead of scrolling itself. Without an adapter the layout params are left unchanged.
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// Each row is built with no recycled view and measured with MeasureSpec 0, which is
			// UNSPECIFIED, so each row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus the dividers between them, e.g. 3 rows of 100 px with a 2 px divider give 300
		// + 2*2 = 304. With an empty adapter no divider is counted, so the height is 0.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * ListView 普通子项点击事件监听
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Reads the clicked row's own TextViews, so the row layout must contain the goodsId,
		 * spaceId, spaceName, spaceOldPrice and spacePrice views. It stores the selection used by
		 * the buy request and redraws the price and savings labels.
		 */
		@Override
		public void onItemClick(AdapterView<?> listView, View view, int pos, long id) {
			TextView goodsId = (TextView) view.findViewById(R.id.goodsId);
			TextView spaceId = (TextView) view.findViewById(R.id.spaceId);
			TextView spaceName = (TextView) view.findViewById(R.id.spaceName);
			TextView spaceOldPrice = (TextView) view.findViewById(R.id.spaceOldPrice);
			TextView spacePrice = (TextView) view.findViewById(R.id.spacePrice);
			btn_flag = true;
			goodsId.getText().toString();
			str_spaceId = spaceId.getText().toString();
			str_spaceName = spaceName.getText().toString();
			String strOld_price = spaceOldPrice.getText().toString();
			str_spacePrice = spacePrice.getText().toString();

			goodsPrice.setText(str_spacePrice);
			goodsOldPrice.getPaint().setFlags(goodsOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
			goodsOldPrice.setText(strOld_price);
			new_money_tv.setText("￥" + str_spacePrice);

			// Uses the same savings formula as setSelect, but on the row's old price and space
			// price. For example, "120" and "100" give "/省20.0元", and text that is not numeric
			// throws NumberFormatException.
			Double b1 = Double.valueOf(strOld_price);
			Double b2 = Double.valueOf(str_spacePrice);
			Double money = b1 - b2;
			shenMoney.setText("/省" + money.toString() + "元");
			// The position goes to adapter_1 through both select and setSelectedPosition.
			// notifyDataSetInvalidated then makes the list rebuild its rows, so the highlight
			// moves to the clicked row.
			adapter_1.select(pos);// 设置选中item
			adapter_1.setSelectedPosition(pos);
			adapter_1.notifyDataSetInvalidated();
		}
	}

}
