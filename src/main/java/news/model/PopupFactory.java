package news.model;

import api3.ServiceLocator;

import app.publicmessage.PublicMessageApi;

/** Builds the news repository of a source (and tag) on the loyalty API's public-message service. */
public final class PopupFactory {
    private PopupFactory() {}

    /**
     * Builds a new repository on every call. The tag matters only for NEWS_TAG.
     */
    public static NewsRepository create(NewsSource source, String tag) {
        return new NewsRepository(ServiceLocator.getInstance().buildService().create(PublicMessageApi.class), source, tag);
    }
}
