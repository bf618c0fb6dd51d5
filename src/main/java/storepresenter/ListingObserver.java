/*
 * Fills the store listing's tag filter once the distinct tags arrive, and reports a failed tag
 * load. The fragment is read from the presenter in each callback, and each of its views is checked
 * for null, so a missing screen or view skips just those steps. All chips built in one load share
 * a single list of selected chips, and the filter button gets its own boolean array with one slot
 * per tag.
 */
package storepresenter;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.chip.Chip;
import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;

import java.util.ArrayList;
import java.util.List;

import app.loyalty.store.Badge;
import app.store.StoreListingPresenter;
import app.store3.FilterButtonListener;
import app.store3.FilterOpenListener;
import app.store3.TagChipListener;
import io.reactivex.observers.DisposableSingleObserver;
import my.com.tordenor.R;

/**
 * Receives the distinct store tags: builds the tag chips (an "all" chip first) and arms the
 * filter button; on failure shows the tag alert with a retry.
 */
public final class ListingObserver extends DisposableSingleObserver<List<Badge>> {
    public final StoreListingPresenter presenter;

    public ListingObserver(StoreListingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<Badge> tags) {
        // The cast expects the presenter's view to be a StoreListingFragment; any other type
        // throws ClassCastException.
        StoreListingFragment fragment = (StoreListingFragment) presenter.fragmentView;
        if (fragment == null) {
            return;
        }
        if (fragment.tagLoadingIcon != null) {
            fragment.tagLoadingIcon.setVisibility(View.GONE);
        }
        if (fragment.tagChipFilterContainer != null) {
            // An empty tag list hides the whole chip row, and the filter button below as well.
            fragment.tagChipFilterContainer.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
        }
        if (fragment.tagChipGroup != null) {
            // Clearing first stops a reload from adding a second set of chips.
            fragment.tagChipGroup.removeAllViews();
            // All chips built in this call share this list, so their listeners see one selection;
            // each load starts a new list.
            List<Chip> selectedChips = new ArrayList<>();
            // The "all" chip is added before any tag chip, so it always comes first; its view tag
            // is "tagAll", while each tag chip's view tag is its code.
            Chip all = newChip(fragment, "tagAll", "All");
            all.setOnCheckedChangeListener(new TagChipListener(fragment, all, selectedChips));
            fragment.tagChipGroup.addView(all);
            for (Badge tag : tags) {
                Chip chip = newChip(fragment, tag.code, tag.label);
                chip.setOnCheckedChangeListener(new TagChipListener(fragment, chip, selectedChips));
                fragment.tagChipGroup.addView(chip);
            }
        }
        if (fragment.filterButton != null) {
            fragment.filterButton.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
            // The array has one slot per tag, in the order of tags, and every slot starts false;
            // three tags give {false, false, false}.
            fragment.filterButton.setOnClickListener(new FilterButtonListener(fragment, tags, new boolean[tags.size()]));
        }
    }

    @Override
    public void onError(Throwable error) {
        StoreListingFragment fragment = (StoreListingFragment) presenter.fragmentView;
        if (fragment == null) {
            return;
        }
        if (fragment.tagLoadingIcon != null) {
            fragment.tagLoadingIcon.setVisibility(View.GONE);
        }
        if (fragment.tagAlertView != null) {
            // The message is the error's own, which can be null, and the retry action is a
            // FilterOpenListener on this fragment.
            fragment.tagAlertView.showMessageWithAction(error.getMessage(), fragment.getString(R.string.general_retry),
                    new FilterOpenListener(fragment));
        }
    }

    private static Chip newChip(StoreListingFragment fragment, String tag, String text) {
        // Inflating with the chip group as parent but attachToRoot false gives the chip the
        // group's layout params without adding it; the caller adds it after setting its listener.
        Chip chip = (Chip) fragment.getLayoutInflater()
                .inflate(R.layout.loyalty_store_chip_item, (ViewGroup) fragment.tagChipGroup, false);
        chip.setTag(tag);
        chip.setText(text);
        chip.setCheckable(true);
        return chip;
    }
}
