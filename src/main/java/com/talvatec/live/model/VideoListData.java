/*
 * Read-only list entry. videoID is kept as a String, unlike NewsItem's int id, and hits reads as 0
 * when the JSON omits it.
 */
package com.talvatec.live.model;

/** Gson model of a video list entry (Lesson/Video/List, Lesson/Video/Search). */
public class VideoListData {
    private String videoID;
    private String title;
    private String pic;
    private String url;
    private int hits;

    public String getVideoID() {
        return videoID;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public int getHits() {
        return hits;
    }
}
