/*
 * Drives a settings screen. onCreate calls initView, which binds the views, reads the stored phone
 * from the "info" preferences, hides the management rows unless that phone matches a fixed value,
 * and shows the app's version name. initEvent then routes every click to onClick, which maps the
 * view id to an int code for setSelect. Some codes open a screen directly; others post a form to a
 * path under HttpUtil.getHttp() and open a screen carrying the raw response body. Logout stores
 * the server reply in responseStr, and runnableUi handles it on the main thread through handler.
 * Static helpers delete a folder tree recursively.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

//系统设置
public class SystemsetActivity extends Activity implements View.OnClickListener {
    private RelativeLayout textClass;
    private LinearLayout admin_lin,recharg__lin,kefu_lin,buy_lin,buygoods_lin;
    private ImageView admin_image,recharg_image,kefu_image,buy_image,buygoods_image;
    private RelativeLayout mRlErrorMes;
    private TextView mTextMessage, mErrorMess,sysBanben;
    private ImageView wx_tophone, updPass, protocol, policy, about, logout;
    private Button button_backward;
    /**
     * Phone number read from preferences in initView, or "" when none is stored; used for the
     * admin check, the logout branch choice and the UserDel form field.
     */
    private String strPhone;
    private View admin_name_view,kefu_view,buy_view,admin_view,recharg_view;
    private TextView recharg_text, admin_name_text;
    private View recharg_name_view;
    /**
     * Body of the UserDel response; written by the OkHttp callback and read later by runnableUi,
     * so both share this field.
     */
    private String responseStr;
    /**
     * Created in initView, which runs from onCreate on the main thread, so runnables posted to it
     * run on the UI thread.
     */
    private Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_systemset);
        ExitApplication.getInstance().addActivity(this);

        // initView must run before initEvent, because initEvent attaches listeners to the fields
        // initView fills.
        initView();// 初始化控件
        initEvent();// 为控件添加监听事件

    }



    public void initView() {
        admin_lin=findViewById(R.id.admin_lin);
        recharg__lin=findViewById(R.id.recharg__lin);
        kefu_lin=findViewById(R.id.kefu_lin);
        buy_lin=findViewById(R.id.buy_lin);
        buygoods_lin=findViewById(R.id.buygoods_lin);
        updPass = (ImageView) findViewById(R.id.updPass);
        wx_tophone = (ImageView) findViewById(R.id.wx_tophone);
        protocol = (ImageView) findViewById(R.id.protocol);
        about = (ImageView) findViewById(R.id.about);
        policy = (ImageView) findViewById(R.id.policy);
        logout = (ImageView) findViewById(R.id.logout);
        button_backward = (Button) findViewById(R.id.button_backward);
        sysBanben = (TextView) findViewById(R.id.sysBanben);
        handler = new Handler();
        admin_image=findViewById(R.id.admin_image);
        buy_image=findViewById(R.id.buy_image);
        buygoods_image=findViewById(R.id.buygoods_image);
        admin_name_view=findViewById(R.id.admin_name_view);
        admin_view=findViewById(R.id.admin_view);
        kefu_view=findViewById(R.id.kefu_view);
        buy_view=findViewById(R.id.buy_view);
        recharg_image=findViewById(R.id.recharg_image);
        kefu_image=findViewById(R.id.kefu_image);
        recharg_text=findViewById(R.id.recharg_text);
        recharg_name_view=findViewById(R.id.recharg_name_view);
        recharg_view=findViewById(R.id.recharg_view);


        // Same "info" preferences file that runnableUi clears after a successful logout.
        SharedPreferences pref = getSharedPreferences("info", MODE_PRIVATE);

        strPhone = pref.getString("phone", "");

        // 非管理员账号隐藏管理功能
        if(!strPhone.equals("10000000000")){

            // Only a stored phone equal to the fixed number keeps these rows visible. Any other
            // value, including the empty default when nobody is logged in, hides the management
            // rows and their separator views.
            admin_lin.setVisibility(View.GONE);
            recharg__lin.setVisibility(View.GONE);
            buy_lin.setVisibility(View.GONE);
            buygoods_lin.setVisibility(View.GONE);
            admin_view.setVisibility(View.GONE);
            recharg_view.setVisibility(View.GONE);
            kefu_lin.setVisibility(View.GONE);
            kefu_view.setVisibility(View.GONE);

            buy_view.setVisibility(View.GONE);
        }

        // Shows the installed versionName; flag 0 requests no extra package details.
        PackageManager packageManager = this.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            String packageName = packageInfo.versionName;
            sysBanben.setText(packageName);


        } catch (PackageManager.NameNotFoundException e) {
            // Only reached if the app's own package cannot be found; the version text then keeps
            // its layout default.
            e.printStackTrace();
        }


    }

    /**
     * Every listener is this activity, so all clicks arrive in onClick and are told apart by view
     * id.
     */
    public void initEvent() {

        //点击进入资料修改
        wx_tophone.setOnClickListener(this);
        updPass.setOnClickListener(this);
        logout.setOnClickListener(this);
        protocol.setOnClickListener(this);
        policy.setOnClickListener(this);
        about.setOnClickListener(this);
        admin_image.setOnClickListener(this);
        recharg_image.setOnClickListener(this);
        kefu_image.setOnClickListener(this);
        buy_image.setOnClickListener(this);
        buygoods_image.setOnClickListener(this);

        //返回键
        button_backward.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // The int codes do not follow the layout order; for example logout maps to 10 and the back
        // button to 9. Ids not listed fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.wx_tophone://个人信息
                setSelect(0);
                break;
            case R.id.updPass://修改密码
                setSelect(1);
                break;
            case R.id.logout://退出登录
                setSelect(10);
                break;
            case R.id.about://关于我们
                setSelect(2);
                break;
            case R.id.protocol://用户协议
                setSelect(3);
                break;
            case R.id.admin_image://超级管理员
                setSelect(4);
                break;
            case R.id.recharg_image://同等缴费记录查看
                setSelect(5);
                break;
            case R.id.policy://隐私政策
                setSelect(6);
                break;
            case R.id.kefu_image://客服中心
                setSelect(7);
                break;
            case R.id.buy_image://购买列表
                setSelect(8);
                break;
            case R.id.button_backward://返回键
                setSelect(9);
                break;
            case R.id.buygoods_image://付费设置
                setSelect(11);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh OkHttpClient on every call, including for codes that make no request. Codes
     * 0, 1, 2, 4 and 7 start an activity at once; 3, 5, 6, 8 and 11 post a form and start an
     * activity from the callback; 9 finishes; 10 runs the logout dialogs. A code with no case does
     * nothing.
     */
    private void setSelect(int id) {
        /**
         * 客户端
         */
        OkHttpClient okHttpClient = new OkHttpClient();

        switch (id) {
            case 0://个人信息
                Intent userINfo = new Intent(SystemsetActivity.this, FormatUserActivity.class);
                startActivity(userINfo);
                break;
            case 1://修改密码
                Intent updPas = new Intent(SystemsetActivity.this, SetPassActivity.class);
                startActivity(updPas);
                break;
            case 2://关于我们
                Intent abuout = new Intent(SystemsetActivity.this, AboutActivity.class);
                startActivity(abuout);
                break;
            case 4://超级管理员
                Intent admin = new Intent(SystemsetActivity.this, AdminiActivity.class);
                startActivity(admin);
                break;
            case 3://用户协议
                // Codes 3 and 6 hit the same endpoint and differ only in nrtype ("1" here, "2"
                // below); the same value is also put on the intent.
                FormBody.Builder builder = new FormBody.Builder();

                final String http = HttpUtil.getHttp() + "user/agressmentSel";
                builder.add("nrtype", "1");//1是协议
                okHttpClient.newCall(new Request.Builder().url(http).post(builder.build()).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // On a network failure the message is only printed, so no screen opens and
                        // the user sees nothing.
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Runs on an OkHttp worker thread. The whole body is forwarded whatever
                        // the HTTP status, because OkHttp calls onResponse for any response it
                        // receives.
                        final String mResponseStr = response.body().string();
                        Intent intent = new Intent(SystemsetActivity.this, AgressmentActivity.class);
                        intent.putExtra("message", mResponseStr);
                        intent.putExtra("nrtype", "1");//1是协议
                        startActivity(intent);


                    }
                });
                break;

            case 6:
                FormBody.Builder builder1 = new FormBody.Builder();

                final String http1 = HttpUtil.getHttp() + "user/agressmentSel";
                builder1.add("nrtype", "2");//2是隐私政策
                okHttpClient.newCall(new Request.Builder().url(http1).post(builder1.build()).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String mResponseStr = response.body().string();
                        Intent intent = new Intent(SystemsetActivity.this, AgressmentActivity.class);
                        intent.putExtra("message", mResponseStr);
                        intent.putExtra("nrtype", "2");//2是隐私政策
                        startActivity(intent);


                    }
                });
                break;

            case 5:
                // Posts buy_state "0" and hands the body to RechargActivity under "data".
                final String http2 = HttpUtil.getHttp() + "account/RechargeAllSel";
                FormBody.Builder builder2 = new FormBody.Builder();
                builder2.add("buy_state", "0");
                okHttpClient.newCall(new Request.Builder().url(http2).post(builder2.build()).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        System.out.println(e.getMessage());

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // This local shadows the responseStr field, so the logout state is left
                        // untouched here.
                        final String responseStr = response.body().string();

                        Intent rechInfo = new Intent(SystemsetActivity.this, RechargActivity.class);

                        rechInfo.putExtra("data", responseStr);

                        startActivity(rechInfo);


                    }
                });
                break;
            case 7://客服中心
                Intent cus_service = new Intent(SystemsetActivity.this, AdviseChuliActivity.class);

                startActivity(cus_service);

                break;
            case 8://购买记录查看
                // Sends an empty form body; the purchase list is passed on as "data".
                FormBody.Builder builder3 = new FormBody.Builder();
                final String http3 = HttpUtil.getHttp() + "book/BuyNumALLSel";
                okHttpClient.newCall(new Request.Builder().url(http3).post(builder3.build()).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String mResponseStr = response.body().string();

                        Intent intent = new Intent(SystemsetActivity.this, BuyListActivity.class);

                        intent.putExtra("data", mResponseStr);

                        startActivity(intent);

                    }
                });
                break;
            case 9://返回键
                // Closes this screen and returns to whatever is below it in the back stack.
                finish();
                break;
            case 10://退出登录
                // An empty phone counts as not logged in, so the dialog offers the login screen
                // instead of logging out.
                if (strPhone.equals("") || strPhone.equals(null)) {
                    AlertDialog.Builder dialog1 = new AlertDialog.Builder(SystemsetActivity.this);
                    dialog1.setIcon(R.drawable.xiaobiao);
                    dialog1.setTitle("提示信息");
                    dialog1.setMessage("亲！您还未登录，请先登录。");
                    dialog1.setPositiveButton("登陆", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {


                            // Opens login on top of this screen without finishing it.
                            Intent k = new Intent(SystemsetActivity.this, LoginActivity.class);
                            startActivity(k);


                        }
                    });
                    dialog1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }


                    });
                    dialog1.show();
                } else {
                    // Logged-in branch: the user must confirm before UserDel is sent with the
                    // stored phone.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(SystemsetActivity.this);
                    dialog.setIcon(R.drawable.xiaobiao);
                    dialog.setTitle("提示信息");
                    dialog.setMessage("亲！注销后购买教材将不可使用，您确定要注销吗？");
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            // A separate client created inside the listener; the outer
                            // okHttpClient is not used here.
                            OkHttpClient okHttpClient = new OkHttpClient();
                            FormBody.Builder builder = new FormBody.Builder();

                            final String http = HttpUtil.getHttp() + "user/UserDel";

                            builder.add("phone", strPhone);

                            okHttpClient.newCall(new Request.Builder().url(http).post(builder.build()).build()).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                    System.out.println(e.getMessage());
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {

                                    // Stored in the field rather than a local, so that runnableUi
                                    // can read it once it runs.
                                    responseStr = response.body().string();
                                    // The thread only posts runnableUi to handler. Because handler
                                    // is bound to the main looper, the JSON parsing, preference
                                    // edit and Toast all run on the UI thread.
                                    new Thread() {

                                        public void run() {
                                            handler.post(runnableUi);
                                        }
                                    }.start();


                                }
                            });

                        }
                    });

                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }


                    });
                    dialog.show();
                }
                break;
            case 11://免费设置
                // Posts taocanType "0" and opens MianfeiSelActivity with zf_type "3" plus the body
                // as "data".
                final String http4 = HttpUtil.getHttp() + "book/bookSel";
                FormBody.Builder builder4 = new FormBody.Builder();
                builder4.add("taocanType", "0");//0是免费
                okHttpClient.newCall(new Request.Builder().url(http4).post(builder4.build()).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        final String mResponseStr = response.body().string();

                        Intent intent = new Intent(SystemsetActivity.this, MianfeiSelActivity.class);

                        intent.putExtra("zf_type", "3");

                        intent.putExtra("data", mResponseStr);

                        startActivity(intent);


                    }
                });
                break;
        }
    }

    /**
     * Reads responseStr at the moment it runs and expects a JSON object with a string "code".
     */
    Runnable runnableUi = new Runnable() {//在主线程处理注销结果

        @Override
        public void run() {

            JSONObject logOut = null;

            try {
                logOut = new JSONObject(responseStr);

                // A body that is not JSON, or that has no "code" key, throws JSONException. That
                // goes to the catch below, so no Toast appears.
                String code = logOut.getString("code");

                // Code "0" means success. The phone is cleared to "", so the next initView treats
                // the user as logged out and hides the management rows.
                if (code.equals("0")) {

                    SharedPreferences.Editor editor = getSharedPreferences("info", MODE_PRIVATE).edit();


                    editor.putString("phone", "");

                    // commit writes synchronously, so the cleared phone is saved before the login
                    // screen starts.
                    editor.commit();

                    Toast.makeText(SystemsetActivity.this, "用户已成功注销，欢迎下次回来", Toast.LENGTH_SHORT).show();

                    // This settings screen stays in the back stack beneath the login screen.
                    Intent in = new Intent(SystemsetActivity.this, LoginActivity.class);
                    startActivity(in);

                } else {

                    Toast.makeText(SystemsetActivity.this, "用户注销失败，请重试！", Toast.LENGTH_SHORT).show();


                }


            } catch (JSONException e) {
                // A parse failure is only logged; the user gets no message.
                e.printStackTrace();
            }

        }
    };

    // 删除文件夹
    public static void delFolder(String folderPath) {
        // The folder must be emptied first, because File.delete removes a directory only when it
        // is empty. For a path that does not exist, delAllFile returns false, delete returns
        // false, and no exception is raised.
        try {
            delAllFile(folderPath); // 删除完里面所有内容
            // toString on a String returns the same string, so filePath equals folderPath.
            String filePath = folderPath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); // 删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除指定文件夹下所有文件
    // param path 文件夹完整绝对路径
    public static boolean delAllFile(String path) {
        // Becomes true only when at least one subdirectory is found. A folder holding only two
        // files is emptied but still returns false.
        boolean flag = false;
        java.io.File file = new java.io.File(path);
        // A missing path or a plain file returns false at once, with nothing deleted.
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        // list gives bare names, so each full path is rebuilt. A separator is added only when the
        // path lacks a trailing one: "/a/b" with "c" gives "/a/b/c", and "/a/b/" also gives
        // "/a/b/c".
        String[] tempList = file.list();
        java.io.File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(java.io.File.separator)) {
                temp = new java.io.File(path + tempList[i]);
            } else {
                temp = new java.io.File(path + java.io.File.separator + tempList[i]);
            }
            // Files are deleted one by one; the boolean result of delete is ignored.
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                // Clears the subfolder, then delFolder removes it. delFolder itself calls
                // delAllFile first, so that inner pass walks an already emptied folder.
                delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);// 再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }


}
