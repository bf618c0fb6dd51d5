package loyalty;

/**
 * The rewards data source that the catalogue and redemption presenters share.
 */
public interface RewardRepository {
}
