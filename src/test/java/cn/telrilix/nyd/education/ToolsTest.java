/*
 * Exercises the learning tools reached from the home and tools tabs: essays, the character and
 * word dictionaries, synonyms and antonyms, idioms and the idiom game, poems, the pinyin chart,
 * formulas, safety tips and the calculator. Each test starts from a fresh home screen for one
 * phone number and then drives widgets through the helpers defined here and inherited from
 * AppTestSupport. Expectations come from rows in server.store(), including the tables that stand
 * for outside services. Several tests delete an outside row and look again, to show that the app
 * kept the answer it fetched the first time. Sounds are checked through the SoundPool fields of
 * the activities, and bookmarks through the store.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.AdapterView;

import org.junit.Test;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Essays, the dictionaries, idioms, poems, the idiom game, pinyin, formulas, safety tips, calculator. */
public class ToolsTest extends AppTestSupport {

    /**
     * The account for every test here; the idiom game's bookmark rows are keyed by it.
     */
    private static final String PHONE = "13800000001";

    /** Taps a tile of the home tab. */
    private Activity homeTile(int id) {
        // Builds a new home screen on every call, so each tile starts from a fresh main activity.
        return open(home(PHONE), id);
    }

    /** Taps a tile of the tools tab. */
    private Activity toolsTile(int id) {
        Activity main = home(PHONE);
        // Switches to the tools tab before its tile is opened.
        click(main, R.id.Lin_toos);
        return open(main, id);
    }

    /** Taps a picker field and the entry at position of the list it pops up. */
    private void pick(Activity a, int id, int position) {
        click(a, id);
        // Relies on the latest ListPopupWindow being the one this click just opened; settle lets
        // the pick take effect.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        settle();
    }

    /**
     * Text of view id in each row of the list, in adapter order.
     */
    private List<String> column(Activity a, int listId, int id) {
        return column((AdapterView<?>) a.findViewById(listId), id);
    }

    private void tapRow(Activity a, int listId, int id, String text) {
        AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        // The row is found by the text of one chosen column, so rows whose other fields differ can
        // still be told apart.
        int i = column(a, listId, id).indexOf(text);
        // The failure message lists the whole column, showing what was there instead.
        assertTrue(text + " not in " + column(a, listId, id), i >= 0);
        // The row view comes from the adapter and is passed with the same index as both position
        // and id; settle lets the started screen or reply arrive.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
    }

    private Map<String, String> item(String kind, String field, String value) {
        // The first item row of this kind whose field equals value, or null when there is none.
        return server.store().first("item", "kind", kind, field, value);
    }

    private boolean played(Activity a, String pool, int sound) {
        // Reads the activity's SoundPool field by name and asks its shadow whether this raw
        // resource was played.
        return shadowOf((SoundPool) field(a, pool)).wasResourcePlayed(sound);
    }

    @Test
    public void essaysAreFilteredByGradeAndTypeAndOneIsRead() {
        Activity essays = homeTile(R.id.zuowen);
        assertTrue(essays instanceof ZuowenSelActivity);
        // The opening list holds these three titles and leaves out 美丽的秋天.
        List<String> good = column(essays, R.id.zuowenList, R.id.zuowenName);
        assertTrue(good.containsAll(Arrays.asList("我的妈妈", "快乐的一天", "我家的小狗")));
        assertFalse(good.contains("美丽的秋天"));

        // Position 0 of each picker is 三年级 and 写人, as the next two assertions confirm; the search
        // runs only when select_btn is clicked.
        pick(essays, R.id.grade, 0);
        pick(essays, R.id.zuowenType, 0);
        assertEquals("三年级", text(essays, R.id.grade));
        assertEquals("写人", text(essays, R.id.zuowenType));
        click(essays, R.id.select_btn);
        waitFor(() -> column(essays, R.id.zuowenList, R.id.zuowenName).equals(Arrays.asList("我的好朋友", "我家的小狗")));
        assertEquals(Arrays.asList("三年级", "三年级"), column(essays, R.id.zuowenList, R.id.grade));

        tapRow(essays, R.id.zuowenList, R.id.zuowenName, "我的好朋友");
        Activity essay = next(essays);
        // sourceFlg "0" marks an essay whose text the server already holds.
        assertEquals("0", essay.getIntent().getStringExtra("sourceFlg"));
        assertTrue(texts(essay).containsAll(Arrays.asList("我的好朋友", "三年级", "写人", "推荐", "我的好朋友叫小明……")));
    }

