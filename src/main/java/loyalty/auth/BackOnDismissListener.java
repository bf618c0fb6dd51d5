/*
 * Dialog dismiss listener that turns every dismissal of its dialog into a back press on the
 * activity hosting the given fragment.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class BackOnDismissListener implements DialogInterface.OnDismissListener {
  public final UpdateProfileFragment host;

  public BackOnDismissListener(UpdateProfileFragment host) {
    this.host = host;
  }

  @Override public final void onDismiss(DialogInterface dialog) {
    host.requireActivity().onBackPressed();
  }
}
