package loyalty;

/**
 * Hands out the one rewards repository of the process, so its caches are shared by every screen.
 */
public final class ClientProvider {
    private static RewardRepository repository;

    /**
     * Synchronized lazy creation keeps one CatalogueCache, and so one set of caches, per process.
     */
    public static synchronized RewardRepository getRepository() {
        if (repository == null) {
            repository = new CatalogueCache();
        }
        return repository;
    }

    /** The same repository, under the name that the catalogue item screen asks for it by. */
    public static RewardRepository getInstance() {
        return getRepository();
    }
}
