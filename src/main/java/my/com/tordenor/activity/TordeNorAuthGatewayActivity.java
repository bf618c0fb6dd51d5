/*
 * Hosts the member sign-in flow on top of BaseAuthActivity. onCredentials sends the phone method
 * to verification and any other method back to method selection, which hides the action bar.
 * showRegistrationFragment replaces the content with a DateOfBirthFragment built from the chosen
 * method, phone code and profile, and keeps it so showProfileInfo can fill its store field.
 * onAuthResult posts a SessionEvent and finishes with result 1 on success, and otherwise hands the
 * message to onAccountNotVerified. A back-stack listener set in onCreate hides or shows the action
 * bar as fragments change.
 */
package my.com.tordenor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import login.verification.AccountRequest;
import login.verification.AuthMethod;
import login.verification.AuthResult;

import loyalty.auth2.BaseAuthActivity;

import callbacks.AuthCallbacks;

import app.analytics2.Analytics;

import events.EventBus;
import events.SessionEvent;


import my.com.tordenor.R;

import app.loyalty.ui2.DateOfBirthFragment;

import app.loyalty.store.StoreItem;

/**
 * Gateway screen that hosts the member authentication flow.
 */
public class TordeNorAuthGatewayActivity extends BaseAuthActivity implements AuthCallbacks {

    /**
     * Runs when the activity is constructed, so the application must already have stored its
     * context in Analytics.
     */
    public final SharedPreferences prefs = Analytics.requireContext().getSharedPreferences("my.com.tordenor.activity", Context.MODE_PRIVATE);

    public DateOfBirthFragment authFragment;


    @Override
    public final void showMethodSelection() {
        super.showMethodSelection();
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }
    }

    /**
     * Replaces the current content with the authentication screen.
     *
     * @param phoneCode   The number passed to the authentication screen.
     * @param userProfile A pre-filled user information (could be null).
     */
    @Override
    public final void showRegistrationFragment(@Nullable String phoneCode, AccountRequest.UserProfile userProfile) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The top entry is popped first, so the registration screen replaces the previous step
        // instead of stacking on top of it.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        }
        AuthMethod method = authMethod;
        DateOfBirthFragment fragment = new DateOfBirthFragment();
        Bundle bundle = new Bundle();
        // The method, phone code and profile go into the arguments under short keys, and the last
        // key is always null here.
        bundle.putSerializable("um", method);
        bundle.putString("un", phoneCode);
        bundle.putParcelable("up", userProfile);
        bundle.putString("oat", null);
        fragment.setArguments(bundle);
        // Kept so that showProfileInfo can reach the fragment's store input later.
        authFragment = fragment;

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.vFrame, authFragment, null);
        fragmentTransaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left,
                R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        // Back from registration pops this named entry.
        fragmentTransaction.addToBackStack("default_stack_auth");
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public final void onAuthResult(@NonNull AuthResult authResult) {
        if (authResult.success) {
            // The session event carries every field of the successful result, including the tokens
            // and expiry.
            EventBus.getInstance().post(new SessionEvent(
                    authResult.message,
                    authResult.token,
                    authResult.memberId,
                    authResult.name,
                    authResult.success,
                    authResult.refreshToken,
                    authResult.expiresAt
            ));
            // Finishes with result code 1 rather than a standard Activity result constant.
            this.setResult(1);
            this.finish();
        } else {
            onAccountNotVerified(authResult.message);
        }
    }

    @Override

    public final void onCredentials(String code, String number) {
        // A null method or any method other than the phone one returns to method selection. The
        // phone method moves to verification with the flag set to true and stores a boolean
        // preference.
        if (authMethod != null && authMethod.equals(AuthMethod.XILNEX_PHONE)) {
            showVerificationFragment(true, code, number);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("__spslump", true);
            editor.apply();
        } else {
            showMethodSelection();
        }
    }

    @Override
    public final void showProfileInfo(StoreItem store) {
        if (authFragment != null) {
            View storeView = authFragment.storeInput;
            if (storeView != null) {
                // The store id travels on the view's tag, while the visible text is the store's
                // imageUrl.
                storeView.setTag(store.id);
                authFragment.storeInput.setText(store.imageUrl);
            }
        }
    }


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentManager.OnBackStackChangedListener listener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Only the first fragment decides whether the action bar is hidden
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment.isVisible() && getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }
                    return;
                }
                // This is reached only when there are no fragments at all: the action bar is shown
                // with an empty title and an Up button.
                if (getSupportActionBar() != null) {
                    getSupportActionBar().show();
                    getSupportActionBar().setTitle("");
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                }
            }
        };
        fragmentManager.addOnBackStackChangedListener(listener);
    }

}
