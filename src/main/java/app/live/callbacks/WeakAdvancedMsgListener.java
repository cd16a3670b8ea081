/*
 * Forwards six IM message events to a listener that it holds only weakly, so registering this
 * wrapper does not by itself keep the real listener reachable. Each callback fetches the target
 * first. If the target has been collected, the wrapper removes itself from the SDK's message
 * manager and drops that event; otherwise it passes the arguments through unchanged. Only the six
 * events overridden here reach the target.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.lang.ref.WeakReference;
import java.util.List;

public final class WeakAdvancedMsgListener extends V2TIMAdvancedMsgListener {
    /**
     * The referent is the wrapped V2TIMAdvancedMsgListener; it can become null at any time once
     * nothing else holds the target strongly.
     */
    public final WeakReference listener;

    public WeakAdvancedMsgListener(V2TIMAdvancedMsgListener target) {
        super();
        this.listener = new WeakReference(target);
    }

    @Override
    public final void onRecvMessageExtensionsDeleted(String msgID, List extensionKeys) {
        V2TIMAdvancedMsgListener target = (V2TIMAdvancedMsgListener) listener.get();
        if (target == null) {
            // Self-removal happens on the first event after collection, so the wrapper stays
            // registered until then, and that event is not delivered anywhere.
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
            return;
        }
        target.onRecvMessageExtensionsDeleted(msgID, extensionKeys);
    }

    @Override
    public final void onRecvMessageModified(V2TIMMessage msg) {
        V2TIMAdvancedMsgListener target = (V2TIMAdvancedMsgListener) listener.get();
        if (target == null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
            return;
        }
        target.onRecvMessageModified(msg);
    }

    @Override
    public final void onRecvMessageReactionsChanged(List changedList) {
        V2TIMAdvancedMsgListener target = (V2TIMAdvancedMsgListener) listener.get();
        if (target == null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
            return;
        }
        target.onRecvMessageReactionsChanged(changedList);
    }

    @Override
    public final void onRecvMessageReadReceipts(List receiptList) {
        V2TIMAdvancedMsgListener target = (V2TIMAdvancedMsgListener) listener.get();
        if (target == null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
            return;
        }
        target.onRecvMessageReadReceipts(receiptList);
    }

    @Override
    public final void onRecvMessageRevoked(String msgID, V2TIMUserFullInfo operateUser, String reason) {
        V2TIMAdvancedMsgListener target = (V2TIMAdvancedMsgListener) listener.get();
        if (target == null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
            return;
        }
        target.onRecvMessageRevoked(msgID, operateUser, reason);
    }

    @Override
    public final void onRecvNewMessage(V2TIMMessage msg) {
        // Same check as in every other callback; any callback added here needs the null check and
        // removal too, or it would dereference a collected target.
        V2TIMAdvancedMsgListener target = (V2TIMAdvancedMsgListener) listener.get();
        if (target == null) {
            V2TIMManager.getMessageManager().removeAdvancedMsgListener(this);
            return;
        }
        target.onRecvNewMessage(msg);
    }
}
