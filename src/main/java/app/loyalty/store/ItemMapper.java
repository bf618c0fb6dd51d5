/*
 * Applied as an RxJava function to a list of OfferEntry rows, returning a plain list of Badges in
 * first-seen order.
 */
package app.loyalty.store;

import java.util.ArrayList;
import java.util.List;

import app.store2.OfferEntry;
import io.reactivex.functions.Function;

// Maps offer entries to distinct badges.
public final class ItemMapper implements Function {
    public final OfferRepository repository;

    @Override
    public final Object apply(Object o) {
        List list = (List) o;
        ArrayList arrayList = new ArrayList<>();
        for (OfferEntry offerEntry : (List<OfferEntry>) list) {
            Badge badge;
            if (offerEntry == null) {
                badge = null;
            } else {
                badge = new Badge(offerEntry.tid, offerEntry.tnm);
            }
            // contains relies on Badge.equals, so only entries matching on both code and label
            // collapse; the same code with another label is kept. Null entries are skipped.
            if (badge != null && !arrayList.contains(badge)) {
                arrayList.add(badge);
            }
        }
        return arrayList;
    }

    public ItemMapper(OfferRepository offerRepository) {
        this.repository = offerRepository;
    }
}
