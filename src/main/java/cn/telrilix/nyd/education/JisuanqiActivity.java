/*
 * An Android calculator screen. Key taps build an expression string, operator and equals taps play
 * short sounds, and equals shows the int that Calculator.conversion returns for the expression.
 * onCreate registers the activity with ExitApplication, then initView looks up the views and loads
 * five sounds, each into its own SoundPool, and initEvent routes every key to onClick. onClick
 * turns the view id into a code from 0 to 18, and setSelect acts on that code, editing str_result
 * and copying it into the result TextView. The back button and onDestroy both release the pools.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;

public class JisuanqiActivity extends Activity implements View.OnClickListener {
    private TextView result;
    private RelativeLayout rel_0;
    private RelativeLayout rel_1;
    private RelativeLayout rel_2;
    private RelativeLayout rel_3;
    private RelativeLayout rel_4;
    private RelativeLayout rel_5;
    private RelativeLayout rel_6;
    private RelativeLayout rel_7;
    private RelativeLayout rel_8;
    private RelativeLayout rel_9;
    private RelativeLayout rel_C;
    private RelativeLayout rel_jiafa;
    private RelativeLayout rel_jianfa;
    private RelativeLayout rel_chengfa;
    private RelativeLayout rel_chufa;
    private RelativeLayout rel_xiaoshu;
    private RelativeLayout rel_delete;
    private RelativeLayout rel_dengyu;
    private Button button_backward;
    /**
     * The expression typed so far. It starts empty, so the first digit needs no special case, and
     * only the clear key (code 10) resets it. Equals leaves it unchanged, so keys pressed after a
     * result keep extending the old expression.
     */
    private String str_result="";
    /**
     * There is one pool per operator sound. Each pool is paired with the soundID field of the same
     * suffix, which that pool's load call returned.
     */
    private SoundPool soundPool_jia;
    private SoundPool soundPool_jian;
    private SoundPool soundPool_cheng;
    private SoundPool soundPool_chu;
    private SoundPool soundPool_dengyu;
    /**
     * Sample ids returned by load. An id is only meaningful to the pool that loaded it, so a
     * soundID must always be played through its matching soundPool.
     */
    private int soundID_jia;
    private int soundID_jian;
    private int soundID_cheng;
    private int soundID_chu;
    private int soundID_dengyu;
    private RelativeLayout textClass;
    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;

    /**
     * Needs API 21 because initView creates its pools with SoundPool.Builder, which exists only
     * from that level.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or every findViewById there would return null.
        setContentView(R.layout.activity_jisuanqi);
        ExitApplication.getInstance().addActivity(this);
        // initView must run before initEvent, because initEvent calls setOnClickListener on the
        // fields that initView fills. Swapping the two calls would throw NullPointerException.
        initView();
        initEvent();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void initView() {
        result = (TextView) findViewById(R.id.result);
        rel_0 = (RelativeLayout) findViewById(R.id.rel_0);
        rel_1 = (RelativeLayout) findViewById(R.id.rel_1);
        rel_2 = (RelativeLayout) findViewById(R.id.rel_2);
        rel_3 = (RelativeLayout) findViewById(R.id.rel_3);
        rel_4 = (RelativeLayout) findViewById(R.id.rel_4);
        rel_5 = (RelativeLayout) findViewById(R.id.rel_5);
        rel_6 = (RelativeLayout) findViewById(R.id.rel_6);
        rel_7 = (RelativeLayout) findViewById(R.id.rel_7);
        rel_8 = (RelativeLayout) findViewById(R.id.rel_8);
        rel_9 = (RelativeLayout) findViewById(R.id.rel_9);
        rel_C = (RelativeLayout) findViewById(R.id.rel_C);
        rel_jiafa = (RelativeLayout) findViewById(R.id.rel_jiafa);
        rel_jianfa = (RelativeLayout) findViewById(R.id.rel_jianfa);
        rel_chengfa = (RelativeLayout) findViewById(R.id.rel_chengfa);
        rel_chufa = (RelativeLayout) findViewById(R.id.rel_chufa);
        rel_xiaoshu = (RelativeLayout) findViewById(R.id.rel_xiaoshu);
        rel_delete = (RelativeLayout) findViewById(R.id.rel_delete);
        rel_dengyu = (RelativeLayout) findViewById(R.id.rel_dengyu);
        // Each pool is built with default attributes. Keeping one pool per sound lets each release
        // call below free exactly one sound.
        soundPool_jia=new SoundPool.Builder().build();
        soundPool_jian=new SoundPool.Builder().build();
        soundPool_cheng=new SoundPool.Builder().build();
        soundPool_chu=new SoundPool.Builder().build();
        soundPool_dengyu=new SoundPool.Builder().build();
        // load works asynchronously, so a key tapped right after the screen opens may play nothing
        // if its sound has not finished loading. The last argument is the priority, which is 1 for
        // all five.
        soundID_jia = soundPool_jia.load(this, R.raw.jia, 1);
        soundID_jian = soundPool_jian.load(this, R.raw.jian, 1);
        soundID_cheng = soundPool_cheng.load(this, R.raw.cheng, 1);
        soundID_chu = soundPool_chu.load(this, R.raw.chu, 1);
        soundID_dengyu = soundPool_dengyu.load(this, R.raw.dengyu, 1);

        button_backward = (Button) findViewById(R.id.button_backward);
    }

    /*初始化事件*/
    private void initEvent() {
        // All nineteen views share this activity as their listener, so onClick must tell them
        // apart by view id.
        rel_0.setOnClickListener(this);
        rel_1.setOnClickListener(this);
        rel_2.setOnClickListener(this);
        rel_3.setOnClickListener(this);
        rel_4.setOnClickListener(this);
        rel_5.setOnClickListener(this);
        rel_6.setOnClickListener(this);
        rel_7.setOnClickListener(this);
        rel_8.setOnClickListener(this);
        rel_9.setOnClickListener(this);
        rel_C.setOnClickListener(this);
        rel_jiafa.setOnClickListener(this);
        rel_jianfa.setOnClickListener(this);
        rel_chengfa.setOnClickListener(this);
        rel_chufa.setOnClickListener(this);
        rel_xiaoshu.setOnClickListener(this);
        rel_delete.setOnClickListener(this);
        rel_dengyu.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Maps each view id to a setSelect code: 0 to 9 for digits, 10 to clear, 11 to 14 for + -
        // * /, 15 for the point, 16 to delete, 17 for equals and 18 for back. An id not listed
        // here does nothing.
        switch (v.getId()) {
            case R.id.rel_0:
                setSelect(0);
                break;
            case R.id.rel_1:
                setSelect(1);
                break;
            case R.id.rel_2:
                setSelect(2);
                break;
            case R.id.rel_3:
                setSelect(3);
                break;
            case R.id.rel_4:
                setSelect(4);
                break;
            case R.id.rel_5:
                setSelect(5);
                break;
            case R.id.rel_6:
                setSelect(6);
                break;
            case R.id.rel_7:
                setSelect(7);
                break;
            case R.id.rel_8:
                setSelect(8);
                break;
            case R.id.rel_9:
                setSelect(9);
                break;
            case R.id.rel_C:
                setSelect(10);
                break;
            case R.id.rel_jiafa:
                setSelect(11);
                break;
            case R.id.rel_jianfa:
                setSelect(12);
                break;
            case R.id.rel_chengfa:
                setSelect(13);
                break;
            case R.id.rel_chufa:
                setSelect(14);
                break;
            case R.id.rel_xiaoshu:
                setSelect(15);
                break;
            case R.id.rel_delete:
                setSelect(16);
                break;
            case R.id.rel_dengyu:
                setSelect(17);
                break;
            case R.id.button_backward:
                setSelect(18);
                break;
        }
    }

    /**
     * Single handler for every key code. All text-changing cases update str_result first and then
     * redisplay it, so the TextView always mirrors the string, except after equals.
     */
    private void setSelect(int i) {
        switch (i) {
            case 0:
                // Digits are appended as characters and nothing is parsed yet, so pressing 1 then
                // 2 gives "12".
                str_result+="0";
                result.setText(str_result);
                break;
            case 1:
                str_result+="1";
                result.setText(str_result);
                break;
            case 2:
                str_result+="2";
                result.setText(str_result);
                break;
            case 3:
                str_result+="3";
                result.setText(str_result);
                break;
            case 4:
                str_result+="4";
                result.setText(str_result);
                break;
            case 5:
                str_result+="5";
                result.setText(str_result);
                break;
            case 6:
                str_result+="6";
                result.setText(str_result);
                break;
            case 7:
                str_result+="7";
                result.setText(str_result);
                break;
            case 8:
                str_result+="8";
                result.setText(str_result);
                break;
            case 9:
                str_result+="9";
                result.setText(str_result);
                break;
            case 10:
                // Clearing empties the string, which also makes the delete case below a no-op
                // until new input arrives.
                str_result="";
                result.setText(str_result);
                break;
            case 11:
                // Operators are appended without checks, so input such as "1++2" reaches
                // Calculator.conversion exactly as typed.
                str_result+="+";
                result.setText(str_result);
                // The sound plays after the display update, so the text changes even if the sample
                // is not yet loaded.
                sound_jia();
                break;
            case 12:
                str_result+="-";
                result.setText(str_result);
                sound_jian();
                break;
            case 13:
                str_result+="*";
                result.setText(str_result);
                sound_cheng();
                break;
            case 14:
                str_result+="/";
                result.setText(str_result);
                sound_chu();
                break;
            case 15:
                // The point is appended like a digit. The value shown after equals is still the
                // int that conversion returns.
                str_result+=".";
                result.setText(str_result);
                break;
            case 16:
                // Guards against an empty string, where substring(0, -1) would throw
                // StringIndexOutOfBoundsException. For example, "12+" becomes "12".
                if(!str_result.equals("")) {
                    str_result = str_result.substring(0, str_result.length() - 1);
                }
                result.setText(str_result);
                break;
            case 17:
                // The expression is passed as is and str_result keeps it. After "3+4" and equals,
                // the display shows "3+4=" followed by the returned int, and a following 5 shows
                // "3+45" instead of extending the result.
                int jieguo = Calculator.conversion(str_result);
                String myString= String.valueOf(jieguo);
                result.setText(str_result+"="+myString);
                sound_dengyu();
                break;
            case 18:
                // The back key frees all five pools before finish() closes the screen.
                soundPool_jia.release();
                soundPool_jian.release();
                soundPool_cheng.release();
                soundPool_chu.release();
                soundPool_dengyu.release();
                finish();
                break;
        }

    }

    /**
     * Plays the + sound once. The play arguments are left volume 0.1, right volume 0.5, priority
     * 0, loop 0 (no repeat) and rate 1 (normal speed).
     */
    public void sound_jia() {
        float audioMaxVolumn = 0.1f;
        float volumnCurrent = 0.5f;
        soundPool_jia.play(soundID_jia, audioMaxVolumn, volumnCurrent, 0, 0, 1);
    }

    /**
     * Plays the - sound with the same volumes and settings as sound_jia.
     */
    public void sound_jian() {
        float audioMaxVolumn = 0.1f;
        float volumnCurrent = 0.5f;
        soundPool_jian.play(soundID_jian, audioMaxVolumn, volumnCurrent, 0, 0, 1);
    }

    /**
     * Plays the * sound with the same volumes and settings as sound_jia.
     */
    public void sound_cheng() {
        float audioMaxVolumn = 0.1f;
        float volumnCurrent = 0.5f;
        soundPool_cheng.play(soundID_cheng, audioMaxVolumn, volumnCurrent, 0, 0, 1);
    }

    /**
     * Plays the / sound with the same volumes and settings as sound_jia.
     */
    public void sound_chu() {
        float audioMaxVolumn = 0.1f;
        float volumnCurrent = 0.5f;
        soundPool_chu.play(soundID_chu, audioMaxVolumn, volumnCurrent, 0, 0, 1);
    }

    /**
     * Plays the equals sound with the same volumes and settings as sound_jia.
     */
    public void sound_dengyu() {
        float audioMaxVolumn = 0.1f;
        float volumnCurrent = 0.5f;
        soundPool_dengyu.play(soundID_dengyu, audioMaxVolumn, volumnCurrent, 0, 0, 1);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the pools when the activity is destroyed, including when it closes without the
        // back key.
        soundPool_jia.release();
        soundPool_jian.release();
        soundPool_cheng.release();
        soundPool_chu.release();
        soundPool_dengyu.release();
    }
}
