/*
 * Constants: a zero initial value, and session and token lifetimes of six hours, which is
 * 21,600,000 ms each.
 */
package config;

import java.util.concurrent.TimeUnit;

public final class SessionTimes {
    public static final int initialValue = 0;
    public static final long sessionTtlMillis = TimeUnit.HOURS.toMillis(6);
    public static final long tokenTtlMillis = TimeUnit.HOURS.toMillis(6);
}
