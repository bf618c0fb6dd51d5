/*
 * Shows one reward that arrives complete in the launching intent, so no loading step comes before
 * display. onCreate checks the reward and barcode-format extras, binds the views, and fills in the
 * image, title, description, status, expiry and terms, hiding each block that has nothing to show.
 * Drawing the barcodes is handed to listener objects fired by global layout events. Each listener
 * gets this activity and either the reward or the trimmed barcode text. A separately inflated
 * dialog layout holds a second copy of the barcode, and the toolbar's home button goes back.
 */
package com.obtevia.loyalty2.rewards.presentation.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.core.widget.NestedScrollView;

import app.loyalty.ui.BaseLoyaltyActivity;
import app.qrcode.DateUtils;

import com.bumptech.glide.Glide;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.zxing.BarcodeFormat;
import com.obtevia.design.widget.alert.AlertView;

import listeners.Barcode128Listener;
import listeners.BarcodeClickListener;
import listeners.BarcodeDialog128Listener;
import listeners.BarcodeDialogQrListener;
import listeners.BarcodeQrListener;

import my.com.tordenor.R;

import rewarddata.Reward;

/**
 * Callers must put a Serializable Reward under PARAM_REWARD and a ZXing BarcodeFormat under
 * PARAM_BARCODE_FORMAT. onCreate throws IllegalArgumentException when either extra is missing or
 * null, or when the format is neither QR_CODE nor CODE_128.
 */
public class RewardContentV2Activity extends BaseLoyaltyActivity {

    // Parameters/Extras
    public static final String PARAM_REWARD = "__rwd";               // mandatory
    public static final String PARAM_BARCODE_FORMAT = "__brc_fmt";   // mandatory

    /**
     * Set once in onCreate from the intent extras and non-null once the checks there pass.
     */
    public Reward reward = null;
    public BarcodeFormat barcodeFormat = null;

    // UI Elements - Alert
    public AlertView alertView;
    public ContentLoadingProgressBar loadingProgressBar;
    public NestedScrollView contentView;

    // UI Elements - Reward Details
    public ImageView rewardImage;
    public TextView rewardTitle;
    public TextView rewardDescription;

    // UI Elements - Reward Status and Validity
    public View statusValidityDivider;
    /**
     * statusContainer and validityContainer together decide statusValidityDivider: the divider
     * shows when either one is visible.
     */
    public LinearLayout statusContainer;
    public TextView rewardStatus;
    public LinearLayout validityContainer;
    public TextView rewardValidity;

    // UI Elements - Reward Terms
    public View termsDivider;
    public LinearLayout termsContainer;
    public TextView rewardTerms;

    // UI Elements - Reward Barcode
    public LinearLayout barcodeContainer;
    public ImageView barcode128Image;
    public ImageView barcodeQrImage;
    public TextView barcodeText;

    // UI Elements - Barcode (Dialog)
    public LinearLayout barcodeDialogContainer;
    /**
     * These point into barcodeDialogView, which is inflated on its own and is not part of the
     * activity layout, so they are looked up on that view and not on the activity.
     */
    public ImageView barcodeDialog128Image;
    public TextView barcodeDialogNumber;
    public ImageView barcodeDialogQrImage;
    
    public AlertView barcodeDialogAlertView;
    public View barcodeDialogView;
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Reading the reward parameter
        if (getIntent() == null || !getIntent().hasExtra(PARAM_REWARD) || !getIntent().hasExtra(PARAM_BARCODE_FORMAT)) {
            throw new IllegalArgumentException("Expected valid nonnull Reward object and Barcode Type");
        }
        // If the extra holds an object of another type, this cast throws ClassCastException, not
        // the IllegalArgumentException used by the checks around it.
        this.reward = (Reward) getIntent().getSerializableExtra(PARAM_REWARD);
        this.barcodeFormat = (BarcodeFormat) getIntent().getSerializableExtra(PARAM_BARCODE_FORMAT);
        
        if (reward == null || barcodeFormat == null) {
            throw new IllegalArgumentException("Expected valid nonnull Reward object and Barcode Format");
        }

        // Only QR_CODE and CODE_128 are supported
        if (!this.barcodeFormat.equals(BarcodeFormat.QR_CODE) && !this.barcodeFormat.equals(BarcodeFormat.CODE_128)) {
            throw new IllegalArgumentException("Barcode Format only accept QR_CODE and CODE_128");
        }

        // Must run before the findViewById calls below, which would otherwise find nothing and
        // return null.
        setContentView(R.layout.loyalty_reward_activity_reward_content_v2);

