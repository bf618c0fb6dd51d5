/*
 * Shows the detail of one sale whose id arrives as the EXTRA_SALES_ID intent extra. onCreate binds
 * the views, sets up the line-item list, shows or hides the top container rows using flags read
 * through Analytics.get, and then calls loadSalesDetail. loadSalesDetail checks the id, the
 * loyalty state and the presenter before asking SalesDetailPresenter to load with the session
 * token. The SalesDetailView callbacks showLoading, showDetail and showError each make exactly one
 * of the progress bar, content container and alert view visible. Retry and session events rerun
 * loadSalesDetail, and onDestroy disposes the presenter.
 */
package com.obtevia.loyalty2.sales.presentation.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtevia.design.widget.alert.AlertView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import adapters.SalesDetailItemsAdapter;
import app.loyalty.ui.BaseLoyaltyActivity;
import views.SalesDetailView;
import app.analytics2.Analytics;
import app.defaults.ReceiptDefaults;
import errors.AuthException;
import errors.AuthRequiredException;
import events.SessionEvent;
import listener.ReceiptClickListener;
import loyalty.sales.model.Message;
import loyalty.sales.model.Transaction;
import my.com.tordenor.R;
import presenters.SalesDetailPresenter;
import app.analytics.AmountFormatter;

public class SalesHistoryDetailActivity extends BaseLoyaltyActivity implements SalesDetailView {

    /**
     * The pattern is read once, when the class loads, with ReceiptDefaults.exportDateFormat passed
     * as the fallback, so later changes to that key do not reach this shared formatter.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(Analytics.get(":loyalty:sales:salesHistoryDetail-topContainerDateFormat-pattern", ReceiptDefaults.exportDateFormat));

    public LinearLayout topContainer;

    public SalesDetailItemsAdapter adapter;
    public RecyclerView itemsRecyclerView;

    public TextView outletNameView;
    public TextView dateView;
    public TextView orderNumberView;
    public TextView receiptNumberView;
    public TextView paymentStatusView;
    public Button receiptButton;

    public TextView taxAmountView;
    public TextView roundingLabelView;
    public TextView roundingAmountView;
    public TextView grandTotalView;
    public TextView pointsEarnedView;

    public AlertView alertView;

    /**
     * Stays null when the extra is absent, and loadSalesDetail then reports it as an invalid id
     * instead of loading.
     */
    public String salesId;
    public ContentLoadingProgressBar loadingIcon;
    public LinearLayout salesDetailContentContainer;

