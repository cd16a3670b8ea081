/*
 * Receives one attachment download's events from the IM SDK and mirrors them into MessageManager.
 * Progress events write a percentage under the message ID. A failure writes 0 and then tells the
 * handler. A success replaces the message with one that carries the local path and then tells the
 * handler. Each write publishes a new copy of the progress map or the message list, so collectors
 * see every step.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.MessageInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tracks one message download and writes its progress into the MessageManager, keyed by the message
 * ID.
 */
public final class MessageFileDownloadCallback implements V2TIMDownloadCallback {
    public final CompletionHandler handler;
    public final MessageManager messageManager;
    public final MessageInfo message;
    /**
     * The local path the file is downloaded to; it is stored on the message only on success.
     */
    public final String path;

    public MessageFileDownloadCallback(MessageManager messageManager, MessageInfo messageInfo, CompletionHandler completionHandler, String path) {
        this.messageManager = messageManager;
        this.message = messageInfo;
        this.handler = completionHandler;
        this.path = path;
    }

    @Override
    public final void onError(int code, String desc) {
        // desc must be non-null; a null description throws before the progress is reset.
        Intrinsics.checkNotNullParameter(desc, "desc");
        // On failure, progress is reset to 0 before the handler is told, so the message no longer
        // shows partial progress.
        MessageManager.updateProgress(this.messageManager, this.message.getMsgID(), 0);
        // handler may be null; then the reset progress is the only record of the failure.
        CompletionHandler completionHandler = this.handler;
        if (completionHandler != null) {
            completionHandler.onFailure(code, desc);
        }
    }

    @Override
    public final void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
        // A null progress info throws before any update.
        Intrinsics.checkNotNullParameter(progressInfo, "progressInfo");
        // Progress is a whole percentage. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
        // The multiply happens in long before the division, so only the fraction is truncated; an
        // unknown total of 0 gives 0.
        long totalSize = progressInfo.getTotalSize();
        MessageManager.updateProgress(this.messageManager, this.message.getMsgID(), totalSize > 0 ? (int) ((progressInfo.getCurrentSize() * 100) / totalSize) : 0);
    }

    @Override
    public final void onSuccess() {
        // The message gets its downloaded path before the handler is notified.
        this.messageManager.updateMessage(this.message, new LocalPathUpdater(this.path));
        CompletionHandler completionHandler = this.handler;
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }
}
