/*
 * Shows a form for adding or editing a delivery address, with a linked province/city/area picker
 * built from a bundled JSON list, and posts the address to the server. onCreate finds the views,
 * reads the goods and address extras, and pre-fills the form when setType is "1". After that,
 * clicks go through onClick to setSelect by code. On confirm, the form is checked, the area text
 * is split back into its three names and sent to GoodsAddressAdd. The server's response then
 * triggers runnableUi on the main-thread handler, which queries GoodsAddressSel and opens
 * GoodsAddressActivity, carrying the goods extras along.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.AddressBean;
import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class GoodAddressAddActivity extends Activity implements View.OnClickListener {

    /**
     * userArea is a TextView, so its text is set only by the picker or by the edit extras; both
     * join three names with two spaces, the form the confirm step splits.
     */
    private EditText userName, userPhone, userAddress;
    private TextView userArea;
    /**
     * str_addressType is passed on as "flag", and inputOldData holds the incoming "data" extra,
     * passed back as "inputData".
     */
    private String str_addressType,inputOldData;
    private String str_goodsId;
    private String str_goodsName;
    private String str_goodsNum,  str_goodsUrl;
    private String str_spaceId;
    private String str_spaceName,str_goodsPrice,str_goodsPriceGD, str_goodsEmail,str_goodsType;
    private TextView mTvAddress, mErrorMess, mTextMessage;
    private RelativeLayout mRlErrorMes, textClass;
    private Button ok_btn,ng_btn;
    /**
     * Login phone read from the "info" preferences; it is "" when none is stored, which the
     * confirm step treats as not logged in.
     */
    private String str_phone;
    // the address being edited; "" adds a new one
    private String iD = "";
    /**
     * Created in initView during onCreate on the main thread, so anything posted to it runs on the
     * main looper.
     */
    private Handler handler = null;
    private Button button_backward;

    /**
     * Parallel picker lists: options2Items.get(i) holds the city names of province i, and
     * options3Items.get(i).get(c) holds the area names of city c; the picker reads all three with
     * the same positions, so they must stay aligned.
     */
    private ArrayList<AddressBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * Posted to the handler after a save, so it starts on the main thread; it only builds and
     * enqueues the list query, and the network work runs on OkHttp's threads.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            try {
                // 重新查询地址列表并跳转到地址列表页面
                String url = HttpUtil.getHttp() + "mode/GoodsAddressSel";
                OkHttpClient httpClient = new OkHttpClient();
                OkHttpClient okClient = new OkHttpClient();
                FormBody.Builder fdBody = new FormBody.Builder();
                // The address list is fetched for the logged-in phone, not the number typed into
                // the form.
                fdBody.add("phone", str_phone);
                Request request = new Request.Builder().url(url).post(fdBody.build()).build();

                okClient.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call arg0,
                                          IOException e) {
                        // A failed query is only logged, so the user stays on this form with no
                        // message.
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Runs on an OkHttp background thread; string() consumes the body, so it
                        // can be read only once.
                        String data = response.body().string();
                        Intent intent = new Intent(GoodAddressAddActivity.this, GoodsAddressActivity.class);
                        intent.putExtra("goodsId", str_goodsId);
                        intent.putExtra("goodsName", str_goodsName);
                        intent.putExtra("goodsNum", "1");
                        intent.putExtra("spaceId", str_spaceId);
                        intent.putExtra("goodsUrl", str_goodsUrl);
                        intent.putExtra("spaceName", str_spaceName);
                        intent.putExtra("goodsEmail", str_goodsEmail);
                        intent.putExtra("goodsPrice", str_goodsPrice);
                        // This replaces the "1" put under the same key above, because a key holds
                        // one value, so GoodsAddressActivity gets the goodsNum this activity
                        // received.
                        intent.putExtra("goodsNum", str_goodsNum);
                        intent.putExtra("goodsType", str_goodsType);
                        intent.putExtra("inputData",inputOldData);//传递输入的数据
                        intent.putExtra("phone",str_phone);
                        intent.putExtra("data", data);//将获取的json数据传过去
                        intent.putExtra("flag",str_addressType);
                        // This activity is not finished here, so it stays below the list screen in
                        // the back stack.
                        startActivity(intent);
                    }
                });

            } catch (Exception e) {
                // An exception while building or enqueuing the request is printed, and nothing is
                // retried.
                e.printStackTrace();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsaddressadd);
        ExitApplication.getInstance().addActivity(this);
        // initView must run before setSelect(0), which writes edit values into the views it finds;
        // initView also builds the picker lists and loads the stored phone.
        initView();
        setSelect(0);
        // Listeners are attached last, once the fields hold their starting values.
        initEvent();
    }


    public void initView() {
        userName = findViewById(R.id.userName);
        userPhone = findViewById(R.id.userPhone);
        userArea = findViewById(R.id.userArea);
        userAddress = findViewById(R.id.userAddress);
        ok_btn = findViewById(R.id.ok_btn);
        ng_btn = findViewById(R.id.ng_btn);
        button_backward = findViewById(R.id.button_backward);

        // The picker lists are built once, here, so they are ready before the first area click.
        initJsonData();
        handler = new Handler();
        SharedPreferences spf= getSharedPreferences("info", Context.MODE_PRIVATE);
        str_phone=spf.getString("phone","");

        //输入框的焦点监听，方便用户辨识输入的是什么
        userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final EditText t = (EditText) v;
                if (hasFocus) {
                    String str = t.getHint().toString();//保存一下hint值
                    t.setTag(str);
                    t.setHint(null);
                } else {
                    // Restores the hint from the tag that the earlier focus gain stored.
                    t.setHint(t.getTag().toString());
                }
            }
        });

        userPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final EditText t = (EditText) v;
                if (hasFocus) {
                    String str = t.getHint().toString();//保存一下hint值
                    t.setTag(str);
                    t.setHint(null);
                } else {
                    t.setHint(t.getTag().toString());
                }
            }
        });

        userAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final EditText t = (EditText) v;
                if (hasFocus) {
                    String str = t.getHint().toString();//保存一下hint值
                    t.setTag(str);
                    t.setHint(null);
                } else {
                    t.setHint(t.getTag().toString());
                }
            }
        });

    }


    private void initEvent() {

        ok_btn.setOnClickListener(this);
        ng_btn.setOnClickListener(this);
        userArea.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each clickable view to a setSelect code; other views have no listener.
        switch (v.getId()) {
            case R.id.userArea:
                setSelect(1);
                break;
            case R.id.ok_btn:
                setSelect(2);
                break;
            case R.id.ng_btn:
                setSelect(3);
                break;
            case R.id.button_backward:
                setSelect(4);
                break;
        }
    }


    /**
     * 选择时调用    0为读取传入数据    1为选择地区    2为确认    3为取消   4为返回
     */
    private void setSelect(int i) {

        switch (i) {
            case 0:
                // Apart from the address fields, these values are only carried forward to the list
                // screen when a save completes.
                Intent intent = getIntent();
                str_goodsId = intent.getStringExtra("goodsId");
                str_goodsName = intent.getStringExtra("goodsName");
                str_goodsNum = intent.getStringExtra("goodsNum");
                str_spaceId = intent.getStringExtra("spaceId");
                str_spaceName = intent.getStringExtra("spaceName");
                str_goodsPrice = intent.getStringExtra("goodsPrice");
                str_goodsPriceGD= intent.getStringExtra("goodsPrice");
                str_goodsEmail = intent.getStringExtra("goodsEmail");
                str_goodsUrl = intent.getStringExtra("goodsUrl");
                str_goodsType = intent.getStringExtra("goodsType");
                str_addressType = intent.getStringExtra("addressType");
                inputOldData = intent.getStringExtra("data");
                String setType = intent.getStringExtra("setType");

                // Edit mode; otherwise iD stays "" and the form starts empty.
                if (setType.equals("1")){//为1时进来为修改地址，读取地址信息

                    iD = intent.getStringExtra("id");
                    String str_userName = intent.getStringExtra("userName");
                    String str_userPhone = intent.getStringExtra("phone");
                    String str_userPhoneTwo = intent.getStringExtra("userPhone");
                    String str_province = intent.getStringExtra("province");
                    String str_city = intent.getStringExtra("city");
                    String str_area = intent.getStringExtra("area");
                    String str_userAddress = intent.getStringExtra("userAddress");

                    userName.setText(str_userName);
                    userPhone.setText(str_userPhoneTwo);
                    // Joined with two spaces, for example "P", "C" and "A" give "P  C  A", which
                    // the confirm step splits back into three names.
                    userArea.setText(str_province+"  "+str_city+"  "+str_area);
                    userAddress.setText(str_userAddress);
                }

                break;
            case 1:
                //三级联动省市区
                showPickerView();
                break;
            case 2:


                // Values are taken as typed, without trimming, so text made only of spaces passes
                // the empty checks below.
                String str_userName = userName.getText().toString();
                String str_userPhone = userPhone.getText().toString();
                String str_userAddress = userAddress.getText().toString();
                String str_userArea = userArea.getText().toString();

                // The checks run in this order and only the first failing one shows a toast;
                // nothing is sent until all of them pass.
                if (str_phone.equals("")){
                    Toast.makeText(this,"您还没有登录，请登录后再添加地址！",Toast.LENGTH_SHORT).show();
                }else if (str_userName.equals("")){
                    Toast.makeText(this,"收货人不能为空！",Toast.LENGTH_SHORT).show();
                }else if (str_userPhone.equals("")){
                    Toast.makeText(this,"收货人手机号码不能为空！",Toast.LENGTH_SHORT).show();
                }else if (str_userArea.equals("")){
                    Toast.makeText(this,"收货人所在地区不能为空！",Toast.LENGTH_SHORT).show();
                }else if (str_userAddress.equals("")){
                    Toast.makeText(this,"收货人地址不能为空！",Toast.LENGTH_SHORT).show();
                }else {
                    // The regex "\\  " matches two spaces, the same separator used at line 242 and
                    // in the picker callback. For example, "A  B  C" splits into ["A", "B", "C"].
                    // The area text must therefore hold exactly three names joined this way, or
                    // the fixed indexes below will not line up. The limit -1 keeps an empty last
                    // name, as the picker gives for a city without areas.
                    String[] split = str_userArea.split("\\  ", -1);
                    String str_province = split[0];
                    String str_city = split[1];
                    String str_area = split[2];

                    OkHttpClient okClient = new OkHttpClient();
                    FormBody.Builder fdBody = new FormBody.Builder();
                    String url = HttpUtil.getHttp() + "mode/GoodsAddressAdd";
                    // iD is "" when adding or the passed id when editing; the login phone goes as
                    // "phone", the typed number as "addPhone", and defaultAddress is always "1".
                    fdBody.add("id", iD);
                    fdBody.add("phone", str_phone);
                    fdBody.add("addPhone", str_userPhone);
                    fdBody.add("userName", str_userName);
                    fdBody.add("province", str_province);
                    fdBody.add("city", str_city);
                    fdBody.add("area", str_area);
                    fdBody.add("userAddress", str_userAddress);
                    fdBody.add("defaultAddress", "1");
                    Request request = new Request.Builder().url(url).post(fdBody.build()).build();

                    okClient.newCall(request).enqueue(new Callback() {

                        @Override
                        public void onFailure(Call arg0,
                                              IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // onResponse runs for any HTTP response, error statuses included; the
                            // body is read but not checked, so the list refresh follows every
                            // response.
                            String data = response.body().string();

                            // The thread only hands runnableUi to the handler, which moves that
                            // work onto the main thread.
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    handler.post(runnableUi);
                                }
                            };
                            thread.start();
                        }
                    });
                }
                break;
            // Cancel and back both close the form without sending anything.
            case 3:
                finish();
                break;
            case 4:
                finish();
                break;
        }

    }

    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this,"province.json");//获取assets目录下的json文件数据

        ArrayList<AddressBean> jsonBean = parseData(JsonData);//用Gson 转成实体

        /**
         * 添加省份数据
         */
        options1Items = jsonBean;

        // For example, a province with cities X and Y, where Y has no areas, adds [X, Y] to
        // options2Items and [[X's areas], [""]] to options3Items.
        for (int i=0;i<jsonBean.size();i++){//遍历省份
            ArrayList<String> cityList = new ArrayList<>();// 该省的城市列表（第二级）
            ArrayList<ArrayList<String>> provinceAreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c=0; c<jsonBean.get(i).getCityList().size(); c++){//遍历该省份的所有城市
                String cityName = jsonBean.get(i).getCityList().get(c).getName();
                cityList.add(cityName);//添加城市

                ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null
                        ||jsonBean.get(i).getCityList().get(c).getArea().size()==0) {
                    // The placeholder keeps every city's area list non-empty, so the picker always
                    // has a valid third position; picking it leaves an empty last name in the area
                    // text.
                    city_AreaList.add("");
                }else {
                    city_AreaList.addAll(jsonBean.get(i).getCityList().get(c).getArea());
                }
                provinceAreaList.add(city_AreaList);//添加该省所有地区数据
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);
            /**
             * 添加地区数据
             */
            options3Items.add(provinceAreaList);
        }

    }

    /**
     * Each array element is converted on its own with Gson; any exception stops the loop and
     * returns the entries parsed so far, possibly none, which leaves the picker with fewer or no
     * provinces.
     */
    public ArrayList<AddressBean> parseData(String result) {//Gson 解析
        ArrayList<AddressBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                AddressBean entity = gson.fromJson(data.optJSONObject(i).toString(), AddressBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    private void showPickerView() {// 弹出选择器

        // A new picker is built on each area click; its callback gets the chosen position in each
        // column.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1).getPickerViewText()
                        + "  " + options2Items.get(options1).get(option2)
                        + "  " + options3Items.get(options1).get(option2).get(options3);
                userArea.setText(tx);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(16)
                .build();

        // Passing all three lists links the columns, so the city and area columns follow the
        // chosen province and city.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

}
