/*
 * Nested data holder for a city list response: the outer class wraps one ResponseModel holding
 * messages, an update marker, a total count and a list of CityListModel entries. Callers go from
 * getResponse to getCityList to each entry; no member validates or derives a value.
 */
package com.bralevo.meraevents.model;

import java.io.Serializable;
import java.util.List;

public class CityList implements Serializable {

    private ResponseModel response;

    public ResponseModel getResponse() {
        return response;
    }

    public void setResponse(ResponseModel response) {
        this.response = response;
    }

    public static class ResponseModel {
        /**
         * Wildcard list: elements can be read back only as Object.
         */
        private List<?> messages;
        /**
         * Kept as a raw int; its values are not interpreted in this class, and it is 0 when never
         * set.
         */
        private int appUpdate;
        /**
         * Set independently of cityList, so it need not match cityList.size().
         */
        private int total;
        private List<CityListModel> cityList;

        public List<?> getMessages() {
            return messages;
        }

        public void setMessages(List<?> messages) {
            this.messages = messages;
        }

        public int getAppUpdate() {
            return appUpdate;
        }

        public void setAppUpdate(int appUpdate) {
            this.appUpdate = appUpdate;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<CityListModel> getCityList() {
            return cityList;
        }

        public void setCityList(List<CityListModel> cityList) {
            this.cityList = cityList;
        }

        /**
         * Static nested class, so it can be created without an enclosing CityList or ResponseModel
         * instance; int ids default to 0 if unset.
         */
        public static class CityListModel {
            private int id;
            private int countryid;
            private int splcitystateid;
            private String name;
            /**
             * Declared as Object, so any value type can be stored, and callers must check its
             * runtime type before casting.
             */
            private Object aliascityid;
            private int order;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getCountryid() {
                return countryid;
            }

            public void setCountryid(int countryid) {
                this.countryid = countryid;
            }

            public int getSplcitystateid() {
                return splcitystateid;
            }

            public void setSplcitystateid(int splcitystateid) {
                this.splcitystateid = splcitystateid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public Object getAliascityid() {
                return aliascityid;
            }

            public void setAliascityid(Object aliascityid) {
                this.aliascityid = aliascityid;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }
        }
    }
}
