/*
 * Checks the grade records and the admin-only tools of the settings screen against the test
 * server's store. The helpers read list adapters and chart data straight from the views, so
 * assertions compare data rather than drawing. tapRow and confirm call settle so that click
 * handlers and dialogs finish before the next step. Admin screens are reached by signing in with
 * the ADMIN phone, and ordinary phones must not see those entries. Many expected figures are
 * recomputed from store rows inside the test rather than fixed, so they follow the seed; fixed
 * values still depend on particular seeded rows.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.lwb.piechart.PieChartView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.telrilix.nyd.backend.Store;
import cn.telrilix.nyd.entity.Advise_info;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Grades, and the admin tools of the settings screen: offline purchase, figures, purchases per subject, feedback. */
public class AdminTest extends AppTestSupport {

    /**
     * Phone of the admin account; only for this phone does the settings screen show the admin
     * entries.
     */
    private static final String ADMIN = "10000000000";

    private ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private int rows(Activity a, int id) {
        ListView l = list(a, id);
        // Before an asynchronous load sets an adapter the count is taken as zero, so waitFor can
        // poll this safely.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    private void tapRow(Activity a, int id, int position) {
        // Clicks through the shadow, then settles so the handler, and any dialog it opens, has
        // run.
        shadowOf(list(a, id)).performItemClick(position);
        settle();
    }

    private void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private List<Float> bars(Activity a, int id) {
        List<Float> out = new ArrayList<Float>();
        // Takes the first value of each bar group, so one number per group is compared.
        for (float[] group : ((BarChart) a.findViewById(id)).getGroups()) out.add(group[0]);
        return out;
    }

    private List<String> chengjiSets(String phone) {
        List<String> out = new ArrayList<String>();
        for (Map<String, String> r : server.store().select("chengji", "phone", phone)) {
            // Builds one string per set, such as "<ksDate> 90/99/85/0", so a whole set can be
            // checked with contains.
            out.add(r.get("ksDate") + " " + r.get("chineseCj") + "/" + r.get("mathesCj") + "/" + r.get("englishCj") + "/" + r.get("scienceCj"));
        }
        return out;
    }