    // an essay only the essay service has is shown and kept; one nobody has opens empty; no match shows the note
    @Test
    public void essaysNotOnTheServerComeFromTheEssayServiceOnce() {
        Activity essays = homeTile(R.id.zuowen);
        tapRow(essays, R.id.zuowenList, R.id.zuowenName, "我家的小狗");
        Activity outside = next(essays);
        // sourceFlg "1" marks an essay whose text comes from the essay service. The text is shown
        // exactly, including its leading newline and the indent of each paragraph.
        assertEquals("1", outside.getIntent().getStringExtra("sourceFlg"));
        String content = "\n        我家有一只小狗，名叫豆豆。\n        它全身雪白，跑起来像一团棉花。";
        assertEquals(content, text(outside, R.id.detail));
        // The fetched text is copied into the server's zuowen item in the background, along with
        // grade 3, zuowenType 11 and goodYN 2.
        waitFor(() -> item("zuowen", "zuowenId", "20031").containsKey("detail"));
        Map<String, String> kept = item("zuowen", "zuowenId", "20031");
        assertEquals(content, kept.get("detail"));
        assertEquals("3", kept.get("grade"));
        assertEquals("11", kept.get("zuowenType"));
        assertEquals("2", kept.get("goodYN"));

        // With the service row gone, the second open can only come from the kept copy; it switches
        // to sourceFlg "0" and shows the same text.
        server.store().delete("juhe_zuowen", "id", "20031");
        tapRow(essays, R.id.zuowenList, R.id.zuowenName, "我家的小狗");
        Activity again = next(essays);
        assertEquals("0", again.getIntent().getStringExtra("sourceFlg"));
        assertEquals(content, text(again, R.id.detail));

        type(essays, R.id.keyName, "西湖");
        click(essays, R.id.select_btn);
        waitFor(() -> column(essays, R.id.zuowenList, R.id.zuowenName).equals(Arrays.asList("游西湖")));
        tapRow(essays, R.id.zuowenList, R.id.zuowenName, "游西湖");
        Activity nowhere = next(essays);
        // No source has 游西湖's text, so the detail stays empty and nothing is stored.
        assertEquals("", text(nowhere, R.id.detail));
        assertFalse(item("zuowen", "zuowenId", "20057").containsKey("detail"));

        type(essays, R.id.keyName, "没有这篇");
        click(essays, R.id.select_btn);
        // A search with no match shows the rel_bookYN note and hides the list.
        waitFor(() -> essays.findViewById(R.id.rel_bookYN).isShown());
        assertTrue(texts(essays).contains("暂无相关作文"));
        assertFalse(essays.findViewById(R.id.zuowenList).isShown());
    }

    @Test
    public void aCharacterIsLookedUp() {
        Activity zidian = toolsTile(R.id.zidian);
        type(zidian, R.id.ciyuName, "山");
        click(zidian, R.id.select_btn);
        // The heading is the character, its pinyin in parentheses and " :"; the detail is four
        // labelled lines.
        waitFor(() -> text(zidian, R.id.ciyuName_bs).equals("山(shān) :"));
        assertEquals("读音：shān\n部首：山\n笔画：3\n解释：地面上由土石构成的高耸的部分。", text(zidian, R.id.detail));
    }

