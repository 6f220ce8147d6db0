/*
 * Tests sign-in, registration and the main screen against the test server. Each test drives
 * LoginActivity or the main activity through clicks and key events, then checks the started
 * intent, the toast, the phone kept in the "info" shared preferences, the application's login flag
 * and rows on the server. Tests that need the main screen go through login first, so the stored
 * phone and the server user carry into the later steps. The exit check swaps in a SecurityManager
 * that turns System.exit into an exception, and puts back the previous manager in finally.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, the five tabs, the update dialog, the bookshelf. */
public class StartTest extends AppTestSupport {

    /**
     * The empty string means no phone is stored.
     */
    private String storedPhone() {
        return context().getSharedPreferences("info", Context.MODE_PRIVATE).getString("phone", "");
    }

    @Test
    public void newPhoneRegistersThenSignsInAndOpensTheMainScreen() {
        // Registering a new phone starts MainActivity with that phone, stores it locally and
        // creates the server user with the given password.
        LoginActivity login = login("13912345678", "pw1", R.id.register_btn);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13912345678", main.getStringExtra("phone"));
        assertEquals("13912345678", storedPhone());
        assertEquals("pw1", server.store().findUser("13912345678").get("password"));

        // the same phone can't register twice, and now signs in with its password
        context().getSharedPreferences("info", Context.MODE_PRIVATE).edit().clear().commit();
        // The preferences are cleared first so the login screen stays open instead of moving on
        // with the stored phone; registering the same phone again is refused.
        login = login("13912345678", "pw1", R.id.register_btn);
        assertEquals("该手机号已注册，请直接登录！", lastToast());
        click(login, R.id.login_btn);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // A password sign-in sets the login flag to "0", while skipping sets it to "1".
        assertEquals("0", ((MyApplication) RuntimeEnvironment.getApplication()).getLoginFlag());
    }

    @Test
    public void signInErrorsAreShownAndNothingIsStored() {
        // Every failure is shown as a toast; the wrong password starts nothing, and the phone
        // preference stays empty at the end.
        LoginActivity login = login("", "123456", R.id.login_btn);
        assertEquals("请输入手机号", lastToast());
        login = login("13800000001", "wrong", R.id.login_btn);
        assertEquals("密码错误，请重新输入！", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        login("13911112222", "123456", R.id.login_btn);
        assertEquals("该手机号还未注册，请先注册！", lastToast());
        login("12345", "123456", R.id.register_btn);
        assertEquals("手机号格式不正确", lastToast());
        assertEquals("", storedPhone());
    }

    @Test
    public void goingOnWithoutSigningInAndAStoredPhoneGoStraightOn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Skipping starts the main screen with an empty phone extra.
        click(login, R.id.skip_text);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals("", main.getStringExtra("phone"));
        assertEquals("1", ((MyApplication) RuntimeEnvironment.getApplication()).getLoginFlag());

        signIn("13800000001");
        // With a phone stored by signIn, LoginActivity finishes at once and passes that phone on
        // to the next screen.
        login = launch(LoginActivity.class, new Intent());
        assertTrue(login.isFinishing());
        assertEquals("13800000001", shadowOf(login).getNextStartedActivity().getStringExtra("phone"));
    }

    @Test
    public void theMainScreenShowsHomeSwitchesTabsAndLeavesOnTwoBackPresses() {
        Activity main = follow(login("13800000001", "123456", R.id.login_btn));
        assertTrue(texts(main).contains("语文"));
        // An existing user sees no dialog on start, or only one that is no longer showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        click(main, R.id.Lin_toos);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof ToosFragment);
        click(main, R.id.Lin_goods);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof GoodsFragment);
        // The goods tab loads from the server, so the test waits until the G001 goods name
        // appears.
        waitFor(() -> texts(main).toString().contains(server.store().select("goods", "goodsId", "G001").get(0).get("goodsName")));
        click(main, R.id.Lin_my);
        assertTrue(texts(main).contains("13800000001"));
        click(main, R.id.Lin_main);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof MainFragment);

        // The same event is used twice: the first press only toasts, and the second exits with
        // status 0.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", lastToast());
        SecurityManager old = System.getSecurityManager();
        // checkPermission is overridden to do nothing so setting the manager and the rest of the
        // test are not blocked; only checkExit throws, carrying the status.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if onKeyDown returned without calling System.exit.
            throw new AssertionError("the second back press did not leave");
        } catch (SecurityException left) {
            assertEquals("exit 0", left.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // Besides exiting, the second press started an intent with the home category.
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aHigherVersionOnTheServerShowsTheUpdateDialog() {
        // A server version of "99" brings up the update dialog, and its detail text fills
        // upd_neirong while the main screen stays open.
        server.store().config("banben_0").put("banbenNo", "99");
        server.store().config("banben_0").put("detail", "新版本说明");
        Activity main = follow(login("13800000001", "123456", R.id.login_btn));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本说明", ((TextView) dialog.findViewById(R.id.upd_neirong)).getText().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aNewUserSeesTheRedEnvelopeOnceAndATapPutsItAway() {
        // A newly registered user gets the red-envelope dialog; tapping the first child of its
        // custom view closes it and stores hongbao "0".
        follow(login("13912345670", "pw1", R.id.register_btn));
        Dialog hongbao = ShadowDialog.getLatestDialog();
        assertTrue(hongbao.isShowing());
        assertTrue(rowTexts(hongbao.getWindow().getDecorView()).contains("红包"));
        ((ViewGroup) hongbao.findViewById(android.R.id.custom)).getChildAt(0).performClick();
        assertFalse(hongbao.isShowing());
        assertEquals("0", context().getSharedPreferences("info", Context.MODE_PRIVATE).getString("hongbao", ""));
        // Starting again for the same phone shows no new dialog, so the latest dialog is still the
        // same instance.
        start("13912345670");
        assertSame(hongbao, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theBookshelfListsTheSignedInUsersBooks() {
        Activity main = follow(login("13800000001", "123456", R.id.login_btn));
        // bought after the start: the first tap shows it
        server.store().insert("purchase", cn.telrilix.nyd.backend.Store.row("phone", "13800000001",
                "bookID", "1NJ_SC_YW_RJBB", "buy_state", "0", "buy_date", "2026-12-01"));
        // The purchase is added after the main screen is up, so the first bookshelf tap must fetch
        // it; waitFor checks that one book appears.
        click(main, R.id.Lin_bookrack);
        waitFor(() -> main.findViewById(R.id.book_list) != null && ((GridView) main.findViewById(R.id.book_list)).getCount() == 1);
        click(main, R.id.Lin_main);
        // Leaving the tab and coming back must show the same single book, checked by its name from
        // the server.
        click(main, R.id.Lin_bookrack);
        GridView books = (GridView) main.findViewById(R.id.book_list);
        assertNotNull(books);
        waitFor(() -> books.getAdapter() != null && books.getAdapter().getCount() == 1);
        String name = server.store().select("book", "bookID", "1NJ_SC_YW_RJBB").get(0).get("bookName");
        assertTrue(texts(main).toString(), texts(main).toString().contains(name));
    }
}