    @Test
    public void gradesShowAveragesAndSubjectLinesAndASetIsAddedAndDeleted() {
        Activity grades = open(my("13800000001"), R.id.my_chengji);
        // seed: 92/88/95/0, 86/94/90/80, 95/97/0/0 → averages over the subjects taken
        assertEquals(Arrays.asList(275f / 3, 87.5f, 96f), bars(grades, R.id.Bar_chat));
        assertEquals(Arrays.asList("2026-9-28", "2026-10-30", "2026-11-27"), ((BarChart) grades.findViewById(R.id.Bar_chat)).getLabels());
        // Line index 1 is maths; its second point is 94, from the second seeded set.
        List<PointValue> maths = ((LineChartView) grades.findViewById(R.id.line_chart)).getLineChartData().getLines().get(1).getValues();
        assertEquals(3, maths.size());
        assertEquals(94f, maths.get(1).getY(), 0f);

        click(grades, R.id.chengjiAdd);
        Activity add = follow(grades);
        // The add screen lists the existing sets; waiting for all three keeps the later count of 4
        // meaningful.
        waitFor(() -> rows(add, R.id.chengjiList) == 3);
        click(add, R.id.test_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 11 is shown as 12 in the field.
        picker.updateDate(2026, 11, 10);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2026-12-10", text(add, R.id.test_date));
        type(add, R.id.chinese, "90");
        type(add, R.id.mathes, "99");
        type(add, R.id.english, "85");
        click(add, R.id.submit_btn);
        waitFor(() -> rows(add, R.id.chengjiList) == 4);
        assertEquals("添加成功！", lastToast());
        // Science was left blank and is stored as 0.
        assertTrue(chengjiSets("13800000001").contains("2026-12-10 90/99/85/0"));
        @SuppressWarnings("unchecked")
        Map<String, String> added = (Map<String, String>) list(add, R.id.chengjiList).getAdapter().getItem(3);
        assertEquals(Arrays.asList("90", "99", "85", "0"),
                Arrays.asList(added.get("chineseCj"), added.get("mathesCj"), added.get("englishCj"), added.get("scienceCj")));

        // Tapping a row asks for confirmation before deleting; row 0 is the earliest seeded set,
        // which must vanish from the store.
        tapRow(add, R.id.chengjiList, 0);
        confirm();
        waitFor(() -> rows(add, R.id.chengjiList) == 3);
        assertEquals("删除成功！", lastToast());
        assertFalse(chengjiSets("13800000001").contains("2026-9-28 92/88/95/0"));
    }

    @Test
    public void anEmptySubjectIsLeftOutOfTheAverageAndDeletingTheLastSetEmptiesTheList() {
        MainActivity main = my("13800000003");
        Activity grades = open(main, R.id.my_chengji);
        // A user with no sets gets the no-data toast.
        assertEquals("对不起，没有数据！", lastToast());
        click(grades, R.id.chengjiAdd);
        Activity add = follow(grades);
        // Required fields are checked in the order date, Chinese, maths; English and science may
        // stay empty.
        click(add, R.id.submit_btn);
        assertEquals("考试时间不能为空！", lastToast());
        ((TextView) add.findViewById(R.id.test_date)).setText("2026-12-1");
        click(add, R.id.submit_btn);
        assertEquals("语文成绩不能为空！", lastToast());
        type(add, R.id.chinese, "90");
        click(add, R.id.submit_btn);
        assertEquals("数学成绩不能为空！", lastToast());
        type(add, R.id.mathes, "80");
        type(add, R.id.science, "70");
        click(add, R.id.submit_btn);
        waitFor(() -> rows(add, R.id.chengjiList) == 1);
        assertEquals(Arrays.asList("2026-12-1 90/80/0/70"), chengjiSets("13800000003"));

        // English was left blank, so it is stored as 0 and skipped in the average.
        assertEquals(Arrays.asList(80f), bars(open(main, R.id.my_chengji), R.id.Bar_chat)); // (90 + 80 + 70) / 3

        tapRow(add, R.id.chengjiList, 0);
        confirm();
        // Deleting the only set leaves an empty list and no rows in the store.
        waitFor(() -> rows(add, R.id.chengjiList) == 0);
        assertEquals("删除成功！", lastToast());
        assertTrue(chengjiSets("13800000003").isEmpty());
    }

    @Test
    public void theAdminRecordsAnOfflinePurchaseThatUnlocksTheBookForThatPhone() {
        // Starts signed out, so the login screen is driven by hand with the admin credentials.
        context().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putString("phone", "").commit();
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.phone, ADMIN);
        type(login, R.id.password, "admin888");
        click(login, R.id.login_btn);
        Activity main = follow(login);
        click(main, R.id.Lin_my);
        Activity settings = open(main, R.id.my_set);
        assertTrue(texts(settings).contains("超级管理员"));
        Activity admin = open(settings, R.id.admin_image);

        type(admin, R.id.phone, "13800000002");
        click(admin, R.id.bookId);
        // Item 2 of the popup selects the book id checked on the next line.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
        assertEquals("2NJ_SC_YW_RJBB", text(admin, R.id.bookId));
        type(admin, R.id.bookName, "二年级语文上册");
        type(admin, R.id.bookPrice, "15.00");
        click(admin, R.id.submit_btn);
        waitFor(() -> "添加成功！".equals(lastToast()));
        // A successful entry clears the form.
        assertEquals("", text(admin, R.id.phone));
        List<Map<String, String>> entered = server.store().select("purchase", "phone", "13800000002", "zhifu_type", "3");
        assertEquals(1, entered.size());
        Map<String, String> p = entered.get(0);
        // An offline entry is stored as paid (buy_state "0") with zhifu_type "3", the typed price
        // and today's date.
        assertEquals("2NJ_SC_YW_RJBB|0|3|15.00|" + Store.today(),
                p.get("bookID") + "|" + p.get("buy_state") + "|" + p.get("zhifu_type") + "|" + p.get("buy_money") + "|" + p.get("buy_date"));

        // that phone's bookshelf now holds the book
        MainActivity user = my("13800000002");
        click(user, R.id.Lin_bookrack);
        GridView books = (GridView) user.findViewById(R.id.book_list);
        // The bookshelf loads asynchronously; the message argument prints every visible text if
        // the book is missing.
        waitFor(() -> books.getAdapter() != null && books.getAdapter().getCount() > 0);
        assertTrue(texts(user).toString(), texts(user).toString().contains("二年级语文上册"));
    }

