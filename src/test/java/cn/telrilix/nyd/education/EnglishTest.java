/*
 * Drives the English screens end to end against the per-test back-end from AppTestSupport. Each
 * test signs in one fixed phone, taps from the home screen through the book and lesson lists, and
 * checks shown texts, toasts, started intents and media player sources. It also checks the
 * study_record and purchase rows the back-end holds. The @Before step makes every clip last a
 * minute and records each player a screen creates, so lastPlayer and assertPlaying inspect the
 * newest one; it has to run before any screen makes a player. State is set up or verified by
 * inserting into or reading server.store() directly.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

import cn.telrilix.nyd.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unit words, read-along, the PC resource pack, translation and the English word list. */
public class EnglishTest extends AppTestSupport {

    /**
     * The signed-in phone of every test here; hasRecord and the purchase checks filter on it, so
     * rows stored for another phone do not count.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void recordPlayers() {
        // A one-minute clip is long enough that assertPlaying can expect the STARTED state rather
        // than a finished one.
        clipsLast(60000);
    }

    /** Home → 英语 → the book → the lesson, as a user taps them. */
    private Activity openLesson(String book, String lesson) {
        // start stores the phone and follows LoginActivity on to MainActivity.
        Activity main = start(PHONE);
        click(main, R.id.english);
        // follow is enough here because click has already settled and the tile starts the book
        // list without waiting for a reply.
        Activity bookSel = follow(main);
        tapRow(bookSel, R.id.chinese_list, book);
        Activity keshi = follow(bookSel);
        // With no lesson the screen the book row started is returned; for the download-pack book
        // that is KeshiEngdownActivity rather than a lesson list.
        if (lesson == null) return keshi;
        tapRow(keshi, R.id.keshi_list_1, lesson);
        return follow(keshi);
    }

    private MediaPlayer lastPlayer() {
        // Players are appended in creation order by clipsLast's listener, so the last one is the
        // newest; this throws if no screen has created a player yet.
        return players.get(players.size() - 1);
    }

