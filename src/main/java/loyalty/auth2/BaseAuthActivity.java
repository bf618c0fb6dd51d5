/*
 * Hosts the authentication screens in the R.id.vFrame container and moves between them as its
 * fragments call back through the listener interfaces it implements. Every screen change is a
 * fragment replace with the same slide animations, and every screen except method selection is
 * pushed onto the "default_stack_auth" back stack. The method chosen in onAuthMethodSelected is
 * kept in authMethod, and later callbacks branch on it, so a method should be chosen before
 * lookup, credential or token callbacks arrive. A successful AuthResult posts a SessionEvent on
 * the EventBus, sets result code 1 and finishes, while a failed one opens the resend-verification
 * screen.
 */
package loyalty.auth2;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import login.verification.AccountRequest;
import login.verification.AuthMethod;
import login.verification.AuthResult;
import login.verification.ContactOptions;

import my.com.tordenor.R;

import app.loyalty.auth.listener.PhoneChallengeListener;
import listener.AuthFlowListener;
import listener.AuthMethodListener;
import listener.FacebookTokenListener;
import listeners.LookupFlowListener;
import listeners.PasswordResetListener;
import listeners.SkipListener;
import navigation.AuthResultListener;
import navigation.LoginNavigator;
import navigation.ResetPasswordListener;

import loyalty.auth.PhoneResetPasswordFragment;
import loyalty.auth.ResendVerificationFragment;
import loyalty.auth.UserAuthenticateFragment;
import loyalty.auth.CreateAccountFragment;
import loyalty.auth.ResetPasswordFragment;
import loyalty.auth.UsernameLookupFragment;
import loyalty.auth.XilnexClientBindingLookupFragment;
import loyalty.auth.PhoneChallengeFragment;
import loyalty.auth.XilnexBindingVerificationFragment;
import loyalty.auth.PhoneLookupFragment;
import loyalty.auth.PhoneResetPasswordChallengeFragment;
import loyalty.auth.AuthMethodSelectionFragment;
import loyalty.auth.OtpLoginFragment;

import app.analytics2.Analytics;

import app.loyalty.ui.BaseLoyaltyActivity;

import errors.AuthException;

import events.EventBus;
import events.SessionEvent;


public class BaseAuthActivity extends BaseLoyaltyActivity implements AuthMethodListener, FacebookTokenListener, LookupFlowListener, PasswordResetListener, listener.PasswordResetListener, listeners.FacebookTokenListener, LoginNavigator, AuthFlowListener, AuthResultListener, SkipListener, app.loyalty.auth.listener.SkipListener, ResetPasswordListener, PhoneChallengeListener, host.AuthMethodListener {

    /**
     * Assigned in onAuthMethodSelected and null before that; the lookup, token and credential
     * callbacks read it to choose the next screen.
     */
    public AuthMethod authMethod;

