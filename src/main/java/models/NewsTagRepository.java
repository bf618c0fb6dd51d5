/*
 * Fetches the tags of the "home" display section and turns each one into a NewsTag for the home
 * screen.
 */
package models;

import app.publicmessage.PublicMessageApi;
import app.publicmessage.Tag;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import news.model.NewsTag;

/** The tags of the home screen's display section, as news sections. */
public class NewsTagRepository {
    public static final String HOME_SECTION = "home";

    public final PublicMessageApi api;

    public NewsTagRepository(PublicMessageApi api) {
        this.api = api;
    }

    public Single<NewsSections> load() {
        return api.getTags(HOME_SECTION).map(tagList -> {
            List<NewsTag> sections = new ArrayList<>();
            // A missing tag list gives an empty NewsSections instead of an error, so the screen
            // shows no sections.
            if (tagList.getTagMasters() != null) {
                for (Tag tag : tagList.getTagMasters()) {
                    // Sections keep the order of the API's tag list.
                    sections.add(new NewsTag(tag.getTagName(), tag.getDisplayName()));
                }
            }
            return new NewsSections(sections);
        });
    }
}
