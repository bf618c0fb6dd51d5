/*
 * Shows one reward catalogue item and lets the user redeem it. onCreate accepts either a full
 * CatalogueItem or a catalogue ID from the intent, binds the views and wires the redeem button to
 * a confirmation dialog. It then calls loadCatalogue, which renders a passed item directly or asks
 * CataloguePresenter to fetch it by ID. Both presenters get this activity: onItemLoading, onItem
 * and onItemError switch between spinner, content and AlertView, while onSubscribe, onComplete and
 * onError show redemption progress, success and failure. The catalogue and catalogueId fields are
 * the shared input for loading, reloading on a session event and redeeming.
 */
package com.obtevia.loyalty2.rewards.presentation.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;

import app.loyalty.ui.BaseLoyaltyActivity;
import app.notification.callback.ItemObserver;
import app.notification.callback.StreamObserver;
import app.qrcode.DateUtils;

import com.bumptech.glide.Glide;
import com.obtevia.design.widget.alert.AlertView;

import events.SessionEvent;

import listener.BackListener;
import listener.RetryListener;
import listener.SignInListener;

import loyalty.auth.ProfileSubmitClickListener;

import com.bumptech.glide.RequestBuilder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import errors.AuthRequiredException;

import presenter.CataloguePresenter;
import presenter.RedemptionPresenter;

import catalogue.CatalogueItem;
import loyalty.ClientProvider;

import my.com.tordenor.R;

public class RewardCatalogueContentV2Activity extends BaseLoyaltyActivity implements ItemObserver, StreamObserver {
    public CataloguePresenter cataloguePresenter;
    public RedemptionPresenter redemptionPresenter;

    public AlertView alertView;
    public ContentLoadingProgressBar loadingProgress;
    public LinearLayout contentView;

    public ImageView catalogueImage;
    public TextView catalogueTitle;
    public TextView catalogueDescription;
    public LinearLayout validityContainer;
    public View validityDivider;
    public TextView validityText;
    public LinearLayout termsContainer;
    public View termsDivider;
    public TextView termsText;
    public Button redemptionButton;

    /**
     * Created lazily on the first redemption and reused for later ones. It stays null until then,
     * which is why the result callbacks check it before dismissing.
     */
    public ProgressDialog progressDialog;

    /**
     * At least one of these is usable once onCreate passes its checks. catalogue is rendered as is
     * and its id is redeemed. catalogueId is used only when catalogue is null, both for the fetch
     * and, parsed as a long, for redemption.
     */
    public CatalogueItem catalogue;
    public String catalogueId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each guard returns right after finish(), before any layout or presenter exists, so the
        // fields bound below stay null on that path.
        if (getIntent() == null || !(getIntent().hasExtra("__ctg") || getIntent().hasExtra("__ctg_id"))) {
            Toast.makeText(this, "Rewards content unavailable", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        this.catalogue = (CatalogueItem) getIntent().getSerializableExtra("__ctg");
        this.catalogueId = getIntent().getStringExtra("__ctg_id");

        // hasExtra is true even for a key mapped to null, so this second check is needed. It
        // rejects an intent whose keys are present but which holds no item and a null or empty ID.
        if (this.catalogue == null && (this.catalogueId == null || this.catalogueId.isEmpty())) {
            Toast.makeText(this, "Rewards content unavailable", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.loyalty_reward_activity_reward_catalogue_content_v2);

        // Both presenters receive this activity as their observer. They must exist before
        // loadCatalogue at the end of onCreate can trigger a fetch.
        cataloguePresenter = new CataloguePresenter(this, ClientProvider.getInstance());
        redemptionPresenter = new RedemptionPresenter(ClientProvider.getInstance(), this);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        alertView = findViewById(R.id.vAlertView);
        loadingProgress = findViewById(R.id.vLoadingIcon);
        contentView = findViewById(R.id.vContentView);
        catalogueImage = findViewById(R.id.vCatalogueImage);
        catalogueTitle = findViewById(R.id.vCatalogueTitle);
        catalogueDescription = findViewById(R.id.vCatalogueDescription);
        validityDivider = findViewById(R.id.vCatalogueValidityDivider);
        validityContainer = findViewById(R.id.vCatalogueValidityContainer);
        validityText = findViewById(R.id.vCatalogueValidity);
        termsDivider = findViewById(R.id.vCatalogueTermsDivider);
        termsContainer = findViewById(R.id.vCatalogueTermsContainer);
        termsText = findViewById(R.id.vCatalogueTerms);
        redemptionButton = findViewById(R.id.vCatalogueRedemption);

        Toolbar toolbar = findViewById(R.id.vToolbar);
        // The layout's toolbar is installed only when no action bar exists yet. The bar's title is
        // then cleared, and the item's own title is shown in catalogueTitle instead.
        if (getSupportActionBar() == null)
            setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Redemption always goes through a confirmation dialog. Cancel, Back or tapping outside
        // closes it without calling the presenter.
        redemptionButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(view.getContext(), 0);
                        dialogBuilder.setMessage(R.string.loyalty_reward_catalogue_redemptionConfirmation);
                        dialogBuilder.setPositiveButton(R.string.loyalty_reward_catalogue_redemptionAction, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When both an item and a non-empty ID are set, only the item's id
                                // is redeemed.
                                if (RewardCatalogueContentV2Activity.this.redemptionPresenter != null) {
                                    if (RewardCatalogueContentV2Activity.this.catalogue != null)
                                        RewardCatalogueContentV2Activity.this.redemptionPresenter
                                                .redeem(getLoyaltyState().getUserId(), RewardCatalogueContentV2Activity.this.catalogue.id);
                                    else if (!TextUtils.isEmpty(RewardCatalogueContentV2Activity.this.catalogueId)) {
                                        try {
                                            // A non-numeric ID such as "abc" makes Long.parseLong
                                            // throw, and the catch shows "abc is invalid catalogue
                                            // ID" instead of redeeming; "42" redeems catalogue 42
                                            // for the current user. The catch also covers any
                                            // exception thrown by redeem itself.
                                            redemptionPresenter.redeem(getLoyaltyState().getUserId(), Long.parseLong(RewardCatalogueContentV2Activity.this.catalogueId));
                                        } catch (Exception ex) {
                                            Toast.makeText(RewardCatalogueContentV2Activity.this, catalogueId + " is invalid catalogue ID", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            }
                        });
                        dialogBuilder.setNegativeButton(R.string.general_cancel, null);
                        dialogBuilder.setCancelable(true);
                        dialogBuilder.show();
                    }
                });

        loadCatalogue();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // These null checks matter because onCreate can finish and return before the presenters
        // are created, and onDestroy still runs afterwards.
        if (this.cataloguePresenter != null)
            this.cataloguePresenter.dispose();

        if(this.redemptionPresenter != null)
            this.redemptionPresenter.dispose();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home)
            return super.onOptionsItemSelected(item);
        else {
            onBackPressed();
            return true;
        }
    }

