/*
 * Hosts the reward catalogue in a screen with an up arrow. onCreate builds a CatalogueConfig and
 * places a RewardCatalogueFragment made from it in the vFrameLayout container. Back pops the
 * fragment back stack one entry at a time and closes the screen only once the stack is empty.
 */
package my.com.tordenor.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.loyalty.ui.BaseLoyaltyActivity;

import rewarddata.CatalogueConfig;

import my.com.tordenor.R;

import app.reward.ui.RewardCatalogueFragment;

public class RewardsVoucherCatalogueActivity extends BaseLoyaltyActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rewards_voucher_catalogue);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		CatalogueConfig.LayoutOrientation listOrientation = CatalogueConfig.LayoutOrientation.HORIZONTAL;
		CatalogueConfig.LayoutMode listMode = CatalogueConfig.LayoutMode.LIST;
		// The shown fragment uses only this config. Its arguments, in constructor order, are
		// vertical orientation, grid mode, point indicators, a null, two true flags and 1.0F.
		CatalogueConfig config2 = new CatalogueConfig(
			CatalogueConfig.LayoutOrientation.VERTICAL,
			CatalogueConfig.LayoutMode.GRID,
			CatalogueConfig.IndicatorStyle.POINT,
			null,
			true,
			true,
			1.0F);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes any fragment already in the container. The transaction is not added to
		// the back stack, so back never pops this fragment itself.
		transaction.replace(R.id.vFrameLayout, RewardCatalogueFragment.newInstance(config2), null);
		transaction.commit();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Up goes through onBackPressed, and the item is still passed to super, whose result is
		// returned.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onBackPressed() {
		// With no entry left, back closes the screen instead of popping, so every pushed
		// entry is popped first.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		} else {
			finish();
		}
	}
}
