package stubserver;

/**
 * Stand-in routes for stores; StubServer registers them at start.
 */
final class StoreRoutes {
    static void register(StubServer s) {
    }
}
