package stubserver;

/**
 * Stand-in routes for sign-in, registration, OTP, profile and password; StubServer registers them at start.
 */
final class AuthRoutes {
    static void register(StubServer s) {
    }
}
