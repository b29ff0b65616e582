package com.bralevo.meraevents.model;

/**
 * A booked ticket: month (creation date), price, PDF link, event title and date, and the booking
 * code.
 */
public class MyTicketsModel {

    /**
     * Every field, price included, is text. Amounts are not summed or rounded here, and a value
     * that was never set stays null.
     */
    private String eventMonth;
    private String eventPrice;
    private String eventPdfLinks;
    private String eventTitle;
    private String eventDate;
    private String qcodeId;

    public void setEventMonth(String eventMonth) {
        this.eventMonth = eventMonth;
    }

    public void setEventPrice(String eventPrice) {
        this.eventPrice = eventPrice;
    }

    public void setEventPdfLinks(String eventPdfLinks) {
        this.eventPdfLinks = eventPdfLinks;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public void setQcodeId(String qcodeId) {
        this.qcodeId = qcodeId;
    }
}
