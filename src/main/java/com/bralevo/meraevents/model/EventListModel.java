/*
 * Mutable holder for one event listing entry: id, title, slug, thumbnail, address, category title
 * and color, start date, a layout flag and a web URL, each behind a plain getter and setter.
 */
package com.bralevo.meraevents.model;

public class EventListModel {

    private String id;
    private String title;
    private String slug;
    private String thumb_image;
    private String event_address;
    private String category_title;
    private String category_color;
    /**
     * Kept as a String; no date parsing or format check happens here.
     */
    private String start_date;
    private boolean has_layout;
    private String hasLayoutWebUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb_image() {
        return thumb_image;
    }

    public void setThumb_image(String thumb_image) {
        this.thumb_image = thumb_image;
    }

    /**
     * Reads and writes the event_address field even though the accessor pair is named getAddress
     * and setAddress, so a rename must touch both the field and these names.
     */
    public String getAddress() {
        return event_address;
    }

    public void setAddress(String address) {
        this.event_address = address;
    }

    public String getCategory_title() {
        return category_title;
    }

    public void setCategory_title(String category_title) {
        this.category_title = category_title;
    }

    public String getCategory_color() {
        return category_color;
    }

    public void setCategory_color(String category_color) {
        this.category_color = category_color;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    /**
     * The boolean defaults to false when never set; it is stored separately from hasLayoutWebUrl,
     * and nothing here ties the flag to whether the URL is present.
     */
    public boolean isHas_layout() {
        return has_layout;
    }

    public void setHas_layout(boolean has_layout) {
        this.has_layout = has_layout;
    }

    public String getHasLayoutWebUrl() {
        return hasLayoutWebUrl;
    }

    public void setHasLayoutWebUrl(String hasLayoutWebUrl) {
        this.hasLayoutWebUrl = hasLayoutWebUrl;
    }
}
