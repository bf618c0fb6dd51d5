/*
 * Turns a loaded list of news sections into the home screen's section listings. On success it
 * switches the home fragment from loading to content, rebuilds the dynamic container with one
 * inflated section view per section (up to ten), and attaches a horizontal NewsListFragment to
 * each, tagged with the section's value. On error it hides the container and shows the alert with
 * the error message and a retry listener. Both callbacks do nothing once the presenter's view has
 * been cleared.
 */
package app.news2;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.loyalty.ui2.HomeRefreshClickListener;
import app.loyalty.ui2.NewsListFragment;

import news.model.NewsListConfig;
import models.NewsSections;
import news.model.NewsSource;

import my.com.tordenor.R;
import my.com.tordenor.fragment.HomeFragment;

import io.reactivex.observers.DisposableSingleObserver;

public final class NewsSectionsObserver extends DisposableSingleObserver<NewsSections> {

  public final NewsTagMasterPresenter presenter;

  public NewsSectionsObserver(NewsTagMasterPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void onSuccess(NewsSections newsSections) {
    // Visibility switches to content even for a null or empty section list, in which case the
    // container keeps whatever children it already had.
    if (presenter.view != null) {
      ((HomeFragment) presenter.view).newsTagLoadingIcon.setVisibility(View.GONE);
      ((HomeFragment) presenter.view).newsTagAlertView.setVisibility(View.GONE);
      ((HomeFragment) presenter.view).dynamicNewsContainer.setVisibility(View.VISIBLE);

      // Old section views and the viewsById map are cleared only when there is something new to
      // show.
      if (newsSections.sections != null && newsSections.sections.size() != 0) {
        ((HomeFragment) presenter.view).dynamicNewsContainer.removeAllViews();
        ((HomeFragment) presenter.view).viewsById.clear();

        // At most ten sections are shown
        for (int i = 0; i < newsSections.sections.size() && i < 10; i++) {
          // Inflated with attachToRoot false so the view can be filled in first and added to the
          // container as the last step of the iteration.
          View v = ((HomeFragment) presenter.view).getLayoutInflater().inflate(
              R.layout.layout_news_section_listing,
              ((HomeFragment) presenter.view).dynamicNewsContainer, false);
          TextView tv = (TextView) v.findViewById(R.id.vNewsSectionItemTitle);
          FrameLayout ll = (FrameLayout) v.findViewById(R.id.vNewsSectionListingContainer);
          tv.setText(newsSections.sections.get(i).displayName);
          ((HomeFragment) presenter.view).viewsById.put(newsSections.sections.get(i).value, v);

          // Remove a listing fragment left over under the same tag
          final String container = newsSections.sections.get(i).value;
          Fragment fragment = ((HomeFragment) presenter.view).getChildFragmentManager().findFragmentByTag(container);

          // Removing the previous fragment under this tag leaves the tag to the new listing
          // fragment added below.
          if (fragment != null) {
            FragmentManager transaction = ((HomeFragment) presenter.view).getChildFragmentManager();
            FragmentTransaction fragmentTransaction = transaction.beginTransaction();
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
          }

          // A freshly generated id per frame lets the add call below target this section's frame
          // and not another section's.
          final int generatedId = View.generateViewId();
          ll.setId(generatedId);

          final Bundle arguments = new Bundle();
          NewsListConfig config = new NewsListConfig(NewsListConfig.ListOrientation.HORIZONTAL,
              NewsSource.NEWS_TAG, NewsListConfig.ListStyle.LIST,
              newsSections.sections.get(i), 0, 1.0F, true, true);
          // The config, which carries the section itself, reaches the listing fragment through its
          // arguments under the "__nlc" key.
          arguments.putParcelable("__nlc", config);
          fragment = new NewsListFragment();
          fragment.setArguments(arguments);

          final Fragment finalFragment = fragment;
          final FragmentManager transaction = ((HomeFragment) presenter.view).getChildFragmentManager();
          final FragmentTransaction fragmentTransaction = transaction.beginTransaction();
          // The section value doubles as the fragment tag, which is what findFragmentByTag looks
          // up on the next load.
          fragmentTransaction.add(generatedId, finalFragment, newsSections.sections.get(i).value);
          fragmentTransaction.commit();
          ((HomeFragment) presenter.view).dynamicNewsContainer.addView(v);

        }
      }

    }
  }

  @Override
  public final void onError(Throwable error) {
    // The retry action is a HomeRefreshClickListener built on the same home fragment.
    if (presenter.view != null) {
      ((HomeFragment) presenter.view).newsTagLoadingIcon.setVisibility(View.GONE);
      ((HomeFragment) presenter.view).newsTagAlertView.setVisibility(View.VISIBLE);
      ((HomeFragment) presenter.view).dynamicNewsContainer.setVisibility(View.GONE);
      ((HomeFragment) presenter.view).newsTagAlertView.show(error.getMessage(),
          ((HomeFragment) presenter.view).getString(R.string.general_retry),
          new HomeRefreshClickListener(((HomeFragment) presenter.view)));
    }
  }

}
