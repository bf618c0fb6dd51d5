/*
 * Shows one notification in full. onAttach pulls the NotificationItem out of the argument bundle.
 * onCreateView runs later in the fragment lifecycle, inflates the detail layout, fills the body
 * text and shows the banner image only when the item has a URL. The notification must therefore be
 * in the arguments before the fragment is attached.
 */
package notification.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.loyalty.ui.BaseLoyaltyFragment;

import my.com.tordenor.R;

import notifications.NotificationItem;

@SuppressWarnings({"WeakerAccess", "unused"})
public class NotificationDetailFragment extends BaseLoyaltyFragment {

    public NotificationItem notification;

    public ImageView notificationImage;


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // get the parameters
        Bundle arguments = getArguments();

        // Only a missing bundle is rejected here, and it fails at attach time rather than when the
        // view is built.
        if (arguments == null) {
            throw new IllegalArgumentException("fragment should be instantiated with valid nonnull notificationTitle and notificationBody");
        }

        this.notification = arguments.getParcelable("ARG_NOTIFICATION");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loyalty_notification_fragment_notification_detail, container, false);

        this.notificationImage = view.findViewById(R.id.vNotificationImage);
        TextView notificationBody = view.findViewById(R.id.vNotificationDetailBody);

        notificationBody.setText(notification.body);

        // A null or empty URL collapses the image with GONE so it takes no space. Otherwise Glide
        // loads the URL into the view, and Glide.with(this) ties that request to this fragment's
        // lifecycle.
        if (notification.imageUrl != null && !notification.imageUrl.isEmpty()) {
            notificationImage.setVisibility(View.VISIBLE);
            // load banner image
            com.bumptech.glide.Glide.with(this)
                    .load(notification.imageUrl).into(notificationImage);
        } else {
            notificationImage.setVisibility(View.GONE);
        }

        return view;
    }
}
