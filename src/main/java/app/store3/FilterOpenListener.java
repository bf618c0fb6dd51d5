/*
 * Click handler that only calls reloadStores on the listing fragment passed to the constructor; it
 * keeps no other state and ignores the clicked view.
 */
package app.store3;

import android.view.View;

import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

public final class FilterOpenListener implements View.OnClickListener {
    public final StoreListingFragment listingFragment;

    @Override public void onClick(final View v) {
        listingFragment.reloadStores();
    }

    public FilterOpenListener(final StoreListingFragment aListingFragment) {
        listingFragment = aListingFragment;
    }
}
