package newsfeed;

import java.util.HashMap;

import models.NewsTagRepository;

/**
 * The news-by-tag repositories of the process, by screen key ("_home"), so a recreated screen reuses its
 * repository.
 */
public final class NewsLoaderRegistry {
    /**
     * Nothing here removes entries, so each one stays for the life of the process.
     */
    public static final HashMap<String, NewsTagRepository> loaders = new HashMap<>();
}
