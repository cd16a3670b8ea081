/*
 * Groups core-view observer types; BattleObserver declares no methods here.
 */
package io.trtc.tuikit.atomicxcore.api.deprecated

class LiveCoreViewDefine {
    /** Observer of a core view's battles. */
    interface BattleObserver
}
