/*
 * Screen that asks the user for one or more configured identifiers (email, mobile, 6-character
 * code, NRIC), checks them, and sends a client binding lookup for the username given in its
 * arguments. onAttach reads the username, builds the presenter and picks up listeners from the
 * host; onCreateView binds the views and the logo; onViewCreated loads the method list, writes the
 * caption, reveals the matching inputs and wires the submit and skip handlers. On submit every
 * configured field is checked in a fixed order, and the request is sent only if none failed,
 * carrying just the highest-priority configured value. The request runs on the io scheduler and
 * its result reaches an observer on the main thread; that observer is added to the presenter's
 * disposables, and onDetach calls the presenter's dispose and drops the listeners.
 */
package loyalty.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import app.analytics2.Analytics;
import config.AuthConstants;
import login.verification.ChallengeResponse;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;
import listeners.LookupFlowListener;
import listeners.SkipListener;
import my.com.tordenor.R;
import app.loyalty.auth.ChallengeLoadingConsumer;
import app.loyalty.auth.ClientBindingChallengeObserver;
import app.loyalty.auth.ClientBindingChallengePresenter;
import views.LoyaltyScreen;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.analytics.AmountFormatter;
import app.validation.Validators;
import login.verification.ContactOptions;
import login.verification.ContactType;
import login.verification.ServiceLocator;

public class XilnexClientBindingLookupFragment extends BaseLoyaltyFragment implements LoyaltyScreen {

    /**
     * Created in onAttach; the submit handler reads its disposables and casts its repository to
     * ServiceLocator to run the lookup.
     */
    public ClientBindingChallengePresenter presenter;

    /**
     * Read from the "un" argument in onAttach and stays null without arguments; it is passed as is
     * to the lookup call and to the skip listener.
     */
    public String username;
    /**
     * Starts as an empty ContactOptions so it is never null; each successful submit replaces it
     * with the value and type lists sent to the backend.
     */
    public ContactOptions lookupRequest;

    // listeners
    public LookupFlowListener lookupListener;
    /**
     * Set only when the host context implements SkipListener; skip taps do nothing while it is
     * null.
     */
    public SkipListener skipListener;

    /**
     * Read once per instance through Analytics.get with a default of 0; onCreateView applies it to
     * logoImage.
     */
    public final int logoResource = Analytics.get(":loyalty:auth:logo-resource", 0);  // set logoResource to 0 to hide logo
    /**
     * Refilled from configuration in each onViewCreated; its contents decide which inputs are
     * shown, which are checked, and which single type is sent.
     */
    public final ArrayList<ContactType> lookupMethods = new ArrayList<>();
    /**
     * Email and mobile checks may set this, but the priority chain on submit overwrites it
     * whenever one of the four known types is configured.
     */
    public String lookupValue;

    // email and mobile input views
    public View emailInputContainer;
    public View mobileInputContainer;
    public TextInputLayout emailInputLayout;
    public TextInputLayout mobileInputLayout;
    public EditText emailInput;
    public EditText mobileInput;

    // code and nric input views
    public View codeInputContainer;
    public View nricInputContainer;
    public TextInputLayout codeInputLayout;
    public TextInputLayout nricInputLayout;
    public EditText codeInput;
    public EditText nricInput;

    public ContentLoadingProgressBar loadingIcon;
    public View contentContainer;
    public MaterialButton submitButton;
    public TextView skipAction;
    public TextView captionView;
    public ImageView logoImage;

