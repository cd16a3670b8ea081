/*
 * Seat helpers for live layouts. One finds the seat a user occupies; the other checks whether a
 * layout's seats fit a region by width and height.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.LiveSeatStore;
import io.trtc.tuikit.atomicxcore.api.SeatInfo;

import kotlin.jvm.internal.Intrinsics;

public abstract class LiveSeatUtils {
    public static final SeatInfo findSeatByUserId(LiveSeatStore liveSeatStore, String userId) {
        // The "<this>" name marks a Kotlin extension receiver; a null store throws.
        Intrinsics.checkNotNullParameter(liveSeatStore, "<this>");
        // A null or empty userId never matches, not even a seat whose user ID is empty.
        if (userId == null || userId.length() == 0) {
            return null;
        }
        Object found = null;
        // Returns the first seat in list order whose user ID equals userId, or null if there is
        // none.
        for (Object next : (Iterable) liveSeatStore.getLiveSeatState().getSeatList().getValue()) {
            if (Intrinsics.areEqual(((SeatInfo) next).getUserInfo().getUserId(), userId)) {
                found = next;
                break;
            }
        }
        // When no seat matches, found stays null and the cast returns null.
        return (SeatInfo) found;
    }

    public static final boolean isRegionMatched(SeatRegionParams seatRegionParams) {
        // a single seat or none always matches
        if (seatRegionParams.seats.size() <= 1) {
            return true;
        }
        // A region of 360x640 with seats of 360x640 and 180x320 matches through the first seat.
        // With two seats of 180x320 it does not match. Seat position is ignored.
        for (SeatInfo seatInfo : seatRegionParams.seats) {
            // With two or more seats, a match needs at least one seat whose width and height both
            // equal the region's.
            if (seatInfo.getRegion().getW() == seatRegionParams.region.getW() && seatInfo.getRegion().getH() == seatRegionParams.region.getH()) {
                return true;
            }
        }
        return false;
    }
}
