/*
 * Chip check handler for a multi-select tag group, where the chip whose tag equals the first entry
 * of tags means all. It keeps selectedChips, shared among the group's chips, in check order. It
 * then rebuilds the listing's selectedQueries from the chip tags and applies them as store tag
 * filters.
 */
package app.store3;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import java.util.List;

public final class TagChipGroupListener implements CompoundButton.OnCheckedChangeListener {
    public final StoreListingFragment listingFragment;
    public final List tags;
    public final Chip chip;
    public final List selectedChips;

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking the all chip drops every other selection and clears the fragment's
            // stateChipGroup.
            if (tags.get(0).equals(chip.getTag())) {
                selectedChips.clear();
                if (listingFragment.stateChipGroup != null) {
                    listingFragment.stateChipGroup.clearCheck();
                }
            } else {
                if (listingFragment.stateChipGroup != null) {
                    // The group's first child is taken to be the all chip; it is unticked only
                    // when it is both selected and checked, so picking a specific tag ends the all
                    // selection.
                    Chip top = (Chip) listingFragment.stateChipGroup.getChildAt(0);
                    if (selectedChips.contains(top)) {
                        if (top.isChecked()) {
                            selectedChips.remove(top);
                            top.setChecked(false);
                        }
                    }
                }
            }
            chip.setChecked(true);
            selectedChips.add(chip);
        } else {
            selectedChips.remove(chip);
        }

        listingFragment.selectedQueries.clear();
        // Example: chips tagged a and then b give queries [a, b], in that order.
        for (Object selectedChip : selectedChips) {
            Chip c = (Chip) selectedChip;
            // Stops at the "all" chip, so selecting it leaves the queries empty.
            if (tags.get(0).equals(c.getTag())) {
                break;
            }
            listingFragment.selectedQueries.add(String.valueOf(c.getTag()));
        }
        listingFragment.adapter.setStoreTagFilters(listingFragment.selectedQueries);
        listingFragment.adapter.applyFilters();
    }

    public TagChipGroupListener(
            final StoreListingFragment aListingFragment,
            final List aTags,
            final Chip aChip,
            final List aSelectedChips
    ) {
        listingFragment = aListingFragment;
        tags = aTags;
        chip = aChip;
        selectedChips = aSelectedChips;
    }
}
