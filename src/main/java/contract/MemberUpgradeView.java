package contract;

/**
 * The member upgrade screen, as its presenter holds it (the observers cast it to the activity).
 */
public interface MemberUpgradeView {
}
