package com.obtevia.loyalty2.module.notification.repository.database;

import app.notification.data.NotificationDao;
import v1.x_2;

/**
 * Database holding the notification table; the DAO comes from the generated subclass.
 */
public abstract class NotificationRoom extends x_2 {
    public abstract NotificationDao notificationDao();
}
