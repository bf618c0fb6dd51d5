package views;

/**
 * The referral screen as ReferralCodePresenter sees it; the presenter writes to the screen's views.
 */
public interface ReferralView {
}
