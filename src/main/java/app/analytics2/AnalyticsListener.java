package app.analytics2;

import android.content.Context;

import androidx.fragment.app.o_2;

/**
 * Lifecycle and event hooks for analytics. noOpListener implements every one as empty.
 */
public interface AnalyticsListener {
    void onInit(Context context);

    void onEvent(Context context, String name);

    void onScreen(o_2 fragment, String name);

    void onFragment(o_2 fragment);

    void onReset();
}
