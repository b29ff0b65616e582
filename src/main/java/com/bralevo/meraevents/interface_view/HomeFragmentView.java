/*
 * Callback contract to show and remove a wait state and report failure messages.
 */
package com.bralevo.meraevents.interface_view;

public interface HomeFragmentView {
    void showWait();

    void removeWait();

    void onFailure(String appErrorMessage);
}
