/*
 * Turns one public-message feed into NewsItems. loadNews picks the API call from source, using tag
 * only for NEWS_TAG, and maps each message through NewsItem.from. search and fetchGroupMessage
 * reload that feed and scan it for one item. fetchMessage asks the API for a single message by id,
 * whatever the source.
 */
package news.model;

import app.publicmessage.PublicMessage;
import app.publicmessage.PublicMessageApi;

import io.reactivex.Maybe;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * News of one source (and tag) from the public-message API, as NewsItems.
 */
public class NewsRepository {
    public final PublicMessageApi api;
    public final NewsSource source;
    public final String tag;

    public NewsRepository(PublicMessageApi api, NewsSource source, String tag) {
        this.api = api;
        this.source = source;
        this.tag = tag;
    }

    public Single<List<NewsItem>> loadNews() {
        Single<List<PublicMessage>> messages;
        // Any source not listed, which here is PRIMARY_SOURCE, falls to the primary feed; a null
        // source makes this switch throw a NullPointerException before any call is made.
        switch (source) {
            case SECONDARY_SOURCE:
                messages = api.getSecondaryMessages();
                break;
            case TERTIARY_SOURCE:
                messages = api.getTertiaryMessages();
                break;
            case POPUP_SOURCE:
                messages = api.getPopupMessages();
                break;
            case NEWS_TAG:
                messages = api.getSimplifiedMessages(tag);
                break;
            default:
                messages = api.getPrimaryMessages();
        }
        return messages.map(list -> {
            List<NewsItem> items = new ArrayList<>(list.size());
            for (PublicMessage message : list) {
                items.add(NewsItem.from(message));
            }
            return items;
        });
    }

    /** The message with this id; empty when it is not in this source's news. */
    public Maybe<NewsItem> search(String id) {
        // Each search loads the whole feed again and returns the first item whose id equals the
        // argument; items with a null id never match, and neither does a null argument.
        return loadNews().flatMapMaybe(items -> {
            for (NewsItem item : items) {
                if (item.id != null && item.id.equals(id)) {
                    return Maybe.just(item);
                }
            }
            return Maybe.empty();
        });
    }

    public Single<NewsItem> fetchMessage(String id) {
        return api.getSimplifiedMessageById(id).map(NewsItem::from);
    }

    /** The page of a message group in this source's news; empty when there is no such page. */
    public Maybe<NewsItem> fetchGroupMessage(long groupId, long page) {
        return loadNews().flatMapMaybe(items -> {
            for (NewsItem item : items) {
                // Both numbers must match: groupId 7 with page 2 returns the first item with
                // newsId 7 and contentId 2, or an empty Maybe if there is none.
                if (item.newsId == groupId && item.contentId == page) {
                    return Maybe.just(item);
                }
            }
            return Maybe.empty();
        });
    }
}
