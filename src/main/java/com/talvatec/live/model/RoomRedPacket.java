/*
 * Read-only red packet summary. count and takenCount are ints, while remainingAmount and myAmount
 * stay as the server's strings, so any arithmetic on them needs parsing first.
 */
package com.talvatec.live.model;

/** Gson model of a room's red packet (Live/GetRoomRedPackets); myAmount is null until the user took one. */
public class RoomRedPacket {
    private String title;
    private int count;
    private int takenCount;
    private String remainingAmount;
    private String myAmount;

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public int getTakenCount() {
        return takenCount;
    }

    public String getRemainingAmount() {
        return remainingAmount;
    }

    public String getMyAmount() {
        return myAmount;
    }
}
