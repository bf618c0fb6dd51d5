package app.callback;

import news.model.NewsItem;

/**
 * Receives the NewsItem produced once a result is available.
 */
public interface ResultCallback {
    void onResult(NewsItem payload);
}
