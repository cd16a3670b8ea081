/*
 * Built from a LiveRoom by copying its four values, then kept as a separate object, so
 * setAppointed changes only this copy and never the parsed LiveRoom.
 */
package com.talvatec.live.model;

import org.jetbrains.annotations.NotNull;

/** A live room as the home page's booking list shows and caches it (Gson round trip). */
public class LiveRoomItem {
    private String roomId;
    private String roomTitle;
    private String startTime;
    private boolean appointed;

    public LiveRoomItem(@NotNull LiveRoom room) {
        this.roomId = room.getRoomId();
        this.roomTitle = room.getTitle();
        this.startTime = room.getStartTime();
        this.appointed = room.getAppointed();
    }

    @NotNull
    public String getRoomId() {
        // A missing roomId reads as "", which lets callers compare it or use it as a key without a
        // null check.
        return roomId == null ? "" : roomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean isAppointed() {
        return appointed;
    }

    public void setAppointed(boolean appointed) {
        this.appointed = appointed;
    }
}
