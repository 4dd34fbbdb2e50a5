/*
 * A show from the API: an id plus the inherited title.
 */
package com.my.tv.startfmmobile.models;

public class ShowItem extends MediaItem {
    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
