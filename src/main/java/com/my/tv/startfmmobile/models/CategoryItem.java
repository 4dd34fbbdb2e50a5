/*
 * A category from the API, adding id, parent id and name to MediaItem's title and address.
 * JsonParser copies the name into the title.
 */
package com.my.tv.startfmmobile.models;

public class CategoryItem extends MediaItem {
    private String id;
    private String parentId;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
