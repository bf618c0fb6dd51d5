/*
 * Click handler that asks its fragment to request point expiry again, then hides the retry text
 * and shows the expiry spinner while the request runs.
 */
package app.pointhistory;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {
  public final PointHistoryFragment fragment;

  public RetryClickListener(PointHistoryFragment pointHistoryFragment) {
    this.fragment = pointHistoryFragment;
  }

  @Override
  public final void onClick(View view) {
    this.fragment.loadPointExpiry();
    if (this.fragment.expiryRetryAction != null) {
      this.fragment.expiryRetryAction.setVisibility(8);
    }
    if (this.fragment.expiryLoadingIcon != null) {
      this.fragment.expiryLoadingIcon.setVisibility(0);
    }
  }
}
