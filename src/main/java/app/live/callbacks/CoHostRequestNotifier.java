/*
 * Forwards a received co-host request to a CoHostListener. It turns the connection user into a
 * SeatUserInfo with the GENERAL_USER role and both device states OFF, and passes the request
 * message on unchanged.
 */
package app.live.callbacks;

import com.tencent.cloud.tuikit.engine.extension.TUILiveConnectionManager;

import io.trtc.tuikit.atomicxcore.api.CoHostListener;
import io.trtc.tuikit.atomicxcore.api.DeviceStatus;
import io.trtc.tuikit.atomicxcore.api.Role;
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CoHostRequestNotifier extends Lambda implements Function1 {
    public final TUILiveConnectionManager.ConnectionUser user;
    public final String message;

    /**
     * Both values are captured here; the user's fields are read later, when invoke runs.
     */
    public CoHostRequestNotifier(TUILiveConnectionManager.ConnectionUser user, String message) {
        super(1);
        this.user = user;
        this.message = message;
    }

    @Override
    public final Object invoke(Object obj) {
        CoHostListener listener = (CoHostListener) obj;
        // The room id fills the fifth SeatUserInfo slot, the same slot CameraStatusCollector fills
        // with "live_" plus the user id.
        String roomId = user.roomId;
        String userId = user.userId;
        String userName = user.userName;
        String avatarUrl = user.avatarUrl;
        // Only id, name, avatar and room id come from the connection user; the other seat fields
        // keep their defaults, and the request message is passed through.
        listener.onCoHostRequestReceived(
                new SeatUserInfo(userId, userName, avatarUrl, Role.GENERAL_USER, roomId, DeviceStatus.OFF, false,
                        DeviceStatus.OFF, false),
                message
        );
        return Unit.INSTANCE;
    }
}
