package io.trtc.tuikit.atomicxcore.api;

import eu.l_2;

import pr.n_2;

import rr.l0_2;
import rr.w_2;

import sq.m0_2;

/**
 * 直播场次统计管理 Store，通过 {@link #getLiveSummaryState()} 提供场次统计状态。
 */
public abstract class LiveSummaryStore {
    /**
     * Holds the factory, and the static create() below forwards to it.
     */
    @l_2
    public static final Companion Companion = new Companion(null);

    /**
     * 创建场次统计管理 Store 实例。
     * 目前尚未实现，调用时总会抛出未实现异常。
     *
     * @param liveId 直播间 ID。
     * @permissions 本接口无需特定权限。
     */
    @n_2
    @l_2
    public static final LiveSummaryStore create(@l_2 String liveId) {
        return Companion.create(liveId);
    }

    /**
     * Concrete stores supply the state; this base class keeps no state field of its own.
     */
    @l_2
    public abstract LiveSummaryState getLiveSummaryState();

    public static final class Companion {
        private Companion() {
        }

        public Companion(w_2 marker) {
            this();
        }

        @n_2
        @l_2
        public final LiveSummaryStore create(@l_2 String liveId) {
            l0_2.p(liveId, "liveId");
            throw new m0_2("An operation is not implemented: Not yet implemented");
        }
    }
}
