/*
 * Lists the signed-in member's stored notifications, optionally limited to one category, and lets
 * the user open or delete them. onAttach builds the Room database, the repository and the
 * presenter. onViewCreated then wires the section adapter and subscribes a DAO query, whose mapped
 * results and errors go to presenter-side consumers. showNotifications and showError switch the
 * loading bar, list and alert view so that one of them shows at a time. Every subscription started
 * here goes into the presenter's CompositeDisposable, which onDestroyView and onDetach dispose, so
 * onAttach must run before onViewCreated.
 */
package notification.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import events.SessionEvent;

import app.analytics2.Analytics;
import app.loyalty.ui.BaseLoyaltyFragment;

import callbacks.NotificationItemListener;
import listener.MessageClickListener;
import listener.NotificationDetailListener;

import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.module.notification.repository.database.NotificationRoom;

import contract.NotificationListView;

import data.NotificationListMapper;
import data.NotificationRepository;

import database.NotificationDatabaseProvider;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import loyalty.notification.NotificationSectionAdapter;

import my.com.tordenor.R;

import loyalty.sales.model.GroupingMode;
import notifications.NotificationItem;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import presentation.DeleteAllObserver;
import presentation.NotificationPresenter;
import presentation.NotificationsErrorConsumer;
import presentation.NotificationsLoadedConsumer;

public class NotificationListFragment extends BaseLoyaltyFragment implements NotificationListView {

    public static final int defaultState = 0;
    /**
     * Created in onAttach with this fragment as its view. Its disposables collect each
     * subscription this class starts.
     */
    public NotificationPresenter presenter;
    /**
     * Created in onViewCreated. showNotifications fills either its flat items or its grouped
     * titles and sections, depending on its grouping mode.
     */
    public NotificationSectionAdapter adapter;
    /**
     * Set to the host when the host implements NotificationItemListener, otherwise null. onDetach
     * clears it, so every click handler checks it before forwarding.
     */
    public NotificationItemListener listener;
    public RecyclerView recyclerView;
    public ContentLoadingProgressBar loadingBar;
    public AlertView alertView;

    /**
     * Set by confirmDelete and read by ConfirmDeleteListener when the user confirms. Nothing here
     * clears it after the dialog closes.
     */
    public NotificationItem selectedNotification;

    // for notification filtering
    public String category;

    // The database built on attach, closed on detach.
    private NotificationRoom db;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // get the extra parameters and stuff to bundle
        Bundle arguments = getArguments();

        // Without arguments, category stays null and onViewCreated queries all of the member's
        // notifications instead of one category.
        if (arguments != null) {
            category = arguments.getString("ARG_NOTIFICATION_CATEGORY");
        }

        // initialize repository
        // Serialises database construction across fragments so two instances are not built at the
        // same moment.
        synchronized (NotificationDatabaseProvider.class) {
            RoomDatabase.Builder<NotificationRoom> builder = Room.databaseBuilder(Analytics.requireContext(), NotificationRoom.class, "NOTIFICATION_DB_NAME");
            // With destructive fallback, Room drops and recreates the tables when it has no
            // migration for a schema version change, so stored notifications are lost instead of
            // the database failing to open.
            builder.fallbackToDestructiveMigration();
            db = (NotificationRoom) builder.build();
        }

        // initialize repository and presenter
        NotificationRepository repository = new NotificationRepository(db);
        // The presenter receives this fragment as its view; onViewCreated later casts that view
        // back to NotificationListFragment.
        presenter = new NotificationPresenter(repository, this);

