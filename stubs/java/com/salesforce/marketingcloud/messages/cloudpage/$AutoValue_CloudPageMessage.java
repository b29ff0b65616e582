// Stand-in for com.salesforce.marketingcloud.messages.cloudpage.$AutoValue_CloudPageMessage, the
// AutoValue-style value class the repo lacks (CloudPageMessageParser extends it): takes the 15
// parsed fields and keeps those CloudPageMessage's accessors return. Keys, custom, title, alert,
// sound, media and content type are not kept, as nothing in the repo reads them.
package com.salesforce.marketingcloud.messages.cloudpage;

import com.salesforce.marketingcloud.registration.Attribute;

import java.util.Date;
import java.util.List;

abstract class $AutoValue_CloudPageMessage extends CloudPageMessage {

    private static final int INBOX_MESSAGE_TYPE = 8;

    private final String requestId;
    private final String messageHash;
    private final String subject;
    private final String id;
    private final Date startDateUtc;
    private final Date endDateUtc;
    private final int messageType;
    private final String url;

    $AutoValue_CloudPageMessage(String requestId, String messageHash, String subject, List<Attribute> keys, String custom,
            String title, String alert, String sound, Media media, String id, Date startDateUtc, Date endDateUtc,
            int messageType, int contentType, String url) {
        this.requestId = requestId;
        this.messageHash = messageHash;
        this.subject = subject;
        this.id = id;
        this.startDateUtc = startDateUtc;
        this.endDateUtc = endDateUtc;
        this.messageType = messageType;
        this.url = url;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String requestId() {
        return requestId;
    }

    @Override
    public String messageHash() {
        return messageHash;
    }

    @Override
    public String subject() {
        return subject;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public Date startDateUtc() {
        return startDateUtc;
    }

    @Override
    public Date endDateUtc() {
        return endDateUtc;
    }

    @Override
    public boolean isLegacyMessage() {
        return messageType != INBOX_MESSAGE_TYPE;
    }
}
