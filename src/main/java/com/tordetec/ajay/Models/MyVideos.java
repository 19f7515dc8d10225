/*
 * Holds one of a user's videos: id, title, image and view count. SearchActivity builds it with a
 * count of 0 for a newly added video.
 */
package com.tordetec.ajay.Models;

/**
 * One of the user's own videos, as stored under users/<uid>/videos/<videoId>. The public fields and
 * the no-arg constructor let the database map a snapshot onto it.
 */
public class MyVideos {
    public String videoId, title, image;
    /**
     * The home header test expects these counts summed across the user's videos.
     */
    public int viewCount;

    public MyVideos() {
    }

    public MyVideos(String videoId, String title, String image, int viewCount) {
        this.videoId = videoId;
        this.title = title;
        this.image = image;
        this.viewCount = viewCount;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getViewCount() {
        return viewCount;
    }
}
