/*
 * Checks the exercise screens: after-class and English exercises, the read-aloud video with its
 * gift rain, and the competition list, scores and ranking. Screens are reached either by tapping
 * from the home screen, using next to wait for replies, or by launching an activity with extras
 * built from back-end replies fetched through post, as the previous screen would pass them.
 * Answers are given by clicking option views, tapping chips in mFlow or typing into mEt. Results
 * are read from the summary's score, stars and ✓/✗ list and from the answer, study_record,
 * total_score and user rows in server.store(). The @Before step makes every clip last one second
 * and records the players.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.telrilix.nyd.backend.Store;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After-class exercises, read-aloud video with the gift rain, English exercises, the competition. */
public class ExerciseTest extends AppTestSupport {

    /**
     * The phone signed in by most tests; answers and the stored records are looked up by it.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void recordPlayers() {
        // Clips last only a second, so a listening clip may already be completed when checked,
        // which is why the English test accepts either state.
        clipsLast(1000);
    }

    // ---- ways in, as a user taps them

    /** Home → a subject tile → the book → the lesson: KeshiMuluActivity (语文) or EnglishMuluActivity (英语). */
    private Activity lesson(int subject, String book, String lesson) {
        Activity main = start(PHONE);
        click(main, subject);
        // next rather than follow: each screen may start the following one only after a back-end
        // reply, and next waits up to five seconds for it.
        Activity bookSel = next(main);
        tapRow(bookSel, R.id.chinese_list, book);
        Activity keshi = next(bookSel);
        tapRow(keshi, R.id.keshi_list_1, lesson);
        return next(keshi);
    }

    private Activity tianDiRen() {
        return lesson(R.id.yuwen, "一年级语文上册", "天地人");
    }

    /** KeshiMuluActivity with the extras KeshiClassActivity puts when the 语文 lesson row is tapped (its "data": the study record reply). */
    private Activity mulu(String keshiNo) {
        // The phone must be stored before launch so the screen reads the signed-in user.
        signIn(PHONE);
        // The seeded lesson row; an unknown keshiNo gives null and the loop below fails.
        Map<String, String> l = server.store().first("lesson", "keshiNo", keshiNo);
        // "data" is the raw body of the UseHistorySel reply for this phone and lesson.
        Intent intent = new Intent().putExtra("data", post("account/UseHistorySel", "phone", PHONE, "keshiNo", keshiNo,
                "bookID", l.get("bookID"), "selType", "0", "scoreNum", "0")).putExtra("book_type", "1");
        for (String f : new String[]{"bookID", "keshiNo", "keshi_name", "photo_url", "photo_flg", "landu_url", "landu_flg",
                "jinjian_url", "jinjian_flg", "zsd_flg", "lx_flg"}) {
            // Seed fields hold relative paths; every "media/" becomes the server's media URL, e.g.
            // "media/keshi/x.mp3" turns into baseUrl plus that path, and other values pass
            // unchanged. Each listed field must exist in the row or get throws.
            intent.putExtra(f, l.get(f).replace("media/", server.baseUrl() + "media/"));
        }
        return launch(KeshiMuluActivity.class, intent);
    }

    /** 课后练习 of 天地人 → XitiNewActivity. */
    private Activity exercises() {
        Activity mulu = tianDiRen();
        click(mulu, R.id.tab_3);
        return next(mulu);
    }

    /** The contest list as the 学霸竞技 tile opens it. */
    private Activity contests(String phone) {
        if (phone != null) signIn(phone);
        // With phone null this helper stores nothing, so the list opens without a sign-in.
        return launch(XuebaojingjiActivity.class, new Intent().putExtra("data", post("book/BookJinbaoSel")));
    }

