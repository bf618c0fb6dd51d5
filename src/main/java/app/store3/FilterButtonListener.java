/*
 * Click handler that opens a multi-choice dialog of store badges and reports the click to
 * analytics. FilterMultiChoiceListener tracks the dialog's ticks in pendingItems and in the shared
 * checkedStates array, and the apply button hands control to FilterApplyListener.
 */
package app.store3;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import java.util.List;

import app.analytics2.Analytics;
import app.loyalty.store.Badge;
import my.com.tordenor.R;

public final class FilterButtonListener implements View.OnClickListener {
    public final StoreListingFragment listingFragment;
    public final List tags;
    /**
     * Kept by reference and given to both the dialog and the choice listener, so ticks survive
     * between openings; it needs at least one entry per element of tags.
     */
    public final boolean[] checkedStates;

    @Override public void onClick(final View v) {
        final Context context = listingFragment.requireContext();
        final String[] items = new String[tags.size()];
        for (int i = 0; i < tags.size(); i ++) {
            // Every element of tags must be a Badge, and its label becomes the row text at the
            // same index.
            items[i] = ((Badge) tags.get(i)).label;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.loyalty2_store_filter_label_storeFilterCheckBox);
        FilterMultiChoiceListener choiceListener = new FilterMultiChoiceListener(
                listingFragment, tags, checkedStates);
        // multi-choice items go straight into the dialog parameters
        builder.setMultiChoiceItems(items, checkedStates, choiceListener);
        builder.setPositiveButton(R.string.general_apply, new FilterApplyListener(listingFragment));
        builder.setCancelable(true);
        builder.show();

        Analytics.dispatch("loyalty:store:storeListing:filterButton-clicked", null);
    }

    public FilterButtonListener(
            final StoreListingFragment aListingFragment,
            final List aTags,
            final boolean[] aCheckedStates
    ) {
        listingFragment = aListingFragment;
        tags = aTags;
        checkedStates = aCheckedStates;
    }
}
