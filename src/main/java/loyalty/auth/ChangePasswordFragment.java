/*
 * Screen for changing the signed-in member's password: it checks three inputs locally, then sends
 * a change request through the presenter's repository client. onAttach builds a fresh presenter
 * and keeps the activity as host when it implements ChangePasswordHost; onDetach disposes that
 * presenter and drops the host, so request callbacks are tied to a single attachment. The session
 * is rechecked in onStart and on every session event, switching between the form and a sign-in
 * alert. The new-password field is revalidated on each edit against a pattern looked up through
 * Analytics, with a built-in default. The submit button runs the required, pattern and match
 * checks in that order before it subscribes ChangePasswordObserver, which gets its result on the
 * main thread.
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
import android.widget.ScrollView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obtevia.design.widget.alert.AlertView;

import java.util.Objects;
import java.util.regex.Pattern;

import app.loyalty.ui.BaseLoyaltyFragment;
import config.AuthConstants;
import views.ChangePasswordView;
import login.verification.AuthMethod;
import io.reactivex.Completable;
import login.verification.ServiceLocator;
import errors.AuthRequiredException;
import events.SessionEvent;
import host.ChangePasswordHost;
import app.auth.mapping.ErrorMaybeMapper;
import my.com.tordenor.R;
import app.loyalty.auth.ChangePasswordObserver;
import app.loyalty.auth.ChangePasswordPresenter;
import app.loyalty.auth.ProfileLoadedConsumer;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import account.ChangePasswordRequest;
import app.analytics2.Analytics;

public class ChangePasswordFragment extends BaseLoyaltyFragment implements ChangePasswordView {
  /**
   * Replaced in every onAttach; the submit handler reaches into its dependencies and disposables
   * directly rather than calling a presenter method.
   */
  public ChangePasswordPresenter presenter;

  public ScrollView contentView;
  public AlertView alertView;
  public ContentLoadingProgressBar loadingIcon;

  public TextInputLayout currentPasswordLayout;
  public TextInputEditText currentPasswordInput;
  public TextInputLayout newPasswordLayout;
  public TextInputEditText newPasswordInput;
  public TextInputLayout confirmPasswordLayout;
  public TextInputEditText confirmPasswordInput;

  /**
   * Set only when the attaching context implements ChangePasswordHost; it is null otherwise and
   * after onDetach, so every caller must null-check it.
   */
  public ChangePasswordHost listener;

  public static final int ZERO = 0;

  @Override public final void onAttach(Context context) {
    super.onAttach(context);
    Analytics.flushDeferred("EditProfileChangePasswordFragment","fragment attached");

    // A context without ChangePasswordHost leaves listener null, because onDetach cleared it at
    // the end of any earlier attachment.
    if (context instanceof ChangePasswordHost) {
      listener = (ChangePasswordHost) context;
    }

    // A new presenter is made on every attach, and onDetach disposes it, so requests never outlive one
    // attachment.
    presenter = new ChangePasswordPresenter(ServiceLocator.get(), this);
  }

  /**
   * Same check as onStart: with no loyalty state the form is hidden and an AuthRequiredException
   * alert offers sign-in, otherwise the form is shown.
   */
  @Override public final void onLoadStateChanged(SessionEvent event) {
    if (!hasLoyaltyState()) {
      showError(new AuthRequiredException());
    } else {
      showContent();
    }
  }

  /** The bus's session callback, under the name that this screen's view contract gives it. */
  @Override public final void onSessionEvent(SessionEvent event) {
    onLoadStateChanged(event);
  }

  @Override public final void onDetach() {

    super.onDetach();
    // presenter is non-null here because onAttach, which always sets it, runs before onDetach.
    presenter.dispose();
    listener = null;
  }

  /**
   * The session is rechecked each time the screen becomes visible, so a sign-out while stopped
   * shows the sign-in alert on return.
   */
  @Override public final void onStart() {
    super.onStart();
    if (!hasLoyaltyState()) {
      showError(new AuthRequiredException());
    } else {
      showContent();
    }
  }

  @Override public final View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.loyalty_auth_fragment_edit_profile_change_password, container, false);
  }

  /**
   * Each lookup can return null if the layout lacks that id, which is why every later use of these
   * views is null-checked.
   */
  @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
    contentView = view.findViewById(R.id.vContentView);
    alertView = view.findViewById(R.id.vAlertView);

    loadingIcon = view.findViewById(R.id.vLoadingIcon);

    currentPasswordLayout = view.findViewById(R.id.vCurrentPasswordInputLayout);
    currentPasswordInput = view.findViewById(R.id.vCurrentPasswordInput);
    newPasswordLayout = view.findViewById(R.id.vNewPasswordInputLayout);

    AuthMethod[] methods = AuthConstants.METHODS;
    // The starting helper text comes from the phone-reset key, and a null lookup clears it. Once a
    // valid password has been typed, validateNewPassword switches it to the edit-profile key;
    // emptying the field brings back this starting text.
    if (Analytics.getString(":loyalty:auth:phone-reset-password-helper-text", null) == null) {
      if (newPasswordLayout != null)
        newPasswordLayout.setHelperText(null);
    }else{
      if (newPasswordLayout != null)
        newPasswordLayout.setHelperText(Analytics.getString(":loyalty:auth:phone-reset-password-helper-text", null));
    }

    newPasswordInput = view.findViewById(R.id.vNewPasswordInput);
    if(newPasswordInput != null){
      newPasswordInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
          String toValidate = editable.toString();

          AuthMethod[] methods = AuthConstants.METHODS;
          // An emptied field gets its helper text back instead of a pattern error. Any non-empty
          // text is validated on every keystroke, so errors show while typing, before submit.
          if(toValidate.isEmpty()){
            if (Analytics.getString(":loyalty:auth:phone-reset-password-helper-text", null) == null) {
              if (newPasswordLayout != null)
                newPasswordLayout.setHelperText(null);
            }else{
              if (newPasswordLayout != null)
                newPasswordLayout.setHelperText(Analytics.getString(":loyalty:auth:phone-reset-password-helper-text", null));
            }
          }else{
            validateNewPassword(toValidate);
          }
        }
      });
    }

    confirmPasswordLayout = view.findViewById(R.id.vConfirmNewPasswordInputLayout);
    confirmPasswordInput = view.findViewById(R.id.vConfirmNewPasswordInput);

    Button confirmPassword = view.findViewById(R.id.vConfirmPassword);
    if (confirmPassword != null) {
      confirmPassword.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          // All three values are trimmed, so input of only spaces counts as empty; the trimmed new
          // password is the one validated and sent.
          String currentPassword = null;
          String newPassword = null;
          String confirmPassword = null;

          if(currentPasswordInput !=null) {
            currentPassword = (currentPasswordInput.getText().toString().trim());
          }

          if(newPasswordInput !=null) {
            newPassword = newPasswordInput.getText().toString().trim();
          }

          if(confirmPasswordInput !=  null) {
            confirmPassword = confirmPasswordInput.getText().toString().trim();
          }

          // Checks run in the order current, new, confirm and stop at the first failure. For
          // example, an empty current password sets only that field's required error and leaves
          // the other fields' errors as they were.
          if(TextUtils.isEmpty(currentPassword)) {
            if(currentPasswordLayout != null){
              currentPasswordLayout.setError(getString(R.string.required_with_asterisk));
            }
          }else{
            if(currentPasswordLayout != null){
              currentPasswordLayout.setError(null);
            }

            if(TextUtils.isEmpty(newPassword)) {
              if(newPasswordLayout != null){
                newPasswordLayout.setError(getString(R.string.required_with_asterisk));
              }
            }else{
              // validateNewPassword has already set the field's error, so this only stops the
              // submit.
              if(!validateNewPassword(newPassword)){
                return;
              }

              if(TextUtils.isEmpty(confirmPassword)) {
                if(confirmPasswordLayout != null){
                  confirmPasswordLayout.setError(getString(R.string.required_with_asterisk));
                }
                return;
              }

              // confirmPassword is non-null here because TextUtils.isEmpty returned false for it
              // above. The comparison uses trimmed values, so "abc123 " and "abc123" match.
              if(confirmPassword.equals(newPassword)){
                if(confirmPasswordLayout != null){
                  confirmPasswordLayout.setError(null);
                }
              }else{
                if(confirmPasswordLayout != null){
                  confirmPasswordLayout.setError(getString(R.string.loyalty_auth_confirmPassword_mismatchError));
                }
                return;
              }

              // ready for password update: subscribe the presenter's observer to the request
              // and keep it in the presenter's disposables
              ChangePasswordPresenter changePresenter = presenter;
              // The token is read at click time, so the request uses whatever session is current
              // when the button is pressed.
              String token = getLoyaltyState().getAccessToken();
              CompositeDisposable disposables = changePresenter.disposables;
              Completable request = changePresenter.dependencies.repository.client
                  .changePassword(token, new ChangePasswordRequest(currentPassword, newPassword));
              ErrorMaybeMapper mapper = new ErrorMaybeMapper();
              Objects.requireNonNull(request);
              // Any error from the request is replaced by the Completable that ErrorMaybeMapper
              // returns for it, and the network call is subscribed on the io scheduler.
              Completable scheduled = request.onErrorResumeNext(mapper).subscribeOn(Schedulers.io());
              ProfileLoadedConsumer onSubscribe = new ProfileLoadedConsumer(changePresenter);
              // ProfileLoadedConsumer runs when the request is subscribed to. The result
              // is delivered on the main thread.
              Completable source = scheduled.doOnSubscribe(onSubscribe);
              Scheduler scheduler = AndroidSchedulers.mainThread();
              ChangePasswordObserver observer = new ChangePasswordObserver(changePresenter);
              Objects.requireNonNull(observer, "observer is null");
              // Same handling as RxJava's own subscribe: a NullPointerException passes through,
              // fatal errors are rethrown, and anything else is reported to RxJavaPlugins and then
              // rethrown wrapped in a NullPointerException.
              try {
                source.observeOn(scheduler).subscribe(observer);
              } catch (NullPointerException e) {
                throw e;
              } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                RxJavaPlugins.onError(e);
                NullPointerException wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                wrapped.initCause(e);
                throw wrapped;
              }
              // The observer is registered in the presenter's disposables so that
              // presenter.dispose() in onDetach can cancel it.
              disposables.add(observer);
            }
          }
        }
      });
    }
  }

  /**
   * Hides the loader and alert and shows the form; hideLoading and the non-auth branch of
   * showError both end here.
   */
  public final void showContent() {
    if (loadingIcon != null) {
      loadingIcon.setVisibility(View.GONE);
    }
    if (alertView != null) {
      alertView.hide();
    }
    if (contentView != null) {
      contentView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The loader is always hidden. An auth error replaces the form with an alert whose sign-in
   * button passes this fragment to Analytics.noOpListener. Any other error keeps the form visible
   * and shows a modal dialog with the error's message.
   */
  public final void showError(Throwable error) {
    if (loadingIcon != null) {
      loadingIcon.setVisibility(View.GONE);
    }
    if (contentView != null) {
      contentView.setVisibility(View.GONE);
    }
    if (error instanceof AuthRequiredException) {
      if (alertView != null) {
        alertView.showAction(error.getMessage(),
            getString(R.string.general_signIn),
            new View.OnClickListener() {
              @Override public void onClick(View view) {
                Analytics.noOpListener.onFragment(ChangePasswordFragment.this);
              }
            }
        );
      }
    } else {
      showContent();
      MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity(), 0);
      String message = error.getMessage();
      builder.setMessage(message);
      // A null listener means the button only closes the dialog.
      builder.setPositiveButton(R.string.general_dismiss, null);
      // The dialog cannot be cancelled; only the dismiss button closes it.
      builder.setCancelable(false);
      builder.show();
    }
  }

  /** The request is over: the loader goes and the form shows again. */
  public final void hideLoading() {
    showContent();
  }


  // helper methods
  public final boolean validateNewPassword(String newPassword){
    Pattern passwordPattern = Analytics.getPattern(
        ":loyalty:auth:input-pattern-password",
        AuthConstants.PASSWORD_PATTERN );

    if (passwordPattern.matcher(newPassword).matches()) {
      if(newPasswordLayout != null){
        newPasswordLayout.setError(null);

        AuthMethod[] methods = AuthConstants.METHODS;
        if (Analytics.getString(":loyalty:auth:edit-profile-change-password-helper-text", null) == null) {
          newPasswordLayout.setHelperText(null);
        } else {
          newPasswordLayout.setHelperText(Analytics.getString(":loyalty:auth:edit-profile-change-password-helper-text", null));
        }
      }

      return true;
    }else{
      // Only setError depends on the layout; false is returned even when newPasswordLayout is
      // null.
      if (newPasswordLayout != null)
        newPasswordLayout.setError(Analytics.getString(
            ":loyalty:auth:input-password-pattern-mismatch-message",
            "Please provide 6-16 letters"));
        return false;
    }
  }
}
