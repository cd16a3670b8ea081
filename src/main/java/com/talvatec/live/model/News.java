/*
 * Read-only article detail with no conversion done here. publishTime stays the server's string,
 * and the caller must render contents as HTML.
 */
package com.talvatec.live.model;

/** Gson model of one news article (News/Get); contents is HTML. */
public class News {
    private String title;
    private String publisher;
    private String publishTime;
    private String contents;

    public String getTitle() {
        return title;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getContents() {
        return contents;
    }
}
