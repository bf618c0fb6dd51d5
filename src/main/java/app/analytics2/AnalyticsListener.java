package app.analytics2;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Lifecycle and event hooks for analytics. noOpListener implements every one as empty.
 */
public interface AnalyticsListener {
    void onInit(Context context);

    void onEvent(Context context, String name);

    void onScreen(Fragment fragment, String name);

    void onFragment(Fragment fragment);

    void onReset();

    /** Sign-in, as the reward listings ask for it: the fragment hook. */
    default void startSignIn(Fragment fragment) {
        onFragment(fragment);
    }

    /** Sign-in, as the catalogue item screen asks for it: the context hook. */
    default void openSignIn(Context context) {
        onInit(context);
    }
}
