/*
 * Hosts the change-password form in the shared auth layout's frame and reports the outcome to
 * whoever started it: a changed password returns RESULT_OK, a cancel returns RESULT_CANCELED, and
 * either way the screen closes.
 */
package com.obtevia.loyalty2.auth.presentation.activity;

import android.os.Bundle;

import app.loyalty.ui.BaseLoyaltyActivity;
import host.ChangePasswordHost;
import loyalty.auth.ChangePasswordFragment;
import my.com.tordenor.R;

/** Hosts the change-password form (MyProfileActivity starts it) and closes once the password is changed. */
public class ChangePasswordActivity extends BaseLoyaltyActivity implements ChangePasswordHost {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_auth_activity_auth_gateway);
        // Only on a fresh start; after recreation the fragment manager restores the form itself,
        // and replacing it again would reset what was typed.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.vFrame, new ChangePasswordFragment()).commit();
        }
    }

    @Override
    public void onPasswordChanged() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
