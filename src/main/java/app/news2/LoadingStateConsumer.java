/*
 * When a news-tag subscription starts, switches the home fragment to loading: the tag loading icon
 * becomes visible, and the alert and the dynamic news container are set to GONE.
 */
package app.news2;

import android.view.View;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import my.com.tordenor.fragment.HomeFragment;

public final class LoadingStateConsumer implements Consumer<Disposable> {

  public final NewsTagMasterPresenter presenter;

  public LoadingStateConsumer(NewsTagMasterPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void accept(Disposable newsTagRepositoryDisposable) {
    // No-op after the presenter is disposed, since dispose sets its view to null.
    if (presenter.view != null) {
      ((HomeFragment) presenter.view).newsTagLoadingIcon.setVisibility(View.VISIBLE);
      ((HomeFragment) presenter.view).newsTagAlertView.setVisibility(View.GONE);
      ((HomeFragment) presenter.view).dynamicNewsContainer.setVisibility(View.GONE);
    }
  }
}
