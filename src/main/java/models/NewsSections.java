package models;

import java.util.List;

import news.model.NewsTag;

/** The news sections (tags) that the home screen lists, in the order the API gives them. */
public class NewsSections {
    public final List<NewsTag> sections;

    public NewsSections(List<NewsTag> sections) {
        // Keeps the given list itself, so later changes to it show here.
        this.sections = sections;
    }
}
