/*
 * Plain data holder for one banner entry: an event id, a slug, an image path, a layout flag and a
 * web URL, each set and read through paired accessors with no checks or logic.
 */
package com.bralevo.meraevents.model;

public class BannersModel {

    private String eventId;
    private String slug;
    private String mainImagepath;
    private boolean hasLayoutFlag;
    private String hasLayoutWebUrl;


    /**
     * Reads the field written by setMainImagepath; the getter and setter names differ, so search
     * for both when renaming.
     */
    public String getBannerImagePath() {
        return mainImagepath;
    }

    public void setMainImagepath(String mainImagepath) {
        this.mainImagepath = mainImagepath;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public boolean isHasLayoutFlag() {
        return hasLayoutFlag;
    }

    public void setHasLayoutFlag(boolean hasLayoutFlag) {
        this.hasLayoutFlag = hasLayoutFlag;
    }

    public String getHasLayoutWebUrl() {
        return hasLayoutWebUrl;
    }

    public void setHasLayoutWebUrl(String hasLayoutWebUrl) {
        this.hasLayoutWebUrl = hasLayoutWebUrl;
    }
}
