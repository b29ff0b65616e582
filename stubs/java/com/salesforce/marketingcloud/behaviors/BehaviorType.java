// Stand-in for com.salesforce.marketingcloud.behaviors.BehaviorType, which the repo lacks: the app
// and SDK events listeners can subscribe to.
package com.salesforce.marketingcloud.behaviors;

public enum BehaviorType {
    BEHAVIOR_APP_FOREGROUNDED,
    BEHAVIOR_APP_BACKGROUNDED,
    BEHAVIOR_SDK_PUSH_RECEIVED,
    BEHAVIOR_SDK_NOTIFICATION_OPENED
}
