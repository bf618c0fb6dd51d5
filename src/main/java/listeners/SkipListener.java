package listeners;

/** Host told to go on to sign-up without linking a member. */
public interface SkipListener {
    /**
     * The username carries on into sign-up with no member linked.
     */
    void onSkip(String username);
}
