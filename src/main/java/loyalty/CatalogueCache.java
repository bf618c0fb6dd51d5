package loyalty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api3.ServiceLocator;
import app.reward.data.CampaignStatus;
import app.reward.data.CampaignStatusFilter;
import catalogue.Campaign;
import catalogue.CatalogueItem;
import rewarddata.Reward;

/**
 * The rewards repository: the API plus in-memory caches of the member's rewards, of catalogue
 * listings by category and of campaign listings by filter.
 */
public class CatalogueCache implements RewardRepository {
    /**
     * Static, so shared by every CatalogueCache, while cachedRewards belongs to one instance.
     */
    public static long lastFetchTime;

    public final RewardService api;
    public List<Reward> cachedRewards;
    /**
     * 300,000 ms, that is five minutes.
     */
    public long cacheDuration = 5 * 60 * 1000L;
    public final Map<String, List<CatalogueItem>> cache = new HashMap<>();
    public final Map<String, List<Campaign>> entries = new HashMap<>();

    public CatalogueCache() {
        api = ServiceLocator.getInstance().buildService().create(RewardService.class);
    }

    public final boolean isCached(String key) {
        // A key that maps to null counts as not cached.
        return cache.get(key) != null;
    }

    public final String buildKey(CampaignStatusFilter filter, Campaign.CampaignStampType stampType, CampaignStatus status) {
        // Joins the three values' string forms with colons; a null part appears as "null".
        return filter + ":" + stampType + ":" + status;
    }
}
