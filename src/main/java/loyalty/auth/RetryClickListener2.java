/*
 * Click handler that reloads calling codes through the fragment's presenter, which must not be
 * null when it fires.
 */
package loyalty.auth;

import android.view.View;

public final class RetryClickListener2 implements View.OnClickListener
{
	public final PhoneLookupFragment fragment;

	public RetryClickListener2(final PhoneLookupFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v)
	{
		fragment.presenter.loadCallingCodes();
	}
}
