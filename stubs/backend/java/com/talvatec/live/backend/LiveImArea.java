// Stand-in for the app's server (which can't be had): the LiveImArea of the backend stand-in, see README.
package com.talvatec.live.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.zip.Deflater;

/**
 * Stand-in backend, area Live, its IM side (seed stubs/backend/live_im.json): the IM UserSig of the signed-in
 * user, the room tasks (of stubs/backend/live.json) a viewer claims (AddUserTask), submits (SubmitTask with
 * taskID, remarks, roomID) and completes (SubmitTask with the id the submission answered; the task is then
 * done for LiveArea's task list and rewards), and red packets marked complete.
 */
public final class LiveImArea implements Backend.Area {
    /** Each claimed task: id, userID, taskID, status (claimed, submitted, completed), remarks, roomID. */
    public static final List<JsonObject> USER_TASKS = new CopyOnWriteArrayList<>();
    /** "userID:redPacketID" of each completed red packet. */
    public static final Set<String> COMPLETED_RED_PACKETS = new CopyOnWriteArraySet<>();

    @Override
    public void register(Backend backend) throws IOException {
        JsonObject seed = Backend.seed("live_im.json").getAsJsonObject();
        Set<Integer> tasks = new HashSet<>();
        for (JsonElement room : Backend.seed("live.json").getAsJsonObject().getAsJsonArray("rooms")) {
            for (JsonElement task : room.getAsJsonObject().getAsJsonArray("tasks")) {
                tasks.add(task.getAsJsonObject().get("id").getAsInt());
            }
        }
        backend.get("Live/UserSig", true, request ->
                Backend.envelope(0, "成功", userSig(backend, seed, String.valueOf(request.userId()))));
        backend.post("Live/AddUserTask", true, request -> {
            int taskId = Integer.parseInt(request.query("taskID"));
            if (!tasks.contains(taskId)) {
                return Backend.envelope(1, "任务不存在", null);
            }
            if (find(request.userId(), "taskID", taskId) != null) {
                return Backend.envelope(1, "任务已领取", null);
            }
            JsonObject claim = new JsonObject();
            claim.addProperty("id", USER_TASKS.size() + 1);
            claim.addProperty("userID", request.userId());
            claim.addProperty("taskID", taskId);
            claim.addProperty("status", "claimed");
            USER_TASKS.add(claim);
            return Backend.envelope(0, "领取成功", null);
        });
        backend.post("Live/SubmitTask", true, request -> {
            if (request.query.containsKey("id")) {
                JsonObject submitted = find(request.userId(), "id", Integer.parseInt(request.query("id")));
                if (submitted == null || !submitted.get("status").getAsString().equals("submitted")) {
                    return Backend.envelope(1, "没有待完成的任务", null);
                }
                submitted.addProperty("status", "completed");
                LiveArea.done(request.userId()).add(submitted.get("taskID").getAsInt());
                return Backend.envelope(0, "任务已完成", null);
            }
            JsonObject claim = find(request.userId(), "taskID", Integer.parseInt(request.query("taskID")));
            if (claim == null || !claim.get("status").getAsString().equals("claimed")) {
                return Backend.envelope(1, "请先领取任务", null);
            }
            claim.addProperty("status", "submitted");
            claim.addProperty("remarks", request.query("remarks"));
            claim.addProperty("roomID", Integer.parseInt(request.query("roomID")));
            return Backend.envelope(0, claim.get("id").getAsString(), null);
        });
        backend.post("Live/CompleteRedPacked", true, request -> COMPLETED_RED_PACKETS.add(request.userId() + ":" + request.query("id"))
                ? Backend.envelope(0, "红包已完成", null) : Backend.envelope(1, "红包已完成过", null));
    }

    private static JsonObject find(int userId, String key, int value) {
        for (JsonObject task : USER_TASKS) {
            if (task.get("userID").getAsInt() == userId && task.get(key).getAsInt() == value) {
                return task;
            }
        }
        return null;
    }

    /** A UserSig as Tencent's TLS v2 writes it: the signed JSON, deflated, base64 with *, - and _ for +, / and =. */
    private static String userSig(Backend backend, JsonObject seed, String identifier) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject sig = new JsonObject();
        sig.addProperty("TLS.ver", "2.0");
        sig.addProperty("TLS.identifier", identifier);
        sig.addProperty("TLS.sdkappid", seed.get("sdkAppId").getAsLong());
        sig.addProperty("TLS.expire", seed.get("userSigExpireSeconds").getAsLong());
        sig.addProperty("TLS.time", now);
        sig.addProperty("TLS.sig", backend.sign(identifier + "\n" + sig.get("TLS.sdkappid") + "\n" + now));
        Deflater deflater = new Deflater();
        deflater.setInput(sig.toString().getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        return Base64.getEncoder().encodeToString(out.toByteArray()).replace('+', '*').replace('/', '-').replace('=', '_');
    }
}
