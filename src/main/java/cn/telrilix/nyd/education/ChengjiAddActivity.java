/*
 * Lets a user record exam scores, lists the scores the server holds for the user's phone number,
 * and deletes a record after the user confirms. onCreate reads the phone number, then calls
 * setSelect(0) to load the list. setSelect is the single dispatcher: code 0 queries the list, 1
 * opens the date picker, 2 validates and submits the form, and 3 closes the screen. Each network
 * reply is stored in a field, and a Runnable posted through handler parses it on the main thread.
 * A successful add or delete calls setSelect(0) again, so the list is reloaded from the server
 * rather than edited locally.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

public class ChengjiAddActivity extends Activity implements View.OnClickListener {
    private ListView chengjiList;

    private EditText test_date;// 考试时间
    private EditText chinese;// 语文
    private EditText mathes;// 数学
    private EditText english;// 英语
    private EditText science;// 理科

    private Button button_backward;//返回上一页
    private Button submit_btn;// 提交事件
    /**
     * Read once in initView from the "info" preferences under key "phone", with an empty string as
     * default. Every query and submit sends this value as the "phone" form field, so an empty
     * value is posted as is.
     */
    private String str_phone; // 手机号码
    /**
     * Raw body of the latest list query, written on the OkHttp callback thread and parsed later by
     * runnableUiSel on the main thread.
     */
    private String str_chengjiSel; // 成绩信息

    /**
     * Raw body of the latest submit response, read by runnableUi.
     */
    private String responseStr;

    /**
     * Created in initView on the main thread, so it is bound to the main looper. Every callback
     * uses it to reach the views, so initView must run before any request is enqueued.
     */
    private Handler handler = null;
    /**
     * Raw body of the latest delete response, read by del_runnableUi.
     */
    private String delDate; // 删除结果

    DateFormat format = DateFormat.getDateTimeInstance();
    /**
     * Captured once when the activity is created and never updated, so the date picker always
     * opens on that day, not on the last date picked.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengjiadd);
        // Order matters here: setSelect(0) sends str_phone and posts through handler, and initView
        // sets both of them.
        initView();
        setSelect(0);
        initEvent();
    }

    private void initView() {
        chengjiList = (ListView) findViewById(R.id.chengjiList);

        test_date = (EditText) findViewById(R.id.test_date);
        chinese = (EditText) findViewById(R.id.chinese);
        mathes = (EditText) findViewById(R.id.mathes);
        english = (EditText) findViewById(R.id.english);
        science = (EditText) findViewById(R.id.science);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        button_backward = (Button) findViewById(R.id.button_backward);
        SharedPreferences preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        str_phone = preferences.getString("phone", ""); // 从共享参数中获取手机号码

        handler = new Handler();
    }

    private void initEvent() {
        test_date.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each clickable view to a setSelect code: the date field to 1, submit to 2 and back
        // to 3. Any other id is ignored.
        switch (v.getId()) {
            case R.id.test_date://日期控件
            {
                setSelect(1);
            }
            break;
            case R.id.submit_btn://单击事件
            {
                setSelect(2);
            }
            break;
            case R.id.button_backward://返回上一页
            {
                setSelect(3);
            }
            break;
            default:
                break;
        }
    }

    /**
     * A new OkHttpClient and form builder are made on each call, so no form fields carry over
     * between calls. Codes 1 and 3 leave them unused, and codes outside 0 to 3 do nothing.
     */
    private void setSelect(int id) {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder requestBody = new FormBody.Builder();
        switch (id) {
            case 0:// 查询成绩
            {
                final String url = HttpUtil.getHttp() + "user/ChengjiSel";
                requestBody.add("phone", str_phone);
                // The call is asynchronous, so onCreate returns before the list is filled.
                client.newCall(new Request.Builder().url(url).post(requestBody.build()).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed query is only printed. The list keeps its current contents and
                        // the user sees no message.
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // body().string() reads the whole body, and it can be read only once, so
                        // the text is kept in the field for runnableUiSel.
                        str_chengjiSel = response.body().string();
                        Log.e("str_chengjiSel", str_chengjiSel);
                        // 创建一个线程来显示ＵＩ界面
                        new Thread() {
                            public void run() {
                                // The post moves parsing and the ListView update onto the main
                                // thread, because views may only be touched there.
                                handler.post(runnableUiSel);
                            }
                        }.start();
                    }
                });
            }
            break;
            case 1:
            {
                //对话框日期选择器
                showDatePickerDialog(ChengjiAddActivity.this, 4, test_date, calendar);

            }
            break;
            case 2:// 提交成绩
            {
                String str_test_date = test_date.getText().toString(); // 获取考试时间
                String str_chinese = chinese.getText().toString(); // 语文
                String str_mathes = mathes.getText().toString(); // 数学
                String str_english = english.getText().toString(); // 英语
                String str_science = science.getText().toString(); // 理科

                // An empty date, Chinese score or math score stops the submit with a toast before
                // any request is built. English and science may be left blank.
                if (str_test_date.equals(null) || str_test_date.equals("")) {
                    Toast.makeText(this, "考试时间不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (str_chinese.equals(null) || str_chinese.equals("")) {
                    Toast.makeText(this, "语文成绩不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (str_mathes.equals(null) || str_mathes.equals("")) {
                    Toast.makeText(this, "数学成绩不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }

                final String url = HttpUtil.getHttp() + "user/ChengjiAdd";
                requestBody.add("phone", str_phone);
                requestBody.add("ksDate", str_test_date);
                requestBody.add("chineseCj", str_chinese);
                requestBody.add("mathesCj", str_mathes);
                // A blank English or science score is sent as "0", so the server gets a value for
                // every subject. For example, an empty English field is posted as englishCj=0.
                if (str_english.equals("")) {
                    str_english = "0";
                }
                requestBody.add("englishCj", str_english);

                if (str_science.equals("")) {
                    str_science = "0";
                }
                requestBody.add("scienceCj", str_science);

                client.newCall(new Request.Builder().url(url).post(requestBody.build()).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                        // onFailure runs off the main thread, so the toast is posted through
                        // handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ChengjiAddActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        responseStr = response.body().string();
                        Log.e("responseStr", responseStr);
                        // 创建一个线程来显示ＵＩ界面
                        new Thread() {
                            public void run() {
                                // runnableUi reads responseStr. On code "0" it triggers a list
                                // reload and clears the score fields.
                                handler.post(runnableUi);
                            }
                        }.start();
                    }
                });
            }
            break;
            case 3: {
                // Closes this activity and returns to the previous screen in the back stack.
                finish();
            }
            break;
        }
    }


    //日期对话框
    public static void showDatePickerDialog(Activity activity, int themeResId, final TextView tv, Calendar calendar) {
        // 直接创建一个DatePickerDialog对话框实例，并将它显示出来

        new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from zero, as Calendar does, hence the +1. Parts are not
                // zero-padded: monthOfYear 2 and day 7 give "-3-7" after the year.
                tv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }
                // 设置初始日期
                , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH)).show();
    }


    /**
     * Attached to the list by runnableUiSel after each successful load. It reads the record id
     * from the row's R.id.id view, the view the adapter fills from the "id" key. A row with an
     * empty id opens no dialog.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {//为ListView绑定监听器
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            TextView str_id = (TextView) arg1.findViewById(R.id.id);
            final String str_id1 = str_id.getText().toString();

            if (!str_id1.equals("")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ChengjiAddActivity.this);
                builder.setIcon(R.drawable.xiaobiao);
                builder.setTitle("提示信息");
                builder.setMessage("您确定要删除该条记录吗？");
                //添加AlertDialog.Builder对象的setPositiveButton()方法
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the record id is posted. Nothing is removed locally; the row
                        // disappears only when del_runnableUi reloads the list.
                        final String url = HttpUtil.getHttp() + "user/ChengjiDel";
                        OkHttpClient client = new OkHttpClient();
                        FormBody.Builder requestBody = new FormBody.Builder();
                        requestBody.add("id", str_id1);
                        client.newCall(new Request.Builder().url(url).post(requestBody.build()).build()).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                System.out.println(e.getMessage());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(ChengjiAddActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                delDate = response.body().string();
                                Log.e("delDate=", delDate);
                                // 创建一个线程来显示ＵＩ界面
                                new Thread() {
                                    public void run() {
                                        handler.post(del_runnableUi);
                                    }
                                }.start();
                            }
                        });
                    }
                });
                //添加AlertDialog.Builder对象的setNegativeButton()方法
                builder.setNegativeButton("取消",
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog, and no request is sent.
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        }
    }


    /**
     * Runs on the main thread. The list is rebuilt when code is "0" and emptied otherwise (no
     * records left, e.g. after deleting the last one). A JSON error leaves it as it was.
     */
    Runnable runnableUiSel = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObj = new JSONObject(str_chengjiSel);
                String code = jsonObj.getString("code");
                if (code.equals("0")) {
                    JSONArray items = jsonObj.getJSONArray("data");
                    String[] id = new String[items.length()];
                    String[] chineseCj = new String[items.length()];
                    String[] mathesCj = new String[items.length()];
                    String[] englishCj = new String[items.length()];
                    String[] scienceCj = new String[items.length()];

                    // The adapter is set only after the loop finishes. If any item lacks one of
                    // the five keys, getString throws, and the list is left exactly as it was.
                    List<Map<String, String>> data = new ArrayList<Map<String, String>>();

                    for (int i = 0; i < items.length(); i++) {
                        JSONObject jsonObjs = items.getJSONObject(i);
                        Map<String, String> item = new HashMap<String, String>();
                        id[i] = jsonObjs.getString("id");
                        chineseCj[i] = jsonObjs.getString("chineseCj");
                        mathesCj[i] = jsonObjs.getString("mathesCj");
                        englishCj[i] = jsonObjs.getString("englishCj");
                        scienceCj[i] = jsonObjs.getString("scienceCj");

                        item.put("id", id[i]);
                        item.put("chineseCj", chineseCj[i]);
                        item.put("mathesCj", mathesCj[i]);
                        item.put("englishCj", englishCj[i]);
                        item.put("scienceCj", scienceCj[i]);
                        data.add(item);
                    }

                    // Each key in the "from" array fills the view at the same position in the "to"
                    // array, so "id" fills R.id.id, the view ItemClickListener reads back.
                    SimpleAdapter simpleAdapter = new SimpleAdapter(getBaseContext(),
                            data,
                            R.layout.activity_chengji_item,
                            new String[]{"id", "chineseCj", "mathesCj", "englishCj", "scienceCj"},
                            new int[]{R.id.id, R.id.chineseCj, R.id.mathesCj, R.id.englishCj, R.id.scienceCj});

                    chengjiList.setAdapter(simpleAdapter);//为ListView绑定适配器
                    // The listener is attached again on every reload, so rows from a fresh adapter
                    // still respond to clicks.
                    chengjiList.setOnItemClickListener(new ItemClickListener());//为ListView绑定监听器
                } else {
                    chengjiList.setAdapter(null);//没有成绩记录时清空列表
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObj = new JSONObject(responseStr);
                String code = jsonObj.getString("code");
                if (code.equals("0")) {
                    // Reloading lets the new record appear in the list. test_date is not cleared,
                    // so several entries for the same exam keep their date.
                    setSelect(0);
                    Toast.makeText(ChengjiAddActivity.this, "添加成功！", Toast.LENGTH_SHORT).show();
                    chinese.setText("");
                    mathes.setText("");
                    english.setText("");
                    science.setText("");
                } else {
                    // A failed add also clears the four score fields, so the user must type them
                    // again.
                    Toast.makeText(ChengjiAddActivity.this, "添加失败！", Toast.LENGTH_SHORT).show();
                    chinese.setText("");
                    mathes.setText("");
                    english.setText("");
                    science.setText("");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    Runnable del_runnableUi = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObj = new JSONObject(delDate);
                String code = jsonObj.getString("code");
                if (code.equals("0")) {
                    // Reloads the list so the deleted row goes away.
                    setSelect(0);
                    Toast.makeText(ChengjiAddActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                } else {
                    // Any code other than "0" leaves the list unchanged. A JSON error shows no
                    // message at all.
                    Toast.makeText(ChengjiAddActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
