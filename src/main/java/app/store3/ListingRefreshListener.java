/*
 * Click handler that calls submitTagFilters on the listing fragment given to the constructor,
 * ignoring the clicked view and keeping no other state.
 */
package app.store3;

import android.view.View;

import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

public final class ListingRefreshListener implements View.OnClickListener {
    public final StoreListingFragment listingFragment;

    @Override public void onClick(final View v) {
        listingFragment.submitTagFilters();
    }

    public ListingRefreshListener(final StoreListingFragment aListingFragment) {
        listingFragment = aListingFragment;
    }
}
