/*
 * Takes a Disposable, which it ignores, and swaps the fragment's resend button for the cooldown
 * text, filling the string's placeholder with resendCooldownSec written as a decimal number.
 */
package loyalty.auth;

import android.view.View;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import my.com.tordenor.R;

public final class CooldownConsumer2 implements Consumer<Disposable> {
    public final OtpLoginFragment fragment;

    public CooldownConsumer2(OtpLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Disposable data) {
        fragment.resendButton.setVisibility(View.GONE);
        fragment.resendCooldownText.setText(fragment.getString(R.string.loyalty_auth_phoneChallenge_requestVerificationCodeCooldown, Integer.toString(fragment.resendCooldownSec)));
        fragment.resendCooldownText.setVisibility(View.VISIBLE);
    }
}
