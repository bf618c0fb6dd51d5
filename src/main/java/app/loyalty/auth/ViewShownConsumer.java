/*
 * A subscribe-time callback for a code request. It ignores its argument and asks
 * AuthFlowPresenter's navigator to show loading, but only while a navigator is attached.
 */
package app.loyalty.auth;

import io.reactivex.functions.Consumer;

/** Shows the loader while a code is requested. */
public final class ViewShownConsumer implements Consumer<Object> {
    public final AuthFlowPresenter presenter;

    public ViewShownConsumer(AuthFlowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object disposable) {
        if (presenter.navigator != null) {
            presenter.navigator.showLoading();
        }
    }
}
