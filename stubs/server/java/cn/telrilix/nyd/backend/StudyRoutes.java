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

        // rank of a score among the stored totals: 1 + the number of higher ones;
        // without a score (XuebaoendActivity) the phone's own stored total is ranked, code 1 when it has none
        srv.route("mode/pmcoreSel", form -> {
            String mine = arg(form, "score");
            if (mine.isEmpty()) {
                Map<String, String> own = db.first("total_score", "phone", arg(form, "phone"), "keshiNo", arg(form, "keshiNo"),
                        "book_type", arg(form, "book_type"));
                if (own == null || arg(form, "phone").isEmpty()) return obj("code", "1", "score", "", "paiming", "");
                mine = own.get("score");
            }
            int score = num(mine, 0);
            int higher = 0;
            for (Map<String, String> t : db.select("total_score", "keshiNo", arg(form, "keshiNo"), "book_type", arg(form, "book_type"))) {
                if (num(t.get("score"), 0) > score) higher++;
            }
            return obj("code", "0", "score", mine, "paiming", String.valueOf(higher + 1));
        });

        // one answer of an exercise session, kept per (phone, keshiNo, book_type, titleNo): result "0" right, "1" wrong
        srv.route("mode/CusKetanAdd", form -> {
            Map<String, String> a = db.first("answer", "phone", arg(form, "phone"), "keshiNo", arg(form, "keshiNo"),
                    "book_type", arg(form, "book_type"), "titleNo", arg(form, "titleNo"));
            if (a == null) {
                a = db.insert("answer", Store.row("phone", arg(form, "phone"), "keshiNo", arg(form, "keshiNo"),
                        "book_type", arg(form, "book_type"), "titleNo", arg(form, "titleNo")));
            }
            for (String f : new String[]{"titleType", "title", "score", "result"}) a.put(f, arg(form, f));
            a.put("time", Store.today());
            return obj("code", "0");
        });

        // this phone's answers of the lesson (or competition), in titleNo order
        srv.route("mode/CusketanSelById", form -> {
            List<Map<String, String>> as = new java.util.ArrayList<Map<String, String>>(db.select("answer", "phone", arg(form, "phone"),
                    "keshiNo", arg(form, "keshiNo"), "book_type", arg(form, "book_type")));
            as.sort((x, y) -> num(x.get("titleNo"), 0) - num(y.get("titleNo"), 0));
            return Reply.list(as, "titleNo", "result");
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

        // study records: selType 0 reads the parts (keshiType) of a lesson this phone studied (code 1 when none);
        // 1 or none appends a record and adds scoreNum to the user's coins
        srv.route("account/UseHistorySel", form -> {
            String phone = arg(form, "phone");
            if ("0".equals(arg(form, "selType"))) {
                JsonArray data = new JsonArray();
                List<String> seen = new java.util.ArrayList<String>();
                for (Map<String, String> r : db.select("study_record", "phone", phone, "bookID", arg(form, "bookID"), "keshiNo", arg(form, "keshiNo"))) {
                    if (seen.contains(r.get("keshiType"))) continue;
                    seen.add(r.get("keshiType"));
                    data.add(row(r, "keshiType"));
                }
                JsonObject o = obj("code", code(!phone.isEmpty() && data.size() > 0));
                o.add("data", data);
                return o;
            }
            db.insert("study_record", Store.row("phone", phone, "bookID", arg(form, "bookID"), "keshiNo", arg(form, "keshiNo"),
                    "keshiType", arg(form, "keshiType"), "scoreNum", arg(form, "scoreNum"), "time", Store.today()));
            Map<String, String> u = db.user(phone);
            u.put("coinNum", String.valueOf(num(u.get("coinNum"), 0) + num(arg(form, "scoreNum"), 0)));
            return obj("code", "0");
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
