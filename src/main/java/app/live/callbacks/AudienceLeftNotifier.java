/*
 * Reports that an audience member left: when invoked with a listener, it casts the listener to
 * LiveAudienceListener and calls onAudienceLeft with a LiveUserInfo built from the room engine's
 * user info.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.room.TUIRoomDefine;

import io.trtc.tuikit.atomicxcore.api.LiveAudienceListener;
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AudienceLeftNotifier extends Lambda implements Function1 {
    public final TUIRoomDefine.UserInfo userInfo;

    public AudienceLeftNotifier(TUIRoomDefine.UserInfo userInfo) {
        super(1);
        this.userInfo = userInfo;
    }

    @Override
    public final Object invoke(Object obj) {
        LiveAudienceListener listener = (LiveAudienceListener) obj;
        // Id, name and avatar are read when invoke runs, so they reflect the held user info at
        // that moment, not at construction.
        String userId = userInfo.userId;
        String userName = userInfo.userName;
        String avatarUrl = userInfo.avatarUrl;
        listener.onAudienceLeft(new LiveUserInfo(userId, userName, avatarUrl));
        return Unit.INSTANCE;
    }
}
