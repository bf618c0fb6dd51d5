package contract;

/**
 * The member-card view under the name that TopUpCreditFragment implements.
 */
public interface MembershipView extends CardListView {
}
