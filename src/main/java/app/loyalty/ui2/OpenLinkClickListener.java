/*
 * Click listener that opens the key of the first KeyValue in the list as a link in
 * BrowserActivity, using the fragment's context.
 */
package app.loyalty.ui2;

import android.view.View;

import app.model.KeyValue;

import com.obtevia.loyalty2.browser.BrowserActivity;

import java.util.List;

import my.com.tordenor.fragment.HomeFragment;

/**
 * Open the first link url when View is clicked
 */
public final class OpenLinkClickListener implements View.OnClickListener {

    public final HomeFragment fragment;
    public final List<KeyValue> items;

    public OpenLinkClickListener(HomeFragment fragment, List<KeyValue> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(View v) {
        // The first entry's key is used as the URL. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        String link = items.get(0).key;
        BrowserActivity.start(fragment.requireContext(), link, null);
    }
}
