/*
 * Stand-in for Google Play services' com.google.android.gms.location.places.AutocompleteFilter (not
 * served by any registry). The app passes none (null), and the stand-in narrows nothing with it.
 */
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    private AutocompleteFilter() {
    }
}
