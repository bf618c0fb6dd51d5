/*
 * Opens one content page of a message group. createIntent puts the group message id, the page and
 * the config into extras. onCreate hands them to a NewsContentFragment placed in the layout's
 * frame.
 */
package com.obtevia.loyalty2.message.presentation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.loyalty.ui.BaseLoyaltyActivity;

import my.com.tordenor.R;

import news.NewsContentFragment;
import news.model.NewsContentConfig;

/**
 * Hosts the news content page of one page of a message group, as the news screens open it.
 */
public class NewsContentActivity extends BaseLoyaltyActivity {
    public static final String EXTRA_GROUP_MESSAGE_ID = "EXTRA_GROUP_MESSAGE_ID";
    public static final String EXTRA_CONTENT_PAGE = "EXTRA_CONTENT_PAGE";
    public static final String EXTRA_NEWS_CONTENT_CONFIG = "EXTRA_NEWS_CONTENT_CONFIG";

    /**
     * The extras are keyed by the public EXTRA_ constants, which onCreate reads back under the
     * same names.
     */
    public static Intent createIntent(Context context, long groupMessageId, long contentPage, NewsContentConfig config) {
        return new Intent(context, NewsContentActivity.class)
                .putExtra(EXTRA_GROUP_MESSAGE_ID, groupMessageId)
                .putExtra(EXTRA_CONTENT_PAGE, contentPage)
                .putExtra(EXTRA_NEWS_CONTENT_CONFIG, config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyalty_message_activity_news_content);
        // Only on a fresh start; after recreation the fragment manager restores the fragment with
        // its arguments, so it is built just once.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            NewsContentFragment fragment = new NewsContentFragment();
            // Both ids read back as -1 when the intent lacks them.
            fragment.setArguments(NewsContentFragment.newArguments(null, intent.getLongExtra(EXTRA_GROUP_MESSAGE_ID, -1),
                    intent.getLongExtra(EXTRA_CONTENT_PAGE, -1), intent.getParcelableExtra(EXTRA_NEWS_CONTENT_CONFIG)));
            getSupportFragmentManager().beginTransaction().replace(R.id.vNewsContentFrame, fragment).commit();
        }
    }
}
