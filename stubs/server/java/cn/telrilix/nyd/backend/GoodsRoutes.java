// Stand-in for the app's own back-end: section G, shop goods, their specs, images and reviews, delivery addresses, orders and tracking.
package cn.telrilix.nyd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static cn.telrilix.nyd.backend.Reply.arg;
import static cn.telrilix.nyd.backend.Reply.code;
import static cn.telrilix.nyd.backend.Reply.obj;

final class GoodsRoutes {

    private GoodsRoutes() {
    }

    static void register(BackendServer srv) {
        final Store db = srv.store();

        srv.route("mode/GoodsSel", form -> Reply.list(db.table("goods"),
                "goodsId", "goodsSXName", "goodsName", "goodsUrl", "goodsType", "goodsSpece", "goodsEmail", "goodsPrice",
                "goodsOldPrice", "goodsDetail", "goodsNum", "goodsBanner_1", "goodsBanner_2", "goodsBanner_3",
                "goodsBanner_4", "goodsVideo", "goodsVdoImg"));

        // specs (data_1), detail images (data_2), reviews (data_3) of one goods
        srv.route("mode/GoodsPecsSel", form -> {
            String id = arg(form, "goodsId");
            List<Map<String, String>> specs = db.select("goods_spec", "goodsId", id);
            List<Map<String, String>> images = db.select("goods_image", "goodsId", id);
            List<Map<String, String>> reviews = db.select("goods_comment", "goodsId", id);
            JsonObject o = obj("code_1", code(!specs.isEmpty()), "code_2", code(!images.isEmpty()), "code_3", code(!reviews.isEmpty()));
            o.add("data_1", Reply.rows(specs, "goodsId", "spaceId", "spaceName", "spaceOldPrice", "spacePrice", "spaceEmail", "spaceDetail"));
            o.add("data_2", Reply.rows(images, "goodsUrl"));
            o.add("data_3", Reply.rows(reviews, "phone", "uesrPhoto", "goodsId", "spaceId", "spaceName", "goodsPinlun", "pinlunDengji"));
            return o;
        });

        // the phone's delivery addresses (data_1) + the pay settings (code_2 block, as account/ZfSel).
        // A caller sending defaultAddress wants the delivery address in data_1[0]: the default one (stored "1"), else all.
        srv.route("mode/GoodsAddressSel", form -> {
            String phone = arg(form, "phone");
            List<Map<String, String>> list = db.select("goods_address", "phone", phone);
            if (form.containsKey("defaultAddress")) {
                List<Map<String, String>> def = db.select("goods_address", "phone", phone, "defaultAddress", "1");
                if (!def.isEmpty()) list = def;
            }
            JsonObject o = obj("code_1", code(!list.isEmpty()));
            o.add("data_1", Reply.rows(list, ADDRESS));
            o.addProperty("code_2", "0");
            return Reply.put(o, db.config("pay"), "wx_appId", "zfb_appId", "mchId", "apiKey", "web_flg", "pid", "rsa2_private", "rsa_private", "notify_url");
        });

        // a new address, or an edit of the phone's address with the id sent; one sent as default ("1") takes the default from the phone's others
        srv.route("mode/GoodsAddressAdd", form -> {
            for (String f : new String[]{"phone", "userName", "addPhone", "province", "userAddress"}) {
                if (arg(form, f).isEmpty()) return obj("code", "1", "msg", "地址信息不全");
            }
            if ("1".equals(arg(form, "defaultAddress"))) {
                db.update("goods_address", Store.row("defaultAddress", "0"), "phone", arg(form, "phone"));
            }
            Map<String, String> a = Store.row();
            for (String f : ADDRESS) {
                if (!f.equals("id")) a.put(f, arg(form, f));
            }
            // an id of this phone's address (edit mode) saves over it
            if (db.update("goods_address", a, "id", arg(form, "id"), "phone", arg(form, "phone")) == 0) db.insert("goods_address", a);
            return obj("code", "0", "msg", "添加成功");
        });

        // WeChat order for goods: the order is kept pending (60, buy_state 1), then WeChat's unified order
        // (its stand-in never hands out a prepay id) decides the answer, so the app reports 支付失败
        srv.route("account/WeixinGWBuy", form -> {
            boolean ok = false;
            if (!arg(form, "phone").isEmpty() && db.first("goods", "goodsId", arg(form, "goodsId")) != null) {
                Map<String, String> o = saveOrder(db, form);
                o.put("buy_state", "1");
                o.put("tracking_state", "60");
                o.put("zhifu_type", "1");
                o.put("trade_type", "APP");
                ok = "SUCCESS".equals(AccountRoutes.unifiedOrder().get("result_code"));
            }
            return obj("code", code(ok), "partnerId", "", "prepayId", "", "package", "", "nonceStr", "", "timeStamp", "", "extData", "", "sign", "");
        });

        // a goods order after a payment answer (Alipay 9000: buy_state 0, tracking 61). The phone's pending order of the
        // same goods is the one paid (the app sends a new out_trade_no even when paying it). A paid order adds to goodsNum.
        srv.route("account/RechargeGwInfoAdd", form -> {
            Map<String, String> g = db.first("goods", "goodsId", arg(form, "goodsId"));
            if (arg(form, "phone").isEmpty() || g == null) return obj("code", "1", "msg", "缺少手机号或商品");
            Map<String, String> before = findOrder(db, form);
            boolean paid = before != null && "0".equals(before.get("buy_state"));
            Map<String, String> o = saveOrder(db, form);
            if ("0".equals(o.get("buy_state")) && !paid) {
                int n = arg(o, "goodsNum").matches("\\d+") ? Integer.parseInt(o.get("goodsNum")) : 1;
                g.put("goodsNum", String.valueOf((arg(g, "goodsNum").isEmpty() ? 0 : Integer.parseInt(g.get("goodsNum"))) + n));
            }
            return obj("code", "0", "msg", "添加成功");
        });

        // an order's next step: 62 shipped (courier, tracking fields), 63 received, 64 reviewed. Only the next
        // state (or the same again, e.g. a corrected tracking number) is taken.
        srv.route("mode/RechargeGwUpd", form -> {
            Map<String, String> o = db.first("goods_order", "out_trade_no", arg(form, "out_trade_no"), "phone", arg(form, "phone"));
            if (o == null) return obj("code", "1", "msg", "订单不存在");
            int now = arg(o, "tracking_state").matches("6[0-4]") ? Integer.parseInt(o.get("tracking_state")) : 0;
            int to = arg(form, "tracking_state").matches("6[234]") ? Integer.parseInt(form.get("tracking_state")) : 0;
            if (to == 0 || (to != now && to != now + 1)) return obj("code", "1", "msg", "订单状态不符");
            for (String f : new String[]{"tracking_no", "tracking_num", "tracking_name"}) {
                if (!arg(form, f).isEmpty()) o.put(f, form.get(f));
            }
            if (to == 62 && now == 61) {
                track(db, o, "【" + arg(o, "tracking_name") + "】已揽收，运单号 " + arg(o, "tracking_no"), "1");
            }
            if (to == 63 && now == 62 && !"3".equals(traceState(db, o))) {
                track(db, o, "【" + arg(o, "tracking_name") + "】快件已签收，感谢使用", "3");
            }
            o.put("tracking_state", String.valueOf(to));
            return obj("code", "0", "msg", "修改成功");
        });

        // the order and its trace; "data" is a JSON string as courier look-ups answer: newest event first,
        // state of the newest event ("3" = signed)
        srv.route("mode/GoodsTrackingSel", form -> {
            Map<String, String> o = db.first("goods_order", "out_trade_no", arg(form, "out_trade_no"), "phone", arg(form, "phone"));
            JsonObject r = Reply.put(obj("code", code(o != null)), o, "phone", "out_trade_no", "acceptName", "acceptPhone", "acceptAddress",
                    "tracking_no", "tracking_num", "tracking_name");
            JsonArray events = new JsonArray();
            List<Map<String, String>> trace = o == null ? Collections.<Map<String, String>>emptyList() : trace(db, o);
            for (int i = trace.size() - 1; i >= 0; i--) events.add(Reply.row(trace.get(i), "context", "ftime"));
            JsonObject data = obj("status", "200", "state", o == null ? "0" : traceState(db, o));
            data.add("data", events);
            r.addProperty("data", data.toString());
            return r;
        });

        // a review (stars 1..5 and a text) by a buyer who has received the goods (an order at 63); GoodsPecsSel lists it
        srv.route("mode/GoodsPinlunAdd", form -> {
            if (db.first("goods_order", "phone", arg(form, "phone"), "goodsId", arg(form, "goodsId"), "tracking_state", "63") == null) {
                return obj("code", "1", "msg", "收货后才能评价");
            }
            if (arg(form, "goodsPinlun").trim().isEmpty() || !arg(form, "pinlunDengji").matches("[1-5]")) {
                return obj("code", "1", "msg", "请选择星级并填写评价");
            }
            Map<String, String> c = Store.row("date", Store.today());
            for (String f : new String[]{"phone", "uesrPhoto", "goodsId", "spaceId", "spaceName", "pinlunDengji", "goodsPinlun", "pinlunPhoto"}) {
                c.put(f, arg(form, f));
            }
            db.insert("goods_comment", c);
            return obj("code", "0", "msg", "评论成功");
        });

        // 我的订单 (MyFragment → DingdanActivity): code_1/data_1 the phone's paid books (one row per book of a purchase),
        // code_2/data_2 its goods orders, newest first (goodsID with a capital D, as DingdanActivity reads it)
        srv.route("account/DingdanSel", form -> {
            String phone = arg(form, "phone");
            JsonArray books = new JsonArray();
            for (Map<String, String> p : db.select("purchase", "phone", phone, "buy_state", "0")) {
                String[] ids = arg(p, "bookID").split("\\|");
                for (String id : ids) {
                    Map<String, String> b = id.isEmpty() ? null : db.first("book", "bookID", id);
                    if (b == null) continue;
                    books.add(obj("bookID", id, "bookName", arg(b, "bookName"), "cover_url", arg(b, "cover_url"), "buy_date", arg(p, "buy_date"),
                            "buy_money", ids.length == 1 ? arg(p, "buy_money") : arg(b, "new_money"), "study_version", arg(b, "study_version"),
                            "filePath", arg(b, "filePath")));
                }
            }
            JsonArray orders = new JsonArray();
            List<Map<String, String>> rows = db.select("goods_order", "phone", phone);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Map<String, String> o = rows.get(i);
                JsonObject r = Reply.row(o, "phone", "goodsName", "buy_date", "buy_money", "spaceName", "out_trade_no", "acceptName", "acceptPhone",
                        "acceptAddress", "tracking_no", "tracking_num", "tracking_name", "tracking_state", "buy_state");
                r.addProperty("goodsID", arg(o, "goodsId"));
                Map<String, String> g = db.first("goods", "goodsId", arg(o, "goodsId"));
                r.addProperty("goodsUrl", g == null ? "" : arg(g, "goodsUrl"));
                orders.add(r);
            }
            JsonObject r = obj("code_1", code(books.size() > 0), "code_2", code(orders.size() > 0));
            r.add("data_1", books);
            r.add("data_2", orders);
            return r;
        });
    }

    static final String[] ADDRESS = {"id", "phone", "addPhone", "userName", "province", "city", "area", "userAddress", "defaultAddress"};

    private static int orderSeq;

    // the order of out_trade_no, else the phone's pending (60) order of the goods; null when none
    private static Map<String, String> findOrder(Store db, Map<String, String> form) {
        Map<String, String> o = arg(form, "out_trade_no").isEmpty() ? null : db.first("goods_order", "out_trade_no", form.get("out_trade_no"));
        return o != null ? o : db.first("goods_order", "phone", arg(form, "phone"), "goodsId", arg(form, "goodsId"), "tracking_state", "60");
    }

    // findOrder's order, else a new one; takes the form's fields
    private static Map<String, String> saveOrder(Store db, Map<String, String> form) {
        synchronized (db) {
            Map<String, String> o = findOrder(db, form);
            if (o == null) {
                Map<String, String> g = db.first("goods", "goodsId", arg(form, "goodsId"));
                String no = arg(form, "out_trade_no").isEmpty()
                        ? "g" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq) : form.get("out_trade_no");
                o = db.insert("goods_order", Store.row("out_trade_no", no, "goodsName", arg(g, "goodsName"), "goodsType", arg(g, "goodsType"),
                        "spaceId", "", "spaceName", "", "goodsNum", "1", "buy_type", "1", "trade_type", "APP", "zhifu_type", "", "tracking_no", "",
                        "tracking_num", "", "tracking_name", "", "buy_date", Store.today()));
            }
            for (String f : new String[]{"phone", "goodsId", "goodsName", "spaceId", "spaceName", "goodsType", "goodsNum", "buy_money", "buy_type",
                    "buy_state", "trade_type", "zhifu_type", "acceptName", "acceptPhone", "acceptAddress", "tracking_state"}) {
                if (!arg(form, f).isEmpty()) o.put(f, form.get(f));
            }
            if (!arg(form, "buy_money").isEmpty()) o.put("buy_money", new BigDecimal(form.get("buy_money")).setScale(2, RoundingMode.HALF_UP).toPlainString());
            return o;
        }
    }

    // the events of the order's waybill (table goods_tracking, oldest first)
    private static List<Map<String, String>> trace(Store db, Map<String, String> o) {
        if (arg(o, "tracking_no").isEmpty()) return Collections.emptyList();
        return db.select("goods_tracking", "tracking_no", o.get("tracking_no"));
    }

    private static String traceState(Store db, Map<String, String> o) {
        List<Map<String, String>> t = trace(db, o);
        return t.isEmpty() ? "0" : arg(t.get(t.size() - 1), "state");
    }

    private static void track(Store db, Map<String, String> o, String context, String state) {
        db.insert("goods_tracking", Store.row("tracking_no", arg(o, "tracking_no"), "context", context,
                "ftime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "state", state));
    }
}
