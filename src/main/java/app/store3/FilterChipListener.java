/*
 * Chip check handler that, on a check, leaves storeTags either empty or holding one badge. It is
 * empty when the chip's tag equals the code of the first badge in selectedChips; otherwise it
 * holds a new Badge built from the chip's tag and text. It then pushes storeTags to the adapter
 * and reapplies filters.
 */
package app.store3;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import java.util.List;

import app.analytics2.Analytics;
import app.loyalty.store.Badge;

public final class FilterChipListener implements CompoundButton.OnCheckedChangeListener {
    public final StoreListingFragment listingFragment;
    public final Chip chip;
    public final List selectedChips;

    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            chip.setChecked(true);
            // Logged before the filter change, with the chip's tag as the event value.
            Analytics.dispatch("loyalty:store:storeListing:filterCheckbox-ticked",
                               String.valueOf(chip.getTag()));
            if (((Badge) selectedChips.get(0))
                    .code.equals(String.valueOf(chip.getTag()))) {
                listingFragment.storeTags.clear();
            } else {
                listingFragment.storeTags.clear();
                listingFragment.storeTags.add(
                        new Badge(String.valueOf(chip.getTag()), String.valueOf(chip.getText())));
            }
        } else {
            // Unchecking the chip equal to that first badge returns before the adapter is touched;
            // unchecking any other chip falls through and reapplies storeTags unchanged.
            if (((Badge) selectedChips.get(0)).equals(
                    new Badge(String.valueOf(chip.getTag()), String.valueOf(chip.getText())))) {
                chip.setChecked(false);
                return;
            }
        }
        listingFragment.adapter.setAttributeFilters(listingFragment.storeTags);
        listingFragment.adapter.applyFilters();
    }

    public FilterChipListener(
            final StoreListingFragment aListingFragment, final Chip aChip, final List aSelectedChips
    ) {
        listingFragment = aListingFragment;
        chip = aChip;
        selectedChips = aSelectedChips;
    }
}
