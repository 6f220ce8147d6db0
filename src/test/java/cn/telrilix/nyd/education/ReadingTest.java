/*
 * Drives the reading screens end to end against the test server: each test opens a screen from the
 * home activity for a phone (or for none), reads the rows its adapter builds, then taps rows,
 * buttons and dialog buttons or swipes. It checks the next intent or activity, the toasts and the
 * rows stored on the server. Private helpers wrap the repeated steps: finding a list, building a
 * row view from its adapter, clicking it, reading and pressing the latest dialog, typing a search
 * and faking a horizontal swipe. Before every test each clip is set to last 2000 ms, and the
 * seek-bar checks and the advance to the next item rely on that.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.telrilix.nyd.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reading library, the listening lists and players, comics, quotes, free content. */
public class ReadingTest extends AppTestSupport {

    /**
     * Phone used by the signed-in tests; the purchase and bookmark checks look up server rows
     * under this value.
     */
    private static final String PHONE = "13800000001";

    /**
     * Runs before each test; the seek-bar maximum of 2000 asserted by the player tests comes from
     * this clip length.
     */
    @Before
    public void mediaPlays() {
        clipsLast(2000); // every clip the players open lasts 2 s
    }

    /**
     * The cast is unchecked, so an id that is not an AdapterView fails with ClassCastException,
     * and an id not in the layout gives null and fails at first use.
     */
    private AdapterView<?> list(Activity a, int id) {
        return (AdapterView<?>) a.findViewById(id);
    }

