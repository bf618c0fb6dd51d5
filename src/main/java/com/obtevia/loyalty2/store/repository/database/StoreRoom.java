/*
 * Declares the Room database type whose single member returns the StoreDao.
 */
package com.obtevia.loyalty2.store.repository.database;

import androidx.room.RoomDatabase;
import app.store2.StoreDao;

public abstract class StoreRoom extends RoomDatabase {
   public abstract StoreDao getStoreDao();
}
