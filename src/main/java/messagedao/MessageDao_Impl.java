package messagedao;

import androidx.room.RoomDatabase;

/**
 * The DAO that MessageRoom_Impl creates for its database. It declares no query, so it keeps nothing of the database.
 */
public final class MessageDao_Impl implements MessageDao {
    /**
     * db is not kept; with no queries there is nothing to run on it.
     */
    public MessageDao_Impl(RoomDatabase db) {
    }
}
