package app.news2;

import java.util.List;

import disposables.CompositeDisposable;
import disposables.Disposable;

import functions.Consumer;

import models.NewsItem;
import models.NewsRepository;

import mvp.BasePresenter;

import observers.DisposableMaybeObserver;
import observers.DisposableSingleObserver;

import reactive.Maybe;
import reactive.Single;

import rxandroid.AndroidSchedulers;

import schedulers.Schedulers;

import views.NewsListener;

public final class PopupManager implements BasePresenter {

  public final CompositeDisposable disposables = new CompositeDisposable(0);
  public NewsListener view;
  public final NewsRepository repository;

  public PopupManager(NewsListener view, NewsRepository repository) {
    this.view = view;
    this.repository = repository;
  }

  /**
   * Only a found item reaches the view. An empty result and errors are silently ignored.
   */
  public final void search(final String newsItemKey) {
    CompositeDisposable disposableSet = disposables;
    NewsRepository repository = this.repository;
    Maybe<NewsItem> apply =
        repository.search(newsItemKey).f(Schedulers.c).d(AndroidSchedulers.mainThread());
    final DisposableMaybeObserver<NewsItem> observer = new DisposableMaybeObserver<NewsItem>() {

      @Override
      public final void onSuccess(NewsItem newsItem) {
        if (view != null) {
          view.onNewsClicked(newsItem);
        }
      }

      @Override
      public final void onComplete() {}

      @Override
      public final void onError(Throwable error) {}
    };
    apply.a(observer);
    // Every observer goes into disposables, so dispose() cancels any pending search or load.
    disposableSet.b(observer);
  }

  public final void loadList() {
    CompositeDisposable disposableSet = disposables;
    Single<List<NewsItem>> observer =
        repository.loadNews();
    observer = observer.h(Schedulers.c);
    // The loading state is shown through this Consumer<Disposable> callback, and only while a view
    // is attached.
    Single<List<NewsItem>> consumer =
        observer.b(new Consumer<Disposable>() {

      @Override
      public final void accept(Disposable disposable) {
        if (view != null) {
          view.showLoading();
        }
      }
    });
    Single<List<NewsItem>> observable = consumer.f(AndroidSchedulers.mainThread());
    final DisposableSingleObserver<List<NewsItem>> observer1 =
        new DisposableSingleObserver<List<NewsItem>>() {

      @Override
      public final void onSuccess(List<NewsItem> list) {
        if (view != null) {
          view.showNews(list);
        }
      }

      @Override
      public final void onError(Throwable error) {
        if (view != null) {
          view.showError(error);
        }
      }

    };

    observable.a(observer1);
    disposableSet.b(observer1);

  }

  /**
   * Once the view is cleared, results that still arrive are dropped.
   */
  @Override
  public final void dispose() {
    view = null;
    disposables.dispose();
  }

}
