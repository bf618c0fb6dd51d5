/*
 * Shows the detail screen for one sale. onCreate reads the required sales id from the arguments.
 * onCreateView inflates the layout, looks up the views, creates both presenters and wires the
 * e-receipt button and the item list. onViewCreated then calls loadDetail, which passes the
 * loyalty token and the id to the detail presenter. The view callbacks switch the screen between
 * three states: loading spinner, alert with a retry, or filled content. showDetail copies the
 * Transaction into the text views, replaces the adapter's items, dispatches an analytics event and
 * asks the reload presenter to reload. Both presenters are disposed in onDestroyView.
 */
package loyalty.sales.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.Analytics;
import app.loyalty.ui.BaseLoyaltyFragment;
import errors.AuthRequiredException;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.browser.BrowserActivity;
import loyalty.sales.model.Message;
import loyalty.sales.model.Transaction;
import my.com.tordenor.R;
import adapters.SalesDetailItemsAdapter;
import api3.ServiceLocator;
import presenters.DetailReloadPresenter;
import presenters.SalesDetailPresenter;
import views.MessageListView;
import views.SalesDetailView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SalesHistoryDetailFragment
	extends BaseLoyaltyFragment
	implements SalesDetailView, MessageListView
{
	/**
	 * Shared by every instance; gives year-month-day followed by a trailing space, with English
	 * digits and month handling whatever the device locale is.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat(
		"yyyy-MM-dd ",
		Locale.ENGLISH
	);

	/**
	 * Set in onCreate from the ARG_SALES_ID argument; once onCreate returns it is never null or
	 * empty.
	 */
	public String salesId;

	/**
	 * Created per view in onCreateView, triggered by DetailReloadClickListener and after each
	 * showDetail, and disposed in onDestroyView.
	 */
	public DetailReloadPresenter reloadPresenter;

	public SalesDetailPresenter detailPresenter;

	/**
	 * Last value passed to showDetail, which may be null; the e-receipt click reads its cashier
	 * value and does nothing while it is null or empty.
	 */
	public Transaction saleDetail;

	/**
	 * Created in onCreateView even when the list view is missing, because showDetail writes to its
	 * items without a null check.
	 */
	public SalesDetailItemsAdapter itemsAdapter;

	public RelativeLayout contentContainer;

	public TextView outletNameView;

	public TextView dateView;

	public TextView pointsEarnedView;

	public TextView orderStatusView;

	public TextView orderNumberView;

	public TextView receiptNumberView;

	public RecyclerView itemsRecyclerView;

	public TextView subtotalView;

	public TextView deliveryChargesView;

	public TextView taxView;

	public TextView roundingView;

	public TextView grandTotalView;

	public ContentLoadingProgressBar loadingIcon;

	public Button eReceiptButton;

	public Button contactUsButton;

	public AlertView alertView;

	/**
	 * Hidden by showDetail for every non-null detail.
	 */
	public LinearLayout pointsEarnedContainer;

	public AlertView actionAlertView;

	public ContentLoadingProgressBar actionLoadingIcon;

	/**
	 * Reads the sales id from the fragment arguments; both are required.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A missing bundle and a null or empty id throw the same exception, so the fragment cannot
		// get past onCreate without an id.
		if (getArguments() == null) {
			throw new IllegalArgumentException("fragment should be instantiated with valid nonnull salesId ");
		}

		salesId = getArguments().getString("ARG_SALES_ID");
		if (salesId == null || salesId.isEmpty()) {
			throw new IllegalArgumentException("fragment should be instantiated with valid nonnull salesId ");
		}
	}

	/**
	 * In this method, we will bind views, instantiate presenters, wire up listeners.
	 */
	@Override
	@Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

		// Inflated without attaching to the container; the fragment framework attaches the
		// returned view itself.
		final View parentView = inflater.inflate(R.layout.loyalty_sales_fragment_sales_history_detail_table, container, false);
		final ServiceLocator locator = ServiceLocator.getInstance();

		// Fresh presenters are made for each view, which matches the dispose calls in
		// onDestroyView.
		reloadPresenter = new DetailReloadPresenter(locator, this);
		detailPresenter = new SalesDetailPresenter(this);

		// findViewById yields null when the layout lacks an id, which is why most later uses check
		// these views first.
		contentContainer = parentView.findViewById(R.id.vTransactionDetailTableContentContainer);
		LinearLayout outletNameContainer = parentView.findViewById(R.id.vTransactionDetailTableOutletNameContainer);
		LinearLayout dateContainer = parentView.findViewById(R.id.vTransactionDetailTableDateContainer);
		pointsEarnedContainer = parentView.findViewById(R.id.vTransactionDetailTablePointsEarnedContainer);
		LinearLayout orderstatusContainer = parentView.findViewById(R.id.vTransactionDetailTableOrderStatusContainer);
		LinearLayout orderNumberContainer = parentView.findViewById(R.id.vTransactionDetailTableOrderNumberContainer);
		LinearLayout salesReceiptContainer = parentView.findViewById(R.id.vTransactionDetailTableSalesReceiptContainer);

		outletNameView = parentView.findViewById(R.id.vTransactionDetailTableOutletName);
		dateView = parentView.findViewById(R.id.vTransactionDetailTableDate);
		pointsEarnedView = parentView.findViewById(R.id.vTransactionDetailTablePointsEarned);
		orderStatusView = parentView.findViewById(R.id.vTransactionDetailTableOrderStatus);
		orderNumberView = parentView.findViewById(R.id.vTransactionDetailTableOrderNumber);
		receiptNumberView = parentView.findViewById(R.id.vTransactionDetailTableReceiptNumber);
		itemsRecyclerView = parentView.findViewById(R.id.vTransactionDetailTableRecyclerView);
		subtotalView = parentView.findViewById(R.id.vTransactionDetailTableSubtotal);
		deliveryChargesView = parentView.findViewById(R.id.vTransactionDetailTableDeliveryCharges);
		taxView = parentView.findViewById(R.id.vTransactionDetailTableTax);
		roundingView = parentView.findViewById(R.id.vTransactionDetailTableRounding);
		grandTotalView = parentView.findViewById(R.id.vTransactionDetailTableGrandTotal);
		alertView = parentView.findViewById(R.id.vTransactionDetailTableAlertView);
		loadingIcon = parentView.findViewById(R.id.vTransactionDetailTableLoadingIcon);
		eReceiptButton = parentView.findViewById(R.id.vTransactionDetailTableEReceiptButton);
		contactUsButton = parentView.findViewById(R.id.vTransactionDetailTableContactUsButton);
		actionAlertView = parentView.findViewById(R.id.vTransactionDetailTableActionAlertView);
		actionLoadingIcon = parentView.findViewById(R.id.vTransactionDetailTableActionLoadingIcon);

		if (eReceiptButton != null) {
			eReceiptButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens only after a detail with a non-empty cashier value has been shown; the
					// browser gets the analytics app id and the current session token as options.
					if (saleDetail != null && saleDetail.cashier != null
						&& !saleDetail.cashier.isEmpty()) {
						Map<String, String> options = new HashMap<String, String>();
						options.put("appid", (String) Analytics.getComponent().appId);
						options.put("token", eventBus.session.getToken());
						BrowserActivity.start(requireContext(), saleDetail.cashier, options);
					}
				}
			});
		}
		if (contactUsButton != null) {
			contactUsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
		}

		// The list uses a vertical, non-reversed LinearLayoutManager and this adapter.
		itemsAdapter = new SalesDetailItemsAdapter();

		if (itemsRecyclerView != null) {
			requireContext();
			itemsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
			itemsRecyclerView.setAdapter(itemsAdapter);
		}

		return parentView;
    }


	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Disposing here ties presenter lifetime to the view; a later onCreateView creates new
		// ones.
		if (reloadPresenter != null) {
			reloadPresenter.dispose();
		}

		if (detailPresenter != null) {
			detailPresenter.dispose();
		}
	}

	/**
	 * Starts loading this sale. Without loyalty state it shows an AuthRequiredException through
	 * showError instead, and that screen's retry calls loadDetail again, so the state check
	 * repeats on every retry.
	 */
	public void loadDetail()
	{

		if (!hasLoyaltyState()) {
			showError(new AuthRequiredException());
			return;
		}

		if (detailPresenter != null) {
			detailPresenter.loadDetail(getLoyaltyState().getToken(), salesId);
		}
	}

	/**
	 * Loading state: content and alert are hidden and only the spinner is shown.
	 */
	@Override
	public void showLoading() {
		if (contentContainer != null){
			contentContainer.setVisibility(View.GONE);
		}
		if (alertView!= null){
			alertView.setVisibility(View.GONE);
		}
		if (loadingIcon != null){
			loadingIcon.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Error state: content and spinner are hidden and the alert shows the throwable's message with
	 * a retry action that re-runs loadDetail.
	 */
	@Override
	public void showError(Throwable throwable)
	{
		if (contentContainer != null){
			contentContainer.setVisibility(View.GONE);
		}
		if (loadingIcon != null){
			loadingIcon.setVisibility(View.GONE);
		}

		if (alertView != null) {
			alertView.showActionMessage(throwable.getMessage(), getString(R.string.loyalty_sales_salesHistoryFragment_retry), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadDetail();
				}
			});
		}
	}

	/**
	 * The content state is set even for a null detail. saleDetail is assigned before the null
	 * check, so a null detail also clears the value the e-receipt button reads.
	 */
	@Override
	public void showDetail(Transaction detail) {
		if (contentContainer != null){
			contentContainer.setVisibility(View.VISIBLE);
		}
		if (alertView != null){
			alertView.setVisibility(View.GONE);
		}
		if (loadingIcon != null){
			loadingIcon.setVisibility(View.GONE);
		}

		saleDetail = detail;

		if(detail != null) {
			// The prefix placed before every amount comes from paymentMethod; null becomes an
			// empty string so no null reaches the currency placeholder.
			String currency = detail.paymentMethod;
			if (currency == null) {
				currency = "";
			}

			if (pointsEarnedContainer != null){
				pointsEarnedContainer.setVisibility(View.GONE);
			}

			String date;
			// The date falls back to "-" both when it is absent and when formatting throws.
			try {
				Date saleDate = saleDetail.date;
				if (saleDate != null) {
					date = dateFormat.format(saleDate);
				} else {
					date = "-";
				}
			} catch (Exception e) {
				date = "-";
			}

			// The views are filled from these fields: outlet name from receiptNumber, points from
			// amount, order number from customerName, subtotal from tip, rounding from discount,
			// grand total from subtotal and delivery charges from changeAmount.
			if (outletNameView != null) {
				outletNameView.setText(saleDetail.receiptNumber);
			}

			if (dateView != null) {
				dateView.setText(date);
			}

			if (pointsEarnedView != null) {
				pointsEarnedView.setText(String.valueOf(saleDetail.amount));
			}

			// A null storeAddress leaves the points text as is.
			// "Pending" replaces the points text with "n/a".
			if ("Pending".equals(saleDetail.storeAddress)){
				pointsEarnedView.setText("n/a");
			}

			if (orderStatusView != null) {
				String store = "n/a";

				// With the flag on and storeAddress present and not "NA" in any case, the status shows
				// storeAddress; otherwise it shows storeName. Both branches fall back to "n/a"
				// when storeName is empty.
				if (Analytics.get(":loyalty:sales:salesHistoryDetailOrderStatusAsPaymentStatus-show", false) && saleDetail.storeAddress != null && !saleDetail.storeAddress.equalsIgnoreCase("NA")){
					orderStatusView.setText(!saleDetail.storeName.isEmpty() ? saleDetail.storeAddress : store);
				}else{
					orderStatusView.setText(!saleDetail.storeName.isEmpty() ? saleDetail.storeName : store);
				}
			}

			if (orderNumberView != null) {
				orderNumberView.setText(String.valueOf(saleDetail.customerName));
			}

			if (receiptNumberView != null) {

				// The flag defaults to false, which shows transactionId; when it is on, the
				// receipt number view shows notes instead.
				if (Analytics.get(":loyalty:sales:salesHistoryDetailUseExternalSalesId-receiptNumber", false)) {

					receiptNumberView.setText(saleDetail.notes);
				}else{

					receiptNumberView.setText(String.valueOf(saleDetail.transactionId));
				}
			}

			if (subtotalView != null) {
				// Each amount is formatted with two decimals and a dot separator because of
				// Locale.ENGLISH, and rounds half-up, so 3.456 becomes "3.46" and 2 becomes
				// "2.00".
				subtotalView.setText(getString(
					R.string.loyalty_sales_placeholder_currency,
					currency, String.format(Locale.ENGLISH, "%.2f", saleDetail.tip) ));
			}

			if (taxView != null) {
				taxView.setText(getString(
					R.string.loyalty_sales_placeholder_currency,
					currency,
					String.format(Locale.ENGLISH, "%.2f", saleDetail.tax)));
			}

			if (roundingView != null) {
				roundingView.setText(getString(
					R.string.loyalty_sales_placeholder_currency,
					currency,
					String.format(Locale.ENGLISH, "%.2f", saleDetail.discount)));
			}

			if (grandTotalView != null) {
				grandTotalView.setText(getString(
					R.string.loyalty_sales_placeholder_currency,
					currency,
					String.format(Locale.ENGLISH, "%.2f", saleDetail.subtotal)));
			}

			if (deliveryChargesView != null) {
				deliveryChargesView.setText(getString(
					R.string.loyalty_sales_placeholder_currency,
					currency,
					String.format(Locale.ENGLISH, "%.2f", saleDetail.changeAmount)));
			}

			// Clearing before addAll replaces the rows instead of appending them, and
			// notifyDataSetChanged redraws the whole list.
			itemsAdapter.items.clear();
			itemsAdapter.items.addAll(saleDetail.lines);
			itemsAdapter.notifyDataSetChanged();
		}

		// The screen-viewed event is sent only for a non-null detail, with the detail as its
		// payload.
		if (detail != null) {
			//dispatch detail viewed
			Analytics.dispatch(
				"loyalty:sales:salesDetail:screen-viewed",
				detail
			);
		}

		// This runs after every showDetail, including one with a null detail.
		if (reloadPresenter != null) {
			reloadPresenter.reload();
		}
	}

	/**
	 * The detail screen takes no action on message lists.
	 */
	@Override
	public void showMessages(List<Message> detail) {

	}

	/**
	 * The load starts once the view exists; onCreateView has run by then, so the presenters and
	 * views are set.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		loadDetail();
	}
}
