/*
 * Nested data holder for a response carrying messages, a total count, a list of categories and a
 * list of banners. The outer class wraps one ResponseModel, which in turn holds lists of the
 * static nested CategoryListModel and BannerListModel types. Nothing here computes or validates;
 * every member is a plain field with a getter and setter, so callers read the response, then its
 * lists, then each entry.
 */
package com.bralevo.meraevents.model;

import java.io.Serializable;
import java.util.List;

/**
 * The single response field is null until setResponse is called, so a chain such as
 * getResponse().getCategoryList() needs a null check first.
 */
public class CategoriesResponseModel implements Serializable{


    private ResponseModel response;

    public ResponseModel getResponse() {
        return response;
    }

    public void setResponse(ResponseModel response) {
        this.response = response;
    }

    /**
     * Static nested so it can be created without an enclosing CategoriesResponseModel instance.
     */
    public static class ResponseModel {
        /**
         * Wildcard element type: the setter accepts a list of any element type, and entries can
         * only be read back as Object.
         */
        private List<?> messages;
        /**
         * Stored separately from the lists, so it is not recomputed from the categoryList or
         * bannerList sizes; it stays 0 until set.
         */
        private int total;
        /**
         * List fields are stored and returned by reference; the getter hands back the same list
         * the setter received, or null if none was set.
         */
        private List<CategoryListModel> categoryList;
        private List<BannerListModel> bannerList;

        public List<?> getMessages() {
            return messages;
        }

        public void setMessages(List<?> messages) {
            this.messages = messages;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<CategoryListModel> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<CategoryListModel> categoryList) {
            this.categoryList = categoryList;
        }

        public List<BannerListModel> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<BannerListModel> bannerList) {
            this.bannerList = bannerList;
        }

        /**
         * One category entry; int fields default to 0 and String fields to null when never set.
         */
        public static class CategoryListModel {

            private int id;
            private String value;
            private int order;
            /**
             * Held as a String here, while BannerListModel keeps its imagefileid as an int, so the
             * two cannot be compared without conversion.
             */
            private String imagefileid;
            private String name;
            private String themecolor;
            private String ticketsetting;
            private String categorydefaultbannerid;
            private String categorydefaultthumbnailid;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public String getImagefileid() {
                return imagefileid;
            }

            public void setImagefileid(String imagefileid) {
                this.imagefileid = imagefileid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getThemecolor() {
                return themecolor;
            }

            public void setThemecolor(String themecolor) {
                this.themecolor = themecolor;
            }

            public String getTicketsetting() {
                return ticketsetting;
            }

            public void setTicketsetting(String ticketsetting) {
                this.ticketsetting = ticketsetting;
            }

            public String getCategorydefaultbannerid() {
                return categorydefaultbannerid;
            }

            public void setCategorydefaultbannerid(String categorydefaultbannerid) {
                this.categorydefaultbannerid = categorydefaultbannerid;
            }

            public String getCategorydefaultthumbnailid() {
                return categorydefaultthumbnailid;
            }

            public void setCategorydefaultthumbnailid(String categorydefaultthumbnailid) {
                this.categorydefaultthumbnailid = categorydefaultthumbnailid;
            }
        }

        /**
         * One banner entry; unlike CategoryListModel, its id fields and type are ints.
         */
        public static class BannerListModel {

            private int bannerid;
            private String title;
            /**
             * Kept as a raw int; no type values are named or checked here.
             */
            private int type;
            private int eventid;
            private String bannerImage;
            private int imagefileid;
            /**
             * Stored as given; no URL format is checked.
             */
            private String url;

            public int getBannerid() {
                return bannerid;
            }

            public void setBannerid(int bannerid) {
                this.bannerid = bannerid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getEventid() {
                return eventid;
            }

            public void setEventid(int eventid) {
                this.eventid = eventid;
            }

            public String getBannerImage() {
                return bannerImage;
            }

            public void setBannerImage(String bannerImage) {
                this.bannerImage = bannerImage;
            }

            public int getImagefileid() {
                return imagefileid;
            }

            public void setImagefileid(int imagefileid) {
                this.imagefileid = imagefileid;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
