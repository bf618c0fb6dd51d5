package buddy;

/** One person that the member referred. The list screen shows only how many there are. */
public final class BuddyItem {
}
