/*
 * Calls NetworkManager's request methods against the test server and records each callback as a
 * string in results, so tests wait on its size and compare text. One test checks that a feedback
 * submission arrives carrying the signed-in user's ID. The other sets an invalid token and checks
 * that every request reports failure with its own message. callbackOf builds a recording proxy for
 * any callback interface, so the callbacks need no hand-written classes.
 */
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

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {
    /**
     * JUnit makes a new instance per test, so results starts empty in each.
     */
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
        // The last stored entry is read because the static FEEDBACK list may hold entries from
        // earlier tests.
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

        // The feedback failure is reported as code -1 with its message.
        assertEquals("-1 提交错误", results.get(0));

        // the other requests report the refusal too
        NetworkManager manager = NetworkManager.getInstance(RuntimeEnvironment.getApplication());
        manager.appointmentLive("room_1", callbackOf(NetworkManager.LiveAppointmentCallback.class));
        manager.getUserSig(0, callbackOf(NetworkManager.UserSigCallback.class));
        manager.getShopIntroduction(callbackOf(NetworkManager.ShopIntroductionCallback.class));
        manager.getShopQualification(callbackOf(NetworkManager.ShopQualificationCallback.class));
        manager.getPrimaryTypes(callbackOf(NetworkManager.PrimaryTypesCallback.class));
        // Six results are expected: the feedback failure plus five proxied calls. These may arrive
        // in any order, hence the set comparison.
        TestServer.await(() -> results.size() == 6);
        assertEquals(Set.of("-1 提交错误", "onFailure -1 预约失败", "onError 获取UserSig失败", "onError 获取店铺介绍失败",
                "onError 获取店铺资质失败", "onError 获取服务类型失败"), new HashSet<>(results));
    }

    /** A callback that notes which method was called, with what. */
    private <T> T callbackOf(Class<T> type) {
        // Each call is recorded as the method name followed by its arguments, so onFailure(-1,
        // "预约失败") becomes "onFailure -1 预约失败".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            StringBuilder call = new StringBuilder(method.getName());
            // args is null for methods without parameters, so an empty array stands in for it.
            for (Object arg : args == null ? new Object[0] : args) {
                call.append(' ').append(arg);
            }
            results.add(call.toString());
            // Returning null suits void methods, but a callback method returning a primitive would
            // throw on unboxing.
            return null;
        }));
    }
}
