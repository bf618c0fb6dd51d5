/*
 * Shows one store's details, with the store id taken from the fragment arguments. On attach it
 * builds a StoreListingPresenter over an OfferRepository that combines a remote service with the
 * local store DAO. onViewCreated binds the views and then either shows the empty state for id 0 or
 * asks the presenter to load the store. The presenter reports back through showLoading, showStore,
 * showStoreNotFound and showError, each of which switches the loader, alert and container
 * visibility. Every view field is null-checked before use, so views absent from the layout are
 * skipped.
 */
package app.store3;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import com.obtevia.design.widget.alert.AlertView;

import app.analytics2.Analytics;
import app.loyalty.store.Badge;
import app.loyalty.store.OfferRepository;
import app.loyalty.store.StoreItem;
import app.loyalty.ui.BaseLoyaltyFragment;
import app.store4.RemoteSource;
import api3.ServiceLocator;
import app.store.StoreListingPresenter;
import app.store2.AppConfig;
import storeview.StoreDetailView;
import my.com.tordenor.R;

public class StoreDetailFragment extends BaseLoyaltyFragment implements StoreDetailView {

    public ContentLoadingProgressBar loadingIcon;
    public ProgressBar backgroundLoader;
    public AlertView alertView;

    public LinearLayout storeDetailContainer;
    public LinearLayout emptyStoreContainer;
    public LinearLayout storeContentContainer;
    public TextView storeName;
    public TextView storeState;
    public TextView storeTags;
    public TextView operationHours;
    public TextView contactNumber;
    public TextView storeAddress;
    public TextView newStoreLabel;

    public StoreListingPresenter presenter;

    /**
     * Zero means no store: it stays 0 when there are no arguments or the key is absent.
     */
    public long storeId;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        final RemoteSource remoteSource = ServiceLocator.getInstance().buildService().create(RemoteSource.class);
        OfferRepository offerRepository = new OfferRepository(remoteSource, AppConfig.getDatabase().getStoreDao());
        // The presenter must exist before onViewCreated calls loadStore, which holds because
        // onAttach precedes view creation.
        presenter = new StoreListingPresenter(offerRepository, this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getLong returns 0 for a missing key, which leads to the empty state.
            storeId = getArguments().getLong("ARG_STORE_ID");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_store_fragment_store_detail, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        loadingIcon = view.findViewById(R.id.vLoadingIcon);
        backgroundLoader = view.findViewById(R.id.vBackgroundLoaderView);
        alertView = view.findViewById(R.id.vAlertView);

        storeDetailContainer = view.findViewById(R.id.vStoreDetailContainer);
        emptyStoreContainer = view.findViewById(R.id.vEmptyStoreContentContainer);
        storeContentContainer = view.findViewById(R.id.vStoreContentContainer);
        storeName = view.findViewById(R.id.vStoreName);
        // The result of this lookup is discarded.
        view.findViewById(R.id.vStoreStateContainer);
        storeState = view.findViewById(R.id.vStoreState);
        storeTags = view.findViewById(R.id.vStoreTags);
        newStoreLabel = view.findViewById(R.id.vIsNewStoreLabel);
        operationHours = view.findViewById(R.id.vStoreOperationHours);
        contactNumber = view.findViewById(R.id.vStoreContactNumber);
        storeAddress = view.findViewById(R.id.vStoreAddress);

        // With no id, nothing is loaded and the presenter is never called, so only the empty
        // container shows.
        if (storeId == 0) {
            if (emptyStoreContainer != null) {
                emptyStoreContainer.setVisibility(View.VISIBLE);
            }
            if (storeContentContainer != null) {
                storeContentContainer.setVisibility(View.GONE);
            }
        } else {
            presenter.loadStore(storeId);
        }
    }

