/*
 * Converts one ItemDto into a Tuple4 of its title, subtitle, description and note, wrapped in a
 * Single for use as an RxJava flatMap step.
 */
package app.cards.mapping;

import app.model.Tuple4;
import event.model.ItemDto;
import java.util.Objects;
import io.reactivex.Single;

public final class ItemMapper implements io.reactivex.functions.Function<Object, Object> {

    public final ApiSource source;

    public ItemMapper(ApiSource source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object o) {
        ItemDto dto;
        Tuple4 tuple6;

        dto = (ItemDto) o;
        ApiSource apiSource = source;
        // Fails with NullPointerException when the mapper was built without a source.
        Objects.requireNonNull(apiSource);

        tuple6 = (dto == null) ? null : (new Tuple4(dto.getTitle(), dto.getSubtitle(), dto.getDescription(), dto.getNote()));
        return Single.just(tuple6);
    }

}