    @Test
    public void theAdminItemsShowOnlyForTheAdminPhoneAndAnEntryNeedsPhoneBookAndPrice() {
        // The purchase count taken first proves later that no refused entry reached the store.
        int purchases = server.store().select("purchase").size();
        Activity settings = open(my("13800000001"), R.id.my_set);
        // All five admin rows must be hidden for an ordinary phone.
        for (int id : new int[]{R.id.admin_lin, R.id.recharg__lin, R.id.kefu_lin, R.id.buy_lin, R.id.buygoods_lin}) {
            assertFalse(settings.findViewById(id).isShown());
        }
        assertFalse(texts(settings).contains("超级管理员"));
        assertFalse(texts(settings).contains("客服中心"));

        Activity admin = open(open(my(ADMIN), R.id.my_set), R.id.admin_image);
        // Phone, book id and price are checked in that order on the device; the book id is set
        // directly instead of through the popup.
        click(admin, R.id.submit_btn);
        assertEquals("电话号码不能为空！", lastToast());
        type(admin, R.id.phone, "13800000002");
        click(admin, R.id.submit_btn);
        assertEquals("教材ID不能为空！", lastToast());
        ((TextView) admin.findViewById(R.id.bookId)).setText("1NJ_XC_YW_RJBB");
        click(admin, R.id.submit_btn);
        assertEquals("教材价格不能为空！", lastToast());
        assertEquals(purchases, server.store().select("purchase").size());
    }

    @Test
    public void theAdminSeesRegistrationAndSalesFigures() {
        // purchases recorded as the app records them (the seed holds none)
        server.store().insert("purchase", Store.row("phone", "13900000001", "bookID", "1NJ_SC_YW_RJBB", "bookName", "一年级语文上册", "buy_money", "15.00", "buy_state", "0", "buy_date", "2026-11-03"));
        server.store().insert("purchase", Store.row("phone", "13900000002", "bookID", "1NJ_XC_YW_RJBB", "bookName", "一年级语文下册", "buy_money", "15.00", "buy_state", "0", "buy_date", "2026-12-05"));
        server.store().insert("purchase", Store.row("phone", "13900000002", "bookID", "XNJ_SHIGE_RJBB", "bookName", "小学必背古诗", "buy_money", "12.00", "buy_state", "0", "buy_date", "2026-12-05"));
        int users = server.store().select("user").size();
        // A purchase counts as sold only when buy_state is "0".
        int paid = server.store().select("purchase", "buy_state", "0").size();
        Activity figures = open(open(my(ADMIN), R.id.my_set), R.id.recharg_image);
        assertEquals(String.valueOf(users), text(figures, R.id.registerNum));
        assertEquals(String.valueOf(paid), text(figures, R.id.buyNum));
        // The conversion rate is paid purchases times 100 over users, to two places; 3 paid among
        // 8 users would show "37.50%".
        assertEquals(String.format("%.2f", paid * 100.0 / users) + "%", text(figures, R.id.zhlv));
        waitFor(() -> rows(figures, R.id.rechargList) > 0);
        // the newest day is 2026-12-05 with two purchases, 15.00 + 12.00
        @SuppressWarnings("unchecked")
        Map<String, Object> day = (Map<String, Object>) list(figures, R.id.rechargList).getAdapter().getItem(0);
        // The daily list is newest first; the newest day sums the two 12-05 purchases to 27.00 and
        // expects no registrations that day.
        assertEquals(Arrays.asList("2026-12-05", "2", "27.00", "0"),
                Arrays.asList(day.get("buy_date"), day.get("count_jy"), day.get("jy_jine"), day.get("register_num")));
        assertTrue(texts(figures).contains("2026-12-05"));
    }

