/*
 * Draws the reward's barcode into the CODE_128 image view once that view has been laid out and its
 * size is known. The listener runs once: it unregisters itself, encodes the trimmed barcode at the
 * view's width and height, and shows the bitmap with the plain code below it. If encoding fails,
 * it shows the code with an error note instead. The owner fragment's barcode container is made
 * visible in both cases.
 */
package app.reward.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;

import rewarddata.Reward;
import app.qrcode.QrBitmapEncoder;
import com.google.zxing.WriterException;

public final class Barcode128LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RewardDetailFragment owner;
    public final Reward reward;

    public Barcode128LayoutListener(RewardDetailFragment rewardDetailFragment, Reward reward) {
        this.owner = rewardDetailFragment;
        this.reward = reward;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Global layout callbacks fire on every layout pass, and setting the bitmap can trigger
        // another, so unregistering first keeps this body to a single run.
        this.owner.barcode128Image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        String trimmedBarcode = this.reward.barcode.trim();
        try{
            Bitmap barcodeBitmap;
            // Width and height are read here rather than in onStart because they are only set
            // after layout; this is why the encoding waits for this callback.
            barcodeBitmap = QrBitmapEncoder.encodeBitmap(
                    trimmedBarcode,
                    this.owner.barcodeFormat,
                    this.owner.barcode128Image.getWidth(),
                    this.owner.barcode128Image.getHeight()
            );
            this.owner.barcode128Image.setImageBitmap(barcodeBitmap);
            this.owner.barcodeText.setText(trimmedBarcode);
        } catch (WriterException e) {
            // Resource id 0 clears any earlier image, so a failed encode leaves no stale barcode
            // on screen.
            this.owner.barcode128Image.setImageResource(0);
            this.owner.barcodeText.setText(String.format("%s\n\n(An error occurred while generating barcode)", trimmedBarcode));
        }
        this.owner.barcodeContainer.setVisibility(View.VISIBLE);
    }
}
