/*
 * Abstract store whose only abstract member returns the live summary state. The static create
 * forwards to Companion.create, which checks liveId for null and then throws, so this factory
 * produces no instance.
 */
package io.trtc.tuikit.atomicxcore.api;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.JvmStatic;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.NotImplementedError;

/**
 * 直播场次统计管理 Store，通过 {@link #getLiveSummaryState()} 提供场次统计状态。
 */
public abstract class LiveSummaryStore {
    @NotNull
    public static final Companion Companion = new Companion(null);

    /**
     * 创建场次统计管理 Store 实例。
     * 目前尚未实现，调用时总会抛出未实现异常。
     *
     * @param liveId 直播间 ID。
     * @permissions 本接口无需特定权限。
     */
    @JvmStatic
    @NotNull
    public static final LiveSummaryStore create(@NotNull String liveId) {
        return Companion.create(liveId);
    }

    @NotNull
    public abstract LiveSummaryState getLiveSummaryState();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @JvmStatic
        @NotNull
        public final LiveSummaryStore create(@NotNull String liveId) {
            Intrinsics.checkNotNullParameter(liveId, "liveId");
            // NotImplementedError extends Error, not Exception, so a caller's catch (Exception e)
            // around create does not stop it.
            throw new NotImplementedError("An operation is not implemented: Not yet implemented");
        }
    }
}
