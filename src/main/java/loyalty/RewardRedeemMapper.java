package loyalty;

import io.reactivex.functions.Action;

/**
 * After a successful redemption, drops the cached rewards so the next load shows the new voucher.
 */
public final class RewardRedeemMapper implements Action {
    private final CatalogueCache cache;

    public RewardRedeemMapper(CatalogueCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        // Only the list is cleared; lastFetchTime stays, so readers must treat null as not cached.
        cache.cachedRewards = null;
    }
}
