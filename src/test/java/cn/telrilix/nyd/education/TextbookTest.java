/*
 * Drives the textbook screens end to end against the rows held in server.store(). Each test starts
 * from the home screen for one phone number, then taps tiles, rows and dialog buttons. It checks
 * what the screens show, or the intents they start, against rows read from the same store. A few
 * tests first write to the store with buy(...) or an inserted study_record, so that the screen
 * opened next sees that state. Screens fill from server replies, so results are awaited with
 * waitFor and settle instead of being asserted at once.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.telrilix.nyd.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's recommendation, textbooks by subject and grade, lesson list, analysis, characters,
 * fixed courses, share, textbook answers, knowledge summary. */
public class TextbookTest extends AppTestSupport {

    /**
     * The account used by every test in this class; the purchases, study records and logins below
     * are all keyed by it.
     */
    private static final String PHONE = "13800000002";

    /** Home → subject tile → the book's row. */
    private Activity openBook(Activity main, int tile, String bookName) {
        // Tapping the tile gives the book picker. chinese_list is the list id used here for every
        // subject, not only Chinese, and next() hands back the lesson list that the row tap
        // started.
        Activity bookSel = open(main, tile);
        tapRow(bookSel, R.id.chinese_list, bookName);
        return next(bookSel);
    }

    /**
     * Returns the first lesson row with this keshiNo, or null when none matches, as item(...) in
     * ToolsTest relies on.
     */
    private Map<String, String> lesson(String keshiNo) {
        return server.store().first("lesson", "keshiNo", keshiNo);
    }

    /**
     * Asks the adapter for the row view directly, so any position can be checked whether or not it
     * is laid out. It returns the resource id that img_1's drawable came from, which the tests
     * compare with R.drawable.arrow for an open row and R.drawable.suo for a locked one.
     */
    private int lockIcon(Activity keshiClass, int listId, int position) {
        ListView list = (ListView) keshiClass.findViewById(listId);
        ImageView img = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.img_1);
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void todaysRecommendationPlaysThePoemVideo() {
        // The recommendation loads asynchronously, so the name is awaited before any comparison.
        Activity main = home(PHONE);
        TextView name = (TextView) main.findViewById(R.id.tj_name);
        waitFor(() -> name.getText().length() > 0);
        Map<String, String> poem = null;
        // The shown name is wrapped in 『』, so each tanshi item's tj_name is wrapped the same way
        // before matching; if several items matched, the last one would win.
        for (Map<String, String> t : server.store().select("item", "kind", "tanshi")) {
            if (name.getText().toString().equals("『" + t.get("tj_name") + "』")) poem = t;
        }
        // The message is the shown text, so a failure reports what was displayed.
        assertNotNull(name.getText().toString(), poem);
        // tj_type "1" maps to 唐诗 and any other value maps to 宋词.
        assertEquals("1".equals(poem.get("tj_type")) ? "唐诗" : "宋词", ((TextView) main.findViewById(R.id.tj_type)).getText().toString());

        Activity landu = open(main, R.id.tuijian_lin);
        assertTrue(landu instanceof KeshiLanduActivity);
        Intent in = landu.getIntent();
        // The card passes the item's tj_id as keshiNo with keshiType 5 and study_flg 1, so the
        // video plays at once, and the path is media() applied to tj_url.
        assertEquals(poem.get("tj_id"), in.getStringExtra("keshiNo"));
        assertEquals("5", in.getStringExtra("keshiType"));
        assertEquals("1", in.getStringExtra("study_flg"));
        assertEquals(media(poem.get("tj_url")), shadowOf((VideoView) landu.findViewById(R.id.mVideoView)).getVideoPath());
    }

