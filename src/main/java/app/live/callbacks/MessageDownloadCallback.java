/*
 * Tracks the download of a message element. Progress is turned into a whole percentage and pushed
 * to the MessageManager, and success records the local path on the message before notifying the
 * optional handler. Failure resets progress to 0 before reporting the error.
 */
package app.live.callbacks;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.api.MessageInfo;

public final class MessageDownloadCallback implements V2TIMDownloadCallback {
    public final MessageManager owner;
    public final MessageInfo message;
    public final CompletionHandler handler;
    public final String path;

    public MessageDownloadCallback(MessageManager owner, MessageInfo message, CompletionHandler handler, String path) {
        this.owner = owner;
        this.message = message;
        this.handler = handler;
        this.path = path;
    }

    @Override
    public final void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
        long totalSize = progressInfo.getTotalSize();
        // Multiplying by 100 in long arithmetic before dividing keeps precision, so 512 of 2048
        // bytes gives 25; a total of 0 or less yields 0 instead of dividing by zero.
        int progress = totalSize > 0 ? (int) (progressInfo.getCurrentSize() * 100L / totalSize) : 0;
        MessageManager.updateProgress(owner, message.getMsgID(), progress);
    }

    @Override
    public final void onSuccess() {
        owner.updateMessage(message, new LocalPathUpdater(path));
        if (handler != null) handler.onSuccess();
    }

    @Override
    public final void onError(int code, String desc) {
        MessageManager.updateProgress(owner, message.getMsgID(), 0);
        if (handler != null) handler.onFailure(code, desc);
    }
}
