// Stand-in for the app's own back-end: section D, exercises, competitions and their scores.
package cn.telrilix.nyd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static cn.telrilix.nyd.backend.Reply.arg;
import static cn.telrilix.nyd.backend.Reply.code;
import static cn.telrilix.nyd.backend.Reply.obj;
import static cn.telrilix.nyd.backend.Reply.row;

final class StudyRoutes {

    static final String[] QUESTION_FIELDS = {"id", "keshiNo", "book_type", "titleType", "titleNo", "title",
            "sel_A", "sel_B", "sel_C", "sel_D", "score", "result", "titleUrl", "detail"};

    private StudyRoutes() {
    }

    static void register(BackendServer srv) {
        final Store db = srv.store();

        // up to rownum questions of lesson keshiNo, or of competition bookID (= title_No)
        srv.route("mode/keshiSelByIf", form -> {
            String key = arg(form, "keshiNo").isEmpty() ? arg(form, "bookID") : arg(form, "keshiNo");
            List<Map<String, String>> qs = arg(form, "book_type").isEmpty()
                    ? db.select("question", "keshiNo", key)
                    : db.select("question", "keshiNo", key, "book_type", arg(form, "book_type"));
            int max = num(arg(form, "rownum"), Integer.MAX_VALUE);
            if (qs.size() > max) qs = qs.subList(0, max);
            return Reply.list(qs, QUESTION_FIELDS);
        });

        // a competition total: one per phone per (keshiNo, book_type), the best kept
        srv.route("mode/CusTatalscoreAdd", form -> {
            String phone = arg(form, "phone");
            Map<String, String> t = db.first("total_score", "phone", phone, "keshiNo", arg(form, "keshiNo"),
                    "book_type", arg(form, "book_type"));
            if (t == null) {
                db.insert("total_score", Store.row("phone", phone, "keshiNo", arg(form, "keshiNo"),
                        "book_type", arg(form, "book_type"), "score", arg(form, "score"), "time", Store.today()));
            } else if (num(arg(form, "score"), 0) > num(t.get("score"), 0)) {
                t.put("score", arg(form, "score"));
                t.put("time", Store.today());
            }
            return obj("code", "0");
        });

        // rank of a score among the stored totals: 1 + the number of higher ones
        srv.route("mode/pmcoreSel", form -> {
            int score = num(arg(form, "score"), 0);
            int higher = 0;
            for (Map<String, String> t : db.select("total_score", "keshiNo", arg(form, "keshiNo"), "book_type", arg(form, "book_type"))) {
                if (num(t.get("score"), 0) > score) higher++;
            }
            return obj("code", "0", "paiming", String.valueOf(higher + 1));
        });

        // competitions; rennum = number of stored totals for the competition
        srv.route("book/BookJinbaoSel", form -> {
            JsonArray data = new JsonArray();
            for (Map<String, String> c : db.table("competition")) {
                JsonObject o = row(c, "grade", "study_version", "class_type", "text_version", "title_No", "title", "title_content", "state");
                o.addProperty("rennum", String.valueOf(db.select("total_score", "keshiNo", c.get("title_No")).size()));
                data.add(o);
            }
            JsonObject o = obj("code", code(data.size() > 0));
            o.add("data", data);
            return o;
        });

        // bookmark per (phone, bookID): selType 1 saves pageNum, 2 reads it ("1" when none)
        srv.route("book/UsepageNumSel", form -> {
            String phone = arg(form, "phone");
            String bookID = arg(form, "bookID");
            Map<String, String> m = db.first("bookmark", "phone", phone, "bookID", bookID);
            if ("1".equals(arg(form, "selType"))) {
                if (m == null) m = db.insert("bookmark", Store.row("phone", phone, "bookID", bookID));
                m.put("bookName", arg(form, "bookName"));
                m.put("pageNum", arg(form, "pageNum"));
                return obj("code", "0");
            }
            return obj("code", "0", "pageNum", m == null ? "1" : m.get("pageNum"));
        });
    }

    static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