        // Reading all the UI Elements
        alertView = findViewById(R.id.vAlertView);
        loadingProgressBar = findViewById(R.id.vLoadingIcon);
        contentView = findViewById(R.id.vContentView);
        rewardImage = findViewById(R.id.vRewardImage);
        rewardTitle = findViewById(R.id.vRewardTitle);
        rewardDescription = findViewById(R.id.vRewardDescription);
        LinearLayout statusAndExpiryContainer = findViewById(R.id.vRewardStatusAndExpiryContainer);
        statusValidityDivider = findViewById(R.id.vRewardStatusValidityDivider);
        statusContainer = findViewById(R.id.vRewardStatusContainer);
        rewardStatus = findViewById(R.id.vRewardStatus);
        validityContainer = findViewById(R.id.vRewardValidityContainer);
        rewardValidity = findViewById(R.id.vRewardValidity);
        termsDivider = findViewById(R.id.vRewardTermsDivider);
        termsContainer = findViewById(R.id.vRewardTermsContainer);
        rewardTerms = findViewById(R.id.vRewardTerms);
        barcodeContainer = findViewById(R.id.vRewardBarcodeContainer);
        barcode128Image = findViewById(R.id.vRewardBarcode128);
        barcodeQrImage = findViewById(R.id.vRewardBarcodeQR);
        barcodeText = findViewById(R.id.vRewardBarcodeText);

