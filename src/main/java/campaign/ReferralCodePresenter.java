package campaign;

import android.view.View;

import app.auth.mapping.FacebookAuthService;
import app.cards.mapping.ApiSource;
import app.referral.ReferralFragment;
import base.Disposable;
import login.verification.AccountRequest;
import views.ReferralView;

/**
 * The referral screen's code presenter. Loaded after each profile result: it hands the member's
 * referral code, from the profile that TokenRequestSubscription just loaded, to the share action,
 * and swaps the loading placeholder for the referral content.
 */
public final class ReferralCodePresenter implements Disposable {

    public final ApiSource source;
    public ReferralView view;

    public ReferralCodePresenter(ApiSource source, ReferralView view) {
        this.source = source;
        this.view = view;
    }

    /**
     * After dispose() the view is null and a late load does nothing.
     */
    public void load() {
        if (view == null) {
            return;
        }
        // The view must be a ReferralFragment; any other view fails this cast.
        ReferralFragment fragment = (ReferralFragment) view;
        AccountRequest.UserProfile profile = FacebookAuthService.cachedProfile;
        // A member without a code keeps a null referralCode, so Share does nothing.
        fragment.referralCode = profile == null ? null : profile.referralCode;
        // The containers are checked because they may not be bound yet; the shimmer goes INVISIBLE
        // and keeps its space.
        if (fragment.shimmerContainer != null) {
            fragment.shimmerContainer.setVisibility(View.INVISIBLE);
        }
        if (fragment.contentContainer != null) {
            fragment.contentContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dispose() {
        view = null;
    }
}
