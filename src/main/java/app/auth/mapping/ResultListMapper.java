/*
 * Converts a BuddyList into an already-completed Single of BuddyListResult that carries the
 * server-reported total and one BuddyItem per buddy.
 */
package app.auth.mapping;

import account.Buddy;
import account.BuddyList;
import buddy.BuddyItem;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import login.BuddyListResult;

public final class ResultListMapper implements io.reactivex.functions.Function {
    public final FacebookAuthService repository;

    @Override
    public final Object apply(Object obj) {
        BuddyList buddyList = (BuddyList) obj;
        FacebookAuthService facebookAuthService = this.repository;
        List<Buddy> buddies = buddyList.getBuddies();
        Objects.requireNonNull(facebookAuthService);
        ArrayList<BuddyItem> items = new ArrayList<>();
        // A null or empty buddy list gives an empty items list. The total still comes from
        // getTotalBuddy, so it can differ from items.size().
        if (buddies != null && !buddies.isEmpty()) {
            for (Buddy buddy : buddies) {
                // A null entry throws NullPointerException. Each BuddyItem is created empty, with
                // nothing copied from the buddy.
                Objects.requireNonNull(buddy);
                items.add(new BuddyItem());
            }
        }
        int totalBuddy = buddyList.getTotalBuddy();
        return io.reactivex.Single.just(new BuddyListResult(totalBuddy, items));

    }

    public ResultListMapper(FacebookAuthService repository) {
        this.repository = repository;
    }
}
