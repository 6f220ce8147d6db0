/*
 * Shows a list of book bundles built from a JSON payload passed in by the launching intent, and
 * opens a bundle's detail screen on tap. On creation the views are looked up and a background POST
 * stores its reply in a shared field. Then the payload's rows are grouped by grade, study version
 * and text version, and each completed group becomes one BookTaocan_info appended to the list
 * behind the adapter. Grades 1 and 2 complete at two books, grades 3 to 6 at three. Tapping a row
 * reads its values back from the row's views, posts them to the server and passes the reply, with
 * the earlier stored reply, to TaocanSelActivity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.BookTaocan_info;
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

/**
 * Row data lives in bookGrid, filled during creation; the back button is the only view whose
 * clicks reach onClick.
 */
public class TaocanListActivity extends Activity implements View.OnClickListener {
	private RelativeLayout textClass;
	private TextView mTextMessage;
	private RelativeLayout rel_bookYN;
	private RelativeLayout rel_bookNo;
	/**
	 * Backs the adapter. setPublic appends one entry per completed bundle, so entries appear in
	 * the order their final row arrived in the payload.
	 */
	private List<BookTaocan_info> bookGrid =new ArrayList();
	private String strphone;
	private ListView chinese_list;
	private TaocanGridAdapter adapter;
	private Button button_backward;
	private TextView wushuju_text;
	/**
	 * Written on the OkHttp callback thread in getYueduBook and read in the item-click callback;
	 * volatile makes the write visible there. It stays null until a response body has been read.
	 */
	private volatile String yueduBook;
	private String xianjinquan;

