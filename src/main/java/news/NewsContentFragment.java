/*
 * Shows the detail of one news item: image, title, date, HTML description and a link that opens
 * the item's source URL. onCreate reads the message id, group id, page and content config from the
 * arguments and builds a ContentPresenter with this fragment as its view. onViewCreated binds the
 * views and wires the source link. Then loadContent fetches the item either by message id or by
 * group id and page, or shows the unavailable message when neither is usable. The fetch
 * subscriptions are kept in the presenter's disposables, and showNewsContent stores the loaded
 * item in newsMessage, which the source link reads when clicked.
 */
package news;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.analytics2.Analytics;
import app.qrcode.DateUtils;

import androidx.core.app.BundleCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import app.news2.ContentPresenter;
import app.news2.ContentRefreshConsumer;
import app.news2.ContentReloadConsumer;
import app.news2.NewsTagSubscriber;
import app.news2.ViewUpdateObserver;

import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.schedulers.Schedulers;

import news.model.NewsContentConfig;
import news.model.NewsItem;
import news.model.PopupFactory;

import views.ContentView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.obtevia.design.widget.alert.AlertView;
import com.obtevia.loyalty2.widget.AspectRatioImageView;

import java.util.HashMap;
import java.util.Objects;

import my.com.tordenor.R;

public class NewsContentFragment extends Fragment implements ContentView {
    public static final int defaultIndex = 0;

    public NewsContentConfig contentConfig;
    public ContentPresenter presenter;

    public ContentLoadingProgressBar loadingIndicator;
    public AlertView alertView;

    public ScrollView contentScrollView;
    public AspectRatioImageView thumbnailView;
    public TextView titleView;
    public TextView overlineView;
    public TextView descriptionView;
    public TextView sourceNavigateView;

    /**
     * When this is non-null it takes priority in loadContent, and the group id and page are
     * ignored.
     */
    public String messageId;
    /**
     * -1 marks "not supplied"; loadContent only uses the group lookup when the group id is positive and the page is not negative.
     */
    public long groupMessageId = -1;
    public long contentPage = -1;
    /**
     * Null until showNewsContent runs, so a click on the source link before the content loads does
     * nothing.
     */
    public NewsItem newsMessage;

