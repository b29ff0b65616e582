/*
 * Holds one page of events as Gson fills it: the outer object wraps a response, which carries the
 * page number, whether another page follows, and the rows of that page. There are only getters, so
 * the values change only when Gson fills them.
 */
package com.bralevo.meraevents.model;

import java.util.List;

/**
 * Body of the events call: {"response":{"page":1,"nextPage":true,"eventList":[...]}}. Gson fills
 * the fields by name; eventList is built as a mutable ArrayList, so pages can be appended to it.
 */
public class EventsList {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        /**
         * Reads 0 when the key is absent.
         */
        private int page;
        /**
         * False when the key is absent, so a reply without it is treated as the last page.
         */
        private boolean nextPage;
        /**
         * Null when the reply has no eventList key, so getEventList can return null as well as a
         * list.
         */
        private List<EventListBean> eventList;

        public int getPage() {
            return page;
        }

        public boolean isNextPage() {
            return nextPage;
        }

        public List<EventListBean> getEventList() {
            return eventList;
        }

        /**
         * One event row; startDate is "yyyy-MM-dd hh:mm:ss".
         */
        public static class EventListBean {
            /**
             * An int, so a row without an id reads 0.
             */
            private int id;
            private String title;
            private String thumbImage;
            private String venueName;
            private String booknowButtonValue;
            private String startDate;
            private String categoryName;
            private String eventUrl;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getThumbImage() {
                return thumbImage;
            }

            public String getVenueName() {
                return venueName;
            }

            public String getBooknowButtonValue() {
                return booknowButtonValue;
            }

            public String getStartDate() {
                return startDate;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getEventUrl() {
                return eventUrl;
            }
        }
    }
}
