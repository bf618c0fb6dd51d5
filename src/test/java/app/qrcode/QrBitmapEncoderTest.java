/*
 * Checks QrBitmapEncoder by decoding its output with ZXing's QRCodeReader, and checks that empty
 * input gives no bitmap.
 */
package app.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrBitmapEncoderTest {
  @Test
  public void memberQrCodeDecodesBackToTheCardNumber() throws Exception {
    Bitmap bitmap = QrBitmapEncoder.encodeBitmap("MC-000123", BarcodeFormat.QR_CODE, 300, 300);
    // The bitmap's pixels are copied row by row into one array of width times height entries, so
    // 300 by 300 gives 90000, as RGBLuminanceSource expects.
    int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
    bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
    // HybridBinarizer turns luminance into black and white before decoding, and the decoded text
    // must equal the encoded string.
    String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    assertEquals("MC-000123", text);
  }

  @Test
  public void noContentsGiveNoBitmap() throws Exception {
    // Both null and an empty string must return null rather than throw.
    assertNull(QrBitmapEncoder.encodeBitmap(null, BarcodeFormat.QR_CODE, 100, 100));
    assertNull(QrBitmapEncoder.encodeBitmap("", BarcodeFormat.QR_CODE, 100, 100));
  }
}
