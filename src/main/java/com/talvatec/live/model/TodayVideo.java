/*
 * Unlike the read-only models, this one has setters, so an instance can also be built or changed
 * in place. statusCode and status are separate fields, so setting one leaves the other unchanged.
 */
package com.talvatec.live.model;

/** Gson model of a home-page video (Lesson/Video/Today); statusCode 2 = reward claimable, 1 = claimed. */
public class TodayVideo {
    private String id;
    private String title;
    private String imageUrl;
    private String videoUrl;
    private String videoUrl2;
    private int hits;
    private int statusCode;
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * imageUrl and hits have setters but no getters here, so their values leave the object only
     * through reflection such as Gson's.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl2() {
        return videoUrl2;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
