/*
 * Feeds a RecyclerView with stores, each wrapped with its distance from the last known location.
 * setStores and setLocation refresh distances and call applyFilters, which rebuilds visibleItems
 * from allItems by search text, tag filters and badge filters and then sorts it. applyFilters then
 * hands the result to the host fragment's callback, sends an analytics event and redraws. The
 * query and filter setters only store their values, so applyFilters must run after them to take
 * effect. Bound rows show street as the thumbnail URL, imageUrl as the name, phone as the state,
 * and the formatted address and the distance.
 */
package app.store.listing;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.Analytics;
import app.loyalty.store.Badge;
import app.loyalty.store.LayoutMode;
import app.loyalty.store.StoreItem;
import callbacks.StoreListCallbacks;
import filters.FilterCriteria;
import storecallbacks.ListingCallbacks;
import storeview.StoreListingListener;

import com.bumptech.glide.Glide;
import com.obtevia.loyalty2.store.presentation.fragment.StoreListingFragment;
import com.obtevia.loyalty2.widget.AspectRatioImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import my.com.tordenor.R;

public class StoreListingAdapter extends RecyclerView.Adapter {
    /**
     * Every store from the last setStores call, unfiltered and wrapped as DistanceStoreItem; the
     * raw list holds only that class.
     */
    public final ArrayList allItems = new ArrayList();
    /**
     * The filtered, sorted subset that positions and getItemCount refer to; each applyFilters
     * rebuilds it in full.
     */
    public final ArrayList visibleItems = new ArrayList();
    public String query;
    public ListingCallbacks host;
    /**
     * Origin for distances. The origin (0, 0) leaves item distances unchanged.
     */
    public double latitude;
    public double longitude;
    public List<Badge> attributeFilters;
    public List<String> storeTagFilters;
    /**
     * Copied into each holder as it is created, so a later change reaches only holders created
     * afterwards.
     */
    public StoreListingListener clickListener;
    public LayoutMode viewMode;

    public StoreListingAdapter() {
        this.attributeFilters = new ArrayList();
        this.storeTagFilters = new ArrayList();
        this.viewMode = LayoutMode.LIST;
    }

    public final void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // Every item's distance is recomputed from the new origin before refiltering, because the
        // sort in applyFilters orders by distance.
        Iterator iterator = this.allItems.iterator();

        while (iterator.hasNext()) {
            DistanceStoreItem item = (DistanceStoreItem) iterator.next();
            item.computeDistance(this.latitude, this.longitude);
        }

