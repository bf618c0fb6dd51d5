package com.obtevia.loyalty2.module.notification.service;

import android.net.Uri;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obtevia.loyalty2.module.notification.repository.database.NotificationRoom;

import database.NotificationDatabaseProvider;

import events.EventBus;
import events.SessionEvent;

import inbox.NotificationMessage;

import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;

/**
 * Receives the app's push messages and keeps each one in the notification inbox, unread, for the
 * signed-in member.
 */
public class NotificationMessagingService extends FirebaseMessagingService {

    /**
     * Stores the message's title, body and image (its notification part), its sent time and the
     * category of its data, under the member id that the notification list reads with.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();
        // A message without a notification part has nothing to show in the inbox.
        if (notification == null) {
            return;
        }
        Uri image = notification.getImageUrl();
        // The time the message was sent, not the time it arrived.
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(message.getSentTime());
        SessionEvent session = EventBus.getInstance().session;
        // With no session, the message is stored with a null member id.
        String userId = session != null ? session.getMemberId() : null;

        NotificationRoom db;
        // Built under the same lock as the list's database.
        synchronized (NotificationDatabaseProvider.class) {
            RoomDatabase.Builder<NotificationRoom> builder = Room.databaseBuilder(getApplicationContext(), NotificationRoom.class, "NOTIFICATION_DB_NAME");
            // A schema change wipes the stored notifications instead of failing.
            builder.fallbackToDestructiveMigration();
            db = (NotificationRoom) builder.build();
        }
        // Room refuses the main thread, so the insert runs on the IO scheduler and is waited for.
        db.notificationDao().insertAndReturnId(new NotificationMessage(0, notification.getTitle(), notification.getBody(), image != null ? image.toString() : null, timestamp, userId, message.getData().get("category")))
                .subscribeOn(Schedulers.io())
                .blockingGet();
        db.close();
    }
}
