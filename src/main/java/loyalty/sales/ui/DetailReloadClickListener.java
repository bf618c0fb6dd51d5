/*
 * Click handler that asks the owning detail fragment's reload presenter to reload, and does
 * nothing while that presenter is still null (it is created in onCreateView).
 */
package loyalty.sales.ui;

import android.view.View;

/**
 * Reloads the sales detail when clicked.
 */
public final class DetailReloadClickListener
	implements View.OnClickListener
{

	public final SalesHistoryDetailFragment salesHistoryFragment;

	public DetailReloadClickListener(SalesHistoryDetailFragment salesHistoryFragment) {
		this.salesHistoryFragment = salesHistoryFragment;
	}

	@Override
	public void onClick(View view)
	{
		if (salesHistoryFragment.reloadPresenter != null) {
			salesHistoryFragment.reloadPresenter.reload();
		}
	}
}
