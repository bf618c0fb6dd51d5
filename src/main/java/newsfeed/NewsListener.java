package newsfeed;

import java.util.List;

import news.model.NewsItem;

/**
 * HomeActivity's names for the news view that app.news2.PopupManager reports to: the pop-up news list,
 * its errors and the item picked. The home screen shows no loading state for pop-ups.
 */
public interface NewsListener extends views.NewsListener {
    void onNewsItemClicked(NewsItem item);

    void showNewsList(List<NewsItem> items);

    void onError(Throwable e);

    /**
     * Left empty because the home screen shows no loading state for pop-ups.
     */
    @Override
    default void showLoading() {
    }

    /**
     * These defaults forward the views.NewsListener calls to the three abstract methods, so an
     * implementer writes only those.
     */
    @Override
    default void showNews(List<NewsItem> items) {
        showNewsList(items);
    }

    @Override
    default void showError(Throwable error) {
        onError(error);
    }

    @Override
    default void onNewsClicked(NewsItem item) {
        onNewsItemClicked(item);
    }
}
