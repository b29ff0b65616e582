/*
 * Mirrors one event's details JSON as nested levels: the outer object holds response, response
 * holds details, and details holds the event's own fields plus a location object and a list of
 * tickets. Every nested class is static, so each can be created without an enclosing instance. The
 * setters store their argument as given, with no checks or conversion. The yes/no flags are plain
 * ints rather than booleans, so an unset flag reads 0 and the meaning rests on the value 1.
 */
package com.bralevo.meraevents.model;

import java.util.List;

/**
 * Body of the event details call. DetailActivity turns it back into JSON with Gson and reads
 * response.details from that text, so every key it reads is a declared field here (Gson drops the
 * rest). JsonParseClass also fills DetailsModel and TicketsModel by hand through the setters.
 */
public class EventsDetailMEModel {

    /**
     * Stays null when the body has no response key, so any path down to details must allow for a
     * null at this level.
     */
    private ResponseModel response;

    public static class ResponseModel {
        /**
         * Null when the response object carries no details key.
         */
        private DetailsModel details;

        /**
         * Event details; dates are "yyyy-MM-dd HH:mm[:ss]", bookMarked is 1 when the user has
         * bookmarked the event.
         */
        public static class DetailsModel {
            private String thumbnailPath;
            private String title;
            private String description;
            private String startDate;
            private String endDate;
            private String venueName;
            /**
             * Unset coordinates read 0.0, the double default, so a point at 0,0 cannot be told
             * apart from one that was never given.
             */
            private double latitude;
            private double longitude;
            private String bannerPath;
            /**
             * Unset it reads 0, the not-bookmarked value, so a reply without this key shows the
             * event as not bookmarked.
             */
            private int bookMarked;
            private String eventUrl;
            /**
             * Null when the JSON has no location object.
             */
            private LocationModel location;
            /**
             * Null rather than empty when no tickets array is present, so code walking the tickets
             * must check for null first.
             */
            private List<TicketsModel> tickets;

            public void setThumbnailPath(String thumbnailPath) {
                this.thumbnailPath = thumbnailPath;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public void setVenueName(String venueName) {
                this.venueName = venueName;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public String getBannerPath() {
                return bannerPath;
            }

            public void setBannerPath(String bannerPath) {
                this.bannerPath = bannerPath;
            }

            /**
             * Returns the raw int; only the value 1 means bookmarked, and an unset flag gives 0.
             */
            public int getBookMarked() {
                return bookMarked;
            }

            public void setBookMarked(int bookMarked) {
                this.bookMarked = bookMarked;
            }

            public String getEventUrl() {
                return eventUrl;
            }

            public void setEventUrl(String eventUrl) {
                this.eventUrl = eventUrl;
            }

            /**
             * Venue address; only address1 is read.
             */
            public static class LocationModel {
                private String address1;
            }

            /**
             * One ticket of the event. A ticket with displayStatus 0 is not listed; pastTicket,
             * upcomingTicket and soldout are 1 when the ticket cannot be bought.
             */
            public static class TicketsModel {
                /**
                 * Plain int, so a ticket whose id was never set reads 0.
                 */
                private int id;
                private String name;
                private String description;
                private int eventId;
                /**
                 * A missing price reads 0.0, which cannot be told apart from a price that was
                 * really set to zero.
                 */
                private double price;
                private int quantity;
                /**
                 * Both bounds read 0 when unset, and their setters accept any int, including a
                 * minimum above the maximum.
                 */
                private int minOrderQuantity;
                private int maxOrderQuantity;
                /**
                 * This ticket's own sale window as text, kept apart from the event's startDate and
                 * endDate in DetailsModel.
                 */
                private String startDate;
                private String endDate;
                /**
                 * Kept as the raw int received; this class gives no meaning to any of its values.
                 */
                private int status;
                private int totalSoldTickets;
                private String type;
                private int order;
                /**
                 * An unset int reads 0, so a ticket without this key falls into the not-listed
                 * case.
                 */
                private int displayStatus;
                private int currencyId;
                /**
                 * Like pastTicket and upcomingTicket, this reads 0 when unset; a ticket counts as
                 * unbuyable as soon as any one of the three is 1.
                 */
                private int soldout;
                private int globalenabled;
                /**
                 * The code and the symbol are separate strings, and currencyId holds a numeric id
                 * alongside them; none of the three is checked against the others.
                 */
                private String currencyCode;
                private String currencySymbol;
                private int upcomingTicket;
                private int pastTicket;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getDescription() {
                    return description;
                }

                public void setDescription(String description) {
                    this.description = description;
                }

                public void setEventId(int eventId) {
                    this.eventId = eventId;
                }

                public double getPrice() {
                    return price;
                }

                public void setPrice(double price) {
                    this.price = price;
                }

                public void setQuantity(int quantity) {
                    this.quantity = quantity;
                }

                public int getMinOrderQuantity() {
                    return minOrderQuantity;
                }

                public void setMinOrderQuantity(int minOrderQuantity) {
                    this.minOrderQuantity = minOrderQuantity;
                }

                public int getMaxOrderQuantity() {
                    return maxOrderQuantity;
                }

                public void setMaxOrderQuantity(int maxOrderQuantity) {
                    this.maxOrderQuantity = maxOrderQuantity;
                }

                public void setStartDate(String startDate) {
                    this.startDate = startDate;
                }

                public String getEndDate() {
                    return endDate;
                }

                public void setEndDate(String endDate) {
                    this.endDate = endDate;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public void setTotalSoldTickets(int totalSoldTickets) {
                    this.totalSoldTickets = totalSoldTickets;
                }

                public String getType() {
                    return type;
                }

                public void setType(String type) {
                    this.type = type;
                }

                public void setOrder(int order) {
                    this.order = order;
                }

                public int getDisplayStatus() {
                    return displayStatus;
                }

                public void setDisplayStatus(int displayStatus) {
                    this.displayStatus = displayStatus;
                }

                public void setCurrencyId(int currencyId) {
                    this.currencyId = currencyId;
                }

                public int getSoldout() {
                    return soldout;
                }

                public void setSoldout(int soldout) {
                    this.soldout = soldout;
                }

                public void setGlobalenabled(int globalenabled) {
                    this.globalenabled = globalenabled;
                }

                public String getCurrencyCode() {
                    return currencyCode;
                }

                public void setCurrencyCode(String currencyCode) {
                    this.currencyCode = currencyCode;
                }

                public void setCurrencySymbol(String currencySymbol) {
                    this.currencySymbol = currencySymbol;
                }

                public int getUpcomingTicket() {
                    return upcomingTicket;
                }

                public void setUpcomingTicket(int upcomingTicket) {
                    this.upcomingTicket = upcomingTicket;
                }

                public int getPastTicket() {
                    return pastTicket;
                }

                public void setPastTicket(int pastTicket) {
                    this.pastTicket = pastTicket;
                }
            }
        }
    }
}
