package news.model;

import app.publicmessage.PublicMessage;

import java.util.Date;

/**
 * One news message as the news screens show it, mapped from a public message: id is the message
 * id, newsId and contentId its group and page in that group, sourceUrl the post it came from and
 * externalUrl a deep link that the host app handles.
 */
public class NewsItem {
    public enum ItemType { IMAGE, VIDEO, CAROUSEL_ALBUM }

    public String id;
    public long newsId;
    public long contentId;
    public String title;
    public String description;
    public String imageUrl;
    public Date date;
    public String sourceName;
    public String sourceUrl;
    public String externalUrl;
    public ItemType type;

    /**
     * Copies the fields one to one; a null message throws NullPointerException.
     */
    public static NewsItem from(PublicMessage message) {
        NewsItem item = new NewsItem();
        item.id = message.getId();
        item.newsId = message.getGroupId();
        item.contentId = message.getGroupItemSequence();
        item.title = message.getTitle();
        item.description = message.getContent();
        item.imageUrl = message.getMediaUrl();
        item.date = message.getActiveDate();
        item.sourceName = message.getSourceName();
        item.sourceUrl = message.getPostUrl();
        item.externalUrl = message.getActionDeeplink();
        // Maps by constant name: a media type with no ItemType constant of that name throws
        // IllegalArgumentException; null stays null.
        item.type = message.getMediaType() == null ? null : ItemType.valueOf(message.getMediaType().name());
        return item;
    }
}
