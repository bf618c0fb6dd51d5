/*
 * Chip check handler for multi-select attribute chips, where a chip tagged tagAll stands for no
 * filter. It keeps selectedChips in check order, rebuilds the listing's storeTags as Badges from
 * each chip's tag and text, and applies them as attribute filters.
 */
package app.store3;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import java.util.List;

import app.loyalty.store.Badge;

public final class TagChipListener implements CompoundButton.OnCheckedChangeListener {
    public final StoreListingFragment listingFragment;
    public final Chip chip;
    public final List selectedChips;

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Checking tagAll empties the selection and clears every check in tagChipGroup before
            // the chip is re-checked and added.
            if ("tagAll".equals(chip.getTag())) {
                selectedChips.clear();
                if (listingFragment.tagChipGroup != null) {
                    listingFragment.tagChipGroup.clearCheck();
                }
            } else {
                if (listingFragment.tagChipGroup != null) {
                    // The group's first child is treated as the tagAll chip and is unticked when
                    // another chip is checked while it is selected and checked.
                    Chip top = (Chip) listingFragment.tagChipGroup.getChildAt(0);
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

        listingFragment.storeTags.clear();
        //noinspection unchecked
        for (Chip c : (List<Chip>) selectedChips) {
            // Copying stops at tagAll, so with tagAll selected first, storeTags stays empty; e.g.
            // chips tagged x and y yield two badges.
            if ("tagAll".equals(c.getTag())) break;
            listingFragment.storeTags.add(
                new Badge(String.valueOf(c.getTag()), String.valueOf(c.getText())));
        }

        listingFragment.adapter.setAttributeFilters(listingFragment.storeTags);
        listingFragment.adapter.applyFilters();
    }

    public TagChipListener(
            final StoreListingFragment aListingFragment, final Chip aChip, final List aSelectedChips
    ) {
        listingFragment = aListingFragment;
        chip = aChip;
        selectedChips = aSelectedChips;
    }
}
