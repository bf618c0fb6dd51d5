package messagedao;

import androidx.room.RoomDatabase;

/**
 * The DAO that MessageRoom_Impl creates for its database.
 */
public final class MessageDao_Impl implements MessageDao {
    private final RoomDatabase db;

    public MessageDao_Impl(RoomDatabase db) {
        this.db = db;
    }
}
