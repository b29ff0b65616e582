/*
 * Stand-in for the records of the app's API server (test code only): the seed records that Gson
 * fills from seed.json, and the records the stand-in server keeps while it runs (sessions,
 * orders, bookings).
 */
package com.bralevo.meraevents.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Model {

    private Model() {
    }

    /** The whole of seed.json. */
    static final class Seed {
        int countryId;
        String countryName;
        List<State> states;
        List<City> cities;
        List<Category> categories;
        List<Banner> banners;
        Fees fees;
        List<Promo> promoCodes;
        List<Field> buyerFields, attendeeFields;
        List<User> users;
        Map<String, List<Integer>> favourites;
        List<SeedBooking> bookings;
        List<Event> events;
        Map<String, String> pages;
    }

    static final class State {
        int id;
        String name;
    }

    /** A city; a non-zero splcitystateid makes it stand for its whole state. */
    static final class City {
        int id, stateId, splcitystateid, order;
        String name;
    }

    static final class Category {
        int id, order;
        String name, slug, themecolor;
    }

    static final class Banner {
        int id, eventId;
        String title;
    }

    static final class Fees {
        List<Charge> taxes = new ArrayList<>();
        double handlingPercent, handlingGstPercent;
        List<Charge> extraCharges = new ArrayList<>();
    }

    /** A tax (percent) or a flat extra charge (amount). */
    static final class Charge {
        String label;
        double percent, amount;
    }

    /** A discount code: a percent or a flat amount, for the listed events (none listed: all). */
    static final class Promo {
        String code;
        int percent, amount;
        List<Integer> eventIds = new ArrayList<>();
    }

    /** A registration form field; type is one of the app's field_type values. */
    static final class Field {
        String label, type;
        int required;
        List<String> values = new ArrayList<>();
    }

    static final class User {
        int id, countryId, stateId, cityId;
        String name = "", username = "", email = "", password = "", mobile = "", phone = "";
        String company = "", address = "", pincode = "", location = "";
        /** Social provider (lower case) to the access token last seen for it. */
        Map<String, String> tokens = new LinkedHashMap<>();
    }

    static final class Event {
        int id, cityId, categoryId;
        String title, startDate, endDate, venueName, address, description;
        double latitude, longitude;
        boolean hasLayout, customFields;
        Bulk bulkDiscount;
        List<Ticket> tickets = new ArrayList<>();
    }

    /** Percent off the paid tickets when at least minQuantity of them are bought. */
    static final class Bulk {
        int minQuantity, percent;
    }

    /** A ticket; type is "paid", "free", "donation" or "addon". No endDate: the event's end. */
    static final class Ticket {
        int id, price, quantity, minOrderQuantity = 1, maxOrderQuantity = 10, status = 1, displayStatus = 1;
        String name, type = "paid", currencyCode = "INR", startDate, endDate, description = "";
    }

    static final class SeedBooking {
        int userId, eventId;
        Map<String, Integer> tickets = new LinkedHashMap<>();
    }

    /** A login (userId > 0) or anonymous (userId 0) session, named by its cookie token. */
    static final class Session {
        final String token;
        int userId;
        /** The last order priced in this session. */
        Order cart;

        Session(String token, int userId) {
            this.token = token;
            this.userId = userId;
        }
    }

    /** What is being bought: ticket quantities, donation amounts and a discount code. */
    static final class Order {
        int eventId;
        Map<Integer, Integer> tickets = new LinkedHashMap<>(), donations = new LinkedHashMap<>();
        String code = "";
        boolean handling = true;
    }

    /** The priced order (the app's calculationDetails). */
    static final class Totals {
        int ticketAmount, bulkDiscount, codeDiscount, total, quantity;
        double tax, handling, handlingGst;
        List<Charge> extras = new ArrayList<>();
        String currency = "INR";
    }

    /** A booking: pending until the payment page confirms it, then paid with a registration no. */
    static final class Booking {
        int id, userId;
        String orderId, signupId = "", buyerName = "", buyerEmail = "";
        Order order;
        Totals totals;
        boolean paid;
        /** The answers of the registration that this booking took, if any. */
        Registration registration;
    }

    /** The buyer's and attendees' answers of checkout/register, until order/book takes them. */
    static final class Registration {
        int id, eventId, userId;
        String buyerName, buyerEmail;
        /** The buyer, the buyer's extra fields, then each attendee: label to answer. */
        List<Map<String, String>> answers = new ArrayList<>();
    }
}
