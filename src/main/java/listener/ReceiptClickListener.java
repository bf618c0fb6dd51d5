package listener;

import android.app.Activity;
import android.view.View;

import com.obtevia.loyalty2.browser.BrowserActivity;

import java.util.HashMap;
import java.util.Map;

import app.analytics2.Analytics;
import events.EventBus;
import events.SessionEvent;
import loyalty.sales.model.Transaction;

/**
 * Opens a sale's e-receipt (the Transaction's cashier field holds its URL) in the in-app browser,
 * with the app id and the session token as options.
 */
public final class ReceiptClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Transaction transaction;

    public ReceiptClickListener(Activity activity, Transaction transaction) {
        this.activity = activity;
        this.transaction = transaction;
    }

    @Override
    public void onClick(View view) {
        // A new map on every click, so options never carry over between receipts.
        Map<String, String> options = new HashMap<String, String>();
        options.put("appid", (String) Analytics.getComponent().appId);
        SessionEvent session = EventBus.getInstance().session;
        // With no session the receipt still opens, only without the token option.
        if (session != null) {
            options.put("token", session.getToken());
        }
        // The cashier field is passed as the page URL, with the options beside it.
        BrowserActivity.start(activity, transaction.cashier, options);
    }
}
