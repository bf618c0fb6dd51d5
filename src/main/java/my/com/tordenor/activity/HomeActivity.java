/*
 * Runs the main screen: a navigation graph bound to the toolbar and bottom bar, a barcode button,
 * popup news and an Android 13+ notification-permission prompt. PopupManager loads popup news in
 * onCreate and again on each non-null session event. The list comes back through showNewsList,
 * which shows it in a dialog fragment, and onComplete asks the manager to search by an item's id.
 * updateMembership sets noCardMode and enables or disables the second tab, and the barcode button
 * reads that flag to choose its target. Each destination change sets showNotificationMenu and
 * rebuilds the menu, so the notification item appears only on the home destination.
 */
package my.com.tordenor.activity;

import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavHostController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.activity.result.contract.ActivityResultContracts;

import login.verification.AccountRequest;

import app.loyalty.ui.BaseLoyaltyActivity;

import callbacks.HomeCallbacks;
import callbacks.ScanCallbacks;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationBarView;
import com.obtevia.loyalty2.message.presentation.activity.NewsContentActivity;
import com.obtevia.loyalty2.module.notification.presentation.activity.NotificationActivity;

import app.callback.CompletionCallback;

import app.analytics2.Analytics;

import events.SessionEvent;

import hosts.ChangePasswordHost;
import hosts.NewsNavigator;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import my.com.tordenor.R;

import news.model.NewsContentConfig;
import news.model.NewsItem;
import news.model.NewsListConfig;
import news.model.NewsSource;
import news.model.PopupFactory;

import newsfeed.NewsListener;

import news.NewsPopupDialogFragment;
import news.PopupNewsAdapter;

import permission.PermissionDialogListener;
import app.validation.NotificationPromptConfig;

import app.news2.PopupManager;

public class HomeActivity extends BaseLoyaltyActivity implements NewsListener, HomeCallbacks, NewsNavigator, ChangePasswordHost, ScanCallbacks, CompletionCallback {

    public static final int HOME_INDEX = 0;

    public NavHostController navController;
    public PopupManager popupManager;
    public BottomNavigationView bottomNavBar;

    /**
     * Written by the destination listener and read by onCreateOptionsMenu each time the menu is
     * rebuilt.
     */
    public boolean showNotificationMenu;
    /**
     * Set by updateMembership. When true, the barcode button opens the upgrade screen instead of
     * the scanner.
     */
    public boolean noCardMode;

