/*
 * When applied to a HostListener, reports a host invitation response for the stored user ID, with
 * the boolean argument fixed at false.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.HostListener;
import io.trtc.tuikit.atomicxcore.api.LiveUserInfo;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class HostInvitationRespondedNotifier extends Lambda implements Function1 {
    public final String userId;

    public HostInvitationRespondedNotifier(String userId) {
        super(1);
        this.userId = userId;
    }

    @Override
    public final Object invoke(Object listener) {
        HostListener hostListener = (HostListener) listener;
        Intrinsics.checkNotNullParameter(hostListener, "$this$notify");
        // Only the user ID is held here, so name and avatar are passed as empty strings.
        hostListener.onHostInvitationResponded(false, new LiveUserInfo(this.userId, "", ""));
        return Unit.INSTANCE;
    }
}
