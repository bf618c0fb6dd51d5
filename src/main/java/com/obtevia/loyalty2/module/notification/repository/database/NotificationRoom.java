/*
 * Room database type whose only accessor returns the NotificationDao.
 */
package com.obtevia.loyalty2.module.notification.repository.database;

import app.notification.data.NotificationDao;
import androidx.room.RoomDatabase;

public abstract class NotificationRoom extends RoomDatabase {
    public abstract NotificationDao notificationDao();
}
