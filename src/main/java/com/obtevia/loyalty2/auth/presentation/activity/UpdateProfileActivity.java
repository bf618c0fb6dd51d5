package com.obtevia.loyalty2.auth.presentation.activity;

import android.os.Bundle;

import app.loyalty.ui.BaseLoyaltyActivity;
import loyalty.auth.UpdateProfileFragment;
import my.com.tordenor.R;
import navigation.NewsNavigator;

/** Hosts the profile form (MyProfileActivity starts it) and closes once the success dialog of an update is dismissed. */
public class UpdateProfileActivity extends BaseLoyaltyActivity implements NewsNavigator {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_auth_activity_auth_gateway);
        // Skipped on recreation, where the restored form is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.vFrame, new UpdateProfileFragment()).commit();
        }
    }

    @Override
    public void onProfileDialogDismissed() {
        // The result is set only after the success dialog closes, not when the update returns.
        setResult(RESULT_OK);
        finish();
    }
}
