/*
 * Shows one reward's details: image, title, description, status, validity, terms and a barcode.
 * onCreate reads the Reward and BarcodeFormat from the arguments and rejects missing or
 * unsupported formats. onCreateView inflates the layout, and onViewCreated looks up the views.
 * onStart then fills each section, hiding any that lack data. The barcode itself is drawn by a
 * one-shot layout listener, because encoding needs the image view's laid-out size.
 */
package app.reward.ui;

import androidx.core.text.HtmlCompat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.zxing.BarcodeFormat;

import com.obtevia.design.widget.alert.AlertView;

import java.util.Date;

import app.analytics2.Analytics;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.reward.config.RewardConstants;
import my.com.tordenor.R;
import rewarddata.Reward;
import app.qrcode.DateUtils;

public class RewardDetailFragment extends BaseLoyaltyFragment {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Read from the "__rwd" argument in onCreate and not required to be non-null.
     */
    public Reward reward = null;
    /**
     * Once onCreate completes this is either QR_CODE or CODE_128.
     */
    public BarcodeFormat barcodeFormat = null;

    public AlertView alertView;
    public ContentLoadingProgressBar loadingIcon;
    public ScrollView contentView;
    public ImageView rewardImage;
    public TextView rewardTitle;
    public TextView rewardDescription;
    public View statusValidityDivider;
    public LinearLayout statusContainer, validityContainer;
    public TextView statusText, validityText;
    public View termsDivider;
    public LinearLayout termsContainer;
    public TextView termsText;
    public LinearLayout barcodeContainer;
    public ImageView barcode128Image, barcodeQrImage;
    public TextView barcodeText;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() == null) {
            throw new IllegalArgumentException("Expected valid Reward object and Barcode Type");
        }
        // Reward may be null here; onStart treats null as no data and hides each section.
        this.reward = (Reward) getArguments().getSerializable("__rwd");
        this.barcodeFormat = (BarcodeFormat) getArguments().getSerializable("__brc_fmt");
        // Only QR_CODE and CODE_128 are accepted, because onStart has a rendering path only for these
        // two.
        if (barcodeFormat == null) {
            throw new IllegalArgumentException("Expected valid Reward object and nonnull Barcode Type");
        } else if (!(this.barcodeFormat.equals(BarcodeFormat.QR_CODE) || this.barcodeFormat.equals(BarcodeFormat.CODE_128))) {
            throw new IllegalArgumentException("Barcode Format only accept QR_CODE and CODE_128");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        Date date;
        Reward reward = this.reward;
        // The data comes from the arguments, so there is no load to wait for and the content is
        // shown at once.
        this.loadingIcon.hide();
        this.alertView.hide();
        this.contentView.setVisibility(View.VISIBLE);
        String rewardImageUrl;
        // A missing or blank URL falls back to the default drawable from Analytics.get. If there
        // is none, the image view is cleared and hidden.
        if (reward == null || (rewardImageUrl = reward.imageUrl) == null || rewardImageUrl.trim().isEmpty()) {
            int flags = RewardConstants.flags;
            Drawable placeholderImage = Analytics.get(":loyalty:reward:rewardThumbnailDefault-drawable", null);
            if(placeholderImage != null) {
                this.rewardImage.setImageDrawable(placeholderImage);
            } else {
                this.rewardImage.setImageBitmap(null);
                this.rewardImage.setVisibility(View.GONE);
            }
        } else {
            FragmentActivity context = this.requireActivity();
            // Glide loads the URL center-cropped and shows the placeholder drawable until the
            // image arrives.
            RequestBuilder<Drawable> imageBuilder = Glide.with(context).load(reward.imageUrl).centerCrop();
            int flags = RewardConstants.flags;
            imageBuilder.placeholder((Drawable) Analytics.get(":loyalty:reward:rewardThumbnailPlaceholder-drawable", null)).into(this.rewardImage);
            // Each branch sets visibility explicitly because onStart runs again every time the
            // fragment restarts.
            this.rewardImage.setVisibility(View.VISIBLE);
        }

        String rewardTitle;
        if (reward == null || (rewardTitle = reward.title) == null || rewardTitle.trim().isEmpty()) {
            this.rewardTitle.setText(null);
            this.rewardTitle.setVisibility(View.GONE);
        } else {
            this.rewardTitle.setText(reward.title);
            this.rewardTitle.setVisibility(View.VISIBLE);
        }

        String rewardDescriptionStr;
        if (reward == null || (rewardDescriptionStr = reward.description) == null || rewardDescriptionStr.trim().isEmpty()) {
            this.rewardDescription.setText(null);
            this.rewardDescription.setVisibility(View.GONE);
        } else {
            // Both the two-character sequence backslash-n and real newlines become <br/> before
            // parsing; for example, "A\\nB" renders as A and B on separate lines. The flag 0 is
            // HtmlCompat.FROM_HTML_MODE_LEGACY.
            Spanned rewardDescription = HtmlCompat.fromHtml(
                    "<p style= \"text-align: justify;\">" + reward.description.replace("\\n", "<br/>").replace("\n", "<br/>") + "</p>", 0);
            this.rewardDescription.setText(rewardDescription);
            this.rewardDescription.setVisibility(View.VISIBLE);
        }

        if (reward == null) {
            this.statusText.setText(null);
            this.statusContainer.setVisibility(View.GONE);
        } else {
            // Only the four known statuses get a label. Any other value, null included, leaves the
            // text empty while the container stays visible.
            Reward.RewardStatus status = reward.status;
            if (status == Reward.RewardStatus.ACTIVE) {
                this.statusText.setText(getString(R.string.loyalty_reward_status_active));
            } else if (status == Reward.RewardStatus.REDEEMED) {
                this.statusText.setText(getString(R.string.loyalty_reward_status_redeemed));
            } else if (status == Reward.RewardStatus.EXPIRED) {
                this.statusText.setText(getString(R.string.loyalty_reward_status_expired));
            } else if (status == Reward.RewardStatus.VOIDED) {
                this.statusText.setText(getString(R.string.loyalty_reward_status_voided));
            } else {
                this.statusText.setText(null);
            }
            this.statusContainer.setVisibility(View.VISIBLE);
        }

        if (reward == null || (date = reward.expiryDate) == null) {
            this.validityText.setText(null);
            this.validityContainer.setVisibility(View.GONE);
        } else {
            // A non-null expiry date is formatted with DateUtils.formatDdMmYyyy.
            this.validityText.setText(DateUtils.formatDdMmYyyy(date));
            this.validityContainer.setVisibility(View.VISIBLE);
        }

        // This reads the visibility set by the two sections above, so it must stay after them. The
        // divider shows when at least one of the two is visible.
        if (this.statusContainer.getVisibility() == View.VISIBLE || this.validityContainer.getVisibility() == View.VISIBLE) {
            this.statusValidityDivider.setVisibility(View.VISIBLE);
        } else {
            this.statusValidityDivider.setVisibility(View.GONE);
        }

        String rewardTerms;
        if (reward == null || (rewardTerms = reward.terms) == null || rewardTerms.trim().isEmpty()) {
            this.termsText.setText(null);
            this.termsContainer.setVisibility(View.GONE);
        } else {
            Spanned termsAndConditions = HtmlCompat.fromHtml(
                    "<p style= \"text-align: justify;\">" + reward.terms.replace("\\n", "<br/>").replace("\n", "<br/>") + "</p>", 1);
            this.termsText.setText(termsAndConditions);
            this.termsContainer.setVisibility(View.VISIBLE);
        }

        if (termsContainer.getVisibility() == View.VISIBLE) {
            this.termsDivider.setVisibility(View.VISIBLE);
        } else {
            this.termsDivider.setVisibility(View.GONE);
        }

        String barcode;
        // A blank or missing barcode hides the container and clears both images and the text, so
        // nothing remains from an earlier start.
        if (reward == null || (barcode = reward.barcode) == null || barcode.trim().isEmpty()) {
            this.barcodeContainer.setVisibility(View.GONE);

            this.barcode128Image.setImageResource(0);
            this.barcodeQrImage.setImageResource(0);
            this.barcodeText.setText(null);
        }else {
            // The barcode is drawn once the image view has been laid out and its size is known
            if(barcodeFormat.equals(BarcodeFormat.CODE_128)){
                this.barcode128Image.setVisibility(View.VISIBLE);
                this.barcodeQrImage.setVisibility(View.GONE);
                barcode128Image.getViewTreeObserver().addOnGlobalLayoutListener(new Barcode128LayoutListener(this, reward));
            } else if (barcodeFormat.equals(BarcodeFormat.QR_CODE)){
                this.barcode128Image.setVisibility(View.GONE);
                this.barcodeQrImage.setVisibility(View.VISIBLE);
                barcodeQrImage.getViewTreeObserver().addOnGlobalLayoutListener(new BarcodeQrLayoutListener(this, reward));
            }
        }

    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // These lookups must happen before onStart, which uses every one of these fields; the
        // fragment lifecycle calls onViewCreated first.
        this.alertView = (AlertView) view.findViewById(R.id.vAlertView);
        this.loadingIcon = (ContentLoadingProgressBar) view.findViewById(R.id.vLoadingIcon);
        this.contentView = (ScrollView) view.findViewById(R.id.vContentView);
        this.rewardImage = (ImageView) view.findViewById(R.id.vRewardImage);
        this.rewardTitle = (TextView) view.findViewById(R.id.vRewardTitle);
        this.rewardDescription = (TextView) view.findViewById(R.id.vRewardDescription);

        LinearLayout statusAndExpiryContainer = (LinearLayout) view.findViewById(R.id.vRewardStatusAndExpiryContainer);
        this.statusValidityDivider = view.findViewById(R.id.vRewardStatusValidityDivider);
        this.statusContainer = (LinearLayout) view.findViewById(R.id.vRewardStatusContainer);
        this.statusText = (TextView) view.findViewById(R.id.vRewardStatus);
        this.validityContainer = (LinearLayout) view.findViewById(R.id.vRewardValidityContainer);
        this.validityText = (TextView) view.findViewById(R.id.vRewardValidity);
        this.termsDivider = view.findViewById(R.id.vRewardTermsDivider);
        this.termsContainer = (LinearLayout) view.findViewById(R.id.vRewardTermsContainer);
        this.termsText = (TextView) view.findViewById(R.id.vRewardTerms);

        this.barcodeContainer = (LinearLayout) view.findViewById(R.id.vRewardBarcodeContainer);
        this.barcode128Image = (ImageView) view.findViewById(R.id.vRewardBarcode128);
        this.barcodeQrImage = (ImageView) view.findViewById(R.id.vRewardBarcodeQR);
        this.barcodeText = (TextView) view.findViewById(R.id.vRewardBarcodeText);
    }

    /**
     * Inflates the content layout; the views are looked up in onViewCreated.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty_reward_fragment_reward_content, container, false);
        return view;
    }
}
