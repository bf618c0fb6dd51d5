/*
 * Opens a link in an in-app WebView. createIntent packs the url and an optional header map into
 * extras. onCreate reads them back and loads the page with those headers. The back key steps
 * through the WebView's history before it leaves the screen.
 */
package com.obtevia.loyalty2.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * In-app browser for links: loads the url in a WebView, sending the given options as request
 * headers, and keeps followed links inside the screen.
 */
public class BrowserActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "__bu";
    public static final String EXTRA_OPTIONS = "__bo";

    public WebView webView;

    public static Intent createIntent(Context context, String url, Map<String, String> options) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra(EXTRA_URL, url);
        if (options != null) {
            // Copied into a HashMap so the map can travel as a Serializable extra, which onCreate
            // casts back.
            intent.putExtra(EXTRA_OPTIONS, new HashMap<>(options));
        }
        // A context that is not an activity, such as the application, needs a new task to start an
        // activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void start(Context context, String url, Map<String, String> options) {
        context.startActivity(createIntent(context, url, options));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String url = getIntent().getStringExtra(EXTRA_URL);
        setTitle(url);
        Map<String, String> headers = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_OPTIONS);
        // A missing options extra falls back to an empty header map, so the page loads with no
        // extra headers.
        webView.loadUrl(url, headers != null ? headers : new HashMap<>());
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the previous page in the WebView, and closes the screen only from the
        // first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen at once, unlike back, which walks the page history.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
