// Stand-in for the app's own back-end: section E, characters, words, idioms and the idiom game.
package cn.telrilix.nyd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static cn.telrilix.nyd.backend.Reply.arg;
import static cn.telrilix.nyd.backend.Reply.code;
import static cn.telrilix.nyd.backend.Reply.obj;

final class WordRoutes {

    private WordRoutes() {
    }

    static void register(BackendServer srv) {
        final Store db = srv.store();

        // characters (data_1; duyin_flg "0" = spoken at duyin_url) and words (data_2) of a lesson
        srv.route("book/chiwordUnilSel", form -> {
            String keshiNo = arg(form, "keshiNo");
            List<Map<String, String>> chars = db.select("item", "kind", "chiword", "keshiNo", keshiNo);
            List<Map<String, String>> words = db.select("item", "kind", "ciyu", "keshiNo", keshiNo);
            JsonObject o = obj("code_1", code(!chars.isEmpty()), "code_2", code(!words.isEmpty()));
            o.add("data_1", Reply.rows(chars, "bookID", "keshiNo", "word", "wordType", "pinying", "yinxu", "bishu",
                    "bushou", "jiegou", "zuci", "zaoju", "bihua", "duyin_flg", "duyin_url"));
            o.add("data_2", Reply.rows(words, "bookID", "keshiNo", "word", "ciyuJS", "ciyuType", "ciyu_1", "ciyu_2", "ciyu_3"));
            return o;
        });

        // setType 0: idioms whose name contains `name` (all when empty); 1: one idiom by exact name
        srv.route("book/ChengyuSelByIf", form -> {
            String name = arg(form, "name");
            if ("1".equals(arg(form, "setType"))) {
                Map<String, String> c = db.first("item", "kind", "chengyu", "name", name);
                return Reply.put(obj("code", code(c != null)), c,
                        "name", "duyin", "content", "comefrom", "antonym", "thesaurus", "example");
            }
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> c : db.select("item", "kind", "chengyu")) {
                if (arg(c, "name").contains(name)) out.add(c);
            }
            return Reply.list(out, "id", "name");
        });

        // guess-the-idiom level cy_n; selType 2 starts at the user's XNJ_CCY bookmark (default 1)
        srv.route("book/CaicySel", form -> {
            String pageNum;
            if ("2".equals(arg(form, "selType"))) {
                Map<String, String> m = db.first("bookmark", "phone", arg(form, "phone"), "bookID", "XNJ_CCY");
                pageNum = m == null || arg(m, "pageNum").isEmpty() ? "1" : m.get("pageNum");
            } else if (!arg(form, "pageNum").isEmpty()) {
                pageNum = arg(form, "pageNum");
            } else {
                pageNum = arg(form, "chengyuNo").replace("cy_", "");
            }
            Map<String, String> level = db.first("item", "kind", "caicy", "chengyuNo", "cy_" + pageNum);
            JsonObject o = obj("code", code(level != null), "pageNum", pageNum);
            Reply.put(o, level, "photoUrl", "word_1", "word_2", "word_3", "word_4");
            for (int i = 1; i <= 20; i++) Reply.put(o, level, "ccy_" + i);
            return o;
        });

        // a new idiom (name, duyin, content, comefrom, antonym, thesaurus, example); the same name is replaced
        srv.route("book/AddChengyu", form -> {
            upsert(db, "chengyu", "name", form, "name", "duyin", "content", "comefrom", "antonym", "thesaurus", "example");
            return obj("code", "0");
        });

        // character look-up (item kind zidian, exact); code 1 when absent, then the app asks the dictionary service
        srv.route("book/ZidianSelByIf", form -> Reply.list(db.select("item", "kind", "zidian", "words", arg(form, "words")),
                "words", "duyin", "bushou", "bihua", "jianjie"));

        // caches a character the dictionary service found
        srv.route("book/AddZidian", form -> {
            upsert(db, "zidian", "words", form, "words", "duyin", "bushou", "bihua", "jianjie");
            return obj("code", "0");
        });

        // word look-up (item kind cidian, exact), top-level; pinying " " = none known
        srv.route("book/CidianSelByIf", form -> {
            Map<String, String> c = db.first("item", "kind", "cidian", "words", arg(form, "words"));
            return Reply.put(obj("code", code(c != null)), c, "words", "pinying", "content");
        });

        srv.route("book/AddCidian", form -> {
            upsert(db, "cidian", "words", form, "words", "pinying", "content");
            return obj("code", "0");
        });

