/*
 * Shows one catalogue item and lets the user redeem it. The item either comes ready-made in the
 * arguments or arrives as an id that loadContent fetches through CataloguePresenter. Either way
 * onItem fills the thumbnail, title, HTML description, validity dates, terms and redeem button,
 * and hides each part that has no data. onItemLoading and onItemError switch between spinner,
 * alert and content. The redeem button opens a confirmation dialog. The StreamObserver callbacks,
 * given to RedemptionPresenter as its observer, drive a progress dialog and a result dialog, and a
 * success ends by calling the host's CloseListener.
 */
package app.reward.ui;

import androidx.core.text.HtmlCompat;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import app.analytics.AmountFormatter;
import app.analytics2.Analytics;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.notification.callback.ItemObserver;
import app.notification.callback.StreamObserver;
import app.qrcode.DateUtils;

import com.obtevia.design.widget.alert.AlertView;

import errors.AuthRequiredException;
import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.reward.config.RewardConstants;
import catalogue.CatalogueItem;
import loyalty.ClientProvider;
import app.listener.CloseListener;
import presenter.CataloguePresenter;
import presenter.RedemptionPresenter;
import events.SessionEvent;
import my.com.tordenor.R;

public class RewardCatalogueContentFragment extends BaseLoyaltyFragment implements ItemObserver, StreamObserver {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    public CataloguePresenter cataloguePresenter;
    public RedemptionPresenter redemptionPresenter;
    /**
     * The item to show. It is set from the arguments, or after a fetch when catalogueId is set;
     * once it is set, loadContent renders it without another request.
     */
    public CatalogueItem catalogue = null;
    /**
     * Used to fetch the item when none was passed; onCreate requires either this or the item.
     */
    public String catalogueId;

    public AlertView alertView;
    public ContentLoadingProgressBar loadingView;

    public ScrollView contentView;
    public ImageView thumbnailView;
    public TextView titleView;
    public TextView descriptionView;

    public View validityDivider;
    public LinearLayout validityContainer;
    public TextView validityView;

    public View termsDivider;
    public LinearLayout termsContainer;
    public TextView termsView;

    public Button redeemButton;

    /**
     * Created on the first onSubscribe and reused for later redemptions.
     */
    public ProgressDialog progressDialog;

    /**
     * The host context when it implements CloseListener; it is notified after the success dialog
     * is dismissed.
     */
    public CloseListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_reward_fragment_catalogue_content, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The presenters are built here, and built again in onViewCreated if onDestroyView cleared
        // them, because a fragment whose view is recreated from the back stack is not attached
        // again.
        if (context instanceof CloseListener) { this.listener = (CloseListener) context; }
        this.cataloguePresenter = new CataloguePresenter(this, ClientProvider.getRepository());
        this.redemptionPresenter = new RedemptionPresenter(ClientProvider.getRepository(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs either the item under "__ctg" or a non-empty id under "__ctgId"; an empty id with
        // no item fails the same way as missing arguments.
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null catalogue or catalogueId");
        }
        this.catalogue = (CatalogueItem) args.getSerializable("__ctg");
        this.catalogueId = args.getString("__ctgId");

        if (this.catalogue == null
                && (this.catalogueId == null || this.catalogueId.isEmpty())
        ) {
            throw new IllegalArgumentException("Fragment should be instantiated with valid non null catalogue or catalogueId");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Both presenters are disposed and set to null and the listener is dropped, so
        // onViewCreated can tell they must be rebuilt for the new view.
        if (redemptionPresenter != null) { redemptionPresenter.dispose(); redemptionPresenter = null; }
        listener = null;
        if (cataloguePresenter != null) { cataloguePresenter.dispose(); cataloguePresenter = null; }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Restores what onDestroyView cleared when the view is created again without a new
        // onAttach.
        if (listener == null && getContext() instanceof CloseListener) { this.listener = (CloseListener) getContext(); }
        if (cataloguePresenter == null) { this.cataloguePresenter = new CataloguePresenter(this, ClientProvider.getRepository()); }
        if (redemptionPresenter == null) { this.redemptionPresenter = new RedemptionPresenter(ClientProvider.getRepository(), this); }

        this.alertView = view.findViewById(R.id.vAlertView);
        this.loadingView = view.findViewById(R.id.vLoadingIcon);

        this.contentView = view.findViewById(R.id.vContentView);
        this.thumbnailView = view.findViewById(R.id.vCatalogueImage);
        this.titleView = view.findViewById(R.id.vCatalogueTitle);
        this.descriptionView = view.findViewById(R.id.vCatalogueDescription);

        this.validityDivider = view.findViewById(R.id.vCatalogueValidityDivider);
        this.validityContainer = view.findViewById(R.id.vCatalogueValidityContainer);
        this.validityView = view.findViewById(R.id.vCatalogueValidity);

        this.termsDivider = view.findViewById(R.id.vCatalogueTermsDivider);
        this.termsContainer = view.findViewById(R.id.vCatalogueTermsContainer);
        this.termsView = view.findViewById(R.id.vCatalogueTerms);

        this.redeemButton = view.findViewById(R.id.vCatalogueRedemption);
        // Redemption starts only after the user confirms: the positive button passes this fragment
        // to DialogClickHandler, while cancel or back just closes the dialog.
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity(), 0);
                builder.setMessage(R.string.loyalty_reward_catalogue_redemptionConfirmation);
                builder.setPositiveButton(R.string.loyalty_reward_catalogue_redemptionAction, new DialogClickHandler(RewardCatalogueContentFragment.this));
                builder.setNegativeButton(R.string.general_cancel, null);
                builder.setCancelable(true);
                builder.show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads on every resume; when an item is already held, this only renders it again.
        loadContent();
    }

