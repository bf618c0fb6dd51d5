/*
 * Renders text as a barcode bitmap: ZXing's MultiFormatWriter builds a bit matrix, which is
 * painted pixel by pixel into an ARGB_8888 bitmap. Returns null for null contents or when the
 * writer rejects the arguments; WriterException propagates to the caller.
 */
package app.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;

public final class QrBitmapEncoder {
  public static Bitmap encodeBitmap(
      String contents, BarcodeFormat format, int width, int height) throws WriterException {
    if (contents == null) {
      return null;
    }
    String charset = null;
    int index = 0;
    // Only request UTF-8 when the contents go beyond Latin-1.
    while (true) {
      if (index >= contents.length()) {
        break;
      }
      // The first character above U+00FF switches to UTF-8; if every character fits Latin-1, no
      // hint map is passed to the writer.
      if (contents.charAt(index) > '\u00ff') {
        charset = "UTF-8";
        break;
      }
      index++;
    }

    EnumMap<EncodeHintType, Object> hints = null;
    if (charset != null) {
      hints = new EnumMap<>(EncodeHintType.class);
      hints.put(EncodeHintType.CHARACTER_SET, charset);
    }
    MultiFormatWriter writer = new MultiFormatWriter();
    BitMatrix result;
    try {
      result = writer.encode(contents, format, width, height, hints);
    } catch (IllegalArgumentException iae) {
      return null;
    }
    // Pixel size comes from the matrix, which can differ from the requested width and height.
    int width2 = result.getWidth();
    int height2 = result.getHeight();
    int[] pixels = new int[width2 * height2];
    for (int y = 0; y < height2; y++) {
      int offset = y * width2;
      for (int x = 0; x < width2; x++) {
        // Row-major layout matching the setPixels stride: set modules become opaque black
        // (-16777216 is 0xFF000000) and unset ones opaque white (-1).
        pixels[offset + x] = result.get(x, y) ? -16777216 : -1;
      }
    }
    Bitmap bitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width2, 0, 0, width2, height2);
    return bitmap;
  }
}
