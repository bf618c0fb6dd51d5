package app.store2;

import v1.e0_2;
import v1.x_2;

/**
 * Supplies the SQL that clearStoreTags runs; it deletes every row of store_tag.
 */
public final class StoreTagDeleter extends e0_2 {
    public StoreTagDeleter(x_2 database) {
        super(database);
    }

    @Override
    public final String c() {
        return "DELETE FROM store_tag";
    }
}
