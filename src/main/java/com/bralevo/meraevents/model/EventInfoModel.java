/*
 * Holds five text values for one event, each stored through its own setter; the start and end
 * dates stay as strings, so whatever date format arrives is kept unchanged.
 */
package com.bralevo.meraevents.model;

/**
 * Basic event information: title, main image, description and start/end dates.
 */
public class EventInfoModel {

    private String title;
    private String main_image;
    private String description;
    private String start_date;
    private String end_date;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMain_image(String main_image) {
        this.main_image = main_image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
