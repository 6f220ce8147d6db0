// Stand-in for the app's own back-end: section F, poems, classical texts, essays and other reading items.
package cn.telrilix.nyd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static cn.telrilix.nyd.backend.Reply.arg;
import static cn.telrilix.nyd.backend.Reply.code;
import static cn.telrilix.nyd.backend.Reply.obj;
import static cn.telrilix.nyd.backend.Reply.row;

final class TextRoutes {

    private TextRoutes() {
    }

    static void register(BackendServer srv) {
        final Store db = srv.store();

        srv.route("book/ShigeSel", form -> textSel(db, form, "shige", "XNJ_SHIGE_RJBB", "sg_id", "sg_name", false,
                new String[]{"sg_id", "study_version", "grade", "text_version", "sg_type", "sg_shidai", "sg_zuozhe", "sg_name"},
                new String[]{"sg_id", "sg_name", "sg_shidai", "sg_zuozhe", "sg_yiwen", "sg_zhushi", "sg_zuozhejj", "sg_jiansan",
                        "sg_detail", "sg_phourl", "sg_mp3url"}));

        srv.route("book/WenyanwenSel", form -> textSel(db, form, "wenyanwen", "XNJ_WYW_RJBB", "wyw_id", "wyw_name", false,
                new String[]{"wyw_id", "study_version", "grade", "text_version", "wyw_shidai", "wyw_zuozhe", "wyw_name"},
                new String[]{"wyw_id", "wyw_name", "wyw_shidai", "wyw_zuozhe", "wyw_yiwen", "wyw_zhushi", "wyw_zuozhejj",
                        "wyw_detail", "wyw_phourl", "wyw_mp3url"}));

        srv.route("book/KwEngSel", form -> textSel(db, form, "kweng", "XNJ_KWEN_YD", "en_id", "en_name", true,
                new String[]{"en_id", "en_name", "en_chiname"},
                new String[]{"en_id", "en_name", "en_chiname", "en_detail", "en_phourl", "en_mp3url"}));

        // essays of one sanwen book (study_version 16); no bookID = the first sanwen book, or every book for a search by sw_name
        srv.route("book/SanwenSel", form -> {
            Map<String, String> first = db.first("book", "study_version", "16");
            String bookID = !arg(form, "bookID").isEmpty() ? arg(form, "bookID")
                    : first == null || !arg(form, "sw_name").isEmpty() ? "" : first.get("bookID");
            return textSel(db, form, "sanwen", bookID, "sw_id", "sw_name", true,
                    new String[]{"sw_id", "sw_shidai", "sw_zuozhe", "sw_name", "sw_phourl", "sw_mp3url"},
                    new String[]{"sw_id", "sw_name", "sw_shidai", "sw_zuozhe", "sw_zuozhejj", "sw_detail", "sw_phourl", "sw_mp3url"});
        });

        // Tang poems (tj_type 1) / Song lyrics (2), or a search by tj_name; bought with XNJ_SHIGE_RJBB
        srv.route("book/TanshiSel", form -> {
            Map<String, String> book = db.first("book", "bookID", "XNJ_SHIGE_RJBB");
            String buy = db.bought(arg(form, "phone"), "XNJ_SHIGE_RJBB") ? "1" : "0";
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> t : db.select("item", "kind", "tanshi")) {
                if (!arg(form, "tj_type").isEmpty() && !arg(form, "tj_type").equals(t.get("tj_type"))) continue;
                if (!arg(t, "tj_name").contains(arg(form, "tj_name"))) continue;
                out.add(t);
            }
            JsonObject o = prices(obj("code", code(!out.isEmpty())), book);
            JsonArray data = new JsonArray();
            for (Map<String, String> t : out) {
                JsonObject r = row(t, "bookID", "tj_id", "tj_shidai", "tj_zuozhe", "tj_name", "tj_url", "lock_type");
                r.addProperty("buy_flg", buy);
                data.add(r);
            }
            o.add("data", data);
            return o;
        });

        // today's recommendation: one Tanshi item by day of the year
        srv.route("book/TuijianSel", form -> {
            List<Map<String, String>> all = db.select("item", "kind", "tanshi");
            if (all.isEmpty()) return obj("code", "1", "bookID", "", "tj_id", "", "tj_name", "", "tj_url", "", "tj_type", "");
            Map<String, String> t = all.get(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % all.size());
            return Reply.put(obj("code", "0"), t, "bookID", "tj_id", "tj_name", "tj_url", "tj_type");
        });

