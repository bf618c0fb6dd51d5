/*
 * Subscribe-time callback that puts the content fragment into its loading state: loading indicator
 * shown, alert and content hidden.
 */
package app.news2;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import news.NewsContentFragment;

public final class ContentRefreshConsumer implements Consumer<Disposable> {

  public final ContentPresenter presenter;

  public ContentRefreshConsumer(ContentPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void accept(Disposable newsRepositoryDisposable) {
    // A null view means the presenter was disposed, so nothing is touched; otherwise the view must
    // be a NewsContentFragment or the cast throws.
    if (presenter.view != null) {
      ((NewsContentFragment) presenter.view).loadingIndicator.show();
      ((NewsContentFragment) presenter.view).alertView.hide();
      ((NewsContentFragment) presenter.view).hideContent();
    }
  }
}
