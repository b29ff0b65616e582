// Stand-in for com.salesforce.marketingcloud.alarms.AlarmScheduleTypes, which the repo lacks: the
// kinds of alarm the scheduler keeps.
package com.salesforce.marketingcloud.alarms;

public final class AlarmScheduleTypes {

    private AlarmScheduleTypes() {}

    public enum ScheduleType { ET_ANALYTICS, FETCH_CLOUDPAGE_MESSAGES, UPDATE_INBOX_MESSAGE_STATUS }
}
