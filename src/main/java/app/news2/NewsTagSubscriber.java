/*
 * Maybe observer whose three outcomes map to three states of the content fragment: an item shows
 * content, an error shows the error, and completion without an item shows the unavailable state.
 */
package app.news2;

import news.model.NewsItem;

import news.NewsContentFragment;

import io.reactivex.observers.DisposableMaybeObserver;

// Passes the result of a single news item lookup to the content view

public final class NewsTagSubscriber extends DisposableMaybeObserver<NewsItem> {

  public final ContentPresenter presenter;

  public NewsTagSubscriber(ContentPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void onSuccess(final NewsItem news) {
    if (presenter.view != null) {
      ((NewsContentFragment) presenter.view).showNewsContent(news);
    }
  }

  @Override
  public final void onError(Throwable error) {
    if (presenter.view != null) {
      ((NewsContentFragment) presenter.view).showError(error);
    }
  }

  @Override
  public final void onComplete() {
    // A Maybe that finds nothing calls onComplete and not onSuccess, so this is the only place a
    // missing item is handled.
    if (presenter.view != null) {
      ((NewsContentFragment) presenter.view).showUnavailable();
    }
  }
}
