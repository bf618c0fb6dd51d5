/*
 * Handles the reward-voucher result for the home tab's banner. It reads the fragment through the
 * presenter in each callback, so a disposed presenter, whose view is null, makes both callbacks do
 * nothing.
 */
package rewardvoucher;

import android.view.View;

import com.bumptech.glide.Glide;

import java.util.List;

import app.loyalty.ui2.OpenLinkClickListener;
import app.model.KeyValue;
import io.reactivex.observers.DisposableSingleObserver;
import my.com.tordenor.fragment.HomeFragment;

/**
 * Shows the first reward-voucher event as the lucky-draw banner (its image, opening its link); none, or
 * an error, leaves the banner hidden.
 */
public final class RewardVoucherObserver extends DisposableSingleObserver<List<KeyValue>> {
    public final RewardVoucherPresenter presenter;

    public RewardVoucherObserver(RewardVoucherPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(List<KeyValue> items) {
        HomeFragment fragment = presenter.view;
        // Without the image view there is nothing to fill, so the call ends before it hides or
        // shows anything.
        if (fragment == null || fragment.luckyDrawImage == null) {
            return;
        }
        if (items.isEmpty()) {
            fragment.hideLuckyDraw();
            return;
        }
        fragment.luckyDrawImage.setVisibility(View.VISIBLE);
        // Only the first entry's value is loaded as the image, while the click listener gets the
        // whole list.
        Glide.with(fragment).load(items.get(0).value).into(fragment.luckyDrawImage);
        fragment.luckyDrawImage.setOnClickListener(new OpenLinkClickListener(fragment, items));
    }

    @Override
    public void onError(Throwable e) {
        if (presenter.view != null) {
            presenter.view.hideLuckyDraw();
        }
    }
}
