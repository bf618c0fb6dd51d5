package app.callback;

import app.data.Payload;

/**
 * Receives the Payload produced once a result is available.
 */
public interface ResultCallback {
    void onResult(Payload payload);
}
