package app.store2;

import v1.e0_2;
import v1.x_2;

/**
 * Supplies the SQL that clearStores runs; it deletes every row of store.
 */
public final class StoreDeleter extends e0_2 {
    public StoreDeleter(x_2 database) {
        super(database);
    }

    @Override
    public final String c() {
        return "DELETE FROM store";
    }
}
