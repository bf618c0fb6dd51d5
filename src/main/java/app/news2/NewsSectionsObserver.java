package app.news2;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.loyalty.ui2.HomeRefreshClickListener;
import app.loyalty.ui2.NewsListFragment;

import models.NewsListConfig;
import models.NewsSections;
import models.NewsSource;

import my.com.tordenor.R;
import my.com.tordenor.fragment.HomeFragment;

import observers.DisposableSingleObserver;

public final class NewsSectionsObserver extends DisposableSingleObserver<NewsSections> {

  public final NewsTagMasterPresenter presenter;

  public NewsSectionsObserver(NewsTagMasterPresenter presenter) {
    this.presenter = presenter;
  }

  /**
   * A null or empty section list only switches the indicators. The views already in the container
   * are kept.
   */
  @Override
  public final void onSuccess(NewsSections newsSections) {
    if (presenter.view != null) {
      ((HomeFragment) presenter.view).newsTagLoadingIcon.setVisibility(View.GONE);
      ((HomeFragment) presenter.view).newsTagAlertView.setVisibility(View.GONE);
      ((HomeFragment) presenter.view).dynamicNewsContainer.setVisibility(View.VISIBLE);

      if (newsSections.sections != null && newsSections.sections.size() != 0) {
        ((HomeFragment) presenter.view).dynamicNewsContainer.removeAllViews();
        ((HomeFragment) presenter.view).viewsById.clear();

        // At most ten sections are shown
        for (int i = 0; i < newsSections.sections.size() && i < 10; i++) {
          View v = ((HomeFragment) presenter.view).q0().inflate(
              R.layout.layout_news_section_listing,
              ((HomeFragment) presenter.view).dynamicNewsContainer, false);
          TextView tv = (TextView) v.findViewById(R.id.vNewsSectionItemTitle);
          FrameLayout ll = (FrameLayout) v.findViewById(R.id.vNewsSectionListingContainer);
          tv.setText(newsSections.sections.get(i).name);
          ((HomeFragment) presenter.view).viewsById.put(newsSections.sections.get(i).name, v);

          // Remove a listing fragment left over under the same tag
          final String container = newsSections.sections.get(i).name;
          // The section name is the fragment tag. A fragment still registered under that tag is
          // removed so repeated loads do not stack listings.
          Fragment fragment = ((HomeFragment) presenter.view).s0().H(container);

          if (fragment != null) {
            FragmentManager transaction = ((HomeFragment) presenter.view).s0();
            BackStackRecord fragmentTransaction = new BackStackRecord(transaction);
            fragmentTransaction.n(fragment);
            fragmentTransaction.e();
          }

          // Each container gets a fresh id so that the fragment added below lands in its own
          // section.
          final int generatedId = View.generateViewId();
          ll.setId(generatedId);

          final Bundle arguments = new Bundle();
          NewsListConfig config = new NewsListConfig(NewsListConfig.ListOrientation.HORIZONTAL,
              NewsSource.NEWS_TAG, NewsListConfig.ListStyle.LIST,
              newsSections.sections.get(i), 0, 1.0F, true, true);
          arguments.putParcelable("__nlc", config);
          fragment = new NewsListFragment();
          fragment.f1(arguments);

          final Fragment finalFragment = fragment;
          final FragmentManager transaction = ((HomeFragment) presenter.view).s0();
          final BackStackRecord fragmentTransaction = new BackStackRecord(transaction);
          // The tag added here is the same name the lookup above searches for on the next load.
          fragmentTransaction.g(generatedId, finalFragment, newsSections.sections.get(i).name);
          fragmentTransaction.e();
          ((HomeFragment) presenter.view).dynamicNewsContainer.addView(v);

        }
      }

    }
  }

  /**
   * The alert offers a retry that reloads through the home fragment.
   */
  @Override
  public final void onError(Throwable error) {
    if (presenter.view != null) {
      ((HomeFragment) presenter.view).newsTagLoadingIcon.setVisibility(View.GONE);
      ((HomeFragment) presenter.view).newsTagAlertView.setVisibility(View.VISIBLE);
      ((HomeFragment) presenter.view).dynamicNewsContainer.setVisibility(View.GONE);
      ((HomeFragment) presenter.view).newsTagAlertView.show(error.getMessage(),
          ((HomeFragment) presenter.view).w0(R.string.general_retry),
          new HomeRefreshClickListener(((HomeFragment) presenter.view)));
    }
  }

}
