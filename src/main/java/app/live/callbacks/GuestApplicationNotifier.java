/*
 * Tells a HostListener that a guest applied, copying the request's user id, name and avatar into a
 * LiveUserInfo.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.HostListener;
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GuestApplicationNotifier extends Lambda implements Function1 {
    public final TUIRoomDefine.Request request;

    public GuestApplicationNotifier(TUIRoomDefine.Request request) {
        super(1);
        this.request = request;
    }

    @Override
    public final Object invoke(Object obj) {
        HostListener listener = (HostListener) obj;
        // The info starts with three empty strings and is then filled through its setters, so each
        // field ends up holding the request's value when the listener is called.
        LiveUserInfo userInfo = new LiveUserInfo("", "", "");
        String userId = request.userId;
        userInfo.setUserId(userId);
        String userName = request.userName;
        userInfo.setUserName(userName);
        String avatarUrl = request.avatarUrl;
        userInfo.setAvatarURL(avatarUrl);
        listener.onGuestApplicationReceived(userInfo);
        return Unit.INSTANCE;
    }
}
