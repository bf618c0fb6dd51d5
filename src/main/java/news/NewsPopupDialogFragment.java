/*
 * Dialog that pages through news items in a ViewPager2 linked to a TabLayout, using a popup
 * adapter built with a fixed horizontal list config. A feature flag read at construction picks
 * either a full-screen layout with a themed window background or the default layout. The close
 * button dismisses the dialog, and an item click is passed to the host only when the host
 * implements CompletionCallback.
 */
package news;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import app.analytics2.Analytics;
import app.callback.CompletionCallback;
import app.news.MessageNewsAdapter;
import news.model.NewsListConfig;
import news.model.NewsSource;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import my.com.tordenor.R;

public class NewsPopupDialogFragment extends DialogFragment {

    public ViewPager2 pager;
    /**
     * Read once in the constructor with false as default, so for this instance it fixes both the
     * inflated layout and the window setup.
     */
    public final boolean fullScreenEnabled;
    public CompletionCallback listener;
    public MessageNewsAdapter adapter = new DefaultPopupNewsAdapter(new NewsListConfig (
        NewsListConfig.ListOrientation.HORIZONTAL,
        NewsSource.PRIMARY_SOURCE,
        NewsListConfig.ListStyle.LIST,
        null,
        -1,
        -1.0F,
        false,
        true
    ));

    public NewsPopupDialogFragment(){
        this.fullScreenEnabled = Analytics.get(":loyalty:message:newsPopupDialogFullScreen-enabled", false);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement CompletionCallback, listener stays null and item clicks
        // are ignored.
        if (context instanceof CompletionCallback) {
            listener = (CompletionCallback) context;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.fullScreenEnabled ?
                inflater.inflate(R.layout.layout_message_fragment_popup_news_dialog_full_screen, container, false):
                inflater.inflate(R.layout.layout_message_fragment_popup_news_dialog_default, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        if (this.fullScreenEnabled) {
            if (getDialog() != null && getDialog().getWindow() != null) {
                TypedValue attr = new TypedValue();
                // The theme attribute is resolved to a resource id, which then becomes the window
                // background.
                requireContext().getTheme().resolveAttribute(R.attr.messagePopupNewsDialogBackgroundColor, attr, true);
                int color = attr.resourceId;
                getDialog().getWindow().setBackgroundDrawableResource(color);
                // -1 is MATCH_PARENT, so the window fills the screen in both directions.
                getDialog().getWindow().setLayout(-1, -1);
            }
        }
        ImageView vClose = view.findViewById(R.id.vClose);
        vClose.setOnClickListener(view12 -> dismiss());

        TextView title = view.findViewById(R.id.vPopupNewsTitle);

        this.pager = view.findViewById(R.id.vPopupNewsPager);

        this.pager.measure(-1, -2);
        this.pager.setAdapter(this.adapter);

        adapter.itemClickListener = result -> {
            if (listener != null) {
                listener.onComplete(result);
            }
        };

        TabLayout tabLayout = view.findViewById(R.id.vPopupNewsTabLayout);
        // The mediator is attached only after the pager has its adapter, since
        // TabLayoutMediator.attach throws IllegalStateException when the ViewPager2 has none.
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout,pager, new PopupTabConfigurator());
        mediator.attach();
    }
}
