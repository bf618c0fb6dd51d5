package app.callback;

import news.model.NewsItem;

/**
 * Receives the NewsItem handed over when work completes.
 */
public interface CompletionCallback {
    void onComplete(NewsItem payload);
}
