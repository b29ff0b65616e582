// Stand-in for com.salesforce.marketingcloud.MarketingCloudConfig, which the repo lacks: the
// application id, access token and cloud-page switch the repo's files read.
package com.salesforce.marketingcloud;

public final class MarketingCloudConfig {

    private final String applicationId;
    private final String accessToken;
    private final boolean cloudPagesEnabled;

    public MarketingCloudConfig(String applicationId, String accessToken, boolean cloudPagesEnabled) {
        this.applicationId = applicationId;
        this.accessToken = accessToken;
        this.cloudPagesEnabled = cloudPagesEnabled;
    }

    public String applicationId() {
        return applicationId;
    }

    public String accessToken() {
        return accessToken;
    }

    public boolean cloudPagesEnabled() {
        return cloudPagesEnabled;
    }
}
