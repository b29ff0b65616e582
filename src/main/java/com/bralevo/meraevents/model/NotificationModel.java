package com.bralevo.meraevents.model;

/**
 * One notification row: the event it is about, its date and a description.
 */
public class NotificationModel {

    /**
     * No setter or constructor sets these fields, so they stay null unless they are filled
     * reflectively, for example by Gson.
     */
    private String eventName;
    private String eventDate;
    private String eventDescription;

    public String getEventName() {
        return eventName;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventDescription() {
        return eventDescription;
    }
}
