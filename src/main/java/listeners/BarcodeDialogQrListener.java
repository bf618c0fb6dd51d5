/*
 * Fills the full-size dialog's QR image once the dialog has laid it out, encoding the given string
 * untrimmed at the view's measured size and writing it to the dialog's number text. When
 * WriterException is thrown, it clears the image and adds an error note instead.
 */
package listeners;

import android.view.ViewTreeObserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardContentV2Activity;

import app.qrcode.QrBitmapEncoder;

/**
 * Draws the barcode dialog's QR image once the dialog has laid it out.
 */
public final class BarcodeDialogQrListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final RewardContentV2Activity activity;
    private final String barcode;

    public BarcodeDialogQrListener(RewardContentV2Activity activity, String barcode) {
        this.activity = activity;
        this.barcode = barcode;
    }

    @Override
    public void onGlobalLayout() {
        // Drawn once, at the size the image view was laid out with.
        activity.barcodeDialogQrImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        String code = barcode;
        try {
            activity.barcodeDialogQrImage.setImageBitmap(QrBitmapEncoder.encodeBitmap(code, BarcodeFormat.QR_CODE,
                activity.barcodeDialogQrImage.getWidth(), activity.barcodeDialogQrImage.getHeight()));
            // The dialog's CODE_128 listener writes to the same number text, so whichever of the
            // two runs last sets it.
            activity.barcodeDialogNumber.setText(code);
        } catch (WriterException e) {
            activity.barcodeDialogQrImage.setImageResource(0);
            activity.barcodeDialogNumber.setText(String.format("%s\n\n(An error occurred while generating barcode)", code));
        }
    }
}
