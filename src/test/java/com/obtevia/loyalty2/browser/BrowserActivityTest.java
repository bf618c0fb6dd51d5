/*
 * Starts BrowserActivity from the intent built by createIntent. It then checks, through the
 * WebView shadow, that the given URL was loaded with each entry of the options map sent as an
 * extra HTTP header.
 */
package com.obtevia.loyalty2.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser that the link hook opens: loads the page with the given options as headers. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    @Test
    public void opensTheLinkWithItsOptions() {
        Intent intent = BrowserActivity.createIntent(RuntimeEnvironment.getApplication(),
                "https://forms.example/delete-account", Collections.singletonMap("token", "t-1"));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // ShadowWebView records the last loadUrl call, so the URL and header map can be read
        // without any real page load.
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("https://forms.example/delete-account", web.getLastLoadedUrl());
        assertEquals("t-1", web.getLastAdditionalHttpHeaders().get("token"));
    }
}