    private String post(String path, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments are taken as key/value pairs; an odd trailing key is dropped because the loop
        // needs i + 1 in range.
        for (int i = 0; i + 1 < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        try {
            // A blocking call on the test thread, returning the body text as is; an I/O failure
            // fails the test.
            return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).post(form.build()).build())
                    .execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    // ---- answering

    private void chips(Activity xiti, String... words) {
        ViewGroup flow = (ViewGroup) xiti.findViewById(R.id.mFlow);
        for (String w : words) {
            boolean found = false;
            // Each word takes the first enabled chip with that text, so a repeated word needs a
            // second chip, as a used chip is disabled.
            for (int i = 0; i < flow.getChildCount() && !found; i++) {
                TextView chip = (TextView) flow.getChildAt(i).findViewById(R.id.mTvKey);
                if (chip.getText().toString().equals(w) && chip.isEnabled()) {
                    assertTrue(chip.performClick());
                    found = true;
                }
            }
            assertTrue("no chip " + w, found);
        }
        // A single settle after all taps lets the grading run once the blanks are full.
        settle();
    }

    private void type(Activity xiti, String answer) {
        ((EditText) xiti.findViewById(R.id.mEt)).setText(answer);
        click(xiti, R.id.submit_xz);
    }

    /** Whether the drawable is the app's drawable res (the same resource shares its constant state). */
    private boolean is(Drawable d, int res) {
        // A null drawable counts as no match.
        return d != null && d.getConstantState() == context().getResources().getDrawable(res).getConstantState();
    }

    private boolean src(View v, int res) {
        return is(((ImageView) v).getDrawable(), res);
    }

    /** The stars of the summary: how many are full. */
    private int stars(Activity xiti) {
        // Counts the full stars among the five; the tests expect 5 for 4 of 4 right, 4 for 4 of 5
        // and 1 for 1 of 4.
        int n = 0;
        for (int id : new int[]{R.id.xin_1, R.id.xin_2, R.id.xin_3, R.id.xin_4, R.id.xin_5}) {
            if (src(xiti.findViewById(id), R.drawable.xinxin)) n++;
        }
        return n;
    }

    /** The ✓/✗ list of the summary, e.g. "1✓ 2✗". */
    private String marks(Activity xiti) {
        AdapterView<?> list = (AdapterView<?>) xiti.findViewById(R.id.daan_list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row is ✓ only when fuhao shows the duihao drawable; any other drawable counts as
            // ✗.
            sb.append(i > 0 ? " " : "").append(text(row, R.id.titleNo))
                    .append(src(row.findViewById(R.id.fuhao), R.drawable.duihao) ? "✓" : "✗");
        }
        return sb.toString();
    }

    private void summary(Activity xiti) {
        // The summary is ready once EndScore has text; the wait gives up after five seconds.
        waitFor(() -> text(xiti, R.id.EndScore).length() > 0);
    }

    private List<String> answers(String keshiNo) {
        List<String> out = new ArrayList<String>();
        // Each stored answer becomes "titleNo:result" in the store's order; the tests expect
        // result "0" for right and "1" for wrong.
        for (Map<String, String> a : server.store().select("answer", "phone", PHONE, "keshiNo", keshiNo)) {
            out.add(a.get("titleNo") + ":" + a.get("result"));
        }
        return out;
    }

    // ---- after-class exercises

    @Test
    public void afterClassExercisesAreGradedAtOnceStoredAndScored() {
        Activity xiti = exercises();
        assertTrue(xiti instanceof XitiNewActivity);
        assertEquals("1/4", text(xiti, R.id.cinum));
        assertTrue(texts(xiti).contains("1.“天”字一共有几画？"));
        assertTrue(texts(xiti).contains("4画"));

        // A choice is graded at once, without a submit button, and the right option gets the tick.
        click(xiti, R.id.sel_B);
        assertTrue(texts(xiti).contains("恭喜您！回答正确"));
        assertTrue(is(xiti.findViewById(R.id.fh_B).getBackground(), R.drawable.duihao));
        click(xiti, R.id.next);
        click(xiti, R.id.sel_C);
        click(xiti, R.id.next);

        // tap-fill: the chips fill the blanks in the order tapped
        assertTrue(texts(xiti).containsAll(List.of("地", "天", "人")));
        chips(xiti, "天", "地", "人");
        assertEquals("恭喜您！回答正确", text(xiti, R.id.gongxi_xz));
        // The chips' texts are shown joined with commas, in the order tapped.
        assertEquals("天,地,人", text(xiti, R.id.result_xz));
        click(xiti, R.id.next_xz);

        // typed
        assertEquals("4/4", text(xiti, R.id.cinum));
        type(xiti, "4");
        assertEquals("恭喜您！回答正确", text(xiti, R.id.gongxi_xz));
        click(xiti, R.id.next_xz);

        summary(xiti);
        // Four right at 10 points each makes the score 40, beside the count 4.
        assertTrue(texts(xiti).containsAll(List.of("练习完成！", "40", "4")));
        assertEquals(5, stars(xiti));
        assertEquals("1✓ 2✓ 3✓ 4✓", marks(xiti));
        assertEquals(List.of("1:0", "2:0", "3:0", "4:0"), answers("1NJ_SC_YW_RJBB_1"));
        // Finishing the exercises stores a type-3 study record for the lesson.
        assertTrue(server.store().first("study_record", "phone", PHONE, "keshiNo", "1NJ_SC_YW_RJBB_1", "keshiType", "3") != null);
    }

    @Test
    public void wrongAndEmptyAnswersOfEachTypeCountNothingAndShowTheRightAnswer() {
        Activity xiti = exercises();
        click(xiti, R.id.sel_A);
        assertEquals("哎呦！继续努力", text(xiti, R.id.gongxi));
        assertEquals("B", text(xiti, R.id.result));
        assertTrue(is(xiti.findViewById(R.id.fh_A).getBackground(), R.drawable.cuohao));
        assertTrue(is(xiti.findViewById(R.id.fh_B).getBackground(), R.drawable.duihao));
        // After a wrong choice the chosen option gets the cross, the right one the tick, and the
        // rest can no longer be chosen.
        assertFalse(xiti.findViewById(R.id.sel_C).isEnabled());
        click(xiti, R.id.next);
        click(xiti, R.id.sel_C);
        click(xiti, R.id.next);

        // the right chips in the wrong order, then a used chip can't be tapped again
        chips(xiti, "地", "天", "人");
        assertEquals("哎呦！继续努力", text(xiti, R.id.gongxi_xz));
        // Every chip was tapped, so the first one in the flow is disabled too.
        assertFalse(((ViewGroup) xiti.findViewById(R.id.mFlow)).getChildAt(0).findViewById(R.id.mTvKey).isEnabled());
        click(xiti, R.id.next_xz);

        // An empty answer is graded as wrong and the expected answer "4" is shown.
        type(xiti, "");
        assertEquals("哎呦！继续努力", text(xiti, R.id.gongxi_xz));
        assertEquals("4", text(xiti, R.id.result_xz));
        click(xiti, R.id.next_xz);

        // 1 of 4 right at 10 points each
        summary(xiti);
        assertEquals("10", text(xiti, R.id.EndScore));
        assertEquals(1, stars(xiti));
        assertEquals("1✗ 2✓ 3✗ 4✗", marks(xiti));
        assertEquals(List.of("1:1", "2:0", "3:1", "4:1"), answers("1NJ_SC_YW_RJBB_1"));
    }

    // ---- read-aloud video with the gift rain

    /** The gift rain's TextureView, once the countdown is over and it is laid over the page. */
    private TextureView rain(Activity landu) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Each round idles the main looper by 100 ms of shadow time, letting the 1 to 5 second
            // countdown run, then looks for a laid-out TextureView added to the content view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ViewGroup content = (ViewGroup) landu.findViewById(android.R.id.content);
            for (int i = 0; i < content.getChildCount(); i++) {
                if (content.getChildAt(i) instanceof TextureView && content.getChildAt(i).getWidth() > 0) {
                    return (TextureView) content.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no gift rain");
    }

    /** Taps over the rain until a falling packet is hit. */
    private void tapAPacket(TextureView rain) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Touches sweep a 24-pixel grid over the rain; dispatchTouchEvent returns true only
            // when a packet is hit, and 20 ms of real sleep between sweeps lets the packets move
            // on.
            for (int y = 0; y < rain.getHeight(); y += 24) {
                for (int x = 0; x < rain.getWidth(); x += 24) {
                    long t = SystemClock.uptimeMillis();
                    MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
                    boolean hit = rain.dispatchTouchEvent(down);
                    // Each obtained event is recycled after use.
                    down.recycle();
                    if (hit) return;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no packet hit");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // the rain draws on a Surface; Robolectric's legacy canvas takes it
    public void aFirstReadAloudCountsDownRainsGiftsAndStoresTheOpenedBoxesAsCredits() {
        Activity mulu = mulu("1NJ_SC_YW_RJBB_1");
        assertFalse(mulu.findViewById(R.id.ld_study).isShown());
        click(mulu, R.id.tab_4);
        Activity landu = follow(mulu);
        assertEquals("0", landu.getIntent().getStringExtra("study_flg"));
        assertTrue(texts(landu).contains("红包雨马上开始，准备抢学分！"));
        assertTrue(text(landu, R.id.loanding).matches("[1-5]"));

        // the window gives the rain its surface (Robolectric draws no hardware layers), then the user taps packets
        TextureView rain = rain(landu);
        // The surface callback is called by hand with a new SurfaceTexture so the rain starts
        // drawing.
        rain.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), rain.getWidth(), rain.getHeight());
        tapAPacket(rain);
        // a gift shows for 5.5 s (a packet tapped meanwhile only bursts); then the next one opens
        ShadowSystemClock.advanceBy(Duration.ofMillis(5600));
        tapAPacket(rain);

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.xuefen) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Two opened boxes give two credits.
        assertEquals("2学分", ((TextView) dialog.findViewById(R.id.xuefen)).getText().toString());
        waitFor(() -> server.store().first("study_record", "phone", PHONE, "keshiType", "4") != null);
        Map<String, String> record = server.store().first("study_record", "phone", PHONE, "keshiType", "4");
        assertEquals("2", record.get("scoreNum"));
        // The user's coins grow by those two: the later test shows 30 when nothing is stored, and
        // here 30 + 2 = 32.
        assertEquals("32", server.store().findUser(PHONE).get("coinNum"));
        VideoView video = (VideoView) landu.findViewById(R.id.mVideoView);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The read-aloud plays the lesson's landu media, with its relative path turned into a
        // server URL by mulu.
        assertEquals(server.baseUrl() + "media/keshi/1NJ_SC_YW_RJBB_1.mp3", shadowOf(video).getVideoPath());
    }

    @Test
    public void aLaterReadAloudPlaysTheVideoAloneAndStoresNothing() {
        // A type-4 record that already exists makes the lesson count as read aloud before, which
        // the next screen receives as study_flg "1".
        server.store().insert("study_record", Store.row("phone", PHONE, "bookID", "1NJ_SC_YW_RJBB", "keshiNo", "1NJ_SC_YW_RJBB_1",
                "keshiType", "4", "scoreNum", "3", "time", "2024-09-01"));
        Activity mulu = tianDiRen();
        assertTrue(mulu.findViewById(R.id.ld_study).isShown());
        assertFalse(mulu.findViewById(R.id.lx_study).isShown());
        click(mulu, R.id.tab_4);
        Activity landu = follow(mulu);
        assertEquals("1", landu.getIntent().getStringExtra("study_flg"));
        assertFalse(texts(landu).contains("红包雨马上开始，准备抢学分！"));
        VideoView video = (VideoView) landu.findViewById(R.id.mVideoView);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 加载中,请稍后...
        // Twenty seconds of shadow time pass with no new record and no change to the coins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        settle();
        assertEquals(1, server.store().select("study_record", "phone", PHONE).size());
        assertEquals("30", server.store().findUser(PHONE).get("coinNum"));
    }

    // ---- English exercises

    @Test
    public void englishExercisesPlayTheListeningAudioAndGradeEachType() {
        Activity mulu = lesson(R.id.english, "一年级英语上册", "Unit 1 School");
        click(mulu, R.id.tab_2);
        Activity xiti = next(mulu);
        assertTrue(xiti instanceof XitiActivity);
        assertEquals("1/20", text(xiti, R.id.cinum));
        click(xiti, R.id.sel_A);
        // A right choice shows A_ok; a wrong one shows A_ng and the right letter.
        assertTrue(xiti.findViewById(R.id.A_ok).isShown());
        click(xiti, R.id.next);
        click(xiti, R.id.sel_A);
        assertTrue(xiti.findViewById(R.id.A_ng).isShown());
        assertEquals("B", text(xiti, R.id.result));
        click(xiti, R.id.next);

        // listening: the question's audio plays
        assertTrue(texts(xiti).contains("3.听录音，选出你听到的单词。"));
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(server.baseUrl() + "media/audio/en_q_pen.mp3"), shadowOf(player).getDataSource());
        // With one-second clips the listening player may already have completed, so either state
        // passes.
        assertTrue(java.util.EnumSet.of(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED)
                .contains(shadowOf(player).getState()));
        click(xiti, R.id.sel_C);
        click(xiti, R.id.next);

        chips(xiti, "I", "am", "Sam");
        assertEquals("恭喜您！回答正确", text(xiti, R.id.gongxi_xz));
        click(xiti, R.id.next_xz);
        type(xiti, "morning");
        assertEquals("恭喜您！回答正确", text(xiti, R.id.gongxi_xz));
        click(xiti, R.id.next_xz);

        // 4 of 5 right
        summary(xiti);
        // Four right at 10 points each makes 40.
        assertEquals("40", text(xiti, R.id.EndScore));
        assertEquals(4, stars(xiti));
        assertEquals("1✓ 2✗ 3✓ 4✓ 5✓", marks(xiti));
        assertEquals(List.of("1:0", "2:1", "3:0", "4:0", "5:0"), answers("1NJ_SC_EN_RJB_1"));
    }

