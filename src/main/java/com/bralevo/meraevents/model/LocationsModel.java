package com.bralevo.meraevents.model;

/**
 * A city from the locations list ({"cities":{id:name}}): its id and name.
 */
public class LocationsModel {

    /**
     * The id is the key of the cities map, so it stays a string even when it looks numeric.
     */
    private String id;
    private String location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
