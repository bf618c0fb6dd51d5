package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.points.PointExpiry;

/**
 * Points info shared by the home screen's host and its home tab.
 */
public final class HomeViewModel extends ViewModel {
    /**
     * Holds null until a value is set; observers get the latest value.
     */
    public final MutableLiveData<PointExpiry> pointsInfo = new MutableLiveData<>();
}
