/*
 * Drives the credit top-up screen. onAttach picks a payment collection for the gateway passed in
 * the arguments, registers it, builds the payment repository and three presenters, and
 * onViewCreated binds the views and calls populateAmounts. populateAmounts loads membership data,
 * fills the billing fields from saved preferences or asks for member details, and shows the
 * configured amounts either as a grid of buttons or as a dropdown list. The view-interface methods
 * switch the page between loading, content and alert states and fill the card number and billing
 * fields. submitPayment validates the amount and billing inputs, saves changed billing details to
 * shared preferences and subscribes to the payment source through the payment presenter, so it
 * must only run after onAttach has set the presenters.
 */
package app.loyalty.ui3;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.gridlayout.widget.GridLayout;

import login.verification.ServiceLocator;
import login.verification.AccountRequest;

import app.loyalty.auth.TokenRequestSubscription;

import app.loyalty.ui.BaseLoyaltyFragment;

import callback.TopUpCreditCallback;

import app.analytics2.Analytics;

import contract.MembershipView;
import contract.PaymentView;

import data.CreditSetting;
import app.loyalty.data.DisplayMode;
import app.loyalty.data.MembershipCacheHolder;
import app.loyalty.data.RewardGroup;

import errors.AuthException;
import errors.AuthRequiredException;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.collection.alphypay.impl.AlphyPayCollectionImpl;
import com.obtevia.loyalty2.collection.alphypay.impl.repository.service.AlphyPayPaymentService;
import com.obtevia.loyalty2.collection.ipay.impl.IPayCollectionImpl;
import com.obtevia.loyalty2.collection.ipay.impl.repository.service.IPayPaymentService;
import com.obtevia.loyalty2.collection.revenuemonster.impl.RevenueMonsterCollectionImpl;
import com.obtevia.loyalty2.collection.revenuemonster.impl.repository.service.RevenueMonsterPaymentService;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import payment.ErrorLogger;
import payment.PaymentGateway;
import payment.PaymentSource;

import app.prefs.MembershipPrefs;

import presenter.DialogPresenter;
import presenter.ResultObserver;
import presenter.SearchPresenter;
import presenter.ShowDialogConsumer;

import profile.FeedbackView;

import provider.RepositoryProvider;

import repository.PaymentRepository;

import events.SessionEvent;

import app.settings.DefaultSettings;

import app.analytics.AmountFormatter;

import app.validation.Validators;

import widget.AutoCompleteField;

public class TopUpCreditFragment extends BaseLoyaltyFragment implements MembershipView, FeedbackView, PaymentView
{
    /**
     * Zero, used three ways: as the index of the first reward group in showCardNumber, as the x
     * offset in scrollToView, and as the defaultFlag value in submitPayment that means a check
     * failed and submission stops.
     */
    public static final int DEFAULT_FLAG = 0;

    public ContentLoadingProgressBar progressLoader;
    public ScrollView pageScrollView;
    public AlertView alertView;
    public LinearLayout contentContainer, amountListContainer, amountChipContainer;
    public GridLayout amountChipGrid;
    public TextView cardNumberView;
    public AutoCompleteField amountListInput;
    public TextInputEditText billingEmailInput;
    public TextInputEditText billingNameInput;
    public TextInputEditText billingContactInput;
    public TextInputEditText chipAmountInput;

    public TextInputLayout amountListLayout, billingEmailLayout, billingNameLayout,
            billingContactLayout, chipAmountLayout;

    public SearchPresenter topUpPresenter;
    public DialogPresenter paymentController;
    public TokenRequestSubscription memberDetailsPresenter;

    public DisplayMode amountInputMethod;
    /**
     * Amount choices come from the configuration key, with DefaultSettings.percentages as the
     * fallback. The value is cast to Double[], so the stored entry must be a Double array.
     * Arrays.asList gives a fixed-size list backed by that array, so adding or removing options
     * throws.
     */
    public List<Double> amountOptions = Arrays.asList((Double[]) Analytics.get(
            ":loyalty:membership:creditTopUpAmount-list", DefaultSettings.percentages));
    /**
     * Optional currency label from configuration. When it is null, amount buttons show only the
     * formatted amount and the amount validation message gets an empty string in its place.
     */
    public final String currency;
    /**
     * Set only when the host context implements TopUpCreditCallback and cleared in onDetach, so it
     * can be null at any time.
     */
    public TopUpCreditCallback callback;

