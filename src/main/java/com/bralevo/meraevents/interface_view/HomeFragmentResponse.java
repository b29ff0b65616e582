/*
 * Callback contract that hands one raw String response to its implementer.
 */
package com.bralevo.meraevents.interface_view;

public interface HomeFragmentResponse {
    void onGetResponse(String response);
}
