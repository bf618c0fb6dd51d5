package loyalty.auth;

import android.content.DialogInterface;

public final class DialogOkListener implements DialogInterface.OnClickListener {
  public final ResendVerificationFragment fragment;

  public DialogOkListener(ResendVerificationFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Dismisses the dialog first, then pops the activity's fragment back stack.
   */
  @Override public final void onClick(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
    fragment.requireActivity().getSupportFragmentManager().popBackStack();
  }
}
