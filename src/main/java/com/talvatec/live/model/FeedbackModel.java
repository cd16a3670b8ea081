/*
 * Write-only request body filled through setters before it is serialized. roomID is a primitive,
 * so it is sent as 0 when setRoomID is never called.
 */
package com.talvatec.live.model;

/** Gson request body of Feedback/Add. */
public class FeedbackModel {
    private String type;
    private String contents;
    private int roomID;
    private String contact;

    public void setType(String type) {
        this.type = type;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
