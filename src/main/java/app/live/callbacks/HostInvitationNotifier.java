/*
 * Function applied to a GuestListener to tell it a host invitation arrived. It copies the
 * requesting user's ID, name and avatar URL from the engine request into a new LiveUserInfo, then
 * calls onHostInvitationReceived. Each of the three request fields is null-checked, so a null
 * field throws before the listener is called.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.GuestListener;
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo;

import kotlin.jvm.internal.Intrinsics;

public final class HostInvitationNotifier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final TUIRoomDefine.Request request;

    public HostInvitationNotifier(TUIRoomDefine.Request request) {
        super(1);
        this.request = request;
    }

    @Override
    public final Object invoke(Object o) {
        GuestListener guestListener = (GuestListener) o;
        Intrinsics.checkNotNullParameter(guestListener, "$this$notify");
        TUIRoomDefine.Request request = this.request;
        Intrinsics.checkNotNullParameter(request, "request");
        // Starts from three empty strings; the setters below replace all three.
        LiveUserInfo liveUserInfo = new LiveUserInfo("", "", "");
        String userId = request.userId;
        Intrinsics.checkNotNullExpressionValue(userId, "userId");
        liveUserInfo.setUserId(userId);
        String userName = request.userName;
        Intrinsics.checkNotNullExpressionValue(userName, "userName");
        liveUserInfo.setUserName(userName);
        String avatarUrl = request.avatarUrl;
        Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatarUrl");
        liveUserInfo.setAvatarURL(avatarUrl);
        guestListener.onHostInvitationReceived(liveUserInfo);
        // Returns Unit because Function1 must return a value.
        return kotlin.Unit.INSTANCE;
    }
}
