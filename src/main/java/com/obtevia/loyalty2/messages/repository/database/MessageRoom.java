/*
 * Room database type whose only accessor returns the MessageDao.
 */
package com.obtevia.loyalty2.messages.repository.database;

import messagedao.MessageDao;
import androidx.room.RoomDatabase;

public abstract class MessageRoom extends RoomDatabase {
    public abstract MessageDao messageDao();
}
