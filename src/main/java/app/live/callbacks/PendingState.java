package app.live.callbacks;

/**
 * The state NewInstanceFactory makes; nothing in the tree reads it or tells what it holds.
 */
public final class PendingState {
}
