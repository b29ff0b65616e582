// Stand-in for com.salesforce.marketingcloud.messages.cloudpage.CloudPageResponseListener, which
// the repo lacks: told the list of messages after each successful fetch.
package com.salesforce.marketingcloud.messages.cloudpage;

import java.util.List;

public interface CloudPageResponseListener {

    void onCloudPagesChanged(List<CloudPageMessage> messages);
}
