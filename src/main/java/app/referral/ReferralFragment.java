/*
 * Drives a referral screen built around a campaign, the user's referral code and a referred-people
 * card. onCreateView builds three presenters with this fragment as their callback target, and
 * onDestroyView disposes them. onViewCreated binds the views, turns the code field into a tap
 * target, then starts loadCampaign and loadReferredPeople; ReferralRefreshListener repeats both on
 * swipe. showLoading and the error methods hide the content container and show either the shimmer
 * or the AlertView, and every view field is null-checked, so a layout passed through
 * ARG_LAYOUT_RESOURCE may leave views out. Tapping the field copies the code; the share button
 * sends referralCode through a chooser.
 */
package app.referral;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.obtevia.design.widget.alert.AlertView;

import java.util.Objects;

import my.com.tordenor.R;

import io.reactivex.Single;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.analytics2.Analytics;
import app.cards.mapping.ApiSource;
import cardapi.CardApi;
import app.loyalty.auth.CountdownObserver;
import app.loyalty.auth.CountdownPresenter;
import app.loyalty.auth.CountdownStateConsumer;
import app.loyalty.auth.TokenRequestSubscription;
import app.loyalty.ui.BaseLoyaltyFragment;

import login.verification.AccountRequest;
import app.auth.mapping.FacebookAuthService;
import login.verification.ServiceLocator;

import io.reactivex.disposables.CompositeDisposable;

import ui.FeedbackView;
import ui.LoadingIndicator;

import views.ReferralView;

import campaign.ReferralCodePresenter;


import app.auth.mapping.ResultListMapper;
import app.auth.mapping.ErrorSingleMapper;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.SingleObserver;






import errors.AuthException;
import errors.AuthRequiredException;
import errors.ServiceException;

public class ReferralFragment extends BaseLoyaltyFragment implements View.OnClickListener, FeedbackView, ReferralView, LoadingIndicator {

    public static final int DEFAULT_LAYOUT = 0;
    /**
     * Profile stored by onReferralLoaded; read by isReferralCodeValid and by the copy-to-clipboard
     * tap.
     */
    public AccountRequest.UserProfile referralData;
    /**
     * Text sent by the share button; the share tap does nothing while it is null or empty.
     */
    public String referralCode;
    /**
     * 0 or below makes onCreateView inflate the built-in layout; onAttach fills it from
     * ARG_LAYOUT_RESOURCE.
     */
    public int layoutResId = 0;
    public ShimmerFrameLayout shimmerContainer;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayout contentContainer;
    public AlertView alertView;
    public ImageView campaignBanner;
    public TextView campaignTitle;
    public TextView campaignDescription;
    public MaterialCardView referredPeopleContainer;
    public ContentLoadingProgressBar referredPeopleLoadingIcon;
    public TextView referredPeopleText;
    public TextView referredPeopleRetry;
    public TextInputEditText referralCodeInput;
    public Button shareButton;
    public ClipboardManager clipboardManager;
    /**
     * Presenters are created in onCreateView and disposed in onDestroyView, so each view lifetime
     * gets new ones.
     */
    public TokenRequestSubscription campaignPresenter;
    public ReferralCodePresenter codePresenter;
    public CountdownPresenter peoplePresenter;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.layoutResId = arguments.getInt("ARG_LAYOUT_RESOURCE", 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.campaignPresenter = new TokenRequestSubscription(ServiceLocator.getContext(), this);
        // The code presenter fetches through an ApiSource wrapping a CardApi service built by the
        // api3 ServiceLocator.
        this.codePresenter = new ReferralCodePresenter(new ApiSource(
            api3.ServiceLocator.getInstance().buildService().create(CardApi.class)), this);
        this.peoplePresenter = new CountdownPresenter(ServiceLocator.getContext(), this);
        int layout = this.layoutResId;
        if (layout <= 0) {
            layout = R.layout.loyalty_event_fragment_referral;
        }
        return inflater.inflate(layout, container, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        TokenRequestSubscription tokenRequestSubscription = this.campaignPresenter;
        if (tokenRequestSubscription != null) {
            tokenRequestSubscription.dispose();
        }
        ReferralCodePresenter referralCodePresenter = this.codePresenter;
        if (referralCodePresenter != null) {
            referralCodePresenter.dispose();
        }
        CountdownPresenter countdownPresenter = this.peoplePresenter;
        if (countdownPresenter != null) {
            countdownPresenter.dispose();
        }
    }

    @Override
    public final void showLoading() {
        LinearLayout linearLayout = this.contentContainer;
        if (linearLayout != null) {
            // Android visibility codes: 0 VISIBLE, 4 INVISIBLE, 8 GONE. Loading shows only the
            // shimmer; content and alert stay invisible but keep their space.
            linearLayout.setVisibility(4);
        }
        ShimmerFrameLayout shimmerFrameLayout = this.shimmerContainer;
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.setVisibility(0);
        }
        AlertView alertView2 = this.alertView;
        if (alertView2 != null) {
            alertView2.setVisibility(4);
        }
    }

