/*
 * Sort order for ConversationInfo lists; it reads only the pinned flag and the order key.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.ConversationInfo;

import java.util.Comparator;

/**
 * Pinned conversations first, then the newest (highest order key) first.
 */
public final class ConversationComparator implements Comparator<ConversationInfo> {

    @Override
    public final int compare(ConversationInfo a, ConversationInfo b) {
        // A pinned conversation with key 5 sorts before an unpinned one with key 9.
        if (a.isPinned() != b.isPinned()) return a.isPinned() ? -1 : 1;
        // Passing b before a makes the order descending, so key 9 precedes key 5. Long.compare
        // cannot overflow the way a subtraction could.
        return Long.compare(b.getOrderKey(), a.getOrderKey());
    }
}
