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
}
