package com.bralevo.meraevents.model;

/**
 * One row of the order's tax breakdown, e.g. "tickets_total" or "total_discount_amount". The
 * amount is text so that it can be shown as is.
 */
public class TaxesModel {

    /**
     * There are only getters, so the fields stay null unless they are filled reflectively.
     * taxAmount is never parsed here.
     */
    private String taxTypeName;
    private String taxAmount;

    public String getTaxTypeName() {
        return taxTypeName;
    }

    public String getTaxAmount() {
        return taxAmount;
    }
}
