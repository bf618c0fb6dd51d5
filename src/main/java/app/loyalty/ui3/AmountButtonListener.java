/*
 * Click handler for one generated top-up amount button. It copies the button's tag, which holds
 * the formatted amount, into the fragment's chip amount field when that field is bound, then hides
 * the soft keyboard for the host activity.
 */
package app.loyalty.ui3;

import android.view.View;

import com.google.android.material.button.MaterialButton;

import app.analytics.AmountFormatter;

public final class AmountButtonListener implements View.OnClickListener
{
    public final MaterialButton amountButton;
    public final TopUpCreditFragment page;

    public AmountButtonListener(final TopUpCreditFragment page, final MaterialButton amountButton) {
        this.page = page;
        this.amountButton = amountButton;
    }

    @Override
    public final void onClick(View view) {
        if ( page.chipAmountInput != null ) {
            page.chipAmountInput.setText(String.valueOf(amountButton.getTag()));
        }

        AmountFormatter.hideKeyboard(page.requireActivity());
    }
}
