package storeview;

/**
 * The store listing screen, as the presenter sees it.
 */
public interface StoreListingView {
}
