/*
 * Fetches news from the repository on the io scheduler and delivers results to a NewsListener on
 * the main thread. search looks up one item by key and reports only a found item, as a click;
 * loadList shows loading when subscribed and then either the list or the error. Every observer
 * goes into one composite, so dispose cancels all pending work, and each callback first checks
 * that the view is still set.
 */
package app.news2;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableMaybeObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import mvp.BasePresenter;

import news.model.NewsItem;
import news.model.NewsRepository;

import views.NewsListener;

public final class PopupManager implements BasePresenter {

  public final CompositeDisposable disposables = new CompositeDisposable();
  public NewsListener view;
  public final NewsRepository repository;

  public PopupManager(NewsListener view, NewsRepository repository) {
    this.view = view;
    this.repository = repository;
  }

  /**
   * An empty result or an error is dropped silently, since onComplete and onError are empty.
   */
  public final void search(final String newsItemKey) {
    CompositeDisposable disposableSet = disposables;
    NewsRepository repository = this.repository;
    Maybe<NewsItem> apply =
        repository.search(newsItemKey).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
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
    apply.subscribe(observer);
    // Added after subscribing; a composite that is already disposed disposes anything added to it
    // at once, so a search after dispose delivers nothing.
    disposableSet.add(observer);
  }

  public final void loadList() {
    CompositeDisposable disposableSet = disposables;
    Single<List<NewsItem>> observer =
        repository.loadNews();
    observer = observer.subscribeOn(Schedulers.io());
    // Placed after subscribeOn, so showLoading runs as the subscription is set up on the thread
    // that calls loadList, not on the io scheduler.
    Single<List<NewsItem>> consumer =
        observer.doOnSubscribe(new Consumer<Disposable>() {

      @Override
      public final void accept(Disposable disposable) {
        if (view != null) {
          view.showLoading();
        }
      }
    });
    // observeOn comes after doOnSubscribe, so only the success and error callbacks move to the
    // main thread.
    Single<List<NewsItem>> observable = consumer.observeOn(AndroidSchedulers.mainThread());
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

    observable.subscribe(observer1);
    disposableSet.add(observer1);

  }

  @Override
  public final void dispose() {
    // Clearing the view first makes any callback still in flight see null and skip the listener.
    view = null;
    disposables.dispose();
  }

}