    /**
     * Pops at most one back-stack entry, so deeper entries remain, then replaces the container
     * with the selection screen, tagged with its class name and not added to the back stack.
     */
    public void showMethodSelection() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Arguments are enter, exit, pop-enter and pop-exit animations, so popping a screen plays
        // the reverse pair.
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrame, new AuthMethodSelectionFragment(), "AuthMethodSelectionFragment");
        transaction.commit();
    }

    /**
     * isSignup is boxed and stored as Serializable under "al"; onPhoneLookupResult calls this with
     * false and no second string, and onCredentials calls it with true and both strings.
     */
    public final void showVerificationFragment(Boolean isSignup, String str, String str2) {
        UserAuthenticateFragment userAuthenticateFragment = new UserAuthenticateFragment();
        AuthMethod authMethod = this.authMethod;
        Bundle bundle = new Bundle();
        // The key "up" holds a String here but a Parcelable UserProfile in
        // showRegistrationFragment.
        bundle.putSerializable("um", authMethod);
        bundle.putString("un", str);
        bundle.putString("up", str2);
        bundle.putSerializable("al", isSignup);
        userAuthenticateFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrame, userAuthenticateFragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();
    }

    /**
     * Pops the current entry first, so registration takes the place of the step that led to it
     * rather than stacking on it, and back returns to the entry below; only onVerificationSuccess
     * passes a profile, and every other caller passes null.
     */
    public void showRegistrationFragment(String str, AccountRequest.UserProfile userProfile) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        CreateAccountFragment userProfileFragment = new CreateAccountFragment();
        AuthMethod authMethod = this.authMethod;
        Bundle bundle = new Bundle();
        bundle.putSerializable("um", authMethod);
        bundle.putString("un", str);
        bundle.putParcelable("up", userProfile);
        bundle.putString("oat", null);
        userProfileFragment.setArguments(bundle);
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrame, userProfileFragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();
    }

    @Override
    public final void onPasswordReset(String str, String str2) {
        PhoneResetPasswordChallengeFragment emailFragment = new PhoneResetPasswordChallengeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cge.id", str);
        bundle.putString("nw.pw", str2);
        emailFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrame, emailFragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();
    }

    @Override
    public final void onComplete() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void onAuthMethodSelected(AuthMethod authMethod) {
        // Stored before branching so that later callbacks see the choice; a null method makes the
        // switch throw NullPointerException.
        this.authMethod = authMethod;
        switch (authMethod) {
            case XILNEX_EMAIL: {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
                transaction.replace(R.id.vFrame, new UsernameLookupFragment(), null);
                transaction.addToBackStack("default_stack_auth");
                transaction.commit();
                break;
            }
            // Both constants share PhoneLookupFragment; onPhoneLookupResult tells them apart
            // afterwards.
            case XILNEX_OTP:
            case XILNEX_PHONE: {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
                transaction.replace(R.id.vFrame, new PhoneLookupFragment(), null);
                transaction.addToBackStack("default_stack_auth");
                transaction.commit();
                break;
            }
            // GUEST closes the activity without calling setResult, unlike a successful login,
            // which sets 1; any other value, such as FACEBOOK, only records the method and leaves
            // the screen unchanged.
            case GUEST:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAuthResult(AuthResult result) {
        // The analytics event carries result.message, and the SessionEvent gets message, token,
        // memberId, name, success, refreshToken and expiresAt in that constructor order.
        if (result.success) {
            Analytics.dispatch("loyalty:auth:authentication:login-success", result.message);
            EventBus.getInstance().post(new SessionEvent(result.message, result.token, result.memberId, result.name, result.success, result.refreshToken, result.expiresAt));
            setResult(1);
            finish();
        } else {
            // The failure message is handed on as the "un" argument of the resend-verification
            // screen.
            onAccountNotVerified(result.message);
        }
    }

    @Override
    public void onResult(AuthResult result) {
        // Second listener entry point for the same result, with the same effect as onAuthResult.
        onAuthResult(result);
    }

    @Override
    public final void onPhoneLookupResult(String str, boolean registered) {
        // Registered users go to OTP login when the OTP method was chosen, and otherwise to
        // verification as a login with no second string; the returns keep the unregistered branch
        // from also running.
        if (registered) {
            if (authMethod == AuthMethod.XILNEX_OTP) {
                OtpLoginFragment otpLoginFragment = new OtpLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putString("usr.nm", str);
                otpLoginFragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
                transaction.replace(R.id.vFrame, otpLoginFragment, null);
                transaction.addToBackStack("default_stack_auth");
                transaction.commit();
                return;
            }
            showVerificationFragment(false, str, null);
            return;
        }

        // Unregistered users with either PhoneLookupFragment method get the challenge screen with
        // the string as "cge.id"; the method that opened UsernameLookupFragment goes on below, and
        // any other method, including null, shows nothing.
        AuthMethod method = this.authMethod;
        if (method == AuthMethod.XILNEX_PHONE || method == AuthMethod.XILNEX_OTP) {
            PhoneChallengeFragment challengeFragment = new PhoneChallengeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cge.id", str);
            challengeFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
            transaction.replace(R.id.vFrame, challengeFragment, null);
            transaction.addToBackStack("default_stack_auth");
            transaction.commit();
        } else if (method == AuthMethod.XILNEX_EMAIL) {
            // The flag is read through Analytics.get with Boolean.FALSE as the default argument:
            // true opens the binding lookup with the string as "un", and false goes straight to
            // registration with no profile.
            boolean bindingEnabled = Analytics.get(":loyalty:auth:reg-xilnexProfileBinding", Boolean.FALSE).booleanValue();

            if (bindingEnabled) {
                XilnexClientBindingLookupFragment bindingFragment = new XilnexClientBindingLookupFragment();
                Bundle bundle = new Bundle();
                bundle.putString("un", str);
                bindingFragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
                transaction.replace(R.id.vFrame, bindingFragment, null);
                transaction.addToBackStack("default_stack_auth");
                transaction.commit();
            } else {
                showRegistrationFragment(str, null);
            }
        }

    }

    @Override
    public final void onFacebookToken(String str) {
        // The token reaches registration as its "un" argument only when FACEBOOK is the stored
        // method; otherwise it is ignored.
        if (this.authMethod == AuthMethod.FACEBOOK) {
            showRegistrationFragment(str, null);
        }
    }

    @Override
    public void onCredentials(String str, String str2) {
        AuthMethod authMethod = this.authMethod;
        // Only the non-OTP PhoneLookupFragment method continues to verification as a signup with
        // both strings; a null or any other method goes back to method selection.
        if (authMethod == null || !authMethod.equals(AuthMethod.XILNEX_PHONE)) {
            showMethodSelection();
        } else {
            showVerificationFragment(true, str, str2);
        }
    }

    @Override
    public final void onForgotPassword(AuthMethod authMethod, String str) {
        if (authMethod == AuthMethod.XILNEX_PHONE) {
            PhoneResetPasswordFragment phoneResetPasswordFragment = new PhoneResetPasswordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("un", str);
            phoneResetPasswordFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
            transaction.replace(R.id.vFrame, phoneResetPasswordFragment, null);
            transaction.addToBackStack("default_stack_auth");
            transaction.commit();
        } else if (authMethod == AuthMethod.XILNEX_EMAIL) {
            ResetPasswordFragment passwordFragment = new ResetPasswordFragment();
            int defaultIndex = PhoneResetPasswordFragment.DEFAULT_INDEX;
            Bundle bundle = new Bundle();
            bundle.putString("un", str);
            passwordFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
            transaction.replace(R.id.vFrame, passwordFragment, null);
            transaction.addToBackStack("default_stack_auth");
            transaction.commit();
        } else {
            throw new AuthException("Unsupported action", null);
        }
    }

    @Override
    public final void onAccountNotVerified(String str) {
        // Reached through the listener interface and from every failed AuthResult, with str stored
        // as "un".
        ResendVerificationFragment verificationFragment = new ResendVerificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("un", str);
        verificationFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrame, verificationFragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();
    }

    @Override
    public final void onPasswordResetSuccess() {
        // Tapping continue, which has no listener, and cancelling both dismiss the dialog, so
        // either way the dismiss listener returns to method selection.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 0);
        builder.setTitle(R.string.loyalty_auth_resetPassword_successTitle);
        builder.setMessage(R.string.loyalty_auth_resetPassword_successDesc);
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                BaseAuthActivity.this.showMethodSelection();
            }
        };
        builder.setOnDismissListener(dismissListener);
        builder.setPositiveButton(R.string.general_continue, null);
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The layout must provide R.id.vFrame, the container that every transaction here replaces;
        // method selection is shown on every creation, even when a saved-state bundle is passed
        // in.
        super.onCreate(bundle);
        setContentView(R.layout.loyalty_auth_activity_auth_gateway);
        setupLoyaltyAppBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        showMethodSelection();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow enabled in onCreate is handled as a back press, which steps back through
        // the pushed auth screens.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public final void onChallengeReceived(String str, String str2, String str3, ContactOptions contactOptions) {
        // Pushes the binding verification screen with the four values under "un", "li", "sn" and
        // "ul", with ContactOptions stored as Serializable.
        XilnexBindingVerificationFragment challengeFragment = new XilnexBindingVerificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("un", str);
        bundle.putString("li", str2);
        bundle.putString("sn", str3);
        bundle.putSerializable("ul", contactOptions);
        challengeFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrame, challengeFragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();

    }

    @Override
    public final void onSkip(String str) {
        // Skipping leads to registration with no profile, replacing the current step.
        showRegistrationFragment(str, null);
    }

    @Override
    public final void onResetPasswordDismissed() {
        // Dismissing the reset screen returns to method selection, popping at most one entry.
        showMethodSelection();
    }

    @Override
    public final void onPasswordRequested(String str) {
        // A password request also goes to registration with no profile.
        showRegistrationFragment(str, null);
    }

    @Override
    public void onVerificationSuccess(String str, AccountRequest.UserProfile userProfile) {
        // The only path that passes a profile through to registration.
        showRegistrationFragment(str, userProfile);
    }

}