    public ProgressDialog progressDialog;

    public TopUpCreditFragment()
    {
        super();
        // Both settings are read once, at construction. amountInputMethod must come back non-null,
        // because populateAmounts switches on it directly.
        this.amountInputMethod = Analytics.get(":loyalty:membership:creditTopUpAmount-method", DefaultSettings.displayMode);
        CreditSetting defaultSetting = DefaultSettings.defaultCreditSetting;
        this.currency = Analytics.get(":loyalty:membership:creditTopUpAmount-currency", null);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(my.com.tordenor.R.layout.loyalty_membership_fragment_top_up_credit, container, false);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        // Arguments are required: a missing bundle and a missing ARG_PAYMENT_GATEWAY entry both
        // fail attach with the same IllegalArgumentException.
        if (args == null) {
            throw new IllegalArgumentException("fragment should be instantiated with valid nonnull paymentGateway");
        }
        PaymentGateway paymentGateway = (PaymentGateway) args.getSerializable("ARG_PAYMENT_GATEWAY");
        if ( paymentGateway == null ) {
            throw new IllegalArgumentException("fragment should be instantiated with valid nonnull paymentGateway");
        }
        // Each supported gateway builds its payment service from the shared service builder, wraps
        // it in the matching collection and registers that collection on ErrorLogger, where the
        // code below reads it back.
        switch (paymentGateway) {
            case IPay88:
                IPayCollectionImpl iPayCollection = new IPayCollectionImpl(
                        api3.ServiceLocator.getInstance().buildService().create(IPayPaymentService.class)
                );
                ErrorLogger.setMembershipCollectionInstance(iPayCollection);
                break;
            case AlphyPay:
                AlphyPayCollectionImpl alphyPayCollection = new AlphyPayCollectionImpl(
                        api3.ServiceLocator.getInstance().buildService().create(AlphyPayPaymentService.class));
                ErrorLogger.setMembershipCollectionInstance(alphyPayCollection);
                break;
            case RevenueMonster:
                RevenueMonsterCollectionImpl revenueMonsterCollection = new RevenueMonsterCollectionImpl(
                        api3.ServiceLocator.getInstance().buildService().create(RevenueMonsterPaymentService.class)
                );
                ErrorLogger.setMembershipCollectionInstance(revenueMonsterCollection);
                break;
            default:
                // Any gateway constant without a case here aborts attach, so a new gateway needs
                // its own branch before it can be passed in.
                throw new UnsupportedOperationException("Selected payment gateway is not supported");
        }
        PaymentSource membershipCollection;
        // Reads the registered collection under the ErrorLogger class lock. A null here means no
        // collection was registered, and attach fails with IllegalStateException.
        synchronized (ErrorLogger.class) {
            membershipCollection = ErrorLogger.membershipCollection;
            if (membershipCollection == null) {
                throw new IllegalStateException("MembershipCollection is not initialized. Initialize by calling setMembershipCollectionInstance");
            }
        }
        // The payment repository is rebuilt on each attach from the collection registered for the
        // current gateway.
        RepositoryProvider.paymentRepository = new PaymentRepository(membershipCollection);
        PaymentRepository paymentRepository = RepositoryProvider.paymentRepository;
        // The presenters are created here, before any view exists, so onViewCreated and
        // submitPayment depend on onAttach having run first. paymentController uses the repository
        // just built, and topUpPresenter uses the shared membership cache.
        paymentController = new DialogPresenter(this, paymentRepository);
        topUpPresenter = new SearchPresenter(this, MembershipCacheHolder.getCache());
        memberDetailsPresenter = new TokenRequestSubscription(ServiceLocator.getInstance(), this);

        // A host that doesn't implement TopUpCreditCallback leaves callback null instead of
        // failing.
        if (context instanceof TopUpCreditCallback) {
            callback = (TopUpCreditCallback) context;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        pageScrollView = view.findViewById(my.com.tordenor.R.id.vTopUpCreditPage);
        contentContainer = view.findViewById(my.com.tordenor.R.id.vContentContainer);
        alertView = view.findViewById(my.com.tordenor.R.id.vAlertView);
        progressLoader = view.findViewById(my.com.tordenor.R.id.vProgressLoader);
        cardNumberView = view.findViewById(my.com.tordenor.R.id.vCardNumber);
        amountListContainer = view.findViewById(my.com.tordenor.R.id.vTopUpAmountListContainer);
        amountListLayout = view.findViewById(my.com.tordenor.R.id.vTopUpAmountListInputLayout);
        amountListInput = view.findViewById(my.com.tordenor.R.id.vTopUpAmountListInput);
        amountChipContainer = view.findViewById(my.com.tordenor.R.id.vTopUpAmountChipContainer);
        amountChipGrid = view.findViewById(my.com.tordenor.R.id.vTopUpAmountChipGroupLayout);
        chipAmountLayout = view.findViewById(my.com.tordenor.R.id.vTopUpAmountChipInputLayout);
        chipAmountInput = view.findViewById(my.com.tordenor.R.id.vTopUpAmountChipInput);
        billingEmailLayout = view.findViewById(my.com.tordenor.R.id.vBillingEmailInputLayout);
        billingEmailInput = view.findViewById(my.com.tordenor.R.id.vBillingEmailInput);
        billingNameLayout = view.findViewById(my.com.tordenor.R.id.vBillingNameInputLayout);
        billingNameInput = view.findViewById(my.com.tordenor.R.id.vBillingNameInput);
        billingContactLayout = view.findViewById(my.com.tordenor.R.id.vBillingContactNumberInputLayout);
        billingContactInput = view.findViewById(my.com.tordenor.R.id.vBillingContactNumberInput);
        progressDialog = new ProgressDialog(requireContext());
        // Not cancelable, so back presses and outside taps can't dismiss it while it is shown.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(my.com.tordenor.R.string.loyalty_membership_topUpCredit_paymentRequest_loadingMessage));

        Button confirmButton = view.findViewById(my.com.tordenor.R.id.vConfirmAction);
        if ( confirmButton != null ) {
            // The confirm button submits straight away, with no confirmation dialog; submitPayment
            // does its own validation.
            confirmButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                   submitPayment();
                }
            });
        }

        // Runs last because populateAmounts writes into the input views and the chip grid that are
        // bound above.
        populateAmounts();
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        // The null checks keep detach from failing if the presenters were never created.
        if (topUpPresenter != null) {
            topUpPresenter.dispose();
        }
        if (paymentController != null) {
            paymentController.dispose();
        }
        // Dropped so the fragment keeps no reference to the detached host.
        callback = null;
    }

    @Override
    public final void showCardNumber(List<RewardGroup> data) {

        // Shows the content first and only then checks the data. On an empty list or a null first
        // group, showError hides the content again and shows the no-card message.
        if ( alertView != null ) {
            alertView.setVisibility(View.GONE);
        }

        if ( progressLoader != null ) {
            progressLoader.setVisibility(View.GONE);
        }

        if ( contentContainer != null ) {
            contentContainer.setVisibility(View.VISIBLE);
        }

        // data itself must be non-null, since only its size and first element are checked. Because
        // of the short-circuit, data.get(0) is evaluated only when the list isn't empty.
        if ( data.size() == 0 || data.get(DEFAULT_FLAG) == null ) {
            showError(new AuthException(getString(my.com.tordenor.R.string.loyalty_membership_topUpCredit_noMemberCardError), null));
            return;
        }

        if ( cardNumberView != null ) {
            // Only the first group's title is shown; for example, with three groups the page
            // displays data.get(0).title and ignores the other two.
            cardNumberView.setText(data.get(DEFAULT_FLAG).title);
        }
    }

    @Override
    public final void showUserInfo(AccountRequest.UserProfile data) {
        String email = data.email;
        String name = data.firstName + " " + data.lastName;
        String contactNumber = data.contactNumber;

        // Email and contact number are written only when non-empty, so any text already in those
        // fields, such as values from saved preferences, stays in place otherwise.
        if ( !TextUtils.isEmpty(email) && billingEmailInput != null ) {
            billingEmailInput.setText(email);
        }

        if ( !TextUtils.isEmpty(name) && billingNameInput != null ) {
            billingNameInput.setText(name);
        }

        if ( !TextUtils.isEmpty(contactNumber) && billingContactInput != null ) {
            billingContactInput.setText(contactNumber);
        }
    }

    @Override
    public final void onSessionCleared() {
    }

    @Override
    public final void showLoadingState()
    {
        // Loading state: the alert is hidden, the spinner is shown and the content is hidden.
        // showCardNumber and showError each hide the spinner again.
        if ( alertView != null ) {
            alertView.setVisibility(View.GONE);
        }
        if ( progressLoader != null ) {
            progressLoader.setVisibility(View.VISIBLE);
        }
        if ( contentContainer != null ) {
            contentContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFailure(Throwable processFailure) { }

    @Override
    public final void showError(Throwable presenterError) {
        // Hides the spinner and the content before handing the message to the alert view.
        if ( progressLoader != null ) {
            progressLoader.setVisibility(View.GONE);
        }

        if ( contentContainer != null ) {
            contentContainer.setVisibility(View.GONE);
        }

        if ( alertView != null ) {
            // The alert gets the error message and two actions. Retry reruns fetchMembership,
            // which repeats the loyalty-state check, and back sends a back press to the host
            // activity.
            alertView.d(presenterError.getMessage(), getString(my.com.tordenor.R.string
                    .general_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchMembership();
                }
            }, getString(my.com.tordenor.R.string.general_back), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requireActivity().onBackPressed();
                }
            });
        }
    }

    public final void fetchMembership()
    {
        // Without a loyalty state the page shows AuthRequiredException instead of loading;
        // otherwise the stored token goes to topUpPresenter.load.
        if (!hasLoyaltyState()) {
            showError(new AuthRequiredException());
            return;
        }

        if (topUpPresenter != null) {
            topUpPresenter.load(getLoyaltyState().getToken());
        }
    }

    public final void scrollToView(final View view) {
        if ( pageScrollView != null ) {
            // Scrolls vertically only, keeping x at 0. The target is view.getTop(), which is the
            // view's top relative to its own parent.
            pageScrollView.smoothScrollTo(DEFAULT_FLAG, view.getTop());
        }
    }

    public final void populateAmounts()
    {
        // The same loyalty-state guard as in fetchMembership, checked here too so that the billing
        // and amount setup below is skipped entirely when there is no state.
        if (!hasLoyaltyState()) {
            showError(new AuthRequiredException());
            return;
        }

        fetchMembership();

        // Billing fields are copied from saved preferences only when all three values exist. If
        // any one is missing, none are copied and member details are requested instead.
        if ( MembershipPrefs.getSecondaryValue(requireContext()) != null &&
                MembershipPrefs.getTertiaryValue(requireContext()) != null &&
                MembershipPrefs.getPrimaryValue(requireContext()) != null ) {

            if ( billingEmailInput != null ) {
                billingEmailInput.setText(MembershipPrefs.getSecondaryValue(requireContext()));
            }

            if ( billingNameInput != null ) {
                billingNameInput.setText(MembershipPrefs.getTertiaryValue(requireContext()));
            }

            if ( billingContactInput != null ) {
                billingContactInput.setText(MembershipPrefs.getPrimaryValue(requireContext()));
            }
        }
        else if ( hasLoyaltyState() && memberDetailsPresenter != null ) {
            // Asks memberDetailsPresenter for the member's details using the session token.
            // showUserInfo is the view method that fills the billing fields from a user profile.
            memberDetailsPresenter.fetchToken(getLoyaltyState().getToken());
        }

        // BUTTON builds a grid of amount buttons. Every other mode, including DROPDOWN_LIST, falls
        // through to the dropdown branch.
        switch ( amountInputMethod ) {
            case BUTTON:
                if ( amountChipContainer != null ) {
                    amountChipContainer.setVisibility(View.VISIBLE);
                }
                if ( amountListContainer != null ) {
                    amountListContainer.setVisibility(View.GONE);
                }
                // The grid column count comes from configuration and is 3 when unset; for example,
                // seven amounts in 3 columns give rows of 3, 3 and 1.
                int columnCount = Analytics.get(":loyalty:membership:creditTopUpAmount-totalGridColumn", 3);
                if ( amountChipGrid != null ) {
                    // Clears the earlier buttons because populateAmounts runs again on each
                    // session event; without this the grid would collect duplicates.
                    amountChipGrid.removeAllViews();
                }

                for ( Double amount: amountOptions ) {
                    // Inflated with the fragment's root as parent but not attached to it; the grid
                    // adds the button below.
                    MaterialButton button = (MaterialButton) getLayoutInflater()
                            .inflate(my.com.tordenor.R.layout.loyalty_membership_topup_amount_button, (ViewGroup) getView(), false);
                    // A generated id keeps each dynamically created button's id distinct from the
                    // others.
                    int id = View.generateViewId();
                    button.setId(id);
                    GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                    // Integer.MIN_VALUE is GridLayout.UNDEFINED, so the grid places each button in
                    // the next free cell. Span 1 with FILL alignment and weight 1 makes all
                    // columns share the width equally.
                    params.columnSpec = GridLayout.spec(Integer.MIN_VALUE,
                            1, GridLayout.FILL, 1f);
                    button.setLayoutParams(params);

                    if ( amountChipGrid != null ) {
                        // When the grid isn't bound, the buttons are still created and configured
                        // but never shown.
                        amountChipGrid.setColumnCount(columnCount);
                        amountChipGrid.addView(button);
                    }

                    // The tag holds the formatted amount without the currency.
                    // AmountButtonListener copies it into chipAmountInput, so the field receives
                    // the formatted amount rather than the label.
                    button.setTag(AmountFormatter.formatAmount(amount));
                    // The label is the formatted amount alone when currency is null; otherwise it
                    // is the currency, a space, then the formatted amount.
                    button.setText(currency == null ? String.format("%s",
                            AmountFormatter.formatAmount(amount)) : String.format(
                            "%s %s", currency, AmountFormatter.formatAmount(amount)));

                    button.setOnClickListener(new AmountButtonListener(this, button));
                }
                break;
            // Dropdown branch: hides the button grid and shows the list container.
            default:
                if ( amountChipContainer != null ) {
                    amountChipContainer.setVisibility(View.GONE);
                }
                if ( amountListContainer != null ) {
                    amountListContainer.setVisibility(View.VISIBLE);
                }

                if ( amountListLayout != null ) {
                    // The adapter holds the raw Double values, so entries show Double.toString
                    // text rather than AmountFormatter output. amountListLayout's edit text must
                    // be an AutoCompleteTextView, otherwise the cast throws ClassCastException.
                    ArrayAdapter<Double> amountListAdapter = new ArrayAdapter<>(requireContext(),
                            android.R.layout.simple_list_item_1, amountOptions);
                    ((AutoCompleteTextView) amountListLayout.getEditText()).setAdapter(amountListAdapter);
                }
                break;
        }
    }

    public final void submitPayment()
    {
        // The amount pattern comes from configuration, with DefaultSettings.numberPattern as the
        // fallback, and is applied only in BUTTON mode.
        Pattern numberRegex = Analytics.get(":loyalty:membership:creditTopUpAmount-pattern", DefaultSettings.numberPattern);
        // 1 means all checks passed. Any failed check leaves a non-null focusView, which changes
        // this to DEFAULT_FLAG (0) below and stops the submission.
        int defaultFlag = 1;
        View focusView = null;

        // BUTTON mode checks the typed or tapped amount for emptiness, then against the pattern. A
        // passing value clears any earlier error on the layout.
        if ( amountInputMethod == DisplayMode.BUTTON ) {
            String amount = chipAmountInput != null && chipAmountInput.getText() != null ?
                    chipAmountInput.getText().toString().trim() : null;
            if ( TextUtils.isEmpty(amount) ) {
                if ( chipAmountLayout != null ) {
                    chipAmountLayout.setErrorEnabled(true);
                    chipAmountLayout.setError(getString(my.com.tordenor.R.string.required_with_asterisk));
                    focusView = chipAmountLayout;
                    scrollToView(focusView);
                }
            } else if ( !numberRegex.matcher(amount).matches() ) {
                if ( chipAmountLayout != null ) {
                    chipAmountLayout.setErrorEnabled(true);
                    chipAmountLayout.setError(getString(my.com.tordenor.R.string
                                    .loyalty_membership_topUpCredit_amount_inputValidationError,
                            currency == null ? "" : currency));
                    focusView = chipAmountLayout;
                    scrollToView(focusView);
                }
            } else {
                if ( chipAmountLayout != null ) {
                    chipAmountLayout.setErrorEnabled(false);
                    chipAmountLayout.setError(null);
                }
            }
        }

        // DROPDOWN_LIST only checks that something was entered; the text isn't matched against the
        // amount pattern.
        if ( amountInputMethod == DisplayMode.DROPDOWN_LIST ) {
            String amount = amountListInput != null ? amountListInput.getText().toString().trim() : null;
            if ( TextUtils.isEmpty(amount) ) {
                if ( amountListLayout != null ) {
                    amountListLayout.setError(getString(my.com.tordenor.R.string.required_with_asterisk));
                    focusView = amountListLayout;
                    scrollToView(focusView);
                }
            } else {
                if ( amountListLayout != null ) {
                    amountListLayout.setError(null);
                }
            }
        }

        // Email, name and contact number follow the same steps. An empty value gives the required
        // error, a value that fails its Validators pattern gives that field's own error, and a
        // valid value clears the error.
        String email = billingEmailInput != null && billingEmailInput.getText() != null ?
                billingEmailInput.getText().toString().trim() : null;

        if ( TextUtils.isEmpty(email) ) {
            if ( billingEmailLayout != null ) {
                billingEmailLayout.setError(getString(my.com.tordenor.R.string.required_with_asterisk));
                focusView = billingEmailLayout;
                scrollToView(focusView);
            }
        } else if ( !Validators.emailPattern.matcher(email).matches() ) {
            if ( billingEmailLayout != null ) {
                billingEmailLayout.setError(getString(
                        my.com.tordenor.R.string.loyalty_membership_topUpCredit_billingEmail_inputValidationError));
                focusView = billingEmailLayout;
                scrollToView(focusView);
            }
        } else {
            if ( billingEmailLayout != null ) {
                billingEmailLayout.setError(null);
            }
        }

        String name = billingNameInput != null && billingNameInput.getText() != null ?
                billingNameInput.getText().toString().trim() : null;

        if ( TextUtils.isEmpty(name) ) {
            if ( billingNameLayout != null ) {
                billingNameLayout.setError(getString(my.com.tordenor.R.string.required_with_asterisk));
                focusView = billingNameLayout;
                scrollToView(focusView);
            }
        } else if ( !Validators.namePattern.matcher(name).matches() ) {
            if ( billingNameLayout != null ) {
                billingNameLayout.setError(getString(
                        my.com.tordenor.R.string.loyalty_membership_topUpCredit_billingName_inputValidationError));
                focusView = billingNameLayout;
                scrollToView(focusView);
            }
        } else {
            if ( billingNameLayout != null ) {
                billingNameLayout.setError(null);
            }
        }

        String contactNo = billingContactInput != null && billingContactInput.getText() != null ?
                billingContactInput.getText().toString().trim() : null;

        if ( TextUtils.isEmpty(contactNo) ) {
            if ( billingContactLayout != null ) {
                billingContactLayout.setError(getString(my.com.tordenor.R.string.required_with_asterisk));
                focusView = billingContactLayout;
                scrollToView(focusView);
            }
        } else if ( !Validators.phonePattern.matcher(contactNo).matches() ) {
            if ( billingContactLayout != null ) {
                billingContactLayout.setError(getString(my.com.tordenor.R.string
                        .loyalty_membership_topUpCredit_billingContactNumber_inputValidationError));
                focusView = billingContactLayout;
                scrollToView(focusView);
            }
        } else {
            if ( billingContactLayout != null ) {
                billingContactLayout.setError(null);
            }
        }

        // Each failing check overwrites focusView and scrolls to its field. The checks run in the
        // order amount, email, name, contact, so the last failure wins; for example, a bad email
        // plus a bad contact number leaves focus and scroll on the contact field.
        if ( focusView != null ) {
            focusView.requestFocus();
            defaultFlag = DEFAULT_FLAG;
        }

        // Stops here when any check failed, so nothing is saved and no payment request starts.
        if ( defaultFlag == DEFAULT_FLAG ) {
            return;
        }

        String email2 = billingEmailInput != null && billingEmailInput.getText() != null ?
                billingEmailInput.getText().toString().trim() : null;

        // Each billing value is written back only when the stored value is missing or differs from
        // the trimmed input. For example, a stored value A with typed value B causes a write,
        // while an unchanged value skips it.
        if ( MembershipPrefs.getSecondaryValue(requireContext()) == null || !Objects.equals(MembershipPrefs
                .getSecondaryValue(requireContext()), email2) ) {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences.Editor editor = requireContext()
                    .getSharedPreferences("com.obtevia.loyalty2.membership.presentation", 0).edit();
            editor.putString("sp.k.e.a", email2);
            // commit writes synchronously, so each changed field is on disk before the payment
            // request below starts.
            editor.commit();
        }

        String name2 = billingNameInput != null && billingNameInput.getText() != null ?
                billingNameInput.getText().toString().trim() : null;

        if ( MembershipPrefs.getTertiaryValue(requireContext()) == null || !Objects.equals(MembershipPrefs
                .getTertiaryValue(requireContext()), name2) ) {
            SharedPreferences.Editor editor = requireContext()
                    .getSharedPreferences("com.obtevia.loyalty2.membership.presentation", 0).edit();
            editor.putString("sp.k.b.n", name2);
            editor.commit();
        }

        String contactNo2 = billingContactInput != null && billingContactInput.getText() != null ?
                billingContactInput.getText().toString().trim() : null;

        if ( MembershipPrefs.getPrimaryValue(requireContext()) == null || !Objects.equals(MembershipPrefs
                .getPrimaryValue(requireContext()), contactNo2) ) {
            SharedPreferences.Editor editor = requireContext()
                    .getSharedPreferences("com.obtevia.loyalty2.membership.presentation", 0).edit();
            editor.putString("sp.k.c.n", contactNo2);
            editor.commit();
        }

        // Reads the amount again from whichever input the mode uses. For a mode that is neither
        // BUTTON nor DROPDOWN_LIST it stays null and is parsed as "0" below.
        String amount = null;
        if ( amountInputMethod == DisplayMode.BUTTON && chipAmountInput != null ) {
            amount = Objects.requireNonNull(chipAmountInput.getText()).toString().trim();
        }

        if ( amountInputMethod == DisplayMode.DROPDOWN_LIST && amountListInput != null ) {
            amount = Objects.requireNonNull(amountListInput.getText()).toString().trim();
        }

        // The text must parse as a double; text that doesn't throws NumberFormatException here,
        // before any request. For the dropdown, whose text isn't pattern-checked, this is the only
        // numeric check.
        Double.parseDouble(amount == null ? "0" : amount);
        // cardNumberView must be bound and its text non-null, otherwise this line or
        // requireNonNull throws before the request.
        CharSequence cardNumber = cardNumberView.getText();
        Objects.requireNonNull(cardNumber);
        Objects.requireNonNull(cardNumber.toString());

        // paymentController must already be set, which onAttach does. Its store's collection is
        // the PaymentSource whose fetchSource starts the request.
        DialogPresenter presenter = paymentController;
        getLoyaltyState();
        CompositeDisposable disposables = presenter.disposables;
        // fetchSource is subscribed on the io scheduler. doOnSubscribe sits below subscribeOn, so
        // showDialogConsumer runs on the thread that calls submitPayment, and observeOn delivers
        // the result to resultObserver on the main thread.
        Single paymentSingle = ((PaymentSource) presenter.store.collection).fetchSource().subscribeOn(Schedulers.io());
        ShowDialogConsumer showDialogConsumer = new ShowDialogConsumer(presenter);
        Scheduler observeScheduler = AndroidSchedulers.mainThread();
        ResultObserver resultObserver = new ResultObserver(presenter);
        Objects.requireNonNull(resultObserver, "observer is null");
        // Follows RxJava's own subscribe wrapper: a NullPointerException is rethrown as is, while
        // any other throwable is reported to RxJavaPlugins.onError and rethrown wrapped in a
        // NullPointerException that has it as the cause.
        try {
            try {
                paymentSingle.doOnSubscribe(showDialogConsumer).observeOn(observeScheduler).subscribe(resultObserver);
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                RxJavaPlugins.onError(e);
                NullPointerException npe = new NullPointerException("subscribeActual failed");
                npe.initCause(e);
                throw npe;
            }
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
        }
        // The observer is added to the presenter's CompositeDisposable after subscribing, so the
        // running request is tracked by the presenter's disposables.
        disposables.add(resultObserver);
    }

    /**
     * Any session event reruns populateAmounts, which checks the loyalty state again, reloads
     * membership and billing details and rebuilds the amount controls.
     */
    @Override
    public final void onSessionEvent(SessionEvent aux) {
        populateAmounts();
    }
}
