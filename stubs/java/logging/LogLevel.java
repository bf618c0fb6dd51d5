package logging;

/**
 * Stand-in for the logging library's level (the library is not served): how much of each call the
 * LoggingInterceptor stand-in logs.
 */
public enum LogLevel {
    NONE, BASIC, HEADERS, BODY
}
