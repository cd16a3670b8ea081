/*
 * Creates users of their own on the test server, so that tests which change or delete a user leave
 * the shared users, such as 1 and 2, as other tests expect them.
 */
package com.talvatec.live.activity.mine;

import com.google.gson.JsonObject;
import com.talvatec.live.TestServer;

import java.util.Map;

/** For tests that change or delete a user: a user of their own on the backend stand-in, with no shop yet. */
public final class NewUser {
    private NewUser() {
    }

    /** Adds the user to the stand-in and returns its id. */
    public static int create() {
        Map<Integer, JsonObject> users = TestServer.start().users();
        // Locks the shared map, so two creations running at once cannot pick the same id.
        synchronized (users) {
            // Starts at 800 plus the user count and steps past taken ids. With 5 users the first
            // try is 805, and if 805 exists it becomes 806.
            int id = 800 + users.size();
            while (users.containsKey(id)) {
                id++;
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            // Username and mobile both embed the id, so each new user gets a distinct phone
            // number.
            user.addProperty("username", "1360000" + id);
            user.addProperty("mobile", "1360000" + id);
            user.addProperty("nickname", "测试用户" + id);
            user.addProperty("avatar", "");
            user.addProperty("shopID", 0);
            user.addProperty("lastCheckinDate", "");
            users.put(id, user);
            return id;
        }
    }
}