    // ---- the competition

    @Test
    public void aRunningContestFromTheHomeTileEndsWithTheTotalAndTheRanking() {
        Activity main = start(PHONE);
        click(main, R.id.jinji);
        Activity list = next(main);
        assertTrue(list instanceof XuebaojingjiActivity);
        List<String> shown = texts(list);
        // Each contest row shows its state and the number of entrants.
        assertTrue(shown.toString(), shown.containsAll(List.of("一年级语文识字大赛", "参赛中", "2人", "一年级英语单词挑战", "已结束")));

        tapRow(list, R.id.xbList, "一年级语文识字大赛");
        Activity xiti = next(list);
        assertTrue(xiti instanceof XitiNewActivity);
        // The contest opens the after-class screen with lx_type "2", which replaces the "练习完成！"
        // summary by the ranking.
        assertEquals("2", xiti.getIntent().getStringExtra("lx_type"));
        assertEquals("1/5", text(xiti, R.id.cinum));
        for (int sel : new int[]{R.id.sel_B, R.id.sel_A, R.id.sel_B, R.id.sel_C, R.id.sel_B}) {
            click(xiti, sel);
            click(xiti, R.id.next);
        }
        // 4 of 5 right at 20 points; the others stored 90 and 70
        summary(xiti);
        // The ranking arrives after the score, so it needs its own wait.
        waitFor(() -> text(xiti, R.id.paiming).length() > 0);
        // 80 places second behind the stored 90 and ahead of 70.
        assertTrue(texts(xiti).containsAll(List.of("竞技排名：第", "2", "名", "80")));
        assertFalse(texts(xiti).contains("练习完成！"));
        assertEquals("80", server.store().first("total_score", "phone", PHONE, "keshiNo", "JJ_001").get("score"));
        // The total stored under JJ_001 raises the entrant count from 2 to 3.
        assertTrue(texts(contests(PHONE)).contains("3人"));
    }

