/*
 * Rewrites the cooldown text on each timer tick with the number of seconds left before another
 * code can be requested.
 */
package loyalty.auth;

import my.com.tordenor.R;

import io.reactivex.functions.Consumer;

public final class CooldownTextUpdater implements Consumer {
    public final PhoneChallengeFragment fragment;

    public CooldownTextUpdater(PhoneChallengeFragment phoneChallengeFragment) {
        this.fragment = phoneChallengeFragment;
    }

    @Override
    public final void accept(Object obj) {
        PhoneChallengeFragment fragment = this.fragment;
        // Ticks count up from 0, so with 30 seconds tick 0 shows 30 and the last tick, 29, shows
        // 1.
        fragment.resendCooldownText.setText(fragment.getString(R.string.loyalty_auth_phoneChallenge_requestVerificationCodeCooldown, Integer.toString(fragment.resendCooldownSeconds - ((Long) obj).intValue())));
    }
}
