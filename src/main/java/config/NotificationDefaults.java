package config;

import loyalty.sales.model.GroupingMode;

/** Defaults of the notification list when the settings give none. */
public final class NotificationDefaults {
    /**
     * hh with a gives a 12-hour time, such as 02:30 PM.
     */
    public static final String dateFormatPattern = "dd-MM-yyyy hh:mm a";
    public static final GroupingMode groupingMode = GroupingMode.WITHOUT_GROUPING;

    private NotificationDefaults() {}
}
