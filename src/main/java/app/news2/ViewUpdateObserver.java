/*
 * Single observer that shows a loaded news item on the content fragment, or the error if loading
 * failed; a Single has no empty outcome, so there is no unavailable state here.
 */
package app.news2;

import news.model.NewsItem;

import news.NewsContentFragment;

import io.reactivex.observers.DisposableSingleObserver;

public final class ViewUpdateObserver extends DisposableSingleObserver<NewsItem> {

  public final ContentPresenter presenter;

  public ViewUpdateObserver(ContentPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void onSuccess(NewsItem news) {
    // Skipped once the presenter's view is null.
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

}
