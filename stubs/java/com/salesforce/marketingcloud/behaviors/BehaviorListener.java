// Stand-in for com.salesforce.marketingcloud.behaviors.BehaviorListener, which the repo lacks:
// receives the behaviors it registered for.
package com.salesforce.marketingcloud.behaviors;

import android.os.Bundle;

public interface BehaviorListener {

    void onBehaviorOccurred(BehaviorType behaviorType, Bundle data);
}
