/*
 * Converts a list of EventInfo into a Single list of KeyValue pairs, each built from an event's
 * location and gateway icon, as an RxJava flatMap step.
 */
package app.cards.mapping;

import app.model.KeyValue;
import event.model.EventInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import io.reactivex.Single;

public final class ItemListMapper implements io.reactivex.functions.Function<Object, Object> {

    public final ApiSource source;

    public ItemListMapper(ApiSource source) {
        this.source = source;
    }

    @Override public final Object apply(Object o) {
        List<EventInfo> items = (List<EventInfo>) o;
        ArrayList<KeyValue> results = new ArrayList<>();

        for (EventInfo item : items) {
            Objects.requireNonNull(source);
            KeyValue result;
            // Null entries are dropped, so [a, null, b] yields two pairs, and an empty input
            // yields an empty list.
            if (item == null) {
                result = null;
            } else {
                result = new KeyValue(item.getLocation(), item.getGatewayIcon());
            }

            if (result != null) {
                results.add(result);
            }
        }
        return Single.just(results);
    }
}
