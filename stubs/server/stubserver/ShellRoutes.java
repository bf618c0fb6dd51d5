package stubserver;

/**
 * Stand-in routes for the shell's screens (referral, feedback, top-up); StubServer registers them at start.
 */
final class ShellRoutes {
    static void register(StubServer s) {
    }
}
