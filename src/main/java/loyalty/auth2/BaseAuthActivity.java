package loyalty.auth2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import login.verification.AccountRequest;
import login.verification.AuthMethod;
import login.verification.AuthResult;
import login.verification.ContactOptions;

import my.com.tordenor.R;

import listeners.AuthMethodChoiceListener;
import listeners.AuthMethodListener;
import listeners.BackStackListener;
import listeners.BackToMethodsListener;
import listeners.FacebookTokenListener;
import listeners.PasswordResetListener;
import listeners.AuthResultListener;
import listeners.AuthFlowListener;
import listeners.SkipListener;
import listeners.LookupFlowListener;
import listeners.ResetPasswordListener;

import loyalty.auth.PhoneResetPasswordFragment;
import loyalty.auth.ResendVerificationFragment;
import loyalty.auth.UserAuthenticateFragment;
import loyalty.auth.CreateAccountFragment;
import loyalty.auth.ResetPasswordFragment;
import loyalty.auth.UsernameLookupFragment;
import loyalty.auth.XilnexClientBindingLookupFragment;
import fragments.PhoneChallengeFragment;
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

import dialog.AlertDialogBuilder;

public class BaseAuthActivity extends BaseLoyaltyActivity implements AuthMethodListener, FacebookTokenListener, AuthMethodChoiceListener, LookupFlowListener, BackStackListener, PasswordResetListener, BackToMethodsListener, AuthFlowListener, AuthResultListener, SkipListener, ResetPasswordListener{

    public AuthMethod authMethod;

