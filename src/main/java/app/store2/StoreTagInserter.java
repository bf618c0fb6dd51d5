package app.store2;

import v1.l_2;
import v1.x_2;

/**
 * Writes OfferEntry values into store_tag; a null tid or tnm is stored as SQL NULL.
 */
public final class StoreTagInserter extends l_2<OfferEntry> {
    public StoreTagInserter(x_2 database) {
        super(database);
    }

    @Override
    public final String c() {
        // A duplicate _tid aborts the insert rather than replacing the row.
        return "INSERT OR ABORT INTO `store_tag` (`_tid`,`tnm`) VALUES (?,?)";
    }

    @Override
    public final void e(z1.e_2 statement, OfferEntry entity) {
        if (entity.tid == null) {
            statement.A(1);
        } else {
            statement.q(1, entity.tid);
        }
        if (entity.tnm == null) {
            statement.A(2);
        } else {
            statement.q(2, entity.tnm);
        }
    }
}
