// Stand-in for com.salesforce.marketingcloud.messages.Region, which the repo lacks: a monitored
// region. The analytics tracker treats type 1 as a geofence and does not record exits of type 3.
package com.salesforce.marketingcloud.messages;

public final class Region {

    private final String id;
    private final int regionType;

    public Region(String id, int regionType) {
        this.id = id;
        this.regionType = regionType;
    }

    public String id() {
        return id;
    }

    public int regionType() {
        return regionType;
    }
}
