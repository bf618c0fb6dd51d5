/*
 * Fills the full-size dialog's CODE_128 image once the dialog has laid it out, encoding the given
 * string at the view's measured size and writing it to the dialog's number text. On
 * WriterException the image is cleared and the number text gets an error note. The string is used
 * as given, without trimming, and no view is made visible here.
 */
package listeners;

import android.view.ViewTreeObserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardContentV2Activity;

import app.qrcode.QrBitmapEncoder;

/**
 * Draws the barcode dialog's CODE_128 image once the dialog has laid it out.
 */
public final class BarcodeDialog128Listener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final RewardContentV2Activity activity;
    private final String barcode;

    public BarcodeDialog128Listener(RewardContentV2Activity activity, String barcode) {
        this.activity = activity;
        this.barcode = barcode;
    }

    @Override
    public void onGlobalLayout() {
        // Drawn once, at the size the image view was laid out with.
        activity.barcodeDialog128Image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        String code = barcode;
        try {
            // CODE_128 is fixed here, whatever barcodeFormat the screen uses.
            activity.barcodeDialog128Image.setImageBitmap(QrBitmapEncoder.encodeBitmap(code, BarcodeFormat.CODE_128,
                activity.barcodeDialog128Image.getWidth(), activity.barcodeDialog128Image.getHeight()));
            activity.barcodeDialogNumber.setText(code);
        } catch (WriterException e) {
            activity.barcodeDialog128Image.setImageResource(0);
            activity.barcodeDialogNumber.setText(String.format("%s\n\n(An error occurred while generating barcode)", code));
        }
    }
}