    /**
     * Created in onCreate with this activity as its view and disposed in onDestroy.
     */
    public SalesDetailPresenter presenter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_sales_activity_sales_history_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            // finish() does not end onCreate, so the views are still bound and loadSalesDetail
            // runs with a null salesId, which puts up the invalid-id alert until the activity
            // closes.
            finish();
        } else {
            salesId = bundle.getString("EXTRA_SALES_ID");
        }

        this.presenter = new SalesDetailPresenter(this);

        salesDetailContentContainer = (LinearLayout) findViewById(R.id.vSalesDetailContentContainer);
        topContainer = findViewById(R.id.vTopContainer);
        outletNameView = findViewById(R.id.vTransactionDetailOutletName);
        dateView = findViewById(R.id.vTransactionDetailDate);
        orderNumberView = findViewById(R.id.vTransactionDetailOrderNumber);
        receiptNumberView = findViewById(R.id.vTransactionDetailReceiptNumber);
        paymentStatusView = findViewById(R.id.vTransactionDetailPaymentStatus);
        receiptButton = findViewById(R.id.btnReceipt);
        TextView taxLabelView = findViewById(R.id.vTaxLabel);

        taxAmountView = findViewById(R.id.vTaxAmount);
        roundingAmountView = findViewById(R.id.vRoundingAmount);
        roundingLabelView = findViewById(R.id.vRoundingLabel);
        grandTotalView = findViewById(R.id.transactionHistoryDetailGrandTotal);
        pointsEarnedView = findViewById(R.id.vTransactionDetailPointsEarned);

        loadingIcon = findViewById(R.id.loadingIcon);

        alertView = findViewById(R.id.vSalesDetailAlertView);

        itemsRecyclerView = findViewById(R.id.transactionHistoryDetailRecyclerView);

        // getSupportActionBar can return null, so the Up button is only enabled when an action bar
        // exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }


        adapter = new SalesDetailItemsAdapter();

        // findViewById returns null when the layout lacks the id, which is why each view is
        // null-checked before use here and in the callbacks.
        if (itemsRecyclerView != null) {
            // vertical orientation
            itemsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            itemsRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
            // Leaves scrolling to an enclosing scrolling parent instead of the list scrolling on
            // its own.
            itemsRecyclerView.setNestedScrollingEnabled(false);
            // The adapter starts with no items; showDetail fills in the currency and the lines.
            itemsRecyclerView.setAdapter(adapter);
        }

        // Every flag here is passed FALSE as its default, so the whole top container is hidden
        // unless enabled. The row flags are only read when the container flag is on; for example,
        // with the container on and the date flag off, the date row is GONE while the other rows
        // follow their own flags.
        if (Analytics.get(":loyalty:sales:salesHistoryDetail-topContainerVisibility", Boolean.FALSE)) {
            if (topContainer != null) {
                topContainer.setVisibility(View.VISIBLE);
            }

            if (Analytics.get(":loyalty:sales:salesHistoryDetail-topContainerOutletNameVisibility", Boolean.FALSE)) {
                if (outletNameView != null) {
                    outletNameView.setVisibility(View.VISIBLE);
                }
            } else {
                if (outletNameView != null) {
                    outletNameView.setVisibility(View.GONE);
                }
            }

            if (Analytics.get(":loyalty:sales:salesHistoryDetail-topContainerDateVisibility", Boolean.FALSE)) {
                if (dateView != null) {
                    dateView.setVisibility(View.VISIBLE);
                }
            } else {
                if (dateView != null) {
                    dateView.setVisibility(View.GONE);
                }
            }

            if (Analytics.get(":loyalty:sales:salesHistoryDetail-topContainerOrderNumberVisibility", Boolean.FALSE)) {
                if (orderNumberView != null) {
                    orderNumberView.setVisibility(View.VISIBLE);
                }
            } else {
                if (orderNumberView != null) {
                    orderNumberView.setVisibility(View.GONE);
                }
            }

            if (Analytics.get(":loyalty:sales:salesHistoryDetail-topContainerReceiptNumberVisibility", Boolean.FALSE)) {
                if (receiptNumberView != null) {
                    receiptNumberView.setVisibility(View.VISIBLE);
                }
            } else {
                if (receiptNumberView != null) {
                    receiptNumberView.setVisibility(View.GONE);
                }
            }

            if (Analytics.get(":loyalty:sales:salesHistoryDetail-topContainerPaymentStatusVisibility", Boolean.FALSE)) {
                if (paymentStatusView != null) {
                    paymentStatusView.setVisibility(View.VISIBLE);
                }
            } else {
                if (paymentStatusView != null) {
                    paymentStatusView.setVisibility(View.GONE);
                }
            }

        } else {
            if (topContainer != null) {
                topContainer.setVisibility(View.GONE);
            }
        }

        // Called last so that every view and the adapter exist before any view callback can touch
        // them.
        loadSalesDetail();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            this.presenter.dispose();
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Guards run in order (id, loyalty state, presenter), and the first one that fails shows an
     * alert and returns without loading. An invalid id uses AuthException, so it gets the retry
     * button, and retrying with the same empty id shows the same alert again.
     */
    public final void loadSalesDetail() {
        if (salesId == null || salesId.isEmpty()) {
            showError(new AuthException("Sales ID is invalid", null));
            return;
        }

        if (!hasLoyaltyState()) {
            showError(new AuthRequiredException());
            return;
        }

        if (this.presenter == null) {
            showError(new AuthException("Unexpected error occur", null));
            return;
        }

        // The token is read fresh from the loyalty state on each call, so a reload after a session
        // change uses the current one.
        this.presenter.loadDetail(getLoyaltyState().getToken(), this.salesId);
    }

    @Override
    public final void showDetail(Transaction sales) {

        // Switches the screen to content: progress bar and alert hidden, container shown.
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }

        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }
        if (salesDetailContentContainer != null) {
            salesDetailContentContainer.setVisibility(View.VISIBLE);
        }


        // Dispatched on every showDetail call, so a successful retry or a session-event reload
        // sends another screen-viewed event.
        Analytics.dispatch("loyalty:sales:salesDetail:screen-viewed", sales);

        // Uses the same flag as onCreate, so the text is only filled when the container can be
        // visible. Rows hidden by their own flags still receive text.
        if (Analytics.get(":loyalty:sales:salesHistoryDetail-topContainerVisibility", Boolean.FALSE)) {
            if (this.outletNameView != null) {
                this.outletNameView.setText(sales.receiptNumber);
            }

            // Falls back to "-" when the transaction has no date.
            String dateText = "-";
            Date date = sales.date;
            if (date != null) {
                dateText = dateFormat.format(date);
            }
            if (this.dateView != null) {
                this.dateView.setText(dateText);
            }

            if (this.orderNumberView != null) {
                this.orderNumberView.setText(getString(R.string.loyalty_sales_salesHistoryDetail_topContainer_orderNumber, sales.customerName));
            }

            // This flag chooses which field fills the receipt-number string: sales.notes when it
            // is on, or transactionId converted with String.valueOf when it is off or unset.
            if (Analytics.get(":loyalty:sales:salesHistoryDetailUseExternalSalesId-receiptNumber", Boolean.FALSE)) {
                if (this.receiptNumberView != null) {
                    this.receiptNumberView.setText(getString(R.string.loyalty_sales_salesHistoryDetail_topContainer_receiptNumber, sales.notes));
                }
            } else {
                if (this.receiptNumberView != null) {
                    this.receiptNumberView.setText(getString(R.string.loyalty_sales_salesHistoryDetail_topContainer_receiptNumber, String.valueOf(sales.transactionId)));
                }
            }

            if (this.paymentStatusView != null) {
                this.paymentStatusView.setText(sales.storeName);
            }
        }

        // TextUtils.isEmpty treats null and "" alike, so the receipt button only appears when
        // cashier has text, and its listener is handed the whole transaction.
        if ((TextUtils.isEmpty(sales.cashier))) {
            if (this.receiptButton != null) {
                this.receiptButton.setVisibility(View.GONE);
            }
        } else {
            if (this.receiptButton != null) {
                this.receiptButton.setVisibility(View.VISIBLE);
                this.receiptButton.setOnClickListener( new ReceiptClickListener(this,sales));
            }
        }

        // Label and amount are toggled together and only when both views exist; a zero discount
        // hides both.
        if(sales.discount == 0) {
            if(this.roundingLabelView != null && this.roundingAmountView != null) {
                this.roundingLabelView.setVisibility(View.GONE);
                this.roundingAmountView.setVisibility(View.GONE);
            }
        } else {
            if(this.roundingLabelView != null && this.roundingAmountView != null) {
                this.roundingLabelView.setVisibility(View.VISIBLE);
                this.roundingAmountView.setVisibility(View.VISIBLE);
                // paymentMethod is passed as the first format argument, the same value that the
                // adapter receives as its currency below.
                this.roundingAmountView.setText(getString(R.string.loyalty_sales_transactionHistoryDetailActivity_roundingsText, sales.paymentMethod, sales.discount));
            }
        }

        // A zero subtotal hides the grand total. Otherwise, with paymentMethod "X" and subtotal
        // 12.5 the text is "X 12.50", and with no paymentMethod it is " 12.50" with a leading
        // space. String.format uses the default locale, so the decimal separator can differ.
        if(sales.subtotal == 0) {
            if(this.grandTotalView != null) {
                this.grandTotalView.setVisibility(View.GONE);
            }
        } else {
            if(this.grandTotalView != null) {
                this.grandTotalView.setVisibility(View.VISIBLE);

                if(sales.paymentMethod != null && !sales.paymentMethod.isEmpty()) {
                    this.grandTotalView.setText(String.format("%s %.2f", sales.paymentMethod, sales.subtotal));
                } else {
                    this.grandTotalView.setText(String.format("%s %.2f", "", sales.subtotal));
                }
            }
        }

        // A zero tax hides the tax amount; otherwise it is formatted with paymentMethod like the
        // rounding line.
        if(sales.tax == 0) {
            if(this.taxAmountView != null) {
                this.taxAmountView.setVisibility(View.GONE);
            }
        } else {
            if(this.taxAmountView != null) {
                this.taxAmountView.setVisibility(View.VISIBLE);

                this.taxAmountView.setText(getString(R.string.loyalty_sales_transactionHistoryDetailActivity_taxText, sales.paymentMethod, sales.tax));
            }
        }

        // Zero or negative amounts hide the points line; only positive values are shown, formatted
        // by AmountFormatter.
        if(sales.amount <= 0) {
            if(this.pointsEarnedView != null) {
                this.pointsEarnedView.setVisibility(View.GONE);
            }
        } else {
            if(this.pointsEarnedView != null) {
                this.pointsEarnedView.setVisibility(View.VISIBLE);

                this.pointsEarnedView.setText(getString(R.string.loyalty_sales_salesHistoryDetail_bottomContainer_pointsEarned, AmountFormatter.format(sales.amount)));
            }
        }

        if (this.adapter != null) {
            String currency = sales.paymentMethod;
            List<Transaction.LineItem> lineItems = sales.lines;
            // A missing line list becomes an empty list so the adapter never holds null items.
            if (lineItems == null) {
                lineItems = new ArrayList<>();
            }
            this.adapter.currency = currency;
            this.adapter.items = lineItems;
            // Redraws the whole list, because the items are replaced in one go.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showError(Throwable t) {

        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }
        if (salesDetailContentContainer != null) {
            salesDetailContentContainer.setVisibility(View.GONE);
        }

        if (alertView != null) {
            alertView.setVisibility(View.VISIBLE);

            if (t instanceof AuthRequiredException) {
                alertView.showAlert(t.getMessage(), getString(R.string.general_signIn), new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        Analytics.noOpListener.onInit(SalesHistoryDetailActivity.this);
                    }
                });
            } else {
                alertView.showAlert(t.getMessage(), getString(R.string.loyalty_sales_salesHistoryFragment_retry), new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        loadSalesDetail();
                    }
                });
            }
        }
    }

    @Override
    public final void showLoading() {

        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
        }
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }
        if (salesDetailContentContainer != null) {
            salesDetailContentContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public final void showMessages(List<Message> messages) {

    }

    @Override
    public final void onSessionEvent(SessionEvent event) {
        loadSalesDetail();
    }
}
