package com.talvatec.live.network;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.talvatec.live.TestServer;
import com.talvatec.live.backend.FeedbackArea;
import com.talvatec.live.cache.AppCacheManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    private final List<String> results = new ArrayList<>();
    private final NetworkManager.FeedbackCallback callback = new NetworkManager.FeedbackCallback() {
        @Override
        public void onSuccess() {
            results.add("ok");
        }

        @Override
        public void onFailure(int code, String message) {
            results.add(code + " " + message);
        }
    };

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void feedbackReachesTheServerAsTheSignedInUser() {
        TestServer.signIn(1);
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).feedback("建议", "声音太小", 7, "13800000001", callback);
        TestServer.await(() -> !results.isEmpty());

        assertEquals("ok", results.get(0));
        JsonObject sent = FeedbackArea.FEEDBACK.get(FeedbackArea.FEEDBACK.size() - 1);
        assertEquals("声音太小", sent.get("contents").getAsString());
        assertEquals(7, sent.get("roomID").getAsInt());
        assertEquals(1, sent.get("userID").getAsInt());
    }

    @Test
    public void aBadTokenGetsTheServersRefusal() {
        AppCacheManager.getInstance(RuntimeEnvironment.getApplication()).setToken("not-a-token");
        NetworkManager.getInstance(RuntimeEnvironment.getApplication()).feedback("建议", "声音太小", 7, "", callback);
        TestServer.await(() -> !results.isEmpty());

        assertEquals("-1 提交错误", results.get(0));
    }
}
