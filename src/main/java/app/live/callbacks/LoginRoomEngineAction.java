/*
 * Logs a room engine login success message and records the captured sdkAppId, userId, userSig and
 * context as a new LoginParam on the store, replacing any earlier one. All values are fixed at
 * construction, so each invocation stores the same parameters.
 */
package app.live.callbacks;

import android.content.Context;

public final class LoginRoomEngineAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final Context context;
    public final int sdkAppId;
    public final String userId;
    public final String userSig;
    public final LoginRoomEngineStore store;

    public LoginRoomEngineAction(
        LoginRoomEngineStore store,
        int sdkAppId,
        String userId,
        String userSig,
        Context context
    ) {
        super(0);
        this.store = store;
        this.sdkAppId = sdkAppId;
        this.userId = userId;
        this.userSig = userSig;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        LogHelper.log(this.store.logger, "Login room engine success", "message", 0, "Login room engine success");
        // The store keeps only the latest LoginParam, so this overwrites whatever was recorded
        // before.
        this.store.loginParam = new LoginParam(this.sdkAppId, this.userId, this.userSig, this.context);
        return kotlin.Unit.INSTANCE;
    }
}
