/*
 * Holds one search result's video id, title and thumbnail URL as SearchActivity fills them, for
 * the result list and for addVideo.
 */
package com.tordetec.ajay.Models;

/**
 * One YouTube search result.
 */
public class Search {
    String videoId, title, image;

    public Search(String videoId, String title, String image) {
        this.videoId = videoId;
        this.title = title;
        this.image = image;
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
}
