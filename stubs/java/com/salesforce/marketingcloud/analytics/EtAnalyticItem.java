// Stand-in for com.salesforce.marketingcloud.analytics.EtAnalyticItem, which the repo lacks: one
// queued analytic event (type, date, object ids, optional request id, a value such as seconds in a
// region, and whether it is ready to send). getFlag, isReadyToSend and setId are used by the
// storage that keeps the items.
package com.salesforce.marketingcloud.analytics;

import com.salesforce.marketingcloud.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EtAnalyticItem {

    private long id;
    private final Date eventDate;
    private final int flag;
    private final int analyticType;
    private final List<String> objectIds;
    private final String requestId;
    private int value;
    private boolean readyToSend;

    private EtAnalyticItem(Date eventDate, int flag, int analyticType, List<String> objectIds, String requestId, boolean readyToSend) {
        this.eventDate = eventDate;
        this.flag = flag;
        this.analyticType = analyticType;
        this.objectIds = Collections.unmodifiableList(new ArrayList<>(objectIds));
        this.requestId = requestId;
        this.readyToSend = readyToSend;
    }

    public static EtAnalyticItem create(Date eventDate, int flag, int analyticType, List<String> objectIds, boolean readyToSend) {
        return new EtAnalyticItem(eventDate, flag, analyticType, objectIds, null, readyToSend);
    }

    public static EtAnalyticItem create(Date eventDate, int flag, int analyticType, List<String> objectIds, String requestId, boolean readyToSend) {
        return new EtAnalyticItem(eventDate, flag, analyticType, objectIds, requestId, readyToSend);
    }

    /** An item with no object ids, not ready to send (used for time in app). */
    public static EtAnalyticItem create(Date eventDate, int flag, int analyticType) {
        return new EtAnalyticItem(eventDate, flag, analyticType, Collections.<String>emptyList(), null, false);
    }

    /** The storage row id; 0 until stored. */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getEventDate() {
        return eventDate;
    }

    public int getFlag() {
        return flag;
    }

    public int getAnalyticType() {
        return analyticType;
    }

    public List<String> getObjectIds() {
        return objectIds;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isReadyToSend() {
        return readyToSend;
    }

    public void setReadyToSend(boolean readyToSend) {
        this.readyToSend = readyToSend;
    }

    /** The item as one event object, as text; null if it cannot be written. */
    public String getJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("analyticType", analyticType);
            json.put("eventDate", DateUtils.format(eventDate));
            json.put("value", value);
            json.put("objectIds", new JSONArray(objectIds));
            if (requestId != null) {
                json.put("requestId", requestId);
            }
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
