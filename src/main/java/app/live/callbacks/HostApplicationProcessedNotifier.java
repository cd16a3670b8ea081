/*
 * When applied to a HostListener, reports that a guest's application was processed by another
 * host. invoke builds one LiveUserInfo for the applicant from the stored Request's userId,
 * userName and avatarUrl, and another for the handling host from the stored UserInfo. It passes
 * the applicant first and the host second to onGuestApplicationProcessedByOtherHost, then returns
 * Unit.INSTANCE. Each string field is checked for null first, so a null field throws before the
 * listener is called.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.HostListener;
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class HostApplicationProcessedNotifier extends Lambda implements Function1 {
    public final TUIRoomDefine.Request request;
    public final TUIRoomDefine.UserInfo userInfo;

    public HostApplicationProcessedNotifier(TUIRoomDefine.Request request, TUIRoomDefine.UserInfo userInfo) {
        super(1);
        this.request = request;
        this.userInfo = userInfo;
    }

    @Override
    public final Object invoke(Object listener) {
        HostListener hostListener = (HostListener) listener;
        Intrinsics.checkNotNullParameter(hostListener, "$this$notify");
        TUIRoomDefine.Request request = this.request;
        Intrinsics.checkNotNullParameter(request, "request");
        // The applicant info starts from empty strings and is filled by setters, while the host
        // info is built directly through the constructor.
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
        TUIRoomDefine.UserInfo userInfo = this.userInfo;
        Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        String hostUserId = userInfo.userId;
        Intrinsics.checkNotNullExpressionValue(hostUserId, "userId");
        String hostUserName = userInfo.userName;
        Intrinsics.checkNotNullExpressionValue(hostUserName, "userName");
        String hostAvatarUrl = userInfo.avatarUrl;
        Intrinsics.checkNotNullExpressionValue(hostAvatarUrl, "avatarUrl");
        // The argument order matters: the applicant comes first and the host who processed the
        // application comes second.
        hostListener.onGuestApplicationProcessedByOtherHost(liveUserInfo, new LiveUserInfo(hostUserId, hostUserName, hostAvatarUrl));
        return Unit.INSTANCE;
    }
}
