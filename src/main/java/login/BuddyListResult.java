package login;

import buddy.BuddyItem;
import java.util.List;
import login.verification.PointsBalance;

/** The referred-people count (the server's total) and the people themselves (GET accounts/buddy). */
public final class BuddyListResult extends PointsBalance {
    public final List<BuddyItem> items;

    /**
     * totalBuddy is the server's count, kept apart from items, so it need not equal items.size().
     */
    public BuddyListResult(int totalBuddy, List<BuddyItem> items) {
        super(totalBuddy);
        this.items = items;
    }
}