        // synonyms/antonyms by word and type (近义词/反义词); an entry stored without a type (AddJinFan) answers either,
        // under the type asked for
        srv.route("book/JinfanSelByIf", form -> {
            String type = arg(form, "ciyuType");
            for (Map<String, String> j : db.select("item", "kind", "jinfan", "jinfanName", arg(form, "jinfanName"))) {
                if (arg(j, "ciyuType").isEmpty() || arg(j, "ciyuType").equals(type)) {
                    JsonObject o = obj("code", "0");
                    JsonArray data = new JsonArray();
                    data.add(obj("jinfanName", j.get("jinfanName"), "ciyuType", arg(j, "ciyuType").isEmpty() ? type : j.get("ciyuType"),
                            "detail", arg(j, "detail")));
                    o.add("data", data);
                    return o;
                }
            }
            return Reply.list(new ArrayList<Map<String, String>>());
        });

        // CidianActivity sends the word as cidianName, JinFanActivity as jinfanName; neither sends ciyuType
        srv.route("book/AddJinFan", form -> {
            String name = !arg(form, "jinfanName").isEmpty() ? arg(form, "jinfanName") : arg(form, "cidianName");
            Map<String, String> j = db.first("item", "kind", "jinfan", "jinfanName", name, "ciyuType", arg(form, "ciyuType"));
            if (j == null) j = db.insert("item", Store.row("kind", "jinfan", "jinfanName", name, "ciyuType", arg(form, "ciyuType")));
            j.put("detail", arg(form, "detail"));
            return obj("code", "0");
        });

        // stand-in for the avatardata 新华字典 service (ZidianselActivity's "nyd.zidian"): key, content → result[0]
        srv.route("XinHuaZiDian/LookUp", form -> {
            Map<String, String> z = db.first("avatardata_zidian", "hanzi", arg(form, "content"));
            JsonObject o = z == null ? obj("error_code", "1", "reason", "没有查询到该字") : obj("error_code", "0", "reason", "Succes");
            o.add("result", Reply.rows(z == null ? new ArrayList<Map<String, String>>() : Collections.singletonList(z),
                    "pinyin", "duyin", "bushou", "bihua", "jianjie"));
            return o;
        });

        // stand-in for the jisuapi 近义词反义词 service (CidianActivity's "nyd.jinfan"): appkey, word → result
        srv.route("jinyifanyi/word", form -> {
            Map<String, String> w = db.first("jisuapi_jinfan", "word", arg(form, "word"));
            if (w == null) return obj("status", "205", "msg", "没有信息", "result", "");
            JsonObject o = obj("status", "0", "msg", "ok");
            o.add("result", Reply.row(w, "word", "pinyin", "content", "jin", "fan"));
            return o;
        });

        // English words (code1/data1) and expressions (code2/data2) of a lesson
        srv.route("mode/engwordSel", form -> {
            String keshiNo = arg(form, "keshiNo");
            List<Map<String, String>> words = db.select("item", "kind", "engword", "keshiNo", keshiNo);
            List<Map<String, String>> bds = db.select("item", "kind", "engbds", "keshiNo", keshiNo);
            JsonObject o = obj("code1", code(!words.isEmpty()), "code2", code(!bds.isEmpty()));
            o.add("data1", Reply.rows(words, "keshiNo", "wordTitle", "wordChi", "wordEng", "wordUrl"));
            o.add("data2", Reply.rows(bds, "keshiNo", "bdsEng", "bdsChi", "bdsUrl"));
            return o;
        });

        // word list look-up: wordType 1 by Chinese, else by English (any case); code 1 when not found
        srv.route("book/WordsSel", form -> {
            boolean chi = "1".equals(arg(form, "wordType"));
            String w = arg(form, chi ? "chinese" : "english").trim();
            Map<String, String> found = null;
            for (Map<String, String> r : db.select("item", "kind", "words")) {
                if (chi ? r.get("chinese").equals(w) : r.get("english").equalsIgnoreCase(w)) {
                    found = r;
                    break;
                }
            }
            return Reply.put(obj("code", code(found != null)), found, "english", "chinese");
        });

        // English knowledge topics of a grade (all grades when none is sent)
        srv.route("book/EngZSSel", form -> {
            List<Map<String, String>> out = arg(form, "grade").isEmpty() ? db.select("item", "kind", "engzs")
                    : db.select("item", "kind", "engzs", "grade", arg(form, "grade"));
            return Reply.list(out, "grade", "text_version", "classId", "ClassName");
        });

        // one topic's text
        srv.route("book/EngZSSelById", form -> Reply.list(db.select("item", "kind", "engzs", "grade", arg(form, "grade"),
                "text_version", arg(form, "text_version"), "classId", arg(form, "classId")), "detail"));
    }

    // the item of this kind whose key field equals the form's (created when absent) gets the sent fields
    static Map<String, String> upsert(Store db, String kind, String key, Map<String, String> form, String... fields) {
        Map<String, String> it = db.first("item", "kind", kind, key, arg(form, key));
        if (it == null) it = db.insert("item", Store.row("kind", kind));
        for (String f : fields) it.put(f, arg(form, f));
        return it;
    }
}
