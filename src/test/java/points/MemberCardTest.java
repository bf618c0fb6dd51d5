/*
 * Robolectric tests of the member card screen: each test starts the stub server and builds
 * ScanActivity. The first test signs in by posting a session event, then decodes the rendered QR
 * bitmap with ZXing. The second test stays signed out and checks that the alert shows and no
 * membership data was cached.
 */
package points;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static points.PointsTestSupport.signIn;
import static testing.Wait.waitFor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.loyalty.data.MembershipCacheHolder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import my.com.tordenor.activity.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemberCardTest {
    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void memberQrShowsTheCardNumber() throws Exception {
        signIn("seed-token-member");
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The QR image is set after loading, so the test polls until the drawable is a
        // BitmapDrawable; the cast on the next line depends on that.
        waitFor(() -> activity.qrCodeImage.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) activity.qrCodeImage.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies every ARGB pixel row by row, using the width as the stride, into one flat array,
        // which is the form RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The decoded text must equal the signed-in member's card number, which proves the QR
        // encodes the card and not some other field.
        assertEquals("TN000100188", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
    }

    @Test
    public void signedOutOffersSignInAndLoadsNothing() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.alertView.getVisibility());
        assertEquals(View.GONE, activity.contentContainer.getVisibility());
        // A null group cache shows that no membership request ran while signed out.
        assertNull(MembershipCacheHolder.instance.cachedGroups);
    }
}
