/*
 * Serves as the error handler of the resend countdown: on any error it hides the countdown text
 * and shows the resend button again.
 */
package loyalty.auth;

import android.view.View;

public final class RequestErrorConsumer implements io.reactivex.functions.Consumer<Object>
{
	public final PhoneResetPasswordChallengeFragment fragment;

	public RequestErrorConsumer(final PhoneResetPasswordChallengeFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void accept(final Object o)
	{
		fragment.resendCooldownView.setVisibility(View.GONE);
		fragment.resendButton.setVisibility(View.VISIBLE);
	}
}
