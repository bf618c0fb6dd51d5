/*
 * Feeds a ViewPager2 a fixed list of fragments, so the list's order is the page order and its size
 * the page count.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of the rewards tab: one given fragment per position.
 */
public class RewardsPagerAdapter extends FragmentStateAdapter {
    public final List<Fragment> fragments;

    public RewardsPagerAdapter(@NonNull Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance, not a new one; an out-of-range position throws from
        // List.get.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
