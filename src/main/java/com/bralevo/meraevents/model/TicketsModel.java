/*
 * Holds one ticket in thirteen fields, each stored through its own setter. A field that was never
 * set stays null, or 0.0 for price, and any sum over qty or total_ticket_amount has to parse those
 * strings first.
 */
package com.bralevo.meraevents.model;

/**
 * A selected or offered ticket, filled by hand from the booked-ticket summary or a ticket list.
 * Apart from price, the values are kept as the strings they were read as.
 */
public class TicketsModel {

    private String id;
    private String title;
    private String start_date;
    private String end_date;
    /**
     * A double, so an amount such as 499.5 keeps its fraction; unset it reads 0.0, the same as a
     * price set to zero.
     */
    private double price;
    /**
     * The count as text, for example "2", which Integer.parseInt turns into 2; parseInt throws
     * NumberFormatException on null, so an unset qty must be checked before it is parsed.
     */
    private String qty;
    private String total_ticket_amount;
    private String currency_code;
    private String description;
    private String packageIncludes;
    /**
     * minPersons and maxPersons stay strings with no range check between them.
     */
    private String minPersons;
    private String maxPersons;
    /**
     * A string, not a boolean; this class gives no meaning to its value.
     */
    private String selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getTotal_ticket_amount() {
        return total_ticket_amount;
    }

    public void setTotal_ticket_amount(String total_ticket_amount) {
        this.total_ticket_amount = total_ticket_amount;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * HTML list of the ticket highlights.
     */
    public void setPackageIncludes(String packageIncludes) {
        this.packageIncludes = packageIncludes;
    }

    public void setMinPersons(String minPersons) {
        this.minPersons = minPersons;
    }

    public void setMaxPersons(String maxPersons) {
        this.maxPersons = maxPersons;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
