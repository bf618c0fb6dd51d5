package app.store2;

/**
 * Fetch timestamp paired with a store id
 */
public final class ItemLink {

    public long timestamp;

    public String storeId;

    /**
     * No validation: timestamp and storeId are stored exactly as passed.
     */
    public ItemLink(long timestamp, String storeId) {
        this.timestamp = timestamp;
        this.storeId = storeId;
    }
}
