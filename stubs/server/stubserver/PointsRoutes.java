package stubserver;

/**
 * Stand-in routes for points, point history, member cards and upgrade; StubServer registers them at start.
 */
final class PointsRoutes {
    static void register(StubServer s) {
    }
}