    @Override
    public void onItemLoading() {
        contentView.setVisibility(View.GONE);
        redeemButton.setVisibility(View.GONE);

        alertView.hide();
        loadingView.show();
    }

    @Override
    public void onItem(CatalogueItem catalogueItem) {
        // Only a fetched item is kept. Keeping it means later resumes and session events render
        // the same object instead of requesting it again.
        if (catalogueId != null) {
            this.catalogue = catalogueItem;
        }

        loadingView.hide();
        alertView.hide();

        contentView.setVisibility(View.VISIBLE);
        redeemButton.setVisibility(View.VISIBLE);

        // A blank or whitespace-only URL counts as no image; Glide center-crops the loaded image
        // into the thumbnail and shows a placeholder drawable from configuration meanwhile.
        if (catalogueItem != null && catalogueItem.imageUrl != null && !catalogueItem.imageUrl.trim().isEmpty()) {
            int size = RewardConstants.SIZE;
            Glide.with(requireActivity())
                    .load(catalogueItem.imageUrl)
                    .centerCrop()
                    .placeholder((Drawable) Analytics.get(":loyalty:reward:catalogueThumbnailPlaceholder-drawable", null))
                    .into(thumbnailView)
            ;

            thumbnailView.setVisibility(View.VISIBLE);

        } else {
            int size = RewardConstants.SIZE;
            // Without an image URL the configured default drawable is shown; if none is
            // configured, the thumbnail is cleared and hidden.
            Drawable drawable = Analytics.get(":loyalty:reward:catalogueThumbnailDefault-drawable", null);

            if (drawable != null) {
                thumbnailView.setImageDrawable(drawable);

            } else {
                thumbnailView.setImageResource(0);
                thumbnailView.setVisibility(View.GONE);
            }
        }

        // Title
        if (catalogueItem != null && catalogueItem.title != null && !catalogueItem.title.trim().isEmpty()) {
            titleView.setText(catalogueItem.title);
            titleView.setVisibility(View.VISIBLE);

        } else {
            titleView.setText(null);
            titleView.setVisibility(View.GONE);
        }

        // Description
        if (catalogueItem != null && catalogueItem.description != null && !catalogueItem.description.trim().isEmpty()) {
            // Both literal backslash-n sequences and real newlines become line breaks before HTML
            // parsing. For example, "Line1\nLine2" becomes a paragraph "Line1<br/>Line2", which
            // renders as two lines.
            descriptionView.setText(HtmlCompat.fromHtml("<p style= \"text-align: justify;\">" + catalogueItem.description.replace("\\n", "<br/>").replace("\n", "<br/>") + "</p>", 0));
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setText(null);
            descriptionView.setVisibility(View.GONE);
        }

        // Validity
        if (!Analytics.get(":loyalty:reward:catalogueContentRedeemableDate-shown", true)) {
            validityContainer.setVisibility(View.GONE);
        } else {
            // Nothing is shown when there is no item or when neither date is set.
            if (catalogueItem == null || (catalogueItem.startDate == null && catalogueItem.endDate == null)) {
                validityView.setText(null);
                validityContainer.setVisibility(View.GONE);

            } else {
                // Picks one of three strings depending on which dates exist, each formatted with
                // DateUtils.formatDdMmYyyy. The outer check guarantees at least one date, so the
                // last else is not expected to run.
                if (catalogueItem.startDate != null && catalogueItem.endDate != null) {
                    validityView.setText(getString(R.string.loyalty_reward_catalogue_validityStartEnd, DateUtils.formatDdMmYyyy(catalogueItem.startDate), DateUtils.formatDdMmYyyy(catalogueItem.endDate)));

                } else if (catalogueItem.startDate != null) {
                    validityView.setText(getString(R.string.loyalty_reward_catalogue_validityStart, DateUtils.formatDdMmYyyy(catalogueItem.startDate)));

                } else if (catalogueItem.endDate != null) {
                    validityView.setText(getString(R.string.loyalty_reward_catalogue_validityEnd, DateUtils.formatDdMmYyyy(catalogueItem.endDate)));

                } else {
                    throw new IllegalStateException();
                }

                validityContainer.setVisibility(View.VISIBLE);
            }

            // The divider follows the container, so it appears only above a visible validity
            // section.
            if (validityContainer.getVisibility() == View.VISIBLE) {
                validityDivider.setVisibility(View.VISIBLE);
            } else {
                validityDivider.setVisibility(View.GONE);
            }
        }

        // Terms
        if (catalogueItem != null && catalogueItem.terms != null && !catalogueItem.terms.trim().isEmpty()) {
            termsView.setText(HtmlCompat.fromHtml("<p style= \"text-align: justify;\">" + catalogueItem.terms.replace("\\n", "<br/>").replace("\n", "<br/>") + "</p>", 0));
            termsContainer.setVisibility(View.VISIBLE);

        } else {
            termsView.setText(null);
            termsContainer.setVisibility(View.GONE);
        }

        // The terms divider follows the same rule as the validity divider.
        if (termsContainer.getVisibility() == View.VISIBLE) {
            termsDivider.setVisibility(View.VISIBLE);
        } else {
            termsDivider.setVisibility(View.GONE);
        }

        // Redeem, Check if this catalogue is redeemable
        if (catalogueItem == null) {
            redeemButton.setVisibility(View.GONE);
        } else {
            redeemButton.setVisibility(View.VISIBLE);
            // If catalogue need points spent too
            if (Analytics.get(":loyalty:reward:voucherShowRequiredPointsInRedeemButton-enabled", false)) {
                if (catalogueItem.points > 0) {
                    redeemButton.setText(getString((R.string.loyalty_reward_catalogue_redeemHintWithPoint), AmountFormatter.format(catalogueItem.points)));
                }
            }
        }
    }

