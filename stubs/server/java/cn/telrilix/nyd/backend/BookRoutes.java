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

        // textbook answers of a book (item kind tongbu); only data[0] is read; code 1 when none
        srv.route("book/TongbuSelByIf", form -> Reply.list(
                db.select("item", "kind", "tongbu", "bookID", arg(form, "bookID")), "bookID", "bookName", "detail"));

        // knowledge summary: zhishiId → its text; else the list of the grade sent (all when none)
        srv.route("book/ZhishiHuizongSel", form -> {
            if (!arg(form, "zhishiId").isEmpty()) {
                return Reply.list(db.select("item", "kind", "zhishi", "zhishiId", arg(form, "zhishiId")), "zhishiId", "detail");
            }
            List<Map<String, String>> out = arg(form, "grade").isEmpty() ? db.select("item", "kind", "zhishi")
                    : db.select("item", "kind", "zhishi", "grade", arg(form, "grade"));
            return Reply.list(out, "zhishi_type", "zhishiId", "zhishi_name");
        });

        // read-along hotspots of one page, pageId = keshiNo + "_" + page (item kind diandu)
        srv.route("book/dianduSel", form -> Reply.list(db.select("item", "kind", "diandu", "pageId", arg(form, "pageId")),
                "pageId", "siteLeft", "siteTop", "width", "height", "yiwen", "sound"));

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

        // pages of one picture book (item kind huiben_page) by pageNo; sou_place = "mm:ss" of the narration
        // at which the player turns to the next page
        srv.route("book/HuibenSel", form -> {
            List<Map<String, String>> pages = new ArrayList<Map<String, String>>(
                    db.select("item", "kind", "huiben_page", "bookID", arg(form, "bookID")));
            pages.sort((x, y) -> StudyRoutes.num(x.get("pageNo"), 0) - StudyRoutes.num(y.get("pageNo"), 0));
            return Reply.list(pages, "bookID", "pageUrl", "yiwen", "sound", "sou_place");
        });

        // 拼单 add-ons for the payment centre: the paid books of class_type (4 = reading) + the limited-time
        // discount (config "xianshi"); always code 0
        srv.route("book/bookUnilSel", form -> {
            String ct = arg(form, "class_type").isEmpty() ? "4" : arg(form, "class_type");
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            for (Map<String, String> b : db.select("book", "class_type", ct)) {
                if (!"1".equals(b.get("hidden")) && Double.parseDouble(b.get("new_money")) > 0) out.add(b);
            }
            JsonObject o = Reply.list(out, "grade", "bookID", "bookName", "cover_url", "old_money", "new_money",
                    "text_version", "study_version", "class_type");
            Map<String, String> x = db.config("xianshi");
            o.addProperty("code", "0");
            o.addProperty("xianshi_flg", arg(x, "xianshi_flg"));
            o.addProperty("xianshiTh_Je", arg(x, "xianshiTh_Je"));
            return o;
        });

        // after a purchase: other listed books of the bought book's grade and term (packages included); 1 when unknown
        srv.route("book/BookSelTuijian", form -> {
            Map<String, String> x = db.first("book", "bookID", arg(form, "bookID"));
            List<Map<String, String>> out = new ArrayList<Map<String, String>>();
            if (x != null) {
                for (Map<String, String> b : db.select("book", "grade", x.get("grade"), "text_version", x.get("text_version"))) {
                    if (!"1".equals(b.get("hidden")) && !b.get("bookID").equals(x.get("bookID"))) out.add(b);
                }
            }
            return Reply.list(out, "grade", "bookID", "bookName", "zhubian", "cover_url", "old_money", "new_money",
                    "text_version", "zf_type", "study_version", "class_type", "sp_num", "jx_num");
        });
    }
}
