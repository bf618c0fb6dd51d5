/*
 * News carousel fragment that plugs in its own NewsCarouselAdapter. newInstance stores the
 * carousel config in the arguments, and createAdapter builds the adapter from the inherited
 * contentConfig.
 */
package app.loyalty.ui2;

import android.os.Bundle;

import app.news.NewsCarouselAdapter;


import news.model.NewsCarouselConfig;

/**
 * News carousel that displays its items with its own adapter.
 */
public class NewsCarouselFragment extends news.NewsCarouselFragment {

    public static news.NewsCarouselFragment newInstance(NewsCarouselConfig config) {
        NewsCarouselFragment fragment = new NewsCarouselFragment();

        Bundle args = new Bundle();
        // The config travels in the fragment arguments under this key, so it survives fragment
        // recreation along with the arguments.
        args.putParcelable("arg_ncc", config);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final NewsCarouselAdapter createAdapter() {
        // contentConfig is inherited from the parent fragment and passed as is to the adapter.
        return new NewsCarouselAdapter(contentConfig);
    }

}
