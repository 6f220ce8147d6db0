// Stand-in for the app's own back-end: section C, books, lessons and picture books.
package cn.telrilix.nyd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static cn.telrilix.nyd.backend.Reply.arg;
import static cn.telrilix.nyd.backend.Reply.code;
import static cn.telrilix.nyd.backend.Reply.obj;
import static cn.telrilix.nyd.backend.Reply.row;

final class BookRoutes {

    /** The book row as the lists read it (bookSel shape). */
    static final String[] BOOK_FIELDS = {"grade", "bookID", "bookName", "zhubian", "cover_url", "old_money", "new_money",
            "text_version", "study_version", "class_type", "see_num", "sp_num", "jx_num", "zf_type", "filePath"};

    static final String[] LESSON_FIELDS = {"keshi_type", "danyuan", "keshiNo", "keshi_name", "photo_url", "photo_flg",
            "landu_url", "landu_flg", "jinjian_url", "jinjian_flg", "zsd_flg", "lx_flg", "lock_type"};

    private static final String[] FILTERS = {"grade", "class_type", "study_version", "text_version", "zf_type"};

    private BookRoutes() {
    }

    static void register(BackendServer srv) {
        final Store db = srv.store();

        // books by the filters sent (all optional, AND); taocanType 1 = zf_type-1 books the package
        // list groups, 2 = the books named in bookID ("C|B|A|"); hidden rows (bundles, games) never listed
        srv.route("book/bookSel", form -> {
            String taocan = arg(form, "taocanType");
            List<String> ids = "2".equals(taocan) ? Arrays.asList(arg(form, "bookID").split("\\|")) : null;
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> b : db.table("book")) {
                if ("1".equals(b.get("hidden"))) continue;
                if (ids != null && !ids.contains(b.get("bookID"))) continue;
                if ("1".equals(taocan) && !"1".equals(b.get("zf_type"))) continue;
                boolean ok = true;
                for (String f : FILTERS) {
                    if (!arg(form, f).isEmpty() && !arg(form, f).equals(b.get(f))) ok = false;
                }
                if (ok) out.add(b);
            }
            JsonObject o = Reply.list(out, BOOK_FIELDS);
            Map<String, String> x = db.config("xianshi");
            o.addProperty("xianshi_flg", arg(x, "xianshi_flg"));
            o.addProperty("xianshiTh_Je", arg(x, "xianshiTh_Je"));
            return o;
        });

        // lessons of a book; buy_flg "0" = bought here (server-api.md §4 C1)
        srv.route("book/keshiSel", form -> {
            String bookID = arg(form, "bookID");
            String buy = db.bought(arg(form, "phone"), bookID) ? "0" : "1";
            JsonArray data = new JsonArray();
            for (Map<String, String> l : db.select("lesson", "bookID", bookID)) {
                JsonObject o = row(l, LESSON_FIELDS);
                o.addProperty("buy_flg", buy);
                data.add(o);
            }
            JsonObject o = obj("code", code(data.size() > 0));
            o.add("data", data);
            return o;
        });

        // picture books incl. the XNJ_HB_ALL bundle row; buy_flg "0" = NOT bought here
        srv.route("book/HbSel", form -> {
            String phone = arg(form, "phone");
            String sv = arg(form, "study_version").isEmpty() ? "27" : arg(form, "study_version");
            boolean all = db.bought(phone, "XNJ_HB_ALL");
            JsonArray data = new JsonArray();
            for (Map<String, String> b : db.select("book", "study_version", sv)) {
                JsonObject o = row(b, BOOK_FIELDS);
                o.addProperty("buy_flg", all || db.bought(phone, b.get("bookID")) ? "1" : "0");
                data.add(o);
            }
            JsonObject o = obj("code", code(data.size() > 0));
            o.add("data", data);
            return o;
        });
    }
}
