/*
 * The outer two classes hold no fields; they only namespace EventListModel, which carries one
 * favourite's thirteen values. Each of those fields has a setter, and only id, title, thumbImage,
 * startDate and categoryName also have getters.
 */
package com.bralevo.meraevents.model;

/**
 * Favourite events. Only the nested EventListModel is used; JsonParseClass fills one per entry of
 * response.eventList of the bookmarks call.
 */
public class MyFavouritesModel {

    /**
     * Static and field-less, so an EventListModel can be made with new
     * MyFavouritesModel.ResponseModel.EventListModel() and no outer instances.
     */
    public static class ResponseModel {

        /**
         * One bookmarked event, named after its JSON keys.
         */
        public static class EventListModel {
            /**
             * An int, so an entry whose id is never set reads 0.
             */
            private int id;
            private String title;
            private String bannerImage;
            private String thumbImage;
            /**
             * startDate and endDate are kept as text; nothing here parses or compares them.
             */
            private String startDate;
            private String endDate;
            private String venueName;
            private String eventUrl;
            private String categoryName;
            private String categoryIcon;
            private String themeColor;
            /**
             * Kept as text next to the dates; no time zone conversion is done in this class.
             */
            private String timeZone;
            /**
             * An int flag; left unset it reads 0.
             */
            private int bookMarked;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setBannerImage(String bannerImage) {
                this.bannerImage = bannerImage;
            }

            public String getThumbImage() {
                return thumbImage;
            }

            public void setThumbImage(String thumbImage) {
                this.thumbImage = thumbImage;
            }

            public String getStartDate() {
                return startDate;
            }

            public void setStartDate(String startDate) {
                this.startDate = startDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public void setVenueName(String venueName) {
                this.venueName = venueName;
            }

            public void setEventUrl(String eventUrl) {
                this.eventUrl = eventUrl;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public void setCategoryName(String categoryName) {
                this.categoryName = categoryName;
            }

            public void setCategoryIcon(String categoryIcon) {
                this.categoryIcon = categoryIcon;
            }

            public void setThemeColor(String themeColor) {
                this.themeColor = themeColor;
            }

            public void setTimeZone(String timeZone) {
                this.timeZone = timeZone;
            }

            public void setBookMarked(int bookMarked) {
                this.bookMarked = bookMarked;
            }
        }
    }
}
