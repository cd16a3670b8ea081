/*
 * Raw room entry as Gson parses it. LiveRoomItem copies these four values into the form that the
 * booking list shows and caches.
 */
package com.talvatec.live.model;

/** Gson model of a live room from Live/Reservations; appointed tells whether the user booked it. */
public class LiveRoom {
    private String roomId;
    private String title;
    private String startTime;
    private boolean appointed;

    public String getRoomId() {
        return roomId;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public boolean getAppointed() {
        return appointed;
    }
}
