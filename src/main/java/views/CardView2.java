package views;

import app.points.PointExpiry;

/**
 * The screen that CardPresenter fills with the member's expiring points.
 */
public interface CardView2 {
    void showPointsInfoLoading();

    void showPointExpiry(PointExpiry pointExpiry);

    /**
     * No error is passed; the screen only offers a retry.
     */
    void showRetryState();
}