    /**
     * Builds the arguments under the keys onCreate reads. A null messageId selects the group
     * lookup: newArguments(null, 42, 0, config) loads page 0 of group 42. A null id with -1 for
     * both longs leads to the unavailable message.
     */
    public static Bundle newArguments(final String messageId, final long groupMessageId, final long contentPage, final NewsContentConfig contentConfig) {
        Bundle args = new Bundle();
        args.putString("ARGS_MESSAGE_ID", messageId);
        args.putLong("ARGS_GROUP_MESSAGE_ID", groupMessageId);
        args.putLong("ARGS_CONTENT_PAGE", contentPage);
        args.putParcelable("ARGS_NEWS_CONTENT_CONFIG", contentConfig);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle bundle = getArguments();
        // Without arguments every field keeps its default, so contentConfig stays null and the
        // check below throws.
        if (bundle != null) {
            messageId = bundle.getString("ARGS_MESSAGE_ID");
            groupMessageId = bundle.getLong("ARGS_GROUP_MESSAGE_ID", -1);
            contentPage = bundle.getLong("ARGS_CONTENT_PAGE", -1);
            contentConfig = bundle.getParcelable("ARGS_NEWS_CONTENT_CONFIG");
        }

        if (contentConfig == null) {
            throw new IllegalArgumentException("News Content Fragment should be instantiated with messageContentConfiguration");
        }
        // The source is passed to PopupFactory.create below, so a config without one is rejected
        // before the presenter is built.
        if (contentConfig.source == null) {
            throw new IllegalArgumentException("News Content Fragment should be instantiated with news type");
        }

        /* fetched news */
        presenter = new ContentPresenter(this, PopupFactory.create(contentConfig.source, contentConfig.tag == null ? null : contentConfig.tag.value));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in onCreate and disposed in onDestroy, so it spans view
        // recreation between onDestroyView and a later onCreateView.
        presenter.dispose();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.loyalty_message_fragment_news_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        alertView = view.findViewById(R.id.vAlertView);
        loadingIndicator = view.findViewById(R.id.vLoadingIcon);

        /* content */
        contentScrollView = view.findViewById(R.id.vMessageContentContainer);
        thumbnailView = view.findViewById(R.id.vMessageContentThumbnail);
        titleView = view.findViewById(R.id.vMessageTitle);
        overlineView = view.findViewById(R.id.vMessageOverline);
        descriptionView = view.findViewById(R.id.vMessageContentDescription);

        sourceNavigateView = view.findViewById(R.id.vMessageSourceNavigate);
        sourceNavigateView.setOnClickListener(v -> {
            if (newsMessage != null && newsMessage.sourceUrl != null && !newsMessage.sourceUrl.trim().isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A freshly built Intent has no extras, so this always adds the Custom Tabs
                // session key with a null binder, which requests a Custom Tab with no bound
                // session.
                if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
                    Bundle bundle = new Bundle();
                    BundleCompat.putBinder(bundle, "android.support.customtabs.extra.SESSION", null);
                    intent.putExtras(bundle);
                }
                intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
                intent.putExtras(new Bundle());
                intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);

                // custom tabs
                FragmentActivity activity = requireActivity();
                // The URL is trimmed before parsing, matching the blank check above, and the
                // Intent is started with no options bundle.
                intent.setData(Uri.parse(newsMessage.sourceUrl.trim()));
                ContextCompat.startActivity(activity, intent, null);
            }
        });

        /* load content */
        loadContent();
    }

    public void loadContent() {
        if (messageId != null) {
            ContentPresenter presenter = this.presenter;
            CompositeDisposable disposables = presenter.disposables;
            // The fetch runs on Schedulers.io(), mapper runs on subscribe, and the result
            // is delivered to observer on the main thread.
            Single<NewsItem> single = presenter.repository.fetchMessage(messageId).subscribeOn(Schedulers.io());
            ContentRefreshConsumer mapper = new ContentRefreshConsumer(presenter);
            Scheduler mainScheduler = AndroidSchedulers.mainThread();
            ViewUpdateObserver observer = new ViewUpdateObserver(presenter);
            Objects.requireNonNull(observer, "observer is null");
            try {
                try {
                    // A NullPointerException passes through unchanged. Fatal errors are rethrown
                    // by Exceptions.throwIfFatal, and any other throwable is wrapped in a
                    // NullPointerException with the original as its cause. The outer catch applies
                    // the same wrapping once more.
                    single.doOnSubscribe(mapper).observeOn(mainScheduler).subscribe(observer);
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable e) {
                    Exceptions.throwIfFatal(e);
                    NullPointerException npe = new NullPointerException("subscribeActual failed");
                    npe.initCause(e);
                    throw npe;
                }
            } catch (NullPointerException e) {
                throw e;
            } catch (Throwable e) {
                throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
            }
            // The observer is added to the presenter's disposables, so presenter.dispose() in onDestroy
            // cancels a request still in flight.
            disposables.add(observer);
            // Returning here keeps the group branch from also running when a message id is
            // present.
            return;
        }
        // The group id must be positive and the page not negative to use the group lookup. The
        // inner check matches the outer test, so the else branch never runs.
        if (groupMessageId > 0 && contentPage >= 0) {
            ContentPresenter presenter = this.presenter;
            if (groupMessageId > 0 && contentPage >= 0) {
                CompositeDisposable disposables = presenter.disposables;
                Maybe<NewsItem> maybe = presenter.repository.fetchGroupMessage(groupMessageId, contentPage).subscribeOn(Schedulers.io());
                ContentReloadConsumer mapper = new ContentReloadConsumer(presenter);
                Scheduler mainScheduler = AndroidSchedulers.mainThread();
                NewsTagSubscriber observer = new NewsTagSubscriber(presenter);
                Objects.requireNonNull(observer, "observer is null");
                try {
                    // Same wrapping as the message branch, without the fatal-error check: a
                    // NullPointerException is rethrown and anything else is wrapped in one.
                    maybe.doOnSubscribe(mapper).observeOn(mainScheduler).subscribe(observer);
                } catch (NullPointerException e) {
                    throw e;
                } catch (Throwable e) {
                    throw (NullPointerException) new NullPointerException("subscribeActual failed").initCause(e);
                }
                disposables.add(observer);
            } else {
                ContentView view = presenter.view;
                if (view != null) {
                    ((NewsContentFragment) view).showUnavailable();
                }
            }
            return;
        }
        // Reached with no message id and either a group id of zero or less or a negative page; the
        // -1 defaults, for example, land here and show the message without any fetch.
        showUnavailable();
    }

    /**
     * Storing the item first makes it available to the source link. The analytics event carries
     * the item and the tag value, or null when there is no tag.
     */
    public void showNewsContent(NewsItem message) {
        /* track screen */
        this.newsMessage = message;
        HashMap<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("loyalty:message:messageAttribute:newsMessage", message);
        attributes.put("loyalty:message:messageAttribute:newsTag", contentConfig.tag == null ? null : contentConfig.tag.value);
        Analytics.dispatch("loyalty:message:newsDetail:screen-viewed", attributes);
        /* bind view */
        hideLoading();
        // Dismissing the alert clears an earlier error or unavailable message left from a load
        // that was then retried.
        alertView.dismiss();
        contentScrollView.setVisibility(View.VISIBLE);
        // The aspect ratio is applied only when dominantMeasurement is 0 or 1 and the ratio is
        // positive, and the image's margins are zeroed in that case. Any other config turns the
        // ratio off and stretches the image with FIT_XY.
        if ((contentConfig.dominantMeasurement == 0 || contentConfig.dominantMeasurement == 1) &&
                contentConfig.aspectRatio > 0) {
            thumbnailView.setDominantMeasurement(contentConfig.dominantMeasurement);
            thumbnailView.setAspectRatio(contentConfig.aspectRatio);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) thumbnailView.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            thumbnailView.setLayoutParams(p);
            thumbnailView.setAspectRatioEnabled(true);
        } else {
            thumbnailView.setAspectRatioEnabled(false);
            thumbnailView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        if (message.imageUrl != null && !message.imageUrl.trim().isEmpty()) {
            FragmentActivity activity = requireActivity();
            // Glide loads the trimmed URL into the thumbnail, with a placeholder drawable fetched
            // by key from Analytics.get using a null default.
            Glide.with(activity).load(message.imageUrl.trim())
                    .placeholder(Analytics.<Drawable>get(":loyalty:message:newsThumbnailPlaceholder-drawable", null))
                    .into(thumbnailView);
            // Visibility is restored here because an earlier call without an image may have hidden
            // the view.
            thumbnailView.setVisibility(View.VISIBLE);
        } else {
            // With no image URL, a default drawable is shown if one is found under its key;
            // otherwise the view is cleared and hidden.
            Drawable defaultDrawable = Analytics.get(":loyalty:message:newsThumbnailDefault-drawable", null);
            if (defaultDrawable != null) {
                thumbnailView.setImageDrawable(defaultDrawable);
            } else {
                thumbnailView.setImageBitmap(null);
                thumbnailView.setVisibility(View.GONE);
            }
        }
        if (message.title != null && !message.title.trim().isEmpty()) {
            titleView.setText(message.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(null);
            titleView.setVisibility(View.GONE);
        }
        if (message.date != null) {
            overlineView.setText(message.date == null ? "" : DateUtils.formatDdMmYyyy(message.date));
        } else {
            overlineView.setText(null);
            overlineView.setVisibility(View.GONE);
        }
        Spanned descriptionSpann = null;
        if (message.description != null && !message.description.trim().isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // Newlines become <br/> so they survive HTML parsing, and the text is wrapped in a
            // justified paragraph. For "one\ntwo" the parsed input is the paragraph tag around
            // one<br/>two.
            String newDescription = message.description.replace("\n", "<br/>");
            sb.append("<p style= \"text-align: justify;\">").append(newDescription).append("</p>");
            descriptionSpann = HtmlCompat.fromHtml(sb.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY);
        }
        // descriptionSpann stays null for a null or blank description, which hides the view.
        if (descriptionSpann == null) {
            descriptionView.setText(null);
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(descriptionSpann);
            descriptionView.setVisibility(View.VISIBLE);
        }
        if (message.sourceUrl != null && !message.sourceUrl.trim().isEmpty()) {
            // The hint string is formatted with sourceName and then parsed as HTML, so markup in
            // the resource is rendered.
            sourceNavigateView.setText(Html.fromHtml(getString(R.string.loyalty_message_sourceNavigateHint, message.sourceName)));
            sourceNavigateView.setVisibility(View.VISIBLE);
        } else {
            sourceNavigateView.setText(null);
            sourceNavigateView.setVisibility(View.GONE);
        }
    }

    public void showError(Throwable error) {
        hideLoading();
        hideContent();
        // Retry reruns loadContent with the same message id, group id and page.
        alertView.showMessageWithAction(error.getMessage(), getString(R.string.general_retry), v -> loadContent());
    }

    public void showUnavailable() {
        hideLoading();
        hideContent();
        // Unlike showError, this shows no retry action.
        alertView.showMessage(getString(R.string.loyalty_message_contentUnavailableError));
    }

    public void hideLoading() {
        // ContentLoadingProgressBar.hide() may keep the bar on screen briefly if it was only just
        // shown.
        loadingIndicator.hide();
    }

    public void hideContent() {
        contentScrollView.setVisibility(View.GONE);
    }
}
