/*
 * Shows the user's sales history. onCreate reads an optional filter from the arguments.
 * onCreateView binds the views, creates the presenter and turns swipe-to-refresh on or off from an
 * analytics flag. onViewCreated builds the SalesListAdapter with that filter, attaches it and
 * calls loadSales. loadSales passes the session token to the presenter, or shows an auth error
 * when there is no loyalty state. showMessages writes straight into the adapter's lists: either a
 * flat filtered list, or groups keyed by formatted date in first-seen order. A session event
 * triggers loadSales again.
 */
package loyalty.sales.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.analytics2.Analytics;
import app.loyalty.ui.BaseLoyaltyFragment;
import errors.AuthRequiredException;
import com.obtevia.design.widget.alert.AlertView;
import events.SessionEvent;
import loyalty.sales.model.GroupingMode;
import loyalty.sales.model.Message;
import loyalty.sales.model.MessageList;
import loyalty.sales.model.Transaction;
import my.com.tordenor.R;
import adapters.SalesListAdapter;
import app.session.SessionListener;
import presenters.SalesDetailPresenter;
import views.SalesDetailView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class SalesHistoryListFragment
  extends BaseLoyaltyFragment
  implements SalesDetailView, SessionListener
{
  public static final int defaultFlag = 0;

  public RecyclerView listRecyclerView;

  public ContentLoadingProgressBar loadingIcon;

  public AlertView alertView;

  public SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Read from the "__slc" argument and null when there are no arguments; onViewCreated hands it to
   * the adapter, whose filter showMessages applies.
   */
  public MessageList salesFilter;

  public SalesListAdapter listAdapter;

  public SalesDetailPresenter salesPresenter;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getArguments() != null)
    {
      this.salesFilter = getArguments().getParcelable("__slc");
    }
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    final View parentView = inflater.inflate(R.layout.loyalty_sales_fragment_sales_history, container, false);

    swipeRefreshLayout = parentView.findViewById(R.id.vSwipeRefreshLayout);
    listRecyclerView = parentView.findViewById(R.id.vRecyclerView);
    loadingIcon = parentView.findViewById(R.id.vLoadingIcon);
    alertView = parentView.findViewById(R.id.vAlertView);
    salesPresenter = new SalesDetailPresenter(this);

    // With the flag off, or absent (it defaults to false), the layout is disabled and no refresh
    // listener is set.
    if (Analytics.get(":loyalty:sales:salesHistoryListingsSwipeToRefresh-enabled", false)){
      /**
       * hook swipe down to reload
       */
      swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback()
      {
        @Override
        public boolean canChildScrollUp(SwipeRefreshLayout parent, View child)
        {
          // canScrollVertically(-1) is true while the list is not at its top, so the pull gesture
          // only starts a refresh from the top.
          return listRecyclerView != null && listRecyclerView.canScrollVertically(-1);
        }
      });

      swipeRefreshLayout.setEnabled(true);
      swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
      {
        @Override
        public void onRefresh()
        {
          // The refresh indicator is switched off at once, and loadSales then runs the normal load
          // path.
          swipeRefreshLayout.setRefreshing(false);
          loadSales();
        }
      });
    }else{

      swipeRefreshLayout.setEnabled(false);
    }

    return parentView;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();

    if (salesPresenter != null)
    {
      // Tied to the view: created in onCreateView and disposed here.
      salesPresenter.dispose();
    }
  }

  @Override
  public void showLoading()
  {

    // Loading state: spinner shown, alert and list hidden.
    if (loadingIcon != null)
    {
      loadingIcon.setVisibility(View.VISIBLE);
    }
    if (alertView != null)
    {
      alertView.setVisibility(View.GONE);
    }
    if (listRecyclerView != null)
    {
      listRecyclerView.setVisibility(View.GONE);
    }
  }

  @Override
  public void showError(Throwable throwable)
  {
    if (loadingIcon != null)
    {
      loadingIcon.setVisibility(View.GONE);
    }
    if (listRecyclerView != null)
    {
      listRecyclerView.setVisibility(View.GONE);
    }
    if (alertView != null)
    {
      alertView.setVisibility(View.VISIBLE);
      // An auth error gets a sign-in button whose click only notifies Analytics.noOpListener;
      // every other error gets a retry button.
      if (throwable instanceof AuthRequiredException)
      {
        alertView.showActionMessage(throwable.getMessage(), getString(R.string.general_signIn), new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            Analytics.noOpListener.onFragment(SalesHistoryListFragment.this);
            return;
          }
        });
      }
      else
      {
        alertView.showActionMessage(throwable.getMessage(), getString(R.string.loyalty_sales_salesHistoryFragment_retry), new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // The retry checks loyalty state again and then loads with the same session token that
            // loadSales uses.
            if (!hasLoyaltyState()) {
              showError(new AuthRequiredException());
            } else {
              salesPresenter.loadSales(eventBus.session.getToken());
            }
          }
        });

      }
    }
  }

  @Override
  public void showMessages(List<Message> list)
  {
    if (loadingIcon != null)
    {
      loadingIcon.setVisibility(View.GONE);
    }

    // An empty result shows the empty-history message and leaves the adapter's earlier contents
    // unchanged.
    if (list.isEmpty())
    {
      showEmptyMessage();
    }
    else
    {
      if (listRecyclerView != null)
      {
        listRecyclerView.setVisibility(View.VISIBLE);

        SalesListAdapter adapter = listAdapter;
        GroupingMode groupingMode = adapter.groupingMode;

        // Every grouping mode other than BY_DATE and BY_MONTH shows a flat list.
        if (groupingMode != GroupingMode.BY_DATE && groupingMode != GroupingMode.BY_MONTH)
        {
          List<Message> filtered = list;
          MessageList filter = adapter.filter;

          // A null or empty filter keeps every message; otherwise only messages whose type is in
          // filter.items pass, in their original order.
          if (filter != null && ! filter.items.isEmpty())
          {
            filtered = new ArrayList<Message>();

            for (Message msg : list)
            {
              if (adapter.filter.items.contains(msg.type))
              {
                filtered.add(msg);
              }
            }
          }

          // If filtering removes everything, the empty message is shown through the adapter's
          // fragment reference and the adapter keeps its old rows.
          if (filtered.isEmpty())
          {
            ((SalesHistoryListFragment) adapter.fragment).showEmptyMessage();
          }
          else
          {
            adapter.messages.clear();
            adapter.messages.addAll(filtered);
            adapter.notifyDataSetChanged();
          }
        }
        else
        {
          // Both formatters use the device's default locale, so month names follow the device
          // language.
          DateFormat monthFormat = new SimpleDateFormat("MMMM, yyyy");
          DateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
          LinkedHashMap<String, List<Message>> grouped = new LinkedHashMap<String, List<Message>>();

          for (Message msg : list)
          {
            // In grouped modes, messages without a date are dropped before the type filter is
            // applied.
            if (msg.date == null)
            {
              continue;
            }
            MessageList filter = adapter.filter;
            if (filter != null && ! filter.items.isEmpty() && ! adapter.filter.items.contains(msg.type))
            {
              continue;
            }

            String key;
            // Two messages from different days of the same month share one group under BY_MONTH
            // but form two groups under BY_DATE.
            if (adapter.groupingMode == GroupingMode.BY_MONTH)
            {
              key = monthFormat.format(msg.date);
            }
            else
            {
              key = dayFormat.format(msg.date);
            }

            // LinkedHashMap orders the groups by the first message of each key in the list, and
            // each group keeps the list's order.
            if (grouped.containsKey(key))
            {
              List<Message> group = grouped.get(key);
              Objects.requireNonNull(group);
              group.add(msg);
              continue;
            }
            List<Message> group = new ArrayList<Message>();
            group.add(msg);
            grouped.put(key, group);
          }

          if (grouped.isEmpty())
          {
            ((SalesHistoryListFragment) adapter.fragment).showEmptyMessage();
          }
          else
          {
            // Titles and groups come from the same map, so index i of groupTitles labels index i
            // of groups.
            adapter.groupTitles.clear();
            adapter.groupTitles.addAll(grouped.keySet());
            adapter.groups.clear();
            adapter.groups.addAll(grouped.values());
            adapter.notifyDataSetChanged();
          }
        }

        // A new vertical layout manager is set on every non-empty result.
        requireContext();
        listRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    // The screen-viewed event is dispatched with no payload.
    Analytics.dispatch("loyalty:sales:salesHistoryListing:screen-viewed", null);

    // The adapter is built here, after onCreate has set salesFilter; showMessages needs it to
    // exist.
    listAdapter = new SalesListAdapter(this, salesFilter);

    if (listRecyclerView != null)
    {
      listRecyclerView.setAdapter(listAdapter);
    }

    loadSales();
  }

  /**
   * Without loyalty state this shows the auth error, whose sign-in button does not reload;
   * otherwise it asks the presenter for the sales.
   */
  public void loadSales()
  {

    if (!hasLoyaltyState())
    {
      showError(new AuthRequiredException());
    }
    else
    {
      salesPresenter.loadSales(eventBus.session.getToken());
    }
  }

  /**
   * Hides the list and shows the empty-history text in the alert; showMessages has already hidden
   * the spinner before this runs.
   */
  public void showEmptyMessage()
  {
    if (listRecyclerView != null)
    {
      listRecyclerView.setVisibility(View.GONE);
    }
    if (alertView != null)
    {
      alertView.setVisibility(View.VISIBLE);
      alertView.showMessage(getString(R.string.loyalty_sales_salesHistoryFragment_emptyPurchaseHistoryMessage));
    }
  }

  /**
   * The list screen takes no action on a single-sale detail.
   */
  @Override
  public void showDetail(Transaction detail)
  {
  }

  @Override
  public void onSessionEvent(SessionEvent event)
  {
    /* here we reload on auth change. */
    loadSales();
  }
}
