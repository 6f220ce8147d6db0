/*
 * Drives the picture book, story, dubbing, parenting article, leisure and music screens under
 * Robolectric, checking lists, intents, toasts and media state. The tests edit rows in the
 * server's store to set up or remove content and purchases, then reopen screens so the new data is
 * loaded. Playback is checked through the MediaPlayer shadows kept in the inherited players list,
 * which player() searches for a data source. Page turns are driven by synthetic swipes and by
 * real-time polling in waitStill, so the narration's position on the looper clock stays put.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.telrilix.nyd.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picture books, stories, dubbing, parenting articles, leisure galleries, music. */
public class MediaTest extends AppTestSupport {

    /**
     * Account passed to home(); the purchase test passes null instead and gets the not-signed-in
     * dialog.
     */
    private static final String PHONE = "13800000006";

    @Before
    public void media() {
        clipsLast(60000);
    }

    // ---- picture books

    @Test
    public void aPictureBookOpensFromItsTileAndTurnsItsPagesWithTheNarration() {
        Activity list = open(home(PHONE), R.id.huiben);
        assertEquals(Arrays.asList("小熊过河", "月亮的味道", "好饿的毛毛虫"), names(list, R.id.huiben_list));
        assertTrue(texts(list).containsAll(Arrays.asList("全部购买", "30.00")));

        // openRow taps the row whose text matches and returns the activity that tap started.
        Activity book = openRow(list, R.id.huiben_list, "小熊过河");
        assertEquals("1/3", page(book));
        assertTrue(playing(media("media/huiben/XNJ_HB_1.mp3")));
        // A finger moving from x=300 to x=50 turns forward; the reverse, 50 to 300, goes back a
        // page.
        swipe(book, 300, 50);
        waitStill(() -> "2/3".equals(page(book)));
        // the narration runs on to the next page's time and turns it by itself
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitStill(() -> "3/3".equals(page(book)));
        // Leaving the reader finishes it; the assert checks isFinishing rather than a started
        // activity.
        click(book, R.id.button_backward);
        assertTrue(book.isFinishing());

        // a book whose pages are not there yet closes again with a notice
        server.store().delete("item", "kind", "huiben_page", "bookID", "XNJ_HB_1");
        // Reopened from home so the list and reader read the store after the page rows are
        // deleted.
        Activity empty = openRow(open(home(PHONE), R.id.huiben), R.id.huiben_list, "小熊过河");
        assertEquals("暂无数据，敬请关注！", lastToast());
        assertTrue(empty.isFinishing());
    }

