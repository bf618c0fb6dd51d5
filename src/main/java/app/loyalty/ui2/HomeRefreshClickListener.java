/*
 * Click listener that asks the given HomeFragment to reload its news tags each time the view is
 * clicked.
 */
package app.loyalty.ui2;

import android.view.View;

import my.com.tordenor.fragment.HomeFragment;

/**
 * Reload the news tags when View is clicked
 */
public final class HomeRefreshClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public HomeRefreshClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadNewsTags();
    }
}