    private void assertPlaying(String url) {
        // toDataSource wraps the URL the way ShadowMediaPlayer records a string source, so equal
        // values mean the same URL was set.
        assertEquals(DataSource.toDataSource(url), shadowOf(lastPlayer()).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lastPlayer()).getState());
    }

    private boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int pixel(Activity activity, int imageId) {
        // The top-left pixel of the page bitmap serves as a fingerprint: a different value proves
        // a different page image; a drawable that is not a BitmapDrawable fails with
        // ClassCastException.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(imageId)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private boolean hasRecord(String keshiNo, String keshiType) {
        // keshiType tells which part of the lesson was studied; the tests expect "1" after the
        // word screen and "3" after read-along.
        return server.store().first("study_record", "phone", PHONE, "keshiNo", keshiNo, "keshiType", keshiType) != null;
    }

    @Test
    public void unitWordsAndExpressionsPlayAndPracticeOpensTheExercises() {
        Activity mulu = openLesson("一年级英语上册", "Unit 1 School");
        assertTrue(texts(mulu).toString(), texts(mulu).containsAll(Arrays.asList("Unit 1 School", "单词和句子", "练习", "课文点读", "课文朗读")));

        click(mulu, R.id.tab_1);
        Activity cihui = follow(mulu);
        List<String> seen = texts(cihui);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("bag", "书包", "ruler", "尺子", "Hello! I'm Mike.", "你好！我是迈克。")));
        // Merely opening the word screen stores a type-1 study record for the lesson.
        assertTrue(hasRecord("1NJ_SC_EN_RJB_1", "1"));

        tapRow(cihui, R.id.englishList, "pen");
        // A word row plays a clip under media/engword named after the word.
        assertPlaying(media("media/engword/pen.mp3"));
        tapRow(cihui, R.id.engbdsList, "Goodbye!");
        assertPlaying(media("media/engbds/1NJ_SC_EN_RJB_1_2.mp3"));

        click(cihui, R.id.engword_btn);
        // The intent is read right after the click's settle without waiting, and its "data" extra
        // carries the exercise text itself.
        Intent xiti = shadowOf(cihui).getNextStartedActivity();
        assertEquals(XitiActivity.class.getName(), xiti.getComponent().getClassName());
        assertEquals("1NJ_SC_EN_RJB_1", xiti.getStringExtra("keshiNo"));
        assertTrue(xiti.getStringExtra("data").contains("“书包”用英语怎么说？"));
    }

    @Test
    public void aLessonWithoutWordsSaysSoAndStudiedPartsAreTicked() {
        // Unit 1 of the second term has no words in the seed
        Activity mulu = openLesson("一年级英语下册", "Unit 1 Classroom");
        click(mulu, R.id.tab_1);
        follow(mulu);
        // follow still opens the word screen; the empty lesson is reported only as a toast.
        assertEquals("亲，该单元没有单词！", lastToast());

        // a part studied before is ticked the next time the lesson opens
        server.store().insert("study_record", Store.row("phone", PHONE, "bookID", "1NJ_SC_EN_RJB", "keshiNo", "1NJ_SC_EN_RJB_1",
                "keshiType", "3", "scoreNum", "0", "time", "2026-01-01"));
        mulu = openLesson("一年级英语上册", "Unit 1 School");
        assertTrue(shown(mulu, R.id.dzkb_study));
        assertFalse(shown(mulu, R.id.bds_study));
    }

    @Test
    public void readAlongShowsPagesPlaysHotspotsAndTurnsPages() {
        Activity mulu = openLesson("一年级英语上册", "Unit 1 School");
        click(mulu, R.id.tab_3);
        Activity diandu = follow(mulu);
        // The page loads asynchronously; the number of visible hotspot views follows the page, up
        // to view_3 on page one and up to view_2 on page two.
        waitFor(() -> shown(diandu, R.id.view_3));
        assertFalse(shown(diandu, R.id.view_4));
        assertTrue(hasRecord("1NJ_SC_EN_RJB_1", "3"));
        int page1 = pixel(diandu, R.id.diandu_img);

        click(diandu, R.id.view_2);
        assertEquals("Hi, I'm Sarah. 嗨，我是萨拉。", text(diandu, R.id.fanyi));
        assertPlaying(media("media/diandu/1NJ_SC_EN_RJB_1_1_2.mp3"));

        click(diandu, R.id.downPage);
        waitFor(() -> shown(diandu, R.id.view_2) && !shown(diandu, R.id.view_3));
        assertNotEquals(page1, pixel(diandu, R.id.diandu_img));
        click(diandu, R.id.view_1);
        assertEquals("I have a bag. 我有一个书包。", text(diandu, R.id.fanyi));
        click(diandu, R.id.downPage);
        // Two pages make up this unit, so a second downPage shows the end toast instead of
        // turning.
        assertEquals("你真棒！本单元已结束！", lastToast());

        click(diandu, R.id.upPage);
        waitFor(() -> shown(diandu, R.id.view_3));
        assertEquals(page1, pixel(diandu, R.id.diandu_img));
        click(diandu, R.id.upPage);
        // upPage on the first page only shows a toast.
        assertEquals("亲！已经是第一页了", lastToast());
    }

    @Test
    public void aTapOnThePageOutsideEveryHotspotDoesNothing() {
        Activity mulu = openLesson("一年级英语上册", "Unit 1 School");
        click(mulu, R.id.tab_3);
        Activity diandu = follow(mulu);
        waitFor(() -> shown(diandu, R.id.view_3));

        View page = diandu.findViewById(R.id.diandu_img);
        // A point two pixels inside the bottom-right corner lies outside every hotspot, so no text
        // is shown and the newest player gets no source.
        tap(diandu, page.getWidth() - 2, page.getHeight() - 2);
        assertEquals("", text(diandu, R.id.fanyi));
        assertNull(shadowOf(lastPlayer()).getDataSource());

        View spot = diandu.findViewById(R.id.view_3);
        // A tap at the centre of view_3 gives the same translation as clicking that hotspot would.
        tap(diandu, spot.getLeft() + spot.getWidth() / 2, spot.getTop() + spot.getHeight() / 2);
        assertEquals("Goodbye! 再见！", text(diandu, R.id.fanyi));
    }

    /** A finger down and up at (x, y) of the page area. */
    private void tap(Activity activity, int x, int y) {
        // Events go to the page image's parent, so its touch handling sees them, with x and y in
        // that parent's coordinates; the up event follows 50 ms after the down to make a short
        // tap.
        View page = (View) activity.findViewById(R.id.diandu_img).getParent();
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void thePcPackPlaysItsVideoAndSampleAndBuyGoesToPayment() {
        Activity engdown = openLesson("二年级英语上册课件下载包", null);
        assertTrue(engdown instanceof KeshiEngdownActivity);
        assertTrue(texts(engdown).toString(), texts(engdown).containsAll(Arrays.asList("二年级", "上册", "介绍视频", "试听课", "购买")));
        // The disk-address rows stay hidden until a purchase is recorded.
        assertFalse(shown(engdown, R.id.lin_1));

        click(engdown, R.id.bfbtn);
        assertEquals(media("media/video/2NJ_SC_EN_PC_1.mp4"), shadowOf((VideoView) engdown.findViewById(R.id.mVideoView)).getVideoPath());
        click(engdown, R.id.bfkdbtn);
        // The sample button starts KeshiLanduActivity with the same intro video as its shipUrl.
        Intent sample = shadowOf(engdown).getNextStartedActivity();
        assertEquals(KeshiLanduActivity.class.getName(), sample.getComponent().getClassName());
        assertEquals(media("media/video/2NJ_SC_EN_PC_1.mp4"), sample.getStringExtra("shipUrl"));

        click(engdown, R.id.buy_btn);
        // Payment starts only after the back-end answers, hence the wait; no purchase row exists
        // until payment itself completes.
        waitFor(() -> shadowOf(engdown).peekNextStartedActivity() != null);
        Intent pay = shadowOf(engdown).getNextStartedActivity();
        assertEquals(ZhifuzhongxinActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2NJ_SC_EN_PC", pay.getStringExtra("bookID"));
        assertEquals("9.90", pay.getStringExtra("new_money"));
        assertTrue(server.store().select("purchase", "phone", PHONE).isEmpty());
    }

    @Test
    public void theDiskAddressShowsOnlyAfterARecordedPurchase() {
        Activity engdown = openLesson("二年级英语上册课件下载包", null);
        assertFalse(shown(engdown, R.id.lin_1) || shown(engdown, R.id.lin_2) || shown(engdown, R.id.lin_3));
        assertFalse(texts(engdown).contains("8a3k"));

        server.store().insert("purchase", Store.row("phone", PHONE, "bookID", "2NJ_SC_EN_PC", "buy_state", "0", "buy_date", "2026-01-01"));
        Activity bought = openLesson("二年级英语上册课件下载包", null);
        // The disk password arrives with a back-end reply, so the test waits for it before
        // checking the other rows.
        waitFor(() -> "8a3k".equals(text(bought, R.id.wpPassword)));
        assertTrue(shown(bought, R.id.lin_1) && shown(bought, R.id.lin_2) && shown(bought, R.id.lin_3));
        assertEquals(media("media/download/2NJ_SC_EN_PC.zip"), text(bought, R.id.wpAddress));
        // The QR image loads asynchronously and counts as loaded once a BitmapDrawable is set.
        waitFor(() -> ((ImageView) bought.findViewById(R.id.erweima_img)).getDrawable() instanceof BitmapDrawable);

        click(bought, R.id.buy_btn);
        assertEquals("亲，该本书已经购买，请不要重复购买！", lastToast());
        // An existing purchase blocks buying again with a toast and starts no screen.
        assertNull(shadowOf(bought).getNextStartedActivity());
    }

    private Activity openFanyi() {
        Activity main = start(PHONE);
        // Lin_toos switches the main screen to its tools tab, where danci_sel starts the
        // translation screen.
        click(main, R.id.Lin_toos);
        click(main, R.id.danci_sel);
        return follow(main);
    }

    private void lookUp(Activity fanyi, String type, String word) {
        if (type != null) {
            click(fanyi, R.id.danciType);
            // Popup item 0 is 中译英 and item 1 is 英译中; null leaves the earlier choice in place.
            ShadowListPopupWindow.getLatestListPopupWindow().performItemClick("中译英".equals(type) ? 0 : 1);
            assertEquals(type, text(fanyi, R.id.danciType));
        }
        ((EditText) fanyi.findViewById(R.id.danciName)).setText(word);
        click(fanyi, R.id.select_btn);
    }

    @Test
    public void aWordIsTranslatedFromEnglishToChinese() {
        Activity fanyi = openFanyi();
        lookUp(fanyi, "英译中", "Cat");
        assertEquals("中文: 猫\n英文: cat", text(fanyi, R.id.detail));
    }

    @Test
    public void chineseToEnglishAndWordsNotInTheList() {
        Activity fanyi = openFanyi();
        lookUp(fanyi, "中译英", "老师");
        assertEquals("中文: 老师\n英文: teacher", text(fanyi, R.id.detail));
        lookUp(fanyi, null, "飞机");
        assertEquals("词库暂无此词语，请谅解！", text(fanyi, R.id.detail));
        // An empty word gives a toast and sends no query.
        lookUp(fanyi, "英译中", "");
        assertEquals("请输入单词！", lastToast());

        Activity fresh = openFanyi();
        lookUp(fresh, null, "dog");
        assertEquals("请选择类型！", lastToast());
        // A fresh screen has no type chosen, so the lookup is refused and the detail stays empty.
        assertEquals("", text(fresh, R.id.detail));
    }

    @Test
    public void theEnglishWordListOpensATopicFromThePersonalCentre() {
        Activity main = start(PHONE);
        click(main, R.id.Lin_my);
        click(main, R.id.my_engciyu);
        Activity list = follow(main);
        assertTrue(texts(list).toString(), texts(list).containsAll(Arrays.asList("字母歌", "打招呼用语", "名词复数")));
        tapRow(list, R.id.danciList, "打招呼用语");
        Activity detail = follow(list);
        // The topic's lines are joined with single spaces in one detail text.
        assertEquals("Hello! 你好！ Good morning! 早上好！ Goodbye! 再见！", text(detail, R.id.detail));
    }
}
