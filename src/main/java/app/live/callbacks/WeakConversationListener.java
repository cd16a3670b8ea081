/*
 * Conversation listener that forwards each IM conversation event to a target listener held only
 * through a WeakReference, so registering this wrapper does not keep the target alive. When an
 * event arrives after the target has been collected, the wrapper removes itself from the
 * conversation manager instead of forwarding. Cleanup therefore happens only on the next event
 * after collection. All four overridden callbacks follow the same get, check, forward pattern.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WeakConversationListener extends V2TIMConversationListener {
    public final WeakReference listenerRef;

    public WeakConversationListener(V2TIMConversationListener target) {
        super();
        Intrinsics.checkNotNullParameter(target, "target");
        // Only a weak reference is held; the caller must keep its own strong reference to the
        // target for events to keep flowing.
        this.listenerRef = new WeakReference(target);
    }

    @Override
    public final void onConversationChanged(List conversationList) {
        Intrinsics.checkNotNullParameter(conversationList, "conversationList");
        // The referent is read once into a local, so it cannot be collected between the null check
        // and the forwarded call.
        V2TIMConversationListener delegate = (V2TIMConversationListener) this.listenerRef.get();
        if (delegate == null) {
            // The event that reveals the cleared reference is dropped, and the wrapper unregisters
            // itself from the conversation manager.
            V2TIMManager.getConversationManager().removeConversationListener(this);
        } else {
            delegate.onConversationChanged(conversationList);
        }
    }

    @Override
    public final void onNewConversation(List conversationList) {
        Intrinsics.checkNotNullParameter(conversationList, "conversationList");
        V2TIMConversationListener delegate = (V2TIMConversationListener) this.listenerRef.get();
        if (delegate == null) {
            V2TIMManager.getConversationManager().removeConversationListener(this);
        } else {
            delegate.onNewConversation(conversationList);
        }
    }

    @Override
    public final void onConversationDeleted(List conversationIDList) {
        Intrinsics.checkNotNullParameter(conversationIDList, "conversationIDList");
        V2TIMConversationListener delegate = (V2TIMConversationListener) this.listenerRef.get();
        if (delegate == null) {
            V2TIMManager.getConversationManager().removeConversationListener(this);
        } else {
            delegate.onConversationDeleted(conversationIDList);
        }
    }

    @Override
    public final void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
        // No null check here, since a long parameter cannot be null.
        V2TIMConversationListener delegate = (V2TIMConversationListener) this.listenerRef.get();
        if (delegate == null) {
            // Same self-removal as the list callbacks: once the target is gone, the unread count
            // change is dropped and the wrapper unregisters.
            V2TIMManager.getConversationManager().removeConversationListener(this);
        } else {
            delegate.onTotalUnreadMessageCountChanged(totalUnreadCount);
        }
    }

}
