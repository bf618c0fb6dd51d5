package callbacks;

import app.loyalty.store.StoreItem;

/** Host of the preferred-store picker on the sign-up screen. */
public interface AuthCallbacks {
    /**
     * Called with the store the member picked as preferred.
     */
    void showProfileInfo(StoreItem store);
}
