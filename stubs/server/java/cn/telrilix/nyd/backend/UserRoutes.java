// Stand-in for the app's own back-end: section A, user paths (sign-in, registration, profile).
package cn.telrilix.nyd.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static cn.telrilix.nyd.backend.Reply.arg;
import static cn.telrilix.nyd.backend.Reply.obj;

final class UserRoutes {

    /** What a sign-in gives the app to keep: grade, edition (study_version) and term (text_version). */
    private static final String[] PROFILE = {"grade", "study_version", "text_version"};

    private UserRoutes() {
    }

    static void register(BackendServer srv) {
        final Store db = srv.store();

        // phone + password → code 0 ok (with the user's grade and edition), 1 wrong password, 2 unknown phone (or no password yet)
        srv.route("user/userLogin", form -> {
            Map<String, String> u = db.findUser(arg(form, "phone"));
            if (u == null || u.get("password") == null || u.get("password").isEmpty()) return obj("code", "2");
            if (!u.get("password").equals(arg(form, "password"))) return obj("code", "1");
            return Reply.put(obj("code", "0"), u, PROFILE);
        });

        // phone + password → code 0 created (or password set on an auto-created user) with its profile, 1 phone already has one
        srv.route("user/userAdd", form -> {
            String phone = arg(form, "phone");
            if (phone.isEmpty()) return obj("code", "1");
            Map<String, String> u = db.user(phone);
            if (u.get("password") != null && !u.get("password").isEmpty()) return obj("code", "1");
            u.put("password", arg(form, "password"));
            return Reply.put(obj("code", "0"), u, PROFILE);
        });

        // partial update: only the fields sent (and not empty) change
        srv.route("user/updateTwo", form -> {
            if (arg(form, "phone").isEmpty()) return obj("code", "1");
            Map<String, String> u = db.user(arg(form, "phone"));
            for (String f : new String[]{"password", "grade", "study_version"}) {
                if (!arg(form, f).isEmpty()) u.put(f, form.get(f));
            }
            return obj("code", "0");
        });

        // installed version number of the user's app
        srv.route("user/updateUser", form -> {
            db.user(arg(form, "phone")).put("banbenNo", arg(form, "banbenNo"));
            return obj("code", "0");
        });

        // SMS code: a new 6-digit code per call (latest wins), "sent" to the log; messageSel gives it back
        srv.route("user/txmessageAdd", form -> {
            String phone = arg(form, "phone");
            if (phone.isEmpty()) return obj("code", "1");
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            db.delete("sms_code", "phone", phone);
            db.insert("sms_code", Store.row("phone", phone, "messageID", code, "created_at", Store.today()));
            System.out.println("SMS to " + phone + ": 验证码 " + code);
            return obj("code", "0");
        });

        srv.route("user/messageSel", form -> Reply.list(db.select("sms_code", "phone", arg(form, "phone")), "phone", "messageID"));

        // binds the account keyed by unionid (the stored phone) to the mobile phone + password once messageID is the code texted
        // to that phone; 1 when it is not, or the mobile is another account's
        srv.route("user/updAccount", form -> {
            String phone = arg(form, "phone");
            String key = arg(form, "unionid");
            if (phone.isEmpty() || key.isEmpty() || arg(form, "password").isEmpty()) return obj("code", "1");
            if (db.first("sms_code", "phone", phone, "messageID", arg(form, "messageID")) == null) return obj("code", "1");
            Map<String, String> u = db.user(key);
            Map<String, String> other = db.findUser(phone);
            if (other != null && other != u) return obj("code", "1");
            u.put("phone", phone);
            u.put("password", arg(form, "password"));
            u.put("user_type", arg(form, "user_type").isEmpty() ? "0" : arg(form, "user_type"));
            if (!key.equals(phone)) u.put("unionid", key);
            return obj("code", "0");
        });

        // deregister: the user and what was kept for the phone go; the phone is then a new user
        srv.route("user/UserDel", form -> {
            String phone = arg(form, "phone");
            if (phone.isEmpty() || db.findUser(phone) == null) return obj("code", "1");
            for (String t : new String[]{"user", "purchase", "coin_log", "jianli", "advise", "chengji", "sms_code"}) {
                db.delete(t, "phone", phone);
            }
            return obj("code", "0");
        });

        // section H: feedback (kefu_detail "请等待回复！" = not answered yet) and the FAQ
        srv.route("user/adviseAdd", form -> {
            boolean ok = !arg(form, "phone").isEmpty() && !arg(form, "advise").isEmpty();
            if (ok) {
                db.insert("advise", Store.row("phone", arg(form, "phone"), "advise", arg(form, "advise"),
                        "kefu_detail", arg(form, "kefu_detail"), "created_at", Store.today()));
            }
            JsonObject o = new JsonObject();
            JsonArray data = new JsonArray();
            data.add(obj("code", Reply.code(ok)));
            o.add("data", data);
            return o;
        });

        // my feedback with the replies
        srv.route("user/adviseSel", form -> Reply.list(db.select("advise", "phone", arg(form, "phone")), "id", "phone", "advise", "kefu_detail"));

        srv.route("book/QuestionSel", form -> Reply.list(db.select("item", "kind", "faq"), "ques_name", "ques_detail"));

        // customer-service console: all feedback, newest first, with the registered users and the users who paid
        srv.route("user/kefuAllSel", form -> {
            List<Map<String, String>> rs = new ArrayList<Map<String, String>>(db.select("advise"));
            Collections.reverse(rs);
            Set<String> buyers = new HashSet<String>();
            for (Map<String, String> p : db.select("purchase", "buy_state", "0")) buyers.add(p.get("phone"));
            JsonObject o = Reply.list(rs, "id", "phone", "advise", "kefu_detail");
            o.addProperty("code", "0");
            o.addProperty("registerNum", String.valueOf(db.select("user").size()));
            o.addProperty("buyNum", String.valueOf(buyers.size()));
            return o;
        });

        // the reply to feedback id (adviseSel then shows it to the user)
        srv.route("user/userAdviseUpdate", form -> {
            if (arg(form, "kefu_detail").isEmpty()) return obj("code", "1");
            return obj("code", Reply.code(db.update("advise", Store.row("kefu_detail", arg(form, "kefu_detail")), "id", arg(form, "id")) > 0));
        });

        srv.route("user/userAdviseDelete", form -> obj("code", Reply.code(db.delete("advise", "id", arg(form, "id")) > 0)));

        // section I: a phone's exam records, oldest ksDate ("yyyy-M-d") first; code 1 when none
        srv.route("user/ChengjiSel", form -> {
            List<Map<String, String>> rs = new ArrayList<Map<String, String>>(db.select("chengji", "phone", arg(form, "phone")));
            rs.sort(Comparator.comparing(r -> dateKey(r.get("ksDate"))));
            return Reply.list(rs, "id", "ksDate", "chineseCj", "mathesCj", "englishCj", "scienceCj");
        });

        // one exam's scores; every score must be a number (the app sends "0" for a subject not taken)
        srv.route("user/ChengjiAdd", form -> {
            if (arg(form, "phone").isEmpty() || arg(form, "ksDate").isEmpty()) return obj("code", "1");
            Map<String, String> r = Store.row("phone", arg(form, "phone"), "ksDate", arg(form, "ksDate"));
            for (String f : new String[]{"chineseCj", "mathesCj", "englishCj", "scienceCj"}) {
                try {
                    Float.parseFloat(arg(form, f));
                } catch (NumberFormatException e) {
                    return obj("code", "1");
                }
                r.put(f, arg(form, f));
            }
            db.insert("chengji", r);
            return obj("code", "0");
        });

        srv.route("user/ChengjiDel", form -> obj("code", Reply.code(db.delete("chengji", "id", arg(form, "id")) > 0)));
    }

    // "2026-9-5" → "2026-09-05", so dates sort by day
    private static String dateKey(String date) {
        String[] p = (date == null ? "" : date).split("-");
        if (p.length != 3) return date == null ? "" : date;
        try {
            return String.format("%04d-%02d-%02d", Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
        } catch (NumberFormatException e) {
            return date;
        }
    }
}
