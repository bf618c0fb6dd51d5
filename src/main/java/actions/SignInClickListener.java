package actions;

import android.content.DialogInterface;

import app.analytics2.Analytics;
import loyalty.auth.UpdateProfileFragment;

/**
 * The profile-edit screen's sign-in dialog button: hands the screen to the app's sign-in hook.
 */
public final class SignInClickListener implements DialogInterface.OnClickListener {
    public final UpdateProfileFragment fragment;
    public final int mode;

    /**
     * Both the fragment and the mode are stored as given.
     */
    public SignInClickListener(UpdateProfileFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The sign-in hook receives the whole fragment, not the dialog, and the pressed button's
        // index is not checked.
        Analytics.noOpListener.onFragment(fragment);
    }
}
