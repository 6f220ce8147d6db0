/*
 * Drives the personal-centre account screens end to end against the in-process test server. Each
 * test reaches a screen through the AppTestSupport helpers, works its widgets, then checks where
 * the result lands: the next started activity, the "info" shared preferences, the last toast and
 * rows in the server's store. Server calls finish asynchronously, so checks that follow a network
 * action go through waitFor. Refusals decided on the device are asserted straight after the click.
 * Several expected values rest on seeded rows: one seeded account starts with 30 points, 5.00 in
 * buy_money and three coin_log entries, and seeded passwords are "123456".
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import cn.telrilix.nyd.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre (MyFragment) and the account screens it and LoginActivity open. */
public class AccountTest extends AppTestSupport {

    /**
     * Returns the user's row from the server store by phone; tests use a null result to show an
     * account was deleted, moved to another phone or never created.
     */
    private Map<String, String> user(String phone) {
        return server.store().findUser(phone);
    }

    /** The screen started last (taken off the list of started screens). */
    private String startedScreen(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call moves past
        // one started screen; it returns null when nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void choosingAGradeStoresItAndOpensTheMainScreen() {
        Activity grade = open(my("13800000002"), R.id.my_grade);
        click(grade, R.id.grade_iv);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // clickOnItem(2) picks the third entry of the list dialog; both the label shown and the
        // stored preference value "3" follow from that zero-based position.
        shadowOf(dialog).clickOnItem(2);
        assertEquals("三年级", text(grade, R.id.grade_tv));
        click(grade, R.id.baocun_btn);
        assertEquals("3", context().getSharedPreferences("info", Context.MODE_PRIVATE).getString("grade", ""));
        // The preference is written at once, but the server update is asynchronous, so the store
        // is polled only after the local checks.
        assertEquals(MainActivity.class.getName(), startedScreen(grade));
        waitFor(() -> "3".equals(user("13800000002").get("grade")));

        // the screen opens on the stored grade, so saving without a new choice keeps it
        Activity again = open(my("13800000002"), R.id.my_grade);
        // A second visit reads the grade back from storage, so saving again without choosing keeps
        // "3" rather than clearing it.
        assertEquals("三年级", text(again, R.id.grade_tv));
        click(again, R.id.baocun_btn);
        assertEquals("3", context().getSharedPreferences("info", Context.MODE_PRIVATE).getString("grade", ""));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCodeThenSignsIn() {
        Activity reset = open(loginScreen(), R.id.forget_pass);
        type(reset, R.id.phone, "13800000002");
        click(reset, R.id.YZM);
        // The server generates the code and keeps it in an sms_code row; the test waits for that
        // row and then types its messageID as the code.
        waitFor(() -> server.store().first("sms_code", "phone", "13800000002") != null);
        type(reset, R.id.yanzhengma, server.store().first("sms_code", "phone", "13800000002").get("messageID"));
        type(reset, R.id.new_password, "newpw8");
        type(reset, R.id.new_password_queren, "newpw8");
        click(reset, R.id.queren_button);
        // peek leaves the intent queued so that startedScreen can consume and check it on the next
        // line.
        waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), startedScreen(reset));
        assertEquals("恭喜您，密码修改成功！", lastToast());

