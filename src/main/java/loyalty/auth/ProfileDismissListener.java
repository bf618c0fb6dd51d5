/*
 * On dismissal of the profile dialog, tells the fragment's navigation listener that the dialog was
 * dismissed, if one is set at that moment; the field is read afresh on each dismissal.
 */
package loyalty.auth;

import android.content.DialogInterface;

import navigation.NewsNavigator;

public final class ProfileDismissListener implements DialogInterface.OnDismissListener {

    public final UpdateProfileFragment fragment;

    public ProfileDismissListener(UpdateProfileFragment updateProfileFragment) {
        this.fragment = updateProfileFragment;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        NewsNavigator listener = this.fragment.listener;
        if (listener != null) {
            listener.onProfileDialogDismissed();
        }
    }
}
