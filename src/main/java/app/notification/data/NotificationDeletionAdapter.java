package app.notification.data;

import inbox.NotificationMessage;

import v1.l_2;
import v1.x_2;

import z1.e_2;

public final class NotificationDeletionAdapter extends l_2 {
    public NotificationDeletionAdapter(x_2 roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public final String c() {
        // Rows are matched only by primary key; the other fields of the entity are ignored.
        return "DELETE FROM `notification_message` WHERE `notification_id` = ?";
    }

    @Override
    public final void e(e_2 statement, Object entity) {
        statement.b0(1, ((NotificationMessage) entity).id);
    }
}
