/*
 * Holds one conversation's pinned state in a flow that starts as unpinned.
 */
package app.live.callbacks;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * One conversation's state: whether it is pinned.
 */
public final class ConversationStore {
    public final MutableStateFlow pinnedStateFlow = StateFlowKt.MutableStateFlow(Boolean.FALSE);
}
