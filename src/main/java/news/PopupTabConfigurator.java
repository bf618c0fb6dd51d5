/*
 * Tab strategy for TabLayoutMediator that leaves every tab unchanged, setting no text or icon.
 */
package news;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public final class PopupTabConfigurator implements TabLayoutMediator.TabConfigurationStrategy {
    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {

    }
}
