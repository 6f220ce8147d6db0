/*
 * Hosts a five-tab bottom bar and shows one fragment at a time in R.id.fragment_content. onCreate
 * binds the tabs and starts two background POSTs, one for the book list of the stored phone and
 * one for the goods list. It then shows MainFragment with tab 0 highlighted, which matches
 * currentTab's starting value of 0. A tab click goes through changeTab, which builds a new
 * fragment, passes it the goods or bookshelf reply text as a Bundle string, and repaints the bar
 * through SelectColor. Each reply is stored on the UI thread and, through showAgain, rebuilds its
 * tab if that tab is already showing; the back key exits only on a second press within two
 * seconds.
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

public class MainActivity extends Activity implements View.OnClickListener{

    LinearLayout Lin_main,Lin_toos,Lin_goods,Lin_bookrack,Lin_my;
    TextView tv_main,tv_toos,tv_goods,tv_bookrack,tv_my;
    ImageView img_main,img_toos,img_goods,img_bookrack,img_my;
    private MyApplication app;
    /**
     * str_goods and str_bookrack hold the raw response bodies from SelGoods and SelBook. They stay
     * null until the first reply, so a tab opened earlier gets a null argument until showAgain
     * rebuilds it.
     */
    private String login_flag,loginFlag,str_grade,strPhone,str_goods,str_bookrack,str_shopFlag;
    /**
     * Time in ms of the last back press that showed the hint. Its starting value of 0 means the
     * very first press shows the hint, since the current time minus 0 exceeds 2000.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ExitApplication.getInstance().addActivity(this);
        // The checked exception declared by initView is only printed, and startup goes on to the
        // default fragment either way.
        try {
            initView();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shows MainFragment and highlights tab 0 to match currentTab's default of 0, so a first
        // tap on the home tab is ignored by changeTab.
        defaultFragment();
        SelectColor(0);
    }

    private HashMap<Integer, Fragment> fragments = new HashMap<>();
    /**
     * These tab indexes double as the index given to SelectColor, so changing one means changing
     * the matching branch there.
     */
    public static final int PAGE_MAIN = 0;
    public static final int PAGE_BOOKSHELF = 3;
    public static final int PAGE_GOODS = 2;
    public static final int PAGE_TOOl = 1;
    public static final int PAGE_MY = 4;
    /**
     * Index of the tab now shown. showAgain sets it to -1 for a moment to force a rebuild.
     */
    private int currentTab;

    /**
     * Adds rather than replaces. Later switches go through changeTab, which replaces whatever this
     * put in the container.
     */
    private void defaultFragment() {
        MainFragment protocolFragment = new MainFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.fragment_content, protocolFragment);
        fragmentTransaction.commit();
    }

    private void initView() throws PackageManager.NameNotFoundException {
        Lin_main = (LinearLayout)findViewById(R.id.Lin_main);
        Lin_toos = (LinearLayout)findViewById(R.id.Lin_toos);
        Lin_goods = (LinearLayout)findViewById(R.id.Lin_goods);
        Lin_bookrack = (LinearLayout)findViewById(R.id.Lin_bookrack);
        Lin_my = (LinearLayout)findViewById(R.id.Lin_my);
        tv_main = (TextView)findViewById(R.id.tv_main);
        tv_toos = (TextView)findViewById(R.id.tv_toos);
        tv_goods = (TextView)findViewById(R.id.tv_goods);
        tv_bookrack = (TextView)findViewById(R.id.tv_bookrack);
        tv_my = (TextView)findViewById(R.id.tv_my);
        img_main = (ImageView)findViewById(R.id.img_main);
        img_toos = (ImageView)findViewById(R.id.img_toos);
        img_goods = (ImageView)findViewById(R.id.img_goods);
        img_bookrack = (ImageView)findViewById(R.id.img_bookrack);
        img_my = (ImageView)findViewById(R.id.img_my);

        app = (MyApplication) getApplication();
        loginFlag = app.getLoginFlag();

        Intent intent = getIntent();
        str_shopFlag = intent.getStringExtra("shopFlag");

        // A login flag of "1" clears the phone and grade. Any other value takes the phone from the
        // launching intent's "phone" extra.
        if (loginFlag.equals("1")) {
            strPhone="";
            str_grade="";
        } else {
            strPhone = intent.getStringExtra("phone");
        }

        // The value "1" of the "shopFlag" extra hides the goods tab. A missing extra shows it.
        if ("1".equals(str_shopFlag)){
            Lin_goods.setVisibility(View.GONE);
        }else {
            Lin_goods.setVisibility(View.VISIBLE);
        }

        // Both lists are fetched at startup so the bookshelf and goods tabs can have data before
        // they are first tapped. SelBook also replaces strPhone with the phone saved in the "info"
        // preferences.
        SelBook();
        SelGoods();

        Lin_main.setOnClickListener(this);
        Lin_toos.setOnClickListener(this);
        Lin_goods.setOnClickListener(this);
        Lin_bookrack.setOnClickListener(this);
        Lin_my.setOnClickListener(this);
    }

    /**
     * Each branch sets all five icons and label colors, so the result depends only on index: the
     * chosen tab gets its _after icon and color_3da2f4, and the rest get _before and color_010101.
     * An index outside 0 to 4, such as the -1 set by showAgain, changes nothing.
     */
    public void SelectColor(int index){
        if (index == 0){ //首页
            img_main.setImageResource(R.drawable.home_after);
            img_toos.setImageResource(R.drawable.toos_before);
            img_goods.setImageResource(R.drawable.buy_before);
            img_bookrack.setImageResource(R.drawable.book_before);
            img_my.setImageResource(R.drawable.my_before);
            tv_main.setTextColor(getResources().getColor(R.color.color_3da2f4));
            tv_toos.setTextColor(getResources().getColor(R.color.color_010101));
            tv_goods.setTextColor(getResources().getColor(R.color.color_010101));
            tv_bookrack.setTextColor(getResources().getColor(R.color.color_010101));
            tv_my.setTextColor(getResources().getColor(R.color.color_010101));
        }else if (index == 1){ //名师工具箱
            img_main.setImageResource(R.drawable.home_before);
            img_toos.setImageResource(R.drawable.toos_after);
            img_goods.setImageResource(R.drawable.buy_before);
            img_bookrack.setImageResource(R.drawable.book_before);
            img_my.setImageResource(R.drawable.my_before);
            tv_main.setTextColor(getResources().getColor(R.color.color_010101));
            tv_toos.setTextColor(getResources().getColor(R.color.color_3da2f4));
            tv_goods.setTextColor(getResources().getColor(R.color.color_010101));
            tv_bookrack.setTextColor(getResources().getColor(R.color.color_010101));
            tv_my.setTextColor(getResources().getColor(R.color.color_010101));
        }else if (index == 2){ //超值购
            img_main.setImageResource(R.drawable.home_before);
            img_toos.setImageResource(R.drawable.toos_before);
            img_goods.setImageResource(R.drawable.buy_after);
            img_bookrack.setImageResource(R.drawable.book_before);
            img_my.setImageResource(R.drawable.my_before);
            tv_main.setTextColor(getResources().getColor(R.color.color_010101));
            tv_toos.setTextColor(getResources().getColor(R.color.color_010101));
            tv_goods.setTextColor(getResources().getColor(R.color.color_3da2f4));
            tv_bookrack.setTextColor(getResources().getColor(R.color.color_010101));
            tv_my.setTextColor(getResources().getColor(R.color.color_010101));
        }else if (index == 3){ //书架
            img_main.setImageResource(R.drawable.home_before);
            img_toos.setImageResource(R.drawable.toos_before);
            img_goods.setImageResource(R.drawable.buy_before);
            img_bookrack.setImageResource(R.drawable.book_after);
            img_my.setImageResource(R.drawable.my_before);
            tv_main.setTextColor(getResources().getColor(R.color.color_010101));
            tv_toos.setTextColor(getResources().getColor(R.color.color_010101));
            tv_goods.setTextColor(getResources().getColor(R.color.color_010101));
            tv_bookrack.setTextColor(getResources().getColor(R.color.color_3da2f4));
            tv_my.setTextColor(getResources().getColor(R.color.color_010101));
        }else if (index == 4){ //个人中心
            img_main.setImageResource(R.drawable.home_before);
            img_toos.setImageResource(R.drawable.toos_before);
            img_goods.setImageResource(R.drawable.buy_before);
            img_bookrack.setImageResource(R.drawable.book_before);
            img_my.setImageResource(R.drawable.my_after);
            tv_main.setTextColor(getResources().getColor(R.color.color_010101));
            tv_toos.setTextColor(getResources().getColor(R.color.color_010101));
            tv_goods.setTextColor(getResources().getColor(R.color.color_010101));
            tv_bookrack.setTextColor(getResources().getColor(R.color.color_010101));
            tv_my.setTextColor(getResources().getColor(R.color.color_3da2f4));
        }
    }

    /**
     * 加载指定的fragment到容器中，切换页面
     */
    private void changeTab(int index) {

        // Tapping the tab already shown does nothing, so no new fragment is built.
        if (this.currentTab == index) {
            return;
        }

        // Each switch builds a fresh fragment and replaces the container's content, so the
        // previous fragment is discarded rather than hidden.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        if (index == PAGE_MAIN) {
            MainFragment protocolFragment = new MainFragment();
            fragmentTransaction.replace(R.id.fragment_content, protocolFragment);
            fragmentTransaction.show(protocolFragment);
            fragmentTransaction.commit();
        }else if (index == PAGE_TOOl){
            ToosFragment toosFragment = new ToosFragment();
            fragmentTransaction.replace(R.id.fragment_content,toosFragment);
            fragmentTransaction.show(toosFragment);
            fragmentTransaction.commit();
        }else if (index == PAGE_GOODS) {
            GoodsFragment goodsFragment = new GoodsFragment();
            // The goods reply text is passed as the "goods" argument. It is whatever SelGoods last
            // stored, which is null before the first reply.
            Bundle bundle = new Bundle();
            bundle.putString("goods", str_goods);
            goodsFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_content, goodsFragment);
            fragmentTransaction.show(goodsFragment);
            fragmentTransaction.commit();
        }else if (index == PAGE_BOOKSHELF) {
            BookrackFragment bookrackFragment = new BookrackFragment();
            Bundle bundle = new Bundle();
            // Same as goods: the last bookshelf reply, possibly null, goes in as the "bookrack"
            // argument.
            bundle.putString("bookrack", str_bookrack);
            bookrackFragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.fragment_content, bookrackFragment);
            fragmentTransaction.show(bookrackFragment);
            fragmentTransaction.commit();
        }else if (index == PAGE_MY){
            MyFragment myfragment = new MyFragment();
            fragmentTransaction.replace(R.id.fragment_content, myfragment);
            fragmentTransaction.show(myfragment);
            fragmentTransaction.commit();
        }

        // The first call repaints the outgoing tab and the second the incoming one; the second
        // call alone decides the final look. Example: going from 0 to 3 runs SelectColor(0) and
        // then SelectColor(3), which leaves only the bookshelf highlighted.
        SelectColor(this.currentTab);
        this.currentTab = index;
        SelectColor(this.currentTab);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Lin_main:
                changeTab(PAGE_MAIN);
                break;
            case R.id.Lin_toos:
                changeTab(PAGE_TOOl);
                break;
            case R.id.Lin_goods:
                // Goods and bookshelf need the network; with none, a toast is shown and the tab
                // stays. Otherwise a new request starts and the tab switches at once with the
                // previous reply, and showAgain rebuilds it when the new reply arrives.
                if (!Utill.isNetworkConnected(this)) {
                    Toast.makeText(this, "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    SelGoods();
                    changeTab(PAGE_GOODS);
                }
                break;
            case R.id.Lin_bookrack:
                if (!Utill.isNetworkConnected(this)) {
                    Toast.makeText(this, "网络不可用，请打开网络！", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    SelBook();
                    changeTab(PAGE_BOOKSHELF);
                }
                break;
            case R.id.Lin_my:
                changeTab(PAGE_MY);
                break;
            default:
                break;
        }
    }

    /**
     * Posts the phone as form field "phone" to book/BookUnilSel under HttpUtil's base address and
     * keeps the body as str_bookrack. The phone is taken from the "info" preferences and is an
     * empty string when none was saved.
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
        // A new OkHttpClient is made per call. enqueue returns at once and the request runs on
        // OkHttp's own threads.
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
                // A failure is only printed: str_bookrack keeps its old value and the tab is not
                // rebuilt.
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on an OkHttp background thread; the field is assigned on the UI thread.
                final String data = response.body().string();
                // The field write and the rebuild happen on the UI thread because changeTab runs
                // fragment transactions and touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        str_bookrack = data;
                        showAgain(PAGE_BOOKSHELF);
                    }
                });
            }
        });
    }

    /**
     * Posts an empty form to mode/GoodsSel, stores the body as str_goods, and rebuilds the goods
     * tab if it is showing.
     */
    public void SelGoods(){
        String url = HttpUtil.getHttp() + "mode/GoodsSel";
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder build = new FormBody.Builder();
        Request request = new Request.Builder().
                url(url).
                post(build.build()).
                build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String data = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        str_goods = data;
                        showAgain(PAGE_GOODS);
                    }
                });
            }
        });
    }

    /**
     * A tab opened before its reply came is built again with it. changeTab does no work for the
     * tab shown, so no tab is marked as shown first.
     */
    private void showAgain(int page) {
        // Example: the user opens the bookshelf (currentTab 3) before the reply arrives. The reply
        // calls showAgain(3), currentTab becomes -1, and changeTab(3) builds a new
        // BookrackFragment with the reply. isFinishing skips the transaction for an activity that
        // is closing.
        if (currentTab == page && !isFinishing()) {
            currentTab = -1;
            changeTab(page);
        }
    }

    /**
     * Once onCreate has run, this is the value SelBook read from the "info" preferences.
     */
    public String getPhone(){
        return strPhone;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 2000 ms after the last hint only shows the hint again and records
        // the time. A press within 2000 ms opens the home screen and ends the process. Example:
        // presses at 10000 and 11500 ms exit, while presses at 10000 and 12500 ms only show the
        // hint twice.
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
            // Returning true consumes the key in both cases, so the default back handling that
            // finishes the activity is not reached.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