    @Test
    public void aChineseTextbookIsFoundByGradeAndOpensItsLessons() {
        Activity main = home(PHONE);
        Activity bookSel = open(main, R.id.yuwen);
        assertTrue(bookSel instanceof BookSelActivity);
        // The expected row count is the number of class_type 1 books whose hidden is not "1". For
        // example, five such books with one of them hidden gives four rows; a null hidden value
        // still counts.
        int all = 0;
        for (Map<String, String> b : server.store().select("book", "class_type", "1")) {
            if (!"1".equals(b.get("hidden"))) all++;
        }
        assertEquals(all, ((AbsListView) bookSel.findViewById(R.id.chinese_list)).getAdapter().getCount());

        // The grade 2 tab keeps that grade's books plus the bundle row and drops grade 1's.
        click(bookSel, R.id.grade_2);
        assertTrue(rowTexts(bookSel, R.id.chinese_list).contains("二年级语文上册"));
        assertTrue(rowTexts(bookSel, R.id.chinese_list).contains("语数同步套餐"));
        assertFalse(rowTexts(bookSel, R.id.chinese_list).contains("一年级语文上册"));

        tapRow(bookSel, R.id.chinese_list, "二年级语文上册");
        Activity keshi = next(bookSel);
        assertTrue(keshi instanceof KeshiClassActivity);
        assertEquals("2NJ_SC_YW_RJBB", keshi.getIntent().getStringExtra("bookID"));
        assertEquals("二年级", ((TextView) keshi.findViewById(R.id.grade)).getText().toString());
        // Every lesson stored for the book must appear somewhere on the lesson screen, not
        // necessarily in a single list.
        for (Map<String, String> l : server.store().select("lesson", "bookID", "2NJ_SC_YW_RJBB")) {
            assertTrue(l.get("keshi_name"), texts(keshi).contains(l.get("keshi_name")));
        }
        // 帮助 on the lesson list opens the help page
        assertTrue(open(keshi, R.id.help_btn) instanceof HelpActivity);
    }

    @Test
    public void gradeTabsFilterAndAnEmptyGradeSaysSo() {
        Activity main = home(PHONE);
        Activity bookSel = open(main, R.id.english);
        click(bookSel, R.id.grade_2);
        assertTrue(rowTexts(bookSel, R.id.chinese_list).contains("二年级英语上册"));
        assertFalse(rowTexts(bookSel, R.id.chinese_list).contains("一年级英语上册"));
        // The store holds no grade 3 English book, so the list is hidden rather than left empty
        // and the note is shown; grade_all then brings every book back.
        click(bookSel, R.id.grade_3);
        assertTrue(texts(bookSel).contains("暂无数据，敬请关注！"));
        assertTrue(bookSel.findViewById(R.id.chinese_list).getVisibility() != View.VISIBLE);
        click(bookSel, R.id.grade_all);
        assertTrue(rowTexts(bookSel, R.id.chinese_list).contains("一年级英语上册"));
    }

    @Test
    public void aBookOpensByItsRow() {
        Activity main = home(PHONE);
        Activity bookSel = open(main, R.id.yuwen);

        // A bundle row starts TaocanListActivity directly, and its data extra is a string that
        // contains the member books' names.
        tapRow(bookSel, R.id.chinese_list, "语数同步套餐");
        Intent taocan = started(bookSel);
        assertEquals(TaocanListActivity.class.getName(), taocan.getComponent().getClassName());
        assertTrue(taocan.getStringExtra("data").contains("一年级语文上册"));

        // a comic found under its grade tab opens at the bookmarked page
        click(bookSel, R.id.grade_1);
        tapRow(bookSel, R.id.chinese_list, "语文连环画·司马光");
        Intent comic = started(bookSel);
        assertEquals(LianhuanhuaActivity.class.getName(), comic.getComponent().getClassName());
        // The comic's intent carries its keshiNo together with pageNum "8" and cus_pageNum "1".
        assertEquals("XNJ_LHH_SMG_1", comic.getStringExtra("keshiNo"));
        assertEquals("8", comic.getStringExtra("pageNum"));
        assertEquals("1", comic.getStringExtra("cus_pageNum"));

        click(bookSel, R.id.grade_2);
        tapRow(bookSel, R.id.chinese_list, "语文名言积累");
        Activity quotes = next(bookSel);
        assertTrue(quotes instanceof MingyanActivity);
        // The quote list is filtered to grade 2: one grade 2 quote is present and a quote outside
        // that grade is absent.
        assertTrue(quotes.getIntent().getStringExtra("data").contains("书山有路勤为径，学海无涯苦作舟。"));
        assertFalse(quotes.getIntent().getStringExtra("data").contains("一寸光阴一寸金。"));

        Activity english = open(main, R.id.english);
        // A download-pack row opens KeshiEngdownActivity instead of a lesson list.
        tapRow(english, R.id.chinese_list, "二年级英语上册课件下载包");
        Activity pc = next(english);
        assertTrue(pc instanceof KeshiEngdownActivity);
        // its sample lesson plays at once
        click(pc, R.id.bfkdbtn);
        Intent sample = started(pc);
        assertEquals(KeshiLanduActivity.class.getName(), sample.getComponent().getClassName());
        assertEquals("1", sample.getStringExtra("study_flg"));
        // The sample's shipUrl is media() of the stored landu_url for lesson 2NJ_SC_EN_PC_1, and
        // study_flg is "1".
        assertEquals(media(lesson("2NJ_SC_EN_PC_1").get("landu_url")), sample.getStringExtra("shipUrl"));
    }

