package app.notification.data;

import v1.e0_2;
import v1.x_2;

public final class NotificationClearAdapter extends e0_2 {
    public NotificationClearAdapter(x_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String c() {
        // With no WHERE clause, this removes rows belonging to every user as well as the shared
        // ones.
        return "DELETE FROM notification_message";
    }
}
