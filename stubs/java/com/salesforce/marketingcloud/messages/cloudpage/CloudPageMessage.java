// Stand-in for com.salesforce.marketingcloud.messages.cloudpage.CloudPageMessage, which the repo
// lacks: a cloud-page inbox message. The parsed value is $AutoValue_CloudPageMessage /
// CloudPageMessageParser; the read and deleted flags are local state kept here.
package com.salesforce.marketingcloud.messages.cloudpage;

import android.os.Bundle;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CloudPageMessage {

    private boolean read;
    private boolean deleted;

    /** Parses one element of the server's "messages" array. */
    public static CloudPageMessage create(JSONObject json) throws JSONException {
        return CloudPageMessageParser.fromJson(json);
    }

    /**
     * Builds the message a push carries: "_m" is its id and "_mt" its message type (a number, so
     * anything else throws NumberFormatException). Nothing else is read from the push.
     */
    public static CloudPageMessage fromBundle(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", bundle.getString("_m"));
        json.put("messageType", Integer.parseInt(bundle.getString("_mt")));
        return create(json);
    }

    public abstract String id();

    public abstract String requestId();

    public abstract String messageHash();

    public abstract String subject();

    public abstract String url();

    public abstract Date startDateUtc();

    public abstract Date endDateUtc();

    /** True for every message type other than 8, the inbox cloud page. */
    public abstract boolean isLegacyMessage();

    public boolean read() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean deleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public abstract static class Media {

        public abstract String url();

        public abstract String altText();
    }

    /** Reads a {"url": ..., "altText": ...} object; missing or null fields give null. */
    static class MediaParser {

        MediaParser() {}

        Media fromJson(JSONObject json, String key) throws JSONException {
            JSONObject media = json.getJSONObject(key);
            return new CloudPageMedia(media.isNull("url") ? null : media.getString("url"),
                    media.isNull("altText") ? null : media.getString("altText"));
        }
    }
}