    @Override
    public void onComplete(@NonNull NewsItem newsItem) {
        // A completed item is handed back to the popup manager by its id.
        popupManager.search(newsItem.id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Created before anything else in onCreate, because loadList below and the session and
        // news callbacks all use it.
        popupManager = new PopupManager(this, PopupFactory.create(NewsSource.POPUP_SOURCE, null));

        MaterialToolbar toolbar = findViewById(R.id.vHomeToolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
        }

        NavHostFragment navHostFragment = (NavHostFragment) this
                .getSupportFragmentManager()
                .findFragmentById(R.id.vFragmentContainerView);

        if (navHostFragment != null) {
            NavHostController hostController = (NavHostController) navHostFragment.getNavController();
            if (hostController == null) {
                throw new IllegalStateException("NavController is not available before onCreate()");
            }
            // If the container fragment is missing, navController stays null, and every later step
            // that uses it checks for null first.
            navController = hostController;
        }

        this.bottomNavBar = findViewById(R.id.vHomeBottomNavBar);
        if (bottomNavBar != null && navController != null) {
            bottomNavBar.setBackground(null);
            // The third item is always disabled. The second item is switched on and off separately
            // by updateMembership.
            bottomNavBar.getMenu().getItem(2).setEnabled(false);
            // A null tint list keeps each menu icon's own colours instead of tinting them.
            bottomNavBar.setItemIconTintList(null);
            // Bind the bottom navigation to the navigation controller
            NavigationBarView navigationBarView = bottomNavBar;
            NavController controller = navController;
            // Selecting a bottom-bar item navigates to the destination whose id matches that item.
            NavigationUI.setupWithNavController(bottomNavBar, controller);
            WeakReference<NavigationBarView> reference = new WeakReference<>(navigationBarView);
        }

        // Three cases: with no loyalty state the listener's onInit opens the auth gateway, no-card
        // members get the upgrade screen, and everyone else gets the scanner.
        findViewById(R.id.vHomeBarcodeFab).setOnClickListener(v -> {
            if (!hasLoyaltyState()) {
                Analytics.noOpListener.onInit(HomeActivity.this);
            } else if (noCardMode) {
                startActivity(new Intent(HomeActivity.this, MemberUpgradeActivity.class));
            } else {
                Intent intent = new Intent(HomeActivity.this, ScanActivity.class);
                startActivity(intent);
            }
        });

        // Set up action bar for use with NavController
        final int[] topLevelDestinationIds = {
                R.id.nav_graph
        };
        // AppBarConfiguration shows no Up button on these top-level destinations, and the only one
        // here is the graph id.
        final HashSet<Integer> topLevelDestinations = new HashSet<>();
        for (int i = 0; i < topLevelDestinationIds.length; i++) {
            topLevelDestinations.add(topLevelDestinationIds[i]);
        }
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(topLevelDestinations).build();
        if (navController != null) {
            NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        }

        if (navController != null) {
            navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
                @Override
                public void onDestinationChanged(@NonNull NavController controller, @NonNull NavDestination destination, @Nullable Bundle arguments) {
                    if (getSupportActionBar() == null) {
                        return;
                    }
                    // The home destination hides Up and uses the surface colour. Every other
                    // destination shows Up on the primary colour.
                    if (destination.getId() == R.id.vBottomNavMyHome) {
                        showNotificationMenu = true;
                        invalidateOptionsMenu();
                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.colorSurface)));
                    } else {
                        showNotificationMenu = false;
                        // The menu is rebuilt so the item's visibility follows the flag.
                        invalidateOptionsMenu();

                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getColor(R.color.colorPrimary)));
                    }
                }
            });
        }

        // The first popup news load. Results arrive later through showNewsList.
        popupManager.loadList();

        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        // Launchers must be registered before the activity is started, which is why this happens
        // in onCreate. The grant result is ignored, and re-prompting is governed only by the
        // stored timestamp.
        ActivityResultLauncher<String> launcher = registerForActivityResult(
                contract,
                granted -> { }
        );

        int interval = NotificationPromptConfig.postNotificationIntervalDays;

        // Android 13 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Activity activity = this;
            // Check for notification permission
            if (ContextCompat.checkSelfPermission(activity, POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
                boolean canAskPermission;
                // Ask again only when the last prompt is at least the configured number of days old
                long difference = new Date().getTime() - new Date(
                        activity.getSharedPreferences("com.obtevia.loyalty2.common.permission", Context.MODE_PRIVATE)
                                .getLong("s.k.n.p.t", 0)
                ).getTime();
                // A missing timestamp reads as 0, so the difference spans the whole epoch and the
                // prompt is allowed. With a stamp 3 days old and an interval of 7, days is 3 and
                // nothing is shown. A stamp in the future gives negative days, which also allows
                // the prompt.
                long days = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
                canAskPermission = days < 0 || days >= interval;
                if (canAskPermission) {
                    // Without a rationale, the system request is launched directly and no
                    // timestamp is written. With a rationale, the time is recorded and a custom
                    // dialog is shown instead.
                    boolean showRequestPermissionRationale = activity.shouldShowRequestPermissionRationale(POST_NOTIFICATIONS);
                    if (!showRequestPermissionRationale) {
                        // Request permission
                        launcher.launch(POST_NOTIFICATIONS);
                    } else {
                        // Record when the rationale was shown
                        Calendar cal = Calendar.getInstance();
                        SharedPreferences.Editor editor = activity.getSharedPreferences("com.obtevia.loyalty2.common.permission", Context.MODE_PRIVATE)
                                .edit();
                        // This is the only place the timestamp is written, so the day interval
                        // spaces out only the rationale dialog.
                        editor.putLong("s.k.n.p.t", cal.getTimeInMillis());
                        editor.apply();

                        // Display alert dialog
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, 0);
                        String title = this.getString(R.string.postNotification_permissionRequestDialog_title);
                        builder.setTitle(title);
                        String message = this.getString(R.string.postNotification_permissionRequestDialog_message);
                        builder.setMessage(message);
                        String positiveButton = this.getString(R.string.postNotification_permissionRequestDialog_positiveButton);
                        // The positive button is handled by PermissionDialogListener, and the
                        // negative button only dismisses the dialog.
                        builder.setPositiveButton(positiveButton, new PermissionDialogListener(this));
                        String negativeButton = this.getString(R.string.postNotification_permissionRequestDialog_negativeButton);
                        builder.setNegativeButton(negativeButton, null);
                        builder.show();
                    }
                }
            }
        }

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_home, menu);
        // Visibility is read from the flag each time the menu is rebuilt by invalidateOptionsMenu.
        menu.findItem(R.id.vNotification).setVisible(showNotificationMenu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.vNotification) {
            Intent intent = new Intent(this, NotificationActivity.class);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onNewsItemClicked(@NonNull NewsItem item) {
        // Item clicks open the full article for the item's news and content ids, with a
        // popup-source content config.
        NewsContentConfig config = new NewsContentConfig(
                NewsSource.POPUP_SOURCE,
                null,
                0,
                -1.0f
        );
        Intent intent = NewsContentActivity.createIntent(this, item.newsId, item.contentId, config);
        startActivity(intent);
    }

    @Override
    public final void onSessionEvent(SessionEvent event) {
        // Null events are ignored. Any other session event reloads the popups so they follow the
        // new session.
        if (event == null) {
            return;
        }
        popupManager.loadList();
    }

    @Override
    public final void updateMembership(@NonNull AccountRequest.UserProfile info) {
        // The account type is compared to this exact text, ignoring case. A match disables the
        // second tab and turns on no-card mode, and anything else re-enables both.
        if ("loyalty (no card)".equalsIgnoreCase(info.accountType)) {
            bottomNavBar.getMenu().getItem(1).setEnabled(false);
            noCardMode = true;
        } else {
            bottomNavBar.getMenu().getItem(1).setEnabled(true);
            noCardMode = false;
        }
    }

    @Override
    public final void finishWithSuccess() {
        // -1 is Activity.RESULT_OK.
        setResult(-1, new Intent());
        finish();
    }

    @Override
    public final void finishWithCancel() {
        setResult(-1, new Intent());
        finish();
    }

    @Override
    public final void onDismissed() {
    }

    @Override
    public final void openVoucherCatalogue() {
        Intent intent = new Intent(this, RewardsVoucherCatalogueActivity.class);
        startActivity(intent);
    }

    @Override
    public final void onError(Throwable e) {
    }

    @Override
    public final void showNewsList(@NonNull List<NewsItem> items) {
        // Do nothing for empty list
        if (items.size() == 0) return;

        NewsListConfig config = new NewsListConfig(
                NewsListConfig.ListOrientation.HORIZONTAL,
                NewsSource.PRIMARY_SOURCE,
                NewsListConfig.ListStyle.LIST,
                null,
                0,
                1.5f,
                false,
                true
        );

        NewsPopupDialogFragment fragment = new NewsPopupDialogFragment();
        PopupNewsAdapter adapter = new PopupNewsAdapter(config);
        // The adapter is attached and filled before the transaction, so the dialog already has its
        // items when it is created.
        fragment.adapter = adapter;
        adapter.items = items;
        adapter.notifyDataSetChanged();

        FragmentManager fragmentManager = this.getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added with no container view. commitAllowingStateLoss lets it commit
        // even after state is saved, in which case it may not come back when the activity is
        // restored.
        fragmentTransaction.add(fragment, null);
        fragmentTransaction.commitAllowingStateLoss();
    }

}
