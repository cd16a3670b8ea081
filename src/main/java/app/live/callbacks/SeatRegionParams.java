/*
 * Argument bundle for LiveSeatUtils.isRegionMatched: the seats to test and the region whose width
 * and height they are compared against.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.RegionInfo;
import io.trtc.tuikit.atomicxcore.api.SeatInfo;

import java.util.List;

/**
 * The seats of a layout and the region they are checked against.
 */
public final class SeatRegionParams {
    public final List<SeatInfo> seats;
    public final RegionInfo region;

    public SeatRegionParams(List<SeatInfo> seats, RegionInfo region) {
        this.seats = seats;
        this.region = region;
    }
}
