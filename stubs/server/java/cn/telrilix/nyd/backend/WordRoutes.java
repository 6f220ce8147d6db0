// Stand-in for the app's own back-end: section E, characters, words, idioms and the idiom game.
package cn.telrilix.nyd.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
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

        // characters (data_1) and words (data_2) of a lesson
        srv.route("book/chiwordUnilSel", form -> {
            String keshiNo = arg(form, "keshiNo");
            List<Map<String, String>> chars = db.select("item", "kind", "chiword", "keshiNo", keshiNo);
            List<Map<String, String>> words = db.select("item", "kind", "ciyu", "keshiNo", keshiNo);
            JsonObject o = obj("code_1", code(!chars.isEmpty()), "code_2", code(!words.isEmpty()));
            o.add("data_1", Reply.rows(chars, "bookID", "keshiNo", "word", "wordType", "pinying", "yinxu", "bishu",
                    "bushou", "jiegou", "zuci", "zaoju", "bihua"));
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
    }
}
