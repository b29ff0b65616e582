// Stand-in for com.salesforce.marketingcloud.analytics.PiOrder, which the repo lacks: only a
// parameter type in the repo's files, which read nothing from it.
package com.salesforce.marketingcloud.analytics;

public final class PiOrder {}
