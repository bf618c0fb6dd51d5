package loyalty.auth;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;

import com.obtevia.design.widget.alert.AlertView;


import app.loyalty.ui.BaseLoyaltyFragment;
import app.auth.mapping.ErrorMaybeMapper;
import base.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import views.ResendVerificationView;
import login.verification.ServiceLocator;
import host.AuthMethodListener;
import my.com.tordenor.R;
import app.loyalty.auth.ResendEmailObserver;
import app.loyalty.auth.ResendEmailPresenter;
import app.loyalty.auth.ShowLoaderConsumer;
import account.LoginCredentials;
import app.analytics2.Analytics;

/**
 * Screen that offers to resend the verification email for the username passed in the "un"
 * argument.
 */
public class ResendVerificationFragment extends BaseLoyaltyFragment implements
        ResendVerificationView {

  public ResendEmailPresenter presenter;
  public AuthMethodListener listener;
  public ContentLoadingProgressBar loadingIcon;
  public AlertView alertView;
  public String username;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    Analytics.flushDeferred("ResendEmailVerificationFragment","fragment attached");

    presenter = new ResendEmailPresenter(ServiceLocator.get(), this);

    // Without arguments, or without "un", username stays null and a resend tap does nothing.
    BaseBundle args = getArguments();
    if (args != null) {
      username = args.getString("un");
    }

    if (context instanceof AuthMethodListener) {
      listener = (AuthMethodListener) context;
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {

    View layout = inflater.inflate(R.layout.loyalty_auth_fragment_resend_verification_email,container,false);

    loadingIcon = layout.findViewById(R.id.vProgressLoader);
    alertView = layout.findViewById(R.id.vAlertView);

    return layout;
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    ResendEmailPresenter presenter = this.presenter;
    // The presenter is disposed only when it is an lf.c_2. ChangePasswordFragment disposes its
    // presenter unconditionally instead.
    if (presenter instanceof Disposable) {
      presenter.dispose();
    }
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    // The resend prompt is shown as soon as the view exists. Its action starts the request.
    if(alertView != null) {
      alertView.showAction(getString(R.string.loyalty_auth_resendEmailVerification_desc),
          getString(R.string.loyalty_auth_resendEmailVerification_resendAction),
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              resendVerificationEmail(ResendVerificationFragment.this);
            }
          });
    }
  }

  /**
   * Hides the prompt before sending, so it cannot be tapped twice. With a null username the prompt
   * stays hidden and nothing is sent.
   */
  public static void resendVerificationEmail(ResendVerificationFragment fragment) {
    if (fragment.alertView != null) {
      fragment.alertView.setVisibility(View.GONE);
    }

    String username = fragment.username;
    if (username != null) {
      // subscribe the presenter's observer to the request and keep it in the presenter's disposables
      ResendEmailPresenter presenter = fragment.presenter;
      presenter.disposables.add(presenter.dependencies.repository.client
          .resendVerification(new LoginCredentials(username))
          .onErrorResumeNext(new ErrorMaybeMapper())
          .subscribeOn(Schedulers.io())
          .doOnSubscribe(new ShowLoaderConsumer(presenter))
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(new ResendEmailObserver(presenter)));
    }
  }
}