    // only the dictionary service has it → shown and kept; nobody has it; not one character
    @Test
    public void aCharacterOnlyTheDictionaryServiceHasIsKeptForNextTime() {
        Activity zidian = homeTile(R.id.zidian);
        String shown = "读音：hǎo\n部首：女\n笔画：6\n解释：优点多的；使人满意的。\n友爱，和睦。";
        type(zidian, R.id.ciyuName, "好");
        click(zidian, R.id.select_btn);
        // The two meanings of the service entry become one explanation, joined by a newline.
        waitFor(() -> text(zidian, R.id.detail).equals(shown));
        assertEquals("好(hǎo) :", text(zidian, R.id.ciyuName_bs));
        waitFor(() -> item("zidian", "words", "好") != null);
        assertEquals("优点多的；使人满意的。\n友爱，和睦。", item("zidian", "words", "好").get("jianjie"));

        type(zidian, R.id.ciyuName, "龙");
        click(zidian, R.id.select_btn);
        // A character that no source has gives the not-found text and no stored row.
        assertEquals("词库暂无此字，请谅解！", text(zidian, R.id.detail));
        assertNull(item("zidian", "words", "龙"));

        // The service row is deleted, so the repeat lookup must be answered from the row kept
        // earlier.
        server.store().delete("avatardata_zidian", "hanzi", "好");
        type(zidian, R.id.ciyuName, "好");
        click(zidian, R.id.select_btn);
        waitFor(() -> text(zidian, R.id.detail).equals(shown));

        type(zidian, R.id.ciyuName, "");
        click(zidian, R.id.select_btn);
        // An empty field and a two-character entry get the same toast: exactly one character is
        // required.
        assertEquals("请输入一个汉字！", lastToast());
        type(zidian, R.id.ciyuName, "山水");
        click(zidian, R.id.select_btn);
        assertEquals("请输入一个汉字！", lastToast());
    }

    @Test
    public void aWordIsLookedUpAndUnknownOrEmptyWordsAreSaidSo() {
        Activity cidian = homeTile(R.id.cidian);
        type(cidian, R.id.ciyuName, "学习");
        click(cidian, R.id.select_btn);
        // A word with pinyin gets the heading word(pinyin) :.
        waitFor(() -> text(cidian, R.id.ciyuName_bs).equals("学习(xué xí) :"));
        assertEquals("从阅读、听讲、研究、实践中获得知识或技能。", text(cidian, R.id.detail));

        type(cidian, R.id.ciyuName, "哎呀");
        click(cidian, R.id.select_btn);
        // A known word without pinyin drops the parentheses, leaving only "哎呀:".
        waitFor(() -> text(cidian, R.id.ciyuName_bs).equals("哎呀:"));
        type(cidian, R.id.ciyuName, "飞机");
        click(cidian, R.id.select_btn);
        waitFor(() -> text(cidian, R.id.detail).equals("词库暂无此词语，请谅解！"));
        type(cidian, R.id.ciyuName, "");
        click(cidian, R.id.select_btn);
        // An empty word only shows a toast.
        assertEquals("请输入词语！", lastToast());
    }

    @Test
    public void anAntonymIsFound() {
        Activity jinfan = homeTile(R.id.jinfanyici);
        // Picker position 0 is 反义词. The result reads type, a colon, two spaces, the word, " ------
        // " and the stored answers.
        pick(jinfan, R.id.ciyuType, 0);
        type(jinfan, R.id.ciyuName, "高兴");
        click(jinfan, R.id.select_btn);
        waitFor(() -> text(jinfan, R.id.detail).equals("反义词:  高兴 ------ 难过、伤心"));
    }

