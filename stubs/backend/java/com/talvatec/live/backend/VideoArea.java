// Stand-in for the app's server (which can't be had): the VideoArea of the backend stand-in, see README.
package com.talvatec.live.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in backend, area video lessons (seed videos.json): categories, lists and search, the quiz
 * questions and their judging, and the watch records that a right answer earns. The answer keys stay
 * here; a record is made only for all questions answered right, once a user and video, and
 * User/WatchVideo accepts each record once, from the user and for the video it was made for.
 */
public final class VideoArea implements Backend.Area {
    static final int PAGE_SIZE = 20;
    /** Watch records by id: {userID, videoId, watched}. */
    public static final Map<String, JsonObject> RECORDS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_RECORD = new AtomicInteger(1);
    private JsonObject seed;

    @Override
    public void register(Backend backend) throws IOException {
        seed = Backend.seed("videos.json").getAsJsonObject();
        backend.get("Lesson/Video/SecondTypes", true, request -> {
            for (JsonElement type : seed.getAsJsonArray("types")) {
                if (type.getAsJsonObject().get("key").getAsString().equals(request.query("type"))) {
                    return page(type.getAsJsonObject().getAsJsonArray("children"), request);
                }
            }
            return new JsonArray();
        });
        backend.get("Lesson/Video/List", true, request -> {
            List<String> types = typeAndChildren(request.query("type"));
            JsonArray found = new JsonArray();
            for (JsonElement video : seed.getAsJsonArray("videos")) {
                if (types.contains(video.getAsJsonObject().get("type").getAsString())) {
                    found.add(listEntry(video.getAsJsonObject()));
                }
            }
            return page(found, request);
        });
        backend.get("Lesson/Video/Search", true, request -> {
            String keyword = request.query("keyword").trim();
            JsonArray found = new JsonArray();
            for (JsonElement video : seed.getAsJsonArray("videos")) {
                if (!keyword.isEmpty() && video.getAsJsonObject().get("title").getAsString().contains(keyword)) {
                    found.add(listEntry(video.getAsJsonObject()));
                }
            }
            return page(found, request);
        });
        backend.post("Lesson/Video/VideoQuestions", true, request -> {
            JsonObject video = video(request.query("videoID"));
            if (video == null) {
                return Backend.envelope(1, "视频不存在", null);
            }
            JsonArray questions = new JsonArray();
            for (JsonElement q : video.getAsJsonArray("questions")) {
                JsonObject question = new JsonObject();
                question.add("title", q.getAsJsonObject().get("title"));
                question.add("type", q.getAsJsonObject().get("type"));
                JsonArray choices = new JsonArray();
                for (JsonElement choice : q.getAsJsonObject().getAsJsonArray("choices")) {
                    JsonObject pair = new JsonObject();
                    pair.addProperty("key", choice.getAsString().substring(0, 1));
                    pair.addProperty("value", choice.getAsString());
                    choices.add(pair);
                }
                question.add("choices", choices);
                question.addProperty("answer", "");
                questions.add(question);
            }
            return Backend.envelope(0, "", questions);
        });
        backend.post("Lesson/Video/Answer", true, request -> {
            String videoId = request.query("videoID");
            JsonObject video = video(videoId);
            if (video == null) {
                return Backend.envelope(1, "视频不存在", null);
            }
            JsonArray keys = video.getAsJsonArray("questions");
            JsonArray answers = JsonParser.parseString(request.body).getAsJsonArray();
            if (answers.size() != keys.size()) {
                return Backend.envelope(1, "请回答全部问题", null);
            }
            for (int i = 0; i < keys.size(); i++) {
                JsonElement answer = answers.get(i).getAsJsonObject().get("answer");
                String given = answer == null || answer.isJsonNull() ? "" : answer.getAsString();
                if (given.isEmpty()) {
                    return Backend.envelope(1, "请回答全部问题", null);
                }
                if (!choiceSet(given).equals(choiceSet(keys.get(i).getAsJsonObject().get("key").getAsString()))) {
                    return Backend.envelope(1, "回答错误，请重新作答", null);
                }
            }
            String recordId = String.valueOf(NEXT_RECORD.getAndIncrement());
            JsonObject record = new JsonObject();
            record.addProperty("userID", request.userId());
            record.addProperty("videoId", videoId);
            record.addProperty("watched", false);
            // one record a user and video: an unclaimed one is claimed again through the home page
            synchronized (RECORDS) {
                if (RECORDS.values().stream().anyMatch(r -> isFor(r, request.userId(), videoId))) {
                    return Backend.envelope(1, "该视频已答题，请勿重复领取", null);
                }
                RECORDS.put(recordId, record);
            }
            JsonObject transfer = seed.getAsJsonObject("merchant").deepCopy();
            transfer.addProperty("package", "transfer_" + recordId);
            transfer.addProperty("videoId", videoId);
            transfer.addProperty("watchRecordId", recordId);
            return Backend.envelope(0, "回答正确", transfer);
        });
        backend.post("User/WatchVideo", true, request -> {
            JsonObject record = RECORDS.get(request.query("recordID"));
            synchronized (RECORDS) {
                if (record == null || record.get("userID").getAsInt() != request.userId()
                        || !record.get("videoId").getAsString().equals(request.query("videoID"))
                        || record.get("watched").getAsBoolean()) {
                    return Backend.envelope(1, "观看记录无效", null);
                }
                record.addProperty("watched", true);
            }
            return Backend.envelope(0, "观看记录已保存", null);
        });
    }

    /** Whether the watch record is the user's, for the video. */
    static boolean isFor(JsonObject record, int userId, String videoId) {
        return record.get("userID").getAsInt() == userId && record.get("videoId").getAsString().equals(videoId);
    }

    private JsonObject video(String videoId) {
        for (JsonElement video : seed.getAsJsonArray("videos")) {
            if (video.getAsJsonObject().get("videoID").getAsString().equals(videoId)) {
                return video.getAsJsonObject();
            }
        }
        return null;
    }

    /** The type itself and, for a first-level type, its second-level types. */
    private List<String> typeAndChildren(String type) {
        List<String> types = new ArrayList<>();
        types.add(type);
        for (JsonElement t : seed.getAsJsonArray("types")) {
            if (t.getAsJsonObject().get("key").getAsString().equals(type)) {
                for (JsonElement child : t.getAsJsonObject().getAsJsonArray("children")) {
                    types.add(child.getAsJsonObject().get("key").getAsString());
                }
            }
        }
        return types;
    }

    private static JsonObject listEntry(JsonObject video) {
        JsonObject entry = new JsonObject();
        for (String field : new String[] {"videoID", "title", "pic", "url", "hits"}) {
            entry.add(field, video.get(field));
        }
        return entry;
    }

    /** pageIndex counts from 1. */
    private static JsonArray page(JsonArray all, Backend.Request request) {
        int from = (Math.max(1, Integer.parseInt(request.query("pageIndex"))) - 1) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static List<String> choiceSet(String answer) {
        List<String> keys = new ArrayList<>(Arrays.asList(answer.replace(" ", "").split(",")));
        keys.sort(null);
        return keys;
    }
}
