package app.loyalty.data;

/**
 * The member-card repository that SearchPresenter is handed; MembershipCache is the one the app builds.
 */
public interface MembershipRepository {
}
