/*
 * Writes the seconds left in the resend countdown into the fragment's cooldown text, once for each
 * timer tick.
 */
package loyalty.auth;

import my.com.tordenor.R;

public final class CooldownTickConsumer2 implements io.reactivex.functions.Consumer<Object>
{
	public final PhoneResetPasswordChallengeFragment fragment;

	public CooldownTickConsumer2(final PhoneResetPasswordChallengeFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void accept(final Object o)
	{
		final Long tick = (Long)o;
		// Ticks count up from 0, so with 30 seconds tick 0 shows 30 and the last tick, 29, shows
		// 1.
		fragment.resendCooldownView.setText(fragment.getString(R.string.loyalty_auth_phoneChallenge_requestVerificationCodeCooldown, Integer.toString(fragment.resendCooldownSec - tick.intValue())));
	}
}
