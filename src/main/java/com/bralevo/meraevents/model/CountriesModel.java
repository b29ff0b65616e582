/*
 * A plain holder with one getter and one setter per field and no checks; countryId stays 0 and
 * countryName null until they are set.
 */
package com.bralevo.meraevents.model;

/**
 * A country: its numeric id and name.
 */
public class CountriesModel {

    private int countryId;
    private String countryName;

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
