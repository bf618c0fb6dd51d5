package my.com.tordenor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import login.verification.AccountRequest;
import login.verification.AuthMethod;
import login.verification.AuthResult;

import authentication.BaseAuthActivity;

import callbacks.AuthCallbacks;

import app.analytics2.Analytics;

import events.EventBus;
import events.SessionEvent;

import java.util.ArrayList;

import my.com.tordenor.R;

import app.loyalty.ui2.DateOfBirthFragment;

import app.loyalty.store.StoreItem;

/**
 * Gateway screen that hosts the member authentication flow.
 */
public class TordeNorAuthGatewayActivity extends BaseAuthActivity implements AuthCallbacks {

    /**
     * Analytics.requireContext() is called at construction, so the application must have set
     * Analytics.context before this activity is created.
     */
    public final SharedPreferences prefs = Analytics.requireContext().getSharedPreferences("my.com.tordenor.activity", Context.MODE_PRIVATE);

    public DateOfBirthFragment authFragment;


    @Override
    public final void handleBackNavigation() {
        super.handleBackNavigation();
        // After the base class handles back navigation, the action bar is hidden if there is one.
        if (this.v0() != null) {
            this.v0().f();
        }
    }

    /**
     * Replaces the current content with the authentication screen.
     *
     * @param phoneCode   The number passed to the authentication screen.
     * @param userProfile A pre-filled user information (could be null).
     */
    @Override
    public final void showAuthFragment(@Nullable String phoneCode, AccountRequest.UserProfile userProfile) {
        // Any entry already on the back stack is popped first, so the auth screen replaces the
        // previous one instead of piling up on it.
        FragmentManager fragmentManager = this.s0();
        if (fragmentManager.I() > 0) {
            fragmentManager.X();
        }
        AuthMethod method = authMethod;
        DateOfBirthFragment fragment = new DateOfBirthFragment();
        Bundle bundle = new Bundle();
        // The argument keys "um", "un", "up" and "oat" must match what the fragment reads; the
        // "oat" value is always null here.
        bundle.putSerializable("um", method);
        bundle.putString("un", phoneCode);
        bundle.putParcelable("up", userProfile);
        bundle.putString("oat", null);
        fragment.setArguments(bundle);
        // A reference is kept so that showProfileInfo can write the selected store into this
        // fragment.
        authFragment = fragment;

        BackStackRecord fragmentTransaction = new BackStackRecord(fragmentManager);
        fragmentTransaction.g(R.id.vFrame, authFragment, null);
        fragmentTransaction.setCustomAnimations(R.anim.loyalty_slide_in_right, R.anim.loyalty_slide_out_left,
                R.anim.loyalty_slide_in_left, R.anim.loyalty_slide_out_right);
        // The transaction is named and added to the back stack, so Back reverses the slide
        // animation.
        fragmentTransaction.addToBackStack("default_stack_auth");
        fragmentTransaction.e();
    }

    @Override
    public final void onAuthResult(@NonNull AuthResult authResult) {
        // On success the session is posted on the event bus and the activity ends with result code
        // 1. On failure only the message is shown, and the screen stays open.
        if (authResult.success) {
            EventBus.getInstance().post(new SessionEvent(
                    authResult.message,
                    authResult.token,
                    authResult.memberId,
                    authResult.name,
                    authResult.success,
                    authResult.refreshToken,
                    authResult.expiresAt
            ));
            this.setResult(1);
            this.finish();
        } else {
            showError(authResult.message);
        }
    }

    @Override

    public final void onPhoneLogin(String code, String number) {
        // Login starts only for the XILNEX_PHONE method, and the flag is stored afterwards. Any
        // other or null method goes back instead.
        if (authMethod != null && authMethod.equals(AuthMethod.XILNEX_PHONE)) {
            startLogin(true, code, number);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("__spslump", true);
            editor.apply();
        } else {
            handleBackNavigation();
        }
    }

    @Override
    public final void showProfileInfo(StoreItem store) {
        if (authFragment != null) {
            View storeView = authFragment.storeInput;
            if (storeView != null) {
                // The store id goes in the view tag and the name in the visible text; nothing
                // happens if the fragment or its view is missing.
                storeView.setTag(store.id);
                authFragment.storeInput.setText(store.name);
            }
        }
    }


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = this.s0();
        FragmentManager.OnBackStackChangedListener listener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void a() {
                // Only the first fragment decides whether the action bar is hidden
                for (Fragment fragment : s0().c.h()) {
                    if (fragment.D0() && v0() != null) {
                        v0().f();
                    }
                    return;
                }
                if (v0() != null) {
                    v0().z();
                    v0().x("");
                    v0().o(true);
                }
            }
        };
        // The listener list is created lazily and may be null until the first listener is added.
        if (fragmentManager.l == null) {
            fragmentManager.l = new ArrayList<>();
        }
        fragmentManager.l.add(listener);
    }

}