    @Test
    public void theFiguresCountTodayTheMonthsAndOnlyPaidPurchases() {
        // Rows dated today exercise the today and this-month counters.
        String today = Store.today();
        server.store().insert("user", Store.row("phone", "13911110000", "password", "1", "created_at", today));
        server.store().insert("purchase", Store.row("phone", "13911110000", "bookID", "1NJ_SC_SX_RJBB", "buy_money", "15.00", "buy_state", "0", "buy_date", today));
        server.store().insert("purchase", Store.row("phone", "13911110000", "bookID", "2NJ_SC_SX_RJBB", "buy_money", "12.50", "buy_state", "0", "buy_date", today));
        // An unpaid purchase, which every figure below must leave out.
        server.store().insert("purchase", Store.row("phone", "13911110000", "bookID", "2NJ_XC_SX_RJBB", "buy_money", "15.00", "buy_state", "1", "buy_date", today));
        List<Map<String, String>> paid = server.store().select("purchase", "buy_state", "0");
        int users = server.store().select("user").size();
        // The first seven characters of today's date form the month prefix that the monthly totals
        // match on.
        String month = today.substring(0, 7);
        int monthCount = 0;
        double monthSum = 0;
        for (Map<String, String> p : paid) {
            if (p.get("buy_date").startsWith(month)) {
                monthCount++;
                monthSum += Double.parseDouble(p.get("buy_money"));
            }
        }

        Activity figures = open(open(my(ADMIN), R.id.my_set), R.id.recharg_image);
        assertEquals(String.valueOf(users), text(figures, R.id.registerNum));
        assertEquals(String.valueOf(paid.size()), text(figures, R.id.buyNum));
        assertEquals(String.format("%.2f", paid.size() * 100.0 / users) + "%", text(figures, R.id.zhlv));
        // Today has one new user and two paid purchases: 15.00 + 12.50 = 27.50.
        assertEquals("+1人", text(figures, R.id.todayRegisteNum));
        assertEquals("+2笔", text(figures, R.id.todayBuyNum));
        assertEquals("2件", text(figures, R.id.jyzhNum));
        assertEquals("27.50元", text(figures, R.id.jyZhje));
        assertEquals(monthCount + "件", text(figures, R.id.thisMJS));
        assertEquals(String.format("%.2f", monthSum) + "元", text(figures, R.id.thisMJE));
        waitFor(() -> rows(figures, R.id.rechargList) > 0);
        @SuppressWarnings("unchecked")
        Map<String, Object> day = (Map<String, Object>) list(figures, R.id.rechargList).getAdapter().getItem(0);
        assertEquals(Arrays.asList(today, "2", "27.50", "1"),
                Arrays.asList(day.get("buy_date"), day.get("count_jy"), day.get("jy_jine"), day.get("register_num")));
    }

    @Test
    public void theAdminSeesPurchasesPerSubjectAsPiesAndBars() {
        // Empties the purchase table so every count below is exact.
        server.store().table("purchase").clear();
        // The last id joins two books with "|", and each part is counted. Chinese is 3 (two of the
        // first book, one of the second) and English is 2 (1NJ_SC_EN_RJB and 3NJ_SC_EN_RJB).
        for (String id : new String[]{"1NJ_SC_YW_RJBB", "1NJ_XC_YW_RJBB", "1NJ_SC_SX_RJBB", "1NJ_SC_EN_RJB", "XNJ_SHIGE_RJBB", "1NJ_SC_YW_RJBB|3NJ_SC_EN_RJB"}) {
            server.store().insert("purchase", Store.row("phone", "13800000002", "bookID", id, "bookName", "", "buy_state", "0", "buy_date", Store.today()));
        }
        // An unpaid purchase that must be left out of every count.
        server.store().insert("purchase", Store.row("phone", "13800000002", "bookID", "2NJ_SC_SX_RJBB", "buy_state", "1", "buy_date", Store.today()));
        Activity stats = open(open(my(ADMIN), R.id.my_set), R.id.buy_image);
        // paid only: 3NJ_SC_EN_RJB is not in the book table, its id names 英语 人教版 (新起点)
        assertEquals(Arrays.asList("3", "1", "2", "1"),
                Arrays.asList(text(stats, R.id.chineseNum), text(stats, R.id.marthNum), text(stats, R.id.englishNum), text(stats, R.id.yueduNum)));
        assertEquals(Arrays.asList("语文 3", "数学 1", "英语 2", "阅读 1"), ((PieChartView) stats.findViewById(R.id.pie_chart_view)).getSliceLabels());
        assertEquals(Arrays.asList("部编版 1"), ((PieChartView) stats.findViewById(R.id.match_chart_view)).getSliceLabels());
        assertEquals(Arrays.asList("新起点版 2"), ((PieChartView) stats.findViewById(R.id.english_chart_view)).getSliceLabels());
        BarChart chinese = (BarChart) stats.findViewById(R.id.chinese_bar);
        assertEquals(Arrays.asList("1NJ_SC_YW_RJBB", "1NJ_XC_YW_RJBB"), chinese.getLabels());
        // Per-book Chinese bars: the first book was bought twice, the second once.
        assertEquals(Arrays.asList(2f, 1f), bars(stats, R.id.chinese_bar));
        assertEquals(Arrays.asList(1f), bars(stats, R.id.yuedu_bar));
        assertEquals(Arrays.asList(1f, 1f), bars(stats, R.id.en_xqdb_bar));
    }

