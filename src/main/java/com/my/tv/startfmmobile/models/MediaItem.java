/*
 * The base item for lists and the player: a title shown in rows and notifications, plus a stream
 * address.
 */
package com.my.tv.startfmmobile.models;

public class MediaItem {
    private String title;
    // The address the player streams.
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
