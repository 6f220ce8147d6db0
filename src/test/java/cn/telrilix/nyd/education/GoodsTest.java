/*
 * Drives the goods shop, checkout, address, order-list, trace, receipt, review and waybill screens
 * under Robolectric, and checks both what they show and the rows the test server's store holds
 * afterwards. The private helpers chain the navigation: shop opens the goods grid on a kind tab,
 * item taps a cell by name, checkout presses buy, orders opens the order list, and row finds an
 * order row by its number. Each helper waits before touching a list that fills later. Tests seed
 * and read the goods, goods_order, goods_address, goods_comment and purchase tables, and follow an
 * order's tracking_state from 60 up to 64 as payment, waybill, receipt and review happen.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.VideoView;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.telrilix.nyd.backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods shop and the courier entry. */
public class GoodsTest extends AppTestSupport {

    private static final String COURIER = "13000000000";

    /** 超值购 tab, then the kind tab. */
    private Activity shop(String phone, int kindTab) {
        // Waits for the first cell before tapping the kind tab, so the filter acts on a loaded
        // grid rather than an empty one.
        Activity main = home(phone);
        click(main, R.id.Lin_goods);
        GridView grid = (GridView) main.findViewById(R.id.goods_list);
        waitFor(() -> grid.getChildCount() > 0);
        click(main, kindTab);
        return main;
    }

    /** Taps the goods cell of that name → GoodsSelActivity. */
    private Activity item(Activity main, String goodsName) {
        GridView grid = (GridView) main.findViewById(R.id.goods_list);
        // Polls until the name appears, then looks it up again, because the wait condition can
        // only report true or false, not the index.
        waitFor(() -> cell(grid, goodsName) >= 0);
        int i = cell(grid, goodsName);
        // Passes the child index as both position and id. This holds because cell scans only
        // laid-out children, so a cell further down the grid that is not yet drawn is never found.
        grid.performItemClick(grid.getChildAt(i), i, i);
        return next(main);
    }