    public XilnexClientBindingLookupFragment() {
        lookupRequest = new ContactOptions();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Analytics.flushDeferred("XilnexClientBindingLookupFragment", "fragment attached");
        // getArguments returns null when the fragment was created without a bundle; username then
        // keeps its previous value.
        final Bundle args = getArguments();
        if (args != null) {
            username = args.getString("un");
        }

        // A new presenter on each attach, bound to this screen and the shared ServiceLocator
        // instance.
        presenter = new ClientBindingChallengePresenter(ServiceLocator.getInstance(), this);

        // Each listener is taken from the host only if the host implements that interface;
        // otherwise it stays null.
        if (context instanceof LookupFlowListener) {
            lookupListener = (LookupFlowListener) context;
        }
        if (context instanceof SkipListener) {
            skipListener = (SkipListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // presenter is null only if onAttach never ran; the listeners are cleared afterwards so
        // the detached host is neither called nor held.
        if (presenter != null) {
            presenter.dispose();
        }
        lookupListener = null;
        skipListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the framework attaches the returned
        // view itself.
        final View contentView = inflater.inflate(R.layout.loyalty_auth_fragment_xilnex_client_binding_lookup, container, false);
        // findViewById returns null if the layout lacks an id, so the code below null-checks each
        // view before using it.
        loadingIcon = contentView.findViewById(R.id.vLoadingIcon);
        contentContainer = contentView.findViewById(R.id.vContentContainer);
        emailInputContainer = contentView.findViewById(R.id.vEmailInputContainer);
        mobileInputContainer = contentView.findViewById(R.id.vMobileInputContainer);
        codeInputContainer = contentView.findViewById(R.id.vCodeInputContainer);
        nricInputContainer = contentView.findViewById(R.id.vNricInputContainer);
        emailInputLayout = contentView.findViewById(R.id.vEmailInputLayout);
        mobileInputLayout = contentView.findViewById(R.id.vContactNumberInputLayout);
        codeInputLayout = contentView.findViewById(R.id.vCodeInputLayout);
        nricInputLayout = contentView.findViewById(R.id.vSsnInputLayout);
        emailInput = contentView.findViewById(R.id.vEmailInput);
        mobileInput = contentView.findViewById(R.id.vContactNumberInput);
        codeInput = contentView.findViewById(R.id.vCodeInput);
        nricInput = contentView.findViewById(R.id.vSsnInput);
        captionView = contentView.findViewById(R.id.vCaption);
        submitButton = contentView.findViewById(R.id.vSubmit);
        skipAction = contentView.findViewById(R.id.vSkipAction);
        logoImage = contentView.findViewById(R.id.vLogoImage);

        // A logoResource of 0 hides the image; any other value is shown as a drawable resource id.
        if (logoResource == 0) {
            if (logoImage != null) logoImage.setVisibility(View.GONE);
        } else {
            if (logoImage != null) {
                logoImage.setVisibility(View.VISIBLE);
                logoImage.setImageResource(logoResource);
            }
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Cleared first so that creating the view again, as when it comes back from the back
        // stack, does not duplicate entries.
        lookupMethods.clear();
        // The configured value is cast to ContactType[]; when it is absent,
        // AuthConstants.DEFAULT_LOOKUP_METHODS is used instead.
        lookupMethods.addAll(Arrays.asList((ContactType[]) Analytics.get(":loyalty:auth:reg-xilnexProfileBinding-lookupMethod", AuthConstants.DEFAULT_LOOKUP_METHODS)));

        final StringBuilder methods = new StringBuilder();

        // An empty method list would leave no input to fill, so view creation fails here with
        // IllegalArgumentException.
        if (lookupMethods.isEmpty()) {
            throw new IllegalArgumentException("xilnexProfileLookupMethodList list is empty");
        }

        // add caption for the lookup method to input
        Iterator<ContactType> caption = lookupMethods.iterator();
        // Joins the methods through each ContactType's toString with ", " between them and none
        // after the last, so two methods give "x, y" for the caption's placeholder.
        while (caption.hasNext()) {
            methods.append(caption.next());
            if (caption.hasNext()) {
                methods.append(", ");
            }
        }

        if (captionView != null) {
            captionView.setText(getString(R.string.loyalty_auth_clientBindingLookup_desc, methods.toString()));
        }

        // Always true at this point, since the empty case threw above.
        if (!lookupMethods.isEmpty()) {

            // show e-mail
            if (lookupMethods.contains(ContactType.EMAIL)) {
                if (emailInputContainer != null) {
                    emailInputContainer.setVisibility(View.VISIBLE);
                }
                if (emailInputLayout != null) {
                    emailInputLayout.setHint(R.string.loyalty_auth_clientBindingLookup_emailHint);
                }
            }

            // show mobile
            if (lookupMethods.contains(ContactType.MOBILE)) {
                if (mobileInputContainer != null) {
                    mobileInputContainer.setVisibility(View.VISIBLE);
                }
                if (mobileInputLayout != null) {
                    mobileInputLayout.setHint(R.string.loyalty_auth_clientBindingLookup_mobileHint);
                }
                if (mobileInput != null) {
                    // Mobile, code and NRIC inputs all switch to number-only input.
                    mobileInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }

            // show code
            if (lookupMethods.contains(ContactType.CODE)) {
                if (codeInputContainer != null) {
                    codeInputContainer.setVisibility(View.VISIBLE);
                }
                if (codeInputLayout != null) {
                    codeInputLayout.setHint(R.string.loyalty_auth_clientBindingLookup_codeHint);
                }
                if (codeInput != null) {
                    codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }

            // show nric
            if (lookupMethods.contains(ContactType.NRIC)) {
                if (nricInputContainer != null) {
                    nricInputContainer.setVisibility(View.VISIBLE);
                }
                if (nricInputLayout != null) {
                    nricInputLayout.setHint(R.string.loyalty_auth_clientBindingLookup_nricHint);
                }
                if (nricInput != null) {
                    nricInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
        }

        if (submitButton != null) {
            submitButton.setOnClickListener(v -> {

                // A missing input reads as empty text, and trim strips surrounding whitespace
                // before any check.
                final String email = emailInput == null ? "" : emailInput.getText().toString().trim();
                final String mobile = mobileInput == null ? "" : mobileInput.getText().toString().trim();
                final String code = codeInput == null ? "" : codeInput.getText().toString().trim();
                final String nric = nricInput == null ? "" : nricInput.getText().toString().trim();

                // viewToFocus ends up as the last failing field, because later checks overwrite
                // it, and it alone decides below whether the request is sent.
                View viewToFocus = null;
                // inputError only marks an empty required field inside the current field's block
                // so that the format check is skipped; it is reset for each field and recomputed
                // at the end.
                boolean inputError = false;

                // if email is supported add check here
                if (lookupMethods.contains(ContactType.EMAIL)) {
                    if (TextUtils.isEmpty(email)) {
                        if (emailInputLayout != null) {
                            emailInputLayout.setError(getString(R.string.required_with_asterisk));
                            inputError = true;
                        }
                        if (emailInput != null) {
                            viewToFocus = emailInput;
                        }
                    } else {
                        if (emailInputLayout != null) {
                            emailInputLayout.setError(null);
                        }
                    }
                    // The format check runs only for a non-empty field; a match clears the error
                    // and records the email as the candidate value.
                    if (!inputError && !Validators.emailPattern.matcher(email).matches()) {
                        if (emailInputLayout != null) {
                            emailInputLayout.setError(getString(R.string.loyalty_auth_clientBindingLookup_invalidEmail));
                        }
                        if (emailInput != null) {
                            viewToFocus = emailInput;
                        }
                    } else {
                        if (!inputError) {
                            if (emailInputLayout != null) {
                                emailInputLayout.setError(null);
                            }
                            lookupValue = email;
                        }
                    }
                }

                // if mobile is supported add check here
                if (lookupMethods.contains(ContactType.MOBILE)) {
                    // Reset so that an empty email does not suppress the mobile format check.
                    inputError = false;
                    if (TextUtils.isEmpty(mobile)) {
                        if (mobileInputLayout != null) {
                            mobileInputLayout.setError(getString(R.string.required_with_asterisk));
                            inputError = true;
                        }
                        if (mobileInput != null) {
                            viewToFocus = mobileInput;
                        }
                    } else {
                        if (mobileInputLayout != null) {
                            mobileInputLayout.setError(null);
                        }
                    }
                    // The mobile number must match Validators.phonePattern; a match records it as
                    // the candidate value.
                    if (!inputError && !Validators.phonePattern.matcher(mobile).matches()) {
                        if (mobileInputLayout != null) {
                            mobileInputLayout.setError(getString(R.string.loyalty_auth_clientBindingLookup_invalidMobile));
                        }
                        if (mobileInput != null) {
                            viewToFocus = mobileInput;
                        }
                    } else {
                        if (!inputError) {
                            if (mobileInputLayout != null) {
                                mobileInputLayout.setError(null);
                            }
                            lookupValue = mobile;
                        }
                    }
                }

                // if client binding code is supported add check here
                if (lookupMethods.contains(ContactType.CODE)) {
                    // Unlike email and mobile, a valid code does not set lookupValue here; the
                    // priority chain below does that.
                    inputError = false;
                    if (TextUtils.isEmpty(code)) {
                        if (codeInputLayout != null) {
                            codeInputLayout.setError(getString(R.string.required_with_asterisk));
                            inputError = true;
                        }
                        if (codeInput != null) {
                            viewToFocus = codeInput;
                        }
                    } else {
                        if (codeInputLayout != null) {
                            codeInputLayout.setError(null);
                        }
                    }
                    // verify input length is 6
                    if (!inputError && code.length() != 6) {
                        if (codeInputLayout != null) {
                            codeInputLayout.setError(getString(R.string.loyalty_auth_clientBindingLookup_invalidCode));
                        }
                        if (codeInput != null) {
                            viewToFocus = codeInput;
                        }
                    } else {
                        if (!inputError) {
                            if (codeInputLayout != null) {
                                codeInputLayout.setError(null);
                            }
                        }
                    }
                }

                // if NRIC is supported add check here
                if (lookupMethods.contains(ContactType.NRIC)) {
                    inputError = false;
                    if (TextUtils.isEmpty(nric)) {
                        if (nricInputLayout != null) {
                            nricInputLayout.setError(getString(R.string.required_with_asterisk));
                            inputError = true;
                        }
                        if (nricInput != null) {
                            viewToFocus = nricInput;
                        }
                    } else {
                        if (nricInputLayout != null) {
                            nricInputLayout.setError(null);
                        }
                    }
                    // The NRIC must match Validators.alphanumericIdPattern; like the code, it is
                    // not recorded as lookupValue here.
                    if (!inputError && !Validators.alphanumericIdPattern.matcher(nric).matches()) {
                        if (nricInputLayout != null) {
                            nricInputLayout.setError(getString(R.string.loyalty_auth_clientBindingLookup_invalidNric));
                        }
                        if (nricInput != null) {
                            viewToFocus = nricInput;
                        }
                    } else {
                        if (!inputError) {
                            if (nricInputLayout != null) {
                                nricInputLayout.setError(null);
                            }
                        }
                    }
                }

                // Any focus target means at least one field failed: focus the last one and send
                // nothing. Otherwise the keyboard is hidden through AmountFormatter.hideKeyboard
                // before sending.
                if (viewToFocus != null) {
                    viewToFocus.requestFocus();
                    inputError = true;
                } else {
                    inputError = false;
                    AmountFormatter.hideKeyboard(requireActivity());
                }

                // send the lookup request
                if (!inputError) {

                    // build lookup value to pass to backend(all are string values)
                    final ArrayList<String> lookupValueList = new ArrayList<>();

                    // build lookup type to pass to backend(ContactType enum values)
                    final ArrayList<ContactType> lookupTypeList = new ArrayList<>();

                    // pass ContactType to backend, priority e-mail > mobile > code > nric
                    if (lookupMethods.contains(ContactType.EMAIL)) {
                        // Only one type and one value are sent even when several fields were
                        // checked; with EMAIL and CODE both configured, only the email goes out,
                        // though the code still had to pass.
                        lookupTypeList.add(ContactType.EMAIL);
                        lookupValue = email;
                    } else if (lookupMethods.contains(ContactType.MOBILE)) {
                        lookupTypeList.add(ContactType.MOBILE);
                        lookupValue = mobile;
                    } else if (lookupMethods.contains(ContactType.CODE)) {
                        lookupTypeList.add(ContactType.CODE);
                        lookupValue = code;
                    } else if (lookupMethods.contains(ContactType.NRIC)) {
                        lookupTypeList.add(ContactType.NRIC);
                        lookupValue = nric;
                    } else {
                        // Reached only if the list holds none of the four types; lookupValue is
                        // then left as it was when added below.
                        lookupTypeList.add(ContactType.ALTERNATE_LOOKUP);
                    }
                    lookupValueList.add(lookupValue);

                    // Each submit builds a new request from single-element value and type lists.
                    lookupRequest = new ContactOptions(lookupValueList, lookupTypeList);

                    // run the lookup on the io scheduler, deliver the result on the main thread
                    final CompositeDisposable disposables = presenter.disposables;
                    // subscribeOn moves the lookup call onto the io scheduler; username may still
                    // be null here.
                    final Single<ChallengeResponse> request = ((ServiceLocator) presenter.repository).xilnexClientBindingLookup(username, lookupRequest).subscribeOn(Schedulers.io());
                    // Passed to doOnSubscribe, so it runs when the subscription starts, ahead of
                    // any result.
                    final ChallengeLoadingConsumer loadingConsumer = new ChallengeLoadingConsumer(presenter);
                    final Scheduler mainThread = AndroidSchedulers.mainThread();
                    final ClientBindingChallengeObserver observer = new ClientBindingChallengeObserver(presenter);
                    // The same null check RxJava applies to an observer before subscribing.
                    Objects.requireNonNull(observer, "observer is null");
                    // Both try blocks rethrow a NullPointerException unchanged. Any other
                    // Throwable is wrapped in a NullPointerException with the message
                    // "subscribeActual failed"; the inner block first lets Exceptions.throwIfFatal
                    // rethrow fatal errors.
                    try {
                        // Chained after subscribeOn, so the loading consumer runs at subscription
                        // time and observeOn delivers the response or error on the main thread.
                        final Single<ChallengeResponse> observeOn = request.doOnSubscribe(loadingConsumer).observeOn(mainThread);
                        try {
                            // Returns without waiting; the observer receives the outcome later on
                            // the main thread.
                            observeOn.subscribe(observer);
                        } catch (NullPointerException e) {
                            throw e;
                        } catch (Throwable e) {
                            Exceptions.throwIfFatal(e);
                            NullPointerException failure = new NullPointerException("subscribeActual failed");
                            failure.initCause(e);
                            throw failure;
                        }
                    } catch (NullPointerException e) {
                        throw e;
                    } catch (Throwable e) {
                        throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
                    }
                    // Added after subscribing so it can be disposed with the presenter's other
                    // subscriptions; an exception thrown above skips this step.
                    disposables.add(observer);
                }
            });
        }

        if (skipAction != null) {
            // Skip hands the username, possibly null, to the host; with no SkipListener the tap is
            // ignored.
            skipAction.setOnClickListener(v -> {
                if (skipListener != null) {
                    skipListener.onSkip(username);
                }
            });
        }
    }
}
