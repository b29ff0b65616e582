/*
 * Mutable holder for one ticket-bound custom field: ticket title and id, field type id and type,
 * label, required marker and a list of allowed values, with plain getters and setters and no
 * checks.
 */
package com.bralevo.meraevents.model;

import java.util.ArrayList;

public class CustomFieldsModel {

    private String ticket_title;
    /**
     * Ids here are Strings, whereas BuyerCustomFieldsModel keeps its id as an int.
     */
    private String ticket_id;
    private String custom_field_type_id;
    private String custom_field_type;
    private String label;
    /**
     * Kept as an int that is 0 until set; no value is interpreted here.
     */
    private int is_Required;
    private ArrayList<String> custom_event_field_values;

    public String getTicket_title() {
        return ticket_title;
    }

    public void setTicket_title(String ticket_title) {
        this.ticket_title = ticket_title;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getCustom_field_type_id() {
        return custom_field_type_id;
    }

    public void setCustom_field_type_id(String custom_field_type_id) {
        this.custom_field_type_id = custom_field_type_id;
    }

    public String getCustom_field_type() {
        return custom_field_type;
    }

    public void setCustom_field_type(String custom_field_type) {
        this.custom_field_type = custom_field_type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIs_Required() {
        return is_Required;
    }

    public void setIs_Required(int is_Required) {
        this.is_Required = is_Required;
    }

    /**
     * Returns the same list reference the setter stored, or null if none was set, so changes made
     * through it alter this object.
     */
    public ArrayList<String> getCustom_event_field_values() {
        return custom_event_field_values;
    }

    public void setCustom_event_field_values(ArrayList<String> custom_event_field_values) {
        this.custom_event_field_values = custom_event_field_values;
    }
}