    /**
     * Returns the index of the first laid-out child whose goodsName text equals the given name, or
     * -1 when none matches.
     */
    private static int cell(GridView grid, String goodsName) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (goodsName.equals(text(grid.getChildAt(i), R.id.goodsName))) return i;
        }
        return -1;
    }

    /** 立即购买 on the item → GoodsBuyActivity. */
    private Activity checkout(String phone, int kindTab, String goodsName) {
        Activity sel = item(shop(phone, kindTab), goodsName);
        click(sel, R.id.buy_btn);
        return next(sel);
    }

    /** 我的 → 我的订单 → DingdanActivity. */
    private Activity orders(String phone) {
        Activity main = home(phone);
        click(main, R.id.Lin_my);
        click(main, R.id.my_dingdan);
        return next(main);
    }

    /** The order list row of that order number. */
    private View row(Activity dingdan, String outTradeNo) {
        ListView list = (ListView) dingdan.findViewById(R.id.dingdanList);
        // Same wait-then-lookup pattern as item. findRow returns null until the row with this
        // order number has been laid out.
        waitFor(() -> findRow(list, outTradeNo) != null);
        return findRow(list, outTradeNo);
    }

    private static View findRow(ListView list, String outTradeNo) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (outTradeNo.equals(text(list.getChildAt(i), R.id.out_trade_no))) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Asserts visibility first, so a button the row hides fails the test instead of being clicked
     * silently. performClick returns true only when a click listener is attached, so an unwired
     * button also fails.
     */
    private void tap(View view) {
        assertTrue(view.isShown());
        assertTrue(view.performClick());
        settle();
    }

    private static int count(Activity dingdan) {
        // Reads the adapter count rather than the child count, so rows not yet laid out are
        // counted too.
        return ((ListView) dingdan.findViewById(R.id.dingdanList)).getAdapter().getCount();
    }

    private Map<String, String> order(String outTradeNo) {
        // Reads the first goods_order row with this order number fresh on each call, so assertions
        // see state changes made after earlier screens.
        return server.store().first("goods_order", "out_trade_no", outTradeNo);
    }

    private void confirmDialog() {
        // button1 is the positive button of an AlertDialog. This presses OK on whichever dialog
        // opened last, then lets pending work finish.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(android.R.id.button1).performClick());
        settle();
    }

    @Test
    public void theShopListsTheGoodsAndATapOpensTheItem() {
        Activity main = shop("13800000001", R.id.all_rel);
        GridView grid = (GridView) main.findViewById(R.id.goods_list);
        // Five goods in all, matching the per-tab counts checked in the next test: 2 + 1 + 1 + 1.
        assertEquals(5, grid.getAdapter().getCount());
        assertTrue(texts(main).toString(), texts(main).containsAll(Arrays.asList("超值购", "全部", "文具类", "教辅类", "玩具类", "其他类",
                "小学生HB铅笔（12支）", "9.90", "￥15.00", "126人已购买", "双层卡通文具盒")));

        Activity sel = item(main, "小学生HB铅笔（12支）");
        assertTrue(sel instanceof GoodsSelActivity);
        // The grid passes the tapped good's id to the item screen as the goodsId extra.
        assertEquals("G001", sel.getIntent().getStringExtra("goodsId"));
        assertTrue(texts(sel).toString(), texts(sel).containsAll(Arrays.asList("小学生HB铅笔（12支）", "¥9.90", "HB 12支", "2B 12支")));
    }

    @Test
    public void theKindTabsFilterTheGoods() {
        Activity main = shop("13800000001", R.id.xj_rel);
        GridView grid = (GridView) main.findViewById(R.id.goods_list);
        // Each kind tab refilters the same adapter. The counts go 2, 1, 1, 1 and back to 5 on the
        // all tab.
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(texts(main).toString(), texts(main).containsAll(Arrays.asList("小学生HB铅笔（12支）", "双层卡通文具盒", "58人已购买")));
        click(main, R.id.jf_rel);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(texts(main).contains("一年级口算天天练"));
        click(main, R.id.wj_rel);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(texts(main).contains("100片益智拼图"));
        click(main, R.id.other_rel);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(texts(main).contains("儿童护眼台灯"));
        assertFalse(texts(main).contains("小学生HB铅笔（12支）"));
        click(main, R.id.all_rel);
        assertEquals(5, grid.getAdapter().getCount());
    }

    @Test
    public void theItemShowsPricesSpecsImagesReviewsAndPlaysItsVideo() {
        Activity sel = item(shop("13800000001", R.id.other_rel), "儿童护眼台灯");
        assertTrue(texts(sel).toString(), texts(sel).containsAll(Arrays.asList("儿童护眼台灯", "¥89.00", "129.00", "/省40.0元", "17人已购买",
                "白色 充电款", "白色 插电款", "详情", "评价")));
        // The item carries four banner images and two detail photos, so the third photo slot stays
        // hidden.
        assertEquals(4, ((ViewGroup) sel.findViewById(R.id.banner_img)).getChildCount());
        assertTrue(sel.findViewById(R.id.photo_img_1).isShown() && sel.findViewById(R.id.photo_img_2).isShown());
        assertFalse(sel.findViewById(R.id.photo_img_3).isShown());

        // a spec picked in the list sets the price and goes on to checkout
        ListView specs = (ListView) sel.findViewById(R.id.space_list);
        // Picking the second spec changes both the price and the saving. 129.00 − 89.00 gives the
        // first spec's 40.0, but the second spec shows 30.0 at 69.00, so the saving comes from the
        // spec's own figures rather than the item's 129.00.
        specs.performItemClick(specs.getChildAt(1), 1, 1);
        settle();
        assertEquals("￥69.00", text(sel, R.id.new_money_tv));
        assertEquals("/省30.0元", text(sel, R.id.shenMoney));

        // The review tab hides the video frame. The detail tab brings the photos back.
        click(sel, R.id.pinglun_rel);
        assertTrue(texts(sel).toString(), texts(sel).contains("光线柔和，孩子写作业不累眼。"));
        assertFalse(sel.findViewById(R.id.vidio_frm).isShown());
        click(sel, R.id.xianqin_rel);
        assertTrue(sel.findViewById(R.id.photo_img_1).isShown());

        // The video path is built from the server base URL plus media/goods/ and the good's id.
        String video = server.baseUrl() + "media/goods/G005.mp4";
        click(sel, R.id.bofa_btn);
        assertEquals(video, shadowOf((VideoView) sel.findViewById(R.id.shiping_video)).getVideoPath());
        // The play button hides once playback starts, and the full-screen screen receives the same
        // path.
        assertFalse(sel.findViewById(R.id.bofa_btn).isShown());
        click(sel, R.id.quanping_btn);
        Activity full = follow(sel);
        assertTrue(full instanceof GoodsBofanActivity);
        assertEquals(video, shadowOf((VideoView) full.findViewById(R.id.mVideoView)).getVideoPath());

        click(sel, R.id.buy_btn);
        Activity buy = next(sel);
        // The spec chosen earlier travels to checkout: the second spec carries id G005_2 and price
        // 69.00.
        assertEquals(Arrays.asList("G005_2", "白色 插电款", "69.00"), Arrays.asList(buy.getIntent().getStringExtra("spaceId"),
                buy.getIntent().getStringExtra("spaceName"), buy.getIntent().getStringExtra("goodsPrice")));
    }

    @Test
    public void checkoutTakesTheDefaultAddressAndBothPaymentsLeaveTheOrderPending() {
        Activity buy = checkout("13800000001", R.id.other_rel, "儿童护眼台灯");
        // Checkout opens on the first spec at 89.00 and fills in the user's default address.
        assertTrue(texts(buy).toString(), texts(buy).containsAll(Arrays.asList("张三", "13800000001", "学院路1号", "儿童护眼台灯",
                "规格：白色 充电款", "￥89.00", "确认支付   ￥89.00元")));
        click(buy, R.id.add_img);
        // Adding one raises the quantity to 2, and the total becomes 89.00 × 2 = 178.0, shown with
        // one decimal.
        assertEquals("2", text(buy, R.id.goodsNum));
        assertEquals("确认支付   ￥178.0元", text(buy, R.id.queren_btn));

        // Alipay answers unpaid; WeChat without the app is refused
        buy.findViewById(R.id.zfb_rb).performClick();
        // No PayTask answer has been prepared here, so the Alipay attempt ends in the failure
        // toast.
        click(buy, R.id.queren_btn);
        waitFor(() -> "支付失败！请重试！".equals(lastToast()));
        buy.findViewById(R.id.wx_rb).performClick();
        click(buy, R.id.queren_btn);
        assertEquals("对不起！该手机未安装微信，请下载微信后再试。", lastToast());
        // Neither refused attempt stored an order.
        assertNull(server.store().first("goods_order", "goodsId", "G005"));

        // with WeChat the order is placed, WeChat hands out no payment, so it stays pending
        weixinInstalled();
        click(buy, R.id.queren_btn);
        waitFor(() -> "对不起，支付失败，请重试！".equals(lastToast()));
        Map<String, String> o = server.store().first("goods_order", "goodsId", "G005");
        assertEquals(Arrays.asList("13800000001", "60", "1", "178.00", "张三", "13800000001", "学院路1号"), Arrays.asList(o.get("phone"),
                o.get("tracking_state"), o.get("buy_state"), o.get("buy_money"), o.get("acceptName"), o.get("acceptPhone"), o.get("acceptAddress")));
        assertEquals("17", server.store().first("goods", "goodsId", "G005").get("goodsNum"));
    }

    @Test
    public void theQuantityStopsAtZero() {
        Activity buy = checkout("13800000001", R.id.jf_rel, "一年级口算天天练");
        click(buy, R.id.reduce_img);
        // The quantity starts at 1. The first tap reaches 0 and the second is ignored, so it never
        // goes negative.
        click(buy, R.id.reduce_img);
        assertEquals("0", text(buy, R.id.goodsNum));
        assertEquals("￥0.0", text(buy, R.id.spacePrice));
        click(buy, R.id.add_img);
        click(buy, R.id.add_img);
        assertEquals("2", text(buy, R.id.goodsNum));
        // From 0, two adds give 2 × 12.80 = 25.6 and a third gives 38.4.
        assertEquals("确认支付   ￥25.6元", text(buy, R.id.queren_btn));
        click(buy, R.id.add_img); // 12.80 × 3 in whole cents
        assertEquals("确认支付   ￥38.4元", text(buy, R.id.queren_btn));
    }

    @Test
    public void aNewUserAddsAnAddressWithTheAreaPickerAndChecksOutWithIt() {
        Activity buy = checkout("13800000002", R.id.xj_rel, "双层卡通文具盒");
        // A user with no stored address sees the add prompt, and its tap target is address2_rel
        // rather than address_rel.
        assertTrue(texts(buy).contains("+ 添加收货地址"));
        click(buy, R.id.address2_rel);
        Activity list = next(buy);
        assertTrue(list instanceof GoodsAddressActivity);
        assertTrue(texts(list).contains("您还没有收货地址，请添加"));

        click(list, R.id.address_btn);
        Activity add = next(list);
        ((EditText) add.findViewById(R.id.userName)).setText("王五");
        ((EditText) add.findViewById(R.id.userPhone)).setText("13911112222");
        ((EditText) add.findViewById(R.id.userAddress)).setText("中山路8号");
        click(add, R.id.userArea);
        Dialog picker = ShadowDialog.getLatestDialog();
        List<Spinner> spinners = spinners(picker.findViewById(android.R.id.content));
        // The province spinner is set before the city spinner, with a settle between them, so the
        // city list reflects the chosen province. The third spinner keeps its default, giving 江苏省
        // 苏州市 姑苏区.
        spinners.get(0).setSelection(2);
        settle();
        spinners.get(1).setSelection(1);
        settle();
        confirmDialog();
        assertEquals("江苏省  苏州市  姑苏区", text(add, R.id.userArea));
        click(add, R.id.ok_btn);

        Activity again = next(add);
        assertTrue(again instanceof GoodsAddressActivity);
        // The user's first address is stored with defaultAddress 1, and the area is split into
        // province, city and area columns.
        Map<String, String> a = server.store().first("goods_address", "phone", "13800000002");
        assertEquals(Arrays.asList("王五", "13911112222", "江苏省", "苏州市", "姑苏区", "中山路8号", "1"), Arrays.asList(a.get("userName"),
                a.get("addPhone"), a.get("province"), a.get("city"), a.get("area"), a.get("userAddress"), a.get("defaultAddress")));
        assertTrue(texts(again).toString(), texts(again).containsAll(Arrays.asList("王五", "江苏省  苏州市  姑苏区", "中山路8号")));

        ListView rows = (ListView) again.findViewById(R.id.address_list);
        // Tapping an address row returns to the buy screen carrying that address.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        settle();
        Activity back = next(again);
        assertTrue(back instanceof GoodsBuyActivity);
        assertTrue(texts(back).toString(), texts(back).containsAll(Arrays.asList("王五", "13911112222", "中山路8号", "双层卡通文具盒")));
        click(back, R.id.queren_btn); // WeChat is chosen and missing: the address passed the checks
        assertEquals("对不起！该手机未安装微信，请下载微信后再试。", lastToast());
    }

    /**
     * Collects spinners depth-first in view order, so index 0 is the first spinner in the dialog
     * layout.
     */
    private static List<Spinner> spinners(View root) {
        List<Spinner> out = new java.util.ArrayList<Spinner>();
        if (root instanceof Spinner) out.add((Spinner) root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(spinners(g.getChildAt(i)));
        }
        return out;
    }

    @Test
    public void anotherAddressCanBePickedAndANewOneBecomesTheDefault() {
        Activity buy = checkout("13800000001", R.id.xj_rel, "双层卡通文具盒");
        assertTrue(texts(buy).contains("张三"));
        click(buy, R.id.address_rel);
        Activity list = next(buy);
        ListView rows = (ListView) list.findViewById(R.id.address_list);
        // This user starts with two stored addresses, and the second row is 李四.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("李四", text(rows.getChildAt(1), R.id.userName));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Activity picked = next(list);
        assertTrue(texts(picked).toString(), texts(picked).containsAll(Arrays.asList("李四", "13800000009", "中山路8号")));
        assertFalse(texts(picked).contains("张三"));

        // Adds a new address from the list screen that was left open underneath. The picker is
        // confirmed with its default selections.
        click(list, R.id.address_btn);
        Activity add = next(list);
        ((EditText) add.findViewById(R.id.userName)).setText("赵六");
        ((EditText) add.findViewById(R.id.userPhone)).setText("13822223333");
        ((EditText) add.findViewById(R.id.userAddress)).setText("长安街2号");
        click(add, R.id.userArea);
        confirmDialog();
        click(add, R.id.ok_btn);
        next(add);
        assertEquals("赵六", server.store().first("goods_address", "phone", "13800000001", "defaultAddress", "1").get("userName"));
        // Saving a new address moves the default to it: exactly one of the user's rows has
        // defaultAddress 1, and the next checkout picks it.
        assertEquals(1, server.store().select("goods_address", "phone", "13800000001", "defaultAddress", "1").size());

        buy = checkout("13800000001", R.id.xj_rel, "双层卡通文具盒");
        assertTrue(texts(buy).toString(), texts(buy).containsAll(Arrays.asList("赵六", "长安街2号")));

        // opened to edit an address, it saves over that one
        Map<String, String> old = server.store().first("goods_address", "phone", "13800000001", "userName", "李四");
        // setType 1 together with an id opens the add screen as an editor for that row.
        Intent edit = new Intent().putExtra("goodsId", "G002").putExtra("addressType", "0").putExtra("setType", "1")
                .putExtra("id", old.get("id")).putExtra("phone", "13800000001").putExtra("userName", "李四")
                .putExtra("userPhone", old.get("addPhone")).putExtra("province", old.get("province")).putExtra("city", old.get("city"))
                .putExtra("area", old.get("area")).putExtra("userAddress", "中山路9号");
        click(launch(GoodAddressAddActivity.class, edit), R.id.ok_btn);
        waitFor(() -> "中山路9号".equals(old.get("userAddress")));
        // The edit overwrote the old row: the user has three addresses, the two seeded plus 赵六,
        // not four.
        assertEquals(3, server.store().select("goods_address", "phone", "13800000001").size());
    }

    @Test
    public void missingAddressFieldsAreNamedAndNothingIsSent() {
        // no address yet: paying names the missing receiver
        Activity buy = checkout("13800000002", R.id.xj_rel, "双层卡通文具盒");
        // With no address at all, paying stops at the missing-receiver check.
        click(buy, R.id.queren_btn);
        assertEquals("收件人不能为空", lastToast());

        // setType 0 opens the add screen for a new address.
        Intent in = new Intent().putExtra("goodsId", "G002").putExtra("addressType", "0").putExtra("setType", "0");
        Activity add = launch(GoodAddressAddActivity.class, in);
        click(add, R.id.ok_btn);
        // Checks run in a fixed order: name, then area, then street address. Each save is refused
        // with the first missing field's message.
        assertEquals("收货人不能为空！", lastToast());
        ((EditText) add.findViewById(R.id.userName)).setText("王五");
        ((EditText) add.findViewById(R.id.userPhone)).setText("13911112222");
        click(add, R.id.ok_btn);
        assertEquals("收货人所在地区不能为空！", lastToast());
        click(add, R.id.userArea);
        confirmDialog();
        click(add, R.id.ok_btn);
        assertEquals("收货人地址不能为空！", lastToast());

        // no stored phone: the notice, and nothing is stored
        signIn("");
        add = launch(GoodAddressAddActivity.class, in);
        ((EditText) add.findViewById(R.id.userName)).setText("王五");
        click(add, R.id.ok_btn);
        assertEquals("您还没有登录，请登录后再添加地址！", lastToast());
        assertTrue(server.store().select("goods_address", "phone", "13800000002").isEmpty());
    }

    @Test
    public void myOrdersListBoughtBooksThatReopenAndGoodsOrdersByState() {
        // Two purchased books are seeded for this user, and the list shows them as two rows.
        server.store().insert("purchase", Store.row("phone", "13800000001", "bookID", "1NJ_SC_YW_RJBB", "buy_money", "15.00",
                "buy_state", "0", "buy_date", "2024-10-01"));
        server.store().insert("purchase", Store.row("phone", "13800000001", "bookID", "XNJ_SHIGE_RJBB", "buy_money", "12.00",
                "buy_state", "0", "buy_date", "2024-10-02"));
        Activity d = orders("13800000001");
        assertTrue(d instanceof DingdanActivity);
        ListView list = (ListView) d.findViewById(R.id.dingdanList);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(d).toString(), texts(d).containsAll(Arrays.asList("电子", "实物", "一年级语文上册", "部编版", "购买日期：2024-10-01",
                "￥15.00", "小学必背古诗", "古诗类")));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // Each book row opens a screen chosen by the book: the first opens KeshiClassActivity with
        // its bookID, and the second opens ShigeListActivity.
        Activity book = next(d);
        assertTrue(book instanceof KeshiClassActivity);
        assertEquals("1NJ_SC_YW_RJBB", book.getIntent().getStringExtra("bookID"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(next(d) instanceof ShigeListActivity);

        click(d, R.id.siwu_rel);
        // The goods tab lists all five goods orders. The state tabs that follow split them 1 + 1 +
        // 2 + 1 = 5.
        assertEquals(5, count(d));
        click(d, R.id.fukuan_rel);
        assertEquals(1, count(d));
        View pending = row(d, "g202410100900001");
        assertTrue(texts(d).toString(), texts(d).containsAll(Arrays.asList("双层卡通文具盒", "蓝色", "￥19.90", "去支付")));
        tap(pending.findViewById(R.id.zhifu_rel));
        Activity pay = next(d);
        assertTrue(pay instanceof GoodsBuyActivity);
        // Paying from the row opens checkout with addressType 3 and the existing order number, so
        // the payment applies to that order.
        assertEquals("3", pay.getIntent().getStringExtra("addressType"));
        assertEquals("g202410100900001", pay.getIntent().getStringExtra("out_trade_no"));
        assertTrue(texts(pay).toString(), texts(pay).containsAll(Arrays.asList("张三", "确认支付   ￥19.90元")));
        assertFalse(row(d, "g202410100900001").findViewById(R.id.wuliuAdd_rel).isShown()); // not the courier's order

        click(d, R.id.fahuo_rel);
        assertEquals(1, count(d));
        click(d, R.id.shouhuo_rel);
        assertEquals(2, count(d));
        click(d, R.id.pingjia_rel);
        assertEquals(1, count(d));

        // a bought comic reopens as a comic
        server.store().insert("purchase", Store.row("phone", "13800000001", "bookID", "XNJ_LHH_XYJ", "buy_money", "6.00",
                "buy_state", "0", "buy_date", "2024-10-03"));
        Activity again = orders("13800000001");
        ListView rows = (ListView) again.findViewById(R.id.dingdanList);
        waitFor(() -> rows.getChildCount() == 3);
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Activity comic = next(again);
        assertTrue(comic instanceof LianhuanhuaActivity);
        assertEquals("XNJ_LHH_XYJ_1", comic.getIntent().getStringExtra("keshiNo"));
    }

    @Test
    public void theTraceIsShownReceiptIsConfirmedAndASignedTraceReportsItself() {
        Activity d = orders("13800000001");
        click(d, R.id.siwu_rel);
        click(d, R.id.shouhuo_rel);
        // This order waits for receipt. Showing its trace leaves its tracking_state at 62.
        tap(row(d, "g202410050900003").findViewById(R.id.wuliu_btn));
        Activity trace = next(d);
        assertTrue(trace instanceof GoodsWuliuActivity);
        assertTrue(texts(trace).toString(), texts(trace).containsAll(Arrays.asList("g202410050900003", "张三", "学院路1号", "圆通速递：",
                "YT1000000001", "快件已到达【北京转运中心】", "【圆通速递】已揽收")));
        settle();
        assertEquals("62", order("g202410050900003").get("tracking_state"));

        tap(row(d, "g202410050900003").findViewById(R.id.shohuo_rel));
        Activity receive = next(d);
        assertTrue(receive instanceof GoodsShouHuoActivity);
        assertTrue(texts(receive).toString(), texts(receive).containsAll(Arrays.asList("小学生HB铅笔（12支）", "HB 12支")));
        // Receipt needs the dialog to be confirmed. It then sets state 63 and closes the screen.
        click(receive, R.id.queren_btn);
        confirmDialog();
        waitFor(() -> "您已收货成功，欢迎再来！".equals(lastToast()));
        assertTrue(receive.isFinishing());
        assertEquals("63", order("g202410050900003").get("tracking_state"));

        // the courier's trace says signed: opening it reports the receipt
        tap(row(d, "g202410020900004").findViewById(R.id.wuliu_btn));
        Activity signed = next(d);
        assertTrue(texts(signed).toString(), texts(signed).contains("快件已签收，签收人：门卫"));
        waitFor(() -> "63".equals(order("g202410020900004").get("tracking_state")));
    }

    @Test
    public void aReviewIsStoredAndShownOnTheItem() {
        Activity d = orders("13800000001");
        click(d, R.id.siwu_rel);
        click(d, R.id.pingjia_rel);
        tap(row(d, "g202409280900005").findViewById(R.id.pingjia_rel));
        Activity review = next(d);
        assertTrue(review instanceof GoodsPinjiaActivity);
        assertTrue(texts(review).containsAll(Arrays.asList("双层卡通文具盒", "粉色")));
        // pinlun_2 fills in a preset review text, and xin_4 sets four stars, stored as
        // pinlunDengji 4. A submitted review moves the order to 64.
        click(review, R.id.pinlun_2);
        assertEquals("物美价廉，值得购买。", text(review, R.id.detail));
        click(review, R.id.xin_4);
        click(review, R.id.queren_btn);
        assertEquals("评论成功，欢迎再来！", lastToast());
        waitFor(() -> "64".equals(order("g202409280900005").get("tracking_state")));
        Map<String, String> c = server.store().first("goods_comment", "goodsId", "G002");
        assertEquals(Arrays.asList("13800000001", "4", "物美价廉，值得购买。", "粉色"),
                Arrays.asList(c.get("phone"), c.get("pinlunDengji"), c.get("goodsPinlun"), c.get("spaceName")));

        Activity sel = item(shop("13800000001", R.id.xj_rel), "双层卡通文具盒");
        click(sel, R.id.pinglun_rel);
        // The review's phone appears masked on the item: 13800000001 shows as its first three and
        // last three digits around asterisks.
        assertTrue(texts(sel).toString(), texts(sel).containsAll(Arrays.asList("物美价廉，值得购买。", "138*****001")));
    }

    @Test
    public void theCourierEntersTheWaybillForItsOwnOrders() {
        Activity d = orders(COURIER);
        click(d, R.id.siwu_rel);
        click(d, R.id.fahuo_rel);
        tap(row(d, "g202410110900006").findViewById(R.id.wuliuAdd));
        Activity add = next(d);
        assertTrue(add instanceof GoodsWuliuAddActivity);
        assertTrue(texts(add).toString(), texts(add).containsAll(Arrays.asList("g202410110900006", "王师傅", "建设路3号", "圆通速递")));
        Spinner couriers = (Spinner) add.findViewById(R.id.tracking_spinner);
        // The courier spinner offers 31 entries. An empty waybill number is refused before
        // anything is sent.
        assertEquals(31, couriers.getAdapter().getCount());

        click(add, R.id.ok_btn);
        assertEquals("物流号不能为空", lastToast());
        couriers.setSelection(5);
        settle();
        ((EditText) add.findViewById(R.id.tracking_no)).setText("SF5000000005");
        click(add, R.id.ok_btn);
        waitFor(() -> "恭喜你！物流信息添加成功。".equals(lastToast()));
        Map<String, String> o = order("g202410110900006");
        // Entry 5 stores code shunfeng and name 顺丰速运 with the number, and moves the order to 62.
        assertEquals(Arrays.asList("62", "SF5000000005", "shunfeng", "顺丰速运"),
                Arrays.asList(o.get("tracking_state"), o.get("tracking_no"), o.get("tracking_num"), o.get("tracking_name")));

        // now it waits for receipt, with its first trace line
        d = orders(COURIER);
        click(d, R.id.siwu_rel);
        click(d, R.id.shouhuo_rel);
        tap(row(d, "g202410110900006").findViewById(R.id.wuliu_btn));
        Activity trace = next(d);
        // The new waybill's trace opens with a single pickup line naming the courier and number.
        assertTrue(texts(trace).toString(), texts(trace).containsAll(Arrays.asList("顺丰速运：", "SF5000000005", "【顺丰速运】已揽收，运单号 SF5000000005")));
    }

    @Test
    public void anOrderMovesOnlyStepByStepAndChangesTab() {
        // 60 → 61: the pending order's pay row, paid by Alipay, becomes the paid order (no second order)
        PayTask.answerForTest(Store.row("resultStatus", "9000", "result", "", "memo", ""));
        Activity d = orders("13800000001");
        click(d, R.id.siwu_rel);
        click(d, R.id.fukuan_rel);
        tap(row(d, "g202410100900001").findViewById(R.id.zhifu_rel));
        Activity pay = next(d);
        pay.findViewById(R.id.zfb_rb).performClick();
        click(pay, R.id.queren_btn);
        waitFor(() -> "61".equals(order("g202410100900001").get("tracking_state")));
        assertEquals("0", order("g202410100900001").get("buy_state"));
        // The pending order moved to 61 with buy_state 0 in place: G002 still has exactly two
        // orders for this user, and its bought count went from 58 to 59.
        assertEquals(2, server.store().select("goods_order", "phone", "13800000001", "goodsId", "G002").size());
        assertEquals("59", server.store().first("goods", "goodsId", "G002").get("goodsNum"));
        d = orders("13800000001");
        click(d, R.id.siwu_rel);
        click(d, R.id.fukuan_rel);
        // With no order left to pay, the rel_bookYN view shows. The next tab now holds two orders:
        // the earlier one and the just-paid one.
        assertTrue(d.findViewById(R.id.rel_bookYN).isShown());
        click(d, R.id.fahuo_rel);
        assertEquals(2, count(d));

        // a step cannot be skipped: receipt of an order not yet shipped is refused and the screen stays
        Intent early = new Intent().putExtra("phone", "13800000001").putExtra("tracking_no", "g202410100900001")
                .putExtra("goodsName", "双层卡通文具盒").putExtra("spaceName", "蓝色");
        // A receipt for an order at 61 is refused: the screen stays open and the state is
        // unchanged.
        Activity receive = launch(GoodsShouHuoActivity.class, early);
        click(receive, R.id.queren_btn);
        confirmDialog();
        settle();
        assertFalse(receive.isFinishing());
        assertEquals("61", order("g202410100900001").get("tracking_state"));

        // a review without stars is not taken and the order stays to be reviewed
        d = orders("13800000001");
        click(d, R.id.siwu_rel);
        click(d, R.id.pingjia_rel);
        tap(row(d, "g202409280900005").findViewById(R.id.pingjia_rel));
        Activity review = next(d);
        // pinlun_1 fills in text but no star is chosen. The review is rejected, so the order stays
        // at 63 and no comment is stored.
        click(review, R.id.pinlun_1);
        click(review, R.id.queren_btn);
        settle();
        assertEquals("63", order("g202409280900005").get("tracking_state"));
        assertTrue(server.store().select("goods_comment", "goodsId", "G002").isEmpty());
    }
}
