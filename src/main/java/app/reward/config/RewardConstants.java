package app.reward.config;

/** Fixed values that the reward screens read. */
public final class RewardConstants {
    /**
     * Static final int constants are inlined into the code that reads them, so changing one needs
     * those readers recompiled.
     */
    public static final int SIZE = 0;
    public static final int flags = 0;
}
