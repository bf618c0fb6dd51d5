/*
 * When the cooldown timer completes, hides the countdown text and shows the resend button again,
 * so another code can be requested.
 */
package loyalty.auth;

import io.reactivex.functions.Action;

public final class ResendCompleteAction implements Action {
    public final PhoneChallengeFragment fragment;

    public ResendCompleteAction(PhoneChallengeFragment phoneChallengeFragment) {
        this.fragment = phoneChallengeFragment;
    }

    @Override
    public final void run() {
        PhoneChallengeFragment fragment = this.fragment;
        fragment.resendCooldownText.setVisibility(8);
        fragment.resendButton.setVisibility(0);
    }
}
