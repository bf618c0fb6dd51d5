/*
 * Shows the member's profile card, points summary and a grid of account functions, and switches
 * between a logged-in layout and a login prompt. Three presenters are created in onAttach with
 * this fragment as their view; onResume and onSessionEvent start loads through loadMembership and
 * loadPoints, and results come back through showProfile, showPointExpiry, showRetryState and the
 * other contract methods, which route to showMembership, showPoints and showPointsRetry. The
 * session token is read from eventBus.session on every load, so nothing loads without a session.
 * Views are looked up in onViewCreated, so buildMenu and the logout dialog need onViewCreated to
 * have run first.
 */
package my.com.tordenor.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obtevia.design.widget.alert.AlertView;

import app.analytics.AmountFormatter;
import app.analytics2.Analytics;
import app.loyalty.auth.LogoutSubscription;
import app.loyalty.auth.TokenRequestSubscription;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.loyalty.ui2.ProfileRetryClickListener;
import app.presenters.CardPresenter;

import errors.AuthRequiredException;

import app.points.PointExpiry;
import app.points.Injector;

import events.EventBus;
import events.SessionEvent;

import views.CardView2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import login.verification.AccountRequest.UserProfile;
import login.verification.ServiceLocator;

import menu.MenuItem;

import my.com.tordenor.R;
import my.com.tordenor.activity.MemberUpgradeActivity;
import my.com.tordenor.activity.MyProfileActivity;
import com.obtevia.loyalty2.point.presentation.activity.PointHistoryActivity;
import app.loyalty.ui2.ProfileConfirmClickListener;
import androidx.navigation.fragment.NavHostFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import adapter.MenuAdapter;

import navigation.NewsNavigator;

import contract.FeedbackView;
import contract.ProfileView;

/**
 * Implements several view contracts so that each presenter can call back into this one fragment,
 * and acts as both the click listener for its own buttons and the grid's item listener.
 */
public class ProfileFragment extends BaseLoyaltyFragment implements View.OnClickListener, FeedbackView, CardView2, ProfileView, NewsNavigator, MenuAdapter.OnItemClickListener {

    /**
     * Created in onAttach with this fragment as their view; stay null until then, which is why the
     * load methods check them.
     */
    public CardPresenter pointsPresenter;
    public TokenRequestSubscription membershipPresenter;
    public LogoutSubscription loyaltyPresenter;

    // membership
    public ContentLoadingProgressBar loadingIcon;
    public AlertView alertView;
    public LinearLayout notLoginContent;
    public LinearLayout loginContent;

    public SwipeRefreshLayout swipeRefresh;

    public TextView usernameText;
    public TextView clientIdText;
    public TextView usernameRetry;
    public ContentLoadingProgressBar usernameLoadingIcon;
    public TextView currentPointsText;
    public Button upgradeTierButton;

    // point
    public ContentLoadingProgressBar pointsLoadingIcon;
    public TextView pointsDescText;
    public TextView pointsRetry;
    public LinearLayout currentPointContainer;
    public static final int DEFAULT_KEY = (Integer) 0;

    // grid
    public RecyclerView functionRecycler;
    /**
     * Reused list that buildMenu clears and refills on every rebuild, then copies into a fresh
     * adapter.
     */
    public final ArrayList<MenuItem> menuItems = new ArrayList();
    public MenuAdapter menuAdapter;
    /**
     * Created in onViewCreated; logout dismisses it without a null check, so logout must not run
     * before the view exists.
     */
    public ProgressDialog logoutDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onCardLoadingStarted() {

    }

    @Override
    public void onNoAction() {

    }

    @Override
    public void onDataCleared() {
        showPointsRetry();
    }

