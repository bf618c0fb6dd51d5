/*
 * RxJava consumer for PhoneResetPasswordChallengeFragment that starts the resend cooldown. It
 * hides the resend button (View.GONE) and shows the cooldown text filled with resendCooldownSec.
 * ViewSwitchRunnable reverses this.
 */
package loyalty.auth;

import my.com.tordenor.R;

public final class CooldownConsumer implements io.reactivex.functions.Consumer<Object> {
    public final PhoneResetPasswordChallengeFragment fragment;

    @Override
    public final void accept(Object obj) {
        this.fragment.resendButton.setVisibility(8);
        // resendCooldownSec is read on each call, so the text shows the value the fragment holds
        // at that moment.
        this.fragment.resendCooldownView.setText(this.fragment.getString(R.string.loyalty_auth_phoneChallenge_requestVerificationCodeCooldown, Integer.toString(this.fragment.resendCooldownSec)));
        this.fragment.resendCooldownView.setVisibility(0);
    }

    public CooldownConsumer(PhoneResetPasswordChallengeFragment fragment) {
        this.fragment = fragment;
    }
}
