package stubserver;

/**
 * Stand-in routes for sales and transaction history; StubServer registers them at start.
 */
final class SalesRoutes {
    static void register(StubServer s) {
    }
}
