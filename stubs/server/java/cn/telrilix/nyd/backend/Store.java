// Stand-in for the app's own back-end: its in-memory tables, seeded from stubs/server/seed.json.
package cn.telrilix.nyd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Tables by name, each a list of rows (field → string value). Rows are live: a test may change
 * them directly (e.g. store.config("banben_0").put("banbenNo", "99")).
 * Tables used: user, book, lesson, question, competition, total_score, purchase, bookmark,
 * goods, goods_spec, goods_image, goods_comment, goods_address, goods_order, goods_tracking, item (kind = shige/chengyu/...), config (key = ...).
 */
public class Store {

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();

    /** Reads a JSON object of tables: {"book": [{...}, ...], ...}; every value is kept as a string. Non-array entries (the "_about" note) are skipped. */
    public static Store load(String path) {
        Store s = new Store();
        String text;
        try {
            text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException("seed file " + Paths.get(path).toAbsolutePath(), e);
        }
        JsonObject root = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> t : root.entrySet()) {
            if (!t.getValue().isJsonArray()) continue;
            List<Map<String, String>> rows = s.table(t.getKey());
            JsonArray arr = t.getValue().getAsJsonArray();
            for (JsonElement e : arr) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    row.put(f.getKey(), f.getValue().isJsonNull() ? "" : f.getValue().getAsString());
                }
                rows.add(row);
            }
        }
        return s;
    }

    /** The live table (created empty when unknown). */
    public synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<Map<String, String>>();
            tables.put(name, t);
        }
        return t;
    }

    /** Rows whose fields equal the given values: select("book", "class_type", "1", "grade", "2"). */
    public synchronized List<Map<String, String>> select(String table, String... fieldValues) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : table(table)) {
            if (matches(row, fieldValues)) out.add(row);
        }
        return out;
    }

    public synchronized Map<String, String> first(String table, String... fieldValues) {
        List<Map<String, String>> l = select(table, fieldValues);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Appends the row; gives it an "id" (largest numeric id + 1) when it has none. */
    public synchronized Map<String, String> insert(String table, Map<String, String> row) {
        List<Map<String, String>> t = table(table);
        if (!row.containsKey("id")) {
            long max = 0;
            for (Map<String, String> r : t) {
                try {
                    max = Math.max(max, Long.parseLong(r.get("id")));
                } catch (NumberFormatException e) {
                    // not numeric: skip
                }
            }
            row.put("id", String.valueOf(max + 1));
        }
        t.add(row);
        return row;
    }

    /** Sets the values on every matching row; returns how many. */
    public synchronized int update(String table, Map<String, String> values, String... where) {
        int n = 0;
        for (Map<String, String> row : table(table)) {
            if (matches(row, where)) {
                row.putAll(values);
                n++;
            }
        }
        return n;
    }

    public synchronized int delete(String table, String... where) {
        int n = 0;
        for (Iterator<Map<String, String>> it = table(table).iterator(); it.hasNext(); ) {
            if (matches(it.next(), where)) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    /** The user row of this phone, or null. */
    public synchronized Map<String, String> findUser(String phone) {
        return first("user", "phone", phone);
    }

    /** The user row of this phone, created on first sight (server-api.md §0) with edition 1 (部编版) and term 0 (上册, as the seed's books). "" gives a blank row that is not stored. */
    public synchronized Map<String, String> user(String phone) {
        if (phone == null) phone = "";
        Map<String, String> u = phone.isEmpty() ? null : findUser(phone);
        if (u == null) {
            u = row("phone", phone, "password", "", "unionid", "", "user_type", "0", "grade", "", "study_version", "1", "text_version", "0",
                    "banbenNo", "", "buy_money", "0.00", "coinNum", "0", "invited_by", "", "last_sign_date", "",
                    "created_at", today());
            if (!phone.isEmpty()) table("user").add(u);
        }
        return u;
    }

    /** The config row with this key (a blank stored row when missing). */
    public synchronized Map<String, String> config(String key) {
        Map<String, String> c = first("config", "key", key);
        if (c == null) {
            c = row("key", key);
            table("config").add(c);
        }
        return c;
    }

    /** True when paid purchases (buy_state 0) of this phone cover every "|"-part of bookID. */
    public synchronized boolean bought(String phone, String bookID) {
        if (phone == null || phone.isEmpty()) return false;
        List<String> owned = boughtIds(phone);
        boolean any = false;
        for (String part : bookID.split("\\|")) {
            if (part.isEmpty()) continue;
            if (!owned.contains(part)) return false;
            any = true;
        }
        return any;
    }

    /** Book ids this phone has paid for, in purchase order, without repeats. */
    public synchronized List<String> boughtIds(String phone) {
        List<String> ids = new ArrayList<String>();
        for (Map<String, String> p : select("purchase", "phone", phone, "buy_state", "0")) {
            String b = p.get("bookID");
            if (b == null) continue;
            for (String part : b.split("\\|")) {
                if (!part.isEmpty() && !ids.contains(part)) ids.add(part);
            }
        }
        return ids;
    }

    /** A row from field/value pairs. */
    public static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static boolean matches(Map<String, String> row, String... fieldValues) {
        for (int i = 0; i + 1 < fieldValues.length; i += 2) {
            String v = row.get(fieldValues[i]);
            if (v == null || !v.equals(fieldValues[i + 1])) return false;
        }
        return true;
    }
}
