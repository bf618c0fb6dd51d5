/*
 * Reloads the profile-edit screen from its error dialog: a click on the button, whichever index it
 * reports, calls submitProfile on the fragment given at construction.
 */
package actions;

import android.content.DialogInterface;

import loyalty.auth.UpdateProfileFragment;

/**
 * The profile-edit screen's error dialog button: loads the profile again.
 */
public final class RetryClickListener implements DialogInterface.OnClickListener {
    public final UpdateProfileFragment fragment;
    public final int mode;

    public RetryClickListener(UpdateProfileFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.submitProfile();
    }
}
