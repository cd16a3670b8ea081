// Stand-in for the app's server (which can't be had): the LiveArea of the backend stand-in, see README.
package com.talvatec.live.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in backend, area Live: each live room's check-ins, red packets, questionnaires and tasks, seeded from
 * stubs/backend/live.json. Who checked in, who took each red packet and for how much (the rest is shared
 * evenly among the packets left, the last one takes what remains), the questionnaires' answers and the tasks
 * each user did are kept in memory; rewards are the done tasks' points and the red packets taken.
 * A task of type 2 is the room's share task. Appointment/MyToday tells whether the user booked the room.
 */
public final class LiveArea implements Backend.Area {
    /** The tasks each user did, by user id. */
    public static final Map<Integer, Set<Integer>> DONE = new ConcurrentHashMap<>();
    /** The answers kept, by questionnaire id, then user id. */
    public static final Map<Integer, Map<Integer, JsonArray>> ANSWERS = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> checkedIn = new ConcurrentHashMap<>();
    private final Map<Integer, Map<Integer, BigDecimal>> takers = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) throws IOException {
        for (JsonElement room : Backend.seed("live.json").getAsJsonObject().getAsJsonArray("rooms")) {
            rooms.put(room.getAsJsonObject().get("roomId").getAsString(), room.getAsJsonObject());
        }
        backend.post("Live/Checkin", true, request -> {
            int checkId = Integer.parseInt(request.query("checkID"));
            if (room(request).getAsJsonArray("checkins").asList().stream().noneMatch(id -> id.getAsInt() == checkId)) {
                return Backend.envelope(1, "签到不存在", null);
            }
            if (!checkedIn.computeIfAbsent(checkId, id -> ConcurrentHashMap.newKeySet()).add(request.userId())) {
                return Backend.envelope(1, "您已签到", null);
            }
            return Backend.envelope(0, "签到成功", null);
        });
        backend.post("Live/GabRoomRedPacked", true, request -> grab(request, find(room(request), "redPackets", request.query("redID"))));
        backend.get("Live/GetRoomRedPackets", true, request -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : room(request).getAsJsonArray("redPackets")) {
                JsonObject packet = element.getAsJsonObject();
                Map<Integer, BigDecimal> taken = takers(packet);
                JsonObject item = new JsonObject();
                item.addProperty("title", packet.get("title").getAsString());
                item.addProperty("count", packet.get("count").getAsInt());
                item.addProperty("takenCount", taken.size());
                item.addProperty("remainingAmount", remaining(packet).toPlainString());
                if (taken.containsKey(request.userId())) {
                    item.addProperty("myAmount", taken.get(request.userId()).toPlainString());
                }
                list.add(item);
            }
            return list;
        });
        backend.get("Live/GetQuestionnaires", true, request -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : room(request).getAsJsonArray("questionnaires")) {
                JsonObject item = answered(element.getAsJsonObject(), request.userId());
                item.remove("questions");
                list.add(item);
            }
            return list;
        });
        backend.get("Live/GetQuestionnaire", true, request -> answered(questionnaire(request.query("id")), request.userId()));
        backend.post("Live/SubmitQuestionnaire", true, request -> {
            JsonObject questionnaire = questionnaire(request.query("questionnaireID"));
            JsonArray contents = JsonParser.parseString(request.query("contents")).getAsJsonArray();
            for (JsonElement question : questionnaire.getAsJsonArray("questions")) {
                if (!answers(contents, question.getAsJsonObject().get("id").getAsInt())) {
                    return Backend.envelope(1, "请回答所有问题", null);
                }
            }
            Map<Integer, JsonArray> kept = ANSWERS.computeIfAbsent(questionnaire.get("id").getAsInt(), id -> new ConcurrentHashMap<>());
            if (kept.putIfAbsent(request.userId(), contents) != null) {
                return Backend.envelope(1, "您已提交过该问卷", null);
            }
            return Backend.envelope(0, "提交成功", null);
        });
        backend.get("Live/GetTasks", true, request -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement element : room(request).getAsJsonArray("tasks")) {
                JsonObject task = element.getAsJsonObject().deepCopy();
                task.addProperty("completed", done(request.userId()).contains(task.get("id").getAsInt()));
                list.add(task);
            }
            return list;
        });
        backend.get("Live/GetRewords", true, request -> {
            List<JsonObject> list = new ArrayList<>();
            JsonObject room = room(request);
            for (JsonElement task : room.getAsJsonArray("tasks")) {
                if (done(request.userId()).contains(task.getAsJsonObject().get("id").getAsInt())) {
                    JsonObject reward = new JsonObject();
                    reward.addProperty("title", task.getAsJsonObject().get("title").getAsString());
                    reward.addProperty("points", task.getAsJsonObject().get("points").getAsInt());
                    list.add(reward);
                }
            }
            for (JsonElement packet : room.getAsJsonArray("redPackets")) {
                BigDecimal amount = takers(packet.getAsJsonObject()).get(request.userId());
                if (amount != null) {
                    JsonObject reward = new JsonObject();
                    reward.addProperty("title", packet.getAsJsonObject().get("title").getAsString());
                    reward.addProperty("amount", amount.toPlainString());
                    list.add(reward);
                }
            }
            return list;
        });
        backend.post("Live/CompleteSharedTask", true, request -> {
            for (JsonElement task : room(request).getAsJsonArray("tasks")) {
                if (task.getAsJsonObject().get("type").getAsInt() == 2) {
                    boolean first = done(request.userId()).add(task.getAsJsonObject().get("id").getAsInt());
                    return Backend.envelope(first ? 0 : 1, first ? "分享任务已完成" : "分享任务已完成过", null);
                }
            }
            return Backend.envelope(1, "本直播间没有分享任务", null);
        });
        // Whether the user booked the room's next live: the bookings are the home area's, made through Live/Appointment.
        backend.post("Appointment/MyToday", true, request -> Backend.envelope(0, "",
                HomeArea.BOOKINGS.getOrDefault(request.userId(), Set.of()).contains(request.query("roomID"))));
    }

    public static Set<Integer> done(int userId) {
        return DONE.computeIfAbsent(userId, id -> ConcurrentHashMap.newKeySet());
    }

    private JsonObject room(Backend.Request request) {
        JsonObject room = rooms.get(request.query("roomID"));
        if (room == null) {
            throw new IllegalArgumentException("直播间不存在");
        }
        return room;
    }

    private static JsonObject find(JsonObject room, String list, String id) {
        for (JsonElement element : room.getAsJsonArray(list)) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("不存在: " + id);
    }

    private JsonObject questionnaire(String id) {
        for (JsonObject room : rooms.values()) {
            for (JsonElement element : room.getAsJsonArray("questionnaires")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return element.getAsJsonObject();
                }
            }
        }
        throw new IllegalArgumentException("问卷不存在");
    }

    private static JsonObject answered(JsonObject questionnaire, int userId) {
        JsonObject copy = questionnaire.deepCopy();
        copy.addProperty("answered", ANSWERS.getOrDefault(questionnaire.get("id").getAsInt(), Map.of()).containsKey(userId));
        return copy;
    }

    private static boolean answers(JsonArray contents, int questionId) {
        for (JsonElement answer : contents) {
            JsonObject a = answer.getAsJsonObject();
            if (a.get("id").getAsInt() == questionId && !a.get("answer").getAsString().isBlank()) {
                return true;
            }
        }
        return false;
    }

    private Map<Integer, BigDecimal> takers(JsonObject packet) {
        return takers.computeIfAbsent(packet.get("id").getAsInt(), id -> new ConcurrentHashMap<>());
    }

    private BigDecimal remaining(JsonObject packet) {
        return takers(packet).values().stream().reduce(new BigDecimal(packet.get("amount").getAsString()), BigDecimal::subtract);
    }

    private synchronized Map<String, Object> grab(Backend.Request request, JsonObject packet) {
        Map<Integer, BigDecimal> taken = takers(packet);
        if (taken.containsKey(request.userId())) {
            return Backend.envelope(1, "您已领取过该红包", null);
        }
        int left = packet.get("count").getAsInt() - taken.size();
        if (left == 0) {
            return Backend.envelope(2, "红包已抢完", null);
        }
        BigDecimal amount = remaining(packet).divide(BigDecimal.valueOf(left), 2, RoundingMode.DOWN);
        taken.put(request.userId(), left == 1 ? remaining(packet) : amount);
        return Backend.envelope(0, "领取成功", taken.get(request.userId()).toPlainString());
    }
}
