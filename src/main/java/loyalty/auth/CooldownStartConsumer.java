/*
 * Starts the resend cooldown display when the countdown timer is subscribed to. It hides the
 * fragment's resend button and shows the cooldown text with the full cooldown length.
 */
package loyalty.auth;

import my.com.tordenor.R;

import io.reactivex.functions.Consumer;

public final class CooldownStartConsumer implements Consumer {
    public final PhoneChallengeFragment fragment;

    public CooldownStartConsumer(PhoneChallengeFragment phoneChallengeFragment) {
        this.fragment = phoneChallengeFragment;
    }

    @Override
    public final void accept(Object obj) {
        // setVisibility(8) is View.GONE and setVisibility(0) is View.VISIBLE.
        this.fragment.resendButton.setVisibility(8);
        PhoneChallengeFragment fragment = this.fragment;
        // The full count is shown here because the interval's first tick only arrives one second
        // after subscribing.
        fragment.resendCooldownText.setText(fragment.getString(R.string.loyalty_auth_phoneChallenge_requestVerificationCodeCooldown, Integer.toString(fragment.resendCooldownSeconds)));
        this.fragment.resendCooldownText.setVisibility(0);
    }
}
