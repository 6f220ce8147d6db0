package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.telrilix.nyd.backend.BackendServer;
import cn.telrilix.nyd.backend.Store;
import cn.telrilix.nyd.host.AppStart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: a fresh back-end replacement per test, and helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected BackendServer server;
    /** The media players the screens made, oldest first (kept once clipsLast was called). */
    protected final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        System.setProperty("nyd.http", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @After
    public void unpaidAgain() {
        PayTask.answerForTest(null);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores the phone the way LoginActivity does after a sign-in. */
    protected void signIn(String phone) {
        context().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("phone", phone).commit();
        ((MyApplication) RuntimeEnvironment.getApplication()).setLoginFlag("0");
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        intent.setClass(context(), type);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen the given one started last, with the intent it was given. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
        settle();
    }

    /** Lets the back-end's answers arrive and the main looper run them. */
    protected void settle() {
        try {
            AppStart.settle(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) settle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    protected List<String> texts(Activity activity) {
        return AppStart.visibleTexts(activity);
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The sign-in screen as shown when no phone is stored. */
    protected LoginActivity loginScreen() {
        context().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("phone", "").commit();
        return launch(LoginActivity.class, new Intent());
    }

    protected LoginActivity login(String phone, String password, int button) {
        LoginActivity login = loginScreen();
        type(login, R.id.phone, phone);
        type(login, R.id.password, password);
        click(login, button);
        return login;
    }

    /** The app's start with a stored phone: LoginActivity → MainActivity. */
    protected Activity start(String phone) {
        signIn(phone);
        return follow(launch(LoginActivity.class, new Intent()));
    }

    /** MainActivity with the extras LoginActivity gives: signed in with phone, or gone on without (phone null). */
    protected MainActivity home(String phone) {
        if (phone != null) signIn(phone);
        return launch(MainActivity.class, new Intent().putExtra("shopFlag", "0").putExtra("phone", phone == null ? "" : phone));
    }

    /** The main screen of a signed-in phone, on the 个人中心 tab. */
    protected MainActivity my(String phone) {
        MainActivity main = home(phone);
        click(main, R.id.Lin_my);
        return main;
    }

    /** Taps the view and opens the screen it starts (after the back-end answered). */
    protected Activity open(Activity from, int id) {
        click(from, id);
        return next(from);
    }

    /** Waits for the screen this one starts (often from a back-end answer) and opens it. */
    protected Activity next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from);
    }

    /** Waits for the screen this one starts and takes its intent off the list of started screens. */
    protected Intent started(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    protected void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the row of a list or grid whose views show the text (once the list has rows). */
    protected void tapRow(Activity activity, int listId, String text) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (rowTexts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + rowTexts(activity, listId));
    }

    /** The shown texts of a row view (not attached to a window). */
    protected static List<String> rowTexts(View view) {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(rowTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The shown texts of all rows of a list or grid. */
    protected static List<String> rowTexts(Activity activity, int listId) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        List<String> out = new ArrayList<String>();
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(rowTexts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    /** The text of view id in every row of the list. */
    protected static List<String> column(AdapterView<?> list, int id) {
        List<String> out = new ArrayList<String>();
        if (list.getAdapter() == null) return out;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list), id));
        }
        return out;
    }

    /** The URL the back-end gives a seed path such as "media/...". */
    protected String media(String path) {
        return server.baseUrl() + path;
    }

    /** Every clip "loads" on Robolectric's player and lasts millis; the players the screens make are kept in players. */
    protected void clipsLast(int millis) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(millis, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** Stores a paid purchase of the book for the phone. */
    protected void buy(String phone, String bookID) {
        server.store().insert("purchase", Store.row("phone", phone, "bookID", bookID, "buy_state", "0", "buy_date", Store.today()));
    }

    protected void weixinInstalled() {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = weixin.packageName;
        shadowOf(context().getPackageManager()).installPackage(weixin);
    }

    /** A private field of a screen or adapter. */
    @SuppressWarnings("unchecked")
    protected <T> T field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
