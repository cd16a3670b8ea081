/*
 * Holds the canvas and seats that LiveCoreViewHelper.applyLayout sets on a view; the seat list is
 * stored as given, not copied.
 */
package app.live.callbacks;

import io.trtc.tuikit.atomicxcore.api.LiveCanvas;
import io.trtc.tuikit.atomicxcore.api.SeatInfo;

import java.util.ArrayList;

/**
 * The layout of the local preview before a live starts: the canvas and its seats.
 */
public final class LocalPreviewLayout {
    public final LiveCanvas canvas;
    public final ArrayList<SeatInfo> seats;

    public LocalPreviewLayout(LiveCanvas canvas, ArrayList<SeatInfo> seats) {
        this.canvas = canvas;
        this.seats = seats;
    }
}
