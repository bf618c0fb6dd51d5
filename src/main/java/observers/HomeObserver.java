package observers;

import androidx.lifecycle.Observer;

import app.points.PointExpiry;
import my.com.tordenor.fragment.HomeFragment;

/**
 * Hands each points info posted to the home view model to the home tab.
 */
public final class HomeObserver implements Observer<PointExpiry> {
    public final HomeFragment fragment;
    public final int id;

    public HomeObserver(HomeFragment fragment, int id) {
        this.fragment = fragment;
        this.id = id;
    }

    /**
     * LiveData calls this on the main thread. A null value is passed to the fragment unchanged.
     */
    @Override
    public void onChanged(PointExpiry pointsInfo) {
        fragment.showPointExpiry(pointsInfo);
    }
}