    // type and word are needed; unknown words; the older synonym screen asks the synonym service and keeps the answer
    @Test
    public void synonymRulesAndTheSynonymServiceEntryIsKept() {
        Activity jinfan = homeTile(R.id.jinfanyici);
        type(jinfan, R.id.ciyuName, "高兴");
        click(jinfan, R.id.select_btn);
        // The type must be chosen before the word is checked.
        assertEquals("请选择类型！", lastToast());
        pick(jinfan, R.id.ciyuType, 1);
        type(jinfan, R.id.ciyuName, "");
        click(jinfan, R.id.select_btn);
        assertEquals("请输入词语！", lastToast());
        type(jinfan, R.id.ciyuName, "勇敢");
        click(jinfan, R.id.select_btn);
        // 勇敢 is not on the server at this point, so this screen reports it unknown.
        waitFor(() -> text(jinfan, R.id.detail).equals("词库暂无此词语，请谅解！"));

        // nothing in the app opens CidianActivity; it is started as its own screen
        Activity cidian = launch(CidianActivity.class, new Intent());
        type(cidian, R.id.ciyuName, "勇敢");
        click(cidian, R.id.select_btn);
        String detail = "勇敢(yǒng gǎn)\n近义词：英勇 勇猛\n反义词：胆怯 怯懦\n";
        // This screen fetches from the synonym service and shows pinyin, synonyms and antonyms,
        // each line ending in a newline.
        waitFor(() -> text(cidian, R.id.detail).equals(detail));
        // The fetched answer is stored as a jinfan row for 勇敢.
        waitFor(() -> item("jinfan", "jinfanName", "勇敢") != null);
        type(cidian, R.id.ciyuName, "飞机");
        click(cidian, R.id.select_btn);
        waitFor(() -> text(cidian, R.id.detail).equals("词库暂无此词语，请谅解！"));

        click(jinfan, R.id.select_btn);
        // The earlier screen now finds the kept row and prints its whole text after the 近义词
        // prefix.
        waitFor(() -> text(jinfan, R.id.detail).equals("近义词:  勇敢 ------ " + detail));
        // Typing 反义词 into the type field works like picking it.
        type(jinfan, R.id.ciyuType, "反义词"); // typed instead of picked
        type(jinfan, R.id.ciyuName, "高兴");
        click(jinfan, R.id.select_btn);
        waitFor(() -> text(jinfan, R.id.detail).equals("反义词:  高兴 ------ 难过、伤心"));
    }

    @Test
    public void idiomsAreSearchedAndOneIsExplained() {
        Activity chengyu = homeTile(R.id.chengyu);
        // The opening list holds four idioms in this order.
        assertEquals(Arrays.asList("守株待兔", "画蛇添足", "亡羊补牢", "一心一意"), column(chengyu, R.id.chengyuList, R.id.name));
        click(chengyu, R.id.select_btn);
        // A search with an empty field only shows a toast.
        assertEquals("请输入成语！", lastToast());
        type(chengyu, R.id.chengyuName, "画");
        click(chengyu, R.id.select_btn);
        waitFor(() -> column(chengyu, R.id.chengyuList, R.id.name).equals(Arrays.asList("画蛇添足")));
        tapRow(chengyu, R.id.chengyuList, R.id.name, "画蛇添足");
        Activity detail = next(chengyu);
        // The detail heading has the form idiom(pinyin) :, and the explanation, source, antonym,
        // synonym and example all appear.
        assertEquals("画蛇添足(huà shé tiān zú) :", text(detail, R.id.chengyuName_bs));
        assertTrue(texts(detail).containsAll(Arrays.asList("比喻做了多余的事，反而不合适。", "《战国策·齐策二》", "恰到好处", "多此一举",
                "这句话画蛇添足，删掉吧。")));
    }

    @Test
    public void theIdiomGameIsSolvedAndGoesToTheNextLevel() {
        Activity game = toolsTile(R.id.caichengyu);
        assertEquals("第1关", text(game, R.id.text_title));
        // Tiles 6, 7, 14 and 15 hold the four characters of the level 1 answer, in this order.
        for (int tile : new int[]{R.id.ccy_6, R.id.ccy_7, R.id.ccy_14, R.id.ccy_15}) click(game, tile);
        assertEquals("一心一意", text(game, R.id.word_1) + text(game, R.id.word_2) + text(game, R.id.word_3) + text(game, R.id.word_4));
        assertTrue(played(game, "soundPool_OK", R.raw.right));
        // Solving the level correctly leaves the answer line hidden.
        assertFalse(game.findViewById(R.id.daan).isShown());
        click(game, R.id.next_btn);
        waitFor(() -> text(game, R.id.text_title).equals("第2关"));
        assertEquals("一", text(game, R.id.ccy_1));
        // Level 2 loads new tiles and clears the slots, and the next button is hidden until the
        // level is finished.
        assertEquals("", text(game, R.id.word_1));
        assertFalse(game.findViewById(R.id.next_btn).isShown());
    }

