package app.util;

/**
 * A store row with its tags and tag links, as built from one remote item.
 */
public final class ResultTriple {

    /**
     * Typed as Object; readers cast each part to what they expect.
     */
    public final Object store;
    public final Object offers;
    public final Object links;

    public ResultTriple(Object store, Object offers, Object links) {
        this.store = store;
        this.offers = offers;
        this.links = links;
    }
}
