package views;

import java.util.List;

import news.model.NewsItem;

/** A screen that shows the news its PopupManager loads, and opens the one picked. */
public interface NewsListener {
    void showLoading();

    void showNews(List<NewsItem> items);

    void showError(Throwable error);

    /**
     * The picked item is handed back to the screen to open.
     */
    void onNewsClicked(NewsItem item);
}
