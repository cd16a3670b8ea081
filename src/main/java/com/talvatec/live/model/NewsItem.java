/*
 * Read-only list entry that keeps the server's values unchanged; id reads as 0 and the strings as
 * null when the JSON omits them.
 */
package com.talvatec.live.model;

/** Gson model of a news list entry (News/ListApp). */
public class NewsItem {
    private int id;
    private String title;
    private String source;
    private String time;
    private String picture;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getPicture() {
        return picture;
    }
}