    /**
     * Hides the content and any alert and shows the spinner, so only one of the three states is
     * visible at a time.
     */
    @Override
    public final void onItemLoading() {
        contentView.setVisibility(View.GONE);

        alertView.hide();

        loadingProgress.show();
    }

    /**
     * Each section is shown only when its data is present and is otherwise hidden with its text or
     * image cleared, so nothing from an earlier item survives a reload. A null item hides every
     * section and the redeem button.
     */
    @Override
    public final void onItem(CatalogueItem catalogueItem) {
        loadingProgress.hide();

        alertView.hide();

        contentView.setVisibility(View.VISIBLE);

        if(catalogueItem != null && catalogueItem.imageUrl != null) {
            RequestBuilder<?> imageRequest = Glide.with(this).load(catalogueItem.imageUrl).fitCenter();
            // Glide option flag set together with the scaling transform
            imageRequest.into(catalogueImage);
            catalogueImage.setVisibility(View.VISIBLE);
        }
        else {
            catalogueImage.setImageResource(0);
            catalogueImage.setVisibility(View.GONE);
        }

        // Whitespace-only text counts as empty, so a title of "   " is hidden.
        if (catalogueItem != null && catalogueItem.title != null && !catalogueItem.title.trim().isEmpty()) {
            catalogueTitle.setText(catalogueItem.title);
            catalogueTitle.setVisibility(View.VISIBLE);
        } else {
            catalogueTitle.setText(null);
            catalogueTitle.setVisibility(View.GONE);
        }

        if (catalogueItem != null && catalogueItem.description != null && !catalogueItem.description.trim().isEmpty()) {
            // Converts the two-character sequence backslash plus n stored in the text into real
            // line breaks. For example, "Line1\nLine2" with a literal backslash displays on two
            // lines.
            catalogueDescription.setText(catalogueItem.description.replace("\\n", "\n"));
            catalogueDescription.setVisibility(View.VISIBLE);
        } else {
            catalogueDescription.setText(null);
            catalogueDescription.setVisibility(View.GONE);
        }

        // There are three wordings: both dates use the start–end string, and a single date uses
        // the start-only or end-only string, each formatted by DateUtils.formatDate. The outer
        // condition ensures at least one date is set, so the throwing branch is not reached.
        if (catalogueItem != null && (catalogueItem.startDate != null || catalogueItem.endDate != null)) {
            if (catalogueItem.startDate != null && catalogueItem.endDate != null) {
                validityText.setText(getString(
                        R.string.loyalty_reward_catalogue_validityStartEnd,
                        DateUtils.formatDate(catalogueItem.startDate), DateUtils.formatDate(catalogueItem.endDate)));
            } else if (catalogueItem.startDate != null) {
                validityText.setText(
                        getString(
                                R.string.loyalty_reward_catalogue_validityStart,
                                DateUtils.formatDate(catalogueItem.startDate)));
            } else if (catalogueItem.endDate != null) {
                validityText.setText(
                        getString(
                                R.string.loyalty_reward_catalogue_validityEnd,
                                DateUtils.formatDate(catalogueItem.endDate)));
            } else {
                throw new IllegalStateException();
            }

            validityContainer.setVisibility(View.VISIBLE);
        } else {
            validityText.setText(null);
            validityContainer.setVisibility(View.GONE);
        }

        // The divider mirrors its container, so this must run after the container's visibility has
        // been set above; the same holds for the terms divider.
        if (validityContainer.getVisibility() == View.VISIBLE) {
            validityDivider.setVisibility(View.VISIBLE);
        } else {
            validityDivider.setVisibility(View.GONE);
        }

        if (catalogueItem != null && catalogueItem.terms != null && !catalogueItem.terms.trim().isEmpty()) {
            // Terms are parsed as HTML and shown as styled text, so a tag such as <b> appears as
            // bold rather than as literal characters.
            termsText.setText(Html.fromHtml(catalogueItem.terms));
            termsContainer.setVisibility(View.VISIBLE);
        } else {
            termsText.setText(null);
            termsContainer.setVisibility(View.GONE);
        }

        if (termsContainer.getVisibility() == View.VISIBLE) {
            termsDivider.setVisibility(View.VISIBLE);
        } else {
            termsDivider.setVisibility(View.GONE);
        }

        if (catalogueItem == null) {
            redemptionButton.setVisibility(View.GONE);
        } else {
            redemptionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An AuthRequiredException offers sign-in plus a back action, while any other error offers
     * retry plus back. In both cases the exception message is the alert text.
     */
    @Override
    public final void onItemError(Throwable e) {
        contentView.setVisibility(View.GONE);

        loadingProgress.hide();

        if (e instanceof AuthRequiredException) {
            alertView.show(e.getMessage(),
                    getString(R.string.general_signIn), SignInListener.INSTANCE,
                    getString(R.string.general_back), new ProfileSubmitClickListener(this, 1));
        } else {
            alertView.show(e.getMessage(),
                    getString(R.string.general_retry), new RetryListener(this),
                    getString(R.string.general_back), new BackListener(this));
        }
    }

    @Override
    public final void onSubscribe() {
        // The dialog is not cancelable, so the user cannot dismiss it while a redemption runs;
        // only onComplete or onError dismiss it.
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage(getString(R.string.loyalty_reward_catalogue_redemptionInProgress));
        }
        this.progressDialog.show();
    }

    /**
     * The success dialog finishes the activity through its dismiss listener, however it is closed:
     * the button, Back or tapping outside.
     */
    @Override
    public final void onComplete() {
        if(this.progressDialog != null)
            this.progressDialog.dismiss();

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this, 0);
        dialogBuilder.setTitle(R.string.loyalty_reward_catalogue_redemptionSuccess_title);
        dialogBuilder.setMessage(R.string.loyalty_reward_catalogue_redemptionSuccess_description);
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                RewardCatalogueContentV2Activity.this.finish();
            }
        };
        dialogBuilder.setOnDismissListener(dismissListener);
        dialogBuilder.setPositiveButton(R.string.general_dismiss, null);
        dialogBuilder.setCancelable(true);
        dialogBuilder.show();
    }

    /**
     * The failure dialog shows the exception's message and leaves the activity open, so the user
     * can confirm redemption again.
     */
    @Override
    public final void onError(Throwable throwable) {
        if(this.progressDialog != null)
            this.progressDialog.dismiss();

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this, 0);
        dialogBuilder.setTitle(R.string.loyalty_reward_catalogue_redemptionFailed_title);
        dialogBuilder.setMessage(throwable.getMessage());
        dialogBuilder.setNegativeButton(R.string.general_dismiss, null);
        dialogBuilder.setCancelable(true);
        dialogBuilder.show();
    }

    /**
     * Reruns the whole load, including the loyalty-state check, whenever a session event arrives.
     */
    @Override
    public final void onSessionEvent(SessionEvent sessionEvent) {
        loadCatalogue();
    }

    /**
     * Without loyalty state, nothing is rendered or fetched; the auth error view with its sign-in
     * action is shown instead.
     */
    public final void loadCatalogue() {
        if (!hasLoyaltyState()) {
            onItemError(new AuthRequiredException());
            return;
        }

        // A passed item is rendered at once without calling the presenter or onItemLoading; only
        // the ID path goes through CataloguePresenter.
        if (this.catalogue != null) {
            onItem(this.catalogue);
        } else {
            // An empty ID returns silently. onCreate has already rejected this case when no item
            // was passed.
            if (this.catalogueId == null || this.catalogueId.isEmpty())
                return;

            if (this.cataloguePresenter != null)
                this.cataloguePresenter.fetchCatalogue(getLoyaltyState().getUserId(), this.catalogueId);
        }
    }

}