    public void showMethodSelection() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
        FragmentTransaction transaction = new BackStackRecord(fragmentManager);
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrame, new AuthMethodSelectionFragment(), "AuthMethodSelectionFragment");
        transaction.commit();
    }

    public final void showVerificationFragment(Boolean isSignup, String str, String str2) {
        UserAuthenticateFragment userAuthenticateFragment = new UserAuthenticateFragment();
        AuthMethod authMethod = this.authMethod;
        Bundle bundle = new Bundle();
        bundle.putSerializable("", authMethod);
        bundle.putString("", str);
        bundle.putString("", str2);
        bundle.putSerializable("", isSignup);
        userAuthenticateFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = new BackStackRecord(fragmentManager);
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrame, userAuthenticateFragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();
    }

    public void showRegistrationFragment(String str, AccountRequest.UserProfile userProfile) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        CreateAccountFragment userProfileFragment = new CreateAccountFragment();
        AuthMethod authMethod = this.authMethod;
        Bundle bundle = new Bundle();
        bundle.putSerializable("", authMethod);
        bundle.putString("", str);
        bundle.putParcelable("", userProfile);
        bundle.putString("", null);
        userProfileFragment.setArguments(bundle);
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
        FragmentTransaction transaction = new BackStackRecord(fragmentManager);
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrame, userProfileFragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();
    }

    @Override
    public final void showEmailFragment(String str, String str2) {
        XilnexBindingVerificationFragment emailFragment = new XilnexBindingVerificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("", str);
        bundle.putString("", str2);
        emailFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = new BackStackRecord(fragmentManager);
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrame, emailFragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();
    }

    @Override
    public final void popFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void onAuthMethodChosen(AuthMethod authMethod) {
        this.authMethod = authMethod;
        switch (authMethod) {
            case XILNEX_EMAIL: {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = new BackStackRecord(fragmentManager);
                transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
                transaction.replace(R.id.vFrame, new UsernameLookupFragment(), null);
                transaction.addToBackStack("default_stack_auth");
                transaction.commit();
                break;
            }
            case XILNEX_OTP:
            case XILNEX_PHONE: {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = new BackStackRecord(fragmentManager);
                transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
                transaction.replace(R.id.vFrame, new PhoneLookupFragment(), null);
                transaction.addToBackStack("default_stack_auth");
                transaction.commit();
                break;
            }
            case GUEST:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAuthResult(AuthResult result) {
        if (result.success) {
            Analytics.dispatch("loyalty:auth:authentication:login-success", result.message);
            EventBus.getDefault().post(new SessionEvent(result.message, result.name, result.id, result.role, result.success, result.extra, result.type));
            setResult(1);
            finish();
        } else {
            showInfoFragment(result.message);
        }
    }

    @Override
    public final void onVerificationRequested(String str, boolean registered) {
        if (registered) {
            if (authMethod == AuthMethod.XILNEX_OTP) {
                OtpLoginFragment otpLoginFragment = new OtpLoginFragment();
                Bundle bundle = new Bundle();
                bundle.putString("", str);
                otpLoginFragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = new BackStackRecord(fragmentManager);
                transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
                transaction.replace(R.id.vFrame, otpLoginFragment, null);
                transaction.addToBackStack("default_stack_auth");
                transaction.commit();
                return;
            }
            showVerificationFragment(false, str, null);
            return;
        }

        AuthMethod method = this.authMethod;
        if (method == AuthMethod.XILNEX_PHONE || method == AuthMethod.XILNEX_OTP) {
            PhoneChallengeFragment challengeFragment = new PhoneChallengeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("", str);
            challengeFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = new BackStackRecord(fragmentManager);
            transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
            transaction.replace(R.id.vFrame, challengeFragment, null);
            transaction.addToBackStack("default_stack_auth");
            transaction.commit();
        } else if (method == AuthMethod.XILNEX_EMAIL) {
            boolean bindingEnabled = Analytics.get(":loyalty:auth:reg-xilnexProfileBinding", Boolean.FALSE).booleanValue();

            if (bindingEnabled) {
                XilnexClientBindingLookupFragment bindingFragment = new XilnexClientBindingLookupFragment();
                Bundle bundle = new Bundle();
                bundle.putString("", str);
                bindingFragment.setArguments(bundle);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = new BackStackRecord(fragmentManager);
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
    public final void onFacebookAuth(String str) {
        if (this.authMethod == AuthMethod.FACEBOOK) {
            showRegistrationFragment(str, null);
        }
    }

    @Override
    public void onSignupRequested(String str, String str2) {
        AuthMethod authMethod = this.authMethod;
        if (authMethod == null || !authMethod.equals(AuthMethod.XILNEX_PHONE)) {
            showMethodSelection();
        } else {
            showVerificationFragment(true, str, str2);
        }
    }

    @Override
    public final void openAuthFragment(AuthMethod authMethod, String str) {
        if (authMethod == AuthMethod.XILNEX_PHONE) {
            PhoneResetPasswordFragment phoneResetPasswordFragment = new PhoneResetPasswordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("", str);
            phoneResetPasswordFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = new BackStackRecord(fragmentManager);
            transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
            transaction.replace(R.id.vFrame, phoneResetPasswordFragment, null);
            transaction.addToBackStack("default_stack_auth");
            transaction.commit();
        } else if (authMethod == AuthMethod.XILNEX_EMAIL) {
            ResetPasswordFragment passwordFragment = new ResetPasswordFragment();
            int defaultIndex = PhoneResetPasswordFragment.DEFAULT_INDEX;
            Bundle bundle = new Bundle();
            bundle.putString("", str);
            passwordFragment.setArguments(bundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = new BackStackRecord(fragmentManager);
            transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
            transaction.replace(R.id.vFrame, passwordFragment, null);
            transaction.addToBackStack("default_stack_auth");
            transaction.commit();
        } else {
            throw new AuthException("Unsupported action", null);
        }
    }

    @Override
    public final void showInfoFragment(String str) {
        ResendVerificationFragment verificationFragment = new ResendVerificationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("", str);
        verificationFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = new BackStackRecord(fragmentManager);
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrame, verificationFragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();
    }

    @Override
    public final void showResetPasswordSuccess() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this, 0);
        builder.setTitle(R.string.loyalty_auth_resetPassword_successTitle);
        builder.setMessage(R.string.loyalty_auth_resetPassword_successDesc);
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                BaseAuthActivity.this.showMethodSelection();
            }
        };
        builder.params.onDismissListener = dismissListener;
        builder.setPositiveButton(R.string.general_continue, null);
        builder.params.cancelable = true;
        builder.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.loyalty_auth_activity_auth_gateway);
        setupToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        showMethodSelection();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    @Override
    public final void showProfileFragment(String str, String str2, String str3, ContactOptions contactOptions) {
        PhoneResetPasswordChallengeFragment challengeFragment = new PhoneResetPasswordChallengeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("", str);
        bundle.putString("", str2);
        bundle.putString("", str3);
        bundle.putSerializable("", contactOptions);
        challengeFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = new BackStackRecord(fragmentManager);
        transaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left, R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        transaction.replace(R.id.vFrame, challengeFragment, null);
        transaction.addToBackStack("default_stack_auth");
        transaction.commit();

    }

    @Override
    public final void onLoginRequested(String str) {
        showRegistrationFragment(str, null);
    }

    @Override
    public final void onBackToMethods() {
        showMethodSelection();
    }

    @Override
    public final void onPasswordRequested(String str) {
        showRegistrationFragment(str, null);
    }

    @Override
    public void onSocialRegistration(String str, AccountRequest.UserProfile userProfile) {
        showRegistrationFragment(str, userProfile);
    }

}
