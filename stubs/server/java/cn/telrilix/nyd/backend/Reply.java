// Stand-in for the app's own back-end: small helpers to read forms and build JSON replies.
package cn.telrilix.nyd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

final class Reply {

    private Reply() {
    }

    /** Form value or "" when absent. */
    static String arg(Map<String, String> form, String key) {
        String v = form.get(key);
        return v == null ? "" : v;
    }

    /** {k1: v1, k2: v2, ...} */
    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** "0" when ok, else "1" (server-api.md §0). */
    static String code(boolean ok) {
        return ok ? "0" : "1";
    }

    /** The named fields of a row ("" for missing ones); all fields when none are named. */
    static JsonObject row(Map<String, String> r, String... fields) {
        JsonObject o = new JsonObject();
        if (fields.length == 0) {
            for (Map.Entry<String, String> e : r.entrySet()) o.addProperty(e.getKey(), e.getValue());
        } else {
            for (String f : fields) o.addProperty(f, r.get(f) == null ? "" : r.get(f));
        }
        return o;
    }

    static JsonArray rows(List<Map<String, String>> rs, String... fields) {
        JsonArray a = new JsonArray();
        for (Map<String, String> r : rs) a.add(row(r, fields));
        return a;
    }

    /** {code: "0" (or "1" when empty), data: [rows]} */
    static JsonObject list(List<Map<String, String>> rs, String... fields) {
        JsonObject o = obj("code", code(!rs.isEmpty()));
        o.add("data", rows(rs, fields));
        return o;
    }

    /** Copies the named fields of a row onto an object (top-level replies). */
    static JsonObject put(JsonObject o, Map<String, String> r, String... fields) {
        for (String f : fields) o.addProperty(f, r == null || r.get(f) == null ? "" : r.get(f));
        return o;
    }
}
