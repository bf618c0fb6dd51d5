package app.callback;

import news.model.NewsItem;

/**
 * Receives the Payload handed over when work completes.
 */
public interface CompletionCallback {
    void onComplete(NewsItem payload);
}
