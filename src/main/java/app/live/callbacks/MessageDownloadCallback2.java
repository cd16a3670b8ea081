package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.MessageInfo;

import kotlininternal.Intrinsics;

/**
 * Tracks one message download and writes its progress into the MessageStore, keyed by the message
 * ID.
 */
public final class MessageDownloadCallback2 implements V2TIMDownloadCallback {
    public final CompletionHandler handler;
    public final MessageStore messageStore;
    public final MessageInfo message;
    public final String conversationId;

    public MessageDownloadCallback2(MessageStore messageStore, MessageInfo messageInfo, CompletionHandler completionHandler, String conversationId) {
        this.messageStore = messageStore;
        this.message = messageInfo;
        this.handler = completionHandler;
        this.conversationId = conversationId;
    }

    @Override // com.tencent.imsdk.v2.V2TIMDownloadCallback
    public final void onError(int code, String desc) {
        Intrinsics.checkNotNullParameter(desc, "desc");
        // On failure, progress is reset to 0 before the handler is told, so the message no longer
        // shows partial progress.
        MessageStore.updateDownloadProgress(this.messageStore, this.message.getMsgID(), 0);
        CompletionHandler completionHandler = this.handler;
        if (completionHandler != null) {
            completionHandler.onFailure(code, desc);
        }
    }

    @Override // com.tencent.imsdk.v2.V2TIMDownloadCallback
    public final void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
        Intrinsics.checkNotNullParameter(progressInfo, "progressInfo");
        // Progress is a whole percentage. For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
        // The multiply happens in long before the division, so only the fraction is truncated.
        MessageStore.updateDownloadProgress(this.messageStore, this.message.getMsgID(), (int) ((progressInfo.getCurrentSize() * 100) / progressInfo.getTotalSize()));
    }

    @Override // com.tencent.imsdk.v2.V2TIMDownloadCallback
    public final void onSuccess() {
        // The message is marked downloaded for this conversation before the handler is notified.
        this.messageStore.markDownloaded(this.message, new ConversationUpdate(this.conversationId));
        CompletionHandler completionHandler = this.handler;
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }
}
