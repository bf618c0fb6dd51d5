package contract;

/**
 * The transaction history screen that SearchPresenter's transaction observers fill.
 */
public interface TransactionHistoryView {
}
