/*
 * Drives a four-tab bottom bar (home, bookshelf, tools, my) over R.id.fragment_content and shows
 * MainFragment with tab 0 highlighted at startup. changeTab builds a new fragment for each switch,
 * and SelectColor repaints the bar. SelBook posts the saved phone and keeps the book list reply in
 * str_bookrack, which is read through getBookrack rather than passed as a fragment argument. The
 * back key exits only on a second press within two seconds.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity0918 extends Activity implements View.OnClickListener{

    LinearLayout Lin_main,Lin_toos,Lin_bookrack,Lin_my;
    TextView tv_main,tv_toos,tv_bookrack,tv_my;
    ImageView img_main,img_toos,img_bookrack,img_my;
    private MyApplication app;
    /**
     * str_bookrack is written by SelBook's callback on an OkHttp thread, not the UI thread, and
     * stays null until the first reply.
     */
    private String login_flag,loginFlag,str_grade,strPhone,str_bookrack;
    /**
     * Time in ms of the last back press that showed the exit hint. A start of 0 makes the first
     * press show the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ExitApplication.getInstance().addActivity(this);
        try {
            initView();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shows MainFragment and highlights tab 0, which agrees with currentTab starting at 0.
        defaultFragment();
        SelectColor(0);
    }

    private HashMap<Integer, Fragment> fragments = new HashMap<>();
    /**
     * The number, not the name, decides the page. PAGE_TRANSLUCENT (1) opens BookrackFragment,
     * PAGE_COORDINATOR (2) opens ToosFragment and PAGE_COLLAPSING_TOOLBAR (3) opens MyFragment,
     * and SelectColor uses the same numbers.
     */
    public static final int PAGE_COMMON = 0;
    public static final int PAGE_TRANSLUCENT = 1;
    public static final int PAGE_COORDINATOR = 2;
    public static final int PAGE_COLLAPSING_TOOLBAR = 3;
    /**
     * Starts at 0, matching the MainFragment added by defaultFragment.
     */
    private int currentTab;

    private void defaultFragment() {
        MainFragment protocolFragment = new MainFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.fragment_content, protocolFragment);
        fragmentTransaction.commit();
    }

    private void initView() throws PackageManager.NameNotFoundException {
        Lin_main = (LinearLayout)findViewById(R.id.Lin_main);
        Lin_bookrack = (LinearLayout)findViewById(R.id.Lin_bookrack);
        Lin_toos = (LinearLayout)findViewById(R.id.Lin_toos);
        Lin_my = (LinearLayout)findViewById(R.id.Lin_my);
        tv_main = (TextView)findViewById(R.id.tv_main);
        tv_bookrack = (TextView)findViewById(R.id.tv_bookrack);
        tv_toos = (TextView)findViewById(R.id.tv_toos);
        tv_my = (TextView)findViewById(R.id.tv_my);
        img_main = (ImageView)findViewById(R.id.img_main);
        img_bookrack = (ImageView)findViewById(R.id.img_bookrack);
        img_toos = (ImageView)findViewById(R.id.img_toos);
        img_my = (ImageView)findViewById(R.id.img_my);

        app = (MyApplication) getApplication();
        loginFlag = app.getLoginFlag();

        // A login flag of "1" clears phone and grade. Otherwise the phone comes from the intent's
        // "phone" extra until SelBook replaces it from preferences.
        if (loginFlag.equals("1")) {
            strPhone="";
            str_grade="";
        } else {
            Intent intent = getIntent();
            strPhone = intent.getStringExtra("phone");
        }

        // Prefetches the book list at startup so str_bookrack can be filled before the bookshelf
        // tab is opened.
        SelBook();
        Lin_main.setOnClickListener(this);
        Lin_bookrack.setOnClickListener(this);
        Lin_toos.setOnClickListener(this);
        Lin_my.setOnClickListener(this);
    }

    /**
     * Each branch sets all four icons and colors: the selected tab gets its _after icon and
     * color_ff3a55, and the rest get _before and color_010101. An index outside 0 to 3 changes
     * nothing.
     */
    public void SelectColor(int index){
        if (index == 0){ //首页
            img_main.setImageResource(R.drawable.home_after);
            img_bookrack.setImageResource(R.drawable.book_before);
            img_toos.setImageResource(R.drawable.toos_before);
            img_my.setImageResource(R.drawable.my_before);
            tv_main.setTextColor(getResources().getColor(R.color.color_ff3a55));
            tv_bookrack.setTextColor(getResources().getColor(R.color.color_010101));
            tv_toos.setTextColor(getResources().getColor(R.color.color_010101));
            tv_my.setTextColor(getResources().getColor(R.color.color_010101));
        }else if (index == 1){ //书架
            img_main.setImageResource(R.drawable.home_before);
            img_bookrack.setImageResource(R.drawable.book_after);
            img_toos.setImageResource(R.drawable.toos_before);
            img_my.setImageResource(R.drawable.my_before);
            tv_main.setTextColor(getResources().getColor(R.color.color_010101));
            tv_bookrack.setTextColor(getResources().getColor(R.color.color_ff3a55));
            tv_toos.setTextColor(getResources().getColor(R.color.color_010101));
            tv_my.setTextColor(getResources().getColor(R.color.color_010101));
        }else if (index == 2){ //名师工具箱
            img_main.setImageResource(R.drawable.home_before);
            img_bookrack.setImageResource(R.drawable.book_before);
            img_toos.setImageResource(R.drawable.toos_after);
            img_my.setImageResource(R.drawable.my_before);
            tv_main.setTextColor(getResources().getColor(R.color.color_010101));
            tv_bookrack.setTextColor(getResources().getColor(R.color.color_010101));
            tv_toos.setTextColor(getResources().getColor(R.color.color_ff3a55));
            tv_my.setTextColor(getResources().getColor(R.color.color_010101));
        }else if (index == 3){ //个人中心
            img_main.setImageResource(R.drawable.home_before);
            img_bookrack.setImageResource(R.drawable.book_before);
            img_toos.setImageResource(R.drawable.toos_before);
            img_my.setImageResource(R.drawable.my_after);
            tv_main.setTextColor(getResources().getColor(R.color.color_010101));
            tv_bookrack.setTextColor(getResources().getColor(R.color.color_010101));
            tv_toos.setTextColor(getResources().getColor(R.color.color_010101));
            tv_my.setTextColor(getResources().getColor(R.color.color_ff3a55));
        }
    }

    /**
     * 加载指定的fragment到容器中，切换页面
     */
    private void changeTab(int index) {

        // Re-selecting the shown tab is ignored. A tab is built again only after another tab was
        // shown in between.
        if (this.currentTab == index) {
            return;
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (index == PAGE_COMMON) {
            MainFragment protocolFragment = new MainFragment();
            fragmentTransaction.replace(R.id.fragment_content, protocolFragment);
            fragmentTransaction.show(protocolFragment);
            fragmentTransaction.commit();
        }else if (index == PAGE_TRANSLUCENT) {
            // BookrackFragment gets no arguments here. The reply is reachable only through
            // getBookrack.
            BookrackFragment bookrackFragment = new BookrackFragment();
            fragmentTransaction.replace(R.id.fragment_content, bookrackFragment);
            fragmentTransaction.show(bookrackFragment);
            fragmentTransaction.commit();
        }else if (index == PAGE_COORDINATOR){
            ToosFragment toosFragment = new ToosFragment();
            fragmentTransaction.replace(R.id.fragment_content,toosFragment);
            fragmentTransaction.show(toosFragment);
            fragmentTransaction.commit();
        }else if (index == PAGE_COLLAPSING_TOOLBAR){
            MyFragment myfragment = new MyFragment();
            fragmentTransaction.replace(R.id.fragment_content, myfragment);
            fragmentTransaction.show(myfragment);
            fragmentTransaction.commit();
        }

        // Repaints the old tab, then the new one. Because each branch sets every tab, the second
        // call alone fixes the final look.
        SelectColor(this.currentTab);
        this.currentTab = index;
        SelectColor(this.currentTab);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Lin_main:
                changeTab(PAGE_COMMON);
                break;
            case R.id.Lin_bookrack:
                // Bookshelf needs the network. With it, a new fetch starts and the tab opens right
                // away, possibly before the reply has replaced str_bookrack.
                if (!Utill.isNetworkConnected(this)) {
                    Toast.makeText(this, "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    SelBook();
                    changeTab(PAGE_TRANSLUCENT);
                }
                break;
            case R.id.Lin_toos:
                changeTab(PAGE_COORDINATOR);
                break;
            case R.id.Lin_my:
                changeTab(PAGE_COLLAPSING_TOOLBAR);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the phone saved in the "info" preferences, or an empty string if none, as field
     * "phone" to book/BookUnilSel under HttpUtil's base address.
     */
    public void SelBook() {SharedPreferences preferences = getSharedPreferences("info", MODE_PRIVATE);
        String str_phone = preferences.getString("phone", "");
        if (!str_phone.equals(null)) {
            strPhone = str_phone;
        } else {
            Intent intent = getIntent();
            strPhone = intent.getStringExtra("phone");
        }
        String url = HttpUtil.getHttp() + "book/BookUnilSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder build = new FormBody.Builder();
        build.add("phone", strPhone);
        Request request = new Request.Builder().
                url(url).
                post(build.build()).
                build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only printed, which leaves str_bookrack as it was.
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Assigned on OkHttp's callback thread, with no hand-off to the UI thread and no
                // rebuild of a bookshelf tab that is already showing.
                str_bookrack = response.body().string();
            }
        });
    }

    public String getPhone(){
        return strPhone;
    }
    /**
     * Returns the latest book list reply text, or null before the first reply.
     */
    public String getBookrack(){
        return str_bookrack;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press, or one more than 2000 ms after the last hint, shows the hint and
        // records the time. A press within 2000 ms opens the home screen and calls System.exit(0);
        // returning true keeps the default back handling from running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
