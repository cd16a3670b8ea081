// Stand-in for the app's server (which can't be had): the FeedbackArea of the backend stand-in, see README.
package com.talvatec.live.backend;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in backend, area Feedback: keeps the signed-in users' feedback in memory. */
public final class FeedbackArea implements Backend.Area {
    /** Each feedback as sent, with the sender's userID. */
    public static final List<JsonObject> FEEDBACK = new CopyOnWriteArrayList<>();

    @Override
    public void register(Backend backend) {
        backend.post("Feedback/Add", true, request -> {
            JsonObject feedback = request.json();
            feedback.addProperty("userID", request.userId());
            FEEDBACK.add(feedback);
            return Backend.envelope(0, "提交成功", null);
        });
    }
}
