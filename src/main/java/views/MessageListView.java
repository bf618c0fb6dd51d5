package views;

import java.util.List;

import loyalty.sales.model.Message;

/** Receives the member's sales that DetailReloadPresenter reloads. */
public interface MessageListView {
    /**
     * Same signature as SalesDetailView.showMessages, so one screen can implement both.
     */
    void showMessages(List<Message> messages);
}
