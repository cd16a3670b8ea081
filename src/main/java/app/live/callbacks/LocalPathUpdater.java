/*
 * Updater passed to MessageManager.updateMessage after a download finishes. It builds a new
 * MessageInfo from the old message's ID and the path, and leaves the old object unchanged.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.MessageInfo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Gives a message the local path its attachment was downloaded to.
 */
public final class LocalPathUpdater extends Lambda implements Function1 {
    public final String path;

    public LocalPathUpdater(String path) {
        super(1);
        this.path = path;
    }

    @Override
    public final Object invoke(Object obj) {
        MessageInfo message = (MessageInfo) obj;
        // Only the message ID and the path are passed to the constructor.
        return new MessageInfo(message.getMsgID(), path);
    }
}
