package camera;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the camera device (there is none under Robolectric): it plays the scanner's decoder
 * thread and hands a barcode that the camera saw to a BarcodeView, as a decode-succeeded message on
 * the view's own result handler, so the result reaches the app's BarcodeCallback the usual way.
 */
public final class CameraStandIn {
    public static void feed(BarcodeView view, String text) {
        try {
            Field field = BarcodeView.class.getDeclaredField("resultHandler");
            field.setAccessible(true);
            Handler handler = (Handler) field.get(view);
            // Always CODE_128, with no source image; a real decode reports the format it read.
            Result result = new Result(text, text == null ? null : text.getBytes(StandardCharsets.UTF_8), null, BarcodeFormat.CODE_128);
            Message.obtain(handler, R.id.zxing_decode_succeeded, new BarcodeResult(result, null)).sendToTarget();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("scanner view without a result handler", e);
        }
    }
}
