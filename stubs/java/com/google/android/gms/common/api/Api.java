/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Api (not served by any
 * registry): names an API that a GoogleApiClient is built with.
 */
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public interface ApiOptions {

        /** Options of an API that needs none. */
        interface NotRequiredOptions extends ApiOptions {
        }
    }
}