    @Override
    public void onAttach(Context context) {
        // The presenters are built here rather than in onViewCreated so that they exist before any
        // session event or resume can trigger a load.
        super.onAttach(context);
        membershipPresenter = new TokenRequestSubscription(ServiceLocator.getContext(), this);
        pointsPresenter = new CardPresenter(Injector.provide(), this);
        loyaltyPresenter = new LogoutSubscription(ServiceLocator.getContext(),this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a fragment destroyed without ever having been attached.
        if (membershipPresenter != null) {
            membershipPresenter.dispose();
        }
        if (pointsPresenter != null) {
            pointsPresenter.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without loyalty state the login prompt is shown through the AuthRequiredException branch
        // of showError and no load is started.
        if (!hasLoyaltyState()) {
            showError(new AuthRequiredException());
            return;
        }

        loadMembership();
        loadPoints();
    }

    @Override
    public void onSessionEvent(SessionEvent session) {
        // The menu is rebuilt before the session check, so the grid switches between 4 and 9 items
        // even when the user has just logged out.
        buildMenu();
        if (session == null) {
            showError(new AuthRequiredException());
            return;
        }

        loadMembership();
        loadPoints();

    }

    /**
     * Rebuilds the menu for the current login state: 4 public items when eventBus.session is
     * null, 9 items when logged in. A new adapter and a 3-column grid are set each time, so the 9
     * items fill 3 rows. Call only after onViewCreated, because functionRecycler must already be
     * found.
     */
    public void buildMenu() {
        menuItems.clear();

        if (eventBus.session == null) {
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_faq), R.drawable.ic_faq));
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_tnc), R.drawable.ic_tnc));
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_privacyPolicy), R.drawable.ic_privacy));
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_contactUs), R.drawable.ic_contactus));
        } else {
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_myProfile), R.drawable.ic_profilebutton));
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_pointHistory), R.drawable.ic_pointhistory));
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_transactionHistory), R.drawable.ic_transactionhistory));
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_referAFriend), R.drawable.ic_referafriend));
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_faq), R.drawable.ic_faq));
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_tnc), R.drawable.ic_tnc));
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_privacyPolicy), R.drawable.ic_privacy));
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_contactUs), R.drawable.ic_contactus));
            menuItems.add(new MenuItem(getString(R.string.myProfile_button_logout), R.drawable.ic_logout));
        }


        // A new adapter is built on each call instead of updating the old one, so the grid always
        // shows exactly the current menuItems.
        menuAdapter = new MenuAdapter();
        menuAdapter.items.clear();
        menuAdapter.items.addAll(menuItems);
        menuAdapter.onItemClickListener = this;
        functionRecycler.setAdapter(menuAdapter);
        functionRecycler.setLayoutManager(new GridLayoutManager(requireContext(), 3));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // membership
        loadingIcon = view.findViewById(R.id.vProfilePageLoadingIcon);
        alertView = view.findViewById(R.id.vProfilePageAlertView);
        // point
        pointsLoadingIcon = view.findViewById(R.id.vPointAmountAndDateExpiryDescLoadingIcon);

        // pull to refresh
        swipeRefresh = view.findViewById(R.id.vProfileSwipeRefreshLayout);
        // Pull to refresh is optional; if the layout has no refresh view, reloading happens only
        // on resume or session change.
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeColors(requireContext().getColor(R.color.colorPrimary));
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The membership cache is cleared first so that the refresh fetches fresh data
                    // instead of a cached profile; the points presenter has no cache to clear
                    // here.
                    membershipPresenter.clearCache();
                    loadMembership();
                    loadPoints();
                    // The spinner stops at once, without waiting for the loads to finish; their
                    // own loading and retry views show the progress.
                    swipeRefresh.setRefreshing(false);
                }
            });
        }

        notLoginContent = view.findViewById(R.id.vMembershipCardNotLoginContent);
        // The layout must contain vLoginButton, because its listener is set without a null check.
        view.findViewById(R.id.vLoginButton).setOnClickListener(this);
        loginContent = view.findViewById(R.id.vMembershipCardLoginContent);
        usernameText = view.findViewById(R.id.vUsername);
        clientIdText = view.findViewById(R.id.vClientId);
        usernameRetry = view.findViewById(R.id.vUsernameRetryAction);
        usernameLoadingIcon = view.findViewById(R.id.vUsernameLoadingIcon);
        currentPointsText = view.findViewById(R.id.vCurrentPointsAmount);

        // point
        pointsDescText = view.findViewById(R.id.vPointAmountAndDateExpiryDesc);
        pointsRetry = view.findViewById(R.id.vPointAmountAndDateExpiryDescRetryAction);
        currentPointContainer = view.findViewById(R.id.vCurrentPointContainer);

        upgradeTierButton = view.findViewById(R.id.vUpgradeTierButton);
        // Like the login button, the upgrade button must exist in the layout, since it is used
        // unguarded; onClick tells the two apart by view id.
        upgradeTierButton.setOnClickListener(ProfileFragment.this);

        functionRecycler = view.findViewById(R.id.vFunctionButtonRecyclerView);

        // Created once per view so that showLogoutProgress and logout share the same dialog
        // instance.
        logoutDialog = new ProgressDialog(requireContext());

        // Builds the initial grid now that functionRecycler has been found.
        buildMenu();
    }

    @Override
    public void showLoading() {
        // Shows only the spinner by hiding the alert, the logged-in card and the login prompt;
        // showMembership or showError later replace it.
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
        }
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }
        if (loginContent != null) {
            loginContent.setVisibility(View.GONE);
        }
        if (notLoginContent != null) {
            notLoginContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMembership(UserProfile profile) {
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }
        if (notLoginContent != null) {
            notLoginContent.setVisibility(View.GONE);
        }
        if (loginContent != null) {
            loginContent.setVisibility(View.VISIBLE);
        }
        // The name is shown only when both parts are non-empty; for example, firstName "Ana" with
        // an empty lastName hides the name and shows the retry link instead.
        if (!TextUtils.isEmpty(profile.firstName) && !TextUtils.isEmpty(profile.lastName)) {
            if (usernameText != null) {
                usernameText.setVisibility(View.VISIBLE);
            }
            if (usernameRetry != null) {
                usernameRetry.setVisibility(View.GONE);
            }
            if (usernameLoadingIcon != null) {
                usernameLoadingIcon.setVisibility(View.GONE);
            }
            // With firstName "Ana" and lastName "Lee" this gives "Ana Lee", which is then put into
            // the username string resource.
            String username = profile.firstName + " " + profile.lastName;
            if (usernameText != null) {
                usernameText.setText(getString(R.string.profile_membershipCard_label_username, username));
            }
        } else {
            if (usernameText != null) {
                usernameText.setVisibility(View.GONE);
            }
            if (usernameLoadingIcon != null) {
                usernameLoadingIcon.setVisibility(View.GONE);
            }
            if (usernameRetry != null) {
                usernameRetry.setVisibility(View.VISIBLE);
                usernameRetry.setOnClickListener(new ProfileRetryClickListener(this));
            }
        }

        // The client id is set whether or not the name was usable.
        if (clientIdText != null) {
            clientIdText.setText(getString(R.string.profile_membershipCard_label_clientId, profile.xilnexClientId));
        }

        if (upgradeTierButton != null && currentPointContainer != null) {
            // The comparison ignores case, so "Loyalty (No Card)" also shows the upgrade button
            // and hides the points amount; any other account type shows the formatted currentPoint
            // instead. Both views must exist for either branch to run.
            if ("loyalty (no card)".equalsIgnoreCase(profile.accountType)) {
                upgradeTierButton.setVisibility(View.VISIBLE);
                currentPointContainer.setVisibility(View.GONE);
            } else {
                upgradeTierButton.setVisibility(View.GONE);
                currentPointContainer.setVisibility(View.VISIBLE);
                if (currentPointsText != null) {
                    currentPointsText.setText(getString(R.string.profile_membershipCard_label_currentPointAmount, AmountFormatter.format(profile.currentPoint)));
                }
            }

        }
    }


    @Override
    public void showError(Throwable throwable) {
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }
        if (loginContent != null) {
            loginContent.setVisibility(View.GONE);
        }
        // An auth failure shows the login prompt; any other error shows the alert with the
        // throwable's message.
        if (throwable instanceof AuthRequiredException) {
            if (notLoginContent != null) {
                notLoginContent.setVisibility(View.VISIBLE);
            }
        } else {
            if (alertView != null) {
                alertView.setVisibility(View.VISIBLE);
            }
            if (alertView != null) {
                // The alert's retry reloads only the membership; points have their own retry in
                // showPointsRetry.
                alertView.show(throwable.getMessage(), getString(R.string.general_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMembership();
                    }
                });
            }
        }
    }

    @Override
    public void showPoints(PointExpiry cards) {
        // A null list is treated as a failure and offers a retry, while an empty list just hides
        // the points row.
        if (cards.entries == null) {
            showPointsRetry();
            return;
        }
        if (cards.entries.isEmpty()) {
            hidePoints();
            return;
        }
        // Only the first entry is ever read; a null first entry is treated as a failure.
        if (cards.entries.get(0) == null) {
            showPointsRetry();
            return;
        }

        if (pointsDescText != null) {
            pointsDescText.setVisibility(View.VISIBLE);
        }
        if (pointsRetry != null) {
            pointsRetry.setVisibility(View.GONE);
        }
        if (pointsLoadingIcon != null) {
            pointsLoadingIcon.setVisibility(View.GONE);
        }

        // The entries are copied into a local list before the first element is read.
        ArrayList<PointExpiry.Entry> list = new ArrayList<>();
        list.addAll(cards.entries);

        // No expiry date with an amount of 0 means there is nothing to show, so the row is hidden
        // after having just been made visible above.
        if (list.get(0).expiryDate == null && list.get(0).amount == 0) {
            hidePoints();
        } else {
            double point = list.get(0).amount;
            String pointAmount = AmountFormatter.format(point);
            // Without an expiry date the date slot is filled with "-"; for example, an amount of
            // 150 with no date gives the formatted amount followed by "-".
            if (list.get(0).expiryDate == null) {
                if (pointsDescText != null) {
                    pointsDescText.setText(String.format(getString(R.string.profile_membershipCard_label_pointAmountAndDateExpiry), pointAmount, "-"));
                }
            } else {
                // The date is written as day, short month and year, such as "05 Mar 2025", using
                // the device's default locale, and is placed in a different string resource than
                // the no-date case.
                SimpleDateFormat dt = new SimpleDateFormat("dd MMM yyyy");
                String expiryDate = dt.format(list.get(0).expiryDate);
                if (pointsDescText != null) {
                    pointsDescText.setText(String.format(getString(R.string.home_pointsInfoDialog_desc_pointAmountAndDateExpiry), pointAmount, expiryDate));
                }
            }
        }
    }

    public void showPointsRetry(){
        if (pointsDescText != null) {
            pointsDescText.setVisibility(View.GONE);
        }
        if (pointsLoadingIcon != null) {
            pointsLoadingIcon.setVisibility(View.GONE);
        }
        if (pointsRetry != null) {
            pointsRetry.setVisibility(View.VISIBLE);
            // A retry reloads only the points, then swaps the retry link for the spinner until
            // showPoints or showPointsRetry updates the row again.
            pointsRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadPoints();
                    if (pointsRetry != null) {
                        pointsRetry.setVisibility(View.GONE);
                    }
                    if (pointsLoadingIcon != null) {
                        pointsLoadingIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void loadMembership() {
        SessionEvent session = eventBus.session;
        // Without a session there is no token, so nothing is requested and the views keep their
        // current state.
        if (session == null) return;

        if(membershipPresenter!=null)
            membershipPresenter.fetchToken(session.getToken());
    }

    public void loadPoints() {
        SessionEvent session = eventBus.session;
        if (session == null) return;

        // Requests the points using the same session token as loadMembership.
        if(pointsPresenter!=null)
            pointsPresenter.loadTransactions(session.getToken());
    }

    public void hidePoints() {
        // Hides the text, retry link and spinner together, leaving the points row empty.
        if (pointsDescText != null) {
            pointsDescText.setVisibility(View.GONE);
        }
        if (pointsRetry != null) {
            pointsRetry.setVisibility(View.GONE);
        }
        if (pointsLoadingIcon != null) {
            pointsLoadingIcon.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The login button hands this fragment to Analytics.noOpListener.onFragment; the upgrade
        // button opens MemberUpgradeActivity.
        if (v.getId() == R.id.vLoginButton) {
            Analytics.noOpListener.onFragment(ProfileFragment.this);
        } else if (v.getId() == R.id.vUpgradeTierButton) {
            startActivity(new Intent(requireContext(), MemberUpgradeActivity.class));
        }
    }

    public void logout() {
        // Closes the progress dialog that showLogoutProgress opened.
        logoutDialog.dismiss();
        // Clears the shared EventBus singleton before the grid is rebuilt, so buildMenu reads
        // eventBus.session only after the clear.
        EventBus.getInstance().clear();
        buildMenu();
        Toast.makeText(requireContext(),R.string.dialog_logout_successDesc,Toast.LENGTH_SHORT).show();
    }

    // The names that TokenRequestSubscription, CardPresenter and UpdateProfileFragment call.
    @Override
    public void showProfile(UserProfile profile) {
        showMembership(profile);
    }

    public void showPointsInfoLoading() {
        // onCardLoadingStarted has an empty body, so a points-loading signal changes no view.
        onCardLoadingStarted();
    }

    public void showPointExpiry(PointExpiry pointExpiry) {
        showPoints(pointExpiry);
    }

    public void showRetryState() {
        // Routes to showPointsRetry through onDataCleared.
        onDataCleared();
    }

    @Override
    public void onProfileDialogDismissed() {
        // onNoAction has an empty body, so dismissing the profile dialog changes nothing on this
        // screen.
        onNoAction();
    }

    @Override
    public void showLogoutProgress() {
        if (logoutDialog != null) {
            logoutDialog.show();
        }
    }

    @Override
    public void showLogoutError(Throwable throwable) {
        // On failure the dialog is closed and the error message is shown as a short toast; the
        // session is left as it was.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        Toast.makeText(requireContext(), throwable.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Each function of the grid with a screen here opens the screen its label names. FAQ, terms and
     * privacy policy have no page or address in the app, so a tap on them opens nothing.
     */
    @Override
    public void onItemClick(MenuItem item) {
        // Items are matched by their localized title, so titles must come from the same string
        // resources that buildMenu uses.
        if (item.title.equals(getString(R.string.myProfile_button_myProfile))) {
            startActivity(new Intent(requireContext(), MyProfileActivity.class));
        } else if (item.title.equals(getString(R.string.myProfile_button_pointHistory))) {
            startActivity(new Intent(requireContext(), PointHistoryActivity.class));
        } else if (item.title.equals(getString(R.string.myProfile_button_transactionHistory))) {
            NavHostFragment.findNavController(this).navigate(R.id.vTransactionHistory);
        } else if (item.title.equals(getString(R.string.myProfile_button_referAFriend))) {
            NavHostFragment.findNavController(this).navigate(R.id.vReferral);
        } else if (item.title.equals(getString(R.string.myProfile_button_contactUs))) {
            NavHostFragment.findNavController(this).navigate(R.id.vFeedback);
        } else if (item.title.equals(getString(R.string.myProfile_button_logout))) {
            // Logout asks for confirmation first; the positive button hands this fragment to
            // ProfileConfirmClickListener, and the negative button has no listener, so it only
            // closes the dialog.
            new MaterialAlertDialogBuilder(requireContext()).setMessage(R.string.dialog_logout_confirmDesc)
                    .setPositiveButton(R.string.myProfile_button_logout, new ProfileConfirmClickListener(this))
                    .setNegativeButton(R.string.general_cancel, null).show();
        }
    }
}
