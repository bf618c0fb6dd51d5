/*
 * Positive-button handler for the notification delete dialog. On click it reads the fragment's
 * selectedNotification at that moment and asks the fragment's presenter to delete it. It does
 * nothing when no notification is selected, and it ignores which button was pressed.
 */
package notification.ui;

import android.content.DialogInterface;

import notifications.NotificationItem;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    public final NotificationListFragment fragment;

    public ConfirmDeleteListener(NotificationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NotificationItem selectedNotification = fragment.selectedNotification;
        if (selectedNotification != null) {
            fragment.presenter.delete(selectedNotification);
        }
    }
}
