package views;

import java.util.List;

import loyalty.sales.model.Message;
import loyalty.sales.model.Transaction;

/**
 * What SalesDetailPresenter reports to a sales screen: loading, an error, one sale's detail or the
 * member's sales.
 */
public interface SalesDetailView {
    void showLoading();

    void showError(Throwable throwable);

    /**
     * A single sale's detail; showMessages instead carries the member's whole list of sales.
     */
    void showDetail(Transaction detail);

    void showMessages(List<Message> messages);
}