    /** The console row of the feedback with this text. */
    private int row(Activity console, String advise) {
        ListView l = list(console, R.id.adviseList);
        // Finds a row by its text instead of assuming a position; it fails the test when no row
        // matches.
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (advise.equals(((Advise_info) l.getAdapter().getItem(i)).getAdvise())) return i;
        }
        throw new AssertionError("no feedback " + advise);
    }

    @Test
    public void theAdminAnswersFeedbackAndTheUserSeesTheReply() {
        server.store().insert("advise", Store.row("phone", "13800000001", "advise", "听写能不能加上拼音提示？", "kefu_detail", "请等待回复！"));
        // The total includes the inserted row, so the console must list every feedback row.
        int feedback = server.store().select("advise").size();
        Activity console = open(open(my(ADMIN), R.id.my_set), R.id.kefu_image);
        waitFor(() -> rows(console, R.id.adviseList) == feedback);
        int users = server.store().select("user").size();
        // The console counts distinct buyers rather than purchases, and its rate is buyers times
        // 100 over users.
        Set<String> buyers = new HashSet<String>();
        for (Map<String, String> p : server.store().select("purchase", "buy_state", "0")) buyers.add(p.get("phone"));
        assertEquals(Arrays.asList(String.valueOf(users), String.valueOf(buyers.size()), String.format("%.2f", buyers.size() * 100.0 / users) + "%"),
                Arrays.asList(text(console, R.id.registerNum), text(console, R.id.buyNum), text(console, R.id.zhlv)));
        // The inserted placeholder reply makes that feedback show as unanswered.
        assertTrue(texts(console).contains("未回复"));

        tapRow(console, R.id.adviseList, row(console, "听写能不能加上拼音提示？"));
        Activity reply = follow(console);
        assertEquals("13800000001", text(reply, R.id.phone));
        assertEquals("未回复", text(reply, R.id.state));
        type(reply, R.id.kefu_detail, "已经加上了，请更新到新版本。");
        click(reply, R.id.submit_btn);
        // A reply returns to the console, which reloads and must show the reply text.
        waitFor(() -> shadowOf(reply).peekNextStartedActivity() != null);
        assertEquals("回复成功！", lastToast());
        Activity again = follow(reply);
        waitFor(() -> rows(again, R.id.adviseList) == feedback);
        assertTrue(texts(again).contains("已经加上了，请更新到新版本。"));

        Activity mine = open(my("13800000001"), R.id.my_advise);
        // The user's own feedback screen shows the admin's reply.
        assertTrue(texts(mine).toString(), texts(mine).contains("已经加上了，请更新到新版本。"));
    }

    @Test
    public void anEmptyReplyIsRefusedAndDeletedFeedbackLeavesTheConsole() {
        server.store().insert("advise", Store.row("phone", "13800000003", "advise", "英语单词能多读几遍吗？", "kefu_detail", "请等待回复！"));
        int feedback = server.store().select("advise").size();
        Activity console = open(open(my(ADMIN), R.id.my_set), R.id.kefu_image);
        waitFor(() -> rows(console, R.id.adviseList) == feedback);
        tapRow(console, R.id.adviseList, row(console, "英语单词能多读几遍吗？"));
        Activity reply = follow(console);
        // An empty reply is refused on the device, so the stored placeholder stays.
        click(reply, R.id.submit_btn);
        assertEquals("客户问题回复不能为空！", lastToast());
        assertEquals("请等待回复！", server.store().first("advise", "advise", "英语单词能多读几遍吗？").get("kefu_detail"));

        // Deleting returns to the console, which lists one row fewer, and the row is gone from the
        // store.
        click(reply, R.id.delete_btn);
        waitFor(() -> shadowOf(reply).peekNextStartedActivity() != null);
        assertEquals("删除成功！", lastToast());
        Activity again = follow(reply);
        waitFor(() -> rows(again, R.id.adviseList) == feedback - 1);
        assertFalse(texts(again).contains("英语单词能多读几遍吗？"));
        assertTrue(server.store().select("advise", "advise", "英语单词能多读几遍吗？").isEmpty());
    }
}
