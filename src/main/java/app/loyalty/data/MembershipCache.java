/*
 * Holds the membership API client, a cache lifetime, and the last mapped reward groups, which
 * GroupListMapper writes and MembershipCacheHolder clears.
 */
package app.loyalty.data;

import java.util.List;

import app.api.MemberCardApi;
import app.settings.DefaultSettings;
import app.analytics2.Analytics;

import api3.ServiceLocator;

public final class MembershipCache implements MembershipRepository {
    public final MemberCardApi remoteService;
    public final long cacheThresholdMillis;
    public List<RewardGroup> cachedGroups;
    /**
     * Static, so one timestamp covers all instances.
     */
    public static long lastUpdatedMillis;

    public MembershipCache(ServiceLocator serviceLocator) {
        this.remoteService = serviceLocator.buildService().create(MemberCardApi.class);
        // DefaultSettings.cacheDurationMillis is the default passed along with the key.
        this.cacheThresholdMillis = Analytics.get(":loyalty:membership:cache-threshold", DefaultSettings.cacheDurationMillis).longValue();
    }
}
