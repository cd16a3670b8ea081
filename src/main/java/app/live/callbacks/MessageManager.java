/*
 * Keeps a conversation's messages and attachment download progress as state flows. Every change
 * replaces the stored list or map with a fresh copy instead of mutating it, so each change reaches
 * collectors as a new value.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.MessageInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The messages of a conversation and the download progress (percent) of their attachments.
 */
public final class MessageManager {
    public final MutableStateFlow messageListFlow = StateFlowKt.MutableStateFlow(kotlin.collections.CollectionsKt.emptyList());
    public final MutableStateFlow downloadProgressFlow = StateFlowKt.MutableStateFlow(kotlin.collections.MapsKt.emptyMap());

    public static void updateProgress(MessageManager manager, String msgID, int percent) {
        // The map is copied, updated and published. For example, {m1=40} with (m2, 10) becomes
        // {m1=40, m2=10}, and a later call for m1 overwrites the 40. LinkedHashMap keeps the
        // insertion order.
        Map<String, Integer> progress = new LinkedHashMap<>((Map<String, Integer>) manager.downloadProgressFlow.getValue());
        progress.put(msgID, percent);
        manager.downloadProgressFlow.setValue(progress);
    }

    /** Replaces the message with the same ID by what the updater makes of it. */
    public final void updateMessage(MessageInfo message, Function1 updater) {
        // Every message whose ID matches is passed through the updater, and the others are kept as
        // they are, in the same order. If none match, the published list equals the old one.
        List<MessageInfo> messages = new ArrayList<>();
        for (MessageInfo item : (List<MessageInfo>) messageListFlow.getValue()) {
            messages.add(item.getMsgID().equals(message.getMsgID()) ? (MessageInfo) updater.invoke(item) : item);
        }
        messageListFlow.setValue(messages);
    }
}
