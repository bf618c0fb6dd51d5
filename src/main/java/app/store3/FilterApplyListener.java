/*
 * Positive-button handler of the badge filter dialog: it copies the badges ticked in the dialog
 * into the listing fragment's attribute filters and reapplies them to the adapter.
 */
package app.store3;

import android.content.DialogInterface;

import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import java.util.ArrayList;

import app.loyalty.store.Badge;

public final class FilterApplyListener implements DialogInterface.OnClickListener {
    public final StoreListingFragment listingFragment;

    @Override public void onClick(final DialogInterface dialog, final int which) {
        // Clearing first makes storeTags match pendingItems exactly, so badges unticked since the
        // last apply drop out.
        listingFragment.storeTags.clear();
        //noinspection unchecked
        for (final Badge badge : (ArrayList<Badge>) listingFragment.pendingItems) {
            listingFragment.storeTags.add(badge);
        }
        listingFragment.adapter.setAttributeFilters(listingFragment.storeTags);
        listingFragment.adapter.applyFilters();
        dialog.dismiss();
    }

    public FilterApplyListener(final StoreListingFragment aListingFragment) {
        listingFragment = aListingFragment;
    }
}
