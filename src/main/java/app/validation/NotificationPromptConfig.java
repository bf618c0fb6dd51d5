package app.validation;

import app.analytics2.Analytics;

/**
 * Configuration for notification permission prompts
 */
public final class NotificationPromptConfig {
    // Number of days to wait between showing notification permission prompt
    // Default value is 7 days (1 week)
    public static final int postNotificationIntervalDays =
        Analytics.get(":loyalty:common:postNotificationPermissionRequestDialog-intervalDays", 7).intValue();
}
