/*
 * Mutable holder for one custom field entry: numeric id, label, required marker, field type, field
 * id, a single value and a list of allowed values, all exposed through plain getters and setters.
 */
package com.bralevo.meraevents.model;

import java.util.ArrayList;

public class BuyerCustomFieldsModel {

    private int id;
    private String label;
    /**
     * Kept as an int rather than a boolean; it is 0 until set, and no value is interpreted here.
     */
    private int is_Required;
    private String custom_field_type;
    private String custom_event_field_id;
    private String value;
    private ArrayList<String> custom_event_field_values;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getCustom_field_type() {
        return custom_field_type;
    }

    public void setCustom_field_type(String custom_field_type) {
        this.custom_field_type = custom_field_type;
    }

    public String getCustom_event_field_id() {
        return custom_event_field_id;
    }

    public void setCustom_event_field_id(String custom_event_field_id) {
        this.custom_event_field_id = custom_event_field_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns the stored list itself, so edits made through the returned list change this object's
     * state; it is null until the setter is called.
     */
    public ArrayList<String> getCustom_event_field_values() {
        return custom_event_field_values;
    }

    public void setCustom_event_field_values(ArrayList<String> custom_event_field_values) {
        this.custom_event_field_values = custom_event_field_values;
    }
}
