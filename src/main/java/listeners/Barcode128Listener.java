/*
 * Waits until the reward screen's CODE_128 image view is measured, then encodes the reward's
 * barcode at that width and height and puts the code in the text below. It then shows the barcode
 * container, which appears even when encoding fails and the image is cleared.
 */
package listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.zxing.WriterException;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardContentV2Activity;

import app.qrcode.QrBitmapEncoder;
import rewarddata.Reward;

/**
 * Draws the reward's barcode in the CODE_128 image once it has a size.
 */
public final class Barcode128Listener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final RewardContentV2Activity activity;
    private final Reward reward;

    public Barcode128Listener(RewardContentV2Activity activity, Reward reward) {
        this.activity = activity;
        this.reward = reward;
    }

    @Override
    public void onGlobalLayout() {
        // Drawn once, at the size the image view was laid out with.
        activity.barcode128Image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Trimmed once, so the image and the text carry the same value; a null barcode throws
        // here.
        String code = reward.barcode.trim();
        try {
            // The format is the activity's barcodeFormat field, not a fixed CODE_128.
            activity.barcode128Image.setImageBitmap(QrBitmapEncoder.encodeBitmap(code, activity.barcodeFormat,
                activity.barcode128Image.getWidth(), activity.barcode128Image.getHeight()));
            activity.barcodeText.setText(code);
        } catch (WriterException e) {
            activity.barcode128Image.setImageResource(0);
            activity.barcodeText.setText(String.format("%s\n\n(An error occurred while generating barcode)", code));
        }
        activity.barcodeContainer.setVisibility(View.VISIBLE);
    }
}
