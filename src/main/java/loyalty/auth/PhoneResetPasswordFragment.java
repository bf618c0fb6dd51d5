/*
 * Lets the user choose a new password for the account named by the "un" argument, then hands the
 * username and password to a PasswordResetListener host. The password pattern, the mismatch
 * message, the helper text and the logo all come from Analytics.get, with built-in defaults.
 * onAttach reads the argument and the host, and onCreate refuses to go on without a username.
 * onCreateView wires live validation on the password field and a full check on the reset button.
 * The button needs a non-empty password that passes validatePassword and a confirmation equal to
 * it.
 */
package loyalty.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;

import my.com.tordenor.R;

import app.loyalty.ui.BaseLoyaltyFragment;
import app.analytics2.Analytics;
import listener.PasswordResetListener;
import config.AuthConstants;
import login.verification.AuthMethod;
import errors.AuthException;

public class PhoneResetPasswordFragment extends BaseLoyaltyFragment {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Read once when the instance is constructed. A value of 0 means there is no logo, and
     * onCreateView then hides the image.
     */
    public final int logoResource = Analytics.get(":loyalty:auth:logo-resource", 0).intValue();
    public PasswordResetListener listener;
    public ImageView logoImage;
    public TextInputLayout passwordInputLayout;
    public TextInputEditText confirmPasswordInput;
    public TextInputEditText passwordInput;
    public TextInputLayout confirmPasswordInputLayout;
    /**
     * Set from the "un" argument in onAttach. If it is still null, onCreate throws. After a
     * successful reset, the button passes it to the listener.
     */
    public String username;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Analytics.flushDeferred("PhoneResetPasswordFragment", "fragment attached");
        // onAttach runs before onCreate, so the username read here is the one onCreate checks.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.username = arguments.getString("un");
        }
        if (context instanceof PasswordResetListener) {
            this.listener = (PasswordResetListener) context;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments bundle or "un" entry fails with AuthException, so no screen is built
        // without an account to reset.
        if (this.username == null) {
            throw new AuthException("Unknown username", null);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.loyalty_auth_fragment_enter_new_password, container, false);
        // The host is read again here as well as in onAttach. onDestroyView clears it, so a view
        // recreated after that gets it back from the current context.
        Context hostContext = getContext();
        if (hostContext instanceof PasswordResetListener) {
            this.listener = (PasswordResetListener) hostContext;
        }
        TextView titleView = (TextView) inflate.findViewById(R.id.vTitle);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.vLogoImage);
        this.logoImage = imageView;
        // A logoResource of 0 hides the image with View.GONE (8). Any other value is shown with
        // View.VISIBLE (0) as the image resource.
        if (this.logoResource == 0) {
            if (imageView != null) {
                imageView.setVisibility(8);
            }
        } else if (imageView != null) {
            imageView.setVisibility(0);
            this.logoImage.setImageResource(this.logoResource);
        }
        this.passwordInputLayout = (TextInputLayout) inflate.findViewById(R.id.vPasswordInputLayout);
        AuthMethod[] authMethods = AuthConstants.METHODS;
        // If no helper text is configured, the helper line is cleared. Otherwise the configured
        // text is shown. The same choice is made again when the field is emptied and after each
        // valid password in validatePassword.
        if (Analytics.get(":loyalty:auth:phone-reset-password-helper-text", (String) null) == null) {
            TextInputLayout textInputLayout = this.passwordInputLayout;
            if (textInputLayout != null) {
                textInputLayout.setHelperText(null);
            }
        } else {
            this.passwordInputLayout.setHelperText(Analytics.get(":loyalty:auth:phone-reset-password-helper-text", (String) null));
        }
        this.passwordInput = (TextInputEditText) inflate.findViewById(R.id.vPasswordInput);
        TextInputEditText textInputEditText = this.passwordInput;
        if (textInputEditText != null) {
            // Checks the password on every edit. An emptied field only restores the helper text,
            // and any other content runs validatePassword, which sets or clears the error as the
            // user types.
            textInputEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().isEmpty()) {
                        AuthMethod[] authMethods = AuthConstants.METHODS;
                        if (Analytics.get(":loyalty:auth:phone-reset-password-helper-text", (String) null) == null) {
                            TextInputLayout textInputLayout2 = PhoneResetPasswordFragment.this.passwordInputLayout;
                            if (textInputLayout2 != null) {
                                textInputLayout2.setHelperText(null);
                                return;
                            }
                            return;
                        }
                        TextInputLayout textInputLayout3 = PhoneResetPasswordFragment.this.passwordInputLayout;
                        if (textInputLayout3 != null) {
                            textInputLayout3.setHelperText(Analytics.get(":loyalty:auth:phone-reset-password-helper-text", (String) null));
                            return;
                        }
                        return;
                    }
                    int defaultIndex = PhoneResetPasswordFragment.DEFAULT_INDEX;
                    PhoneResetPasswordFragment.this.validatePassword(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        }
        this.confirmPasswordInputLayout = (TextInputLayout) inflate.findViewById(R.id.vConfirmPasswordInputLayout);
        this.confirmPasswordInput = (TextInputEditText) inflate.findViewById(R.id.vConfirmPasswordInput);
        Button button = (Button) inflate.findViewById(R.id.vResetPassword);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextInputEditText textInputEditText2 = PhoneResetPasswordFragment.this.passwordInput;
                    // Both fields are trimmed before use. For example, " abc123 " is validated,
                    // compared and sent as "abc123".
                    String string = textInputEditText2 != null ? textInputEditText2.getText().toString().trim() : null;
                    TextInputEditText textInputEditText3 = PhoneResetPasswordFragment.this.confirmPasswordInput;
                    String string2 = textInputEditText3 != null ? textInputEditText3.getText().toString().trim() : null;
                    // An empty or all-space password shows the required marker and stops without
                    // running the pattern check.
                    if (TextUtils.isEmpty(string)) {
                        TextInputLayout textInputLayout2 = PhoneResetPasswordFragment.this.passwordInputLayout;
                        if (textInputLayout2 != null) {
                            textInputLayout2.setError(PhoneResetPasswordFragment.this.getString(R.string.required_with_asterisk));
                            return;
                        }
                        return;
                    }
                    // A password that fails validatePassword stops here, with its error already
                    // set by that method.
                    if (PhoneResetPasswordFragment.this.validatePassword(string)) {
                        // The confirmation must equal the trimmed password exactly. On a mismatch,
                        // the error goes on the confirmation field and nothing is sent.
                        if (!string2.equals(string)) {
                            TextInputLayout textInputLayout3 = PhoneResetPasswordFragment.this.confirmPasswordInputLayout;
                            if (textInputLayout3 != null) {
                                textInputLayout3.setError(PhoneResetPasswordFragment.this.getString(R.string.loyalty_auth_confirmPassword_mismatchError));
                                return;
                            }
                            return;
                        }
                        // Clears a mismatch error left from an earlier attempt once the two fields
                        // agree.
                        TextInputLayout textInputLayout4 = PhoneResetPasswordFragment.this.confirmPasswordInputLayout;
                        if (textInputLayout4 != null) {
                            textInputLayout4.setError(null);
                        }
                        // Without a host listener, a valid reset does nothing.
                        if (PhoneResetPasswordFragment.this.listener != null) {
                            PasswordResetListener passwordResetListener = PhoneResetPasswordFragment.this.listener;
                            PhoneResetPasswordFragment phoneResetPasswordFragment = PhoneResetPasswordFragment.this;
                            String str = phoneResetPasswordFragment.username;
                            // onCreate has already rejected a null username, so this check holds
                            // for any screen that was built.
                            Objects.requireNonNull(str);
                            passwordResetListener.onPasswordReset(str, string);
                        }
                    }
                }
            });
        }
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the host here pairs with onCreateView, which reads it again from the context
        // when the view is rebuilt.
        this.listener = null;
    }

    /**
     * Matches the whole password against the pattern from Analytics.get, which defaults to
     * AuthConstants.PASSWORD_PATTERN. matches() requires the entire string to fit, not just part
     * of it. On success it clears the error, restores the helper text and returns true. Otherwise
     * it shows the configured mismatch message and returns false. That message defaults to "Please
     * provide 6-16 letters".
     */
    public final boolean validatePassword(String password) {
        if (Analytics.get(":loyalty:auth:input-pattern-password", AuthConstants.PASSWORD_PATTERN).matcher(password).matches()) {
            TextInputLayout textInputLayout = this.passwordInputLayout;
            if (textInputLayout != null) {
                textInputLayout.setError(null);
                AuthMethod[] authMethods = AuthConstants.METHODS;
                if (Analytics.get(":loyalty:auth:phone-reset-password-helper-text", (String) null) == null) {
                    this.passwordInputLayout.setHelperText(null);
                } else {
                    this.passwordInputLayout.setHelperText(Analytics.get(":loyalty:auth:phone-reset-password-helper-text", (String) null));
                }
            }
            return true;
        }
        TextInputLayout textInputLayout2 = this.passwordInputLayout;
        if (textInputLayout2 != null) {
            textInputLayout2.setError(Analytics.get(":loyalty:auth:input-password-pattern-mismatch-message", "Please provide 6-16 letters"));
        }
        return false;
    }
}
