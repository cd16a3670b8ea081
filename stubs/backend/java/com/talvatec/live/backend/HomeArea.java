// Stand-in for the app's server (which can't be had): the HomeArea of the backend stand-in, see README.
package com.talvatec.live.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend, area Home: the home page's live bookings (rooms seeded from stubs/backend/home.json,
 * each user's bookings in memory), the scan-to-bind of a user to a shop, group and instructor, and the
 * daily check-in page.
 */
public final class HomeArea implements Backend.Area {
    /** The rooms each user booked, by user id. */
    public static final Map<Integer, Set<String>> BOOKINGS = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) throws IOException {
        JsonObject home = Backend.seed("home.json").getAsJsonObject();
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonElement room : home.getAsJsonArray("lives")) {
            rooms.add(room.getAsJsonObject());
        }
        backend.post("Live/Reservations", true, request -> {
            Set<String> booked = bookings(request.userId());
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject room : rooms) {
                JsonObject item = room.deepCopy();
                item.addProperty("appointed", booked.contains(room.get("roomId").getAsString()));
                list.add(item);
            }
            return list;
        });
        backend.post("Live/Appointment", true, request -> {
            String roomId = request.query("roomID");
            if (rooms.stream().noneMatch(room -> room.get("roomId").getAsString().equals(roomId))) {
                return Backend.envelope(1, "直播间不存在", null);
            }
            if (!bookings(request.userId()).add(roomId)) {
                return Backend.envelope(1, "您已预约该直播间", null);
            }
            return Backend.envelope(0, "预约成功", null);
        });
        // Today's videos are the lessons of videos.json; a video's red packet is the one its right answers
        // earned (VideoArea's watch records): 2 while a record is not yet claimed, 1 once claimed.
        JsonObject lessons = Backend.seed("videos.json").getAsJsonObject();
        backend.get("Lesson/Video/PrimaryTypes", true, request -> {
            JsonArray types = new JsonArray();
            for (JsonElement type : lessons.getAsJsonArray("types")) {
                JsonObject pair = new JsonObject();
                pair.add("key", type.getAsJsonObject().get("key"));
                pair.add("value", type.getAsJsonObject().get("value"));
                types.add(pair);
            }
            return types;
        });
        backend.get("Lesson/Video/Today", true, request -> {
            JsonArray today = new JsonArray();
            for (JsonElement v : lessons.getAsJsonArray("videos")) {
                JsonObject video = v.getAsJsonObject();
                String id = video.get("videoID").getAsString();
                int status = unclaimedRecord(request.userId(), id) != null ? 2 : claimed(request.userId(), id) ? 1 : 0;
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.add("title", video.get("title"));
                item.add("imageUrl", video.get("pic"));
                item.add("videoUrl", video.get("url"));
                item.add("hits", video.get("hits"));
                item.addProperty("statusCode", status);
                item.addProperty("status", status == 2 ? "待领取" : status == 1 ? "已领取" : "未答题");
                today.add(item);
            }
            return today;
        });
        backend.post("Lesson/Video/ReceiveRed", true, request -> {
            String videoId = request.query("videoID");
            String recordId = unclaimedRecord(request.userId(), videoId);
            if (recordId == null) {
                return Backend.envelope(1, "没有可补领的红包", null);
            }
            JsonObject transfer = lessons.getAsJsonObject("merchant").deepCopy();
            transfer.addProperty("package", "transfer_" + recordId);
            transfer.addProperty("videoId", videoId);
            transfer.addProperty("watchRecordId", recordId);
            return Backend.envelope(0, "", transfer);
        });
        // On success the message is the user's new token, as the app keeps it. Only a group of mine.json's
        // shops binds, with that shop and the group's instructor.
        JsonObject mine = Backend.seed("mine.json").getAsJsonObject();
        backend.post("Login/Binding", true, request -> {
            int shopId = Integer.parseInt(request.query("shopID"));
            int instructorId = Integer.parseInt(request.query("instructorID"));
            int groupId = Integer.parseInt(request.query("groupID"));
            JsonObject instructor = backend.user(instructorId);
            if (!isGroup(mine, shopId, groupId, instructorId) || instructor == null || instructorId == request.userId()) {
                return Backend.envelope(1, "二维码无效", null);
            }
            request.user.addProperty("shopID", shopId);
            request.user.addProperty("groupID", groupId);
            request.user.addProperty("instructorID", instructorId);
            return Backend.envelope(0, backend.issueToken(request.userId()), null);
        });
        // The check-in H5 page (config h5Url + "/Checkin"): its script checks in with the token the app put
        // in kk. A check-in sets the user's lastCheckinDate to the server's today, once a day.
        byte[] checkinPage = ("<html><meta charset=\"utf-8\"><body>" + home.get("checkinPage").getAsString()
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
        backend.get("h5/Checkin", false, request -> Backend.file("text/html; charset=utf-8", checkinPage));
        backend.post("h5/Checkin", true, request -> {
            String today = LocalDate.now().toString();
            synchronized (request.user) {
                JsonElement last = request.user.get("lastCheckinDate");
                if (last != null && last.getAsString().equals(today)) {
                    return Backend.envelope(1, "今天已经签到过了", null);
                }
                request.user.addProperty("lastCheckinDate", today);
            }
            return Backend.envelope(0, "签到成功", null);
        });
    }

    /** Whether the shop is one of mine.json's shops and the group one of its groups, led by the instructor. */
    private static boolean isGroup(JsonObject mine, int shopId, int groupId, int instructorId) {
        boolean shop = false;
        for (JsonElement s : mine.getAsJsonArray("shops")) {
            shop |= s.getAsJsonObject().get("id").getAsInt() == shopId;
        }
        for (JsonElement g : mine.getAsJsonArray("groups")) {
            JsonObject group = g.getAsJsonObject();
            if (shop && group.get("id").getAsInt() == groupId && group.get("shopID").getAsInt() == shopId
                    && group.get("instructorID").getAsInt() == instructorId) {
                return true;
            }
        }
        return false;
    }

    /** The id of the user's watch record for the video that is not yet claimed, or null. */
    private static String unclaimedRecord(int userId, String videoId) {
        for (Map.Entry<String, JsonObject> e : VideoArea.RECORDS.entrySet()) {
            if (VideoArea.isFor(e.getValue(), userId, videoId) && !e.getValue().get("watched").getAsBoolean()) {
                return e.getKey();
            }
        }
        return null;
    }

    private static boolean claimed(int userId, String videoId) {
        return VideoArea.RECORDS.values().stream()
                .anyMatch(r -> VideoArea.isFor(r, userId, videoId) && r.get("watched").getAsBoolean());
    }

    private static Set<String> bookings(int userId) {
        return BOOKINGS.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet());
    }
}
