// Stand-in for com.salesforce.marketingcloud.util.SdkInfo, which the repo lacks: the library
// version that goes into the User-Agent header.
package com.salesforce.marketingcloud.util;

public final class SdkInfo {

    private static final String VERSION = "1.0.0";

    private SdkInfo() {}

    public static String getVersion() {
        return VERSION;
    }
}
