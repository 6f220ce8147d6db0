/*
 * Shows a set of tool entries and opens a screen for each one when it is tapped. Some entries
 * start their screen directly; the others first POST fixed form values to a server endpoint and,
 * when the reply arrives, start their screen with the whole reply body as the "data" extra. All
 * views are looked up once in onActivityCreated through the host activity. The listeners share the
 * path field and the activity and phone values captured there. Two of the server-backed entries
 * check connectivity first and show a toast instead of sending when it is off.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class ToosFragment extends Fragment{
    /**
     * The inflated layout, kept from onCreateView; the lookups in onActivityCreated go through the
     * activity rather than through this view.
     */
    View view;
    private RelativeLayout pinying;
    private RelativeLayout shuxu_gs;
    private RelativeLayout zidian;
    private RelativeLayout tanshi;//探诗寻词
    private RelativeLayout chengyu;
    private RelativeLayout story;
    private RelativeLayout anquan;
    private RelativeLayout jisuanqi;
    private RelativeLayout caichengyu;
    private RelativeLayout danci_sel;
    private RelativeLayout peiyin;
    private RelativeLayout bofan;
    private ImageView fengmian_img;
    /**
     * Shared by the server-backed listeners; each one overwrites it right before building its
     * request, so no listener relies on an earlier value.
     */
    private String path;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        view = inflater.inflate(R.layout.fragment_toos, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // taken now for the replies: once the fragment is gone, getActivity() gives null
        final Activity activity = getActivity();
        // The lookups search the activity's whole view tree, which holds this fragment's layout by
        // now because onCreateView has already returned it.
        pinying = (RelativeLayout) getActivity().findViewById(R.id.pinying);//拼音
        shuxu_gs = (RelativeLayout) getActivity().findViewById(R.id.shuxu_gs);//数学概式
        zidian = (RelativeLayout) getActivity().findViewById(R.id.zidian);//字典
        tanshi = (RelativeLayout) getActivity().findViewById(R.id.tanshi);//探诗寻词
        chengyu = (RelativeLayout) getActivity().findViewById(R.id.chengyu);//成语
        story = (RelativeLayout) getActivity().findViewById(R.id.story);//成语故事
        anquan = (RelativeLayout) getActivity().findViewById(R.id.anquan);//安全
        jisuanqi = (RelativeLayout) getActivity().findViewById(R.id.jisuanqi);//计算器
        caichengyu = (RelativeLayout) getActivity().findViewById(R.id.caichengyu);//猜成语
        danci_sel = (RelativeLayout) getActivity().findViewById(R.id.danci_sel);//单词查询
        peiyin = (RelativeLayout) getActivity().findViewById(R.id.peiyin);//配音
        bofan = (RelativeLayout) getActivity().findViewById(R.id.bofan);//播放
        fengmian_img = (ImageView) getActivity().findViewById(R.id.fengmian_img);//封面
        // The phone is read once, here: a later change to the stored value is not seen until the
        // fragment is set up again, and a missing value is an empty string.
        SharedPreferences shared = getActivity().getSharedPreferences("info", Activity.MODE_PRIVATE);
        final String str_phone = shared.getString("phone", "");

        // Entries without a server call start their activity right away, with getActivity() as the
        // context because the click happens while the fragment is attached.
        pinying.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),PingyingActivity.class);
                startActivity(intent);
            }
        });
        // Posts anquantype 2 to book/AnquanSelByIf and passes the reply to ShuxueGsActivity; the
        // anquan entry uses the same endpoint with 1 and a different screen.
        shuxu_gs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                path = HttpUtil.getHttp()+"book/AnquanSelByIf";
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder encodBody = new FormBody.Builder();
                encodBody.add("anquantype","2");
                Request request = new Request.Builder()
                        .url(path)
                        .post(encodBody.build())
                        .build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failure is only printed, so the tap then shows nothing to the user;
                        // the other server-backed entries behave the same way.
                        System.out.println(e.getMessage());
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is passed on unparsed; reading it is left to the started
                        // screen.
                        String str = response.body().string();
                        // This runs on the OkHttp callback thread, not the UI thread, and uses the
                        // activity captured in onActivityCreated.
                        Intent intent = new Intent(activity, ShuxueGsActivity.class);
                        intent.putExtra("data",str);
                        activity.startActivity(intent);
                    }
                });

            }
        });
        zidian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ZidianselActivity.class);
                startActivity(intent);
            }
        });
        jisuanqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),JisuanqiActivity.class);
                startActivity(intent);
            }
        });
        tanshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the shuxu_gs and anquan entries, this one checks connectivity first; when
                // Utill.isNetworkConnected reports false no request is made and the toast is the
                // only feedback.
                if(Utill.isNetworkConnected(getActivity())){

                    path = HttpUtil.getHttp()+"book/TanshiSongciSelByIf";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder encodBody = new FormBody.Builder();
                    // The fixed selType 0 is the only form value sent, and the whole reply goes to
                    // TanshiSongciActivity.
                    encodBody.add("selType","0");
                    Request request = new Request.Builder()
                            .url(path)
                            .post(encodBody.build())
                            .build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String str = response.body().string();
                            Intent intent = new Intent(activity, TanshiSongciActivity.class);
                            intent.putExtra("data",str);
                            activity.startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        caichengyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same connectivity check as the tanshi entry, with the same toast when it fails.
                if(Utill.isNetworkConnected(getActivity())){

                    path = HttpUtil.getHttp()+"book/CaicySel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder encodBody = new FormBody.Builder();
                    // The phone read at setup is sent along with fixed book and item values; an
                    // empty phone is sent as it is.
                    encodBody.add("phone",str_phone);
                    encodBody.add("bookID","XNJ_CCY");
                    encodBody.add("bookName","猜成语");
                    encodBody.add("selType","2");
                    encodBody.add("chengyuNo","cy_1");
                    Request request = new Request.Builder()
                            .url(path)
                            .post(encodBody.build())
                            .build();
                    Call call = client.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String str = response.body().string();
                            // The reply goes unparsed to CaichengyuActivity.
                            Intent intent = new Intent(activity, CaichengyuActivity.class);
                            intent.putExtra("data",str);
                            activity.startActivity(intent);
                        }
                    });
                }else{
                    Toast.makeText(getActivity(),"网络不可用，请打开网络！",Toast.LENGTH_SHORT).show();
                }
            }
        });
        danci_sel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),EngfanyiActivity.class);
                startActivity(intent);
            }
        });
        bofan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MusicBoFanActivity.class);
                startActivity(intent);
            }
        });
        anquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                path = HttpUtil.getHttp()+"book/AnquanSelByIf";
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder encodBody = new FormBody.Builder();
                // Same endpoint as the shuxu_gs entry, but with anquantype 1, and no connectivity
                // check before sending.
                encodBody.add("anquantype","1");
                Request request = new Request.Builder()
                        .url(path)
                        .post(encodBody.build())
                        .build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str = response.body().string();
                        // AnquanActivity receives the raw reply for anquantype 1.
                        Intent intent = new Intent(activity, AnquanActivity.class);
                        intent.putExtra("data",str);
                        activity.startActivity(intent);
                    }
                });
            }
        });
    }
}