        // Signing in with the new password proves the reset reached the stored password; a
        // successful login also writes the phone into the preferences.
        LoginActivity login = login("13800000002", "newpw8", R.id.login_btn);
        assertEquals(MainActivity.class.getName(), startedScreen(login));
        assertEquals("13800000002", context().getSharedPreferences("info", Context.MODE_PRIVATE).getString("phone", ""));
    }

    @Test
    public void thePasswordIsChangedInSettingsAndWithThePhoneCheck() {
        MainActivity main = my("13800000002");
        // Two routes change the password: the settings route asks only for the new password twice,
        // while the my_updpass route also needs a phone that matches the phone passed in its
        // intent.
        Activity set = open(open(main, R.id.my_set), R.id.updPass);
        type(set, R.id.password, "abc123");
        type(set, R.id.password2, "abc123");
        click(set, R.id.bcPass_btn);
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedScreen(set));
        assertEquals("abc123", user("13800000002").get("password"));

        Activity upd = open(main, R.id.my_updpass);
        // This extra is the registered phone that the typed phone is compared against; a mismatch
        // is refused in passwordsMustMatchCodesMustBeRightAndPhonesMobile.
        assertEquals("13800000002", upd.getIntent().getStringExtra("phone"));
        type(upd, R.id.phone, "13800000002");
        type(upd, R.id.password, "xyz789");
        type(upd, R.id.password2, "xyz789");
        click(upd, R.id.bcPass_btn);
        waitFor(() -> shadowOf(upd).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), startedScreen(upd));
        assertEquals("xyz789", user("13800000002").get("password"));
    }

    @Test
    public void theAccountIsBoundToANewPhone() {
        Activity info = open(open(my("13800000003"), R.id.my_set), R.id.wx_tophone);
        assertEquals("13800000003", text(info, R.id.weixinid));
        type(info, R.id.phone, "13900000003");
        click(info, R.id.YZM);
        waitFor(() -> server.store().first("sms_code", "phone", "13900000003") != null);
        type(info, R.id.new_password, "bind88");
        type(info, R.id.new_password_queren, "bind88");
        // Submitting without a code must fail on the server and must not create a user row under
        // the new phone.
        click(info, R.id.updUser_btn); // without the texted code
        waitFor(() -> "对不起，更新失败，请重试！".equals(lastToast()));
        assertNull(user("13900000003"));
        type(info, R.id.yanzhengma, server.store().first("sms_code", "phone", "13900000003").get("messageID"));
        click(info, R.id.updUser_btn);
        waitFor(() -> "更新成功！".equals(lastToast()));
        assertEquals("bind88", user("13900000003").get("password"));
        // Binding moves the account: the row is now keyed by the new phone, keeps the old phone in
        // unionid, and no row is left under the old phone.
        assertEquals("13800000003", user("13900000003").get("unionid"));
        assertNull(user("13800000003"));
    }

    @Test
    public void settingsShowTheVersionAndTheAboutPage() {
        Activity settings = open(my("13800000001"), R.id.my_set);
        // texts gathers the visible strings; the admin label must be absent for an ordinary user.
        assertTrue(texts(settings).contains("1.0"));
        assertTrue(texts(settings).contains("个人信息"));
        assertFalse(texts(settings).contains("超级管理员"));
        Activity about = open(settings, R.id.about);
        assertTrue(texts(about).contains("关于我们"));
        assertTrue(texts(about).contains("小学同步学习"));
    }

    @Test
    public void signingOutAndDeregisteringThenTheOldPhoneIsANewUser() {
        MainActivity main = my("13800000001");
        // Signing out clears the stored phone and sets the login flag to "1" but keeps the
        // account. The default "x" tells a phone cleared to "" apart from a missing key.
        click(main, R.id.logout_btn);
        assertEquals(LoginActivity.class.getName(), startedScreen(main));
        assertEquals("", context().getSharedPreferences("info", Context.MODE_PRIVATE).getString("phone", "x"));
        assertEquals("1", ((MyApplication) RuntimeEnvironment.getApplication()).getLoginFlag());
        assertNotNull(user("13800000001"));

        Activity settings = open(my("13800000001"), R.id.my_set);
        click(settings, R.id.logout);
        // The deregister confirmation is a support-library dialog, so it is reached through
        // ShadowDialog rather than ShadowAlertDialog.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), startedScreen(settings));
        assertEquals("用户已成功注销，欢迎下次回来", lastToast());
        assertEquals("", context().getSharedPreferences("info", Context.MODE_PRIVATE).getString("phone", "x"));
        assertNull(user("13800000001"));
        // Deregistering removes the user row and that phone's coin_log entries as well.
        assertTrue(server.store().select("coin_log", "phone", "13800000001").isEmpty());

        // The old password now fails with the not-registered toast and starts no screen;
        // registering again creates a fresh row with zero points and "0.00" in buy_money.
        LoginActivity login = login("13800000001", "123456", R.id.login_btn);
        assertEquals("该手机号还未注册，请先注册！", lastToast());
        assertNull(shadowOf(login).peekNextStartedActivity());
        login("13800000001", "654321", R.id.register_btn);
        assertEquals("注册成功！", lastToast());
        assertEquals("0", user("13800000001").get("coinNum"));
        assertEquals("0.00", user("13800000001").get("buy_money"));
    }

    @Test
    public void signingInTodayAddsPointsOnceADay() {
        Activity sign = open(my("13800000001"), R.id.my_qiandao);
        Calendar now = Calendar.getInstance();
        // The header joins the year, " 年 ", the month plus one (Calendar months count from zero)
        // and " 月".
        assertEquals(now.get(Calendar.YEAR) + " 年 " + (now.get(Calendar.MONTH) + 1) + " 月", text(sign, R.id.tv_calendar_show));
        assertEquals("签到", text(sign, R.id.qiandao_btn));
        click(sign, R.id.qiandao_btn);
        waitFor(() -> "已签到".equals(text(sign, R.id.qiandao_btn)));
        assertEquals("签到成功，谢谢您的参与！", lastToast());
        assertFalse(sign.findViewById(R.id.qiandao_btn).isEnabled());
        // 30 seeded points plus 10 for signing in gives 40, and the three seeded coin_log entries
        // plus this one make 4.
        assertEquals("40", user("13800000001").get("coinNum"));
        assertEquals(4, server.store().select("coin_log", "phone", "13800000001").size());
    }

    @Test
    public void theLuckyDrawCosts30PointsAndPaysIntoTheCoupon() {
        Activity jifen = open(my("13800000001"), R.id.my_jifen);
        // Seeded balances: 30 points and 5.00 in buy_money; the list holds the three seeded
        // coin_log entries.
        assertEquals("30分", text(jifen, R.id.jfNum));
        assertEquals("5.00元", text(jifen, R.id.JFgoldNum));
        assertEquals(3, ((ListView) jifen.findViewById(R.id.jfList)).getAdapter().getCount());
        assertTrue(texts(jifen).contains("抢红包"));
        assertTrue(texts(jifen).contains("+10"));

        click(jifen, R.id.tab_2);
        // With 30 points the user has one draw; drawing sets both the remaining draws and the
        // points to zero.
        assertEquals("1", text(jifen, R.id.cishu));
        click(jifen, R.id.btn_duihuan);
        String won = text(jifen, R.id.jine);
        assertTrue(texts(jifen).contains(won));
        assertEquals("0", text(jifen, R.id.cishu));
        waitFor(() -> "0".equals(user("13800000001").get("coinNum")));
        // The amount won is added to the seeded 5.00 with BigDecimal, so the two-place scale is
        // kept; a win of 1.50 would be stored as "6.50".
        assertEquals(new BigDecimal("5.00").add(new BigDecimal(won)).toPlainString(), user("13800000001").get("buy_money"));
        // The win is also logged as a jianli row with jianliType "2".
        assertEquals(won, server.store().first("jianli", "phone", "13800000001", "jianliType", "2").get("jianliMoney"));
    }

    @Test
    public void aNewUserNamesTheInviterWhoSeesTheInvitesAndTheReward() {
        // Registers a fresh phone, follows to the main screen and switches to the personal tab,
        // where the invite count starts at zero.
        Activity main = follow(login("13912340000", "pw1234", R.id.register_btn));
        click(main, R.id.Lin_my);
        Activity invite = open(main, R.id.my_yaoqing);
        assertEquals("0人", text(invite, R.id.yaoqingNum));
        click(invite, R.id.tab_3);
        type(invite, R.id.edit_phone, "13800000001");
        click(invite, R.id.yaoqing_btn);
        waitFor(() -> lastToast() != null && lastToast().startsWith("邀请成功"));
        // Naming an inviter pays the inviter 2.00, on top of the seeded 5.00.
        assertEquals("7.00", user("13800000001").get("buy_money"));

        invite = open(my("13800000001"), R.id.my_yaoqing);
        // The inviter's count includes the new invite, added to the invites already in the seed.
        assertEquals("3人", text(invite, R.id.yaoqingNum));
        assertEquals("7.00元", text(invite, R.id.jinbiNum));
        assertTrue(texts(invite).contains("13912340000"));
        assertTrue(texts(invite).contains("+2.00"));
    }

    @Test
    public void theTransactionAndRewardRecordsAreListed() {
        // One purchase is paid ("0") and one is not ("1"), so the list must show both the success
        // label and the failure label.
        server.store().insert("purchase", Store.row("phone", "13800000001", "bookID", "1NJ_SC_YW_RJBB", "buy_money", "19.90",
                "buy_state", "0", "buy_date", "2026-12-01"));
        server.store().insert("purchase", Store.row("phone", "13800000001", "bookID", "1NJ_SC_SX_RJBB", "buy_money", "9.90",
                "buy_state", "1", "buy_date", "2026-12-02"));
        MainActivity main = my("13800000001");
        Activity deals = open(main, R.id.my_jiaoyi);
        assertTrue(texts(deals).contains("+19.90元"));
        assertTrue(texts(deals).contains("成功"));
        assertTrue(texts(deals).contains("失败"));
        assertTrue(texts(deals).contains("2026-12-02"));

        Activity rewards = open(main, R.id.my_kard);
        // The reward list shows the three seeded reward rows, among them a registration reward and
        // an invite reward.
        assertEquals(3, ((ListView) rewards.findViewById(R.id.jyList)).getAdapter().getCount());
        assertTrue(texts(rewards).contains("注册"));
        assertTrue(texts(rewards).contains("邀友"));
        assertTrue(texts(rewards).contains("+2.00元"));
    }

    @Test
    public void feedbackIsShownWithRepliesANewOneIsSentAndTheFaqOpens() {
        MainActivity main = my("13800000001");
        Activity advise = open(main, R.id.my_advise);
        // The user's feedback is listed with the server's reply. An unanswered item shows the
        // placeholder reply. A seeded text that must not appear shows the list is filtered.
        assertTrue(texts(advise).contains("希望增加更多英语绘本。"));
        assertTrue(texts(advise).contains("感谢您的建议，我们会尽快增加！"));
        assertTrue(texts(advise).contains("请等待回复！"));
        assertFalse(texts(advise).contains("数学练习题太少了。"));
        type(advise, R.id.detail, "希望增加错题本。");
        click(advise, R.id.submit_btn);
        waitFor(() -> lastToast() != null && lastToast().startsWith("用户建议及投诉信息提交成功"));
        assertNotNull(server.store().first("advise", "phone", "13800000001", "advise", "希望增加错题本。"));
        // Opening the screen again fetches the list anew, so the new entry must show without
        // restarting.
        assertTrue(texts(open(main, R.id.my_advise)).contains("希望增加错题本。"));

        Activity faq = open(advise, R.id.question_btn);
        assertTrue(texts(faq).contains("忘记密码怎么办？"));
        ListView list = (ListView) faq.findViewById(R.id.questionList);
        // Clicking the first visible row opens the answer screen for that question.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity answer = follow(faq);
        assertTrue(text(answer, R.id.ques_detail).startsWith("在登录页点击“忘记密码”"));
    }

    @Test
    public void theHelpPageShowsTheImageFromTheBackEnd() {
        Activity help = open(my("13800000001"), R.id.my_help);
        ImageView image = (ImageView) help.findViewById(R.id.keshi_img);
        // The image loads asynchronously, so the test polls until a bitmap 96 pixels wide is set
        // on the view.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 96);
    }

    @Test
    public void passwordsMustMatchCodesMustBeRightAndPhonesMobile() {
        MainActivity main = my("13800000002");
        Activity set = open(open(main, R.id.my_set), R.id.updPass);
        // Empty new password, empty confirmation and a mismatch are checked in that order on the
        // device, so each toast is there straight after the click.
        click(set, R.id.bcPass_btn);
        assertEquals("新密码不能为空！", lastToast());
        type(set, R.id.password, "abc123");
        click(set, R.id.bcPass_btn);
        assertEquals("确认密码不能为空！", lastToast());
        type(set, R.id.password2, "abc124");
        click(set, R.id.bcPass_btn);
        assertEquals("新密码和确认密码不一致，请重新输入！", lastToast());
        // a visitor has no account whose password could change: no success, no main screen
        signIn("");
        Activity visitor = open(open(my(""), R.id.my_set), R.id.updPass);
        type(visitor, R.id.password, "abc123");
        type(visitor, R.id.password2, "abc123");
        click(visitor, R.id.bcPass_btn);
        waitFor(() -> "对不起，密码修改失败，请重试！".equals(lastToast()));
        assertNull(shadowOf(visitor).peekNextStartedActivity());
        // Restores the real user so that later screens opened from main act for that phone.
        signIn("13800000002");

        Activity upd = open(main, R.id.my_updpass);
        // The typed phone is compared with the registered one before the passwords are checked.
        type(upd, R.id.phone, "13800000003");
        click(upd, R.id.bcPass_btn);
        assertEquals("亲！输入的手机号码和注册手机号码不一致，请重新输入！", lastToast());
        type(upd, R.id.phone, "13800000002");
        type(upd, R.id.password, "a1");
        type(upd, R.id.password2, "a2");
        click(upd, R.id.bcPass_btn);
        assertEquals("两次输入的密码不一致，请重新输入！", lastToast());
        // None of the refused attempts reached the store; the seeded password is unchanged.
        assertEquals("123456", user("13800000002").get("password"));

        Activity reset = open(loginScreen(), R.id.forget_pass);
        // A malformed phone is refused before any request is sent, so no sms_code row is created.
        type(reset, R.id.phone, "12345");
        click(reset, R.id.YZM);
        assertEquals("手机号格式不正确", lastToast());
        assertNull(server.store().first("sms_code", "phone", "12345"));
        type(reset, R.id.phone, "13800000002");
        click(reset, R.id.YZM);
        waitFor(() -> server.store().first("sms_code", "phone", "13800000002") != null);
        String sent = server.store().first("sms_code", "phone", "13800000002").get("messageID");
        // Types whichever of two codes differs from the one sent, so the code is always wrong.
        type(reset, R.id.yanzhengma, sent.equals("111111") ? "222222" : "111111");
        type(reset, R.id.new_password, "newpw8");
        type(reset, R.id.new_password_queren, "newpw8");
        click(reset, R.id.queren_button);
        waitFor(() -> "输入的验证码不正确，请重新输入！".equals(lastToast()));
        assertEquals("123456", user("13800000002").get("password"));

        // a phone that already has its own account can't be bound to another one
        Activity info = open(open(my("13800000003"), R.id.my_set), R.id.wx_tophone);
        type(info, R.id.phone, "13800000002");
        // Reuses the code sent to this phone earlier in the test; the confirmation is left empty,
        // so the first submit fails on the password check.
        type(info, R.id.yanzhengma, server.store().first("sms_code", "phone", "13800000002").get("messageID"));
        type(info, R.id.new_password, "bind88");
        click(info, R.id.updUser_btn);
        assertEquals("新密码和确认密码不一致，请重新输入！", lastToast());
        type(info, R.id.new_password_queren, "bind88");
        click(info, R.id.updUser_btn);
        // The target phone already has its own account, so the server refuses the binding and that
        // account's password is untouched.
        waitFor(() -> "对不起，更新失败，请重试！".equals(lastToast()));
        assertEquals("123456", user("13800000002").get("password"));
    }

    @Test
    public void aSecondSignInADrawWithTooFewPointsAndAWrongInviteAreRefused() {
        Activity sign = open(my("13800000001"), R.id.my_qiandao);
        click(sign, R.id.qiandao_btn);
        waitFor(() -> "已签到".equals(text(sign, R.id.qiandao_btn)));
        MainActivity main = my("13800000001");
        Activity again = open(main, R.id.my_qiandao);
        // Reopening after signing in shows the signed state with the button disabled, and the
        // points stay at 40, so there is no second award.
        assertEquals("已签到", text(again, R.id.qiandao_btn));
        assertFalse(again.findViewById(R.id.qiandao_btn).isEnabled());
        assertEquals("40", user("13800000001").get("coinNum"));

        Activity jifen = open(my("13800000002"), R.id.my_jifen);
        // A user with zero points has no draws left, and a draw attempt changes nothing in
        // buy_money.
        assertEquals("0分", text(jifen, R.id.jfNum));
        click(jifen, R.id.tab_2);
        assertEquals("0", text(jifen, R.id.cishu));
        click(jifen, R.id.btn_duihuan);
        assertEquals("亲！您的抽奖机会已经用完，欢迎下次再来！", lastToast());
        assertEquals("0.00", user("13800000002").get("buy_money"));

        Activity invite = open(my("13800000002"), R.id.my_yaoqing);
        click(invite, R.id.tab_3);
        // This seeded user has already named an inviter, so the first attempt is refused as a
        // repeat. The second attempt names an unregistered phone and is refused as well.
        type(invite, R.id.edit_phone, "13800000003");
        click(invite, R.id.yaoqing_btn);
        waitFor(() -> "您已经填写过邀请人了！".equals(lastToast()));
        type(invite, R.id.edit_phone, "13911119999");
        click(invite, R.id.yaoqing_btn);
        waitFor(() -> "该邀请人还没有注册！".equals(lastToast()));
        assertEquals("0.00", user("13800000003").get("buy_money"));
    }
}
