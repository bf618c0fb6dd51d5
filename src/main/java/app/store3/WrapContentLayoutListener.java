/*
 * Runs once, after the next layout of the store sheet, and sets the sheet's peek height so the
 * collapsed sheet shows the name and address rows.
 */
package app.store3;

import android.view.ViewTreeObserver;

/**
 * Sets the bottom sheet's peek height once the sheet has been laid out.
 */
public final class WrapContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final StoreDetailFragment2 fragment;

    public WrapContentLayoutListener(StoreDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so later layouts keep the height. Peek = name height + address height +
        // 46dp in pixels, rounded: at density 2.625, 46 × 2.625 + 0.5 = 121.25, so 121.
        fragment.bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        fragment.bottomSheetBehavior.setPeekHeight(
                fragment.storeName.getHeight()
                        + fragment.storeAddress.getHeight()
                        + (int) (46 * fragment.requireContext()
                        .getResources()
                        .getDisplayMetrics()
                        .density + 0.5f)
        );
    }
}