    // a wrong pick shows the answer; a slot tap clears it; 书签 keeps the level, also after the end of the levels; 重来
    @Test
    public void idiomGameWrongPickBookmarkRestartAndEnd() {
        Activity game = toolsTile(R.id.caichengyu);
        click(game, R.id.ccy_1);
        click(game, R.id.word_1);
        // Tapping a filled slot empties it again, so the first tile does not count toward the
        // answer.
        assertEquals("", text(game, R.id.word_1));
        // The same four tiles in the wrong order fill the slots with a wrong idiom.
        for (int tile : new int[]{R.id.ccy_7, R.id.ccy_6, R.id.ccy_14, R.id.ccy_15}) click(game, tile);
        assertTrue(played(game, "soundPool_NG", R.raw.ng));
        assertFalse(played(game, "soundPool_OK", R.raw.right));
        // A wrong answer plays the NG sound instead of the right one, shows the answer in 『』 and
        // offers the next button.
        assertEquals("『一心一意』", text(game, R.id.daan));
        assertTrue(game.findViewById(R.id.next_btn).isShown());

        click(game, R.id.next_btn);
        waitFor(() -> text(game, R.id.text_title).equals("第2关"));
        click(game, R.id.bookmark_btn);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        waitFor(() -> "书签已添加！".equals(lastToast()));
        // Popup item 0 adds the bookmark, stored as pageNum "2" under bookID XNJ_CCY.
        assertEquals("2", server.store().first("bookmark", "phone", PHONE, "bookID", "XNJ_CCY").get("pageNum"));

        Activity resumed = toolsTile(R.id.caichengyu);
        assertEquals("第2关", text(resumed, R.id.text_title));
        // Opening the game again resumes at the bookmarked level with that level's tiles.
        assertEquals("一", text(resumed, R.id.ccy_1));

        click(resumed, R.id.next_btn);
        waitFor(() -> text(resumed, R.id.text_title).equals("第3关"));
        click(resumed, R.id.next_btn);
        // Next on level 3 shows the end toast instead of loading a further level.
        waitFor(() -> "恭喜您，闯关结束！".equals(lastToast()));
        // a bookmark after the last level keeps the last level
        click(resumed, R.id.bookmark_btn);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        // The bookmark made after the end records level 3.
        waitFor(() -> "3".equals(server.store().first("bookmark", "phone", PHONE, "bookID", "XNJ_CCY").get("pageNum")));
        Activity last = toolsTile(R.id.caichengyu);
        assertEquals("第3关", text(last, R.id.text_title));
        assertEquals("画", text(last, R.id.ccy_1));

        click(last, R.id.bookmark_btn);
        // Popup item 1 restarts from level 1 and brings back its tiles.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        waitFor(() -> text(last, R.id.text_title).equals("第1关"));
        assertEquals("三", text(last, R.id.ccy_1));
    }

    @Test
    public void tangAndSongPoemsAreSearchedAndOneIsRead() {
        Activity poems = toolsTile(R.id.tanshi);
        assertEquals(Arrays.asList("静夜思", "春晓", "如梦令·常记溪亭日暮"), column(poems, R.id.tansongList, R.id.title));
        // Each row's type column reads 唐诗 or 宋词, matching the row's poem.
        assertEquals(Arrays.asList("唐诗", "唐诗", "宋词"), column(poems, R.id.tansongList, R.id.ts_type));
        type(poems, R.id.tsName, "春");
        click(poems, R.id.select_btn);
        waitFor(() -> column(poems, R.id.tansongList, R.id.title).equals(Arrays.asList("春晓")));
        tapRow(poems, R.id.tansongList, R.id.title, "春晓");
        Activity poem = next(poems);
        // The author line has the form [dynasty]name.
        assertEquals("[唐]孟浩然", text(poem, R.id.author));
        assertEquals("春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。", text(poem, R.id.content));
    }

    @Test
    public void thePinyinChartSwitchesTabsAndPlaysEachSound() {
        Activity chart = toolsTile(R.id.pinying);
        // Tab 1 is shown first, with the b key visible.
        assertTrue(chart.findViewById(R.id.py_b_re).isShown());
        click(chart, R.id.py_b_re);
        assertTrue(played(chart, "soundPool", R.raw.b));
        click(chart, R.id.tab_2);
        // Tab 2 shows its keys and hides tab 1's.
        assertTrue(chart.findViewById(R.id.py_üe_re).isShown());
        assertFalse(chart.findViewById(R.id.py_b_re).isShown());
        click(chart, R.id.py_üe_re);
        assertTrue(played(chart, "soundPool", R.raw.uue));
        click(chart, R.id.tab_3);
        click(chart, R.id.py_zhi_re);
        assertTrue(played(chart, "soundPool", R.raw.zhi));
        // The zhi key plays only its own sound and not the shorter zh.
        assertFalse(played(chart, "soundPool", R.raw.zh));
    }

