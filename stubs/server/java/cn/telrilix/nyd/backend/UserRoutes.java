// Stand-in for the app's own back-end: section A, user paths (sign-in, registration, profile).
package cn.telrilix.nyd.backend;

import java.util.Map;

import static cn.telrilix.nyd.backend.Reply.arg;
import static cn.telrilix.nyd.backend.Reply.obj;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register(BackendServer srv) {
        final Store db = srv.store();

        // phone + password → code 0 ok, 1 wrong password, 2 unknown phone (or no password yet)
        srv.route("user/userLogin", form -> {
            Map<String, String> u = db.findUser(arg(form, "phone"));
            if (u == null || u.get("password") == null || u.get("password").isEmpty()) return obj("code", "2");
            return obj("code", u.get("password").equals(arg(form, "password")) ? "0" : "1");
        });

        // phone + password → code 0 created (or password set on an auto-created user), 1 phone already has one
        srv.route("user/userAdd", form -> {
            String phone = arg(form, "phone");
            if (phone.isEmpty()) return obj("code", "1");
            Map<String, String> u = db.user(phone);
            if (u.get("password") != null && !u.get("password").isEmpty()) return obj("code", "1");
            u.put("password", arg(form, "password"));
            return obj("code", "0");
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
    }
}
