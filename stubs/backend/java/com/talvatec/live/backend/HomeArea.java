package com.talvatec.live.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend, area Home: the home page's live bookings (rooms seeded from stubs/backend/home.json,
 * each user's bookings in memory) and the scan-to-bind of a user to a shop, group and instructor.
 */
public final class HomeArea implements Backend.Area {
    /** The rooms each user booked, by user id. */
    public static final Map<Integer, Set<String>> BOOKINGS = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) throws IOException {
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonElement room : Backend.seed("home.json").getAsJsonObject().getAsJsonArray("lives")) {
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
        // On success the message is the user's new token, as the app keeps it.
        backend.post("Login/Binding", true, request -> {
            int shopId = Integer.parseInt(request.query("shopID"));
            int instructorId = Integer.parseInt(request.query("instructorID"));
            int groupId = Integer.parseInt(request.query("groupID"));
            JsonObject instructor = backend.user(instructorId);
            if (shopId <= 0 || groupId <= 0 || instructor == null || instructorId == request.userId()) {
                return Backend.envelope(1, "二维码无效", null);
            }
            request.user.addProperty("shopID", shopId);
            request.user.addProperty("groupID", groupId);
            request.user.addProperty("instructorID", instructorId);
            return Backend.envelope(0, backend.issueToken(request.userId()), null);
        });
    }

    private static Set<String> bookings(int userId) {
        return BOOKINGS.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet());
    }
}
