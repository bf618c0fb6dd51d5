package ui;

import views.CountdownView;

/**
 * The referral screen's name for the referred-people presenter's view.
 */
public interface LoadingIndicator extends CountdownView {
}
