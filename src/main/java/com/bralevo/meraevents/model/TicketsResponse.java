package com.bralevo.meraevents.model;

/**
 * One booked ticket of the "My Tickets" list, built from an entry of response.eventList.
 * eventDate is shown as given by the server.
 */
public class TicketsResponse {

    /**
     * All fields are final and set once in the constructor. An entry cannot be changed afterwards,
     * only rebuilt.
     */
    private final String eventName;
    private final String venuename;
    private final String quantity;
    private final String barcodenumber;
    private final String bannerPath;
    private final String totalAmount;
    private final String currencyCode;
    private final String eventSignupId;
    private final String paidAmount;
    private final String eventDate;

    /**
     * The argument order follows the call in MyTicketsFragment, which passes totalAmount both as
     * totalAmount and as paidAmount.
     */
    public TicketsResponse(String eventName, String venuename, String quantity, String barcodenumber,
                           String bannerPath, String totalAmount, String currencyCode,
                           String eventSignupId, String paidAmount, String eventDate) {
        // Arguments are stored without checks. A null argument is passed straight through to its
        // getter.
        this.eventName = eventName;
        this.venuename = venuename;
        this.quantity = quantity;
        this.barcodenumber = barcodenumber;
        this.bannerPath = bannerPath;
        this.totalAmount = totalAmount;
        this.currencyCode = currencyCode;
        this.eventSignupId = eventSignupId;
        this.paidAmount = paidAmount;
        this.eventDate = eventDate;
    }

    public String getEventName() {
        return eventName;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Registration number used to open the ticket view.
     */
    public String getEventSignupId() {
        return eventSignupId;
    }

    public String getEventDate() {
        return eventDate;
    }
}
