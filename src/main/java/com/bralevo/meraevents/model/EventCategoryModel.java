package com.bralevo.meraevents.model;

/**
 * An event category: id, title, slug, number of events (size) and colour.
 */
public class EventCategoryModel {

    /**
     * Only setters exist, and this class never reads the values back. Unset fields stay null, or 0
     * for size.
     */
    private String id;
    private String title;
    private String slug;
    private int size;
    private String color;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
