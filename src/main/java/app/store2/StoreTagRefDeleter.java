package app.store2;

import v1.e0_2;
import v1.x_2;

/**
 * Supplies the SQL that clearStoreTagRefs runs; it deletes every row of store_tag_ref.
 */
public final class StoreTagRefDeleter extends e0_2 {
    public StoreTagRefDeleter(x_2 database) {
        super(database);
    }

    @Override
    public final String c() {
        return "DELETE FROM store_tag_ref";
    }
}
