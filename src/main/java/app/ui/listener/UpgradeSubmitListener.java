/*
 * Dialog button handler for member upgrade. An empty code field only shows the required-field
 * error on its layout. A filled one submits a voucher request built from the entered code,
 * together with the loyalty state's token.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.text.TextUtils;

import my.com.tordenor.R;
import my.com.tordenor.activity.MemberUpgradeActivity;

import account.VoucherRequest;

public final class UpgradeSubmitListener implements DialogInterface.OnClickListener {

    public final MemberUpgradeActivity activity;

    public UpgradeSubmitListener(MemberUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Both null and zero-length text count as empty, while whitespace-only text passes.
        if (TextUtils.isEmpty(activity.codeInput.getText())) {
            activity.codeInputLayout.setError(activity.getString(R.string.required_with_asterisk));
            return;
        }
        MemberUpgradeActivity.submitMemberCode(activity, activity.getLoyaltyState().getToken(), new VoucherRequest(activity.codeInput.getText().toString()));
    }
}
