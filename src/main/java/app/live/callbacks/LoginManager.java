/*
 * Holds the signed-in user's profile in a flow whose initial value is null.
 */
package app.live.callbacks;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The signed-in user's profile, null until the IM SDK reports it.
 */
public final class LoginManager {
    public final MutableStateFlow selfProfile = StateFlowKt.MutableStateFlow(null);
}
