/*
 * A page-change callback, registered by the home pager, whose page-selection hook does nothing.
 */
package app.reward.ui;

import androidx.viewpager2.widget.ViewPager2;

public final class RewardPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    @Override
    public void onPageSelected(int position) {
        // Intentionally empty.
    }
}
