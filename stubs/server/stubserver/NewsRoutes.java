package stubserver;

/**
 * Stand-in routes for notifications and news; StubServer registers them at start.
 */
final class NewsRoutes {
    static void register(StubServer s) {
    }
}