    @Override
    public void onItemError(Throwable throwable) {
        // Errors hide the content and the redeem button, so no redemption can start from an item
        // that failed to load.
        contentView.setVisibility(View.GONE);
        redeemButton.setVisibility(View.GONE);

        loadingView.hide();

        // sign-in required
        if (throwable instanceof AuthRequiredException) {
            alertView.showActions(throwable.getMessage(), getString((R.string.general_signIn)), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.noOpListener.openSignIn(requireContext());
                }
            }, getString(R.string.general_back), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requireActivity().onBackPressed();
                }
            });

        } else {
            alertView.showAction(throwable.getMessage(), getString((R.string.general_retry)), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadContent();
                }
            });
        }
    }

    @Override
    public void onSubscribe() {
        // The dialog is not cancelable, so the user cannot close it while the redemption is
        // running; it stays until onComplete or onError dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(requireContext());
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.loyalty_reward_catalogue_redemptionInProgress));
        }

        progressDialog.show();
    }

    @Override
    public void onComplete() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Closing the success dialog by its button, by back or by an outside tap runs the dismiss
        // listener each time, so the host is told to close whenever a listener is set.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity(), 0);
        builder.setTitle(R.string.loyalty_reward_catalogue_redemptionSuccess_title);
        builder.setMessage(R.string.loyalty_reward_catalogue_redemptionSuccess_description);
        builder.setPositiveButton(R.string.general_dismiss, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null){
                    listener.onClose();
                }
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    @Override
    public void onError(Throwable throwable) {
        // On failure the screen stays open and the dialog only offers dismissal with the error's
        // message, so the user can press redeem again.
        if (progressDialog != null) { progressDialog.dismiss(); }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity(), 0);
        builder.setTitle(R.string.loyalty_reward_catalogue_redemptionFailed_title);
        builder.setMessage(throwable.getMessage());
        builder.setNegativeButton(R.string.general_dismiss, null);
        builder.setCancelable(true);
        builder.show();
    }

    public final void loadContent() {
        // Without loyalty state no request is made and the sign-in error path is used.
        if (!hasLoyaltyState()) {
            onItemError(new AuthRequiredException());
            return;
        }

        // A held item is rendered right away with no loading state. Otherwise the presenter
        // fetches it by id and reports back through the ItemObserver callbacks.
        if (catalogue != null) {
            onItem(catalogue);
        } else {
            if (catalogueId != null && !catalogueId.isEmpty()) {
                // The presenter can be null between onDestroyView and the next onViewCreated, and
                // a load in that window does nothing.
                if (cataloguePresenter != null) {
                    cataloguePresenter.loadCatalogueItem(getLoyaltyState().getToken(), catalogueId);
                }
            }
        }
    }

    @Override
    public void onSessionEvent(SessionEvent event) {
        loadContent();
    }

}
