/*
 * Shows a screen with three tabs that switch between the panels shengmu, yunmu and zhengtyj, plus
 * a grid of tappable tiles that each play a short sound clip. onCreate sets the layout, then
 * initView looks up every view and loads every raw clip into one shared SoundPool, then initEvent
 * makes this activity the click listener of the tabs, the tiles and the back button. Every tap
 * reaches the single onClick, which switches on the tapped view's id. It then finishes the
 * activity, restyles the tabs and swaps panel visibility, or plays the clip whose handle initView
 * stored in the matching soundID_ field. onDestroy releases the pool, so the loaded clips live
 * only as long as the activity.
 */
package cn.telrilix.nyd.education;

import android.annotation.TargetApi;
import android.app.Activity;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

/**
 * Acts as its own View.OnClickListener, so one object receives the clicks of every registered view
 * and tells them apart by view id instead of keeping a separate listener per view.
 */
public class PingyingActivity extends Activity implements View.OnClickListener{

    /**
     * The three content panels; each tab click sets exactly one of them VISIBLE and the other two
     * GONE. Until the first tab click, which panel shows comes only from the layout file.
     */
    private LinearLayout shengmu,yunmu,zhengtyj;
    /**
     * Its tap calls finish, which in turn leads to onDestroy and the release of the sound pool.
     */
    private Button button_backward;
    /**
     * Tab containers; the selected tab's background becomes color_f0c635 and the other two become
     * color_ffffff.
     */
    private RelativeLayout tab_1,tab_2,tab_3;
    /**
     * Tab labels; the selected label's text becomes color_ffffff and the other two become
     * color_010101.
     */
    private TextView tab_1_text,tab_2_text,tab_3_text;
    /**
     * Lines under each tab; the selected one takes the same color_f0c635 as its tab background,
     * the others take color_010101.
     */
    private View tab_1_line,tab_2_line,tab_3_line;
    /**
     * Tappable tiles, one per clip; dropping py_ and _re from a field name gives the suffix of the
     * soundID_ field and raw resource it plays, so py_ch_re plays soundID_ch loaded from R.raw.ch.
     */
    private RelativeLayout py_a_re,py_b_re,py_c_re,py_ch_re,py_chi_re,py_ci_re;
    private RelativeLayout py_d_re,py_e_re,py_ei_re,py_en_re,py_eng_re,py_er_re;
    private RelativeLayout py_f_re;
    private RelativeLayout py_g_re;
    private RelativeLayout py_h_re;
    private RelativeLayout py_i_re,py_ie_re,py_in_re,py_ing_re,py_iu_re;
    private RelativeLayout py_j_re;
    private RelativeLayout py_k_re;
    private RelativeLayout py_l_re;
    private RelativeLayout py_m_re;
    private RelativeLayout py_n_re;
    private RelativeLayout py_o_re,py_ong_re,py_ou_re;
    private RelativeLayout py_p_re;
    private RelativeLayout py_q_re;
    private RelativeLayout py_r_re,py_ri_re;
    private RelativeLayout py_s_re,py_sh_re,py_shi_re,py_si_re;
    private RelativeLayout py_t_re;
    private RelativeLayout py_u_re,py_ui_re,py_un_re,py_uu_re,py_uue_re,py_uun_re;
    private RelativeLayout py_w_re,py_wu_re;
    private RelativeLayout py_x_re;
    private RelativeLayout py_y_re,py_ye_re,py_yi_re,py_yin_re,py_ying_re,py_yu_re,py_yuan_re,py_yue_re,py_yun_re;
    private RelativeLayout py_z_re,py_zh_re,py_zhi_re,py_zi_re;
    private RelativeLayout py_ai_re,py_an_re,py_ang_re,py_ao_re;