    /**
     * Builds a fresh row view from the adapter with no recycled view, so the row shows the
     * adapter's data for that position whether or not the list has laid it out.
     */
    private View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * performItemClick passes the position also as the row id and fires the list's item-click
     * listener; the settle step follows so the caller's check of the started intent or next
     * activity sees the result.
     */
    private void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
        settle();
    }

    /**
     * Fails the test with the whole column in the message when the text is absent, so callers
     * never pass -1 to tapRow.
     */
    private int indexOf(AdapterView<?> list, int id, String text) {
        int i = column(list, id).indexOf(text);
        assertTrue(text + " not in " + column(list, id), i >= 0);
        return i;
    }

    /**
     * Unchecked cast: the latest dialog must be an appcompat AlertDialog, as the purchase and
     * login prompts checked here are.
     */
    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the message through the framework id android.R.id.message, where AlertDialog puts its
     * message text.
     */
    private String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * button is one of the DialogInterface.BUTTON_* constants; the press is followed by settle so
     * the dialog's action has run before the caller checks it.
     */
    private void press(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    /**
     * An empty name gives the blank-search toast instead of a new list, as the search tests check.
     */
    private void search(Activity a, int field, String name) {
        ((EditText) a.findViewById(field)).setText(name);
        click(a, R.id.select_btn);
    }

    /**
     * Sends a down, a midpoint move and an up at y=300, 20 ms apart, straight to the activity's
     * onTouchEvent; going from x=300 to x=100 turns to the next comic page and from 100 to 300
     * turns back, as the comic tests show.
     */
    private void swipe(Activity a, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        a.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        a.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
        settle();
    }

    @Test
    public void theReadingLibraryFiltersByTabAndOpensABookByItsKind() {
        // All three lists are filled on opening, and each holds only its own kind of book, with no
        // title showing up under another tab.
        Activity yuedu = open(home(PHONE), R.id.yuedu);
        assertTrue(yuedu instanceof YueduSelActivity);
        List<String> guoxue = column(list(yuedu, R.id.gx_list), R.id.bookName);
        List<String> langdu = column(list(yuedu, R.id.ls_list), R.id.bookName);
        List<String> comics = column(list(yuedu, R.id.mh_list), R.id.bookName);
        assertTrue(guoxue.containsAll(Arrays.asList("孔孟之道", "国学经典_三字经", "硬笔书法")));
        assertTrue(langdu.containsAll(Arrays.asList("小学必背古诗", "小学文言文", "名家散文朗读", "课外英语阅读")));
        assertTrue(comics.containsAll(Arrays.asList("连环画·西游记", "连环画·三国演义")));
        assertFalse(guoxue.contains("小学必背古诗") || langdu.contains("连环画·西游记") || comics.contains("孔孟之道"));

        // The 连环画 tab leaves only the comic list visible, the 书法 tab has no books and shows the
        // empty notice, and 全部 brings back the other two lists.
        click(yuedu, R.id.llh_type);
        assertTrue(yuedu.findViewById(R.id.mh_list).isShown());
        assertFalse(yuedu.findViewById(R.id.gx_list).isShown());
        assertFalse(yuedu.findViewById(R.id.ls_list).isShown());
        click(yuedu, R.id.sf_type);
        assertTrue(texts(yuedu).contains("暂无数据，敬请关注！"));
        click(yuedu, R.id.all_type);
        assertTrue(yuedu.findViewById(R.id.gx_list).isShown() && yuedu.findViewById(R.id.ls_list).isShown());

        // a 国学 book opens its lessons
        tapRow(list(yuedu, R.id.gx_list), guoxue.indexOf("孔孟之道"));
        // A 国学 book passes its bookID and the raw server reply as "data", checked here for a code
        // of "0".
        Intent lessons = started(yuedu);
        assertEquals(KeshiClassActivity.class.getName(), lessons.getComponent().getClassName());
        assertEquals("XNJ_GXJD_KMZD", lessons.getStringExtra("bookID"));
        assertTrue(lessons.getStringExtra("data").contains("\"code\":\"0\""));
        // poems, classical Chinese and English open their lists, each with its rows
        String[][] kinds = {{"小学必背古诗", "ShigeListActivity", "sg_id"}, {"小学文言文", "WywListActivity", "wyw_id"},
                {"课外英语阅读", "KwengListActivity", "en_id"}};
        // Each entry gives the title, the list activity's simple name and a key expected in its
        // data extra, so one loop checks three kinds of book.
        for (String[] kind : kinds) {
            tapRow(list(yuedu, R.id.ls_list), langdu.indexOf(kind[0]));
            Intent opened = started(yuedu);
            assertEquals("cn.telrilix.nyd.education." + kind[1], opened.getComponent().getClassName());
            assertTrue(opened.getStringExtra("data").contains(kind[2]));
        }
    }

    @Test
    public void schoolPoemsOpenWithTextAndAudioThenGoOnToTheNextPoem() {
        // Only row 0 has lockNo "0"; the other two poems are locked.
        Activity shige = open(home(PHONE), R.id.shige_rel);
        AdapterView<?> poems = list(shige, R.id.shigeList);
        assertEquals(Arrays.asList("咏鹅", "静夜思", "春晓"), column(poems, R.id.sg_name));
        assertEquals(Arrays.asList("0", "1", "1"), column(poems, R.id.lockNo));
        assertTrue(texts(shige).contains("中小学诗歌朗读"));

        tapRow(poems, 0);
        Activity landu = next(shige);
        assertEquals("咏鹅", text(landu, R.id.sg_name));
        assertEquals("鹅，鹅，鹅，曲项向天歌。白毛浮绿水，红掌拨清波。", text(landu, R.id.sg_detail));
        assertEquals("[唐]骆宾王", text(landu, R.id.sg_zuozhe));
        // The seek-bar max equals the 2000 ms clip length set before each test.
        assertEquals(2000, ((SeekBar) landu.findViewById(R.id.seekBar)).getMax());

        // at the end of the clip the next poem comes; it is locked, so it is not played
        waitFor(() -> text(landu, R.id.sg_name).equals("静夜思"));
        assertEquals("试听结束，请购买后继续收听！", lastToast());
    }

    @Test
    public void proseOpensFromTheLibraryAndPlaysAnEssay() {
        // The 散文 entry opens the library with only prose: a paid book first, then a free one.
        Activity yuedu = open(home(PHONE), R.id.sanwen);
        AdapterView<?> books = list(yuedu, R.id.ls_list);
        assertEquals(Arrays.asList("名家散文朗读", "散文精选（免费）"), column(books, R.id.bookName));
        tapRow(books, 0);
        Activity sanwen = next(yuedu);
        assertTrue(sanwen instanceof SanwenListActivity);
        AdapterView<?> essays = list(sanwen, R.id.sanwenList);
        assertEquals(Arrays.asList("春", "匆匆", "济南的冬天"), column(essays, R.id.sw_name));
        // As with the poems, only the first essay is unlocked, so the player moves on to 匆匆 and
        // then stops with the trial-over toast.
        assertEquals(Arrays.asList("0", "1", "1"), column(essays, R.id.lockNo));

        tapRow(essays, 0);
        Activity landu = next(sanwen);
        assertEquals("春", text(landu, R.id.sw_name));
        assertTrue(text(landu, R.id.sw_detail).startsWith("盼望着，盼望着"));
        waitFor(() -> text(landu, R.id.sw_name).equals("匆匆"));
        assertEquals("试听结束，请购买后继续收听！", lastToast());

        // 查询 looks through every prose book
        search(sanwen, R.id.sgName, "");
        // A blank query only toasts; searching 落花 then finds 落花生, which is not in 名家散文朗读's own
        // list, showing the search spans other prose books.
        assertEquals("请输入散文名称！", lastToast());
        search(sanwen, R.id.sgName, "落花");
        waitFor(() -> column(list(sanwen, R.id.sanwenList), R.id.sw_name).equals(Arrays.asList("落花生")));
    }

    @Test
    public void classicalChineseSearchesAndOpensAText() {
        Activity wyw = open(home(PHONE), R.id.wenyanwen_rel);
        AdapterView<?> texts = list(wyw, R.id.wywList);
        assertEquals(Arrays.asList("司马光", "守株待兔"), column(texts, R.id.wyw_name));
        // Results come back after the click, so waitFor polls until the list holds only the match.
        search(wyw, R.id.wywName, "守株");
        waitFor(() -> column(list(wyw, R.id.wywList), R.id.wyw_name).equals(Arrays.asList("守株待兔")));

        // A second search replaces the earlier result instead of narrowing it further.
        search(wyw, R.id.wywName, "司马");
        waitFor(() -> column(list(wyw, R.id.wywList), R.id.wyw_name).equals(Arrays.asList("司马光")));
        tapRow(list(wyw, R.id.wywList), 0);
        Activity landu = next(wyw);
        assertEquals("司马光", text(landu, R.id.wyw_name));
        assertTrue(text(landu, R.id.wyw_detail).startsWith("群儿戏于庭"));
    }

    @Test
    public void extracurricularEnglishOpensAStory() {
        Activity kweng = open(home(PHONE), R.id.kwenglish_rel);
        AdapterView<?> stories = list(kweng, R.id.kwengList);
        assertEquals(Arrays.asList("The Lion and the Mouse", "The Ugly Duckling", "The Fox and the Grapes"), column(stories, R.id.en_name));
        // Only the first story is unlocked; its player shows the English title, the Chinese title
        // in en_chiname and the 2000 ms clip length.
        assertEquals(Arrays.asList("0", "1", "1"), column(stories, R.id.lockNo));
        tapRow(stories, 0);
        Activity landu = next(kweng);
        assertEquals("The Lion and the Mouse", text(landu, R.id.en_name));
        assertEquals("狮子和老鼠", text(landu, R.id.en_chiname));
        assertEquals(2000, ((SeekBar) landu.findViewById(R.id.seekBar)).getMax());
    }

    @Test
    public void tangPoemsListSearchAndOpenTheVideo() {
        Activity tanshi = open(home(PHONE), R.id.tanshi);
        assertEquals("趣味唐诗", text(tanshi, R.id.text_title));
        AdapterView<?> poems = list(tanshi, R.id.tanshiList);
        assertEquals(Arrays.asList("静夜思", "登鹳雀楼", "咏柳"), column(poems, R.id.tj_name));

        tapRow(poems, 0);
        Intent video = started(tanshi);
        assertEquals(KeshiLanduActivity.class.getName(), video.getComponent().getClassName());
        // For keshiNo XNJ_TANSHI_1 the video URL is the server base plus
        // media/video/XNJ_TANSHI_1.mp4, and study_flg is "1".
        assertEquals("XNJ_TANSHI_1", video.getStringExtra("keshiNo"));
        assertEquals(server.baseUrl() + "media/video/XNJ_TANSHI_1.mp4", video.getStringExtra("shipUrl"));
        assertEquals("1", video.getStringExtra("study_flg"));

        // the search looks through Tang poems and Song lyrics alike
        click(tanshi, R.id.select_btn);
        // Clicking search with nothing typed gives the blank-query toast.
        assertEquals("请输入古诗名称！", lastToast());
        search(tanshi, R.id.tsName, "如梦");
        waitFor(() -> column(list(tanshi, R.id.tanshiList), R.id.tj_name).equals(Arrays.asList("如梦令")));
        search(tanshi, R.id.tsName, "静夜");
        waitFor(() -> column(list(tanshi, R.id.tanshiList), R.id.tj_name).equals(Arrays.asList("静夜思")));
        tapRow(list(tanshi, R.id.tanshiList), 0);
        // The 静夜思 found by search opens with bookID XNJ_SHIGE_RJBB, the book whose purchase also
        // unlocks the Tang-poem list in the purchase test.
        assertEquals("XNJ_SHIGE_RJBB", started(tanshi).getStringExtra("bookID"));
    }

    @Test
    public void aComicTurnsPagesAndSavesABookmark() {
        Activity yuedu = open(home(PHONE), R.id.yuedu);
        click(yuedu, R.id.llh_type);
        // Finds the row by name, so the tap does not depend on where the comic sits in the list.
        tapRow(list(yuedu, R.id.mh_list), indexOf(list(yuedu, R.id.mh_list), R.id.bookName, "连环画·西游记"));
        Activity comic = next(yuedu);
        assertTrue(comic instanceof LianhuanhuaActivity);
        // With no bookmark stored the comic starts at page 1, and the photo URL is the server base
        // plus the book's media path.
        assertEquals("1", comic.getIntent().getStringExtra("cus_pageNum"));
        assertEquals(server.baseUrl() + "media/lhh/xyj", comic.getIntent().getStringExtra("photo_url"));

        swipe(comic, 300, 100); // next page
        swipe(comic, 300, 100);
        click(comic, R.id.bookmark);
        assertEquals("书签已添加！", lastToast());
        // Two swipes from page 1 reach page 3, so the bookmark stored for this phone and book
        // holds pageNum "3".
        assertEquals("3", server.store().first("bookmark", "phone", PHONE, "bookID", "XNJ_LHH_XYJ").get("pageNum"));
    }

    @Test
    public void famousQuotesListChineseAndEnglish() {
        Activity mianfei = open(home(PHONE), R.id.mianfei);
        AdapterView<?> books = list(mianfei, R.id.book_list);
        // The quotes book is reached through the free-content list, and its two columns pair each
        // Chinese line with its English one in the same order.
        tapRow(books, indexOf(books, R.id.bookName, "名言警句"));
        Activity quotes = next(mianfei);
        assertTrue(quotes instanceof MingyanActivity);
        AdapterView<?> rows = list(quotes, R.id.mingyan_list);
        assertEquals(Arrays.asList("少壮不努力，老大徒伤悲。", "一寸光阴一寸金。"), column(rows, R.id.chineseMy));
        assertEquals(Arrays.asList("An idle youth, a needy age.", "Time is money."), column(rows, R.id.englishMy));
    }

    @Test
    public void freeContentListsOnlyFreeBooksAndOpensThem() {
        // home(null) runs with no phone stored, so the free list is shown without anyone signed
        // in.
        Activity mianfei = open(home(null), R.id.mianfei);
        AdapterView<?> books = list(mianfei, R.id.book_list);
        List<String> free = new ArrayList<String>();
        // The expected list is built from the server's book table, keeping rows priced "0.00" that
        // are not hidden, in table order; the screen must show that filter in that order, which
        // leaves out 连环画·三国演义 and 名家散文朗读.
        for (Map<String, String> b : server.store().table("book")) {
            if ("0.00".equals(b.get("new_money")) && !"1".equals(b.get("hidden"))) free.add(b.get("bookName"));
        }
        assertEquals(free, column(books, R.id.bookName));
        assertTrue(free.containsAll(Arrays.asList("散文精选（免费）", "连环画·西游记", "名言警句")));
        assertFalse(free.contains("连环画·三国演义") || free.contains("名家散文朗读"));

        tapRow(books, indexOf(books, R.id.bookName, "散文精选（免费）"));
        Activity sanwen = next(mianfei);
        AdapterView<?> essays = list(sanwen, R.id.sanwenList);
        assertEquals(Arrays.asList("荷叶·母亲", "落花生"), column(essays, R.id.sw_name));
        tapRow(essays, 1);
        Activity landu = next(sanwen);
        assertEquals("落花生", text(landu, R.id.sw_name));
    }

    // the free tabs filter the free books by kind, and 全部 brings back every one, a comic opening from it
    @Test
    public void freeTabsFilterByKind() {
        Activity mianfei = open(home(null), R.id.mianfei);
        AdapterView<?> books = list(mianfei, R.id.book_list);
        // Count of all free books, compared again after returning to 全部.
        int all = books.getAdapter().getCount();
        click(mianfei, R.id.llh_type);
        assertTrue(column(books, R.id.bookName).contains("连环画·西游记"));
        // Under the comic tab only free comics show: 三国演义 is paid and 名言警句 is not a comic.
        assertFalse(column(books, R.id.bookName).contains("连环画·三国演义") || column(books, R.id.bookName).contains("名言警句"));
        click(mianfei, R.id.ls_type);
        assertEquals(Arrays.asList("散文精选（免费）"), column(books, R.id.bookName));
        click(mianfei, R.id.gx_type);
        // The 国学 tab has no free books, so the list is hidden and the empty notice shows instead.
        assertFalse(books.isShown());
        assertTrue(texts(mianfei).contains("暂无数据，敬请关注！"));
        click(mianfei, R.id.all_type);
        assertEquals(all, books.getAdapter().getCount());
        tapRow(books, indexOf(books, R.id.bookName, "连环画·西游记"));
        assertTrue(next(mianfei) instanceof LianhuanhuaActivity);
    }

    // a name search narrows the list; a blank one only warns; one that finds nothing leaves the list as it was
    @Test
    public void searchByNameAndEmptySearches() {
        Activity shige = open(home(PHONE), R.id.shige_rel);
        // 春 matches only 春晓 among the three poems.
        search(shige, R.id.sgName, "春");
        waitFor(() -> column(list(shige, R.id.shigeList), R.id.sg_name).equals(Arrays.asList("春晓")));
        search(shige, R.id.sgName, "");
        assertEquals("请输入诗歌名称！", lastToast());
        search(shige, R.id.sgName, "没有这首诗");
        // No change is expected, so the test only settles instead of waiting for one; the earlier
        // result must still be shown.
        settle();
        assertEquals(Arrays.asList("春晓"), column(list(shige, R.id.shigeList), R.id.sg_name));
    }

    // locked rows lead to buying the whole book (unpaid here); once the test records a purchase they open
    @Test
    public void lockedRowsOpenOnlyAfterThePurchase() {
        Activity main = home(PHONE);
        Activity shige = open(main, R.id.shige_rel);
        // Row 1 is locked, so the tap asks to buy the whole book; confirming starts the payment
        // screen with that bookID, and no purchase row is stored yet.
        tapRow(list(shige, R.id.shigeList), 1);
        assertEquals("您确定购买吗（整本教材）？", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent pay = started(shige);
        assertEquals(ZhifuzhongxinActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("XNJ_SHIGE_RJBB", pay.getStringExtra("bookID"));
        assertTrue(server.store().select("purchase", "phone", PHONE).isEmpty());

        // buy records the purchase for the phone, and the list is opened again so it loads with
        // every lockNo at "0".
        buy(PHONE, "XNJ_SHIGE_RJBB");
        Activity bought = open(main, R.id.shige_rel);
        assertEquals(Arrays.asList("0", "0", "0"), column(list(bought, R.id.shigeList), R.id.lockNo));
        click(bought, R.id.buy_btn);
        // waitFor polls because the already-bought toast comes after the click, not during it.
        waitFor(() -> "亲，该本书已经购买，请不要重复购买！".equals(lastToast()));
        tapRow(list(bought, R.id.shigeList), 1);
        assertEquals("静夜思", text(next(bought), R.id.sg_name));
        // the Tang-poem videos are unlocked by the same book
        Activity tanshi = open(main, R.id.tanshi);
        assertEquals(Arrays.asList("0", "0", "0"), column(list(tanshi, R.id.tanshiList), R.id.lockNo));
        // classical Chinese stays locked until its own book is bought
        Activity wyw = open(main, R.id.wenyanwen_rel);
        assertEquals(Arrays.asList("0", "1"), column(list(wyw, R.id.wywList), R.id.lockNo));
        // Buying the 文言文 book unlocks its second row once the list is opened again.
        buy(PHONE, "XNJ_WYW_RJBB");
        wyw = open(main, R.id.wenyanwen_rel);
        assertEquals(Arrays.asList("0", "0"), column(list(wyw, R.id.wywList), R.id.lockNo));
    }

    // with no phone stored, a locked row and the buy button ask for a login first
    @Test
    public void withNoPhoneStoredBuyingAsksToLogIn() {
        Activity main = home(null);
        Activity shige = open(main, R.id.shige_rel);
        // Row 2 is locked and no phone is stored, so the tap asks for a login; confirming starts
        // LoginActivity.
        tapRow(list(shige, R.id.shigeList), 2);
        assertEquals("亲！您还未登录，请先登录后购买", dialogMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), started(shige).getComponent().getClassName());

        Activity kweng = open(main, R.id.kwenglish_rel);
        click(kweng, R.id.buy_btn);
        assertEquals("亲！您还未登录，请先登录后购买", dialogMessage());
        // The negative button closes the prompt without starting any activity.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertTrue(shadowOf(kweng).peekNextStartedActivity() == null);

        // The 宋词 entry opens the same activity as 趣味唐诗 under another title, and its row 1 is
        // locked.
        Activity tanshi = open(main, R.id.songci);
        assertEquals("趣味宋词", text(tanshi, R.id.text_title));
        tapRow(list(tanshi, R.id.tanshiList), 1);
        assertEquals("亲！您还未登录，请先登录后购买", dialogMessage());
    }

    // the comic resumes at the saved page; the first and the last page say so
    @Test
    public void aComicResumesAtTheSavedPage() {
        // Seeds a bookmark at page 2 and sets the book's filePath; with it the book ends at page
        // 3, as the swipes below show.
        server.store().insert("bookmark", Store.row("phone", PHONE, "bookID", "XNJ_LHH_XYJ", "bookName", "连环画·西游记", "pageNum", "2"));
        server.store().first("book", "bookID", "XNJ_LHH_XYJ").put("filePath", "3|XNJ_LHH_XYJ_1|media/lhh/xyj");
        Activity yuedu = open(home(PHONE), R.id.yuedu);
        tapRow(list(yuedu, R.id.mh_list), indexOf(list(yuedu, R.id.mh_list), R.id.bookName, "连环画·西游记"));
        Activity comic = next(yuedu);
        assertEquals("2", comic.getIntent().getStringExtra("cus_pageNum"));

        swipe(comic, 300, 100); // to the last page
        // Reaching the last page gives no toast; only a swipe past it does.
        assertNull(lastToast());
        swipe(comic, 300, 100); // past it
        assertEquals("你真棒！该书已结束！", lastToast());
        swipe(comic, 100, 300);
        swipe(comic, 100, 300);
        assertEquals("你真棒！该书已结束！", lastToast()); // pages 2 and 1 turned without a notice
        swipe(comic, 100, 300);
        // Swiping back from page 1 gives the first-page notice.
        assertEquals("亲！已经是第一页了！", lastToast());
    }
}
