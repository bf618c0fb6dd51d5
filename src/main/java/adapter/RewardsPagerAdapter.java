package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

/**
 * Pages of the rewards tab: one given fragment per position.
 */
public class RewardsPagerAdapter extends FragmentStateAdapter {
    public final List<Fragment> fragments;

    public RewardsPagerAdapter(@NonNull FragmentActivity activity, List<Fragment> fragments) {
        super(activity);
        // The list is kept by reference, not copied, so page order is the list's order.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions index the given list directly, so a position past its size throws.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