    @Override
    public final void showStore(StoreItem store) {
        // showStoreContent first makes the content container visible; the null branch below then
        // reverses this for the empty state.
        hideLoading();
        if (storeDetailContainer != null) {
            storeDetailContainer.setVisibility(View.VISIBLE);
        }

        showStoreContent();

        hideAlert();

        // A null store arrives through showStoreNotFound.
        if (store == null) {
            if (emptyStoreContainer != null) {
                emptyStoreContainer.setVisibility(View.VISIBLE);
            }
            if (storeContentContainer != null) {
                storeContentContainer.setVisibility(View.GONE);
            }
        } else {
            // Every non-null store is sent to Analytics with this event name.
            Analytics.dispatch("loyalty:auth:registration:phoneOtpRequestScreen-viewed", store);
            if (storeName != null) {
                storeName.setText(store.imageUrl);
            }
            if (storeState != null) {
                storeState.setText(store.phone);
            }
            // Tags depend on a flag that defaults to false. When the flag is off, storeTags keeps
            // its layout visibility and text.
            if (Analytics.get(":loyalty:store:showTagOnStoreDetail", Boolean.FALSE) && storeTags != null) {
                if (store.tags.isEmpty()) {
                    storeTags.setVisibility(View.GONE);
                } else {
                    storeTags.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder();
                    // Blank labels are skipped, so labels "new", "" and "halal" give "#new #halal
                    // " with a trailing space. If every label is blank, the view is visible but
                    // empty.
                    for (Badge badge : store.tags) {
                        if (TextUtils.isEmpty(badge.label)) {
                            continue;
                        }

                        builder.append("#");
                        builder.append(badge.label);
                        builder.append(" ");
                    }
                    storeTags.setText(builder);
                }
            }

            if (newStoreLabel != null) {
                // The label text is set only when featured makes the view visible.
                newStoreLabel.setVisibility(store.featured ? View.VISIBLE : View.GONE);
                if (newStoreLabel.getVisibility() == View.VISIBLE) {
                    newStoreLabel.setText(R.string.loyalty2_store_detail_label_isNewStore);
                }
            }
            // TextUtils.isEmpty treats null and "" as empty. Whitespace-only text passes, is
            // trimmed to "", and leaves a visible blank line.
            if (TextUtils.isEmpty(store.discountLabel)) {
                if (operationHours != null) {
                    operationHours.setVisibility(View.GONE);
                }
            } else {
                if (operationHours != null) {
                    operationHours.setVisibility(View.VISIBLE);
                    operationHours.setText(store.discountLabel == null ? null : store.discountLabel.trim());
                }
            }
            // priceLabel follows the same rule as above and fills contactNumber.
            if (TextUtils.isEmpty(store.priceLabel)) {
                if (contactNumber != null) {
                    contactNumber.setVisibility(View.GONE);
                }
            } else {
                if (contactNumber != null) {
                    contactNumber.setVisibility(View.VISIBLE);
                    contactNumber.setText(store.priceLabel == null ? null : store.priceLabel.trim());
                }
            }
            // formatAddress is called twice, once to test and once to display.
            if (TextUtils.isEmpty(store.formatAddress())) {
                if (storeAddress != null) {
                    storeAddress.setVisibility(View.GONE);
                }
            } else {
                if (storeAddress != null) {
                    storeAddress.setVisibility(View.VISIBLE);
                    storeAddress.setText(store.formatAddress());
                }
            }
        }
    }

    @Override
    public final void showStoreNotFound() {
        // Reuses the null path of showStore, which shows the empty container.
        showStore(null);
    }

    /**
     * Clears the loader and alert and shows the content container without touching
     * storeDetailContainer.
     */
    public final void showContent() {
        hideLoading();
        hideAlert();
        showStoreContent();
    }

    @Override
    public final void showLoading() {
        // While loading, the detail container is hidden, but the content container is still made
        // visible.
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.VISIBLE);
        }

        if (backgroundLoader != null) {
            backgroundLoader.setVisibility(View.VISIBLE);
        }

        if (storeDetailContainer != null) {
            storeDetailContainer.setVisibility(View.GONE);
        }

        showStoreContent();

        hideAlert();
    }

    @Override
    public final void showError(Throwable error) {
        // The error state hides both loaders and the detail container, so only the alert remains.
        hideLoading();

        if (storeDetailContainer != null) {
            storeDetailContainer.setVisibility(View.GONE);
        }

        showStoreContent();

        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }

        if (alertView != null) {
            // The retry button reloads the same storeId through the presenter. The message text
            // comes straight from the throwable.
            alertView.showMessage(error.getMessage(), getString(R.string.general_retry), new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    presenter.loadStore(storeId);
                }
            });
        }
    }

    /**
     * Hides both the foreground spinner and the background loader.
     */
    public final void hideLoading() {
        if (loadingIcon != null) {
            loadingIcon.setVisibility(View.GONE);
        }

        if (backgroundLoader != null) {
            backgroundLoader.setVisibility(View.GONE);
        }
    }

    public final void hideAlert() {
        if (alertView != null) {
            alertView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the content container and hides the empty one; callers that need the empty state must
     * override this afterwards.
     */
    public final void showStoreContent() {
        if (emptyStoreContainer != null) {
            emptyStoreContainer.setVisibility(View.GONE);
        }

        if (storeContentContainer != null) {
            storeContentContainer.setVisibility(View.VISIBLE);
        }
    }
}