    @Override
    public final void showError(final Throwable th) {
        LinearLayout linearLayout = this.contentContainer;
        if (linearLayout != null) {
            linearLayout.setVisibility(4);
        }
        ShimmerFrameLayout shimmerFrameLayout = this.shimmerContainer;
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.setVisibility(4);
        }
        AlertView alertView2 = this.alertView;
        if (alertView2 != null) {
            // Sign-in errors offer one action that calls Analytics.noOpListener.onInit; any other
            // error offers Retry, which reruns loadCampaign, and Back.
            if (th instanceof AuthRequiredException) {
                alertView2.showWithAction(th.getMessage(), getString(R.string.general_signIn), new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        Analytics.noOpListener.onInit(ReferralFragment.this.requireContext());
                    }
                });
            } else {
                alertView2.showWithActions(th.getMessage(), getString(R.string.general_retry), new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        ReferralFragment.this.loadCampaign();
                    }
                }, getString(R.string.general_back), new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        ReferralFragment.this.requireActivity().onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.swipeRefreshLayout = view.findViewById(R.id.vSwipeRefreshLayout);
        this.shimmerContainer = view.findViewById(R.id.vReferralShimmerContainer);
        this.contentContainer = view.findViewById(R.id.vReferralContentContainer);
        this.alertView = view.findViewById(R.id.vAlertView);
        this.campaignBanner = view.findViewById(R.id.vReferralCampaignBanner);
        this.campaignTitle = view.findViewById(R.id.vReferralCampaignTitle);
        this.campaignDescription = view.findViewById(R.id.vReferralCampaignDescription);
        this.referredPeopleContainer = view.findViewById(R.id.vReferralReferredPeopleContainer);
        this.referredPeopleText = view.findViewById(R.id.vReferralReferredPeople);
        this.referredPeopleRetry = view.findViewById(R.id.vReferralReferredPeopleRetry);
        this.referredPeopleLoadingIcon = view.findViewById(R.id.vReferralReferredPeopleLoadingIcon);
        this.referralCodeInput = view.findViewById(R.id.vReferralCodeTextInput);
        this.shareButton = view.findViewById(R.id.vReferralShareButton);
        Button button = this.shareButton;
        if (button != null) {
            button.setOnClickListener(this);
        }
        TextInputEditText textInputEditText = this.referralCodeInput;
        if (textInputEditText != null) {
            textInputEditText.setOnClickListener(this);
            // With no key listener and no focus the field is read-only, so a tap only reaches
            // onClick, which copies the code.
            this.referralCodeInput.setKeyListener(null);
            this.referralCodeInput.setOnKeyListener(null);
            this.referralCodeInput.setFocusable(false);
        }
        SwipeRefreshLayout swipeRefreshLayout2 = this.swipeRefreshLayout;
        if (swipeRefreshLayout2 != null) {
            swipeRefreshLayout2.setOnRefreshListener(new ReferralRefreshListener(this));
        }
        // Fetched before the loads start; the copy tap in onClick uses it without a null check.
        this.clipboardManager = (ClipboardManager) requireActivity().getSystemService("clipboard");
        loadCampaign();
        loadReferredPeople();
    }

    @Override
    public final void onReferralLoaded(AccountRequest.UserProfile userProfile) {
        // The code presenter is reloaded on every profile delivery, before the code is shown.
        this.codePresenter.load();

        String code = userProfile.referralCode;
        // With a null code and the field present, the field shows "-" and the method returns
        // before storing the profile, so referralData keeps its earlier value (null on first load)
        // and isReferralCodeValid judges that value. Without the field the profile is still
        // stored.
        if (code == null) {
            TextInputEditText textInputEditText = this.referralCodeInput;
            if (textInputEditText != null) {
                textInputEditText.setText("-");
                return;
            }
        } else {
            TextInputEditText textInputEditText2 = this.referralCodeInput;
            if (textInputEditText2 != null) {
                textInputEditText2.setText(code);
            }
        }
        this.referralData = userProfile;
    }

    public final void loadReferredPeople() {
        // When Analytics.get yields false for this key, which is also the default given here, the
        // referred-people card is GONE and nothing is requested.
        if (!Analytics.get(
            ":loyalty:event:peopleReferred-visibility", false).booleanValue()) {
            MaterialCardView materialCardView = this.referredPeopleContainer;
            if (materialCardView != null) {
                materialCardView.setVisibility(8);
                return;
            }
            return;
        }
        // Without a loyalty state the card shows only the retry link, carrying an
        // AuthRequiredException, and no request is made.
        if (!hasLoyaltyState()) {
            showReferredPeopleError(new AuthRequiredException());
            return;
        }
        CountdownPresenter presenter = this.peoplePresenter;
        String code = getLoyaltyState().getToken();
        CompositeDisposable disposables = presenter.disposables;
        FacebookAuthService repository = presenter.dependencies.repository;
        // Request, then map the result, then map errors through ErrorSingleMapper, run on IO, and
        // deliver on the main thread. stateConsumer runs on subscribe, ahead of the
        // main-thread observer.
        Single request = repository.client.getBuddy(code);
        ResultListMapper mapper = new ResultListMapper(repository);
        Single mapped = request.flatMap(mapper);
        ErrorSingleMapper errorFunction = new ErrorSingleMapper();
        Single subscribable = mapped.onErrorResumeNext(errorFunction).subscribeOn(Schedulers.io());
        CountdownStateConsumer stateConsumer = new CountdownStateConsumer(presenter);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        CountdownObserver observer = new CountdownObserver(presenter);
        // The try blocks pass NullPointerExceptions through unchanged and wrap any other throwable
        // raised while subscribing in a NullPointerException with message "subscribeActual failed"
        // and the original as cause; errors inside the stream reach the observer instead.
        Objects.requireNonNull(observer, "observer is null");
        try {
            SingleObserver observeOnObserver = observer;
            Objects.requireNonNull(observeOnObserver, "observer is null");
            try {
                subscribable.doOnSubscribe(stateConsumer).observeOn(mainThread).subscribe(observeOnObserver);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
        }
        // Adding the observer to the presenter's CompositeDisposable lets it be disposed with that
        // container.
        disposables.add(observer);
    }

    /**
     * Called at startup, by the Retry action in showError and by swipe-to-refresh; without a
     * loyalty state it shows the sign-in error instead of fetching.
     */
    public final void loadCampaign() {
        if (!hasLoyaltyState()) {
            showError(new AuthRequiredException());
        } else {
            this.campaignPresenter.fetchToken(getLoyaltyState().getToken());
        }
    }

    /**
     * Not a pure check: when the stored profile is missing or its code is null or empty, it also
     * hides the content and shows the alert with the invalid-code message through showError, then
     * returns false.
     */
    public final boolean isReferralCodeValid() {
        AccountRequest.UserProfile userProfile = this.referralData;
        if (userProfile != null) {
            String str = userProfile.referralCode;
            if (str != null && !str.isEmpty()) {
                return true;
            }
        }

        showError(new AuthException(
            getString(
                R.string.loyalty_event_referralCampaign_referralCode_error), null));
        return false;
    }

    public final void showReferredPeopleError(final Throwable th) {
        // Shows the card with only the retry link visible; the text and spinner are hidden.
        MaterialCardView materialCardView = this.referredPeopleContainer;
        if (materialCardView != null) {
            materialCardView.setVisibility(0);
        }
        TextView materialTextView = this.referredPeopleText;
        if (materialTextView != null) {
            materialTextView.setVisibility(4);
        }
        ContentLoadingProgressBar contentLoadingProgressBar = this.referredPeopleLoadingIcon;
        if (contentLoadingProgressBar != null) {
            contentLoadingProgressBar.setVisibility(4);
        }
        TextView textView2 = this.referredPeopleRetry;
        if (textView2 != null) {
            textView2.setVisibility(0);
            // The listener is replaced on each call, so it acts on the latest error: sign-in
            // errors call Analytics.noOpListener.onInit, others rerun loadReferredPeople.
            this.referredPeopleRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (th instanceof AuthRequiredException) {
                        Analytics.noOpListener.onInit(view.getContext());
                    } else {
                        ReferralFragment.this.loadReferredPeople();
                    }
                }
            });
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        Button button = this.shareButton;
        // Share fires only while the button is VISIBLE; otherwise the tap falls through to the
        // code-field check below.
        if (button != null && id == button.getId() && this.shareButton.getVisibility() == 0) {
            String str = this.referralCode;
            // Sends an ACTION_SEND plain-text intent with a subject, opened through a chooser.
            if (str != null && !str.isEmpty()) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.SUBJECT",
                    getString(R.string.loyalty_event_referralCampaign_referralCode_extraSubject));
                intent.putExtra("android.intent.extra.TEXT", this.referralCode);
                startActivity(Intent.createChooser(intent, getString(
                    R.string.loyalty_event_referralCampaign_referralCode_shareVia)));
            }
        } else {
            TextInputEditText textInputEditText = this.referralCodeInput;
            // isReferralCodeValid runs only for taps on the field; it guards the referralData
            // dereference below and shows the error on failure.
            if (textInputEditText != null && id == textInputEditText.getId() && isReferralCodeValid()) {
                // Copies the code from referralData, not the referralCode field that share uses.
                this.clipboardManager.setPrimaryClip(
                    ClipData.newPlainText(
                        getString(R.string.loyalty_event_referralCampaign_referralCode_clipboardLabel),
                        this.referralData.referralCode));
                // Duration 0 is Toast.LENGTH_SHORT.
                Toast.makeText(requireContext(),
                    getString(R.string.loyalty_event_referralCampaign_referralCode_copyToastMessage), 0).show();
            }
        }
    }

    /**
     * Mirrors showError, but a ServiceException offers only Back, and Retry reloads the code
     * presenter instead of the campaign.
     */
    public final void showCampaignError(final Throwable th) {
        LinearLayout linearLayout = this.contentContainer;
        if (linearLayout != null) {
            linearLayout.setVisibility(4);
        }
        ShimmerFrameLayout shimmerFrameLayout = this.shimmerContainer;
        if (shimmerFrameLayout != null) {
            shimmerFrameLayout.setVisibility(4);
        }
        AlertView alertView2 = this.alertView;
        if (alertView2 != null) {
            if (th instanceof ServiceException) {
                alertView2.showWithAction(th.getMessage(),
                    getString(R.string.general_back), new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ReferralFragment.this.requireActivity().onBackPressed();
                    }
                });
            } else {
                alertView2.showWithActions(th.getMessage(), getString(R.string.general_retry), new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ReferralFragment.this.codePresenter.load();
                    }
                }, getString(R.string.general_back), new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ReferralFragment.this.requireActivity().onBackPressed();
                    }
                });
            }
        }
    }

}
