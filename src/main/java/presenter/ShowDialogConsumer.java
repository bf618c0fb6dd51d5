/*
 * A consumer that ignores its argument and shows the top-up fragment's progress dialog, the same
 * dialog that ResultObserver dismisses on both success and error. Nothing happens once the dialog
 * presenter's view is null.
 */
package presenter;

import contract.TopUpView;
import io.reactivex.functions.Consumer;
import app.loyalty.ui3.TopUpCreditFragment;

public final class ShowDialogConsumer implements Consumer {
    public final DialogPresenter dialogPresenter;

    public ShowDialogConsumer(DialogPresenter dialogPresenter) {
        this.dialogPresenter = dialogPresenter;
    }

    @Override
    public final void accept(Object disposable) {
        TopUpView topUpView = this.dialogPresenter.view;
        if(topUpView != null) {
            TopUpCreditFragment topUpCreditFragment = ((TopUpCreditFragment)topUpView);
             topUpCreditFragment.progressDialog.show();
        }

    }
}
