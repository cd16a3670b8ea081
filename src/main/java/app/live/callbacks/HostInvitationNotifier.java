package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.GuestListener;
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo;

import rr.l0_2;

/**
 * Tells one GuestListener about an incoming host invitation, using the requesting user's details.
 */
public final class HostInvitationNotifier extends rr.n0_2 implements qr.l_2 {
    public final TUIRoomDefine.Request request;

    public HostInvitationNotifier(TUIRoomDefine.Request request) {
        super(1);
        this.request = request;
    }

    @Override
    public final Object invoke(Object o) {
        GuestListener guestListener = (GuestListener) o;
        l0_2.p(guestListener, "$this$notify");
        TUIRoomDefine.Request request = this.request;
        l0_2.p(request, "request");
        // The constructor fills in defaults. Id, name and avatar URL are then each overwritten
        // from the request, so none of them keeps its default.
        LiveUserInfo liveUserInfo = new LiveUserInfo(null, null, null, 7, null);
        String userId = request.userId;
        l0_2.o(userId, "userId");
        liveUserInfo.setUserId(userId);
        String userName = request.userName;
        l0_2.o(userName, "userName");
        liveUserInfo.setUserName(userName);
        String avatarUrl = request.avatarUrl;
        l0_2.o(avatarUrl, "avatarUrl");
        liveUserInfo.setAvatarURL(avatarUrl);
        guestListener.onHostInvitationReceived(liveUserInfo);
        return sq.t2_2.a;
    }
}
