/*
 * Formats the countdown label for the OTP resend cooldown. Each value it accepts is taken as
 * elapsed seconds, subtracted from the fragment's cooldown, and written into the fragment's
 * cooldown text view.
 */
package loyalty.auth;

import android.widget.TextView;

import io.reactivex.functions.Consumer;
import my.com.tordenor.R;

public final class CooldownTickConsumer implements Consumer {
    public final OtpLoginFragment fragment;

    public CooldownTickConsumer(OtpLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object o) {
        // The item is cast without a check, so any value that is not a Long throws
        // ClassCastException.
        Long elapsed = (Long) o;
        OtpLoginFragment owner = this.fragment;
        int elapsedSec = elapsed.intValue();
        int cooldownSec = owner.resendCooldownSec;
        // With a 30 second cooldown and 12 seconds elapsed, this gives "18", which fills the
        // cooldown format string.
        String remaining = Integer.toString(cooldownSec - elapsedSec);
        TextView cooldownText = owner.resendCooldownText;
        cooldownText.setText(owner.getString(R.string.loyalty_auth_phoneChallenge_requestVerificationCodeCooldown, remaining));
    }
}
