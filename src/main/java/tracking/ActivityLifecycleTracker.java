/*
 * Sends one "screen_view" event through Analytics each time an activity resumes, with the
 * activity's simple class name as the value. Every other lifecycle callback is left empty. It
 * takes effect only once it is registered with the Application.
 */
package tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.analytics2.Analytics;

/**
 * Reports each screen that comes to the front as a "screen_view" event through Analytics.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityResumed(Activity activity) {
        // Resume fires on every return to the front, so going back to a screen logs it again;
        // getSimpleName gives the class name without its package.
        Analytics.dispatch("screen_view", activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
