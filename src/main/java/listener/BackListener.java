package listener;

import android.app.Activity;
import android.view.View;

/**
 * Goes back from the screen that shows it.
 */
public final class BackListener implements View.OnClickListener {
    private final Activity activity;

    public BackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Acts like the system back key, so the activity's back handling applies.
        activity.onBackPressed();
    }
}
