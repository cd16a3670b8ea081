// Stand-in for Tencent's IM SDK (V2TIM, not served by any registry here): the message manager; it keeps the message listeners that the SDK calls.
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class V2TIMMessageManager {
    /**
     * This listener list is public here, while the SDK's manager keeps its listeners to itself.
     */
    public final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new CopyOnWriteArrayList<>();

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (!advancedMsgListeners.contains(listener)) advancedMsgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        advancedMsgListeners.remove(listener);
    }
}
