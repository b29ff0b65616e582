package com.bralevo.meraevents.response;

import java.util.List;

/**
 * Error body of a failed Retrofit call: {"response":{"messages":["text"]}}.
 */
public class CommonError {

    /**
     * Null when the error body has no "response" key, and in the empty instance that ErrorUtils
     * returns for a body it cannot read.
     */
    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public static class ResponseBean {
        /**
         * Null when the body has no "messages" key.
         */
        private List<String> messages;

        /** The server's messages; its toString() ("[text]") is what the screens show. */
        public List<String> getMessages() {
            return messages;
        }
    }
}
