package app.store2;

import v1.l_2;
import v1.x_2;

/**
 * Writes links between a store id and a tag id into store_tag_ref.
 */
public final class StoreTagRefInserter extends l_2<ItemLink> {
    public StoreTagRefInserter(x_2 database) {
        super(database);
    }

    @Override
    public final String c() {
        // OR ABORT makes a rejected row fail the batch instead of being skipped.
        return "INSERT OR ABORT INTO `store_tag_ref` (`_sid`,`_tid`) VALUES (?,?)";
    }

    @Override
    public final void e(z1.e_2 statement, ItemLink entity) {
        statement.b0(1, entity.sid);
        if (entity.tid == null) {
            statement.A(2);
        } else {
            statement.q(2, entity.tid);
        }
    }
}
