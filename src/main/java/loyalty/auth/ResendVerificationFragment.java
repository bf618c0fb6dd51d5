/*
 * Screen that offers to resend the account verification email for a username passed in the
 * fragment arguments. onAttach creates the presenter, reads the username from the "un" argument
 * and keeps the activity as AuthMethodListener when it implements that interface. onCreateView
 * binds the loader and alert, and onViewCreated turns the alert into a resend prompt. Tapping
 * resend hides the alert and, only when a username exists, subscribes ResendEmailObserver to the
 * client's resendVerification request, with the result delivered on the main thread.
 */
package loyalty.auth;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.ContentLoadingProgressBar;

import com.obtevia.design.widget.alert.AlertView;

import java.util.Objects;

import app.loyalty.ui.BaseLoyaltyFragment;
import app.auth.mapping.ErrorMaybeMapper;
import base.Disposable;
import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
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

public class ResendVerificationFragment extends BaseLoyaltyFragment implements
        ResendVerificationView {

  public ResendEmailPresenter presenter;
  public AuthMethodListener listener;
  public ContentLoadingProgressBar loadingIcon;
  public AlertView alertView;
  /**
   * Stays null when there are no arguments or no "un" entry; in that case a resend tap only hides
   * the alert.
   */
  public String username;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    Analytics.flushDeferred("ResendEmailVerificationFragment","fragment attached");

    presenter = new ResendEmailPresenter(ServiceLocator.get(), this);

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

    // Bound here so that alertView is ready when onViewCreated, which runs after onCreateView,
    // shows the prompt.
    loadingIcon = layout.findViewById(R.id.vProgressLoader);
    alertView = layout.findViewById(R.id.vAlertView);

    return layout;
  }

  @Override
  public final void onDetach() {
    super.onDetach();
    ResendEmailPresenter presenter = this.presenter;
    // The presenter is disposed only when it is a Disposable. ChangePasswordFragment disposes its
    // presenter unconditionally instead.
    if (presenter instanceof Disposable) {
      presenter.dispose();
    }
  }

  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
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
   * Static and given the fragment explicitly, so the click handler passes
   * ResendVerificationFragment.this. The alert is hidden before anything else, so with a null
   * username it stays hidden and no request is made.
   */
  public static void resendVerificationEmail(ResendVerificationFragment fragment) {
    if (fragment.alertView != null) {
      fragment.alertView.setVisibility(View.GONE);
    }

    String username = fragment.username;
    if (username != null) {
      // subscribe the presenter's observer to the request and keep it in the presenter's disposables
      ResendEmailPresenter presenter = fragment.presenter;
      CompositeDisposable disposables = presenter.disposables;
      Completable request = presenter.dependencies.repository.client
          .resendVerification(new LoginCredentials(username));
      ErrorMaybeMapper mapper = new ErrorMaybeMapper();
      Objects.requireNonNull(request);
      // Request errors are replaced by the Completable that ErrorMaybeMapper returns for them; the
      // call runs on the io scheduler, and ShowLoaderConsumer runs at subscription time.
      Completable scheduled = request.onErrorResumeNext(mapper).subscribeOn(Schedulers.io());
      ShowLoaderConsumer onSubscribe = new ShowLoaderConsumer(presenter);
      Completable source = scheduled.doOnSubscribe(onSubscribe);
      Scheduler scheduler = AndroidSchedulers.mainThread();
      ResendEmailObserver observer = new ResendEmailObserver(presenter);
      Objects.requireNonNull(observer, "observer is null");
      // Mirrors RxJava's subscribe: fatal errors are rethrown, and other non-NullPointerException
      // failures are reported to RxJavaPlugins and rethrown wrapped in a NullPointerException.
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
      // The observer is added only after subscribe succeeds, so presenter.disposables holds each
      // resend started by a tap.
      disposables.add(observer);
    }
  }
}