    @Test
    public void thePictureBookStopsAtItsFirstAndLastPageAndTurnsOnWithTheSoundOff() {
        Activity book = openRow(open(home(PHONE), R.id.huiben), R.id.huiben_list, "小熊过河");
        // Going back from the first page only raises a toast and leaves the counter at 1/3.
        swipe(book, 50, 300);
        assertEquals("亲！已经是第一页了！", lastToast());
        assertEquals("1/3", page(book));
        swipe(book, 300, 50);
        waitStill(() -> "2/3".equals(page(book)));

        // Taken before the mute click so the volume asserts read the same narration player.
        MediaPlayer narration = player(media("media/huiben/XNJ_HB_1.mp3"));
        // playFlag toggles the sound: left volume 0 after the first click and 1 after the second,
        // while the timer still turns the page.
        book.findViewById(R.id.playFlag).performClick();
        assertEquals(0f, shadowOf(narration).getLeftVolume(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitStill(() -> "3/3".equals(page(book)));
        book.findViewById(R.id.playFlag).performClick();
        assertEquals(1f, shadowOf(narration).getLeftVolume(), 0f);

        // A forward swipe on the last page gives the book-finished toast and leaves the counter at
        // 3/3.
        swipe(book, 300, 50);
        assertEquals("你真棒！该书已读完！", lastToast());
        assertEquals("3/3", page(book));
        click(book, R.id.button_backward);
    }

    @Test
    public void paidPictureBooksAndBuyingAllNeedASignInAndAPurchase() {
        // With no account, tapping the paid second book only toasts and starts no activity.
        Activity list = open(home(null), R.id.huiben);
        tapRow(list, R.id.huiben_list, "月亮的味道");
        assertEquals("亲，请购买后再欣赏！", lastToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        click(list, R.id.buy_btn);
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn.isShowing());
        assertEquals("亲！您还未登录，请先登录后购买", ((TextView) signIn.findViewById(android.R.id.message)).getText().toString());

        list = open(home(PHONE), R.id.huiben);
        click(list, R.id.buy_btn);
        // The buy-all intent carries the all-books id, the list's 30.00 price and the cover URL to
        // the payment centre.
        Intent pay = started(list);
        assertEquals(ZhifuzhongxinActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("XNJ_HB_ALL", pay.getStringExtra("bookID"));
        assertEquals("30.00", pay.getStringExtra("new_money"));
        assertEquals(media("media/photo/huiben/XNJ_HB.jpg"), pay.getStringExtra("cover_url"));

        // once every picture book is bought, the paid one opens and buying again is refused
        server.store().insert("purchase", Store.row("phone", PHONE, "bookID", "XNJ_HB_ALL", "buy_state", "0"));
        // Reopened after the purchase row is inserted so the list sees the book as bought.
        list = open(home(PHONE), R.id.huiben);
        Activity book = openRow(list, R.id.huiben_list, "月亮的味道");
        assertEquals("1/3", page(book));
        click(book, R.id.button_backward);
        click(list, R.id.buy_btn);
        // The repeat-purchase toast is polled for rather than asserted at once.
        waitFor(() -> "亲，该书已经购买，请不要重复购买！".equals(lastToast()));
    }

    // ---- stories

    @Test
    public void storiesOpenAsAVideoOrAnAudioTrackThatIsAlsoDownloaded() {
        Activity stories = open(home(PHONE), R.id.story);
        assertEquals(Arrays.asList("成语故事", "寓言故事"), names(stories, R.id.book_list));
        // sp_type and yp_type each narrow the book list to one of the two story books.
        click(stories, R.id.sp_type);
        assertEquals(Arrays.asList("成语故事"), names(stories, R.id.book_list));
        Activity lessons = openRow(stories, R.id.book_list, "成语故事");
        tapRow(lessons, R.id.keshi_list_1, "守株待兔");
        // A video lesson starts KeshiLanduActivity with its video URL in the shipUrl extra.
        Intent video = started(lessons);
        assertEquals(KeshiLanduActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(media("media/video/XNJ_STORY_CY_1.mp4"), video.getStringExtra("shipUrl"));

        click(stories, R.id.yp_type);
        assertEquals(Arrays.asList("寓言故事"), names(stories, R.id.book_list));
        Activity audio = openAudioStory(stories);
        assertTrue(texts(audio).contains("乌鸦喝水"));
        assertTrue(playing(media("media/story/XNJ_STORY_YY_1.mp3")));
        // The download goes into the directory named by the reader's load_path extra, under the
        // track's own file name.
        File saved = new File(audio.getIntent().getStringExtra("load_path"), "XNJ_STORY_YY_1.mp3");
        waitFor(saved::exists);
        // Waits for the progress dialog to close once the download is done.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void storyAudioStaysAtTheEndsOfItsListAndAFailedDownloadSavesNothing() {
        // Points the first audio lesson at a path the server does not serve, so its download
        // fails.
        String missing = server.baseUrl() + "nosuch/XNJ_STORY_YY_1.mp3";
        server.store().first("lesson", "keshiNo", "XNJ_STORY_YY_1").put("jinjian_url", missing);
        Activity stories = open(home(PHONE), R.id.story);
        click(stories, R.id.yp_type);
        Activity audio = openAudioStory(stories);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The failed download leaves no file behind in load_path.
        assertFalse(new File(audio.getIntent().getStringExtra("load_path"), "XNJ_STORY_YY_1.mp3").exists());

        // On the first track fre_btn stays put and still plays that track's URL, here the missing
        // one.
        click(audio, R.id.fre_btn);
        assertEquals("乌鸦喝水", text(audio, R.id.songName));
        assertTrue(playing(missing));
        click(audio, R.id.next_btn);
        assertEquals("小马过河", text(audio, R.id.songName));
        // Track order is index 0 乌鸦喝水, 1 小马过河, 2 狐狸和乌鸦 (YY_3): the first of these clicks reaches
        // index 2 and the second stays there.
        click(audio, R.id.next_btn);
        click(audio, R.id.next_btn);
        assertEquals("狐狸和乌鸦", text(audio, R.id.songName));
        assertTrue(playing(media("media/story/XNJ_STORY_YY_3.mp3")));
    }

    // ---- dubbing

    @Test
    public void dubbingPlaysTheOriginalRecordsTheUserAndPlaysTheRecordingBack() {
        Activity books = open(home(PHONE), R.id.peiyin);
        assertTrue(texts(books).contains("趣味配音"));
        Activity dub = openRow(books, R.id.gx_list, "英语趣味配音");
        assertEquals("英语趣味配音", text(dub, R.id.text_title));
        assertTrue(rowTexts(dub, R.id.peiyin_list).containsAll(Arrays.asList("1/2", "Hello!", "你好！", "2/2", "Good morning", "早上好")));

        ListView clips = (ListView) dub.findViewById(R.id.peiyin_list);
        PeiyinListAdapter adapter = (PeiyinListAdapter) clips.getAdapter();
        // getView with a null convertView builds a fresh row bound to clip 0, whose buttons act on
        // the adapter.
        View row = adapter.getView(0, null, clips);
        row.findViewById(R.id.yuanshen).performClick();
        settle();
        assertTrue(playing(media("media/keshi/XNJ_PY_EN_1.mp3")));

        // peiyin starts recording into the adapter's mMediaRecorder; the output path is kept to
        // match the playback later.
        row.findViewById(R.id.peiyin).performClick();
        ShadowMediaRecorder recorder = shadowOf(adapter.mMediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        String recording = recorder.getOutputPath();
        assertTrue(recording, recording.contains("/audiodemo/"));

        // luyin stops and releases the recorder, then plays the recorded file back.
        row.findViewById(R.id.luyin).performClick();
        settle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(playing(recording));
    }

    @Test
    public void aPaidClipNeitherPlaysNorRecordsUntilTheBookIsBought() {
        Activity books = open(home(PHONE), R.id.peiyin);
        Activity dub = openRow(books, R.id.gx_list, "动画片段配音");
        ListView clips = (ListView) dub.findViewById(R.id.peiyin_list);
        PeiyinListAdapter adapter = (PeiyinListAdapter) clips.getAdapter();
        // Clip 1 of this book is locked: neither button plays or records, so the recorder is never
        // created and isRecording stays false.
        View locked = adapter.getView(1, null, clips);
        locked.findViewById(R.id.yuanshen).performClick();
        locked.findViewById(R.id.peiyin).performClick();
        settle();
        assertEquals("亲，请购买后再欣赏！", lastToast());
        assertNull(adapter.mMediaRecorder);
        assertFalse(adapter.isRecording);
        // Clip 0 of the same unbought book still plays.
        adapter.getView(0, null, clips).findViewById(R.id.yuanshen).performClick();
        settle();
        assertTrue(playing(media("media/keshi/XNJ_PY_DH_1.mp3")));

        buy(PHONE, "XNJ_PY_DH");
        // Reopened after buy() so the adapter is rebuilt with clip 1 unlocked.
        dub = openRow(books, R.id.gx_list, "动画片段配音");
        clips = (ListView) dub.findViewById(R.id.peiyin_list);
        clips.getAdapter().getView(1, null, clips).findViewById(R.id.yuanshen).performClick();
        settle();
        assertTrue(playing(media("media/keshi/XNJ_PY_DH_2.mp3")));
    }

    // ---- parenting articles

    @Test
    public void parentingArticlesOpenWithTheirSections() {
        Activity articles = open(home(PHONE), R.id.yuerjin);
        assertTrue(rowTexts(articles, R.id.yuerjinList).containsAll(Arrays.asList("如何培养孩子的阅读习惯", "孩子写作业拖拉怎么办")));
        Activity article = openRow(articles, R.id.yuerjinList, "如何培养孩子的阅读习惯");
        assertTrue(texts(article).containsAll(Arrays.asList("如何培养孩子的阅读习惯", "小学云课堂")));
        assertEquals(Arrays.asList("每天固定二十分钟亲子共读。", "让孩子自己挑选喜欢的书。"), rowTexts(article, R.id.yuer_list));
    }

    // ---- leisure galleries and films

    @Test
    public void galleriesAndFilmsOpenFromTheLeisureList() {
        Activity leisure = open(home(PHONE), R.id.baoma);
        Activity galleries = open(leisure, R.id.meijing_btn);
        assertTrue(rowTexts(galleries, R.id.meijing_grid).containsAll(Arrays.asList("桂林山水", "黄山云海", "九寨沟")));
        Activity gallery = openRow(galleries, R.id.meijing_grid, "桂林山水");
        // The gallery tile loads its HTML page into the WebView named webUrl.
        assertEquals(media("media/meijing/MJ_1.html"), shadowOf((WebView) gallery.findViewById(R.id.webUrl)).getLastLoadedUrl());

        Activity films = open(leisure, R.id.yingyan_btn);
        // The first film starts KeshiLanduActivity with the film's URL and number; the second
        // opens YanyanDetailActivity carrying its own shipUrl.
        tapRow(films, R.id.yyc_grid, "动物世界");
        Intent film = started(films);
        assertEquals(KeshiLanduActivity.class.getName(), film.getComponent().getClassName());
        assertEquals(media("media/yingyan/YY_1.mp4"), film.getStringExtra("shipUrl"));
        assertEquals("YY_1", film.getStringExtra("keshiNo"));
        Activity other = openRow(films, R.id.yyc_grid, "神奇的海洋");
        assertTrue(other instanceof YanyanDetailActivity);
        assertEquals(media("media/yingyan/YY_2.mp4"), other.getIntent().getStringExtra("shipUrl"));
    }

    // ---- music

    @Test
    public void musicPlaysStepsRoundTheListAndIsFavourited() {
        Activity music = open(open(home(PHONE), R.id.baoma), R.id.music_btn);
        assertTrue(texts(music).containsAll(Arrays.asList("钢琴曲", "轻音乐")));
        // 流行金曲 is not among the categories shown.
        assertFalse(texts(music).contains("流行金曲"));
        assertEquals(Arrays.asList("致爱丽丝", "梦中的婚礼"), names(music, R.id.gqx_list));
        Activity player = openRow(music, R.id.gqx_list, "致爱丽丝");
        assertTrue(texts(player).containsAll(Arrays.asList("致爱丽丝", "贝多芬")));
        assertTrue(playing(media("media/music/M_1.mp3")));

        // The player walks three tracks and wraps: 致爱丽丝 → 梦中的婚礼 → third → 致爱丽丝, and fre_btn from
        // the first wraps back to the third, 小星星 (M_3).
        click(player, R.id.next_btn);
        assertEquals("梦中的婚礼", text(player, R.id.m_name));
        click(player, R.id.next_btn);
        click(player, R.id.next_btn);
        assertEquals("致爱丽丝", text(player, R.id.m_name));
        click(player, R.id.fre_btn);
        assertEquals("小星星", text(player, R.id.m_name));
        assertTrue(playing(media("media/music/M_3.mp3")));

        // Favouriting swaps the heart's image to R.drawable.b11.
        click(player, R.id.love_xin);
        assertEquals(R.drawable.b11, shadowOf(((ImageView) player.findViewById(R.id.love_xin)).getDrawable()).getCreatedFromResId());

        // the tools tab's 播放 tile still opens the spinning cover
        Activity main = home(PHONE);
        click(main, R.id.Lin_toos);
        assertTrue(open(main, R.id.bofan) instanceof MusicBoFanActivity);
    }

    // ---- helpers

    private Activity openRow(Activity from, int listId, String text) {
        tapRow(from, listId, text);
        return next(from);
    }

    /** 故事 → 音频 tab (already chosen) → 寓言故事 → its first lesson. */
    private Activity openAudioStory(Activity stories) {
        Activity lessons = openRow(stories, R.id.book_list, "寓言故事");
        return openRow(lessons, R.id.keshi_list_1, "乌鸦喝水");
    }

    /** The name shown in each row (bookName, m_name). */
    private List<String> names(Activity activity, int listId) {
        // Builds every row through the adapter with a null convertView, so rows off screen are
        // counted as well.
        AbsListView list = (AbsListView) activity.findViewById(listId);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Uses bookName when the row has it, otherwise m_name; a row with neither throws a
            // NullPointerException.
            TextView name = (TextView) (row.findViewById(R.id.bookName) != null ? row.findViewById(R.id.bookName) : row.findViewById(R.id.m_name));
            out.add(name.getText().toString());
        }
        return out;
    }

    private static String page(Activity book) {
        return text(book, R.id.pageNumber);
    }

    /**
     * Searches from the newest player back, so the latest player for a URL wins when a track was
     * set up more than once.
     */
    private MediaPlayer player(String url) {
        for (int i = players.size() - 1; i >= 0; i--) {
            // Compares through DataSource.toDataSource, the form the shadow records when a source
            // is set.
            if (DataSource.toDataSource(url).equals(shadowOf(players.get(i)).getDataSource())) return players.get(i);
        }
        // Fails the test outright when no player was ever given the URL.
        throw new AssertionError("nothing played " + url);
    }

    private boolean playing(String url) {
        // Only STARTED counts; a player that is prepared, paused or stopped reads as not playing.
        return shadowOf(player(url)).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /** A quick horizontal finger swipe across the screen. */
    private static void swipe(Activity activity, float fromX, float toX) {
        // Down, a midpoint move 10 ms later and up at 20 ms, all at y=200; a 300→50 swipe passes
        // through x=175.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    /** Waits in real time (the player's page timer ticks every second) without moving the looper's clock, so the narration's position stays put. */
    private static void waitStill(BooleanSupplier condition) {
        // Polls every 50 ms for up to 5000 ms, about 100 tries, running only tasks already due on
        // the main looper.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test rather than ending the wait early.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks the condition once more, so a condition met on the last idle still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
