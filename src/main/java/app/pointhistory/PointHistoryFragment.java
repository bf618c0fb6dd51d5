/*
 * Shows a user's loyalty point history list and, behind a remote flag, a point-expiry summary,
 * each driven by its own presenter that calls back into the view methods here. onCreateView binds
 * the views, builds both presenters with this fragment as their view, then starts the history load
 * and, if enabled, the expiry load. The expiry widgets move between three exclusive states:
 * loading spinner, description text, or retry action. showError swaps the list for an alert whose
 * button either signs in or retries, and swipe-to-refresh and session events both rerun the
 * history load.
 */
package app.pointhistory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtevia.design.widget.alert.AlertView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import app.analytics.AmountFormatter;
import app.analytics2.Analytics;
import base.Disposable;
import errors.AuthException;
import errors.AuthRequiredException;
import events.EventBus;
import events.SessionEvent;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.points.Injector;
import app.points.PointExpiry;
import app.presenters.CardPresenter;
import app.presenters.LoyaltyHistoryPresenter;
import app.loyalty.history.PointHistorySectionAdapter;
import loyalty.CachedRepository;
import views.CardView2;
import views.LoyaltyHistoryView;
import app.session.UserSession;
import app.state.PointHistoryState;
import my.com.tordenor.R;

public class PointHistoryFragment extends BaseLoyaltyFragment
    implements LoyaltyHistoryView,
        CardView2,
        SwipeRefreshLayout.OnRefreshListener {

  public static final int defaultFlag;
  public final PointHistoryState state = new PointHistoryState();
  public SwipeRefreshLayout swipeRefresh;
  public RelativeLayout pointExpirySection;
  public RecyclerView recyclerView;
  public AlertView alertView;
  public ContentLoadingProgressBar loadingIcon;
  public ContentLoadingProgressBar expiryLoadingIcon;
  public TextView expiryRetryAction;
  public TextView expiryDesc;

  public LoyaltyHistoryPresenter pointHistoryPresenter;
  public CardPresenter expiryPresenter;
  public final PointHistorySectionAdapter adapter = new PointHistorySectionAdapter();

  static {
    defaultFlag = 0;
  }

  /**
   * Expiry failure state: the spinner and description are hidden (8 is View.GONE) and the retry
   * action is shown (0 is View.VISIBLE); each call attaches a fresh listener that requests expiry
   * again.
   */
  @Override
  public final void showRetryState() {
    ContentLoadingProgressBar contentLoadingProgressBar = this.expiryLoadingIcon;
    if (contentLoadingProgressBar != null) {
      contentLoadingProgressBar.setVisibility(8);
    }
    TextView textView = this.expiryDesc;
    if (textView != null) {
      textView.setVisibility(8);
    }
    TextView textView2 = this.expiryRetryAction;
    if (textView2 != null) {
      textView2.setVisibility(0);
      this.expiryRetryAction.setOnClickListener(new RetryClickListener(this));
    }
  }

  @Override
  public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    final View view =
        layoutInflater.inflate(R.layout.loyalty_point_fragment_point_history, viewGroup, false);
    this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.vSwipeRefreshLayout);
    this.pointExpirySection = (RelativeLayout) view.findViewById(R.id.vPointExpirySection);
    this.recyclerView = (RecyclerView) view.findViewById(R.id.vRecyclerView);
    this.alertView = (AlertView) view.findViewById(R.id.vAlertView);
    this.loadingIcon = (ContentLoadingProgressBar) view.findViewById(R.id.vLoadingIcon);
    this.expiryLoadingIcon =
        (ContentLoadingProgressBar) view.findViewById(R.id.vPointExpiryLoadingIcon);
    this.expiryRetryAction = (TextView) view.findViewById(R.id.vPointExpiryRetryAction);
    this.expiryDesc = (TextView) view.findViewById(R.id.vPointExpiryDesc);
    // Both presenters must exist before loadPointHistory and loadPointExpiry run below, because
    // those calls use them without null checks.
    this.pointHistoryPresenter = new LoyaltyHistoryPresenter(Injector.provide(), this);
    this.expiryPresenter = new CardPresenter(Injector.provide(), this);

    // Swipe-to-refresh stays disabled unless the remote flag is true; a missing flag reads as
    // false.
    if (Analytics.get(
        ":loyalty:point:pointHistoryListingsSwipeToRefresh-enabled", Boolean.FALSE).booleanValue()) {
      this.swipeRefresh.setOnChildScrollUpCallback(
          new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public final boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
              RecyclerView recyclerView = PointHistoryFragment.this.recyclerView;
              return (recyclerView != null) && recyclerView.canScrollVertically(-1);
            }
          });
      this.swipeRefresh.setEnabled(true);
      this.swipeRefresh.setOnRefreshListener(this);
    } else {
      this.swipeRefresh.setEnabled(false);
    }

    // History loads whatever the expiry flag says; when the flag is off the expiry section is
    // hidden and expiry is never requested.
    loadPointHistory();
    if (Analytics.get(
        ":loyalty:point:pointExpiry-showPointExpirySection-enabled", Boolean.FALSE).booleanValue()) {
      RelativeLayout relativeLayout = this.pointExpirySection;
      if (relativeLayout != null) {
        relativeLayout.setVisibility(0);
      }

      loadPointExpiry();
    } else {
      RelativeLayout relativeLayout2 = this.pointExpirySection;
      if (relativeLayout2 != null) {
        relativeLayout2.setVisibility(8);
      }
    }

    return view;
  }

  /**
   * Only the first entry is displayed; a null or empty entry list falls back to the retry state
   * instead of leaving the section blank.
   */
  @SuppressLint("SimpleDateFormat")
  @Override
  public final void showPointExpiry(PointExpiry pointExpiry) {
    ContentLoadingProgressBar contentLoadingProgressBar = this.expiryLoadingIcon;
    if (contentLoadingProgressBar != null) {
      contentLoadingProgressBar.setVisibility(8);
    }
    TextView textView = this.expiryRetryAction;
    if (textView != null) {
      textView.setVisibility(8);
    }

    ArrayList<PointExpiry.Entry> list = pointExpiry.entries;
    if ((list == null) || list.isEmpty()) {
      new AuthException();
      showRetryState();
      return;
    }

    PointExpiry.Entry firstEntry = pointExpiry.entries.get(0);
    Date expiryDate = firstEntry.expiryDate;
    double pointAmt = firstEntry.amount;
    TextView expiryDesc = this.expiryDesc;
    if (expiryDesc != null) {
      expiryDesc.setVisibility(0);
      // A null date fills the second placeholder with "n/a"; otherwise the date is written as dd
      // MMM yyyy, with the month abbreviation in the device's default locale because no Locale is
      // passed.
      if (expiryDate == null) {
        TextView expiryDescTempView = this.expiryDesc;
        String str = getString(R.string.loyalty_point_expiry_desc_pointAmountAndDateExpiry);
        expiryDescTempView.setText(String.format(str, AmountFormatter.format(pointAmt), "n/a"));
      } else {
        TextView expiryDescView = this.expiryDesc;
        String format = getString(R.string.loyalty_point_expiry_desc_pointAmountAndDateExpiry);
        expiryDescView.setText(
                String.format(
                        format,
                        new Object[]{AmountFormatter.format(pointAmt),
                                (new SimpleDateFormat("dd MMM yyyy")).format((expiryDate))}));
      }
    }
  }

  /**
   * Both the history presenter and the expiry presenter are disposed here.
   */
  @Override
  public final void onDetach() {
    // The parent detaches first, then each presenter is disposed so its pending work stops calling
    // back into this view; the fields keep their references.
    super.onDetach();
    Disposable pointHistoryPresenterDisposable = this.pointHistoryPresenter;
    if (pointHistoryPresenterDisposable instanceof Disposable) {
      pointHistoryPresenterDisposable.dispose();
    }
    if (this.expiryPresenter != null) {
      this.expiryPresenter.dispose();
    }
  }

  /**
   * Expiry loading state: only the spinner is visible, and the description and retry action are
   * hidden.
   */
  @Override
  public final void showPointsInfoLoading() {
    ContentLoadingProgressBar contentLoadingProgressBar = this.expiryLoadingIcon;
    if (contentLoadingProgressBar != null) {
      contentLoadingProgressBar.setVisibility(0);
    }
    TextView textView = this.expiryDesc;
    if (textView != null) {
      textView.setVisibility(8);
    }
    TextView textView2 = this.expiryRetryAction;
    if (textView2 != null) {
      textView2.setVisibility(8);
    }
  }

  /**
   * Without loyalty state the expiry request is skipped and an AuthException goes to showError, so
   * the main alert replaces the history list rather than showing the expiry retry action.
   */
  public final void loadPointExpiry() {
    if (hasLoyaltyState()) {
      this.expiryPresenter.loadTransactions(UserSession.getUserId());
    } else {
      showError(new AuthException());
    }
  }

  public final void loadPointHistory() {
    if (hasLoyaltyState()) {
      this.pointHistoryPresenter.loadHistory(UserSession.getUserId());
    } else {
      showError(new AuthException());
    }
  }

  /**
   * Hides the loading spinner and the list and shows the alert with the error's message; the
   * button depends on the error type below.
   */
  public final void showError(Throwable th) {
    ContentLoadingProgressBar contentLoadingProgressBar = this.loadingIcon;
    if (contentLoadingProgressBar != null) {
      contentLoadingProgressBar.setVisibility(8);
    }
    AlertView alertView = this.alertView;
    if (alertView != null) {
      alertView.setVisibility(0);
    }
    RecyclerView recyclerView = this.recyclerView;
    if (recyclerView != null) {
      recyclerView.setVisibility(8);
    }
    // AuthRequiredException gets a sign-in button; every other error gets a retry button that
    // reloads history.
    if (th instanceof AuthRequiredException) {
      AlertView alertView2 = this.alertView;
      if (alertView2 != null) {
        String message = th.getMessage();
        String string = getString(R.string.general_signIn);
        alertView2.show(
                message,
                string,
                new View.OnClickListener() {
                  @Override
                  public final void onClick(View view) {
                    Analytics.noOpListener.onInit(PointHistoryFragment.this.requireContext());
                  }
                });
      }
      return;
    }
    AlertView alertView3 = this.alertView;
    if (alertView3 != null) {
      String message2 = th.getMessage();
      String string2 = getString(R.string.loyalty_point_history_action_retry);
      alertView3.show(
              message2,
              string2,
              new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                  LoyaltyHistoryPresenter presenter =
                      PointHistoryFragment.this.pointHistoryPresenter;
                  // The retry reloads using the token from the current session event; if the event
                  // bus holds none, requireNonNull throws NullPointerException inside the click.
                  SessionEvent session = EventBus.getInstance().session;
                  Objects.requireNonNull(session);
                  presenter.loadHistory(session.getToken());
                }
              });
    }
  }

  /**
   * The spinner stops at once, and the presenter's cached history is cleared so the reload cannot
   * reuse it; the cast throws ClassCastException if the repository is not a CachedRepository.
   */
  @Override
  public final void onRefresh() {
    this.swipeRefresh.setRefreshing(false);
    ((CachedRepository) this.pointHistoryPresenter.repository).cachedHistory = null;
    loadPointHistory();
  }

  /**
   * A session change reloads history only; expiry is not requested again.
   */
  @Override
  public final void onSessionEvent(SessionEvent event) {
    loadPointHistory();
  }

  /**
   * Reports the screen view once the view exists, with no extra event data.
   */
  @Override
  public final void onViewCreated(View view, Bundle bundle) {
    Analytics.dispatch("loyalty:point:pointHistoryListing:screen-viewed", null);
  }
}
