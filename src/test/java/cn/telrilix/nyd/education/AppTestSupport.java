package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import cn.telrilix.nyd.backend.BackendServer;
import cn.telrilix.nyd.host.AppStart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: a fresh back-end replacement per test, and helpers to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        System.setProperty("nyd.http", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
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
}