        this.applyFilters();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StoreViewHolder) holder).bind((DistanceStoreItem) visibleItems.get(position));
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // type is the layout resource id from getItemViewType, so it is inflated directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(type, parent, false);
        StoreViewHolder holder = new StoreViewHolder(view);
        holder.clickListener = clickListener;
        return holder;
    }

    public void applyFilters() {
        // Starts from a full copy of allItems and removes entries from the copy, so filtering
        // never narrows allItems itself.
        this.visibleItems.clear();
        this.visibleItems.addAll(this.allItems);
        String normalizedQuery;
        if (this.query == null) {
            normalizedQuery = "";
        } else {
            // A null query counts as empty; otherwise it is trimmed and lower-cased, so "  Mall "
            // becomes "mall".
            normalizedQuery = this.query.trim().toLowerCase();
        }
        // With no query and no filters nothing is removed, and the list is only sorted.
        if (!normalizedQuery.isEmpty() || !this.storeTagFilters.isEmpty() || !this.attributeFilters.isEmpty()) {
            // Walks from the end so that each remove shifts only indices that were already
            // checked.
            int position = this.visibleItems.size();
            while (true) {
                --position;
                if (position < 0) {
                    break;
                }

                DistanceStoreItem item = (DistanceStoreItem) visibleItems.get(position);
                // Keeps the item if its trimmed, lower-cased imageUrl or phone contains the query,
                // so "mall" matches imageUrl "City Mall"; a null field counts as empty text.
                if (!normalizedQuery.isEmpty() && !(item.imageUrl == null ? "" : item.imageUrl.trim().toLowerCase(Locale.ROOT)).contains(normalizedQuery) && !(item.phone == null ? "" : item.phone.trim().toLowerCase(Locale.ROOT)).contains(normalizedQuery)) {
                    this.visibleItems.remove(position);
                    continue;
                }
                if (!this.storeTagFilters.isEmpty()) {
                    // The trimmed, lower-cased phone must equal one tag exactly, and
                    // setStoreTagFilters lower-cases the tags so both sides compare in the same
                    // case. A blank phone fails whenever tag filters are set.
                    if (item.phone == null || item.phone.trim().isEmpty() || !this.storeTagFilters.contains(item.phone.trim().toLowerCase(Locale.ROOT))) {
                        this.visibleItems.remove(position);
                        continue;
                    }
                }
                if (!attributeFilters.isEmpty()) {
                    // An item with no badges cannot match, so it is removed whenever badge filters
                    // are set.
                    if (item.tags.isEmpty()) {
                        visibleItems.remove(position);
                    } else {
                        List normalizedBadges = new ArrayList();
                        for (Badge badge : item.tags) {
                            // Badges with both code and label empty are skipped. Empty parts
                            // become null and the rest are lower-cased, the same shape
                            // setAttributeFilters gives the filters.
                            if (!TextUtils.isEmpty(badge.code) || !TextUtils.isEmpty(badge.label)) {
                                normalizedBadges.add(new Badge(TextUtils.isEmpty(badge.code) ? null : badge.code.toLowerCase(Locale.ROOT), TextUtils.isEmpty(badge.label) ? null : badge.label.toLowerCase(Locale.ROOT)));
                            }
                        }
                        // The item is removed only when no normalised badge equals any filter
                        // badge, so a single match keeps it; equality is Badge's own.
                        if (Collections.disjoint(attributeFilters, normalizedBadges)) {
                            visibleItems.remove(position);
                        }
                    }
                }
            }
        }
        // Sorts nearest first, then by phone, then by imageUrl.
        Collections.sort(this.visibleItems, new StoreComparator());
        ArrayList<StoreItem> results = new ArrayList<>();

        Iterator iterator = visibleItems.iterator();
        while (iterator.hasNext()) {
            StoreItem store = (StoreItem) iterator.next();
            results.add(store);
        }

        FilterCriteria filterState = new FilterCriteria(normalizedQuery, this.attributeFilters, this.storeTagFilters);
        ListingCallbacks currentHost = this.host;
        // The callback and the analytics event both need a host; without one, only the redraw
        // below happens.
        if (currentHost != null) {
            // The host is cast to StoreListingFragment, so any other ListingCallbacks throws
            // ClassCastException.
            StoreListCallbacks callback = ((StoreListingFragment) currentHost).listingCallback;
            if (callback != null) {
                callback.onStoreListLoaded(results, filterState);
            }
            // The event carries the normalised query and the tag filter list under fixed keys.
            HashMap eventProperties = new HashMap();
            eventProperties.put("loyalty:store:storeAttribute:searchInputQuery", (String) filterState.searchQuery);
            eventProperties.put("loyalty:store:storeAttribute:storeTagFilter", (List) filterState.tagFilters);
            Analytics.dispatch("loyalty:store:storeListing:searchInput-queried", eventProperties);
        }

        // Redraws the whole list, since items can be removed, added back or reordered at any
        // position.
        notifyDataSetChanged();
    }

    public final void setStoreTagFilters(List<String> tags) {
        for (int index = 0; index < tags.size(); index++) {
            String value = tags.get(index);

            // Lower-cases each tag in place in the caller's list, which must allow set and hold no
            // null; the adapter then keeps that same list.
            tags.set(index, value.toLowerCase(Locale.ROOT));
        }
        this.storeTagFilters = tags;
    }

    public final void setAttributeFilters(List<Badge> list) {
        int index = 0;

        while (index < list.size()) {
            String code = null;
            // An empty code or label becomes null and any other value is lower-cased, so the
            // filters take the shape of the badges normalised in applyFilters.
            if (!TextUtils.isEmpty(list.get(index).code)) {
                code = list.get(index).code.toLowerCase(Locale.ROOT);
            }

            boolean labelEmpty = TextUtils.isEmpty(list.get(index).label);
            String label = null;

            if (!labelEmpty) {
                label = list.get(index).label.toLowerCase(Locale.ROOT);
            }

            // Replaces each entry in the caller's list, which must allow set; that list itself
            // becomes attributeFilters.
            list.set(index, new Badge(code, label));
            ++index;
        }

        this.attributeFilters = list;
    }

    public final void setStores(List<StoreItem> stores) {
        // Replaces all stores. Distances use the origin currently set, so setLocation may come
        // before or after this call.
        this.allItems.clear();
        Iterator iterator = stores.iterator();
        while (iterator.hasNext()) {
            StoreItem store = (StoreItem) iterator.next();
            DistanceStoreItem item = new DistanceStoreItem(store);

            item.computeDistance(this.latitude, this.longitude);
            this.allItems.add(item);
        }
        applyFilters();
    }

    @Override
    public final int getItemCount() {
        return this.visibleItems.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every position has the same type, a layout resource id that onCreateViewHolder inflates.
        return this.viewMode == LayoutMode.GRID ? R.layout.loyalty_store_grid_item : R.layout.loyalty_store_list_item;
    }

    public void setQuery(String query) {
        // Only stores the query; applyFilters must run for it to change the list.
        this.query = query;
    }

    public static class StoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public AspectRatioImageView thumbnail;
        public StoreListingListener clickListener;
        public TextView nameView;
        public TextView addressView;
        public TextView stateView;
        public TextView distanceView;
        public DistanceStoreItem item;

        public StoreViewHolder(View view) {
            super(view);
            AspectRatioImageView thumbnailView = (AspectRatioImageView) view.findViewById(R.id.vOutletThumbnail);
            this.thumbnail = thumbnailView;
            this.nameView = (TextView) view.findViewById(R.id.vOutletDisplayName);
            this.addressView = (TextView) view.findViewById(R.id.vOutletAddress);
            this.stateView = (TextView) view.findViewById(R.id.vOutletState);
            this.distanceView = (TextView) view.findViewById(R.id.vRelativeDistance);
            view.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // A click before the first bind, or with no listener set, does nothing.
            if (this.item != null && this.clickListener != null) {
                this.clickListener.onStoreSelected(this.item);
            }
        }

        @SuppressLint("DefaultLocale")
        public void bind(DistanceStoreItem store) {
            this.item = store;
            if (this.thumbnail != null) {
                // A null store hides the thumbnail (8 is View.GONE). A blank street clears any
                // image still loading into this recycled view but keeps it visible (0 is
                // View.VISIBLE); otherwise the trimmed street is loaded as the image URL.
                if (store == null) {
                    this.thumbnail.setVisibility(8);
                } else if (store.street == null || store.street.trim().isEmpty()) {
                    Glide.with(itemView.getContext()).clear(this.thumbnail);
                    this.thumbnail.setVisibility(0);
                } else {
                    Glide.with(itemView.getContext()).load(this.item.street.trim()).into(this.thumbnail);
                    this.thumbnail.setVisibility(0);
                }
            }

            if (this.nameView != null) {
                // imageUrl is shown as the store name. When it is blank, the text is cleared and
                // the view hidden.
                if (this.item != null && this.item.imageUrl != null && !this.item.imageUrl.trim().isEmpty()) {
                    this.nameView.setText(this.item.imageUrl);
                    this.nameView.setVisibility(0);
                } else {
                    this.nameView.setText(null);
                    this.nameView.setVisibility(8);
                }
            }

            // The state row shows unless the property is set to false. While a flag is off, the
            // view keeps whatever the layout or a previous bind left in it.
            boolean showField = Analytics.get(":loyalty:store:showStoreListingItemState", true);
            if (showField && this.stateView != null) {
                if (this.item != null && this.item.phone != null && !this.item.phone.trim().isEmpty()) {
                    this.stateView.setText(this.item.phone);
                    this.stateView.setVisibility(0);
                } else {
                    this.stateView.setText(null);
                    this.stateView.setVisibility(8);
                }
            }

            // The address row shows only when the property is true; formatAddress is called once
            // to test and once to set the text.
            showField = Analytics.get(":loyalty:store:showStoreListingItemAddress", false);
            if (showField && this.addressView != null) {
                if (this.item != null && !TextUtils.isEmpty(this.item.formatAddress())) {
                    this.addressView.setText(this.item.formatAddress());
                    this.addressView.setVisibility(0);
                } else {
                    this.addressView.setText(null);
                    this.addressView.setVisibility(8);
                }
            }

            if (this.distanceView != null) {
                // A negative distance means unknown and hides the view. Otherwise the value gets
                // two decimals in the default locale, so 3.14159 shows as "3.14 km".
                if (this.item != null && !(this.item.getDistanceKm() < 0.0D)) {
                    this.distanceView.setText(String.format("%s km", String.format("%.2f", Double.valueOf(this.item.getDistanceKm()))));
                    this.distanceView.setVisibility(0);
                } else {
                    this.distanceView.setVisibility(8);
                }
            }

        }
    }

    /**
     * Orders nearest first, with unknown distances (-1) ahead of all known ones. Ties fall to
     * phone and then to imageUrl, each trimmed and compared case-insensitively, with non-empty
     * text before empty.
     */
    public static final class StoreComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            DistanceStoreItem first = (DistanceStoreItem) o1;
            DistanceStoreItem second = (DistanceStoreItem) o2;
            if (first.getDistanceKm() < second.getDistanceKm()) {
                return -1;
            } else if (first.getDistanceKm() > second.getDistanceKm()) {
                return 1;
            } else {
                String firstState = first.phone == null ? "" : first.phone.trim();
                String secondState = second.phone == null ? "" : second.phone.trim();
                int result;
                // A non-empty first and an empty second give -1, and an empty first and a
                // non-empty second give 1. Two empty values compare as 0 and fall through to
                // imageUrl.
                if (!firstState.isEmpty() || secondState.isEmpty()) {
                    if (!firstState.isEmpty() && secondState.isEmpty()) {
                        result = -1;
                    } else {
                        result = firstState.compareToIgnoreCase(secondState);
                    }
                } else {
                    result = 1;
                }

                if (result != 0) {
                    return result;
                } else {
                    // Same rule on imageUrl. Stores equal in distance, phone and name compare as 0
                    // and keep their order, since Collections.sort is stable.
                    String firstName = first.imageUrl == null ? "" : first.imageUrl.trim();
                    String secondName = "";
                    if (second.imageUrl != null) {
                        secondName = second.imageUrl.trim();
                    }

                    if (!firstName.isEmpty() || secondName.isEmpty()) {
                        if (!firstName.isEmpty() && secondName.isEmpty()) {
                            return -1;
                        } else {
                            return firstName.compareToIgnoreCase(secondName);
                        }
                    } else {
                        return 1;
                    }
                }
            }
        }
    }

    /**
     * A copy of a StoreItem plus the cosine of the angle between the store and the origin, which
     * starts at -1 for no distance computed.
     */
    public static final class DistanceStoreItem extends StoreItem {
        public double cosDistance;

        public DistanceStoreItem(StoreItem storeItem) {
            super(storeItem.id, storeItem.title, storeItem.subtitle, storeItem.description, storeItem.imageUrl, storeItem.latitude, storeItem.longitude, storeItem.street, storeItem.city, storeItem.addressLine1, storeItem.addressLine2, storeItem.addressLine3, storeItem.addressLine4, storeItem.postalCode, storeItem.region, storeItem.country, storeItem.phone, storeItem.email, storeItem.website, storeItem.openingHours, storeItem.priceLabel, storeItem.currency, storeItem.discountLabel, storeItem.expiryLabel, storeItem.featured, storeItem.tags, storeItem.termsUrl, storeItem.brandName, storeItem.brandLogoUrl, storeItem.startDate, storeItem.endDate, storeItem.reference, storeItem.code, storeItem.barcode, storeItem.category, storeItem.rank);
            this.cosDistance = -1.0D;
        }

        // Converts the stored cosine of the central angle to kilometres; -1 when no distance is known.
        public final double getDistanceKm() {
            // acos gives the angle in radians, which is converted to degrees and multiplied by
            // 69.09 and 1.6093. A cosDistance of 0.5 gives 60 degrees and about 6671.2 km, and 1
            // gives 0 km. Any negative cosine, including one from an angle past 90 degrees, reads
            // as -1.
            return this.cosDistance < 0.0D ? -1.0D : Math.toDegrees(Math.acos(this.cosDistance)) * 69.09D * 1.6093D;
        }

        // Stores the cosine of the central angle to the given origin; (0, 0) is treated as no location.
        public final void computeDistance(double originLatitude, double originLongitude) {
            // An origin of (0, 0) returns early and leaves cosDistance as it was: -1 on a fresh
            // item, or the value from an earlier origin.
            if (originLatitude == 0.0D && originLongitude == 0.0D) {
                return;
            }
            double sinProduct = Math.sin(Math.toRadians(originLatitude)) * Math.sin(Math.toRadians(this.latitude));
            double cosProduct = Math.cos(Math.toRadians(originLatitude)) * Math.cos(Math.toRadians(this.latitude));
            // Spherical law of cosines, sin(lat1) * sin(lat2) + cos(lat1) * cos(lat2) * cos(dLon),
            // with all angles in radians; two equal points give 1.
            this.cosDistance = Math.cos(Math.toRadians(this.longitude - originLongitude)) * cosProduct + sinProduct;
        }
    }
}
