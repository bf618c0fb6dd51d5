package database;

/** Lock under which the notification database is built. */
public final class NotificationDatabaseProvider {
    /**
     * Never instantiated; only its class object serves as the lock.
     */
    private NotificationDatabaseProvider() {}
}
