/*
 * Maps stored notification rows to list items one for one, keeping their order, for use as an
 * RxJava function in the list's stream.
 */
package data;

import inbox.NotificationMessage;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import notifications.NotificationItem;

/** Turns stored notification rows into the items the list shows, in the same order. */
public class NotificationListMapper implements Function<List<NotificationMessage>, List<NotificationItem>> {
    public final NotificationRepository repository;

    public NotificationListMapper(NotificationRepository repository) {
        this.repository = repository;
    }

    @Override
    public List<NotificationItem> apply(List<NotificationMessage> messages) {
        // Sized to the input, so an empty list of rows yields an empty list of items.
        List<NotificationItem> items = new ArrayList<>(messages.size());
        for (NotificationMessage message : messages) {
            // Only the id, title, body, image and time carry over; the row's user id and category
            // are not copied.
            items.add(new NotificationItem(message.id, message.title, message.body, message.imageUrl, message.timestamp));
        }
        return items;
    }
}
