/*
 * Handles the expiring-credit result for the transaction history screen by updating its expiry
 * text, loading icon and retry button. Each callback reads the fragment through the presenter's
 * listView when it runs, so both do nothing after that field is cleared. On success it hides the
 * icon and the retry button. It then either hides the text when no expiry is set or shows the
 * amount with the date reformatted. On error it hides the text and shows the retry button, wired
 * to a new retry listener.
 */
package presenter;

import android.view.View;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.loyalty.data.LabelledValue;
import my.com.tordenor.R;
import app.loyalty.ui3.ExpiringCreditsRetryListener;
import app.loyalty.ui3.TransactionHistoryFragment;

public final class ExpiryObserver extends io.reactivex.observers.DisposableSingleObserver<Object> {
    public final SearchPresenter presenter;

    public ExpiryObserver(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(Object result) {
        LabelledValue expiry = (LabelledValue)result;
        TransactionHistoryFragment fragment = (TransactionHistoryFragment) this.presenter.listView;
        if(fragment != null) {
            if(fragment.expiryLoadingIcon != null) {
                fragment.expiryLoadingIcon.setVisibility(View.GONE);
            }

            if(fragment.retryAction != null) {
                fragment.retryAction.setVisibility(View.GONE);
            }

            // Only an amount of exactly 0.0 together with a null label counts as no expiry. A zero
            // amount with a label is still shown.
            if(expiry.value == 0.0D && expiry.label == null) {
                if(fragment.expiryText != null) {
                    fragment.expiryText.setVisibility(View.GONE);
                }
            } else if(fragment.expiryText != null) {
                fragment.expiryText.setVisibility(View.VISIBLE);
                // Both formats are built on each call. The input must carry milliseconds and a
                // literal Z, and the output keeps only the year, month and day.
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSS\'Z\'");
                DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");

                Date date = null;
                try {
                    // If parsing fails, the line is hidden rather than shown without a date.
                    date = inputFormat.parse(expiry.label);
                } catch (ParseException e) {
                    e.printStackTrace();
                    fragment.expiryText.setVisibility(View.GONE);
                    return;
                }
                // The string resource receives the amount as a Double first and the formatted date
                // second.
                String text = String.format(fragment.getString(R.string.loyalty_membership_transactionHistory_label_expiry), new Object[]{Double.valueOf(expiry.value), outputFormat.format(date)});
                fragment.expiryText.setText(text);
            }
        }

    }

    @Override
    public final void onError(Throwable error) {
        TransactionHistoryFragment fragment = (TransactionHistoryFragment) this.presenter.listView;
        if(fragment != null) {
            if(fragment.expiryLoadingIcon != null) {
                fragment.expiryLoadingIcon.setVisibility(View.GONE);
            }

            if(fragment.expiryText != null) {
                fragment.expiryText.setVisibility(View.GONE);
            }

            if(fragment.retryAction != null) {
                fragment.retryAction.setVisibility(View.VISIBLE);
                fragment.retryAction.setOnClickListener(new ExpiringCreditsRetryListener(fragment));
            }
        }

    }
}
