/*
 * Holds the content view and news repository; dispose clears the view before disposing every
 * tracked subscription, so observers in this package, which check the view for null, stop touching
 * it.
 */
package app.news2;

import io.reactivex.disposables.CompositeDisposable;

import news.model.NewsRepository;

import mvp.BasePresenter;

import views.ContentView;

public final class ContentPresenter implements BasePresenter {

  public final NewsRepository repository;
  public final CompositeDisposable disposables = new CompositeDisposable();
  public ContentView view;

  public ContentPresenter(ContentView view, NewsRepository repository) {
    this.view = view;
    this.repository = repository;
  }

  @Override
  public final void dispose() {
    view = null;
    disposables.dispose();
  }
}
