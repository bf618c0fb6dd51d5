package logging;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Stand-in for the request-logging interceptor library that the app configures (not served by any
 * registry): hands each call on to OkHttp's HttpLoggingInterceptor at the chosen level and writes
 * its lines to the Android log, request lines under the request tag and response lines under the
 * response tag, at the given priority. Logs nothing unless loggable is set.
 */
public class LoggingInterceptor implements Interceptor {
    private final Interceptor delegate;

    public LoggingInterceptor(final Builder builder) {
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor(message ->
                Log.println(builder.logPriority, message.startsWith("<--") ? builder.responseTag : builder.requestTag, message));
        logger.setLevel(!builder.loggable || builder.level == null ? HttpLoggingInterceptor.Level.NONE
                : HttpLoggingInterceptor.Level.valueOf(builder.level.name()));
        delegate = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }

    public static class Builder {
        public LogLevel level = LogLevel.BASIC;
        public int logPriority = Log.INFO;
        public boolean loggable;
        public String requestTag = "request";
        public String responseTag = "response";
    }
}
