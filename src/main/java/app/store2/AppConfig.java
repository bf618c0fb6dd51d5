/*
 * Opens the store's private preferences file and, lazily, its Room database, both under the same
 * name. Both use Analytics.requireContext, and the preferences are opened when the class first
 * loads, so that context must already be available by then.
 */
package app.store2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.analytics2.Analytics;

import com.obtevia.loyalty2.store.repository.database.StoreRoom;

public final class AppConfig {

    public static StoreRoom database;

    public static final SharedPreferences preferences = Analytics
            .requireContext()
            .getSharedPreferences("com.obtevia.loyalty.store", Context.MODE_PRIVATE);

    /**
     * Synchronizing on the class means concurrent first calls build one database; later calls
     * return the cached instance.
     */
    public synchronized static StoreRoom getDatabase() {
        if (database == null) {
            database = Room
                    .databaseBuilder(Analytics.requireContext(), StoreRoom.class, "com.obtevia.loyalty.store")
                    .fallbackToDestructiveMigration()
                    .addCallback(new RoomDatabase.Callback() {
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {
                            // ignore
                        }

                        @Override
                        public void onDestructiveMigration(SupportSQLiteDatabase db) {
                            // When Room drops and rebuilds the tables for lack of a migration, the
                            // lu preference is reset to 0.
                            preferences.edit().putLong("lu", 0).apply();
                        }

                        @Override
                        public void onOpen(SupportSQLiteDatabase db) {
                            // ignore
                        }
                    })
                    .build();
        }
        return database;
    }
}
