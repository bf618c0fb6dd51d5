/*
 * Holds one notification as public, mutable fields that callers read and set directly.
 */
package inbox;

import java.util.Calendar;

/**
 * One row of the notification_message table (the NotificationPo entity of NotificationRoom).
 */
public class NotificationMessage {
    public long id;
    public String title;
    public String body;
    public String imageUrl;
    public Calendar timestamp;
    public boolean isRead;
    public String userId;
    public String category;

    /**
     * The constructor takes no read flag, so isRead starts false until a caller sets it.
     */
    public NotificationMessage(long id, String title, String body, String imageUrl, Calendar timestamp, String userId, String category) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.imageUrl = imageUrl;
        this.timestamp = timestamp;
        this.userId = userId;
        this.category = category;
    }
}
