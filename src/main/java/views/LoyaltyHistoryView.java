package views;

/**
 * The screen that LoyaltyHistoryPresenter fills with the point history.
 */
public interface LoyaltyHistoryView {
}
