// Stand-in for the app's own back-end: section K, app version and menu limits (config table).
package cn.telrilix.nyd.backend;

import java.util.Map;

import static cn.telrilix.nyd.backend.Reply.arg;
import static cn.telrilix.nyd.backend.Reply.obj;

final class SysRoutes {

    private SysRoutes() {
    }

    static void register(BackendServer srv) {
        final Store db = srv.store();

        // current version record of banbenType (config key "banben_<type>"); the app prompts when its versionCode < banbenNo
        srv.route("mode/SysBanbenSel", form -> {
            String type = arg(form, "banbenType").isEmpty() ? "0" : arg(form, "banbenType");
            Map<String, String> v = db.first("config", "key", "banben_" + type);
            return Reply.put(obj("code", v == null ? "1" : "0"), v, "banbenNo", "upType", "detail");
        });

        // menu limit: limitType 0 = full menu, 1 = full menu from hour limitTime
        srv.route("book/ShoppingSel", form -> {
            Map<String, String> c = db.config("shopping");
            return obj("code", "0", "limitType", arg(c, "limitType"), "limitTime", arg(c, "limitTime"));
        });

        // document text by nrtype (config "agressment_<nrtype>"): 1 user agreement (also when not sent), 2 privacy policy
        srv.route("user/agressmentSel", form -> {
            String type = arg(form, "nrtype").isEmpty() ? "1" : arg(form, "nrtype");
            Map<String, String> d = db.first("config", "key", "agressment_" + type);
            return Reply.put(obj("code", d == null ? "1" : "0"), d, "detail");
        });
    }
}
