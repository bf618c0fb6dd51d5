/*
 * Callbacks for loading campaigns: a loading signal, the loaded campaign list, or an error.
 */
package app.notification.callback;

import java.util.List;

import catalogue.Campaign;

public interface NotificationsObserver {
    void onCampaignsLoading();

    void onCampaignsError(Throwable e);

    void onNotificationsLoaded(List<Campaign> list);
}