    @Test
    public void lessonsAreGroupedAndLockedUntilTheBookIsBought() {
        Activity main = home(PHONE);
        Activity keshi = openBook(main, R.id.yuwen, "一年级语文上册");
        assertTrue(texts(keshi).contains("第一单元"));
        assertTrue(texts(keshi).contains("第二单元"));
        // Before purchase, row 0 is open and row 1 already shows the lock.
        assertEquals(R.drawable.arrow, lockIcon(keshi, R.id.keshi_list_1, 0));
        assertEquals(R.drawable.suo, lockIcon(keshi, R.id.keshi_list_1, 1));

        // a locked row offers the whole book and leads to the payment centre
        tapRow(keshi, R.id.keshi_list_1, "金木水火土");
        // Tapping a locked row shows a dialog rather than starting anything. Its positive button
        // starts the payment screen for the whole book, identified by bookID.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pay = started(keshi);
        assertEquals(ZhifuzhongxinActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1NJ_SC_YW_RJBB", pay.getStringExtra("bookID"));

        // once bought, the same row opens
        buy(PHONE, "1NJ_SC_YW_RJBB");
        // The lesson list is opened afresh after buy, so it loads with the purchase in place.
        keshi = openBook(main, R.id.yuwen, "一年级语文上册");
        assertEquals(R.drawable.arrow, lockIcon(keshi, R.id.keshi_list_1, 1));
        tapRow(keshi, R.id.keshi_list_1, "金木水火土");
        assertTrue(next(keshi) instanceof KeshiMuluActivity);
    }

    @Test
    public void aRowOpensTheScreenItsClassTypePicks() {
        // Buying first keeps every maths row open, so each tap reaches the screen chosen by the
        // lesson's kind and not the purchase dialog.
        buy(PHONE, "1NJ_SC_SX_RJBB");
        Activity main = home(PHONE);
        Activity maths = openBook(main, R.id.shuxue, "一年级数学上册");
        // no practice (lx_flg 0): the lesson menu
        tapRow(maths, R.id.keshi_list_1, "数一数");
        assertTrue(next(maths) instanceof KeshiMuluActivity);
        // a single lecture: its video, first time with the credit rain (study_flg 0)
        tapRow(maths, R.id.keshi_list_1, "比多少");
        Intent video = started(maths);
        assertEquals(KeshiLanduActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(media("media/video/1NJ_SC_SX_RJBB_2.mp4"), video.getStringExtra("shipUrl"));
        // study_flg "0" marks a first viewing.
        assertEquals("0", video.getStringExtra("study_flg"));
        // studied once (as KeshiLanduActivity records it), the lecture plays at once
        server.store().insert("study_record", Store.row("phone", PHONE, "bookID", "1NJ_SC_SX_RJBB",
                "keshiNo", "1NJ_SC_SX_RJBB_2", "keshiType", "5", "scoreNum", "3"));
        // The same list is tapped again without reopening it, so study_flg is decided at tap time
        // from study_record and not when the list loaded.
        tapRow(maths, R.id.keshi_list_1, "比多少");
        assertEquals("1", started(maths).getStringExtra("study_flg"));

        Activity english = openBook(main, R.id.english, "一年级英语上册");
        tapRow(english, R.id.keshi_list_1, "Unit 1 School");
        Activity mulu = next(english);
        assertTrue(mulu instanceof EnglishMuluActivity);
        // An English lesson opens EnglishMuluActivity with that lesson's keshiNo.
        assertEquals("1NJ_SC_EN_RJB_1", mulu.getIntent().getStringExtra("keshiNo"));
    }

    @Test
    public void theLessonAnalysisShowsItsPictureAndIsMarkedStudied() {
        // The purchase is needed because 天地人 must open the menu and not the payment dialog.
        buy(PHONE, "1NJ_SC_YW_RJBB");
        Activity main = home(PHONE);
        Activity keshi = openBook(main, R.id.yuwen, "一年级语文上册");
        tapRow(keshi, R.id.keshi_list_1, "天地人");
        Activity mulu = next(keshi);
        assertTrue(texts(mulu).contains("天地人"));
        // Before any study the menu has no 已学习 mark.
        assertFalse(texts(mulu).contains("已学习"));

        Activity jiexi = open(mulu, R.id.tab_1);
        assertTrue(jiexi instanceof KewenJiexiActivity);
        ImageView img = (ImageView) jiexi.findViewById(R.id.keshi_img);
        // Waits until the image view holds a decoded bitmap exactly 96 pixels wide; any other
        // drawable or size keeps the wait going.
        waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap() != null
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 96);
        // Opening the analysis writes a study_record with keshiType "1" for this phone and lesson.
        waitFor(() -> server.store().first("study_record", "phone", PHONE, "keshiNo", "1NJ_SC_YW_RJBB_1", "keshiType", "1") != null);

        tapRow(keshi, R.id.keshi_list_1, "天地人");
        Activity again = next(keshi);
        // Reopening the menu from the same lesson list now shows the jx_study marker.
        assertTrue(again.findViewById(R.id.jx_study).isShown());
    }

    @Test
    public void newCharactersAndWordsAreListedAndSpokenOnTap() {
        Activity main = home(PHONE);
        Activity keshi = openBook(main, R.id.yuwen, "一年级语文上册");
        tapRow(keshi, R.id.keshi_list_1, "天地人");
        Activity mulu = next(keshi);
        Activity zhici = open(mulu, R.id.tab_2);
        assertTrue(zhici instanceof ZhiciStudyActivity);
        // Both the single characters and the two-character words of lesson 1 must appear.
        for (String word : new String[]{"天", "地", "人", "你", "我", "天地", "人们"}) {
            assertTrue(word + " in " + texts(zhici), texts(zhici).contains(word));
        }
        // 木 belongs to the lesson 金木水火土, so it must not show up here.
        assertFalse(texts(zhici).contains("木"));

        ListView xie = (ListView) zhici.findViewById(R.id.xie_list);
        // The adapter's private mediaPlayer is read by reflection so that its shadow can be
        // checked after the tap.
        MediaPlayer player = field(xie.getAdapter(), "mediaPlayer");
        String url = media("media/duyin/1NJ_SC_YW_RJBB_1_1.mp3");
        // Registers a duration of 100 ms and a preparation delay of 0 for this URL.
        // ShadowMediaPlayer only accepts data sources it has media info for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(100, 0));
        View first = xie.getChildAt(0);
        assertNotNull(first);
        first.findViewById(R.id.tianzg).performClick();
        settle();
        // Tapping the first row's tianzg sets the player to the first character's pronunciation
        // file.
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
        // A tap on a character records study with keshiType "2".
        waitFor(() -> server.store().first("study_record", "phone", PHONE, "keshiNo", "1NJ_SC_YW_RJBB_1", "keshiType", "2") != null);
    }

    @Test
    public void theFeaturedCoursesOpenTheirLessons() {
        Activity main = home(PHONE);
        // The two arrays run in parallel: tiles[i] must open the lesson list of books[i].
        int[] tiles = {R.id.kongmen_rel, R.id.sanzijin_rel, R.id.tangshi_rel, R.id.yinbi_rel, R.id.ruanbi_rel};
        String[] books = {"XNJ_GXJD_KMZD", "XNJ_GXJD_SZJ", "XNJ_KWYD_QWTS", "XNJ_SHUFA", "XNJ_SHUFA_MB"};
        for (int i = 0; i < tiles.length; i++) {
            Activity keshi = open(main, tiles[i]);
            assertEquals(books[i], keshi.getIntent().getStringExtra("bookID"));
            for (Map<String, String> l : server.store().select("lesson", "bookID", books[i])) {
                assertTrue(l.get("keshi_name"), rowTexts(keshi, R.id.keshi_list_1).contains(l.get("keshi_name")));
            }
        }
        Activity kongmeng = open(main, R.id.kongmen_rel);
        // Row 1 of this featured course shows the lock icon, yet tapping 论语选读 below still goes
        // straight to its video with study_flg "1".
        assertEquals(R.drawable.suo, lockIcon(kongmeng, R.id.keshi_list_1, 1));
        tapRow(kongmeng, R.id.keshi_list_1, "论语选读");
        Activity video = next(kongmeng);
        assertTrue(video instanceof KeshiLanduActivity);
        assertEquals("1", video.getIntent().getStringExtra("study_flg"));
        assertEquals(media("media/video/XNJ_GXJD_KMZD_1.mp4"),
                shadowOf((VideoView) video.findViewById(R.id.mVideoView)).getVideoPath());
    }

    @Test
    public void sharingWithoutWeChatSaysItCannotStart() {
        Activity main = home(PHONE);
        Activity keshi = open(main, R.id.kongmen_rel);
        click(keshi, R.id.fx_img);
        // With no package under that name installed, the toast appears straight after the click.
        assertEquals("对不起，您没有安装微信，请安装后再试！", lastToast());

        // a package named like WeChat but not signed as it: the SDK refuses to send
        PackageInfo fake = new PackageInfo();
        fake.packageName = "com.tencent.mm";
        fake.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(context().getPackageManager()).installPackage(fake);
        click(keshi, R.id.fx_img);
        // The refusal arrives asynchronously, so the toast is awaited instead of being asserted at
        // once.
        waitFor(() -> "分享失败，请先安装微信".equals(lastToast()));
    }

    /**
     * Copies every adapter item of the popup's list, so whole contents can be compared in one
     * assertion. getListView() is null until the popup has been shown, so call this only after
     * opening it.
     */
    private static List<Object> items(ListPopupWindow popup) {
        List<Object> out = new java.util.ArrayList<Object>();
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) out.add(popup.getListView().getAdapter().getItem(i));
        return out;
    }

