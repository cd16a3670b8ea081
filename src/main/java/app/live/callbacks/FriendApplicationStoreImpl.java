/*
 * Holds the pending friend applications in a flow that starts as an empty list.
 */
package app.live.callbacks;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The friend applications waiting for this user's answer.
 */
public final class FriendApplicationStoreImpl {
    public final MutableStateFlow applicationsFlow = StateFlowKt.MutableStateFlow(kotlin.collections.CollectionsKt.emptyList());
}
