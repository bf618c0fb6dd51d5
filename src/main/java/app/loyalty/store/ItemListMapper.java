/*
 * Second stage of the remote fetch path: converts rows read back from the local store into
 * StoreItems through the repository reached via the callback.
 */
package app.loyalty.store;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.functions.Function;

import app.store2.OfferResult;

public final class ItemListMapper implements Function {
    public final OfferRepository.ItemListCallback callback;

    @Override
    public final Object apply(Object o) {
        List list = (List) o;
        ArrayList arrayList = new ArrayList<>();
        for (OfferResult offerResult : (List<OfferResult>) list) {
            StoreItem itemMap = this.callback.repository.toStoreItem(offerResult);
            if (itemMap != null) {
                arrayList.add(itemMap);
            }
        }
        // Wrapped in a Single because the result feeds flatMap; rows whose conversion yields null
        // are left out, so the list can be shorter.
        return Single.just(arrayList);
    }

    public ItemListMapper(OfferRepository.ItemListCallback itemListCallback) {
        this.callback = itemListCallback;
    }
}
