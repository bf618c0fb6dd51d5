/*
 * Draws the reward's barcode into the QR image view once that view has been laid out and its size
 * is known. The listener runs once: it unregisters itself, encodes the trimmed barcode at the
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

public final class BarcodeQrLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final RewardDetailFragment owner;
    public final Reward reward;

    public BarcodeQrLayoutListener(RewardDetailFragment rewardDetailFragment, Reward reward) {
        this.owner = rewardDetailFragment;
        this.reward = reward;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Unregister before doing any work, because setting the bitmap can cause another layout
        // pass and call this listener again.
        this.owner.barcodeQrImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        String trimmedBarcode = this.reward.barcode.trim();
        try{
            Bitmap barcodeBitmap;
            // The size comes from the laid-out view, so the QR bitmap matches the view's width and
            // height exactly.
            barcodeBitmap = QrBitmapEncoder.encodeBitmap(
                    trimmedBarcode,
                    this.owner.barcodeFormat,
                    this.owner.barcodeQrImage.getWidth(),
                    this.owner.barcodeQrImage.getHeight()
            );
            this.owner.barcodeQrImage.setImageBitmap(barcodeBitmap);
            this.owner.barcodeText.setText(trimmedBarcode);
        } catch (WriterException e) {
            this.owner.barcodeQrImage.setImageResource(0);
            this.owner.barcodeText.setText(String.format("%s\n\n(An error occurred while generating barcode)", trimmedBarcode));
        }
        // The container is revealed here in both the success and the error case, since onStart
        // leaves its visibility unchanged when a barcode exists.
        this.owner.barcodeContainer.setVisibility(View.VISIBLE);

    }
}
