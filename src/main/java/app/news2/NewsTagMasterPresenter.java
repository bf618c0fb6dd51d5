/*
 * Owns the news-tag view and repository for the home screen and logs an analytics event on
 * construction and on disposal.
 */
package app.news2;

import app.analytics2.Analytics;

import io.reactivex.disposables.CompositeDisposable;

import models.NewsTagRepository;

import mvp.BasePresenter;

import views.NewsTagView;

public final class NewsTagMasterPresenter implements BasePresenter {

  public final NewsTagRepository repository;
  public final CompositeDisposable disposables = new CompositeDisposable();
  public NewsTagView view;

  public NewsTagMasterPresenter(NewsTagView view, NewsTagRepository repository) {
    this.view = view;
    this.repository = repository;
    Analytics.flushDeferred("NewsTagMasterPresenterImpl","constructed");
  }

  @Override
  public final void dispose() {
    // Subscriptions are disposed before the view is cleared; observers that check the view for
    // null then skip any update.
    disposables.dispose();
    view = null;
    Analytics.flushDeferred("NewsTagMasterPresenterImpl","disposed");
  }

}
