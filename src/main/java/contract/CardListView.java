package contract;

import app.loyalty.data.RewardGroup;

import java.util.List;

/**
 * A screen that shows the member's cards loaded by SearchPresenter.
 */
public interface CardListView {
    void showLoadingState();

    /**
     * Receives the cards as reward groups.
     */
    void showCardNumber(List<RewardGroup> cards);

    void showError(Throwable error);
}