    /**
     * One pool holds every clip; it is built in initView, used in onClick and released and set to
     * null in onDestroy.
     */
    private SoundPool soundPool;
    /**
     * Handles returned by SoundPool.load in initView, not resource ids; they only mean something
     * to the pool instance that issued them, and onClick passes them to play.
     */
    private int soundID_a,soundID_b,soundID_c,soundID_ch,soundID_chi,soundID_ci;
    private int soundID_d,soundID_e,soundID_ei,soundID_en,soundID_eng,soundID_er;
    private int soundID_f;
    private int soundID_g;
    private int soundID_h;
    private int soundID_i,soundID_ie,soundID_in,soundID_ing,soundID_iu;
    private int soundID_j;
    private int soundID_k;
    private int soundID_l;
    private int soundID_m;
    private int soundID_n;
    private int soundID_o,soundID_ong,soundID_ou;
    private int soundID_p;
    private int soundID_q;
    private int soundID_r,soundID_ri;
    private int soundID_s,soundID_sh,soundID_shi,soundID_si;
    private int soundID_t;
    private int soundID_u,soundID_ui,soundID_un,soundID_uu,soundID_uue,soundID_uun;
    private int soundID_w,soundID_wu;
    private int soundID_x;
    private int soundID_y,soundID_ye,soundID_yi,soundID_yin,soundID_ying,soundID_yu,soundID_yuan,soundID_yue,soundID_yun;
    private int soundID_z,soundID_zh,soundID_zhi,soundID_zi;
    private int soundID_ai,soundID_an,soundID_ang,soundID_ao;

