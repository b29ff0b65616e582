/*
 * Turns org.json arrays, objects and raw response strings into the app's model objects and lists.
 * Each public method walks one part of a response, checks each known key with has, reads it with
 * an opt call and passes it to a setter, so a key that is absent leaves that field untouched. JSON
 * errors are caught inside each public method and printed, so a caller gets whatever was built
 * before the failure instead of an exception. getCategorywiseEvents fills every event through the
 * private assignEventListModel. The banner list is an instance field, so repeated getBannersData
 * calls on one instance keep adding to the same list.
 */
package com.bralevo.meraevents.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bralevo.meraevents.model.BannersModel;
import com.bralevo.meraevents.model.ContactUSModels;
import com.bralevo.meraevents.model.EventCategoryModel;
import com.bralevo.meraevents.model.EventInfoModel;
import com.bralevo.meraevents.model.EventListModel;
import com.bralevo.meraevents.model.EventsDetailMEModel;
import com.bralevo.meraevents.model.LocationsModel;
import com.bralevo.meraevents.model.MyFavouritesModel;
import com.bralevo.meraevents.model.MyTicketsModel;
import com.bralevo.meraevents.model.TicketsModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParseClass {

    /**
     * getBannersData appends to this list and returns it, so every call returns the same list
     * object and a second call adds its banners after those of the first.
     */
    private ArrayList<BannersModel> mBannersModels = new ArrayList<>();
    public JsonParseClass() {
    }

    /**
     * A "has_layout" that is not a boolean counts as false.
     */
    public ArrayList<BannersModel> getBannersData(JSONArray mJsonArray) {
        // Builds one model per array element, in array order. If an element is not a JSON object,
        // getJSONObject throws. The catch below then ends the loop and skips the trailing blank
        // entry, and the banners read so far are returned.
        try {
            for (int i = 0; i < mJsonArray.length(); i++) {
                BannersModel bannersModel = new BannersModel();
                JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                if (mJsonObject != null) {
                    if (mJsonObject.has("id")) {
                        bannersModel.setEventId(mJsonObject.optString("id"));
                    }
                    if (mJsonObject.has("slug")) {
                        bannersModel.setSlug(mJsonObject.optString("slug"));
                    }
                    if (mJsonObject.has("main_image")) {
                        bannersModel.setMainImagepath(mJsonObject.optString("main_image"));
                    }
                    if (mJsonObject.has("has_layout")) {
                        bannersModel.setHasLayoutFlag(mJsonObject.optBoolean("has_layout"));
                    }
                    if (mJsonObject.has("web_url")) {
                        bannersModel.setHasLayoutWebUrl(mJsonObject.optString("web_url"));
                    }
                    // The model is added even when none of the keys are present, so each object
                    // element yields exactly one entry.
                    mBannersModels.add(bannersModel);
                }
            }
            // After the elements, one extra model with no fields set is appended. A three-element
            // array therefore returns four entries, the last one blank, and an empty array returns
            // one blank entry.
            BannersModel bannersModel = new BannersModel();
            mBannersModels.add(bannersModel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mBannersModels;
    }

    /**
     * Returns an empty list for a null or empty array. Otherwise the first entry is a built-in
     * "All Events" category with id "0" and count 0, followed by one entry per element that has a
     * "Category" key. For example, two categories give a list of three.
     */
    public ArrayList<EventCategoryModel> getCategoriesData(@Nullable JSONArray mJsonArray) {
        ArrayList<EventCategoryModel> eventCategoryModels = new ArrayList<>();
        if (mJsonArray != null) {
            try {
                if(mJsonArray.length() > 0) {
                    EventCategoryModel categoryModel = new EventCategoryModel();
                    categoryModel.setId("0");
                    categoryModel.setTitle("All Events");
                    categoryModel.setSlug("slug");
                    categoryModel.setSize(0);
                    categoryModel.setColor("color");
                    eventCategoryModels.add(categoryModel);
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        EventCategoryModel eventCategoryModel = new EventCategoryModel();
                        /*To get the other values from the corresponding Json array and then to
                        assign it to the model*/
                        JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                        if (mJsonObject.has("Category")) {
                            // getJSONObject throws when "Category" is not an object. The catch
                            // below then ends the whole loop, keeping the categories added so far.
                            JSONObject mData = mJsonObject.getJSONObject("Category");
                            eventCategoryModel.setId(mData.optString("id"));
                            eventCategoryModel.setTitle(mData.optString("title"));
                            eventCategoryModel.setSlug(mData.optString("slug"));
                            // optInt gives 0 when "count" is not a number.
                            eventCategoryModel.setSize(mData.optInt("count"));
                            eventCategoryModel.setColor(mData.optString("color"));
                            eventCategoryModels.add(eventCategoryModel);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return eventCategoryModels;
    }


    /**
     * Returns a list of event lists. Index 0 holds the displayed events of every category. Each
     * later index holds all events of one category, in the order that category's id appears in the
     * "categories" array. This order matches getCategoriesData's list only while every category
     * and event parses.
     */
    public ArrayList<ArrayList<EventListModel>> getCategorywiseEvents(JSONObject jsonObject) {
        ArrayList<ArrayList<EventListModel>> mArrayLists_event_model = new ArrayList<>();
        // for the storing the categories id
        ArrayList<String> mArrayListCategories = new ArrayList<>();

        try {
            // First pass: collects the category ids in array order. An element without a
            // "Category" object is skipped by the inner catch. A missing "categories" array leaves
            // the id list empty.
            JSONArray mJsonArray_categories = jsonObject.getJSONArray("categories");
            for (int k = 0; k < mJsonArray_categories.length(); k++) {
                try {
                    JSONObject mJsonObject_categories = mJsonArray_categories.getJSONObject(k);
                    JSONObject jsonObject_category = mJsonObject_categories.getJSONObject("Category");
                    // optString gives an empty string for a missing id. That empty string is then
                    // looked up as a key in "cat_events_new" below.
                    mArrayListCategories.add(jsonObject_category.optString("id"));
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        try {
            // If "cat_events_new" is missing or not an object, this throws and the method returns
            // an empty outer list, without even the all-events list at index 0.
            JSONObject jsonObject_cat_events_new = jsonObject.getJSONObject("cat_events_new");
            // Only events with is_display equal to 1 are collected here. Each one is the same
            // model instance that also sits in its own category's list, so changing one changes
            // both.
            ArrayList<EventListModel> mArrayListAllEventListModel = new ArrayList<>();  // this list is for the all Events
            // One list per category id, in the order of the ids; keys of "cat_events_new" that
            // name no category are not read.
            for (int i = 0; i < mArrayListCategories.size(); i++) {   // for fetching the categorywise  events
                try {
                    ArrayList<EventListModel> mArrayListEventListModel = new ArrayList<>();     // this list is for the categorywise events
                    // A category whose id is not a key gets an empty list, so later lists keep
                    // their positions.
                    JSONArray mJsonArray_category = jsonObject_cat_events_new.has(mArrayListCategories.get(i))
                            ? jsonObject_cat_events_new.getJSONArray(mArrayListCategories.get(i)) : new JSONArray();
                    for (int j = 0; j < mJsonArray_category.length(); j++) {         // for fetching events from the
                        // category
                        JSONObject jsonObject_event = mJsonArray_category.getJSONObject(j);
                        // An event without a "Category" object throws here. The catch below then
                        // drops this category's whole list, so every later category moves up one
                        // index.
                        JSONObject jsonObject_event_category = jsonObject_event.getJSONObject("Category");
                        int isDisplay = jsonObject_event.has("is_display")
                                ? jsonObject_event.optInt("is_display") : 0;    // if the  event should be
                        // displayed then the value of this key will be 1 else it will be null for default set to 0
                        EventListModel mEventListModel = new EventListModel();
                        // Can also throw when the event's "MasterLocations" is not an object, with
                        // the same effect as a missing "Category".
                        assignEventListModel(mEventListModel, jsonObject_event, jsonObject_event_category);

                        mArrayListEventListModel.add(mEventListModel);

                        // Events kept earlier in this category stay in the all-events list even if
                        // a later event of the same category throws.
                        if (isDisplay == 1) {
                            mArrayListAllEventListModel.add(mEventListModel);
                        }
                    }
                    // A category list is added only after all of its events have parsed.
                    mArrayLists_event_model.add(mArrayListEventListModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The all-events list is inserted at index 0 after the loop, which moves the category
            // lists to indices 1 to n. For example, two categories with 3 and 2 events, of which 1
            // and 2 are displayed, give list sizes [3, 3, 2].
            mArrayLists_event_model.add(0, mArrayListAllEventListModel);
            Utility.printLog("mArrayLists_event_model size", "" + mArrayLists_event_model.size());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mArrayLists_event_model;
    }

    /**
     * Builds one contact per array element, in order, copying only the keys that are present. A
     * non-object element makes getJSONObject throw, which ends the loop and returns the contacts
     * added so far.
     */
    public ArrayList<ContactUSModels> getContactDetails(JSONArray mJsonArray) {
        ArrayList<ContactUSModels> contactModels = new ArrayList<>();
        try {
            for (int i = 0; i < mJsonArray.length(); i++) {
                ContactUSModels contactUSModels = new ContactUSModels();
                JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                if (mJsonObject != null) {
                    if (mJsonObject.has("address")) {
                        contactUSModels.setcontactaddress(mJsonObject.optString("address"));
                    }
                    if (mJsonObject.has("phone")) {
                        contactUSModels.setcontactphone(mJsonObject.optString("phone"));
                    }
                    if (mJsonObject.has("fax")) {
                        contactUSModels.setFaxNumber(mJsonObject.optString("fax"));
                    }
                    if (mJsonObject.has("email")) {
                        contactUSModels.setcontactemail(mJsonObject.optString("email"));
                    }
                    // The contact is added even when it has none of the keys.
                    contactModels.add(contactUSModels);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contactModels;
    }

    /**
     * Copies the top-level fields of one event-detail object into a new DetailsModel. has and opt
     * calls do not throw, so the catch only matters when the argument itself is null, and in that
     * case an empty model is returned.
     */
    public EventsDetailMEModel.ResponseModel.DetailsModel getDetailsME(JSONObject jsonObject){
        EventsDetailMEModel.ResponseModel.DetailsModel detailsModel = new EventsDetailMEModel.ResponseModel.DetailsModel();
        try{
            if(jsonObject.has("thumbnailPath")){
                detailsModel.setThumbnailPath(jsonObject.optString("thumbnailPath"));
            }
            if(jsonObject.has("title")){
                detailsModel.setTitle(jsonObject.optString("title"));
            }
            if(jsonObject.has("description")){
                detailsModel.setDescription(jsonObject.optString("description"));
            }
            if(jsonObject.has("startDate")){
                detailsModel.setStartDate(jsonObject.optString("startDate"));
            }
            if(jsonObject.has("endDate")){
                detailsModel.setEndDate(jsonObject.optString("endDate"));
            }
            if(jsonObject.has("venueName")){
                detailsModel.setVenueName(jsonObject.optString("venueName"));
            }
            if(jsonObject.has("latitude")){
                // optDouble returns NaN when a coordinate is present but not a number, such as an
                // empty string or JSON null. The same holds for longitude below.
                detailsModel.setLatitude(jsonObject.optDouble("latitude"));
            }
            if(jsonObject.has("longitude")){
                detailsModel.setLongitude(jsonObject.optDouble("longitude"));
            }
            if(jsonObject.has("bannerPath")){
                detailsModel.setBannerPath(jsonObject.optString("bannerPath"));
            }if(jsonObject.has("bookMarked")){
                // The bookmark flag is kept as an int, and optInt gives 0 for a non-numeric value.
                detailsModel.setBookMarked(jsonObject.optInt("bookMarked"));
            }if(jsonObject.has("eventUrl")){
                detailsModel.setEventUrl(jsonObject.optString("eventUrl"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The model is returned even if nothing was copied, so callers never receive null from
        // this method.
        return detailsModel;
    }
    /**
     * Copies the event's fields and its category's title and colour into the model.
     */
    private void assignEventListModel(EventListModel eventListModel, JSONObject jsonObject_event, JSONObject
            jsonObject_event_category) throws JSONException {
        // Unlike the callers' loops, this method declares JSONException and lets it escape, so the
        // caller decides what a bad event costs.
        if (jsonObject_event.has("id")) {
            eventListModel.setId(jsonObject_event.optString("id"));
        }
        if (jsonObject_event.has("title")) {
            eventListModel.setTitle(jsonObject_event.optString("title"));
        }
        if (jsonObject_event.has("slug")) {
            eventListModel.setSlug(jsonObject_event.optString("slug"));
        }
        if (jsonObject_event.has("start_date")) {
            eventListModel.setStart_date(jsonObject_event.optString("start_date"));
        }
        if (jsonObject_event.has("thumb_image")) {
            eventListModel.setThumb_image(jsonObject_event.optString("thumb_image"));
        }
        if (jsonObject_event.has("has_layout")) {
            eventListModel.setHas_layout(jsonObject_event.optBoolean("has_layout"));
        }
        if (jsonObject_event.has("MasterLocations")){
            // getJSONObject throws when "MasterLocations" is present but not an object, for
            // example JSON null, and the exception goes to the caller.
            JSONObject locationObj = jsonObject_event.getJSONObject("MasterLocations");
            // Passing null as the fallback means a location object without "name" sets the address
            // to null instead of an empty string.
            eventListModel.setAddress(locationObj.optString("name", null));
        }
        if (jsonObject_event.has("web_url")) {
            eventListModel.setHasLayoutWebUrl(jsonObject_event.optString("web_url"));
        }
        // The title and colour come from the separate Category object, not from the event's own
        // "title" key.
        if (jsonObject_event_category.has("title")) {
            eventListModel.setCategory_title(jsonObject_event_category.optString("title"));
        }
        if (jsonObject_event_category.has("color")) {
            eventListModel.setCategory_color(jsonObject_event_category.optString("color"));
        }
    }


    /**
     * Reads only title, main_image, description, start_date and end_date. No other key of the
     * event object is copied.
     */
    public EventInfoModel getEventData(JSONObject jsonObject_event_info) {

        EventInfoModel eventInfoModel = new EventInfoModel();
        try {

            if (jsonObject_event_info.has("title")) {
                eventInfoModel.setTitle(jsonObject_event_info.optString("title"));
            }
            if (jsonObject_event_info.has("main_image")) {
                eventInfoModel.setMain_image(jsonObject_event_info.optString("main_image"));
            }
            if (jsonObject_event_info.has("description")) {
                eventInfoModel.setDescription(jsonObject_event_info.optString("description"));
            }
            if (jsonObject_event_info.has("start_date")) {
                eventInfoModel.setStart_date(jsonObject_event_info.optString("start_date"));
            }
            if (jsonObject_event_info.has("end_date")) {
                eventInfoModel.setEnd_date(jsonObject_event_info.optString("end_date"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return eventInfoModel;
    }


    /**
     * Elements that are not objects are skipped without error, because optJSONObject returns null
     * for them instead of throwing. Every other element becomes one entry, in array order.
     */
    public ArrayList<MyFavouritesModel.ResponseModel.EventListModel> getFavouritesData(JSONArray mJsonArray) {

        ArrayList<MyFavouritesModel.ResponseModel.EventListModel> eventListModels = new ArrayList<>();
        try {

            if (mJsonArray.length() > 0) {
                for (int i = 0; i < mJsonArray.length(); i++) {

                    MyFavouritesModel.ResponseModel.EventListModel eventListModel = new MyFavouritesModel
                            .ResponseModel.EventListModel();

                    JSONObject jsonObject = mJsonArray.optJSONObject(i);
                    if (jsonObject != null) {
                        jsonObject.optJSONArray("event_categories");
                        if (jsonObject.has("id")) {
                            // The id is read as an int here, unlike the string ids in the other
                            // methods. optInt gives 0 for a non-numeric id.
                            eventListModel.setId(jsonObject.optInt("id"));
                        }

                        if (jsonObject.has("title")) {
                            eventListModel.setTitle(jsonObject.optString("title"));
                        }
                        if (jsonObject.has("bannerImage")) {
                            eventListModel.setBannerImage(jsonObject.optString("bannerImage"));
                        }
                        if (jsonObject.has("thumbImage")) {
                            eventListModel.setThumbImage(jsonObject.optString("thumbImage"));
                        }
                        if (jsonObject.has("startDate")) {
                        eventListModel.setStartDate(jsonObject.optString("startDate"));
                    }
                        if (jsonObject.has("endDate")) {
                            eventListModel.setEndDate(jsonObject.optString("endDate"));
                        }
                        if (jsonObject.has("venueName")) {
                            eventListModel.setVenueName(jsonObject.optString("venueName"));
                        }
                        if (jsonObject.has("eventUrl")) {
                            eventListModel.setEventUrl(jsonObject.optString("eventUrl"));
                        }
                        if (jsonObject.has("categoryName")) {
                            eventListModel.setCategoryName(jsonObject.optString("categoryName"));
                        }
                        if (jsonObject.has("categoryIcon")) {
                            eventListModel.setCategoryIcon(jsonObject.optString("categoryIcon"));
                        }
                        if (jsonObject.has("themeColor")) {
                            eventListModel.setThemeColor(jsonObject.optString("themeColor"));
                        }
                        if (jsonObject.has("timeZone")) {
                            eventListModel.setTimeZone(jsonObject.optString("timeZone"));
                        }
                        if (jsonObject.has("bookMarked")) {
                            eventListModel.setBookMarked(jsonObject.optInt("bookMarked"));
                        }

                        eventListModels.add(eventListModel);
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

        return eventListModels;
    }

    /**
     * Builds ticket models from an event-detail ticket array and keeps only those whose display
     * status is non-zero. Non-object elements are skipped because optJSONObject returns null for
     * them.
     */
    public ArrayList<EventsDetailMEModel.ResponseModel.DetailsModel.TicketsModel> getTicketDetailsME(JSONArray mJsonArray) {

        ArrayList<EventsDetailMEModel.ResponseModel.DetailsModel.TicketsModel> eventdetailsTicketsModels = new ArrayList<>();
        try {
            if (mJsonArray.length() > 0) {
                for (int i = 0; i < mJsonArray.length(); i++) {

                    EventsDetailMEModel.ResponseModel.DetailsModel.TicketsModel detailsTicketsModel = new EventsDetailMEModel.ResponseModel.DetailsModel.TicketsModel();
                    JSONObject mJsonObjectEvent = mJsonArray.optJSONObject(i);
                    if (mJsonObjectEvent != null) {

                        if (mJsonObjectEvent.has("id")) {
                            detailsTicketsModel.setId(mJsonObjectEvent.optInt("id"));
                        }
                        if (mJsonObjectEvent.has("name")) {
                            detailsTicketsModel.setName(mJsonObjectEvent.optString("name"));
                        }
                        if (mJsonObjectEvent.has("description")) {
                            detailsTicketsModel.setDescription(mJsonObjectEvent.optString("description"));
                        }
                        if (mJsonObjectEvent.has("eventId")) {
                            detailsTicketsModel.setEventId(mJsonObjectEvent.optInt("eventId"));
                        }
                        if (mJsonObjectEvent.has("price")) {
                            // optDouble keeps a fractional price, so 99.5 stays 99.5.
                            detailsTicketsModel.setPrice(mJsonObjectEvent.optDouble("price"));
                        }
                        if (mJsonObjectEvent.has("quantity")) {
                            detailsTicketsModel.setQuantity(mJsonObjectEvent.optInt("quantity"));
                        }
                        if (mJsonObjectEvent.has("minOrderQuantity")) {
                            detailsTicketsModel.setMinOrderQuantity(mJsonObjectEvent.optInt("minOrderQuantity"));
                        }
                        if (mJsonObjectEvent.has("maxOrderQuantity")) {
                            detailsTicketsModel.setMaxOrderQuantity(mJsonObjectEvent.optInt("maxOrderQuantity"));
                        }
                        if (mJsonObjectEvent.has("startDate")) {
                            detailsTicketsModel.setStartDate(mJsonObjectEvent.optString("startDate"));
                        }
                        if (mJsonObjectEvent.has("endDate")) {
                            detailsTicketsModel.setEndDate(mJsonObjectEvent.optString("endDate"));
                        }
                        if (mJsonObjectEvent.has("status")) {
                            detailsTicketsModel.setStatus(mJsonObjectEvent.optInt("status"));
                        }
                        if (mJsonObjectEvent.has("totalSoldTickets")) {
                            detailsTicketsModel.setTotalSoldTickets(mJsonObjectEvent.optInt("totalSoldTickets"));
                        }
                        if (mJsonObjectEvent.has("type")) {
                            detailsTicketsModel.setType(mJsonObjectEvent.optString("type"));
                        }
                        if (mJsonObjectEvent.has("order")) {
                            // The values for order and displayStatus are read with optInt, so a
                            // non-numeric value becomes 0.
                            detailsTicketsModel.setOrder( mJsonObjectEvent.optInt("order"));
                        }
                        if (mJsonObjectEvent.has("displayStatus")) {
                            detailsTicketsModel.setDisplayStatus( mJsonObjectEvent.optInt("displayStatus"));
                        }
                        if (mJsonObjectEvent.has("currencyId")) {
                            detailsTicketsModel.setCurrencyId(mJsonObjectEvent.optInt("currencyId"));
                        }
                        if (mJsonObjectEvent.has("soldout")) {
                            detailsTicketsModel.setSoldout(mJsonObjectEvent.optInt("soldout"));
                        }
                        if (mJsonObjectEvent.has("globalenabled")) {
                            detailsTicketsModel.setGlobalenabled(mJsonObjectEvent.optInt("globalenabled"));
                        }
                        if (mJsonObjectEvent.has("currencyCode")) {
                            detailsTicketsModel.setCurrencyCode(mJsonObjectEvent.optString("currencyCode"));
                        }
                        if (mJsonObjectEvent.has("currencySymbol")) {
                            detailsTicketsModel.setCurrencySymbol(mJsonObjectEvent.optString("currencySymbol"));
                        }
                        if (mJsonObjectEvent.has("upcomingTicket")) {
                            detailsTicketsModel.setUpcomingTicket(mJsonObjectEvent.optInt("upcomingTicket"));
                        }
                        if (mJsonObjectEvent.has("pastTicket")) {
                            detailsTicketsModel.setPastTicket(mJsonObjectEvent.optInt("pastTicket"));
                        }
                        // Filtering happens after all fields are set. A displayStatus of 1 keeps
                        // the ticket, while 0, or a value optInt cannot read as a number, drops
                        // it.
                        if (detailsTicketsModel.getDisplayStatus() != 0) {
                            eventdetailsTicketsModels.add(detailsTicketsModel);
                        }

                    }

                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return eventdetailsTicketsModels;
    }


    /**
     * Parses the raw response string and walks response, then event, then tickets. If "response"
     * or "event" is missing, this throws and an empty list is returned. An event without "tickets"
     * also returns an empty list.
     */
    public ArrayList<TicketsModel> getTicketData(String response) {

        ArrayList<TicketsModel> ticketsModels = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jsonObject_response = jsonObject.getJSONObject("response");
            JSONObject jsonObject_event = jsonObject_response.getJSONObject("event");
            if (jsonObject_event.has("tickets")) {
                JSONArray jsonArray_tickets = jsonObject_event.getJSONArray("tickets");
                for (int i = 0; i < jsonArray_tickets.length(); i++) {
                    TicketsModel ticketsModel = new TicketsModel();
                    JSONObject jsonObject_ticket = jsonArray_tickets.getJSONObject(i);
                    if (jsonObject_ticket.has("id")) {
                        ticketsModel.setId(jsonObject_ticket.optString("id"));
                    }

                    if (jsonObject_ticket.has("title")) {
                        ticketsModel.setTitle(jsonObject_ticket.optString("title"));
                    }
                    if (jsonObject_ticket.has("description")) {
                        ticketsModel.setDescription(jsonObject_ticket.optString("description"));
                    }
                    if (jsonObject_ticket.has("ticket_highlights")) {
                        JSONArray jsonArray_ticket_highlights = jsonObject_ticket.getJSONArray
                                ("ticket_highlights");
                        String highlights = "";
                        for (int j = 0; j < jsonArray_ticket_highlights.length(); j++) {
                            JSONObject jsonObject_highlights = jsonArray_ticket_highlights.getJSONObject(j);
                            // getString throws when an entry has no "highlight" key. That
                            // exception ends parsing for all remaining tickets, and the current
                            // ticket is not added.
                            highlights = highlights + "\u2022 " + jsonObject_highlights.getString
                                    ("highlight") + "<br><br>";
                        }
                        ticketsModel.setPackageIncludes(highlights);
                    }
                    if (jsonObject_ticket.has("start_date")) {
                        ticketsModel.setStart_date(jsonObject_ticket.optString("start_date"));
                    }
                    if (jsonObject_ticket.has("end_date")) {
                        ticketsModel.setEnd_date(jsonObject_ticket.optString("end_date"));
                    }
                    if (jsonObject_ticket.has("price")) {
                        ticketsModel.setPrice(jsonObject_ticket.optDouble("price"));
                    }
                    if (jsonObject_ticket.has("price")) {
                        ticketsModel.setPrice(jsonObject_ticket.optDouble("price"));
                    }
                    if (jsonObject_ticket.has("minimum_persons")) {
                        // The minimum, maximum and selected values are stored as strings. A
                        // missing key, a JSON null (which optString reads as the text "null"), the
                        // text "null" in any case, or a blank value all become "0". Any other
                        // value is kept untrimmed, so " 5 " stays " 5 ".
                        ticketsModel.setMinPersons(!jsonObject_ticket.optString("minimum_persons")
                                .equalsIgnoreCase("null")
                                && !TextUtils.isEmpty(jsonObject_ticket.optString("minimum_persons")
                                .trim()) ? jsonObject_ticket.optString("minimum_persons") : "0");
                    } else {
                        ticketsModel.setMinPersons("0");
                    }
                    if (jsonObject_ticket.has("ticket_buy_limit")) {
                        ticketsModel.setMaxPersons(!jsonObject_ticket.optString("ticket_buy_limit")
                                .equalsIgnoreCase("null")
                                && !TextUtils.isEmpty(jsonObject_ticket.optString("ticket_buy_limit")
                                .trim()) ? jsonObject_ticket.optString("ticket_buy_limit") : "0");
                    } else {
                        ticketsModel.setMaxPersons("0");
                    }
                    if (jsonObject_ticket.has("selected")) {
                        ticketsModel.setSelected(!jsonObject_ticket.optString("selected")
                                .equalsIgnoreCase("null")
                                && !TextUtils.isEmpty(jsonObject_ticket.optString("selected")
                                .trim()) ? jsonObject_ticket.optString("selected") : "0");
                    } else {
                        ticketsModel.setSelected("0");
                    }
                    // Each ticket that gets this far is added, so the list keeps the order of the
                    // tickets array.
                    ticketsModels.add(ticketsModel);
                }
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        return ticketsModels;
    }


    /**
     * Returns the entries of mJsonArrayResponse first, then those of mJsonArray. The two arrays
     * use different shapes: the first is flat, while the second nests its code under "qcode_id"
     * and its title and date under "event".
     */
    public ArrayList<MyTicketsModel> getMyTicketsData(JSONArray mJsonArray,JSONArray mJsonArrayResponse) {

        ArrayList<MyTicketsModel> mArrayList = new ArrayList<>();
        try {

            MyTicketsModel myTicketsModel;
            for (int i = 0; i < mJsonArrayResponse.length(); i++) {
                myTicketsModel = new MyTicketsModel();
                // If an element is not an object, optJSONObject returns null and the next has call
                // throws. The catch below then ends both loops and returns the entries built so
                // far.
                JSONObject jsonObject = mJsonArrayResponse.optJSONObject(i);
                // event month
                if (jsonObject.has("created")) {
                    myTicketsModel.setEventMonth(jsonObject.optString("created"));
                }
                // event price
                if (jsonObject.has("total_amount")) {
                    myTicketsModel.setEventPrice(jsonObject.optString("total_amount"));
                }

                if (jsonObject.has("pdf_link")) {
                    myTicketsModel.setEventPdfLinks(jsonObject.optString("pdf_link"));
                }
                // Entries with no "title" are labelled "Cart Event".
                if (!jsonObject.has("title")) {
                    myTicketsModel.setEventTitle("Cart Event");
                } else {
                    myTicketsModel.setEventTitle(jsonObject.optString("title"));
                }

                if (jsonObject.has("start_date")) {
                    myTicketsModel.setEventDate(jsonObject.optString("start_date"));
                } else {
                    // In this first shape, a missing start_date sets the date to an empty string.
                    // The second loop leaves the date unset instead.
                    myTicketsModel.setEventDate("");
                }
                // event ticket id
                if (jsonObject.has("booking_id")) {
                    myTicketsModel.setQcodeId(jsonObject.optString("booking_id"));
                }
                mArrayList.add(myTicketsModel);
            }

            for (int i = 0; i < mJsonArray.length(); i++) {
                myTicketsModel = new MyTicketsModel();
                JSONObject jsonObject = mJsonArray.optJSONObject(i);
                // Either nested object may be absent. optJSONObject then returns null, and the
                // null checks below skip the fields that live inside it.
                JSONObject jsonObjectQcode = jsonObject.optJSONObject("qcode_id");
                JSONObject jsonObjectEvent = jsonObject.optJSONObject("event");


                if (jsonObject.has("pdf_link")) {
                    myTicketsModel.setEventPdfLinks(jsonObject.optString("pdf_link"));
                }
                if (jsonObjectQcode != null && jsonObjectQcode.has("code")) {
                    myTicketsModel.setQcodeId(jsonObjectQcode.optString("code"));
                }
                if (jsonObjectEvent != null) {
                    if (jsonObjectEvent.has("title")) {
                        myTicketsModel.setEventTitle(jsonObjectEvent.optString("title"));
                    }
                    if (jsonObjectEvent.has("start_date")) {
                        myTicketsModel.setEventDate(jsonObjectEvent.optString("start_date"));
                    }

                }
                // event price
                if (jsonObject.has("total_amount")) {
                    myTicketsModel.setEventPrice(jsonObject.optString("total_amount"));
                }
                if (jsonObject.has("created")) {
                    myTicketsModel.setEventMonth(jsonObject.optString("created"));
                }
                mArrayList.add(myTicketsModel);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return mArrayList;
    }
    /**
     * The list is created before any parsing, so a missing or unparsable "cities" object returns
     * an empty list rather than null.
     */
    @Nullable
    public ArrayList<LocationsModel> getLocations(String response) {
        ArrayList<LocationsModel> locationsModels = null;
        try {
            locationsModels = new ArrayList<LocationsModel>();
            JSONObject jsonObject_response = new JSONObject(response);
            JSONObject jsonObject_cities = jsonObject_response.getJSONObject("cities");
            Iterator<String> iterator = jsonObject_cities.keys();
            while (iterator.hasNext()) {
                LocationsModel mLocationsModel = new LocationsModel();
                // Each key of "cities" becomes the location's id, and that key's value becomes its
                // name.
                String key = iterator.next();
                try {
                    // A value that is not a string, such as a number, throws ClassCastException.
                    // The inner catch does not handle that exception, so the outer catch ends the
                    // loop and the cities added so far are returned.
                    String loc = (String) jsonObject_cities.get(key);
                    mLocationsModel.setId(key);
                    mLocationsModel.setLocation(loc);
                    locationsModels.add(mLocationsModel);
                } catch (JSONException e) {
                    // Something went wrong!
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return locationsModels;
    }

}
