package data;

import com.obtevia.loyalty2.module.notification.repository.database.NotificationRoom;

/** Holds the notification database that the list presenter reads and writes. */
public class NotificationRepository {
    /**
     * Built elsewhere; this holder neither opens nor closes it.
     */
    public final NotificationRoom database;

    public NotificationRepository(NotificationRoom database) {
        this.database = database;
    }
}