    /**
     * The order of these calls matters: the layout must be set before initView calls findViewById,
     * which would otherwise return null, and initView must run before initEvent, which
     * dereferences every field initView fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pingying);
        // Passes this activity to addActivity on the shared ExitApplication instance, before any
        // views are looked up.
        ExitApplication.getInstance().addActivity(this);
        initView();
        initEvent();
    }

    /**
     * SoundPool.Builder, used further down, exists from API 21 (LOLLIPOP), the level this
     * annotation names.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP )
    public void initView() {
        // Each cast has to match the view type declared for that id in activity_pingying; a
        // mismatch throws ClassCastException here, when the screen opens.
        shengmu = (LinearLayout) findViewById(R.id.shengmu);
        yunmu = (LinearLayout) findViewById(R.id.yunmu);
        zhengtyj = (LinearLayout) findViewById(R.id.zhengtyj);
        tab_1 = (RelativeLayout) findViewById(R.id.tab_1);
        tab_2 = (RelativeLayout) findViewById(R.id.tab_2);
        tab_3 = (RelativeLayout) findViewById(R.id.tab_3);
        tab_1_text = (TextView) findViewById(R.id.tab_1_text);
        tab_1_line = (View) findViewById(R.id.tab_1_line);
        tab_2_text = (TextView) findViewById(R.id.tab_2_text);
        tab_2_line = (View) findViewById(R.id.tab_2_line);
        tab_3_text = (TextView) findViewById(R.id.tab_3_text);
        tab_3_line = (View) findViewById(R.id.tab_3_line);

        // Looks up each tile; every one must be found, because initEvent calls setOnClickListener
        // on all of them and would throw NullPointerException for any id missing from the layout.
        py_b_re = (RelativeLayout) findViewById(R.id.py_b_re);
        py_p_re = (RelativeLayout) findViewById(R.id.py_p_re);
        py_m_re = (RelativeLayout) findViewById(R.id.py_m_re);
        py_f_re = (RelativeLayout) findViewById(R.id.py_f_re);
        py_d_re = (RelativeLayout) findViewById(R.id.py_d_re);
        py_t_re = (RelativeLayout) findViewById(R.id.py_t_re);
        py_n_re = (RelativeLayout) findViewById(R.id.py_n_re);
        py_l_re = (RelativeLayout) findViewById(R.id.py_l_re);
        py_g_re = (RelativeLayout) findViewById(R.id.py_g_re);
        py_k_re = (RelativeLayout) findViewById(R.id.py_k_re);
        py_h_re = (RelativeLayout) findViewById(R.id.py_h_re);
        py_j_re = (RelativeLayout) findViewById(R.id.py_j_re);
        py_q_re = (RelativeLayout) findViewById(R.id.py_q_re);
        py_x_re = (RelativeLayout) findViewById(R.id.py_x_re);
        py_zh_re = (RelativeLayout) findViewById(R.id.py_zh_re);
        py_ch_re = (RelativeLayout) findViewById(R.id.py_ch_re);
        py_sh_re = (RelativeLayout) findViewById(R.id.py_sh_re);
        py_r_re = (RelativeLayout) findViewById(R.id.py_r_re);
        py_z_re = (RelativeLayout) findViewById(R.id.py_z_re);
        py_c_re = (RelativeLayout) findViewById(R.id.py_c_re);
        py_s_re = (RelativeLayout) findViewById(R.id.py_s_re);
        py_y_re = (RelativeLayout) findViewById(R.id.py_y_re);
        py_w_re = (RelativeLayout) findViewById(R.id.py_w_re);
        py_a_re = (RelativeLayout) findViewById(R.id.py_a_re);
        py_o_re = (RelativeLayout) findViewById(R.id.py_o_re);
        py_e_re = (RelativeLayout) findViewById(R.id.py_e_re);
        py_i_re = (RelativeLayout) findViewById(R.id.py_i_re);
        py_u_re = (RelativeLayout) findViewById(R.id.py_u_re);
        py_uu_re = (RelativeLayout) findViewById(R.id.py_uu_re);
        py_ai_re = (RelativeLayout) findViewById(R.id.py_ai_re);
        py_ei_re = (RelativeLayout) findViewById(R.id.py_ei_re);
        py_ui_re = (RelativeLayout) findViewById(R.id.py_ui_re);
        py_ao_re = (RelativeLayout) findViewById(R.id.py_ao_re);
        py_ou_re = (RelativeLayout) findViewById(R.id.py_ou_re);
        py_iu_re = (RelativeLayout) findViewById(R.id.py_iu_re);
        py_ie_re = (RelativeLayout) findViewById(R.id.py_ie_re);
        // The view id spells this tile with ü while the field, its sound field and its raw
        // resource spell it uue; the case label in onClick uses the same ü id, so a rename of the
        // id has to change both places.
        py_uue_re = (RelativeLayout) findViewById(R.id.py_üe_re);
        py_er_re = (RelativeLayout) findViewById(R.id.py_er_re);
        py_an_re = (RelativeLayout) findViewById(R.id.py_an_re);
        py_en_re = (RelativeLayout) findViewById(R.id.py_en_re);
        py_in_re = (RelativeLayout) findViewById(R.id.py_in_re);
        py_un_re = (RelativeLayout) findViewById(R.id.py_un_re);
        // Same spelling split as above: the id uses ü, the field, sound field and raw resource use
        // uun.
        py_uun_re = (RelativeLayout) findViewById(R.id.py_ün_re);
        py_ang_re = (RelativeLayout) findViewById(R.id.py_ang_re);
        py_eng_re = (RelativeLayout) findViewById(R.id.py_eng_re);
        py_ing_re = (RelativeLayout) findViewById(R.id.py_ing_re);
        py_ong_re = (RelativeLayout) findViewById(R.id.py_ong_re);
        py_zhi_re = (RelativeLayout) findViewById(R.id.py_zhi_re);
        py_chi_re = (RelativeLayout) findViewById(R.id.py_chi_re);
        py_shi_re = (RelativeLayout) findViewById(R.id.py_shi_re);
        py_ri_re = (RelativeLayout) findViewById(R.id.py_ri_re);
        py_zi_re = (RelativeLayout) findViewById(R.id.py_zi_re);
        py_ci_re = (RelativeLayout) findViewById(R.id.py_ci_re);
        py_si_re = (RelativeLayout) findViewById(R.id.py_si_re);
        py_wu_re = (RelativeLayout) findViewById(R.id.py_wu_re);
        py_yi_re = (RelativeLayout) findViewById(R.id.py_yi_re);
        py_yu_re = (RelativeLayout) findViewById(R.id.py_yu_re);
        py_ye_re = (RelativeLayout) findViewById(R.id.py_ye_re);
        py_yue_re = (RelativeLayout) findViewById(R.id.py_yue_re);
        py_yuan_re = (RelativeLayout) findViewById(R.id.py_yuan_re);
        py_yin_re = (RelativeLayout) findViewById(R.id.py_yin_re);
        py_yun_re = (RelativeLayout) findViewById(R.id.py_yun_re);
        py_ying_re = (RelativeLayout) findViewById(R.id.py_ying_re);

        // The back button is looked up last; it is handled by the same onClick as the tiles.
        button_backward = (Button) findViewById(R.id.button_backward);

        /**
         * 添加音效
         */
        soundPool = new SoundPool.Builder().build();
        // The builder is given no settings, so the pool uses its default audio attributes and
        // stream limit. Each load returns its handle right away but decodes the clip in the
        // background, and a play call made before decoding finishes returns 0 and plays nothing.
        // The last argument, 1, is the load priority. Loading every clip here means all of them
        // are decoded when the screen opens rather than on first tap.
        soundID_b = soundPool.load(this,R.raw.b,1);
        soundID_p = soundPool.load(this,R.raw.p,1);
        soundID_m = soundPool.load(this,R.raw.m,1);
        soundID_f = soundPool.load(this,R.raw.f,1);
        soundID_d = soundPool.load(this,R.raw.d,1);
        soundID_t = soundPool.load(this,R.raw.t,1);
        soundID_n = soundPool.load(this,R.raw.n,1);
        soundID_l = soundPool.load(this,R.raw.l,1);
        soundID_g = soundPool.load(this,R.raw.g,1);
        soundID_k = soundPool.load(this,R.raw.k,1);
        soundID_h = soundPool.load(this,R.raw.h,1);
        soundID_j = soundPool.load(this,R.raw.j,1);
        soundID_q = soundPool.load(this,R.raw.q,1);
        soundID_x = soundPool.load(this,R.raw.x,1);
        soundID_zh = soundPool.load(this,R.raw.zh,1);
        soundID_ch = soundPool.load(this,R.raw.ch,1);
        soundID_sh = soundPool.load(this,R.raw.sh,1);
        soundID_r = soundPool.load(this,R.raw.r,1);
        soundID_z = soundPool.load(this,R.raw.z,1);
        soundID_c = soundPool.load(this,R.raw.c,1);
        soundID_s = soundPool.load(this,R.raw.s,1);
        soundID_y = soundPool.load(this,R.raw.y,1);
        soundID_w = soundPool.load(this,R.raw.w,1);
        soundID_a = soundPool.load(this,R.raw.a,1);
        soundID_o = soundPool.load(this,R.raw.o,1);
        soundID_e = soundPool.load(this,R.raw.e,1);
        soundID_i = soundPool.load(this,R.raw.i,1);
        soundID_u = soundPool.load(this,R.raw.u,1);
        // The uu, uue and uun resources are the ones the ü-spelled tiles end up playing, through
        // the field names that use uu.
        soundID_uu = soundPool.load(this,R.raw.uu,1);
        soundID_ai = soundPool.load(this,R.raw.ai,1);
        soundID_ei = soundPool.load(this,R.raw.ei,1);
        soundID_ui = soundPool.load(this,R.raw.ui,1);
        soundID_ao = soundPool.load(this,R.raw.ao,1);
        soundID_ou = soundPool.load(this,R.raw.ou,1);
        soundID_iu = soundPool.load(this,R.raw.iu,1);
        soundID_ie = soundPool.load(this,R.raw.ie,1);
        soundID_uue = soundPool.load(this,R.raw.uue,1);
        soundID_er = soundPool.load(this,R.raw.er,1);
        soundID_an = soundPool.load(this,R.raw.an,1);
        soundID_en = soundPool.load(this,R.raw.en,1);
        soundID_in = soundPool.load(this,R.raw.in,1);
        soundID_un = soundPool.load(this,R.raw.un,1);
        soundID_uun = soundPool.load(this,R.raw.uun,1);
        soundID_ang = soundPool.load(this,R.raw.ang,1);
        soundID_eng = soundPool.load(this,R.raw.eng,1);
        soundID_ing = soundPool.load(this,R.raw.ing,1);
        soundID_ong = soundPool.load(this,R.raw.ong,1);
        soundID_zhi = soundPool.load(this,R.raw.zhi,1);
        soundID_chi = soundPool.load(this,R.raw.chi,1);
        soundID_shi = soundPool.load(this,R.raw.shi,1);
        soundID_ri = soundPool.load(this,R.raw.ri,1);
        soundID_zi = soundPool.load(this,R.raw.zi,1);
        soundID_ci = soundPool.load(this,R.raw.ci,1);
        soundID_si = soundPool.load(this,R.raw.si,1);
        soundID_wu = soundPool.load(this,R.raw.wu,1);
        soundID_yi = soundPool.load(this,R.raw.yi,1);
        soundID_yu = soundPool.load(this,R.raw.yu,1);
        soundID_ye = soundPool.load(this,R.raw.ye,1);
        soundID_yue = soundPool.load(this,R.raw.yue,1);
        soundID_yuan = soundPool.load(this,R.raw.yuan,1);
        soundID_yin = soundPool.load(this,R.raw.yin,1);
        soundID_yun = soundPool.load(this,R.raw.yun,1);
        // All loads share the one pool, so its stream limit also bounds how many of these clips
        // can sound at once.
        soundID_ying = soundPool.load(this,R.raw.ying,1);
    }

    /**
     * Must run after initView, since it dereferences every view field. Registering this activity
     * on each view is the only link from a tap to onClick; a tile left out here would ignore taps
     * even though onClick has a case for it.
     */
    public void initEvent() {
        // Tabs first, then every tile in the same order as initView, then the back button.
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
        tab_3.setOnClickListener(this);
        py_b_re.setOnClickListener(this);
        py_p_re.setOnClickListener(this);
        py_m_re.setOnClickListener(this);
        py_f_re.setOnClickListener(this);
        py_d_re.setOnClickListener(this);
        py_t_re.setOnClickListener(this);
        py_n_re.setOnClickListener(this);
        py_l_re.setOnClickListener(this);
        py_g_re.setOnClickListener(this);
        py_k_re.setOnClickListener(this);
        py_h_re.setOnClickListener(this);
        py_j_re.setOnClickListener(this);
        py_q_re.setOnClickListener(this);
        py_x_re.setOnClickListener(this);
        py_zh_re.setOnClickListener(this);
        py_ch_re.setOnClickListener(this);
        py_sh_re.setOnClickListener(this);
        py_r_re.setOnClickListener(this);
        py_z_re.setOnClickListener(this);
        py_c_re.setOnClickListener(this);
        py_s_re.setOnClickListener(this);
        py_y_re.setOnClickListener(this);
        py_w_re.setOnClickListener(this);
        py_a_re.setOnClickListener(this);
        py_o_re.setOnClickListener(this);
        py_e_re.setOnClickListener(this);
        py_i_re.setOnClickListener(this);
        py_u_re.setOnClickListener(this);
        py_uu_re.setOnClickListener(this);
        py_ai_re.setOnClickListener(this);
        py_ei_re.setOnClickListener(this);
        py_ui_re.setOnClickListener(this);
        py_ao_re.setOnClickListener(this);
        py_ou_re.setOnClickListener(this);
        py_iu_re.setOnClickListener(this);
        py_ie_re.setOnClickListener(this);
        py_uue_re.setOnClickListener(this);
        py_er_re.setOnClickListener(this);
        py_an_re.setOnClickListener(this);
        py_en_re.setOnClickListener(this);
        py_in_re.setOnClickListener(this);
        py_un_re.setOnClickListener(this);
        py_uun_re.setOnClickListener(this);
        py_ang_re.setOnClickListener(this);
        py_eng_re.setOnClickListener(this);
        py_ing_re.setOnClickListener(this);
        py_ong_re.setOnClickListener(this);
        py_zhi_re.setOnClickListener(this);
        py_chi_re.setOnClickListener(this);
        py_shi_re.setOnClickListener(this);
        py_ri_re.setOnClickListener(this);
        py_zi_re.setOnClickListener(this);
        py_ci_re.setOnClickListener(this);
        py_si_re.setOnClickListener(this);
        py_wu_re.setOnClickListener(this);
        py_yi_re.setOnClickListener(this);
        py_yu_re.setOnClickListener(this);
        py_ye_re.setOnClickListener(this);
        py_yue_re.setOnClickListener(this);
        py_yuan_re.setOnClickListener(this);
        py_yin_re.setOnClickListener(this);
        py_yun_re.setOnClickListener(this);
        py_ying_re.setOnClickListener(this);

        // The back button shares the one listener; onClick tells it apart by R.id.button_backward.
        button_backward.setOnClickListener(this);
    }

    /**
     * Runs on the main thread for each tap on a registered view. It does no work that blocks: a
     * tab click only sets colors and visibility, and a tile click only queues a clip on the pool.
     */
    @Override
    public void onClick(View v) {
        // R.id values must be compile-time constants to serve as case labels, which the code
        // relies on. An id with no matching case falls through the switch and nothing happens.
        switch (v.getId()) {
            case R.id.button_backward:
                // Ends this screen; the system then calls onDestroy, which frees the sound pool.
                finish();
                break;

            // Selecting tab_1: its container and line take color_f0c635 and its label
            // color_ffffff, while tab_2 and tab_3 are reset to color_ffffff backgrounds with
            // color_010101 text and lines. All three tabs are restyled on every click, so the
            // result never depends on which tab was selected before.
            case R.id.tab_1:
                // getResources().getColor resolves the color resource to an ARGB int; the lookup
                // is repeated on every tab click rather than cached.
                tab_1.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
                tab_1_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));

                tab_2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_2_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                tab_3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_3_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_3_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                // Only shengmu shows. GONE, unlike INVISIBLE, removes the hidden panels from
                // layout so they leave no empty space.
                shengmu.setVisibility(View.VISIBLE);
                yunmu.setVisibility(View.GONE);
                zhengtyj.setVisibility(View.GONE);
                break;

            // Same three steps as tab_1 with the highlight moved to tab_2, and yunmu becomes the
            // only visible panel.
            case R.id.tab_2:
                tab_1.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_1_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                tab_2.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
                tab_2_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));

                tab_3.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_3_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_3_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                shengmu.setVisibility(View.GONE);
                yunmu.setVisibility(View.VISIBLE);
                zhengtyj.setVisibility(View.GONE);
                break;

            // Same three steps with the highlight on tab_3, and zhengtyj becomes the only visible
            // panel.
            case R.id.tab_3:
                tab_1.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_1_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_1_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                tab_2.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
                tab_2_text.setTextColor(getResources().getColor(R.color.color_010101));
                tab_2_line.setBackgroundColor(getResources().getColor(R.color.color_010101));

                tab_3.setBackgroundColor(getResources().getColor(R.color.color_f0c635));
                tab_3_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                tab_3_line.setBackgroundColor(getResources().getColor(R.color.color_f0c635));

                shengmu.setVisibility(View.GONE);
                yunmu.setVisibility(View.GONE);
                zhengtyj.setVisibility(View.VISIBLE);
                break;

            // play takes soundID, left volume, right volume, priority, loop and rate. Left 0.1 and
            // right 0.5 on the 0 to 1 scale make the right channel five times as loud as the left;
            // priority 0 is the lowest; loop 0 plays the clip once with no repeat; rate 1f is
            // normal speed. Every tile case below passes these same five values, so a volume
            // change has to be made in each case. The returned stream ID is dropped, so a started
            // clip can't be stopped or paused from here.
            case R.id.py_a_re:
                soundPool.play(soundID_a,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_b_re:
                soundPool.play(soundID_b,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_c_re:
                soundPool.play(soundID_c,0.1f,0.5f,0,0,1f);
                break;

            // Two-letter and three-letter tiles such as ch and chi are separate ids with separate
            // clips; neither case plays the other's sound.
            case R.id.py_ch_re:
                soundPool.play(soundID_ch,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_chi_re:
                soundPool.play(soundID_chi,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_ci_re:
                soundPool.play(soundID_ci,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_d_re:
                soundPool.play(soundID_d,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_e_re:
                soundPool.play(soundID_e,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_ei_re:
                soundPool.play(soundID_ei,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_en_re:
                soundPool.play(soundID_en,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_eng_re:
                soundPool.play(soundID_eng,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_er_re:
                soundPool.play(soundID_er,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_f_re:
                soundPool.play(soundID_f,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_g_re:
                soundPool.play(soundID_g,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_h_re:
                soundPool.play(soundID_h,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_i_re:
                soundPool.play(soundID_i,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_ie_re:
                soundPool.play(soundID_ie,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_in_re:
                soundPool.play(soundID_in,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_ing_re:
                soundPool.play(soundID_ing,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_iu_re:
                soundPool.play(soundID_iu,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_j_re:
                soundPool.play(soundID_j,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_k_re:
                soundPool.play(soundID_k,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_l_re:
                soundPool.play(soundID_l,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_m_re:
                soundPool.play(soundID_m,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_n_re:
                soundPool.play(soundID_n,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_o_re:
                soundPool.play(soundID_o,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_ong_re:
                soundPool.play(soundID_ong,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_ou_re:
                soundPool.play(soundID_ou,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_p_re:
                soundPool.play(soundID_p,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_q_re:
                soundPool.play(soundID_q,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_r_re:
                soundPool.play(soundID_r,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_ri_re:
                soundPool.play(soundID_ri,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_s_re:
                soundPool.play(soundID_s,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_sh_re:
                soundPool.play(soundID_sh,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_shi_re:
                soundPool.play(soundID_shi,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_si_re:
                soundPool.play(soundID_si,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_t_re:
                soundPool.play(soundID_t,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_u_re:
                soundPool.play(soundID_u,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_ui_re:
                soundPool.play(soundID_ui,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_un_re:
                soundPool.play(soundID_un,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_uu_re:
                soundPool.play(soundID_uu,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_w_re:
                soundPool.play(soundID_w,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_wu_re:
                soundPool.play(soundID_wu,0.1f,0.5f,0,0,1f);
                break;

            // The ü-spelled id plays soundID_uue, the handle loaded from R.raw.uue.
            case R.id.py_üe_re:
                soundPool.play(soundID_uue,0.1f,0.5f,0,0,1f);
                break;

            // The ü-spelled id plays soundID_uun, the handle loaded from R.raw.uun.
            case R.id.py_ün_re:
                soundPool.play(soundID_uun,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_x_re:
                soundPool.play(soundID_x,0.1f,0.5f,0,0,1f);
                break;

            // py_y_re plays only the single-letter clip; the y-words such as yi and yuan have
            // cases of their own below.
            case R.id.py_y_re:
                soundPool.play(soundID_y,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_ye_re:
                soundPool.play(soundID_ye,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_yi_re:
                soundPool.play(soundID_yi,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_yin_re:
                soundPool.play(soundID_yin,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_yu_re:
                soundPool.play(soundID_yu,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_yuan_re:
                soundPool.play(soundID_yuan,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_yue_re:
                soundPool.play(soundID_yue,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_yun_re:
                soundPool.play(soundID_yun,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_ying_re:
                soundPool.play(soundID_ying,0.1f,0.5f,0,0,1f);
                break;

            // The ai, an, ang and ao cases sit after ying rather than with the other a tiles, so a
            // case should be found by its id, not by where it would fall alphabetically.
            case R.id.py_ai_re:
                soundPool.play(soundID_ai,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_an_re:
                soundPool.play(soundID_an,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_ang_re:
                soundPool.play(soundID_ang,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_ao_re:
                soundPool.play(soundID_ao,0.1f,0.5f,0,0,1f);
                break;

            // The z group closes the switch; a new tile needs its own case here, a view lookup in
            // initView, a load in initView and a listener in initEvent, or its tap does nothing.
            case R.id.py_z_re:
                soundPool.play(soundID_z,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_zh_re:
                soundPool.play(soundID_zh,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_zhi_re:
                soundPool.play(soundID_zhi,0.1f,0.5f,0,0,1f);
                break;

            case R.id.py_zi_re:
                soundPool.play(soundID_zi,0.1f,0.5f,0,0,1f);
                break;
        }
    }

    /**
     * Frees the pool before handing off to the superclass, so its decoded clips don't stay in
     * memory after the screen goes away.
     */
    @Override
    protected void onDestroy() {
        // Setting the field to null after release means a second pass through this method skips
        // the release call.
        if (soundPool != null) {
            // After release, every soundID_ handle from initView becomes meaningless; a new pool
            // would need every clip loaded again.
            soundPool.release();
            soundPool = null;
        }
        // Called last, after this class has freed what it created.
        super.onDestroy();
    }
}
