/*
 * A titled list of GroupItem entries; GroupItem holds no fields, so items carries only a count.
 */
package app.loyalty.data;

import java.util.List;

public final class RewardGroup {
    public static final class GroupItem {}

    public String title;
    public List<GroupItem> items;

    public RewardGroup(String title, List<GroupItem> items) {
        this.title = title;
        this.items = items;
    }
}
