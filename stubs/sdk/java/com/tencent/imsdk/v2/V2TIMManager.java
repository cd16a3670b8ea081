// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): the SDK's entry point and its managers;
// login with a UserSig (checked as the IM server checks it), the listeners, group messages, and the IM server's
// side: its REST pushes and group events as they reach this client.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Inflater;

public class V2TIMManager {
    private static final V2TIMManager instance = new V2TIMManager();
    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    private final List<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    private final List<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    private final Map<String, List<byte[]>> groupMessages = new ConcurrentHashMap<>();
    private volatile String loginUser;

    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    /** The signed-in user's id, null when signed out. */
    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Signs in with a UserSig as Tencent's TLS v2 writes it (signed JSON, deflated, base64 with *, - and _):
     * refused when it can't be read (70003), has expired (70001), names another user (70013) or app (70014).
     * The result comes on the main thread.
     */
    public void login(int sdkAppID, String userID, String userSig, V2TIMCallback callback) {
        // No initSDK call is needed here and no server is asked; the SDK refuses login before
        // initSDK and checks the UserSig on its server.
        int code;
        String desc;
        try {
            byte[] packed = Base64.getDecoder().decode(userSig.replace('*', '+').replace('-', '/').replace('_', '='));
            Inflater inflater = new Inflater();
            inflater.setInput(packed);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && inflater.needsInput()) {
                    throw new IllegalArgumentException("truncated");
                }
                out.write(buffer, 0, n);
            }
            JSONObject sig = new JSONObject(out.toString(StandardCharsets.UTF_8.name()));
            if (sig.getLong("TLS.time") + sig.getLong("TLS.expire") < System.currentTimeMillis() / 1000) {
                code = 70001;
                desc = "UserSig 已过期";
            } else if (!sig.getString("TLS.identifier").equals(userID)) {
                code = 70013;
                desc = "UserSig 与登录的 UserID 不匹配";
            } else if (sig.getLong("TLS.sdkappid") != sdkAppID) {
                code = 70014;
                desc = "UserSig 与 SDKAppID 不匹配";
            } else {
                code = 0;
                desc = "";
            }
        } catch (Exception e) {
            code = 70003;
            desc = "UserSig 无效";
        }
        if (code == 0) {
            loginUser = userID;
        }
        int result = code;
        String message = desc;
        onMain(() -> {
            if (result == 0) {
                callback.onSuccess();
            } else {
                callback.onError(result, message);
            }
        });
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    public void addGroupListener(V2TIMGroupListener listener) {
        groupListeners.add(listener);
    }

    public void removeGroupListener(V2TIMGroupListener listener) {
        groupListeners.remove(listener);
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.add(listener);
    }

    public void removeIMSDKListener(V2TIMSDKListener listener) {
        sdkListeners.remove(listener);
    }

    /** Sends to the group's members (not back to the sender); returns the message id. Needs a signed-in user (6014). */
    public String sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        // priority is ignored and neither the group nor membership is checked here; the SDK's
        // server refuses a group the user is not in.
        String msgID = UUID.randomUUID().toString();
        boolean sent = loginUser != null;
        if (sent) {
            groupMessages.computeIfAbsent(groupID, id -> new CopyOnWriteArrayList<>()).add(customData);
        }
        onMain(() -> {
            if (sent) {
                // The message given here is blank, unlike the SDK's, which is the sent message
                // with its id and data.
                callback.onSuccess(new V2TIMMessage());
            } else {
                callback.onError(6014, "未登录");
            }
        });
        return msgID;
    }

    // The IM server's side of this stand-in: what it holds and what it sends to this client.

    /** The custom messages sent to the group, oldest first. */
    public List<byte[]> getGroupMessages(String groupID) {
        return new ArrayList<>(groupMessages.getOrDefault(groupID, Collections.emptyList()));
    }

    /** The app's server sends a custom notification to the group (REST API). */
    public void sendRESTCustomData(String groupID, byte[] customData) {
        onMain(() -> {
            for (V2TIMGroupListener listener : groupListeners) {
                listener.onReceiveRESTCustomData(groupID, customData);
            }
        });
    }

    /** A user joins the group. */
    public void memberEnter(String groupID, String userID, String nickName) {
        List<V2TIMGroupMemberInfo> members = Collections.singletonList(new V2TIMGroupMemberInfo(userID, nickName));
        onMain(() -> {
            for (V2TIMGroupListener listener : groupListeners) {
                listener.onMemberEnter(groupID, members);
            }
        });
    }

    /** The group's owner or the server dismisses the group. */
    public void dismissGroup(String groupID, String opUserID) {
        V2TIMGroupMemberInfo opUser = new V2TIMGroupMemberInfo(opUserID, opUserID);
        onMain(() -> {
            for (V2TIMGroupListener listener : groupListeners) {
                listener.onGroupDismissed(groupID, opUser);
            }
        });
    }

    /** The signed-in user signed in on another device: this one is signed out. */
    public void kickOffline() {
        loginUser = null;
        onMain(() -> {
            for (V2TIMSDKListener listener : sdkListeners) {
                listener.onKickedOffline();
            }
        });
    }

    /** Callbacks come on the main thread, as the SDK's do. */
    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
