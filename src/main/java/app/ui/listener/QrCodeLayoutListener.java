/*
 * Waits for a layout pass of the activity's QR image view, so that its measured width and height
 * are known, then renders the content as a QR bitmap of exactly that size. It unregisters itself
 * before encoding, so the bitmap is built once. When encoding fails, the image is cleared and an
 * error is passed to the activity for display.
 */
package app.ui.listener;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import my.com.tordenor.R;
import my.com.tordenor.activity.ScanActivity;

import app.qrcode.QrBitmapEncoder;

import errors.AuthException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public final class QrCodeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ScanActivity activity;

    public final String content;

    public QrCodeLayoutListener(ScanActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public final void onGlobalLayout() {
        if (activity.qrCodeImage != null) {
            activity.qrCodeImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            try {
                Bitmap bitmap = QrBitmapEncoder.encodeBitmap(content, BarcodeFormat.QR_CODE, activity.qrCodeImage.getWidth(), activity.qrCodeImage.getHeight());
                activity.qrCodeImage.setImageBitmap(bitmap);
            } catch (WriterException e) {
                // Resource id 0 removes any image already shown.
                activity.qrCodeImage.setImageResource(0);
                activity.showQrError(new AuthException(activity.getString(R.string.scan_message_error_showMembershipQrCode), null));
            }
        }
    }
}
