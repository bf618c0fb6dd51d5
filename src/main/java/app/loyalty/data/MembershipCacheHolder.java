/*
 * Lazily builds a single MembershipCache on the first getCache call and registers a session
 * listener at that moment, so any later session event discards the cached reward groups while
 * keeping the instance and its API client.
 */
package app.loyalty.data;

import api3.ServiceLocator;

import events.EventBus;
import events.SessionEvent;
import app.session.SessionListener;

public final class MembershipCacheHolder {
    public static MembershipCache instance;
    public static final SessionListener clearListener;
    public static final EventBus eventBus = EventBus.getInstance();

    static {
        // drops the cached groups on any session event
        clearListener = new SessionListener() {
            @Override
            public final void onSessionEvent(SessionEvent sessionEvent) {
                // The listener can run while instance is still unset, so the null check prevents a
                // NullPointerException.
                if(MembershipCacheHolder.instance != null) {
                    MembershipCacheHolder.instance.cachedGroups = null;
                }
            }
        };
    }

    public static MembershipRepository getCache() {
        if(instance == null) {
            // Registering inside the null check adds the listener only once.
            eventBus.register(clearListener);
            instance = new MembershipCache(ServiceLocator.getInstance());
        }
        return instance;
    }
}