        // quotes of a book (item kind mingyan); mingyanType (the book's filePath) narrows when sent
        srv.route("book/MingyanSel", form -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> m : db.select("item", "kind", "mingyan", "bookID", arg(form, "bookID"))) {
                if (arg(form, "mingyanType").isEmpty() || arg(form, "mingyanType").equals(m.get("mingyanType"))) out.add(m);
            }
            return Reply.list(out, "bookID", "bookName", "mingyanType", "chineseMy", "englishMy");
        });

        // Tang/Song anthology: selType 0 list (title contains), 1 one poem by id (top-level)
        srv.route("book/TanshiSongciSelByIf", form -> {
            if ("1".equals(arg(form, "selType"))) {
                Map<String, String> s = db.first("item", "kind", "songci", "id", arg(form, "id"));
                return Reply.put(obj("code", code(s != null)), s,
                        "title", "type", "content", "explanation", "appreciation", "author", "tstype");
            }
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> s : db.select("item", "kind", "songci")) {
                if (arg(s, "title").contains(arg(form, "title"))) out.add(s);
            }
            return Reply.list(out, "id", "title", "type", "author", "tstype");
        });

        // essays: grade / zuowenType / goodYN equal when sent, zuowenName contained
        srv.route("book/ZuowenSelByIf", form -> {
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> z : db.select("item", "kind", "zuowen")) {
                boolean ok = arg(z, "zuowenName").contains(arg(form, "zuowenName"));
                for (String f : new String[]{"grade", "zuowenType", "goodYN"}) {
                    if (!arg(form, f).isEmpty() && !arg(form, f).equals(z.get(f))) ok = false;
                }
                if (ok) out.add(z);
            }
            return Reply.list(out, "zuowenId", "zuowenName", "zuowenType", "grade", "zhiNum", "goodYN");
        });

        // an essay's text; code 1 when it is not held here (then the app asks the essay service)
        srv.route("book/ZwdetailSelByIf", form -> {
            Map<String, String> z = db.first("item", "kind", "zuowen", "zuowenId", arg(form, "zuowenId"));
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            if (z != null && !arg(z, "detail").isEmpty()) out.add(z);
            return Reply.list(out, "detail");
        });

        // keeps an essay the essay service gave; grade comes in the 2-digit essay scheme (13 = 三年级, 21 = 初一),
        // the lists use 1..9
        srv.route("book/AddZuowen", form -> {
            Map<String, String> z = WordRoutes.upsert(db, "zuowen", "zuowenId", form,
                    "zuowenId", "zuowenName", "zuowenType", "grade", "zhiNum", "detail", "goodYN");
            String g = arg(form, "grade");
            if (g.matches("1[1-6]")) z.put("grade", g.substring(1));
            if (g.matches("2[1-3]")) z.put("grade", String.valueOf(Integer.parseInt(g) - 14));
            return obj("code", "0");
        });

        // stand-in for the juhe essay service (ZuowenSelActivity's "nyd.zuowen"): GET id, key → result {comment, content, ...}
        srv.route("zuowen/content", form -> {
            Map<String, String> z = db.first("juhe_zuowen", "id", arg(form, "id"));
            if (z == null) return obj("error_code", "217701", "reason", "文章不存在", "result", "");
            JsonObject o = obj("error_code", "0", "reason", "success");
            o.add("result", row(z, "comment", "content", "school", "teacher", "id"));
            return o;
        });

        // anquantype 1 safety tips, 2 maths formulas
        srv.route("book/AnquanSelByIf", form -> Reply.list(
                arg(form, "anquantype").isEmpty() ? db.select("item", "kind", "anquan")
                        : db.select("item", "kind", "anquan", "anquantype", arg(form, "anquantype")),
                "anquanId", "anquanName", "detail"));

        // parenting articles
        srv.route("mode/yuerjinSel", form -> Reply.list(db.select("item", "kind", "yuerjin"),
                "wzId", "wzType", "wzTitle", "wzZhuzhe", "wzIcon", "wzDetail_1", "wzPhoto_1", "wzDetail_2", "wzPhoto_2",
                "wzDetail_3", "wzPhoto_3", "wzDetail_4", "wzPhoto_4"));

        // the leisure lists opened from XiuxinSelActivity: galleries, films/videos, music (empty form)
        srv.route("mode/meijingSel", form -> Reply.list(db.select("item", "kind", "meijing"),
                "mj_id", "mj_name", "mj_photo", "mj_url", "mj_detail", "mj_llnum"));
        srv.route("mode/yingyancanSel", form -> Reply.list(db.select("item", "kind", "yingyancan"),
                "id", "yy_id", "yy_name", "yy_photo", "yy_pmtype", "yy_spurl"));
        srv.route("mode/musicSel", form -> Reply.list(db.select("item", "kind", "music"),
                "id", "m_id", "m_name", "m_photo", "m_mp3Url", "m_geci", "m_type", "m_zuozhe"));
    }

    // selType 1: one item by id (flat); else the list (name search) with the book's prices.
    // buy_flg "0" = NOT bought on these paths (server-api.md §4 C1)
    private static JsonObject textSel(Store db, Map<String, String> form, String kind, String bookID, String idField,
                                      String nameField, boolean withBookID, String[] rowFields, String[] detailFields) {
        String buy = db.bought(arg(form, "phone"), bookID) ? "1" : "0";
        if ("1".equals(arg(form, "selType"))) {
            Map<String, String> it = db.first("item", "kind", kind, idField, arg(form, idField));
            JsonObject o = Reply.put(obj("code", code(it != null)), it, detailFields);
            o.addProperty("buy_flg", buy);
            o.addProperty("lock_type", it == null ? "" : arg(it, "lock_type"));
            return o;
        }
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> it : db.select("item", "kind", kind)) {
            if (!bookID.isEmpty() && it.containsKey("bookID") && !bookID.equals(it.get("bookID"))) continue; // items of another book
            if (arg(it, nameField).contains(arg(form, nameField))) out.add(it);
        }
        JsonObject o = prices(obj("code", code(!out.isEmpty())), db.first("book", "bookID", bookID));
        if (withBookID) o.addProperty("bookID", bookID);
        JsonArray data = new JsonArray();
        for (Map<String, String> it : out) {
            JsonObject r = row(it, rowFields);
            r.addProperty("buy_flg", bookID.isEmpty() && db.bought(arg(form, "phone"), arg(it, "bookID")) ? "1" : buy);
            r.addProperty("lock_type", arg(it, "lock_type"));
            data.add(r);
        }
        o.add("data", data);
        return o;
    }

    private static JsonObject prices(JsonObject o, Map<String, String> book) {
        o.addProperty("oldMoney", book == null ? "0" : arg(book, "old_money"));
        o.addProperty("newMoney", book == null ? "0" : arg(book, "new_money"));
        o.addProperty("coverUrl", book == null ? "" : arg(book, "cover_url"));
        return o;
    }
}