        // the listener to receive callback
        if (context instanceof NotificationItemListener) {
            // Only a host that implements NotificationItemListener receives detail selections.
            // With any other host, listener stays null and clicks are ignored.
            this.listener = (NotificationItemListener) context;
        }

    }

    /**
     * Drops the host listener, disposes the presenter's subscriptions so callbacks stop after
     * teardown, and closes the database built on attach.
     */
    @Override
    public final void onDetach() {
        super.onDetach();
        this.listener = null;
        if (presenter != null) {
            presenter.dispose();
        }
        if (db != null) {
            db.close();
        }
    }

    /**
     * Null-safe because it can run before onViewCreated has found the list. INVISIBLE keeps the
     * list's space in the layout while it is hidden.
     */
    public final void hideRecyclerView() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Error state: hides the loading bar and the list, then shows the alert view with the error's
     * message and two actions, Retry and Cancel. Cancel is given a null click handler.
     */
    public final void showError(Throwable t) {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.INVISIBLE);
        }
        hideRecyclerView();

        if (alertView != null) {
            alertView.setVisibility(View.VISIBLE);
        }

        if (alertView != null) {
            alertView.showWithActions(t.getMessage(), getString(R.string.general_retry), new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Retry deletes every notification row through the DAO on the io scheduler,
                    // and reports completion on the main thread to a DeleteAllObserver built on
                    // the presenter.
                    NotificationPresenter presenter = NotificationListFragment.this.presenter;
                    CompositeDisposable disposables = presenter.disposables;
                    Completable completion = ((NotificationRepository) presenter.repository).database.notificationDao()
                            .deleteAll().subscribeOn(Schedulers.io());
                    Scheduler mainScheduler = AndroidSchedulers.mainThread();
                    DeleteAllObserver observer = new DeleteAllObserver(presenter);
                    Objects.requireNonNull(observer, "observer is null");
                    // Follows RxJava's own subscribe contract. A NullPointerException passes
                    // through unchanged. Any other failure is checked for fatal errors, reported
                    // to the global RxJava error hook, and rethrown as a NullPointerException
                    // whose cause is the original error.
                    try {
                        completion.observeOn(mainScheduler).subscribe(observer);
                    } catch (NullPointerException e) {
                        throw e;
                    } catch (Throwable e) {
                        Exceptions.throwIfFatal(e);
                        RxJavaPlugins.onError(e);
                        NullPointerException wrapped = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
                        wrapped.initCause(e);
                        throw wrapped;
                    }
                    // The observer is added to the presenter's disposables after subscribing, so
                    // presenter.dispose on teardown also cancels a delete that is still running.
                    disposables.add(observer);
                }
            }, getString(R.string.general_cancel), null);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only. Views are looked up in onViewCreated, once the hierarchy exists.
        return inflater.inflate(R.layout.loyalty_notification_fragment_notification_listing, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Any of these views may be absent from the layout, so later code null-checks each one
        // before use.
        this.alertView = view.findViewById(R.id.vAlertView);
        this.loadingBar = view.findViewById(R.id.vLoadingIcon);
        this.recyclerView = view.findViewById(R.id.vNotificationRecyclerView);

        // initialize the adapter
        NotificationDetailListener notificationDetailListener = new NotificationDetailListener() {

            // Row detail clicks forward to the host listener whenever one is attached.
            @Override
            public void onClick(NotificationItem t) {
                if (listener != null) {
                    listener.onNotificationDetailSelected(t);
                }
            }
        };

        MessageClickListener notificationClickListener = null;

        // Whole-message clicks are enabled only when this config flag is true, and it defaults to
        // false. Otherwise the adapter receives a null message listener.
        if (Analytics.get(":loyalty:notification:notificationMessageEnableClick", false)) {
            notificationClickListener = new MessageClickListener() {
                @Override
                public void onClick(NotificationItem t) {
                    if (listener != null) {
                        listener.onNotificationDetailSelected(t);
                    }
                }
            };
        }

        adapter = new NotificationSectionAdapter(notificationClickListener, notificationDetailListener);

        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        }

        // The member id scopes both queries. With no session, the DAO receives null for it.
        SessionEvent session = eventBus.session;
        String usi = session != null ? session.getMemberId() : null;

        // A non-empty category limits the query to that category. A null or empty category falls
        // through to all of the member's notifications.
        if (category != null && !category.isEmpty()) {
            NotificationPresenter presenter = this.presenter;
            String category = this.category;

            // show the loading state before querying
            NotificationListView listView = presenter.view;
            // Loading state first: show the bar and hide the alert and the list while the query
            // runs. The cast means the presenter's view must be a NotificationListFragment.
            if (listView != null) {
                NotificationListFragment fragment = (NotificationListFragment) listView;
                if (fragment.loadingBar != null) {
                    fragment.loadingBar.setVisibility(View.VISIBLE);
                }
                if (fragment.alertView != null) {
                    fragment.alertView.setVisibility(View.INVISIBLE);
                }
                fragment.hideRecyclerView();
            }

            CompositeDisposable disposables = presenter.disposables;
            NotificationRepository notificationRepository = (NotificationRepository) presenter.repository;
            // The DAO source is mapped into NotificationItem lists by NotificationListMapper. It
            // is queried on the io scheduler and delivered on the main thread, where
            // NotificationsLoadedConsumer and NotificationsErrorConsumer pass results or errors to
            // the presenter.
            Flowable source = notificationRepository.database.notificationDao().getNotificationsByCategory(category, usi);
            NotificationListMapper mapper = new NotificationListMapper(notificationRepository);
            Objects.requireNonNull(source);
            // The subscription goes into the presenter's disposables, so the dispose call in
            // onDestroyView stops it along with the views.
            disposables.add(source.map(mapper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NotificationsLoadedConsumer(presenter), new NotificationsErrorConsumer(presenter)));
        } else {
            NotificationPresenter presenter = this.presenter;

            // show the loading state before querying
            NotificationListView listView = presenter.view;
            // Same loading state as in the category branch.
            if (listView != null) {
                NotificationListFragment fragment = (NotificationListFragment) listView;
                if (fragment.loadingBar != null) {
                    fragment.loadingBar.setVisibility(View.VISIBLE);
                }
                if (fragment.alertView != null) {
                    fragment.alertView.setVisibility(View.INVISIBLE);
                }
                fragment.hideRecyclerView();
            }

            CompositeDisposable disposables = presenter.disposables;
            NotificationRepository notificationRepository = (NotificationRepository) presenter.repository;
            // Unfiltered query of the member's notifications; otherwise handled exactly like the
            // category branch.
            Flowable source = notificationRepository.database.notificationDao().getNotifications(usi);
            NotificationListMapper mapper = new NotificationListMapper(notificationRepository);
            Objects.requireNonNull(source);
            disposables.add(source.map(mapper)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NotificationsLoadedConsumer(presenter), new NotificationsErrorConsumer(presenter)));
        }
    }

    @Override
    public void onDestroyView() {
        // Subscriptions are disposed before super tears the view down, because their consumers
        // update these views. onDetach disposes the presenter again later.
        if (presenter != null) {
            presenter.dispose();
        }
        super.onDestroyView();
    }

    public final void showNotifications(final List<NotificationItem> notifications) {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.INVISIBLE);
        }

        // An empty result hides the list and shows the empty-notification message in the alert
        // view instead. A null list would fail here.
        if (notifications.isEmpty()) {
            hideRecyclerView();

            if (alertView != null) {
                alertView.setVisibility(View.VISIBLE);
            }

            if (alertView != null) {
                alertView.showMessage(getString(R.string.loyalty_notification_message_emptyNotification));
            }

        } else {
            if (alertView != null) {
                alertView.setVisibility(View.INVISIBLE);
            }

            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
            }

            NotificationSectionAdapter adapter = this.adapter;
            // WITHOUT_GROUPING replaces the adapter's flat item list wholesale. Other modes
            // rebuild its section titles and sections.
            if (adapter.grouping.equals(GroupingMode.WITHOUT_GROUPING)) {
                adapter.items.clear();
                adapter.items.addAll(notifications);
            } else {
                // group the notifications into sections keyed by their formatted date
                LinkedHashMap sectionsByTitle = new LinkedHashMap<>();
                // The LinkedHashMap keeps titles in first-seen order, so sections follow the input
                // order. Example: items A, B and C, where A and B format to the same title and C
                // to another, give groupedTitles [titleA, titleC] and groupedItems [[A, B], [C]].
                for (NotificationItem item : notifications) {
                    // Items with no time get no title and appear in no section.
                    if (item.dateTime.getTime() == null) {
                        continue;
                    }
                    GroupingMode mode = adapter.grouping;
                    String title;
                    if (mode == GroupingMode.BY_MONTH) {
                        title = NotificationSectionAdapter.monthFormat.format(item.dateTime.getTime());
                    } else {
                        // Any grouping mode other than BY_MONTH or BY_DATE puts no item in a
                        // section, so the grouped lists end up empty.
                        if (mode != GroupingMode.BY_DATE) {
                            continue;
                        }
                        title = NotificationSectionAdapter.dateFormat.format(item.dateTime.getTime());
                    }
                    // A title already seen gets the item appended; a new title starts a section
                    // with one item.
                    if (sectionsByTitle.containsKey(title)) {
                        ((List) sectionsByTitle.get(title)).add(item);
                        continue;
                    }
                    ArrayList section = new ArrayList<>();
                    section.add(item);
                    sectionsByTitle.put(title, section);
                }
                // Titles and sections are copied from the same map in the same iteration order, so
                // index i of groupedTitles names the section at index i of groupedItems.
                adapter.groupedTitles.clear();
                adapter.groupedTitles.addAll(sectionsByTitle.keySet());
                adapter.groupedItems.clear();
                adapter.groupedItems.addAll(sectionsByTitle.values());
            }
            // One full refresh covers both paths, since either list may have changed entirely.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks before deleting a swiped notification; ConfirmDeleteListener deletes the selected one,
     * and the swiped card is drawn again when the dialog goes away.
     */
    public final void confirmDelete(NotificationItem item, final RecyclerView.Adapter<?> swipedAdapter, final int position) {
        // Stored before the dialog opens, because ConfirmDeleteListener reads it only when the
        // delete button is clicked.
        this.selectedNotification = item;
        // The dismiss listener fires after either button and after a cancel, so the swiped row is
        // redrawn on every way out of the dialog.
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.loyalty_notification_message_deleteConfirmation)
                .setPositiveButton(R.string.loyalty_notification_action_delete, new ConfirmDeleteListener(this))
                .setNegativeButton(R.string.general_cancel, null)
                .setOnDismissListener(dialog -> swipedAdapter.notifyItemChanged(position))
                .show();
    }
}
