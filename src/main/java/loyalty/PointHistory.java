package loyalty;

import java.util.Date;
import java.util.List;

/**
 * The member's point history: its entries and the summary (the points' unit) shown beside each amount.
 */
public final class PointHistory {
    /**
     * Public and mutable with no defaults: entries and summary stay null until set.
     */
    public List<Entry> entries;
    public String summary;

    public static final class Entry {
        public Date date;
        public double points;
        public String outletName;
        public String remarks;
    }
}
