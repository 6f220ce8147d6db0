// Stand-in for the app's own back-end: section B, account balances and purchases (bookshelf).
package cn.telrilix.nyd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static cn.telrilix.nyd.backend.Reply.arg;
import static cn.telrilix.nyd.backend.Reply.code;
import static cn.telrilix.nyd.backend.Reply.obj;
import static cn.telrilix.nyd.backend.Reply.row;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static final int SIGN_COINS = 10;
    static final int DRAW_COINS = 30;
    static final String INVITE_MONEY = "2.00";

    // "5.00" + 0.12 → "5.12"
    private static String addMoney(String balance, BigDecimal add) {
        BigDecimal b = balance == null || balance.isEmpty() ? BigDecimal.ZERO : new BigDecimal(balance);
        return b.add(add).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static int coins(Map<String, String> u) {
        return arg(u, "coinNum").isEmpty() ? 0 : Integer.parseInt(u.get("coinNum"));
    }

    // users registered on a day or in a month (created_at prefix)
    private static int registered(List<Map<String, String>> users, String prefix) {
        int n = 0;
        for (Map<String, String> u : users) {
            if (arg(u, "created_at").startsWith(prefix)) n++;
        }
        return n;
    }

    // purchases made on a day or in a month (buy_date prefix)
    private static String count(List<Map<String, String>> buys, String prefix) {
        int n = 0;
        for (Map<String, String> p : buys) {
            if (arg(p, "buy_date").startsWith(prefix)) n++;
        }
        return String.valueOf(n);
    }

    // their buy_money, "0.00" when none
    private static String sum(List<Map<String, String>> buys, String prefix) {
        BigDecimal s = BigDecimal.ZERO;
        for (Map<String, String> p : buys) {
            if (arg(p, "buy_date").startsWith(prefix) && !arg(p, "buy_money").isEmpty()) s = s.add(new BigDecimal(p.get("buy_money")));
        }
        return s.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // a textbook the book table lacks, e.g. from the admin's id list: {g}NJ_{SC|XC}_{YW|SX|EN}_{RJBB|RJB|SJB} gives its fields
    private static Map<String, String> textbook(String id, String name) {
        Matcher m = Pattern.compile("(\\d)NJ_(SC|XC)_(YW|SX|EN)_(RJBB|RJB|SJB)").matcher(id);
        if (!m.matches()) return null;
        return Store.row("class_type", String.valueOf("YWSXEN".indexOf(m.group(3)) / 2 + 1),
                "study_version", m.group(4).equals("RJBB") ? "1" : m.group(4).equals("RJB") ? "2" : "4",
                "grade", m.group(1), "text_version", m.group(2).equals("SC") ? "0" : "1", "bookID", id, "bookName", name);
    }

    static void register(BackendServer srv) {
        final Store db = srv.store();

        // admin figures: users by created_at, purchases of buy_state (default "0") by buy_date: totals, today and
        // yesterday, today's count/sum (jy_*), this and last month's count/sum (MJS/MJE), one row per day, newest first
        srv.route("account/RechargeAllSel", form -> {
            List<Map<String, String>> users = db.select("user");
            List<Map<String, String>> buys = db.select("purchase", "buy_state", arg(form, "buy_state").isEmpty() ? "0" : arg(form, "buy_state"));
            LocalDate now = LocalDate.parse(Store.today());
            String today = now.toString();
            String yesterday = now.minusDays(1).toString();
            String thisMonth = today.substring(0, 7);
            String lastMonth = now.minusMonths(1).toString().substring(0, 7);
            JsonObject o = obj("code", "0", "registerNum", String.valueOf(users.size()), "buyNum", String.valueOf(buys.size()),
                    "todayRegisterNum", String.valueOf(registered(users, today)), "yesterdayRegisterNum", String.valueOf(registered(users, yesterday)),
                    "todayBuyNum", count(buys, today), "yesterdayBuyNum", count(buys, yesterday),
                    "jy_count", count(buys, today), "jy_zhje", sum(buys, today),
                    "thisMJS", count(buys, thisMonth), "thisMJE", sum(buys, thisMonth),
                    "lastMJS", count(buys, lastMonth), "lastMJE", sum(buys, lastMonth));
            Set<String> days = new TreeSet<String>(Collections.reverseOrder());
            for (Map<String, String> p : buys) days.add(arg(p, "buy_date"));
            for (Map<String, String> u : users) days.add(arg(u, "created_at"));
            days.remove("");
            JsonArray data = new JsonArray();
            for (String d : days) {
                data.add(obj("buy_date", d, "count_jy", count(buys, d), "jy_jine", sum(buys, d), "register_num", String.valueOf(registered(users, d))));
            }
            o.add("data", data);
            return o;
        });

        // paid purchases per subject (class_type 1 语文, 2 数学, 3 英语, 4 阅读) and per book; each "|"-part counts
        srv.route("book/BuyNumALLSel", form -> {
            Map<String, Integer> perBook = new LinkedHashMap<String, Integer>();
            Map<String, String> names = new HashMap<String, String>();
            for (Map<String, String> p : db.select("purchase", "buy_state", "0")) {
                for (String id : arg(p, "bookID").split("\\|")) {
                    if (id.isEmpty()) continue;
                    perBook.put(id, perBook.containsKey(id) ? perBook.get(id) + 1 : 1);
                    if (!names.containsKey(id)) names.put(id, arg(p, "bookName"));
                }
            }
            int[] subject = new int[5];
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Integer> e : perBook.entrySet()) {
                Map<String, String> b = db.first("book", "bookID", e.getKey());
                if (b == null) b = textbook(e.getKey(), names.get(e.getKey()));
                if (b == null) continue;
                String ct = arg(b, "class_type");
                if (ct.length() == 1 && "1234".contains(ct)) subject[Integer.parseInt(ct)] += e.getValue();
                JsonObject r = row(b, "class_type", "study_version", "grade", "text_version", "bookID", "bookName");
                r.addProperty("buyNum", String.valueOf(e.getValue()));
                data.add(r);
            }
            JsonObject o = obj("code", "0", "chineseNum", String.valueOf(subject[1]), "marthNum", String.valueOf(subject[2]),
                    "englishNum", String.valueOf(subject[3]), "yueduNum", String.valueOf(subject[4]));
            o.add("data", data);
            return o;
        });

        // balances; always code 0 (zeros for an unknown or empty phone)
        srv.route("account/AccountSel", form -> {
            Map<String, String> u = db.user(arg(form, "phone"));
            return obj("code", "0", "buy_money", u.get("buy_money"), "coinNum", u.get("coinNum"));
        });

        // section J: sign-in (+SIGN_COINS points, once a day), the points log (coin_log: coins_type 1 签到, 2 抽奖, 3 抢红包)
        // and the rewards log (jianli: jianliType 1 注册, 2 抽奖, 3 邀友, 4 抵扣; jianliData = date)
        // QiandaoActivity's opening data: data[0].code "0" = already signed today
        srv.route("account/QiandaoSel", form -> {
            Map<String, String> u = db.findUser(arg(form, "phone"));
            boolean signed = u != null && Store.today().equals(u.get("last_sign_date"));
            JsonObject o = obj("code", "0");
            JsonArray data = new JsonArray();
            data.add(obj("code", code(signed)));
            o.add("data", data);
            return o;
        });

        srv.route("account/QiandaoUpd", form -> {
            Map<String, String> u = db.findUser(arg(form, "phone"));
            if (u == null || Store.today().equals(u.get("last_sign_date"))) return obj("code", "1");
            u.put("last_sign_date", Store.today());
            u.put("coinNum", String.valueOf(coins(u) + SIGN_COINS));
            db.insert("coin_log", Store.row("phone", u.get("phone"), "coins_type", "1", "coins_date", Store.today(), "coins_add", String.valueOf(SIGN_COINS)));
            return obj("code", "0");
        });

        // JifenguanliActivity's history, newest first
        srv.route("account/JifenSel", form -> {
            List<Map<String, String>> rs = new ArrayList<Map<String, String>>(db.select("coin_log", "phone", arg(form, "phone")));
            Collections.reverse(rs);
            return Reply.list(rs, "coins_type", "coins_date", "coins_add");
        });

        // lucky draw (jianliType 2): DRAW_COINS points for jianliMoney yuan of cash coupon; 1 when too few points
        srv.route("account/JianliAdd", form -> {
            Map<String, String> u = db.findUser(arg(form, "phone"));
            if (u == null || !arg(form, "jianliType").equals("2")) return obj("code", "1");
            int coins = coins(u);
            BigDecimal money;
            try {
                money = new BigDecimal(arg(form, "jianliMoney"));
            } catch (NumberFormatException e) {
                return obj("code", "1");
            }
            if (coins < DRAW_COINS) return obj("code", "1");
            u.put("coinNum", String.valueOf(coins - DRAW_COINS));
            u.put("buy_money", addMoney(u.get("buy_money"), money));
            db.insert("coin_log", Store.row("phone", u.get("phone"), "coins_type", "2", "coins_date", Store.today(), "coins_add", String.valueOf(DRAW_COINS)));
            db.insert("jianli", Store.row("phone", u.get("phone"), "jianliType", "2", "jianliData", Store.today(),
                    "jianliMoney", money.setScale(2, RoundingMode.HALF_UP).toPlainString(), "yqPhone", ""));
            return obj("code", "0", "msg", "抽奖成功");
        });

        // with yqPhone: phone names the one who invited it (once per phone), who gets INVITE_MONEY; the msg is shown.
        // without: the phone's rewards log (only jianliType's rows when given)
        srv.route("account/JianliSel", form -> {
            String phone = arg(form, "phone");
            String yq = arg(form, "yqPhone");
            if (yq.isEmpty()) {
                String type = arg(form, "jianliType");
                return Reply.list(type.isEmpty() ? db.select("jianli", "phone", phone) : db.select("jianli", "phone", phone, "jianliType", type),
                        "jianliType", "jianliData", "jianliMoney", "yqPhone");
            }
            Map<String, String> u = db.findUser(phone);
            Map<String, String> inviter = db.findUser(yq);
            if (u == null) return obj("code", "1", "msg", "您还没有注册，请先注册！");
            if (yq.equals(phone)) return obj("code", "1", "msg", "不能填写自己的手机号！");
            if (inviter == null) return obj("code", "1", "msg", "该邀请人还没有注册！");
            if (!db.select("jianli", "jianliType", "3", "yqPhone", phone).isEmpty()) return obj("code", "1", "msg", "您已经填写过邀请人了！");
            u.put("invited_by", yq);
            inviter.put("buy_money", addMoney(inviter.get("buy_money"), new BigDecimal(INVITE_MONEY)));
            db.insert("jianli", Store.row("phone", yq, "jianliType", "3", "jianliData", Store.today(), "jianliMoney", INVITE_MONEY, "yqPhone", phone));
            return obj("code", "0", "msg", "邀请成功，邀请人获得" + INVITE_MONEY + "元现金券！");
        });

        // JiaoyimingxiActivity: the phone's purchases (buy_state 0 成功, else 失败)
        srv.route("account/JiaoyiSel", form -> Reply.list(db.select("purchase", "phone", arg(form, "phone")), "buy_date", "buy_money", "buy_state"));

        // bookshelf: the books of the phone's paid purchases (+ buy_date); code 1 when none
        srv.route("book/BookUnilSel", form -> {
            String phone = arg(form, "phone");
            JsonArray data = new JsonArray();
            List<String> ids = phone.isEmpty() ? new ArrayList<String>() : db.boughtIds(phone);
            for (String id : ids) {
                Map<String, String> b = db.first("book", "bookID", id);
                if (b == null) continue;
                JsonObject o = row(b, BookRoutes.BOOK_FIELDS);
                o.addProperty("buy_date", buyDate(db, phone, id));
                data.add(o);
            }
            JsonObject o = obj("code", code(data.size() > 0));
            o.add("data", data);
            return o;
        });

        // already bought? "0" iff paid purchases of phone cover bookID (or every "|"-part); readers take code or code_1
        srv.route("account/RechargeSel", form -> {
            String bought = code(db.bought(arg(form, "phone"), arg(form, "bookID")));
            return obj("code", bought, "code_1", bought);
        });

        // download data of a PC pack, stored on its book row (note: bookId, lower-case d); code 1 when it has none
        srv.route("account/WanpanSel", form -> {
            Map<String, String> b = db.first("book", "bookID", arg(form, "bookId"));
            return Reply.put(obj("code", code(b != null && !arg(b, "wpAddress").isEmpty())), b, "wpAddress", "wpPassword", "photoAddress");
        });

        // payment settings (config "pay"); web_flg "0" = the order goes through account/WeixinBuy
        srv.route("account/ZfSel", form -> Reply.put(obj("code", "0"), db.config("pay"),
                "wx_appId", "zfb_appId", "mchId", "apiKey", "web_flg", "pid", "rsa2_private", "rsa_private", "notify_url"));

        // WeChat order: WeChat's unified order (the stand-in below) hands out no prepay id, so no order is made: code "1"
        srv.route("account/WeixinBuy", form -> {
            Map<String, String> order = unifiedOrder();
            return obj("code", code("SUCCESS".equals(order.get("result_code"))), "partnerId", "", "prepayId", "",
                    "package", "", "nonceStr", "", "timeStamp", "", "extData", "", "sign", "");
        });

        // a purchase (payment centre after a paid answer, or the admin's offline entry); buy_state "0" unlocks its books
        srv.route("account/RechargeInfoAdd", form -> {
            if (arg(form, "phone").isEmpty() || arg(form, "bookID").isEmpty()) return obj("code", "1", "msg", "缺少手机号或书籍");
            Map<String, String> p = db.insert("purchase", purchase(db, form));
            if ("0".equals(p.get("buy_state")) && !arg(form, "xjq_money").isEmpty()) {
                Map<String, String> u = db.user(p.get("phone"));
                u.put("buy_money", addMoney(u.get("buy_money"), new BigDecimal(arg(form, "xjq_money")).negate()));
            }
            return obj("code", "0", "msg", "添加成功");
        });

        // stand-in for WeChat Pay's unified order (the app's setting "nyd.wxpay" points here): XML in, XML out
        srv.xmlRoute("pay/unifiedorder", body -> {
            StringBuilder xml = new StringBuilder("<xml>");
            for (Map.Entry<String, String> e : unifiedOrder().entrySet()) {
                xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
            }
            return xml.append("</xml>").toString();
        });
    }

    // WeChat Pay is a billing service and is not rebuilt: no merchant is known here, so the unified order
    // never hands out a prepay id and nothing can be paid.
    static Map<String, String> unifiedOrder() {
        return Store.row("return_code", "SUCCESS", "return_msg", "OK", "result_code", "FAIL",
                "err_code", "NOAUTH", "err_code_des", "商户无此接口权限");
    }

    // purchase row from the form: the fields sent, bookName/buy_money from the books when not sent, buy_date today
    private static Map<String, String> purchase(Store db, Map<String, String> form) {
        Map<String, String> p = Store.row("buy_date", Store.today());
        for (String f : new String[]{"phone", "bookID", "bookName", "buy_money", "yh_money", "xjq_money", "xianshi_money", "buy_type",
                "buy_state", "taocan_Type", "out_trade_no", "trade_type", "zhifu_type", "buy_date"}) {
            if (!arg(form, f).isEmpty()) p.put(f, arg(form, f));
        }
        StringBuilder names = new StringBuilder();
        double money = 0;
        for (String id : arg(form, "bookID").split("\\|")) {
            Map<String, String> b = id.isEmpty() ? null : db.first("book", "bookID", id);
            if (b == null) continue;
            names.append(names.length() > 0 ? "|" : "").append(b.get("bookName"));
            money += Double.parseDouble(b.get("new_money"));
        }
        if (!p.containsKey("bookName")) p.put("bookName", names.toString());
        if (!p.containsKey("buy_money")) p.put("buy_money", String.format("%.2f", money));
        return p;
    }

    private static String buyDate(Store db, String phone, String bookID) {
        for (Map<String, String> p : db.select("purchase", "phone", phone, "buy_state", "0")) {
            for (String part : arg(p, "bookID").split("\\|")) {
                if (part.equals(bookID)) return arg(p, "buy_date");
            }
        }
        return "";
    }
}
