// Stand-in for the app's server (which can't be had): the MineArea of the backend stand-in, see README.
package com.talvatec.live.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in backend, area Mine (the user's own screens): the privacy policy, the shop introduction,
 * the user's instructor, the shop tree (shop, instructor, group) that stores are chosen from and
 * the delete-account H5 page, seeded from stubs/backend/mine.json; instructors are the users that the groups name.
 */
public final class MineArea implements Backend.Area {
    private Backend backend;
    private JsonObject seed;

    @Override
    public void register(Backend backend) throws IOException {
        this.backend = backend;
        seed = Backend.seed("mine.json").getAsJsonObject();
        backend.get("App/PrivacyPolicy", false, request -> contents(seed.get("privacyPolicy").getAsString()));
        // id 0 is the signed-in user's own shop.
        backend.get("Shop/Introduction", true, request -> {
            int id = Integer.parseInt(request.query("id"));
            JsonObject shop = shop(id == 0 ? request.user.get("shopID").getAsInt() : id);
            return shop == null ? Backend.reply(404, Backend.envelope(404, "门店不存在", null))
                    : contents(shop.get("introduction").getAsString());
        });
        // Plain text, shown as it is.
        backend.get("User/Instructor", true, request -> {
            JsonObject instructor = request.user.has("instructorID")
                    ? backend.user(request.user.get("instructorID").getAsInt()) : null;
            return instructor == null ? "您还没有专属辅导员"
                    : "专属辅导员：" + instructor.get("nickname").getAsString()
                    + "\n联系电话：" + instructor.get("mobile").getAsString();
        });
        backend.get("Shop/Close", true, request ->
                Backend.envelope(0, "", shopTree(Integer.parseInt(request.query("count")))));
        // The delete-account H5 page (config h5Url + "/DeleteAccount"): its script deletes the account
        // with the token the app put in kk, then tells the app through its JS bridge.
        byte[] page = ("<html><meta charset=\"utf-8\"><body>" + seed.get("deleteAccountPage").getAsString()
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
        backend.get("h5/DeleteAccount", false, request -> Backend.file("text/html; charset=utf-8", page));
        backend.post("h5/DeleteAccount", true, request -> {
            backend.users().remove(request.userId());
            return Backend.envelope(0, "账号已注销", null);
        });
    }

    private static Map<String, Object> contents(String html) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("contents", html);
        return map;
    }

    private JsonObject shop(int id) {
        for (JsonElement shop : seed.getAsJsonArray("shops")) {
            if (shop.getAsJsonObject().get("id").getAsInt() == id) {
                return shop.getAsJsonObject();
            }
        }
        return null;
    }

    /** Shops, each with its instructors, each with their groups, down to levels levels. */
    private JsonArray shopTree(int levels) {
        JsonArray shops = new JsonArray();
        for (JsonElement s : seed.getAsJsonArray("shops")) {
            int shopId = s.getAsJsonObject().get("id").getAsInt();
            Map<Integer, JsonObject> instructors = new LinkedHashMap<>();
            for (JsonElement g : seed.getAsJsonArray("groups")) {
                JsonObject group = g.getAsJsonObject();
                JsonObject user = backend.user(group.get("instructorID").getAsInt());
                if (group.get("shopID").getAsInt() != shopId || user == null) {
                    continue;
                }
                JsonObject instructor = instructors.computeIfAbsent(user.get("id").getAsInt(),
                        id -> node(id, user.get("nickname").getAsString()));
                instructor.getAsJsonArray("children").add(node(group.get("id").getAsInt(), group.get("title").getAsString()));
            }
            JsonObject shop = node(shopId, s.getAsJsonObject().get("title").getAsString());
            instructors.values().forEach(shop.getAsJsonArray("children")::add);
            shops.add(shop);
        }
        cut(shops, levels);
        return shops;
    }

    private static JsonObject node(int id, String title) {
        JsonObject node = new JsonObject();
        node.addProperty("id", id);
        node.addProperty("title", title);
        node.add("children", new JsonArray());
        return node;
    }

    private static void cut(JsonArray nodes, int levels) {
        for (JsonElement node : nodes) {
            if (levels <= 1) {
                node.getAsJsonObject().remove("children");
            } else {
                cut(node.getAsJsonObject().getAsJsonArray("children"), levels - 1);
            }
        }
    }
}
