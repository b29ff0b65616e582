/*
 * Turns one JSON object into an immutable cloud page message. It walks the object's keys once and
 * copies each recognised, non-null value into a local variable. It then passes all fifteen values
 * to the $AutoValue_CloudPageMessage constructor. Nested values go to three shared static helpers:
 * an attribute list reader, a media parser and a date parser. Keys it does not recognise are
 * ignored, and any JSONException from a getter or helper propagates to the caller.
 */
package com.salesforce.marketingcloud.messages.cloudpage;

import com.salesforce.marketingcloud.registration.Attribute;
import com.salesforce.marketingcloud.util.DateUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class CloudPageMessageParser extends $AutoValue_CloudPageMessage {
    /**
     * Created once when the class loads and shared by every fromJson call.
     */
    private static final Attribute.AttributeListAdapter ATTRIBUTE_LIST_PARSER = new Attribute.AttributeListAdapter();
    private static final CloudPageMessage.MediaParser MEDIA_PARSER = new CloudPageMessage.MediaParser();
    private static final DateUtils.DateParser DATE_PARSER = new DateUtils.DateParser();

    CloudPageMessageParser(String requestId, String hash, String subject, List<Attribute> attributes, String custom, String title, String alert, String sound, Media media, String id, Date startDate, Date endDate, int messageType, int contentType, String url) {
        super(requestId, hash, subject, attributes, custom, title, alert, sound, media, id, startDate, endDate, messageType, contentType, url);
    }

    /**
     * Any key absent from the JSON leaves its value at null, or at 0 for the two int fields. An
     * empty object therefore yields a message with every field unset.
     */
    static CloudPageMessageParser fromJson(JSONObject json) throws JSONException {
        String requestId = null,
                hash = null,
                subject = null;

        List<Attribute> attributes = null;

        String custom = null,
                title = null,
                alert = null,
                sound = null;

        CloudPageMessage.Media media = null;

        String id = null;

        Date startDate = null,
                endDate = null;

        String url = null;

        int messageType = 0,
                contentType = 0;

        // Key order does not matter, because each case writes only its own variable and a
        // JSONObject cannot hold the same key twice.
        Iterator<String> keysIterator = json.keys();
        String current;
        while (keysIterator.hasNext()) {

            current = keysIterator.next();
            // A key mapped to JSON null is skipped, so it yields the same default as a missing
            // key.
            if (!json.isNull(current)) {
                switch (current) {
                    case "requestId":
                        requestId = json.getString(current);
                        break;
                    case "hash":
                        hash = json.getString(current);
                        break;
                    case "subject":
                        subject = json.getString(current);
                        break;


                    case "keys":
                        // The JSON key here is "keys", not "attributes"; the adapter receives the
                        // parent object and key and reads the list itself.
                        attributes = ATTRIBUTE_LIST_PARSER.readList(json, current);
                        break;


                    case "custom":
                        custom = json.getString(current);
                        break;
                    case "title":
                        title = json.getString(current);
                        break;
                    case "alert":
                        alert = json.getString(current);
                        break;
                    case "sound":
                        sound = json.getString(current);
                        break;


                    case "media":
                        // The media helper also receives the parent object and the key rather than
                        // the nested value.
                        media = MEDIA_PARSER.fromJson(json, current);
                        break;


                    case "id":
                        id = json.getString(current);
                        break;


                    case "startDateUtc":
                        // Both dates go through the same shared parser, which also reads the value
                        // from the parent object by key.
                        startDate = DATE_PARSER.parse(json, current);
                        break;
                    case "endDateUtc":
                        endDate = DATE_PARSER.parse(json, current);
                        break;


                    case "messageType":
                        // getInt throws JSONException when the value cannot be read as a number,
                        // and that aborts the whole parse.
                        messageType = json.getInt(current);
                        break;
                    case "contentType":
                        contentType = json.getInt(current);
                        break;


                    case "url":
                        url = json.getString(current);
                        break;
                }
            }
        }
        // Arguments must stay in the superclass constructor's order; swapping two String arguments
        // here would still compile but would put values in the wrong fields.
        return new CloudPageMessageParser(requestId, hash, subject, attributes, custom, title, alert, sound, media, id, startDate, endDate, messageType, contentType, url);
    }
}
