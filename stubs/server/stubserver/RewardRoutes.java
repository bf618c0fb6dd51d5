package stubserver;

/**
 * Stand-in routes for rewards, catalogue, campaigns and redeeming; StubServer registers them at start.
 */
final class RewardRoutes {
    static void register(StubServer s) {
    }
}
