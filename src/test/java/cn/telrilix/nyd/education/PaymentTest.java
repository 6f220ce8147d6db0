/*
 * Walks from the package tile through the package, its book and the payment centre, checking
 * prices, extras, refusals and payment outcomes. A chain of helpers builds each step on the last:
 * firstPackage opens the first package, chineseBook its first book, payChineseBook that book's
 * payment centre. Tests set flags, vouchers and purchases in the server's store before opening
 * screens, and read the purchase table afterwards to see what a payment recorded.
 * PayTask.answerForTest chooses the Alipay answer, and the agreement test swaps in a
 * SecurityManager to catch the app's exit.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.telrilix.nyd.backend.Store;
import cn.telrilix.nyd.webservice.HorizontalListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Packages, starting a purchase, the payment centre, the result, the agreements. */
public class PaymentTest extends AppTestSupport {

    /**
     * The first package's bookID: the maths and Chinese book ids, each followed by '|', so the
     * string ends in a separator.
     */
    private static final String PACKAGE = "1NJ_SC_SX_RJBB|1NJ_SC_YW_RJBB|";

    /**
     * Overload that taps by position; it waits until the list has laid out more children than the
     * position, then clicks with id equal to position.
     */
    private void tapRow(Activity activity, int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        waitFor(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    /** 套餐 tile → the 一年级上册 package (its books: 语文, 数学). */
    private Activity firstPackage(String phone) {
        Activity main = home(phone);
        click(main, R.id.taocan);
        Activity list = next(main);
        // Row 0 of chinese_list is the first-grade first-term package.
        tapRow(list, R.id.chinese_list, 0);
        return next(list);
    }

    /** The package's 一年级语文上册 → its lessons. */
    private Activity chineseBook(String phone) {
        Activity sel = firstPackage(phone);
        // Row 0 of the package is the Chinese book, the second id in PACKAGE.
        tapRow(sel, R.id.taocan_list, 0);
        return next(sel);
    }

    /** 购买 on 一年级语文上册 → the payment centre. */
    private Activity payChineseBook(String phone) {
        Activity book = chineseBook(phone);
        click(book, R.id.buy_btn);
        return next(book);
    }

    private List<Map<String, String>> purchases(String phone) {
        // Rows of the purchase table for the phone, used to see what a payment recorded.
        return server.store().select("purchase", "phone", phone);
    }

    private void choose(Activity pay, int radio) {
        pay.findViewById(radio).performClick();
        settle();
    }

    /** Ticks a reading book of the 拼单 strip, then taps the book, as a user does. */
    private void chooseReadingBook(Activity pay, String bookName) {
        HorizontalListView strip = (HorizontalListView) pay.findViewById(R.id.yueduList);
        View item = findItem(strip, bookName);
        // The tick is done first; the item is looked up again before tapping the book so the tap
        // goes to the strip's current child.
        assertTrue(item.findViewById(R.id.book_rb).performClick());
        item = findItem(strip, bookName);
        assertTrue(item.performClick());
        settle();
    }

    private View findItem(HorizontalListView strip, String bookName) {
        // The strip's first child is taken as the row holding the reading-book items; a missing
        // name fails the test.
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i).findViewById(R.id.bookName)).getText().toString().equals(bookName)) return row.getChildAt(i);
        }
        throw new AssertionError("no reading book " + bookName);
    }

    @Test
    public void thePackageTileListsTheGradePackagesAndABookOpensItsLessons() {
        Activity main = home("13800000002");
        click(main, R.id.taocan);
        Activity list = next(main);
        assertTrue(list instanceof TaocanListActivity);
        waitFor(() -> texts(list).contains("一年级上册部编版_套餐"));
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("一年级下册部编版_套餐", "￥60.00", "￥25.00", "2本")));
        // Four packages in the list: first and second grade, each term.
        assertEquals(4, ((ListView) list.findViewById(R.id.chinese_list)).getAdapter().getCount()); // 一、二年级上下册

        tapRow(list, R.id.chinese_list, 0);
        Activity sel = next(list);
        assertTrue(sel instanceof TaocanSelActivity);
        assertEquals(PACKAGE, sel.getIntent().getStringExtra("bookID"));
        assertTrue(texts(sel).toString(), texts(sel).containsAll(Arrays.asList("一年级上册部编版_套餐", "¥25.00", "一年级语文上册")));
        assertEquals(2, ((ListView) sel.findViewById(R.id.taocan_list)).getAdapter().getCount());

        tapRow(sel, R.id.taocan_list, 0);
        Activity book = next(sel);
        assertTrue(book instanceof KeshiClassActivity);
        assertEquals("1NJ_SC_YW_RJBB", book.getIntent().getStringExtra("bookID"));
        waitFor(() -> texts(book).contains("天地人"));
        assertTrue(texts(book).contains("金木水火土"));
    }

    @Test
    public void buyingAPackageChecksTheAccountAndOpensThePaymentCentre() {
        // The payment centre shows the 25.00 package less the 5.00 voucher: 25.00 − 5.00 = 20.00
        // to confirm.
        Activity sel = firstPackage("13800000001");
        click(sel, R.id.buy_btn);
        Activity pay = next(sel);
        assertTrue(pay instanceof ZhifuzhongxinActivity);
        Intent in = pay.getIntent();
        assertEquals(PACKAGE, in.getStringExtra("bookID"));
        assertEquals("1", in.getStringExtra("taocan_Type"));
        assertEquals("5.00", in.getStringExtra("xianjinquan"));
        assertTrue(in.getStringExtra("data").contains("\"web_flg\":\"0\""));
        assertTrue(texts(pay).toString(), texts(pay).containsAll(Arrays.asList("一年级上册部编版_套餐", "¥25.00元", "60.00元",
                "25.00元", "5.00元", "确认支付   ￥20.00元")));
    }

    @Test
    public void theBuyButtonsSendANewUserToLogInAndRefuseABoughtBook() {
        Activity sel = firstPackage(null);
        click(sel, R.id.buy_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("亲！您还未登录，请先登录后购买", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the sign-in dialog starts LoginActivity.
        assertTrue(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(sel).getNextStartedActivity().getComponent().getClassName());

        // Recording the package as bought makes both the package's buy button and its contained
        // book's refuse a second purchase.
        server.store().insert("purchase", Store.row("phone", "13800000002", "bookID", PACKAGE, "buy_state", "0", "buy_date", Store.today()));
        sel = firstPackage("13800000002");
        click(sel, R.id.buy_btn);
        waitFor(() -> "亲，该本书已经购买，请不要重复购买！".equals(lastToast()));
        Activity book = chineseBook("13800000002");
        // Cleared so the next wait can only pass on a fresh toast, not the identical one from the
        // package.
        ShadowToast.reset();
        click(book, R.id.buy_btn);
        waitFor(() -> "亲，该本书已经购买，请不要重复购买！".equals(lastToast()));
        settle();
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void thePaymentCentreShowsSingleAndBundlePricesAndAlipayEndsUnpaid() {
        Activity pay = payChineseBook("13800000001");
        // Single book: 15.00 less the 5.00 voucher gives 10.00 to confirm; the reading-book strip
        // stays hidden.
        assertEquals("30.00元", text(pay, R.id.yuanJia));
        assertEquals("15.00元", text(pay, R.id.xianJia));
        assertEquals("5.00元", text(pay, R.id.xianjinquan));
        assertEquals("确认支付   ￥10.00元", text(pay, R.id.queren_btn));
        assertTrue(!pay.findViewById(R.id.yueduList).isShown());

        choose(pay, R.id.pd_rb);
        assertTrue(pay.findViewById(R.id.yueduList).isShown());
        chooseReadingBook(pay, "课外英语阅读");
        // With the reading book added the bundle costs 24.90 and the confirm amount is 14.90,
        // 10.00 less, with lexueje showing 5.00.
        assertEquals("原价格(合):", text(pay, R.id.yje));
        assertEquals("50.00元", text(pay, R.id.yuanJia));
        assertEquals("24.90元", text(pay, R.id.xianJia));
        assertEquals("5.00元", text(pay, R.id.lexueje));
        assertEquals("确认支付   ￥14.90元", text(pay, R.id.queren_btn));
        // Switching back to dj_rb restores the single price of 10.00 and hides the strip.
        choose(pay, R.id.dj_rb);
        assertEquals("确认支付   ￥10.00元", text(pay, R.id.queren_btn));
        assertTrue(!pay.findViewById(R.id.yueduList).isShown());

        choose(pay, R.id.zfb_rb);
        click(pay, R.id.queren_btn);
        // This Alipay attempt ends with the failure toast, starts no activity and records no
        // purchase.
        waitFor(() -> "支付失败！请重试！".equals(lastToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(purchases("13800000001").isEmpty());
    }

    @Test
    public void thePriceTakesOffTheVoucherAndTheLimitedTimeDiscount() {
        // Setting xianshi_flg to "0" shows the limited-time discount row.
        server.store().config("xianshi").put("xianshi_flg", "0");
        Activity pay = payChineseBook("13800000001");
        assertTrue(pay.findViewById(R.id.xianshi_lin).isShown());
        assertEquals("5.00元", text(pay, R.id.xianshi_je));
        assertEquals("确认支付   ￥5.00元", text(pay, R.id.queren_btn)); // 15 - 5 voucher - 5 discount

        // a voucher as large as the price: it covers the price only, and 8.80 (less the discount) is left to pay
        server.store().config("xianshi").put("xianshi_flg", "1");
        // buy_money 20.00 is more than the 15.00 price, so the voucher shown is capped at 15.00.
        server.store().user("13800000003").put("buy_money", "20.00");
        pay = payChineseBook("13800000003");
        assertEquals("15.00元", text(pay, R.id.xianjinquan));
        assertEquals("确认支付   ￥8.80元", text(pay, R.id.queren_btn));
        assertTrue(pay.findViewById(R.id.zy_lin).isShown());
        assertTrue(!pay.findViewById(R.id.xianshi_lin).isShown());

        // opened before the reading-book list came (no yueduData): no limited-time discount
        Intent bare = new Intent(pay.getIntent());
        bare.removeExtra("yueduData");
        // Launched directly with the copied intent, so only the removed extra differs from the
        // payment centre above.
        Activity early = launch(ZhifuzhongxinActivity.class, bare);
        assertEquals("确认支付   ￥8.80元", text(early, R.id.queren_btn));
        assertTrue(!early.findViewById(R.id.xianshi_lin).isShown());
    }

    @Test
    public void everyPaymentWayEndsUnpaidAndNothingIsRecorded() {
        Activity pay = payChineseBook("13800000002");
        // With no radio chosen, confirming goes the WeChat way and reports WeChat missing.
        click(pay, R.id.queren_btn);
        assertEquals("对不起！该手机未安装微信，请下载微信后再试。", lastToast());
        server.store().config("pay").put("web_flg", "1"); // the app's own WeChat order
        // direct is opened while web_flg is "1" and the flag is then put back, so pay and direct
        // are set up under different flags.
        Activity direct = payChineseBook("13800000002");
        server.store().config("pay").put("web_flg", "0");

        weixinInstalled();
        click(pay, R.id.queren_btn);
        waitFor(() -> "对不起，支付失败，请重试！".equals(lastToast()));
        assertTrue(pay.findViewById(R.id.queren_btn).isEnabled());

        // the app's own order, refused, is reported once and not sent again
        int toasts = ShadowToast.shownToastCount();
        click(direct, R.id.queren_btn);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("对不起，支付失败，请重试！", lastToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        choose(pay, R.id.zfb_rb);
        click(pay, R.id.queren_btn);
        waitFor(() -> "支付失败！请重试！".equals(lastToast()));

        assertTrue(purchases("13800000002").isEmpty());
        assertTrue(!server.store().bought("13800000002", "1NJ_SC_YW_RJBB"));
    }

    @Test
    public void aPaidAnswerRecordsThePurchaseAndShowsRecommendations() {
        // Sets the Alipay answer this test treats as paid, so confirming leads to the success
        // screen.
        PayTask.answerForTest(Store.row("resultStatus", "9000", "result", "", "memo", ""));
        Activity pay = payChineseBook("13800000001");
        choose(pay, R.id.zfb_rb);
        click(pay, R.id.queren_btn);
        Activity done = next(pay);
        assertTrue(done instanceof SuccessBuyActivity);
        assertEquals("恭喜您，支付成功!", lastToast());
        waitFor(() -> texts(done).contains("一年级数学上册"));
        assertTrue(texts(done).toString(), texts(done).containsAll(Arrays.asList("购买成功！为您推荐：", "一年级英语上册", "语数同步套餐")));
        assertTrue(!texts(done).contains("一年级语文上册"));

        waitFor(() -> !purchases("13800000001").isEmpty());
        Map<String, String> p = purchases("13800000001").get(0);
        // Checks the stored row field by field: phone, book id, buy_state, zhifu_type, buy_type,
        // taocan_Type.
        assertEquals(Arrays.asList("13800000001", "1NJ_SC_YW_RJBB", "0", "2", "1", "0"),
                Arrays.asList(p.get("phone"), p.get("bookID"), p.get("buy_state"), p.get("zhifu_type"), p.get("buy_type"), p.get("taocan_Type")));

        // The first recommendation opens the maths book's lessons.
        tapRow(done, R.id.gridList, 0);
        Activity book = next(done);
        assertTrue(book instanceof KeshiClassActivity);
        assertEquals("1NJ_SC_SX_RJBB", book.getIntent().getStringExtra("bookID"));
        // Back from the success screen starts MainActivity with no extras.
        click(done, R.id.button_backward);
        Intent back = shadowOf(done).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertNull(back.getExtras());
    }

    @Test
    public void aPaidBundleUnlocksBothBooksAndUsesTheVoucher() {
        PayTask.answerForTest(Store.row("resultStatus", "9000", "result", "", "memo", ""));
        Activity pay = payChineseBook("13800000001");
        choose(pay, R.id.pd_rb);
        chooseReadingBook(pay, "课外英语阅读");
        choose(pay, R.id.zfb_rb);
        click(pay, R.id.queren_btn);
        Activity done = next(pay);
        // The 5.00 voucher is spent, so the account's buy_money falls to 0.00.
        waitFor(() -> "0.00".equals(server.store().findUser("13800000001").get("buy_money"))); // the 5.00 voucher used
        // The bundle is stored as one purchase, reading book id first, joined by '|'.
        assertEquals("XNJ_KWEN_YD|1NJ_SC_YW_RJBB", purchases("13800000001").get(0).get("bookID"));
        waitFor(() -> texts(done).contains("一年级数学上册")); // recommended after the textbook of the bundle

        Activity book = chineseBook("13800000001");
        ListView unit = (ListView) book.findViewById(R.id.keshi_list_1);
        waitFor(() -> unit.getAdapter() != null && unit.getAdapter().getCount() == 2);
        // Both lessons of the book come back with lockNo "0" after the bundle is bought.
        for (int i = 0; i < 2; i++) assertEquals("0", ((Map<?, ?>) unit.getAdapter().getItem(i)).get("lockNo"));
        click(book, R.id.buy_btn);
        waitFor(() -> "亲，该本书已经购买，请不要重复购买！".equals(lastToast()));
    }

    @Test
    public void thePrivacyPolicyOpensFromSettingsAndAgreeingClosesIt() {
        Activity main = home("13800000002");
        click(main, R.id.Lin_my);
        click(main, R.id.my_set);
        // follow(main) picks up the settings screen opened from the 我的 tab.
        Activity set = follow(main);
        click(set, R.id.policy);
        Activity doc = next(set);
        assertTrue(doc instanceof AgressmentActivity);
        assertTrue(texts(doc).toString(), texts(doc).contains("用户隐私政策"));
        assertTrue(text(doc, R.id.detail).contains("不会出售给任何第三方"));
        click(doc, R.id.yinsi_ok);
        assertTrue(doc.isFinishing());
    }

    @Test
    public void thePaymentCentreLinksTheUserAgreementAndDisagreeingLeavesTheApp() {
        Activity pay = payChineseBook("13800000002");
        click(pay, R.id.agressment);
        Activity doc = next(pay);
        assertEquals("用户服务协议", text(doc, R.id.text_title));
        assertTrue(text(doc, R.id.detail).contains("注销账号后已购教材将不可使用"));

        SecurityManager old = System.getSecurityManager();
        // checkPermission allows everything, and checkExit turns System.exit into an exception
        // carrying the status, so the JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            doc.findViewById(R.id.yinsi_no).performClick();
            throw new AssertionError("不同意 did not leave the app");
        } catch (SecurityException left) {
            // Disagreeing calls System.exit with status 0.
            assertEquals("exit 0", left.getMessage());
        } finally {
            // Restored in finally so later tests run under the earlier manager.
            System.setSecurityManager(old);
        }
        // Both the agreement and the payment centre are finishing after the exit attempt.
        assertTrue(pay.isFinishing());
        assertTrue(doc.isFinishing());
    }
}
