package app.store2;

import java.util.ArrayList;

/**
 * A store together with its related items.
 */
public final class OfferResult {

    public Store store;

    /**
     * Raw ArrayList: the element type is unchecked, so readers must cast each item.
     */
    public ArrayList offers;
}
