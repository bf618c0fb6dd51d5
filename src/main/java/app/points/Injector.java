package app.points;

import api3.ServiceLocator;
import loyalty.CachedRepository;
import loyalty.PointsApi;
import loyalty.Repository;

/**
 * Hands every points screen the one shared repository, so they share its cached history.
 */
public final class Injector {
    public static CachedRepository repository;

    /**
     * Synchronized so that screens asking at the same time get one instance; it is built on the
     * first call.
     */
    public static synchronized Repository provide() {
        if (repository == null) {
            repository = new CachedRepository(ServiceLocator.getInstance().buildService().create(PointsApi.class));
        }
        return repository;
    }
}
