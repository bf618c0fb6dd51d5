package membercard;

import java.util.List;

/**
 * One member card as the loyalty API returns it (GET MemberCards): its number and its items.
 */
public final class RemoteRewardGroup {
    public String title;
    /**
     * items is untyped, so readers must check each element's class.
     */
    public List<Object> items;

    public String title() {
        return title;
    }

    public List<Object> items() {
        return items;
    }
}
