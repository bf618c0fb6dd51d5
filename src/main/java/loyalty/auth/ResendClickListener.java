/*
 * Click handler that reloads calling codes through the fragment's presenter, so the presenter must
 * be set when it fires.
 */
package loyalty.auth;

import android.view.View;

public final class ResendClickListener implements View.OnClickListener
{
	public final PhoneLookupFragment fragment;

	public ResendClickListener(final PhoneLookupFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v)
	{
		fragment.presenter.loadCallingCodes();
	}
}
