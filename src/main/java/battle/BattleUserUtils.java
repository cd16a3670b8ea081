/*
 * Converts battle participants into seat users for the battle state and its listeners.
 */
package battle;

import com.tencent.cloud.tuikit.engine.extension.TUILiveBattleManager;

import io.trtc.tuikit.atomicxcore.api.DeviceStatus;
import io.trtc.tuikit.atomicxcore.api.Role;
import io.trtc.tuikit.atomicxcore.api.SeatUserInfo;

public final class BattleUserUtils {

    /** A battle user is the host of their own live. */
    public static SeatUserInfo toSeatUserInfo(TUILiveBattleManager.BattleUser user) {
        // Only the ID, name, avatar and room come from the battle user. Both device statuses are
        // set to OFF and both boolean flags to false.
        return new SeatUserInfo(user.userId, user.userName, user.avatarUrl, Role.OWNER, user.roomId,
                DeviceStatus.OFF, false, DeviceStatus.OFF, false);
    }
}
