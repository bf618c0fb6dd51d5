package messagedao;

/**
 * Data access for MessageRoom's `message` table. Nothing in the app queries it yet, so it declares no query.
 */
public interface MessageDao {
}