    @Test
    public void anEndedContestShowsTheStoredTotalAndItsRank() {
        // A second seeded phone with a stored total of 80 in the ended contest.
        Activity list = contests("13800000002");
        tapRow(list, R.id.xbList, "一年级英语单词挑战");
        Activity end = next(list);
        assertTrue(end instanceof XuebaoendActivity);
        waitFor(() -> text(end, R.id.paiming).length() > 0);
        assertTrue(texts(end).containsAll(List.of("一年级英语单词挑战", "上期活动，已结束。", "参赛人数：2人", "我的成绩：80分", "排名：第2名")));

        signIn("13800000003");
        // A copy of the same intent under another sign-in shows that phone's rank instead.
        Activity top = launch(XuebaoendActivity.class, new Intent(end.getIntent()));
        waitFor(() -> text(top, R.id.paiming).length() > 0);
        assertEquals("排名：第1名", text(top, R.id.paiming));

        signIn("13900000009");
        Activity none = launch(XuebaoendActivity.class, new Intent(end.getIntent()));
        // A phone with no stored total gets the not-entered message.
        waitFor(() -> texts(none).contains("您没有参加本次竞技"));
    }

    @Test
    public void theContestAsksForASignInAndSaysWhenThereIsNone() {
        Activity list = contests(null);
        tapRow(list, R.id.xbList, "一年级语文识字大赛");
        assertEquals("对不起！请登录后再参加活动！", lastToast());
        // A running contest needs a sign-in, so only a toast appears and no screen starts.
        assertNull(shadowOf(list).getNextStartedActivity());

        // an ended one still opens, without a score
        tapRow(list, R.id.xbList, "一年级英语单词挑战");
        Activity end = next(list);
        assertTrue(texts(end).contains("请登录后查看成绩"));

        // With the competition table empty, opening the list gives only the no-contest toast.
        server.store().table("competition").clear();
        contests(null);
        assertEquals("对不起！暂时没有竞技活动！", lastToast());
    }
}
