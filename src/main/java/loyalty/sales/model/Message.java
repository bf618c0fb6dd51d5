/*
 * Mutable data holder for one message: a date, two amounts, a service type, several text fields,
 * an image URL and lists of attachment and action objects, all public and set once by the
 * constructor.
 */
package loyalty.sales.model;

import java.util.Date;
import java.util.List;

public final class Message {
    public long messageId;
    public Date date;
    public double total;
    public double price;
    public ServiceType type;
    public String headline;
    public String summary;
    public String title;
    public String category;
    public String code;
    public String imageUrl;
    public List<Attachment> attachments;
    public List<Action> actions;

    /**
     * Parameters come in a different order from the fields, with attachments third and price after
     * actions, so callers must follow this signature; both lists are kept as the same references
     * passed in.
     */
    public Message(long messageId, Date date, List<Attachment> attachments, double total, String headline, String summary, String title, ServiceType type, String imageUrl, List<Action> actions, double price, String code, String category) {
        this.messageId = messageId;
        this.date = date;
        this.total = total;
        this.price = price;
        this.type = type;
        this.headline = headline;
        this.summary = summary;
        this.title = title;
        this.category = category;
        this.code = code;
        this.imageUrl = imageUrl;
        this.attachments = attachments;
        this.actions = actions;
    }

    static public final class Attachment { }
    static public final class Action { }
}
