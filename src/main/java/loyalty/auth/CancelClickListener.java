/*
 * Dialog button listener that, for any button pressed, tells the fragment's host that the password
 * change is done. It does nothing once onDetach has cleared that host.
 */
package loyalty.auth;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
  public final ChangePasswordFragment fragment;

  public CancelClickListener(ChangePasswordFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(DialogInterface dialogInterface, int i) {
    if (fragment.listener != null) {
      fragment.listener.onPasswordChanged();
    }
  }
}
