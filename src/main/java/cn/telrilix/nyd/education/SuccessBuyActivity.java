/*
 * Shows the books recommended after a purchase in a grid loaded from the server, and sends taps on
 * a book on to further course screens. Network replies arrive on OkHttp callback threads and are
 * stored in responseStr and xianjinquan. They are then parsed by runnableUi and runnableUi_xjq,
 * which are posted to handler so that views are touched only on the thread that created it.
 * initView must run before setSelect(0), because it creates handler and starts the account request
 * whose result, strMoneyNum, is passed on with every item tap.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Book_info;
import cn.telrilix.nyd.entity.Gold_coin_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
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

public class SuccessBuyActivity extends Activity implements View.OnClickListener {
	private Button button_backward;
	private ImageView success_img;
	private GridView gridList;
	private TextView mTextMessage;
	private TextView mErrorMess;
	private RelativeLayout mRlErrorMes;
	/**
	 * Phone number read from the "info" preferences in setSelect(0); it is sent with the keshiSel
	 * request and handed to the package list screen.
	 */
	private String str_phone;
	/**
	 * Raw body of the BookSelTuijian reply, written on the callback thread and read later by
	 * runnableUi.
	 */
	private String responseStr;
	/**
	 * Raw body of the AccountSel reply, written on the callback thread and read later by
	 * runnableUi_xjq.
	 */
	private String xianjinquan;
	/**
	 * Created in initView during onCreate, so runnables posted to it run on the main thread; every
	 * network callback relies on it being set before a reply can arrive.
	 */
	private Handler handler = null;
	/**
	 * Holds "buy_money" from a successful account reply. It is null until that reply is parsed,
	 * and whatever it holds is what item taps put in the "xianjinquan" extra.
	 */
	private String strMoneyNum;
	private RelativeLayout textClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_successbuy);
		ExitApplication.getInstance().addActivity(SuccessBuyActivity.this);
		// initView creates handler and fires the account request, setSelect(0) then posts to that
		// same handler, and initEvent wires the two clickable views last.
		initView();
		setSelect(0);
		this.initEvent();
	}

    public void initView() {
        success_img = (ImageView) findViewById(R.id.success_img);
        gridList=(GridView) findViewById(R.id.gridList);
        button_backward=(Button) findViewById(R.id.button_backward);
        handler = new Handler();
        getXianjinquan();
    }

    private void initEvent() {
		success_img.setOnClickListener(this);
		button_backward.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button_backward:
			this.setSelect(2);
			break;
		case R.id.success_img:
			this.setSelect(1);
			break;

		default:
			break;
		}
	}
    /**
     * Filled by runnableUi and handed to the adapter by reference; entries are only ever appended,
     * never removed.
     */
    private List<Book_info> bookGrid = new ArrayList<Book_info>();
    private SuccessBuyAdapter adapter;

	/**
	 * Acts on a mode number: 0 loads the recommended books, while 1 (cover image) and 2 (back
	 * button) both open MainActivity.
	 */
	private void setSelect(int i) {
		switch (i) {
			case 0:
			// Each value below defaults to an empty string when its key is missing, so the equals
			// checks never see null.
			SharedPreferences sf = SuccessBuyActivity.this.getSharedPreferences("info",
					SuccessBuyActivity.MODE_PRIVATE);
			String bookID = sf.getString("bookID", "");
			str_phone = sf.getString("phone", "");
			String taocan_Type = sf.getString("taocan_Type", "");
			String buyType = sf.getString("buyType", "");
			// Books are loaded only when taocan_Type is "0"; any other value leaves the grid
			// empty. With buyType "1" the stored bookID is sent unchanged.
			if (taocan_Type.equals("0")){
				if(buyType.equals("1")){
					Intent intent = getIntent();
					String url = HttpUtil.getHttp() + "book/BookSelTuijian";
					OkHttpClient client = new OkHttpClient();
					FormBody.Builder build = new FormBody.Builder();
					build.add("bookID",bookID);
					Request request = new Request.Builder().url(url).post(build.build()).build();
					client.newCall(request).enqueue(new Callback() {

						@Override
						public void onFailure(Call call, IOException e) {
							System.out.println(e.getMessage());
							showLoadError("网络连接失败，请稍后重试！");
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {

							// A response body can be read only once, so it is kept in the field
							// for runnableUi to parse later on the main thread.
							responseStr = response.body().string();

							// The extra thread only posts runnableUi to handler; the parsing and
							// the GridView update run on the main thread.
							new Thread() {
								@Override
								public void run() {
									handler.post(runnableUi);
								}
							}.start();
						}
					});
				}else{
					// For other buy types the stored value holds parts joined by '|' and only the
					// second part is sent, e.g. "P01|B07" posts "B07".
					String[] strPacketNum = bookID.split("\\|");
					bookID = strPacketNum[1];
					Intent intent = getIntent();
					String url = HttpUtil.getHttp() + "book/BookSelTuijian";
					OkHttpClient client = new OkHttpClient();
					FormBody.Builder build = new FormBody.Builder();
					build.add("bookID",bookID);
					Request request = new Request.Builder().url(url).post(build.build()).build();
					client.newCall(request).enqueue(new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							System.out.println(e.getMessage());
							showLoadError("网络连接失败，请稍后重试！");
						}

						@Override
						public void onResponse(Call call, Response response)
								throws IOException {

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
			}
			break;
		case 1:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case 2:
			Intent intent2 = new Intent(this, MainActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	/**
	 * Posts the toast through handler, so it can be called from OkHttp callback threads, where a
	 * Toast cannot be shown directly, as well as from the main thread.
	 */
	private void showLoadError(final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(SuccessBuyActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Asks the account service for data on the stored phone number; the reply is kept in
	 * xianjinquan and parsed by runnableUi_xjq. A failed request is only printed, so strMoneyNum
	 * stays as it was.
	 */
	public void getXianjinquan(){
		Gold_coin_info gold_coin_info = new Gold_coin_info();
		OkHttpClient client = new OkHttpClient();
		FormBody.Builder build = new FormBody.Builder();
		String url = HttpUtil.getHttp() + "account/AccountSel";
		SharedPreferences sf = SuccessBuyActivity.this.getSharedPreferences("info",
				SuccessBuyActivity.MODE_PRIVATE);
		build.add("phone",sf.getString("phone", ""));
		Request request = new Request.Builder().url(url).post(build.build()).build();
		client.newCall(request).enqueue(new Callback(){

			@Override
			public void onFailure(Call call, IOException e) {
				System.out.println(e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response)
					throws IOException {
				xianjinquan = response.body().string();

				new Thread() {
					@Override
					public void run() {
						handler.post(runnableUi_xjq);
					}
				}.start();
			}
		});
	}

	/**
	 * Parses responseStr on the main thread. When "code" is "0", each element of "data" becomes a
	 * Book_info in bookGrid, and a new adapter over that list is attached to the grid. A malformed
	 * body or a missing key lands in the catch and shows a toast instead.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject json = new JSONObject(responseStr);
				String state = json.getString("code");
				if (state.equals("0")) {
					JSONArray bookName = json.getJSONArray("data");
					for (int i = 0; i < bookName.length(); i++) {
						JSONObject name = bookName.getJSONObject(i);

						// Every key read below must be present; otherwise getString throws, the
						// rest of the array is skipped, the books added so far stay in bookGrid,
						// and no adapter is set in that run.
						Book_info book_info = new Book_info();
						book_info.setGrade(name.getString("grade"));
						book_info.setBookID(name.getString("bookID"));
						book_info.setBookName(name.getString("bookName"));
						book_info.setZhubian(name.getString("zhubian"));
						book_info.setCover_url(name.getString("cover_url"));
						book_info.setOld_money(name.getString("old_money"));
						book_info.setNew_money(name.getString("new_money"));
						book_info.setText_version(name.getString("text_version"));
						book_info.setZf_type(name.getString("zf_type"));
						book_info.setStudy_version(name.getString("study_version"));
						book_info.setClass_type(name.getString("class_type"));
						book_info.setSp_num(name.getString("sp_num"));
						book_info.setJx_num(name.getString("jx_num"));

						bookGrid.add(book_info);
					}
					adapter = new SuccessBuyAdapter(bookGrid,
							getBaseContext());
					gridList.setAdapter(adapter);

					// Item taps are handled only after a load that returned code "0".
					gridList.setOnItemClickListener(new ItemClickListener());
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
				showLoadError("数据加载失败！");
			}
		}
	};
	/**
	 * Handles a tap on a grid cell by reading the book's fields back from the TextViews the
	 * adapter filled in that cell. It then calls the server and opens the matching next screen
	 * from the callback thread.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
								long id) {


			TextView class_type=(TextView) itemView.findViewById(R.id.class_type);
			TextView bookID=(TextView) itemView.findViewById(R.id.bookID);
			TextView bookName=(TextView) itemView.findViewById(R.id.bookName);
			TextView cover_url=(TextView) itemView.findViewById(R.id.cover_url);
			TextView grade = (TextView) itemView.findViewById(R.id.grade);
			TextView zf_type = (TextView) itemView.findViewById(R.id.zf_type);
			TextView text_version = (TextView) itemView.findViewById(R.id.text_version);
			TextView study_version = (TextView) itemView.findViewById(R.id.study_version);
			TextView new_money = (TextView) itemView.findViewById(R.id.new_money);
			TextView old_money = (TextView) itemView.findViewById(R.id.old_money);

			final String str_grade = grade.getText().toString();
			final String str_text_version = text_version.getText().toString();
			final String str_study_version = study_version.getText().toString();
			final String strbookID = bookID.getText().toString();
			final String zfType = zf_type.getText().toString();
			final String strcoverUrl=cover_url.getText().toString();
			final String strbookName=bookName.getText().toString();
			final String str_new_money = new_money.getText().toString();
			final String str_old_money = old_money.getText().toString();
			final String strclass_type = class_type.getText().toString();
			// A zf_type of "0" requests the package list and opens TaocanListActivity; any other
			// value requests the lessons of this book for this phone.
			if(zfType.equals("0")){
			String url = HttpUtil.getHttp() + "book/bookSel";
			OkHttpClient client = new OkHttpClient();
			FormBody.Builder build = new FormBody.Builder();
			// The package request sends the constants "1" and "1" whatever book was tapped; only
			// the phone and strMoneyNum from this screen go along with the reply.
			build.add("study_version","1");
			build.add("taocanType","1");
			Request request = new Request.Builder().url(url).post(build.build()).build();
			client.newCall(request).enqueue(new Callback(){

				@Override
				public void onFailure(Call call, IOException e) {
					System.out.println(e.getMessage());
				}
				@Override
				public void onResponse(Call call, Response response)
						throws IOException {
					String data = response.body().string();
					Intent intent = new Intent(SuccessBuyActivity.this, TaocanListActivity.class);
					intent.putExtra("phone", str_phone);
					intent.putExtra("data", data);
					intent.putExtra("xianjinquan", strMoneyNum);
					startActivity(intent);
				}
			});
			}else{
				String url = HttpUtil.getHttp() + "book/keshiSel";
				OkHttpClient client = new OkHttpClient();
				FormBody.Builder build = new FormBody.Builder();
				build.add("bookID",strbookID);
				build.add("phone",str_phone);
				Request request = new Request.Builder().url(url).post(build.build()).build();
				client.newCall(request).enqueue(new Callback(){

					@Override
					public void onFailure(Call call, IOException e) {
						System.out.println(e.getMessage());
						showLoadError("网络连接失败，请稍后重试！");
					}
					@Override
					public void onResponse(Call call, Response response)
							throws IOException {
						String data = response.body().string();
						// The last two characters of the book ID pick the screen: "ENG01PC" ends
						// in "PC" and opens KeshiEngdownActivity, anything else opens
						// KeshiClassActivity, and both get the same extras.
						if(strbookID.substring(strbookID.length() - 2, strbookID.length()).equals("PC")){
							Intent intent = new Intent(SuccessBuyActivity.this, KeshiEngdownActivity.class);
							intent.putExtra("grade",str_grade);
							intent.putExtra("text_version",str_text_version);
							intent.putExtra("study_version",str_study_version);
							intent.putExtra("class_type",strclass_type);
							intent.putExtra("bookID",strbookID);
							intent.putExtra("bookName",strbookName);
							intent.putExtra("cover_url",strcoverUrl);
							intent.putExtra("new_money",str_new_money);
							intent.putExtra("old_money",str_old_money);
							intent.putExtra("xianjinquan",strMoneyNum);
							intent.putExtra("data",data);
							startActivity(intent);
						}else{
							Intent intent = new Intent(SuccessBuyActivity.this, KeshiClassActivity.class);
							intent.putExtra("grade",str_grade);
							intent.putExtra("text_version",str_text_version);
							intent.putExtra("study_version",str_study_version);
							intent.putExtra("class_type",strclass_type);
							intent.putExtra("bookID",strbookID);
							intent.putExtra("bookName",strbookName);
							intent.putExtra("cover_url",strcoverUrl);
							intent.putExtra("new_money",str_new_money);
							intent.putExtra("old_money",str_old_money);
							intent.putExtra("xianjinquan",strMoneyNum);
							intent.putExtra("data",data);
							startActivity(intent);
						}

					}
				});
			}
		}
	}
	/**
	 * Parses the account reply on the main thread; only a "code" of "0" updates strMoneyNum, and a
	 * parse error is just printed, leaving the previous value.
	 */
	Runnable runnableUi_xjq = new Runnable() {
		@Override
		public void run() {
			try {
				JSONObject json = new JSONObject(xianjinquan);
				String state = json.getString("code");
				if (state.equals("0")) {
					strMoneyNum = json.getString("buy_money");
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	};
}
