package app.points;

import java.util.ArrayList;
import java.util.Date;

/**
 * The member's points that expire, soonest first.
 */
public final class PointExpiry {
    public ArrayList<Entry> entries;

    public static final class Entry {
        /**
         * The date on which that amount of points expires.
         */
        public Date expiryDate;
        public double amount;
    }
}