        Toolbar toolbar = findViewById(R.id.vToolbar);
        // An action bar that already exists is kept, and the toolbar is installed only when there
        // is none; the title is blanked in both cases.
        if (getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        
        // Dialog UI
        barcodeDialogView = LayoutInflater.from(this).inflate(R.layout.loyalty_reward_dialog_barcode, null, false);
        barcodeDialogAlertView = barcodeDialogView.findViewById(R.id.vRewardBarcodeDialogAlertView);
        barcodeDialogContainer = barcodeDialogView.findViewById(R.id.vRewardBarcodeDialogContainer);
        barcodeDialog128Image = barcodeDialogView.findViewById(R.id.vRewardBarcodeDialog128);
        barcodeDialogNumber = barcodeDialogView.findViewById(R.id.vRewardBarcodeDialogNumber);
        barcodeDialogQrImage = barcodeDialogView.findViewById(R.id.vRewardBarcodeDialogQRCode);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setView(barcodeDialogView);
        builder.setTitle("Scan to Redeem Reward");
        // With a null listener the Done button only dismisses the dialog, which is the default for
        // AlertDialog buttons.
        builder.setPositiveButton(getString(R.string.general_done), null);
        // The created dialog is handed to the click listener on the barcode container, which shows
        // it.

        // Click listener on the barcode container
        barcodeContainer.setOnClickListener(new BarcodeClickListener(builder.create()));
        
        // Start rendering all the details into the view
        Reward r = this.reward;

        // Loading success
        loadingProgressBar.hide();
        // Both the progress bar and the alert are hidden at once because the reward is already in
        // hand; only the scroll view with the content is shown.
        alertView.hide();
        contentView.setVisibility(View.VISIBLE);

        // Reward Image
        if (r != null && r.imageUrl != null) {
            // Glide loads the URL asynchronously and fits the image inside rewardImage. The view
            // is made visible right away, before the image arrives.
            Glide.with(this)
                    .load(r.imageUrl)
                    .fitCenter()
                    .into(rewardImage);
            rewardImage.setVisibility(View.VISIBLE);
        }
        else {
            // Resource 0 clears any earlier drawable so that no stale image is left behind the
            // hidden view.
            rewardImage.setImageResource(0);
            rewardImage.setVisibility(View.GONE);
        }
        
        // Reward Title
        if (r != null && r.title != null && ! r.title.trim().isEmpty()) {
            // Only non-blank titles are shown; for example, "   " trims to empty and the title is
            // hidden.
            rewardTitle.setText(r.title);
            rewardTitle.setVisibility(View.VISIBLE);
        }
        else {
            rewardTitle.setText(null);
            rewardTitle.setVisibility(View.GONE);
        }
        
        // Reward Description
        if (r != null && r.description != null && ! r.description.trim().isEmpty()) {
            // Two-character backslash-n sequences become real line breaks, so the text
            // "Line1\nLine2" with a literal backslash shows on two lines.
            rewardDescription.setText(r.description.replace("\\n", "\n"));
            rewardDescription.setVisibility(View.VISIBLE);
        }
        else {
            rewardDescription.setText(null);
            rewardDescription.setVisibility(View.GONE);
        }
        
        // Reward Status
        if (r == null) {
            rewardStatus.setText(null);
            statusContainer.setVisibility(View.GONE);
        }
        else {
            if (r.status == Reward.RewardStatus.ACTIVE) {
                rewardStatus.setText(getString(R.string.loyalty_reward_status_active));
            }
            else if (r.status == Reward.RewardStatus.REDEEMED) {
                rewardStatus.setText(getString(R.string.loyalty_reward_status_redeemed));
            }
            else if (r.status == Reward.RewardStatus.EXPIRED) {
                rewardStatus.setText(getString(R.string.loyalty_reward_status_expired));
            }
            else if (r.status == Reward.RewardStatus.VOIDED) {
                rewardStatus.setText(getString(R.string.loyalty_reward_status_voided));
            }
            else {
                // Any status outside the four listed leaves the text empty but still shows the
                // container.
                rewardStatus.setText(null);
            }
            statusContainer.setVisibility(View.VISIBLE);
        }
        
        // Reward Validity
        if (r != null && r.expiryDate != null) {
            rewardValidity.setText(DateUtils.formatDdMmYyyy(r.expiryDate));
            validityContainer.setVisibility(View.VISIBLE);
        }
        else {
            rewardValidity.setText(null);
            validityContainer.setVisibility(View.GONE);
        }

        // This reads the visibilities set just above, so it must run after both the status and
        // validity blocks. For example, with no expiry but a visible status, the divider still
        // shows.
        if (statusContainer.getVisibility() == View.VISIBLE || validityContainer.getVisibility() == View.VISIBLE) {
            statusValidityDivider.setVisibility(View.VISIBLE);
        } else {
            statusValidityDivider.setVisibility(View.GONE);
        }
        
        // Reward Terms
        if (r != null && r.terms != null && ! r.terms.trim().isEmpty()) {
            // Same backslash-n to line-break conversion as the description.
            rewardTerms.setText(r.terms.replace("\\n", "\n"));
            termsContainer.setVisibility(View.VISIBLE);
        }
        else {
            rewardTerms.setText(null);
            termsContainer.setVisibility(View.GONE);
        }

        // The terms divider follows termsContainer, so it is hidden along with blank terms.
        if (termsContainer.getVisibility() == View.VISIBLE) {
            termsDivider.setVisibility(View.VISIBLE);
        } else {
            termsDivider.setVisibility(View.GONE);
        }

        // Create barcode
        if (r == null || r.barcode == null || r.barcode.trim().isEmpty()) {
            // A GONE container receives no clicks, so when there is no barcode its listener cannot
            // open the dialog.
            barcodeContainer.setVisibility(View.GONE);
            barcode128Image.setImageResource(0);
            barcodeQrImage.setImageResource(0);
            barcodeText.setText(null);
        }

        else {
            // Trimmed once and passed to the dialog listeners; the inline listeners below receive
            // the whole reward instead.
            String barcodeString = r.barcode.trim();

            if (!barcodeString.equals("")) {
                // Both dialog image listeners are attached whatever barcodeFormat is. Only the
                // inline image further down depends on the chosen format.
                barcodeDialogContainer.setVisibility(View.VISIBLE);
                barcodeDialogAlertView.setVisibility(View.GONE);

                // Global layout listeners fire once the view tree is measured. For the dialog
                // images, that happens when the dialog is first laid out, not during onCreate.
                barcodeDialog128Image.getViewTreeObserver().addOnGlobalLayoutListener(new BarcodeDialog128Listener(this, barcodeString));

                barcodeDialogQrImage.getViewTreeObserver().addOnGlobalLayoutListener(new BarcodeDialogQrListener(this, barcodeString));
            }

            // 128
            if (barcodeFormat.equals(BarcodeFormat.CODE_128)) {
                // Only one inline image is made visible, the one that matches the validated
                // format.
                barcode128Image.setVisibility(View.VISIBLE);
                barcodeQrImage.setVisibility(View.GONE);
                barcode128Image.getViewTreeObserver().addOnGlobalLayoutListener(new Barcode128Listener(this, r));
            }

            // QR
            else if (barcodeFormat.equals(BarcodeFormat.QR_CODE)) {
                barcode128Image.setVisibility(View.GONE);
                barcodeQrImage.setVisibility(View.VISIBLE);
                barcodeQrImage.getViewTreeObserver().addOnGlobalLayoutListener(new  BarcodeQrListener(this, r));
            }
        }
        
    }
    
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
}
