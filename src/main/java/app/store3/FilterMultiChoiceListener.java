/*
 * Dialog multi-choice handler that mirrors each tick into the listing fragment's pendingItems and
 * into the checkedStates array, both reached through which, the row position in tags;
 * FilterApplyListener later reads pendingItems.
 */
package app.store3;

import android.content.DialogInterface;

import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import java.util.List;

import app.loyalty.store.Badge;

public final class FilterMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final StoreListingFragment listingFragment;
    public final List tags;
    public final boolean[] checkedStates;

    @Override public void onClick(
                final DialogInterface dialog, final int which, final boolean isChecked
    ) {
        if (isChecked) {
            //noinspection unchecked
            listingFragment.pendingItems.add((Badge) tags.get(which));
            checkedStates[which] = true;
        } else {
            // Removes the same Badge object that ticking added; only the first matching entry goes
            // per call.
            listingFragment.pendingItems.remove(tags.get(which));
            checkedStates[which] = false;
        }
    }

    public FilterMultiChoiceListener(
            final StoreListingFragment aListingFragment,
            final List aTags,
            final boolean[] aCheckedStates
    ) {
        listingFragment = aListingFragment;
        tags = aTags;
        checkedStates = aCheckedStates;
    }
}
