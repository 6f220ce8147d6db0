/*
 * Personal-centre screen that reads the saved phone and grade from the "info" preferences and the
 * application's login flag. It shows either the number with a logout button or "not logged in"
 * with a login button, and sends clicks on every id in ENTRIES to onClick. onClick handles local
 * entries first, then applies needLogin. For entries that need server data, it checks the network
 * and calls openWithData, which posts a form through post and starts the target activity with the
 * response body as "data". openWithData and post are static and package-private, so they can be
 * called without a fragment instance.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心：显示登录的手机号（或未登录），登录/退出登录，以及设置、订单、成绩、签到等入口。
 * 需要数据的入口先向后台取数据，再带着 "data" 打开界面。
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    private TextView my_phone;
    /**
     * These fields are filled only in onActivityCreated; they are not re-read when onClick runs
     * later.
     */
    private String str_phone, loginFlag, str_grade;
    /**
     * Each id here gets this fragment as its click listener, so an id handled in onClick must also
     * be listed here. Each id must also exist in fragment_my, or findViewById returns null and
     * setOnClickListener throws.
     */
    private static final int[] ENTRIES = {R.id.login_btn, R.id.logout_btn, R.id.my_set, R.id.my_dingdan,
            R.id.my_chengji, R.id.my_advise, R.id.my_qiandao, R.id.my_jifen, R.id.my_yaoqing, R.id.my_jiaoyi,
            R.id.my_kard, R.id.my_help, R.id.my_grade, R.id.my_huizong, R.id.my_tongbu, R.id.my_engciyu, R.id.my_updpass};

    /**
     * Root view inflated in onCreateView and kept so onActivityCreated can look up its children.
     */
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences sp = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        str_phone = sp.getString("phone", "");
        str_grade = sp.getString("grade", "");
        loginFlag = ((MyApplication) getActivity().getApplication()).getLoginFlag();
        my_phone = (TextView) view.findViewById(R.id.my_phone);
        // Which button shows is decided by the phone alone; the login flag is only consulted in
        // needLogin.
        if (str_phone.equals("")) {
            my_phone.setText("未登录");
            view.findViewById(R.id.logout_btn).setVisibility(View.GONE);
        } else {
            my_phone.setText(str_phone);
            view.findViewById(R.id.login_btn).setVisibility(View.GONE);
        }
        for (int id : ENTRIES) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Cases that return here work whether or not the user is logged in; any other id falls
            // through to the login check below.
            case R.id.login_btn://登录
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            case R.id.logout_btn://退出登录
                // Logout clears only the phone, so grade and the other stored fields remain. The
                // flag "1" is the same not-logged-in value that LoginActivity uses. LoginActivity
                // then shows its form because the saved phone is empty.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE).edit();
                editor.putString("phone", "");
                editor.commit();
                ((MyApplication) getActivity().getApplication()).setLoginFlag("1");
                startActivity(new Intent(getActivity(), LoginActivity.class));
                getActivity().finish();
                return;
            case R.id.my_set://设置
                startActivity(new Intent(getActivity(), SystemsetActivity.class));
                return;
            case R.id.my_help://帮助
                startActivity(new Intent(getActivity(), HelpActivity.class));
                return;
            case R.id.my_tongbu://课本答案
                startActivity(new Intent(getActivity(), TongbuDaanActivity.class));
                return;
            default:
                break;
        }
        // 知识汇总、英语词汇以外的入口需要登录
        if (id != R.id.my_huizong && id != R.id.my_engciyu && needLogin()) {
            return;
        }
        if (id == R.id.my_grade) {//选择年级
            startActivity(new Intent(getActivity(), GradeSelActivity.class));
            return;
        }
        // Grade selection and password change need login but no request, so they return before the
        // connectivity check.
        if (id == R.id.my_updpass) {//修改密码：再输入一次注册手机号
            startActivity(new Intent(getActivity(), UpdPassActivity.class).putExtra("phone", str_phone));
            return;
        }
        // 以下入口先向后台取数据
        if (!Utill.isNetworkConnected(getActivity())) {
            Toast.makeText(getActivity(), "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        switch (id) {
            case R.id.my_huizong://知识汇总
                openWithData(getActivity(), "book/ZhishiHuizongSel", new Intent(getActivity(), HuizongActivity.class), "grade", str_grade);
                break;
            case R.id.my_engciyu://英语词汇
                openWithData(getActivity(), "book/EngZSSel", new Intent(getActivity(), EnglishCiyuActivity.class), "grade", str_grade);
                break;
            case R.id.my_dingdan://我的订单
                openWithData(getActivity(), "account/DingdanSel", new Intent(getActivity(), DingdanActivity.class), "phone", str_phone);
                break;
            case R.id.my_chengji://成绩
                // Chengji and advise get the phone both as an intent extra and as the form field;
                // the other phone entries send it only in the form.
                intent = new Intent(getActivity(), ChengjiActivity.class);
                intent.putExtra("phone", str_phone);
                openWithData(getActivity(), "user/ChengjiSel", intent, "phone", str_phone);
                break;
            case R.id.my_advise://意见反馈
                intent = new Intent(getActivity(), AdviseActivity.class);
                intent.putExtra("phone", str_phone);
                openWithData(getActivity(), "user/adviseSel", intent, "phone", str_phone);
                break;
            case R.id.my_qiandao://每日签到
                openWithData(getActivity(), "account/QiandaoSel", new Intent(getActivity(), QiandaoActivity.class), "phone", str_phone);
                break;
            case R.id.my_jifen://积分管理
                openWithData(getActivity(), "account/JifenSel", new Intent(getActivity(), JifenguanliActivity.class), "phone", str_phone);
                break;
            case R.id.my_jiaoyi://交易明细
                openWithData(getActivity(), "account/JiaoyiSel", new Intent(getActivity(), JiaoyimingxiActivity.class), "phone", str_phone);
                break;
            case R.id.my_kard://奖励记录
                openWithData(getActivity(), "account/JianliSel", new Intent(getActivity(), KardGuanliActivity.class), "phone", str_phone);
                break;
            case R.id.my_yaoqing://邀请有礼：StudyNum 为现金券余额（同 JifenguanliActivity 的取法）
                // Kept in final locals so that both the inner callback and the nested openWithData
                // call use the same Activity and Intent.
                final Activity activity = getActivity();
                final Intent yaoqing = new Intent(activity, YaoqingyouliActivity.class);
                // Two requests are chained: AccountSel supplies buy_money as StudyNum. Then
                // JianliSel with jianliType "3" supplies "data" before YaoqingyouliActivity opens.
                post("account/AccountSel", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // If the body is not JSON or lacks buy_money, StudyNum stays unset and
                            // the second request still runs.
                            yaoqing.putExtra("StudyNum", new JSONObject(response.body().string()).getString("buy_money"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        openWithData(activity, "account/JianliSel", yaoqing, "jianliType", "3", "phone", str_phone);
                    }
                }, "phone", str_phone);
                break;
            default:
                break;
        }
    }

    // 未登录（没有手机号且登录标志为 "1"）时和其他界面一样提示登录，返回 true
    private boolean needLogin() {
        if (!str_phone.equals("") || !loginFlag.equals("1")) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.xiaobiao);
        builder.setTitle("提示信息");
        builder.setMessage("亲！您还未登录，请先登录");
        // The login button opens LoginActivity on top of the host without finishing it.
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
        return true;
    }

    // 先 POST 到 path，再把返回内容作为 "data" 放进 intent 打开界面（书架也用）
    static void openWithData(final Activity activity, String path, final Intent intent, String... form) {
        // A failure is only printed. On success the body is stored unparsed as "data", so the
        // target activity does its own JSON and code checks; startActivity is called from the
        // OkHttp callback thread.
        post(path, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                intent.putExtra("data", response.body().string());
                activity.startActivity(intent);
            }
        }, form);
    }

    // form 为 名称、值 成对排列
    static void post(String path, Callback callback, String... form) {
        FormBody.Builder builder = new FormBody.Builder();
        // Items are read two at a time, so ("phone", "13912345678") adds one field and an empty
        // array gives an empty form. With an odd-length array, form[i + 1] throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < form.length; i += 2) {
            builder.add(form[i], form[i + 1]);
        }
        // The path is appended to HttpUtil.getHttp() with nothing added between them; each caller
        // here passes it without a leading slash.
        Request request = new Request.Builder().url(HttpUtil.getHttp() + path).post(builder.build()).build();
        new OkHttpClient().newCall(request).enqueue(callback);
    }
}
