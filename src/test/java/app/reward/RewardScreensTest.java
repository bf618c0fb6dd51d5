/*
 * Robolectric tests of the rewards home: its default tabs, the active and past lists, adding a
 * reward by a typed code, and the barcode and QR images on the two reward detail screens. home()
 * opens the home activity with an optional list of tabs, and titles() reads reward titles from the
 * list adapter's data instead of from laid-out rows. decode() scans the drawn image back with
 * ZXing, so the tests check the encoded text and not merely that an image appeared. Each test
 * signs in first, and the catalogue tests reuse home() and titles().
 */
package app.reward;

import static testing.Wait.waitFor;
import static app.reward.RewardTestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.MultiFormatReader;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardContentActivity;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardContentV2Activity;
import com.obtevia.loyalty2.rewards.presentation.activity.RewardHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.reward.ui.RewardHomeFragment.RewardTab;
import my.com.tordenor.R;
import reward.campaign.ui.RewardListAdapter;
import rewarddata.Reward;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardScreensTest {
    @Before
    public void signIn() {
        RewardTestSupport.signIn();
    }

    /**
     * With no tabs given, no tab extra is added and the activity uses its default set; the first
     * test expects four tabs in that case.
     */
    static Activity home(RewardTab... tabs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardHomeActivity.class);
        if (tabs.length > 0) intent.putExtra("_ctodr", tabs);
        return Robolectric.buildActivity(RewardHomeActivity.class, intent).setup().get();
    }

    @Test
    public void rewardHomeShowsTheDefaultTabsInOrder() {
        Activity activity = home();
        // Tabs are added asynchronously, so this waits for all four before reading their labels.
        waitFor(() -> ((TabLayout) activity.findViewById(R.id.vRewardTabLayout)).getTabCount() == 4);
        TabLayout tabs = activity.findViewById(R.id.vRewardTabLayout);
        assertEquals("Campaigns", tabs.getTabAt(0).getText());
        assertEquals("Active", tabs.getTabAt(1).getText());
        assertEquals("Past", tabs.getTabAt(2).getText());
        assertEquals("Catalogue", tabs.getTabAt(3).getText());
    }

    @Test
    public void activeRewardsListTheActiveOnesAndATypedCodeAddsItsReward() {
        Activity activity = home(RewardTab.REWARD_ACTIVE);
        waitFor(() -> shows(activity.findViewById(R.id.vActiveRewardsList), "Birthday Treat"));
        // Free Parking shows up in the past list below, so its absence here shows the active tab
        // filters by status.
        assertFalse(shows(activity.findViewById(R.id.vActiveRewardsList), "Free Parking"));

        // An empty code is refused on the spot.
        activity.findViewById(R.id.vRedeemAction).performClick();
        // The toast is checked right after the click with no wait, so the empty code is rejected
        // synchronously, before any request is made.
        assertEquals(activity.getString(R.string.loyalty_reward_emptyRedemptionCodePrompt), ShadowToast.getTextOfLatestToast());

        ((TextInputEditText) activity.findViewById(R.id.vRedemptionCode)).setText("WELCOME10");
        activity.findViewById(R.id.vRedeemAction).performClick();
        // The new reward's title is read from the adapter's data, so it is found even if its row
        // is not laid out.
        waitFor(() -> titles(activity).contains("Welcome RM10 off"));

        // Tapping a reward opens its detail with the reward and a Code 128 format.
        RecyclerView list = activity.findViewById(R.id.vActiveRewardsList);
        // Taps the first row; the format extra checked below is expected to be set for any active
        // reward.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RewardContentActivity.class.getName(), next.getComponent().getClassName());
        // The barcode format is passed as a Serializable extra under the "__brc_fmt" key.
        assertEquals(BarcodeFormat.CODE_128, next.getSerializableExtra("__brc_fmt"));
    }

    @Test
    public void pastRewardsListOnlyRedeemedExpiredAndVoidedOnes() {
        Activity activity = home(RewardTab.REWARD_INACTIVE);
        // The past tab reuses the vActiveRewardsList view id, which is why titles() and shows()
        // can serve both tabs.
        waitFor(() -> shows(activity.findViewById(R.id.vActiveRewardsList), "Summer Drink"));
        assertTrue(shows(activity.findViewById(R.id.vActiveRewardsList), "Free Parking"));
        assertFalse(shows(activity.findViewById(R.id.vActiveRewardsList), "Birthday Treat"));
    }

    /**
     * Walks the RewardListAdapter's rewards field rather than its rows; the cast fails if the list
     * uses another adapter.
     */
    static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (Reward reward : ((RewardListAdapter) ((RecyclerView) activity.findViewById(R.id.vActiveRewardsList)).getAdapter()).rewards) {
            titles.add(reward.title);
        }
        return titles;
    }

    /**
     * An active Birthday Treat carrying the given barcode text, built locally and passed straight
     * to the detail screens.
     */
    static Reward reward(String barcode) {
        Reward reward = new Reward();
        reward.title = "Birthday Treat";
        reward.barcode = barcode;
        reward.status = Reward.RewardStatus.ACTIVE;
        return reward;
    }

    /**
     * Reads the image's pixels into a luminance source, binarizes it and lets MultiFormatReader
     * try every supported format; it throws if nothing decodes.
     */
    static String decode(ImageView view) throws Exception {
        // Expects the ImageView to hold a BitmapDrawable; any other drawable fails the cast.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Holds one ARGB int per pixel, width × height in all.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void rewardDetailDrawsACode128ThatDecodesToTheVoucherCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardContentActivity.class)
            .putExtra("__rwd", reward(" BDAY-1001 ")).putExtra("__brc_fmt", BarcodeFormat.CODE_128);
        // visible() attaches the activity's window, so its views are measured and laid out before
        // the barcode is drawn.
        Activity activity = Robolectric.buildActivity(RewardContentActivity.class, intent).setup().visible().get();
        ImageView barcode = activity.findViewById(R.id.vRewardBarcode128);
        waitFor(() -> barcode.getDrawable() != null);
        // The image must scan back to the trimmed text, not merely be present.
        assertEquals("BDAY-1001", decode(barcode));
        assertTrue(shows(activity.findViewById(R.id.vRewardBarcodeContainer), "BDAY-1001"));
    }

    @Test
    public void rewardDetailV2DrawsAQrCodeThatDecodesToTheVoucherCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RewardContentV2Activity.class)
            .putExtra("__rwd", reward("BDAY-1001")).putExtra("__brc_fmt", BarcodeFormat.QR_CODE);
        // The V2 screen is given QR_CODE and is read from its QR image view instead of the Code
        // 128 one.
        Activity activity = Robolectric.buildActivity(RewardContentV2Activity.class, intent).setup().visible().get();
        ImageView barcode = activity.findViewById(R.id.vRewardBarcodeQR);
        waitFor(() -> barcode.getDrawable() != null);
        assertEquals("BDAY-1001", decode(barcode));
    }
}
