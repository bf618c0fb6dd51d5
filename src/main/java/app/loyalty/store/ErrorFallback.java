/*
 * Turns any upstream failure back into a failed Single, passing the throwable through the shared
 * error parser when one is registered, so the stream still fails.
 */
package app.loyalty.store;

import api3.ErrorHandler;
import api3.ServiceLocator;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

public final class ErrorFallback<T> implements Function<Throwable, SingleSource<T>> {
    @Override
    public final SingleSource<T> apply(Throwable th) {
        ErrorHandler errorHandler = ServiceLocator.errorParser;
        return Single.error(errorHandler != null ? errorHandler.parseThrowable(th) : th);
    }
}
