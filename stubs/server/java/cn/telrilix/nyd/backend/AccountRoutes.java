// Stand-in for the app's own back-end: section B, account balances and purchases (bookshelf).
package cn.telrilix.nyd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static cn.telrilix.nyd.backend.Reply.arg;
import static cn.telrilix.nyd.backend.Reply.code;
import static cn.telrilix.nyd.backend.Reply.obj;
import static cn.telrilix.nyd.backend.Reply.row;

final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendServer srv) {
        final Store db = srv.store();

        // balances; always code 0 (zeros for an unknown or empty phone)
        srv.route("account/AccountSel", form -> {
            Map<String, String> u = db.user(arg(form, "phone"));
            return obj("code", "0", "buy_money", u.get("buy_money"), "coinNum", u.get("coinNum"));
        });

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
