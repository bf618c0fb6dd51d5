package app.callback;

import app.data.Payload;

/**
 * Receives the Payload handed over when work completes.
 */
public interface CompletionCallback {
    void onComplete(Payload payload);
}
