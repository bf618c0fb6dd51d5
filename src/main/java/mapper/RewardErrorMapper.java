package mapper;

import api3.ServiceLocator;
import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

/**
 * Turns a failed rewards call into the error the user is shown (the server's message, or sign-in
 * needed).
 */
public final class RewardErrorMapper implements Function<Throwable, CompletableSource> {
    @Override
    public CompletableSource apply(Throwable e) {
        // Every error, HTTP or not, is parsed, so subscribers receive only the parsed error.
        return Completable.error(ServiceLocator.errorParser.parseThrowable(e));
    }
}
