/*
 * Receives the result of a code request for OtpLoginFragment, which it reaches through
 * AuthSubscriptionHolder.fragment(); when that returns null the screen is gone and neither
 * callback does anything. On success it dismisses the wait dialog, keeps the response's serial
 * number, fills in and reveals the serial and code fields, enables Continue, and starts a
 * one-second countdown held in pendingSubscription. On error it dismisses the dialog, resets the
 * screen with ErrorStateRunnable, and shows the error message in a dialog.
 */
package app.loyalty.auth;

import android.view.View;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import java.util.concurrent.TimeUnit;
import login.verification.ChallengeResponse;
import loyalty.auth.CooldownConsumer2;
import loyalty.auth.CooldownTickConsumer;
import loyalty.auth.ErrorStateConsumer;
import loyalty.auth.ErrorStateRunnable;
import loyalty.auth.OtpLoginFragment;
import my.com.tordenor.R;

/**
 * A code was sent: keeps its serial for the check, shows the code field and the serial, enables
 * Continue and starts the resend cooldown. On error the resend button comes back.
 */
public final class PhoneChallengeObserver extends DisposableSingleObserver<ChallengeResponse> {
    public final AuthSubscriptionHolder owner;

    public PhoneChallengeObserver(AuthSubscriptionHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ChallengeResponse response) {
        OtpLoginFragment fragment = owner.fragment();
        if (fragment == null) {
            return;
        }
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        // The serial is stored on the fragment before any view is checked, so it is kept even when
        // the serial text view is null.
        fragment.secondaryIdentifier = response.serialNumber;
        if (fragment.serialText != null) {
            fragment.serialText.setText(fragment.getString(R.string.loyalty_auth_phoneChallenge_sentSerial, response.serialNumber));
            fragment.serialText.setVisibility(View.VISIBLE);
        }
        if (fragment.descriptionText != null) {
            fragment.descriptionText.setText(fragment.getString(R.string.loyalty_auth_phoneChallenge_sentDesc, fragment.userName));
        }
        if (fragment.challengeCodeLayout != null) {
            fragment.challengeCodeLayout.setVisibility(View.VISIBLE);
        }
        if (fragment.continueButton != null) {
            fragment.continueButton.setEnabled(true);
        }
        // Any earlier countdown is disposed first, so a repeated request never leaves two timers
        // ticking on the same screen.
        if (fragment.pendingSubscription != null) {
            fragment.pendingSubscription.dispose();
        }
        // interval emits 0, 1, 2, … one second apart, and take stops it after resendCooldownSec
        // ticks. With a value of 30, the countdown ends after about 30 seconds and
        // ErrorStateRunnable runs as the completion handler. observeOn moves the tick, error and
        // completion handlers to the main thread so they can touch views.
        fragment.pendingSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .take(fragment.resendCooldownSec)
                .doOnSubscribe(new CooldownConsumer2(fragment))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CooldownTickConsumer(fragment), new ErrorStateConsumer(fragment), new ErrorStateRunnable(fragment));
    }

    @Override
    public void onError(Throwable e) {
        OtpLoginFragment fragment = owner.fragment();
        if (fragment == null) {
            return;
        }
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        // This is the same handler that the countdown runs when it completes or fails, so a failed
        // request leaves the screen as an ended countdown does.
        new ErrorStateRunnable(fragment).run();
        // Theme override 0 keeps the context's own dialog theme, and the null button listener only
        // closes the dialog.
        new MaterialAlertDialogBuilder(fragment.requireContext(), 0)
                .setMessage(e.getMessage())
                .setCancelable(true)
                .setPositiveButton(R.string.general_dismiss, null)
                .show();
    }
}
