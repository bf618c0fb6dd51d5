package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Waiting in every test area. */
public final class Wait {
    private Wait() {}

    /** Runs the main looper until the condition holds, for up to 15 s (answers arrive on io threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Parks 20 ms between passes so io threads can deliver their answers.
            LockSupport.parkNanos(20_000_000);
        }
        // One last pass after the deadline, so a condition met during the final sleep still
        // counts.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("condition not reached");
    }
}
