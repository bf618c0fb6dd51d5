/*
 * Chip check handler for store tag queries. Checking a chip leaves selectedQueries empty when the
 * chip's tag string equals the first entry of tags; otherwise selectedQueries holds only that tag.
 * Any change that reaches the end is passed to the adapter as store tag filters and applied.
 */
package app.store3;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import java.util.List;

public final class FilterSingleChipListener implements CompoundButton.OnCheckedChangeListener {
    public final StoreListingFragment listingFragment;
    public final Chip chip;
    public final List tags;

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            chip.setChecked(true);
            if (tags.get(0).equals(String.valueOf(chip.getTag()))) {
                listingFragment.selectedQueries.clear();
            } else {
                listingFragment.selectedQueries.clear();
                listingFragment.selectedQueries.add(String.valueOf(chip.getTag()));
            }
        } else {
            // Unchecking the chip whose tag equals the first entry returns without touching the
            // adapter; other unchecks reapply the current queries.
            if (tags.get(0).equals(chip.getTag())) {
                chip.setChecked(false);
                return;
            }
        }

        listingFragment.adapter.setStoreTagFilters(listingFragment.selectedQueries);
        listingFragment.adapter.applyFilters();
    }

    public FilterSingleChipListener(
            final StoreListingFragment aListingFragment,
            final Chip aChip,
            final List aTags
    ) {
        listingFragment = aListingFragment;
        chip = aChip;
        tags = aTags;
    }
}
