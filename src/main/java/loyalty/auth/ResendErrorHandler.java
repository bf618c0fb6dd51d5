/*
 * If the cooldown timer fails, restores the same state as completion does: the countdown text is
 * hidden and the resend button shown, so resending stays possible.
 */
package loyalty.auth;

import io.reactivex.functions.Consumer;

public final class ResendErrorHandler implements Consumer {
    public final PhoneChallengeFragment fragment;

    public ResendErrorHandler(PhoneChallengeFragment phoneChallengeFragment) {
        this.fragment = phoneChallengeFragment;
    }

    @Override
    public final void accept(Object obj) {
        PhoneChallengeFragment fragment = this.fragment;
        fragment.resendCooldownText.setVisibility(8);
        fragment.resendButton.setVisibility(0);
    }
}
