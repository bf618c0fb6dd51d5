/*
 * RxJava action that ends the resend cooldown on PhoneResetPasswordChallengeFragment. It hides the
 * countdown text and shows the resend button again, undoing CooldownConsumer.
 */
package loyalty.auth;

public final class ViewSwitchRunnable implements io.reactivex.functions.Action {
    public final PhoneResetPasswordChallengeFragment fragment;

    @Override
    public final void run() {
        this.fragment.resendCooldownView.setVisibility(8);
        this.fragment.resendButton.setVisibility(0);
    }

    public ViewSwitchRunnable(PhoneResetPasswordChallengeFragment fragment) {
        this.fragment = fragment;
    }
}
