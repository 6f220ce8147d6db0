// Stand-in for the app's own back-end: section G, shop goods, their specs, images and reviews.
package cn.telrilix.nyd.backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import static cn.telrilix.nyd.backend.Reply.arg;
import static cn.telrilix.nyd.backend.Reply.code;
import static cn.telrilix.nyd.backend.Reply.obj;

final class GoodsRoutes {

    private GoodsRoutes() {
    }

    static void register(BackendServer srv) {
        final Store db = srv.store();

        srv.route("mode/GoodsSel", form -> Reply.list(db.table("goods"),
                "goodsId", "goodsSXName", "goodsName", "goodsUrl", "goodsType", "goodsSpece", "goodsEmail", "goodsPrice",
                "goodsOldPrice", "goodsDetail", "goodsNum", "goodsBanner_1", "goodsBanner_2", "goodsBanner_3",
                "goodsBanner_4", "goodsVideo", "goodsVdoImg"));

        // specs (data_1), detail images (data_2), reviews (data_3) of one goods
        srv.route("mode/GoodsPecsSel", form -> {
            String id = arg(form, "goodsId");
            List<Map<String, String>> specs = db.select("goods_spec", "goodsId", id);
            List<Map<String, String>> images = db.select("goods_image", "goodsId", id);
            List<Map<String, String>> reviews = db.select("goods_comment", "goodsId", id);
            JsonObject o = obj("code_1", code(!specs.isEmpty()), "code_2", code(!images.isEmpty()), "code_3", code(!reviews.isEmpty()));
            o.add("data_1", Reply.rows(specs, "goodsId", "spaceId", "spaceName", "spaceOldPrice", "spacePrice", "spaceEmail", "spaceDetail"));
            o.add("data_2", Reply.rows(images, "goodsUrl"));
            o.add("data_3", Reply.rows(reviews, "phone", "uesrPhoto", "goodsId", "spaceId", "spaceName", "goodsPinlun", "pinlunDengji"));
            return o;
        });
    }
}