	private RelativeLayout mRlErrorMes;
	private TextView mErrorMess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taocanlist);
		ExitApplication.getInstance().addActivity(this);
		// initView must run first: it looks up the views that setSelect(0) shows or hides and the
		// button that initEvent wires, and it starts the background request before parsing begins.
		initView();
		setSelect(0);
		initEvent();
	}

	public void initView() {
		wushuju_text = (TextView) findViewById(R.id.wushuju_text);
		chinese_list = (ListView) findViewById(R.id.chinese_list);
		rel_bookYN = (RelativeLayout) findViewById(R.id.rel_bookYN);
		rel_bookNo = (RelativeLayout) findViewById(R.id.rel_bookNo);

		button_backward = (Button) findViewById(R.id.button_backward);

		// Asynchronous: returns at once and fills yueduBook later from a network thread.
		getYueduBook();
		

	}

	private void initEvent() {
		button_backward.setOnClickListener(this);
	

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_backward:
			// Case 1 of setSelect only finishes the activity.
			setSelect(1);
			break;

		default:
			break;
		}
	}

	/**
	 * Case 0 builds the list from the intent payload, case 1 closes the screen, and other values
	 * do nothing. A second run of case 0 would append the same bundles again, because bookGrid is
	 * never cleared.
	 */
	private void setSelect(int i) {
		switch (i) {
		case 0:
			Intent intent = getIntent();
			// Expected shape: an object with a string code and, when code is "0", a data array of
			// book rows. A malformed string goes to the JSONException handler below, and no
			// adapter is set.
			String json = intent.getStringExtra("data");
			xianjinquan = intent.getStringExtra("xianjinquan");
			try {
				
				
				JSONObject jsonObject = new JSONObject(json);
				String resultcode = jsonObject.getString("code");
				
				
				String phone = null;
				SharedPreferences sp = this.getSharedPreferences("info",
						this.MODE_PRIVATE);
				// A missing preference reads as the empty string, which sends the lookup to the
				// intent's phone extra.
				String phone2 = sp.getString("phone", "");

				if (phone2.equals(null) || phone2.equals("")) {
					phone = intent.getStringExtra("phone");
				} else {
					phone = phone2;
				}
				strphone=phone;
				
				// Any other code leaves bookGrid empty and the list without an adapter.
				if(resultcode.equals("0")){
					JSONArray arry = jsonObject.getJSONArray("data");
					// These slots and running totals are shared by every grade branch and are
					// cleared when a bundle completes or a row starts another grade and term.
					// Rows of one bundle must therefore arrive next to each other, and leftovers
					// of an unfinished group are dropped.
					String cover1_url="";
					String cover2_url="";
					Double new_money=0.0;
					Double old_money=0.0;
					String cover3_url="";
					String bookID3="";
					String bookID2="";
					String bookID1="";
					String bookIDS="";
					int count=0;
					String groupKey="";
					// Books of one grade and term are collected until the package is complete
					for(int index=0;index<arry.length();index++){
						// Counts every row read, including rows that match no grade branch or
						// never complete a bundle, so it only tells an empty array from a
						// non-empty one.
						count++;
						JSONObject j = arry.getJSONObject(index);
						BookTaocan_info taocan_info = new BookTaocan_info();
						String grade=j.getString("grade");
						String study_version=j.getString("study_version");
						String text_version=j.getString("text_version");
						String class_type=j.getString("class_type");
						String zf_type=j.getString("zf_type");
						// The group key leaves out class_type and zf_type, so the two or three
						// books of one bundle share it. A row with zf_type other than "1" whose
						// key matches the current group neither resets nor fills the slots.
						String key=grade+"|"+study_version+"|"+text_version;
						// Example: rows keyed 3|1|0, 3|1|0, 4|1|0 leave the first two books in the
						// slots when the third row arrives, and this reset drops them before the
						// grade 4 row is stored.
						if(!key.equals(groupKey)){
							groupKey=key;
							cover1_url="";cover2_url="";cover3_url="";
							bookID1="";bookID2="";bookID3="";bookIDS="";
							old_money=0.0;new_money=0.0;
						}
						
						
						// First chain: grades 1 and 2, study version 1, text versions 0 and 1. Its
						// bundles need class_type 1 and 2. Any other class_type still adds its ID
						// and prices to the running totals without filling a slot.
						if(grade.equals("1")&&study_version.equals("1")&&text_version.equals("0")){
							//一年级上册部编版 
							if(zf_type.equals("1")){
								if(class_type.equals("1")){
									cover1_url=j.getString("cover_url");
									bookID1=j.getString("bookID");
									
								}else if(class_type.equals("2")){
									cover2_url =j.getString("cover_url");
									bookID2=j.getString("bookID");
									
								}
								// IDs are prepended with a trailing separator: rows A then B give
								// "A|" and then "B|A|", and this string becomes the bundle's
								// Book_ID.
								bookIDS=j.getString("bookID")+"|"+bookIDS;
								String oldmoneys=j.getString("old_money");
								// Prices arrive as strings. Double.valueOf throws
								// NumberFormatException on a non-numeric value, and the
								// JSONException handler below does not catch it.
								old_money=old_money+Double.valueOf(oldmoneys);
								String newmoneys=j.getString("new_money");
								new_money=new_money+Double.valueOf(newmoneys);
								

							// Slots hold "" until a row fills them. The bundle completes as soon
							// as both are set, whatever rows of the same group came in between.
							if(bookID1!=""&&bookID2!=""){
								taocan_info.setModeType("0");
								taocan_info.setBookNum("2");
								// The cover base URL comes from the system property nyd.covers
								// when it is set, otherwise from HttpUtil.getHttp() plus "media/".
								// Each bundle type appends its own fixed image path.
								taocan_info.setCover_url(System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/cover/1NJ_SC_TC_RJBB.jpg");
								// setPublic takes grade, versions, class_type and the three count
								// fields from this completing row j. The totals it gets already
								// include this row.
								setPublic(taocan_info, j, phone,bookIDS, "一年级上册部编版_套餐", bookID1, bookID2, bookID3, cover1_url, cover2_url, cover3_url, old_money, new_money);
								
								bookID3="";
								cover3_url="";
								old_money=0.0;
								new_money=0.0;
								bookID2="";
								bookID1="";
								bookIDS="";
								cover1_url="";
								cover2_url="";
								}
                                 }
							}else if(grade.equals("1")&&study_version.equals("1")&&text_version.equals("1")){
								//一年级下册部编版
								if(zf_type.equals("1")){
									if(class_type.equals("1")){
										cover1_url=j.getString("cover_url");
										bookID1=j.getString("bookID");
										
									}else if(class_type.equals("2")){
										cover2_url =j.getString("cover_url");
										bookID2=j.getString("bookID");
										
									}
									bookIDS=j.getString("bookID")+"|"+bookIDS;
									String oldmoneys=j.getString("old_money");
									old_money=old_money+Double.valueOf(oldmoneys);
									String newmoneys=j.getString("new_money");
									new_money=new_money+Double.valueOf(newmoneys);
									

								if(bookID1!=""&&bookID2!=""){
									taocan_info.setModeType("0");
									taocan_info.setBookNum("2");
									taocan_info.setCover_url(System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/cover/1NJ_XC_TC_RJBB.jpg");
									setPublic(taocan_info, j, phone,bookIDS, "一年级下册部编版_套餐", bookID1, bookID2, bookID3, cover1_url, cover2_url, cover3_url, old_money, new_money);
									
									bookID3="";
									cover3_url="";
									old_money=0.0;
									new_money=0.0;
									bookID2="";
									bookID1="";
									bookIDS="";
									cover1_url="";
									cover2_url="";
								   }
								}
							}else if(grade.equals("2")&&study_version.equals("1")&&text_version.equals("0")){
									//二年级上册部编版 
									if(zf_type.equals("1")){
										if(class_type.equals("1")){
											cover1_url=j.getString("cover_url");
											bookID1=j.getString("bookID");
											
										}else if(class_type.equals("2")){
											cover2_url =j.getString("cover_url");
											bookID2=j.getString("bookID");
											
										}
										bookIDS=j.getString("bookID")+"|"+bookIDS;
										String oldmoneys=j.getString("old_money");
										old_money=old_money+Double.valueOf(oldmoneys);
										String newmoneys=j.getString("new_money");
										new_money=new_money+Double.valueOf(newmoneys);
										
										 
									    if(bookID1!=""&&bookID2!=""){
										taocan_info.setModeType("0");
										taocan_info.setBookNum("2");
										taocan_info.setCover_url(System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/cover/2NJ_SC_TC_RJBB.jpg");
										setPublic(taocan_info, j, phone,bookIDS, "二年级上册部编版_套餐", bookID1, bookID2, bookID3, cover1_url, cover2_url, cover3_url, old_money, new_money);
										
										bookID3="";
										old_money=0.0;
										new_money=0.0;
										cover3_url="";
										bookID2="";
										bookID1="";
										bookIDS="";
										cover1_url="";
										cover2_url="";
										}
									}
							
						}else{
							//二年级下册部编版
							if(grade.equals("2")&&study_version.equals("1")&&text_version.equals("1")&&zf_type.equals("1")){

								if(class_type.equals("1")){
									cover1_url=j.getString("cover_url");
									bookID1=j.getString("bookID");
									
								}else if(class_type.equals("2")){
									cover2_url =j.getString("cover_url");
									bookID2=j.getString("bookID");
									
								}
								bookIDS=j.getString("bookID")+"|"+bookIDS;
								String oldmoneys=j.getString("old_money");
								old_money=old_money+Double.valueOf(oldmoneys);
								String newmoneys=j.getString("new_money");
								new_money=new_money+Double.valueOf(newmoneys);
								

							if(bookID1!=""&&bookID2!=""){
								taocan_info.setModeType("0");
								taocan_info.setBookNum("2");
								taocan_info.setCover_url(System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/cover/2NJ_XC_TC_RJBB.jpg");
								setPublic(taocan_info, j, phone,bookIDS, "二年级下册部编版_套餐", bookID1, bookID2, bookID3, cover1_url, cover2_url, cover3_url, old_money, new_money);
								
								bookID3="";
								old_money=0.0;
								new_money=0.0;
								cover3_url="";
								bookID2="";
								bookID1="";
								bookIDS="";
								cover1_url="";
								cover2_url="";
						         }
							}
									
						}
								
						 // Second chain, separate from the first and tested for every row: grades
						 // 3 to 6, study version 1, three-book bundles. Rows of grades 1 and 2
						 // match none of its conditions.
						 if(grade.equals("3")&&study_version.equals("1")&&text_version.equals("0")){
							//三年级上册部编版
								if(zf_type.equals("1")){
										if(class_type.equals("1")){
												cover1_url=j.getString("cover_url");
												bookID1=j.getString("bookID");
												
											}else if(class_type.equals("2")){
												cover2_url =j.getString("cover_url");
												bookID2=j.getString("bookID");
												
											}else if(class_type.equals("3")){
												cover3_url =j.getString("cover_url");
												bookID3=j.getString("bookID");
												
											}
											bookIDS=j.getString("bookID")+"|"+bookIDS;
											String oldmoneys=j.getString("old_money");
											old_money=old_money+Double.valueOf(oldmoneys);
											String newmoneys=j.getString("new_money");
											new_money=new_money+Double.valueOf(newmoneys);
											

								// modeType "1" and bookNum "3" mark three-book bundles, against
								// "0" and "2" in the first chain. Example: rows with class_type 2,
								// 1, 3 complete on the third row whatever their order.
								if(bookID1!=""&&bookID2!=""&&bookID3!=""){
									taocan_info.setModeType("1");
									taocan_info.setBookNum("3");
									taocan_info.setCover_url(System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/cover/3NJ_SC_TC_RJBB.jpg");
									setPublic(taocan_info, j, phone,bookIDS, "三年级上册部编版_套餐", bookID1, bookID2, bookID3, cover1_url, cover2_url, cover3_url, old_money, new_money);
									
									bookID3="";
									old_money=0.0;
									new_money=0.0;
									cover3_url="";
									bookID2="";
									bookID1="";
									bookIDS="";
									cover1_url="";
									cover2_url="";
						         }
	
					     }
						 }else if(grade.equals("3")&&study_version.equals("1")&&text_version.equals("1")&&zf_type.equals("1")){
							//三年级下册部编版
									
								if(class_type.equals("1")){
										cover1_url=j.getString("cover_url");
										bookID1=j.getString("bookID");
										
									}else if(class_type.equals("2")){
										cover2_url =j.getString("cover_url");
										bookID2=j.getString("bookID");
										
									}else if(class_type.equals("3")){
										cover3_url =j.getString("cover_url");
										bookID3=j.getString("bookID");
										
									}
									bookIDS=j.getString("bookID")+"|"+bookIDS;
									String oldmoneys=j.getString("old_money");
									old_money=old_money+Double.valueOf(oldmoneys);
									String newmoneys=j.getString("new_money");
									new_money=new_money+Double.valueOf(newmoneys);
									

						if(bookID1!=""&&bookID2!=""&&bookID3!=""){
							taocan_info.setModeType("1");
							taocan_info.setBookNum("3");
							taocan_info.setCover_url(System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/cover/3NJ_XC_TC_RJBB.jpg");
							setPublic(taocan_info, j, phone,bookIDS, "三年级下册部编版_套餐", bookID1, bookID2, bookID3, cover1_url, cover2_url, cover3_url, old_money, new_money);
							
							bookID3="";
							old_money=0.0;
							new_money=0.0;
							cover3_url="";
							bookID2="";
							bookID1="";
							bookIDS="";
							cover1_url="";
							cover2_url="";
				         }
								
					}else if(grade.equals("4")&&study_version.equals("1")&&text_version.equals("0")&&zf_type.equals("1")){

						//四年级上册部编版
							if(class_type.equals("1")){
								cover1_url=j.getString("cover_url");
								bookID1=j.getString("bookID");
								
							}else if(class_type.equals("2")){
								cover2_url =j.getString("cover_url");
								bookID2=j.getString("bookID");
								
							}else if(class_type.equals("3")){
								cover3_url =j.getString("cover_url");
								bookID3=j.getString("bookID");
								
							}
							// A second row with the same class_type overwrites that slot, but its
							// ID and prices are still added, so a bundle completed after a
							// duplicate carries both IDs and both prices.
							bookIDS=j.getString("bookID")+"|"+bookIDS;
							String oldmoneys=j.getString("old_money");
							old_money=old_money+Double.valueOf(oldmoneys);
							String newmoneys=j.getString("new_money");
							new_money=new_money+Double.valueOf(newmoneys);
							

				if(bookID1!=""&&bookID2!=""&&bookID3!=""){

						taocan_info.setModeType("1");
						taocan_info.setBookNum("3");
						taocan_info.setCover_url(System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/cover/4NJ_SC_TC_RJBB.jpg");
						setPublic(taocan_info, j, phone,bookIDS, "四年级上册部编版_套餐", bookID1, bookID2, bookID3, cover1_url, cover2_url, cover3_url, old_money, new_money);
						
						bookID3="";
						old_money=0.0;
						new_money=0.0;
						cover3_url="";
						bookID2="";
						bookID1="";
						bookIDS="";
						cover1_url="";
						cover2_url="";
			         }	
					}else if(grade.equals("4")&&study_version.equals("1")&&text_version.equals("1")&&zf_type.equals("1")){
							//四年级下册部编版
								if(class_type.equals("1")){
									cover1_url=j.getString("cover_url");
									bookID1=j.getString("bookID");
									
								}else if(class_type.equals("2")){
									cover2_url =j.getString("cover_url");
									bookID2=j.getString("bookID");
									
								}else if(class_type.equals("3")){
									cover3_url =j.getString("cover_url");
									bookID3=j.getString("bookID");
									
								}
								bookIDS=j.getString("bookID")+"|"+bookIDS;
								String oldmoneys=j.getString("old_money");
								old_money=old_money+Double.valueOf(oldmoneys);
								String newmoneys=j.getString("new_money");
								new_money=new_money+Double.valueOf(newmoneys);
								

							if(bookID1!=""&&bookID2!=""&&bookID3!=""){
								taocan_info.setModeType("1");
								taocan_info.setBookNum("3");
								taocan_info.setCover_url(System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/cover/4NJ_XC_TC_RJBB.jpg");
								setPublic(taocan_info, j, phone,bookIDS, "四年级下册部编版_套餐", bookID1, bookID2, bookID3, cover1_url, cover2_url, cover3_url, old_money, new_money);
								
								bookID3="";
								old_money=0.0;
								new_money=0.0;
								cover3_url="";
								bookID2="";
								bookID1="";
								bookIDS="";
								cover1_url="";
								cover2_url="";
					        }
						}else if(grade.equals("5")&&study_version.equals("1")&&text_version.equals("0")&&zf_type.equals("1")){
								//五年级上册部编版
								if(class_type.equals("1")){
									cover1_url=j.getString("cover_url");
									bookID1=j.getString("bookID");
									
								}else if(class_type.equals("2")){
									cover2_url =j.getString("cover_url");
									bookID2=j.getString("bookID");
									
								}else if(class_type.equals("3")){
									cover3_url =j.getString("cover_url");
									bookID3=j.getString("bookID");
									
								}
								bookIDS=j.getString("bookID")+"|"+bookIDS;
								String oldmoneys=j.getString("old_money");
								old_money=old_money+Double.valueOf(oldmoneys);
								String newmoneys=j.getString("new_money");
								new_money=new_money+Double.valueOf(newmoneys);
								
								
						if(bookID1!=""&&bookID2!=""&&bookID3!=""){
								taocan_info.setModeType("1");
								taocan_info.setBookNum("3");
								taocan_info.setCover_url(System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/cover/5NJ_SC_TC_RJBB.jpg");
								setPublic(taocan_info, j, phone,bookIDS, "五年级上册部编版_套餐", bookID1, bookID2, bookID3, cover1_url, cover2_url, cover3_url, old_money, new_money);
								
								bookID3="";
								old_money=0.0;
								new_money=0.0;
								cover3_url="";
								bookID2="";
								bookID1="";
								bookIDS="";
								cover1_url="";
								cover2_url="";
					         }
						}else if(grade.equals("5")&&study_version.equals("1")&&text_version.equals("1")&&zf_type.equals("1")){
							//五年级下册部编版
								if(class_type.equals("1")){
									cover1_url=j.getString("cover_url");
									bookID1=j.getString("bookID");
									
								}else if(class_type.equals("2")){
									cover2_url =j.getString("cover_url");
									bookID2=j.getString("bookID");
									
								}else if(class_type.equals("3")){
									cover3_url =j.getString("cover_url");
									bookID3=j.getString("bookID");
									
								}
								bookIDS=j.getString("bookID")+"|"+bookIDS;
								String oldmoneys=j.getString("old_money");
								old_money=old_money+Double.valueOf(oldmoneys);
								String newmoneys=j.getString("new_money");
								new_money=new_money+Double.valueOf(newmoneys);
								
						if(bookID1!=""&&bookID2!=""&&bookID3!=""){
							taocan_info.setModeType("1");
							taocan_info.setBookNum("3");
							taocan_info.setCover_url(System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/cover/5NJ_XC_TC_RJBB.jpg");
							setPublic(taocan_info, j, phone,bookIDS, "五年级下册部编版_套餐", bookID1, bookID2, bookID3, cover1_url, cover2_url, cover3_url, old_money, new_money);
							
							bookID3="";
							old_money=0.0;
							new_money=0.0;
							cover3_url="";
							bookID2="";
							bookID1="";
							bookIDS="";
							cover1_url="";
							cover2_url="";
				         }	
					}else if(grade.equals("6")&&study_version.equals("1")&&text_version.equals("0")&&zf_type.equals("1")){
						//六年级上册部编版
							if(class_type.equals("1")){
								cover1_url=j.getString("cover_url");
								bookID1=j.getString("bookID");
								
							}else if(class_type.equals("2")){
								cover2_url =j.getString("cover_url");
								bookID2=j.getString("bookID");
								
							}else if(class_type.equals("3")){
								cover3_url =j.getString("cover_url");
								bookID3=j.getString("bookID");
								
							}
							bookIDS=j.getString("bookID")+"|"+bookIDS;
							String oldmoneys=j.getString("old_money");
							old_money=old_money+Double.valueOf(oldmoneys);
							String newmoneys=j.getString("new_money");
							new_money=new_money+Double.valueOf(newmoneys);
							
							
					if(bookID1!=""&&bookID2!=""&&bookID3!=""){
							taocan_info.setModeType("1");
							taocan_info.setBookNum("3");
							taocan_info.setCover_url(System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/cover/6NJ_SC_TC_RJBB.jpg");
							setPublic(taocan_info, j, phone,bookIDS, "六年级上册部编版_套餐", bookID1, bookID2, bookID3, cover1_url, cover2_url, cover3_url, old_money, new_money);
							
							bookID3="";
							old_money=0.0;
							new_money=0.0;
							cover3_url="";
							bookID2="";
							bookID1="";
							bookIDS="";
							cover1_url="";
							cover2_url="";
				         }
					}else if(grade.equals("6")&&study_version.equals("1")&&text_version.equals("1")&&zf_type.equals("1")){
							//六年级下册部编版
								if(class_type.equals("1")){
									cover1_url=j.getString("cover_url");
									bookID1=j.getString("bookID");
									
								}else if(class_type.equals("2")){
									cover2_url =j.getString("cover_url");
									bookID2=j.getString("bookID");
										
								}else if(class_type.equals("3")){
									cover3_url =j.getString("cover_url");
									bookID3=j.getString("bookID");
										
								}
								bookIDS=j.getString("bookID")+"|"+bookIDS;
								String oldmoneys=j.getString("old_money");
								old_money=old_money+Double.valueOf(oldmoneys);
								String newmoneys=j.getString("new_money");
								new_money=new_money+Double.valueOf(newmoneys);
								
						if(bookID1!=""&&bookID2!=""&&bookID3!=""){
							taocan_info.setModeType("1");
							taocan_info.setBookNum("3");
							taocan_info.setCover_url(System.getProperty("nyd.covers", HttpUtil.getHttp() + "media/") + "photo/cover/6NJ_XC_TC_RJBB.jpg");
							setPublic(taocan_info, j, phone,bookIDS, "六年级下册部编版_套餐", bookID1, bookID2, bookID3, cover1_url, cover2_url, cover3_url, old_money, new_money);
							
							bookID3="";
							old_money=0.0;
							new_money=0.0;
							cover3_url="";
							bookID2="";
							bookID1="";
							bookIDS="";
							cover1_url="";
							cover2_url="";
				         }	
					}
				}
					// Shows the empty-data panel only when the array had no rows at all. If rows
					// arrived but no bundle completed, the list is shown with no entries.
					if(count==0)
					{
						rel_bookNo.setVisibility(View.VISIBLE);
						wushuju_text.setText("暂无数据，敬请关注！");
						rel_bookYN.setVisibility(View.GONE);
						chinese_list.setVisibility(View.GONE);
						
					}else{
						// rel_bookYN stays hidden in both branches.
						rel_bookNo.setVisibility(View.GONE);
						rel_bookYN.setVisibility(View.GONE);
						chinese_list.setVisibility(View.VISIBLE);
					}
					
					// Created only after parsing ends, so bookGrid already holds every completed
					// bundle when it is handed over.
					adapter = new TaocanGridAdapter(bookGrid, TaocanListActivity.this.getBaseContext());
					chinese_list.setAdapter(adapter);
					// Taps go to ItemClickListener, which takes its values from the tapped row's
					// views.
					chinese_list.setOnItemClickListener(new ItemClickListener());

				}
			} catch (JSONException e) {
				// A JSONException anywhere in parsing, such as a missing field in one row, stops
				// the loop. Bundles already added stay in bookGrid, but no adapter is set and
				// visibility is not changed.
				e.printStackTrace();
			}
			break;
		case 1:
			this.finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Copies one completed bundle into book and appends it to bookGrid. Prices come in as running
	 * totals and leave as two-decimal strings; the other descriptive fields are read from j.
	 */
	public void setPublic(BookTaocan_info book,JSONObject j,String phone,String bookIDS,String bookName,String bookID1,String bookID2,String bookID3,String cover1_url,String cover2_url,String cover3_url,Double old_money,Double new_money){
		try {
			book.setPhone(phone);
			book.setBookName(bookName);
			book.setGrade(j.getString("grade"));
			book.setText_version(j.getString("text_version"));
			book.setStudy_version(j.getString("study_version"));
			book.setClass_type(j.getString("class_type"));
			book.setOld_money(String.format("%.2f",old_money));
			// The shown bundle price is the summed new prices less 5: rows at 18 and 22 give 40,
			// stored as "35.00". Old prices are only formatted: 20 and 25.5 give "45.50".
			book.setNew_money(String.format("%.2f",new_money-5));
			// see_num, sp_num and jx_num must exist on the completing row. If one is missing, the
			// exception skips the add below while the caller still clears its slots, so that
			// bundle is lost.
			book.setSee_num(j.getString("see_num"));
			book.setSp_num(j.getString("sp_num"));
			book.setJx_num(j.getString("jx_num"));
			book.setBook_ID(bookIDS);
			book.setBook1_url(cover1_url);
			book.setBook2_url(cover2_url);
			book.setBook3_url(cover3_url);
			bookGrid.add(book);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Fires one POST and returns at once; the result arrives on an OkHttp worker thread. Nothing
	 * waits on it, so a tap before it finishes passes a null extra.
	 */
	public void getYueduBook(){
		final String url=HttpUtil.getHttp()+"book/bookUnilSel";
		OkHttpClient okHttpClient=new OkHttpClient();
        FormBody.Builder builder=new FormBody.Builder();
        // The only form field is class_type with value 4.
        builder.add("class_type", "4");
		Request request=new Request.Builder()
				.url(url)
				.post(builder.build())
				.build();
		Call call = okHttpClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call arg0, IOException arg1) {
				// Failure is only printed; yueduBook stays null unless an earlier response set it.
				System.out.println(arg1.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

			// string() reads the whole body. The HTTP status is not checked, so any body the
			// server returns is stored the same way.
			yueduBook=response.body().string();	
			}
		});
	}
	

	/**
	 * Handles taps on bundle rows. Values come from TextViews in the tapped row's view, not from
	 * bookGrid. If a view with one of these IDs is missing, findViewById returns null and getText
	 * throws.
	 */
	class ItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
			TextView bookID = (TextView) v.findViewById(R.id.bookID);

			TextView phone = (TextView) v.findViewById(R.id.phone);
			TextView bookName = (TextView) v.findViewById(R.id.bookName);

			TextView cover_url = (TextView) v.findViewById(R.id.cover_url);
			TextView grade = (TextView) v.findViewById(R.id.grade);
			TextView text_version = (TextView) v.findViewById(R.id.text_version);
			TextView study_version = (TextView) v.findViewById(R.id.study_version);
			TextView new_money = (TextView) v.findViewById(R.id.new_money);
			TextView old_money = (TextView) v.findViewById(R.id.old_money);
			
			// Captured as final locals so the asynchronous callback can use them after this method
			// returns.
			final String str_phone = phone.getText().toString();
			final String str_grade = grade.getText().toString();
			final String str_text_version = text_version.getText().toString();
			final String strbookID = bookID.getText().toString();
			final String str_study_version = study_version.getText().toString();
			final String strcoverUrl = cover_url.getText().toString();
			final String strbookName = bookName.getText().toString();
			final String str_new_money = new_money.getText().toString();
			final String str_old_money = old_money.getText().toString();
			
			final String url=HttpUtil.getHttp()+"book/bookSel";
			OkHttpClient okHttpClient=new OkHttpClient();
	        FormBody.Builder builder=new FormBody.Builder();
	        // bookID is the text of the row's bookID view, sent with the grade and a fixed
	        // taocanType of 2.
	        builder.add("taocanType", "2");
	        builder.add("grade", str_grade);
	        builder.add("bookID", strbookID);
			Request request=new Request.Builder()
					.url(url)
					.post(builder.build())
					.build();
			
			Call call = okHttpClient.newCall(request);
			call.enqueue(new Callback() {
				
				@Override
				public void onFailure(Call arg0, IOException arg1) {
					// On failure nothing is opened; the tap has no effect beyond the printed
					// message.
					System.out.println(arg1.getMessage());
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					
					// The detail screen opens only after this reply arrives. Its raw body is
					// passed on unparsed as the data extra.
					final String data=response.body().string();
					
					Intent intent =new Intent(TaocanListActivity.this,TaocanSelActivity.class);		
					intent.putExtra("phone",str_phone);
					intent.putExtra("grade",str_grade);	
					intent.putExtra("text_version",str_text_version);	
					intent.putExtra("study_version", str_study_version);
					intent.putExtra("old_money", str_old_money);	
					intent.putExtra("new_money", str_new_money);	
					intent.putExtra("bookID", strbookID);	
					intent.putExtra("bookName", strbookName);
					intent.putExtra("cover_url", strcoverUrl);	
					// yueduBook is read at this moment, so it carries whatever the earlier
					// class_type 4 request has stored, or null.
					intent.putExtra("yueduData", yueduBook);
					intent.putExtra("data", data);	
					// Each tap builds a new client and request, so repeated taps can open the
					// detail screen more than once.
					startActivity(intent);
				}
			});

		}
	}
}