    @Test
    public void textbookAnswersForTheChosenBookAndLesson() {
        // the sign-in keeps the user's grade 1, edition 1 and term 0
        Activity main = follow(login(PHONE, "123456", R.id.login_btn));
        click(main, R.id.Lin_my);
        Activity daan = open(main, R.id.my_tongbu);
        assertTrue(daan instanceof TongbuDaanActivity);
        click(daan, R.id.select_btn);
        // Searching before a book is chosen only shows a toast.
        assertEquals("请选择教材！", lastToast());

        click(daan, R.id.bookType);
        // Both popups live in private fields of the activity and are read by reflection; the same
        // lessons popup object is reused after each book change.
        ListPopupWindow books = field(daan, "bookTypeListPop");
        books.performItemClick(0);
        settle();
        click(daan, R.id.className);
        ListPopupWindow lessons = field(daan, "classNameListPop");
        assertTrue(lessons.isShowing());
        assertEquals("天地人", lessons.getListView().getAdapter().getItem(0));
        // another book's lessons replace these, then the first book's come back alone
        click(daan, R.id.bookType);
        books.performItemClick(1);
        settle();
        click(daan, R.id.className);
        // The lessons of book index 1 replace those of book 0 entirely and keep the stored order.
        assertEquals(Arrays.asList("数一数", "比多少", "1~5的认识", "分与合"), items(lessons));
        lessons.dismiss();
        click(daan, R.id.bookType);
        books.performItemClick(0);
        settle();
        click(daan, R.id.className);
        assertEquals("天地人", lessons.getListView().getAdapter().getItem(0));
        // Going back to book 0 lists only its lessons again, so the list is replaced and not
        // appended to.
        assertFalse(items(lessons).contains("数一数"));
        lessons.performItemClick(0);
        click(daan, R.id.select_btn);
        waitFor(() -> texts(daan).contains("一年级语文上册"));
        // The shown answer must contain the detail of the tongbu item stored for 1NJ_SC_YW_RJBB.
        String detail = server.store().first("item", "kind", "tongbu", "bookID", "1NJ_SC_YW_RJBB").get("detail");
        assertTrue(texts(daan).contains(detail));

        // 二年级 chosen in 选择年级 keeps the edition: 数学 lists that grade's lessons and answers
        Activity grade = open(main, R.id.my_grade);
        click(grade, R.id.grade_iv);
        // Dialog item 1 picks 二年级; baocun_btn saves the choice before the answers screen is opened
        // again.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(grade, R.id.baocun_btn);
        Activity shuxue = open(main, R.id.my_tongbu);
        click(shuxue, R.id.bookType);
        ((ListPopupWindow) field(shuxue, "bookTypeListPop")).performItemClick(1);
        settle();
        click(shuxue, R.id.className);
        ListPopupWindow shuxueLessons = field(shuxue, "classNameListPop");
        // With grade 2 saved, book index 1 lists that grade's maths lessons, starting with 长度单位.
        assertEquals("长度单位", shuxueLessons.getListView().getAdapter().getItem(0));
        shuxueLessons.performItemClick(0);
        click(shuxue, R.id.select_btn);
        waitFor(() -> texts(shuxue).contains("二年级数学上册"));

        // a subject without this edition's book has no lessons to pick
        Activity other = open(main, R.id.my_tongbu);
        click(other, R.id.bookType);
        ListPopupWindow otherBooks = field(other, "bookTypeListPop");
        otherBooks.performItemClick(2);
        settle();
        click(other, R.id.className);
        // Book index 2 has no book for this edition, so the lesson popup's adapter has no items
        // and searching gives the lesson-name toast.
        assertEquals(0, ((ListPopupWindow) field(other, "classNameListPop")).getListView().getAdapter().getCount());
        click(other, R.id.select_btn);
        assertEquals("请选择课文名称！", lastToast());
    }

    @Test
    public void theKnowledgeSummaryOfMyGradeOpensADetail() {
        Activity main = follow(login(PHONE, "123456", R.id.login_btn));
        click(main, R.id.Lin_my);
        Activity huizong = open(main, R.id.my_huizong);
        assertTrue(huizong instanceof HuizongActivity);
        // The title carries the grade saved for this account at sign-in.
        assertTrue(texts(huizong).contains("知识汇总（一年级）"));
        // The lists are compared exactly, so an extra or reordered topic fails.
        assertEquals(Arrays.asList("汉语拼音", "笔画名称"), rowTexts(huizong, R.id.yuwen_list));
        assertEquals(Arrays.asList("10以内的加减法", "认识图形"), rowTexts(huizong, R.id.shuxue_list));

        tapRow(huizong, R.id.shuxue_list, "认识图形");
        Activity detail = next(huizong);
        assertTrue(detail instanceof HuizongDetailActivity);
        // The detail screen shows the stored detail of zhishiId ZS_1_SX_2 unchanged.
        assertEquals(server.store().first("item", "kind", "zhishi", "zhishiId", "ZS_1_SX_2").get("detail"),
                ((TextView) detail.findViewById(R.id.detail)).getText().toString());
    }
}
