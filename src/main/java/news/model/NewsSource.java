package news.model;

/** Which public-message feed a news screen shows. */
public enum NewsSource {
    PRIMARY_SOURCE,
    SECONDARY_SOURCE,
    TERTIARY_SOURCE,
    POPUP_SOURCE,
    /**
     * The only source for which the repository's tag is used.
     */
    NEWS_TAG
}