    @Test
    public void aMathsFormulaIsOpened() {
        Activity formulas = toolsTile(R.id.shuxu_gs);
        // The formula rows reuse the anquanName view id for their titles.
        assertEquals(Arrays.asList("长方形的周长", "正方形的面积", "路程公式"), column(formulas, R.id.shuxue_list, R.id.anquanName));
        tapRow(formulas, R.id.shuxue_list, R.id.anquanName, "路程公式");
        Activity detail = next(formulas);
        assertEquals("路程 = 速度 × 时间", text(detail, R.id.ke_detail2));
    }

    @Test
    public void aSafetyTipIsOpened() {
        Activity tips = toolsTile(R.id.anquan);
        assertEquals(Arrays.asList("过马路要走斑马线", "不玩火不玩电", "不跟陌生人走"), column(tips, R.id.anquanList, R.id.anquanName));
        tapRow(tips, R.id.anquanList, R.id.anquanName, "不跟陌生人走");
        Activity detail = next(tips);
        // The detail screen is titled 安全常识 and shows the tip's full text.
        assertEquals("安全常识", text(detail, R.id.text_title));
        assertEquals("陌生人给的东西不要吃，不跟陌生人走。", text(detail, R.id.detail));
    }

    /** Presses calculator keys (local only, nothing to wait for). */
    private void keys(Activity calc, int... ids) {
        // performClick returns true only when a click listener ran, so a key without a handler
        // fails at once.
        for (int id : ids) assertTrue(calc.findViewById(id).performClick());
    }

    @Test
    public void theCalculatorWorksOutAnExpression() {
        Activity calc = toolsTile(R.id.jisuanqi);
        keys(calc, R.id.rel_7, R.id.rel_jiafa, R.id.rel_5, R.id.rel_chengfa, R.id.rel_2, R.id.rel_dengyu);
        // Multiplication binds first: 5*2 is 10 and 7+10 is 17. The result line repeats the
        // expression with the answer.
        assertEquals("7+5*2=17", text(calc, R.id.result));
        // The equals key plays its own sound.
        assertTrue(played(calc, "soundPool_dengyu", R.raw.dengyu));
    }

    // precedence, whole-number results, division by zero and unfinished input give 0, C and 删除
    @Test
    public void calculatorRules() {
        Activity calc = toolsTile(R.id.jisuanqi);
        keys(calc, R.id.rel_2, R.id.rel_jiafa, R.id.rel_3, R.id.rel_chengfa, R.id.rel_4, R.id.rel_jianfa, R.id.rel_6,
                R.id.rel_chufa, R.id.rel_3, R.id.rel_dengyu);
        // The expression is 2 + 12 - 2, which gives 12.
        assertEquals("2+3*4-6/3=12", text(calc, R.id.result));
        keys(calc, R.id.rel_C, R.id.rel_7, R.id.rel_chufa, R.id.rel_2, R.id.rel_dengyu);
        // 7/2 shows 3, keeping only the whole-number part.
        assertEquals("7/2=3", text(calc, R.id.result));
        keys(calc, R.id.rel_C, R.id.rel_8, R.id.rel_chufa, R.id.rel_0, R.id.rel_dengyu);
        // Division by zero shows 0 instead of failing.
        assertEquals("8/0=0", text(calc, R.id.result));
        keys(calc, R.id.rel_C, R.id.rel_1, R.id.rel_xiaoshu, R.id.rel_5, R.id.rel_chengfa, R.id.rel_4, R.id.rel_jiafa, R.id.rel_dengyu);
        // An expression ending in an operator evaluates to 0.
        assertEquals("1.5*4+=0", text(calc, R.id.result));
        keys(calc, R.id.rel_delete, R.id.rel_dengyu);
        // The delete key removes the trailing +, so equals now gives 1.5*4 = 6.
        assertEquals("1.5*4=6", text(calc, R.id.result));
    }
}
