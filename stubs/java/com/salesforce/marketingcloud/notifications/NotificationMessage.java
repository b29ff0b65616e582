// Stand-in for com.salesforce.marketingcloud.notifications.NotificationMessage, which the repo
// lacks: a received push message. Parcelable only (not also Serializable), so Intent.putExtra
// picks one overload.
package com.salesforce.marketingcloud.notifications;

import android.os.Parcel;
import android.os.Parcelable;

public final class NotificationMessage implements Parcelable {

    private final String id;
    private final String regionId;
    private final String url;
    private final String alert;

    public NotificationMessage(String id, String regionId, String url, String alert) {
        this.id = id;
        this.regionId = regionId;
        this.url = url;
        this.alert = alert;
    }

    public String id() {
        return id;
    }

    public String regionId() {
        return regionId;
    }

    public String url() {
        return url;
    }

    public String alert() {
        return alert;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(regionId);
        dest.writeString(url);
        dest.writeString(alert);
    }

    public static final Creator<NotificationMessage> CREATOR = new Creator<NotificationMessage>() {
        @Override
        public NotificationMessage createFromParcel(Parcel in) {
            return new NotificationMessage(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public NotificationMessage[] newArray(int size) {
            return new NotificationMessage[size];
        }
    };
}
