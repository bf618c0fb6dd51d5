/*
 * Fixed display settings: a 30-minute session timeout (1,800,000 ms), a day-first date pattern and
 * the default grouping mode.
 */
package app.config;

import app.loyalty.data.GroupingMode;

import java.util.concurrent.TimeUnit;

public final class DisplayConfig {

    public static final long SESSION_TIMEOUT_MILLIS =
            TimeUnit.MINUTES.toMillis(30);

    public static final String DATE_FORMAT = "dd-MM-yyyy";

    public static final GroupingMode DEFAULT_GROUPING = GroupingMode.WITHOUT_GROUPING;

}
