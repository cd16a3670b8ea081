/*
 * Tells a HostListener that a host invitation went unanswered, always giving TIMEOUT as the
 * reason.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.HostListener;
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo;
import io.trtc.tuikit.atomicxcore.api.NoResponseReason;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class HostInvitationTimeoutNotifier extends Lambda implements Function1 {
    public final String userId;

    public HostInvitationTimeoutNotifier(String userId) {
        super(1);
        this.userId = userId;
    }

    @Override
    public final Object invoke(Object obj) {
        HostListener listener = (HostListener) obj;
        listener.onHostInvitationNoResponse(
                new LiveUserInfo(userId, "", ""),
                NoResponseReason.TIMEOUT
        );
        return Unit.INSTANCE;
    }
}
