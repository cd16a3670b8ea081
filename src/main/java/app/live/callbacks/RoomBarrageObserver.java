/*
 * Watches room engine events and turns those for the store's current room into RoomStore updates.
 * Text and custom messages are each converted to a Barrage, with the sender copied into a
 * LiveUserInfo, and passed to RoomStore.insertBarrage. A change to the room-wide send-message ban
 * updates sendMessageDisabledFlow. Events whose room ID differs from roomStore.roomId are dropped,
 * so the observer only reflects the room the store currently holds.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;
import com.tencent.cloud.tuikit.engine.room.TUIRoomObserver;

import io.trtc.tuikit.atomicxcore.api.Barrage;
import io.trtc.tuikit.atomicxcore.api.BarrageType;
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class RoomBarrageObserver extends TUIRoomObserver {
    public final RoomStore roomStore;

    public RoomBarrageObserver(RoomStore roomStore) {
        this.roomStore = roomStore;
    }

    @Override
    public final void onReceiveCustomMessage(TUIRoomDefine.RoomCustomMessage customMessage) {
        Intrinsics.checkNotNullParameter(customMessage, "customMessage");
        // The room filter keeps messages from other rooms out of this store's barrage list.
        // Intrinsics.areEqual treats two nulls as equal, so a null store roomId matches only a
        // null message roomId.
        if (Intrinsics.areEqual(customMessage.roomId, this.roomStore.roomId)) {
            final RoomStore roomStore = this.roomStore;
            Intrinsics.checkNotNullParameter(customMessage, "message");
            String roomId = customMessage.roomId;
            Intrinsics.checkNotNullExpressionValue(roomId, "roomId");
            TUIRoomDefine.UserInfo sender = customMessage.sender;
            // The sender and each of its string fields are checked for null. A null throws, and
            // the message is then not inserted.
            Intrinsics.checkNotNullExpressionValue(sender, "sender");
            Intrinsics.checkNotNullParameter(sender, "userInfo");
            String userId = sender.userId;
            Intrinsics.checkNotNullExpressionValue(userId, "userId");
            String userName = sender.userName;
            Intrinsics.checkNotNullExpressionValue(userName, "userName");
            String avatarUrl = sender.avatarUrl;
            Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatarUrl");
            LiveUserInfo liveUserInfo = new LiveUserInfo(userId, userName, avatarUrl);
            // Sequence and timestamp are copied unchanged, and the timestamp stays in seconds.
            long sequence = customMessage.sequence;
            long timestampInSecond = customMessage.timestampInSecond;
            BarrageType barrageType = BarrageType.CUSTOM;
            String businessId = customMessage.businessId;
            Intrinsics.checkNotNullExpressionValue(businessId, "businessId");
            String data = customMessage.data;
            Intrinsics.checkNotNullExpressionValue(data, "data");
            // A custom barrage leaves the text and extension slots null and fills businessId and
            // data in the last two positions.
            final Barrage barrage = new Barrage(roomId, liveUserInfo, sequence, timestampInSecond, barrageType, null, null, businessId, data);
            roomStore.insertBarrage(barrage);
        }
    }

    @Override
    public final void onReceiveTextMessage(TUIRoomDefine.RoomTextMessage textMessage) {
        Intrinsics.checkNotNullParameter(textMessage, "textMessage");
        // The same room filter as for custom messages applies here.
        if (Intrinsics.areEqual(textMessage.roomId, this.roomStore.roomId)) {
            final RoomStore roomStore = this.roomStore;
            Intrinsics.checkNotNullParameter(textMessage, "message");
            String roomId = textMessage.roomId;
            Intrinsics.checkNotNullExpressionValue(roomId, "roomId");
            TUIRoomDefine.UserInfo sender = textMessage.sender;
            Intrinsics.checkNotNullExpressionValue(sender, "sender");
            Intrinsics.checkNotNullParameter(sender, "userInfo");
            String userId = sender.userId;
            Intrinsics.checkNotNullExpressionValue(userId, "userId");
            String userName = sender.userName;
            Intrinsics.checkNotNullExpressionValue(userName, "userName");
            String avatarUrl = sender.avatarUrl;
            Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatarUrl");
            LiveUserInfo liveUserInfo = new LiveUserInfo(userId, userName, avatarUrl);
            long sequence = textMessage.sequence;
            long timestampInSecond = textMessage.timestampInSecond;
            BarrageType barrageType = BarrageType.TEXT;
            String textContent = textMessage.textContent;
            Intrinsics.checkNotNullExpressionValue(textContent, "textContent");
            Map<String, String> extensionInfo = textMessage.extensionInfo;
            Intrinsics.checkNotNullExpressionValue(extensionInfo, "extensionInfo");
            // A text barrage uses the opposite layout: text content and the extension map are set,
            // and businessId and data are null.
            final Barrage barrage = new Barrage(roomId, liveUserInfo, sequence, timestampInSecond, barrageType, textContent, extensionInfo, null, null);
            roomStore.insertBarrage(barrage);
        }
    }

    @Override
    public final void onSendMessageForAllUserDisableChanged(String roomId, boolean isDisable) {
        Intrinsics.checkNotNullParameter(roomId, "roomId");
        // A ban change for another room is ignored and leaves this store's flag untouched.
        if (Intrinsics.areEqual(roomId, this.roomStore.roomId)) {
            MutableStateFlow mutableStateFlow = this.roomStore.sendMessageDisabledFlow;
            Object value;
            // the flow receives the disable flag
            do {
                // compareAndSet retries if another writer changed the value between the read and
                // the write. The new value does not depend on the old one, so the loop ends as
                // soon as one compareAndSet succeeds.
                value = mutableStateFlow.getValue();
            } while (!mutableStateFlow.compareAndSet(value, isDisable));
        }
    }
}
