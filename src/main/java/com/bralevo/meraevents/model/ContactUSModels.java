/*
 * Mutable holder for contact phone, address, email and fax strings, each null until its setter is
 * called.
 */
package com.bralevo.meraevents.model;

public class ContactUSModels {

    private String contactphone;
    private String contactaddress;
    private String contactemail;
    private String faxNumber;

    /**
     * The explicit no-argument constructor leaves every field null.
     */
    public ContactUSModels() {
    }

    /**
     * Accessors use lowercase names such as getcontactphone rather than getContactphone, so code
     * that expects standard bean naming will not match them.
     */
    public String getcontactphone()
    {
        return contactphone;
    }
    public void setcontactphone(String phone)
    {
        this.contactphone = phone;
    }
    public String getcontactaddress()
    {
        return contactaddress;
    }
    public void setcontactaddress(String address)
    {
        this.contactaddress = address;
    }
    public String getcontactemail()
    {
        return contactemail;
    }
    public void setcontactemail(String email)
    {
        this.contactemail = email;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }
}
