package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/** Tags whose news listings came back empty, shared by the news lists of one screen. */
public class NewsViewModel extends ViewModel {
    /**
     * A plain list. Observers hear of changes only when tagsLiveData is set.
     */
    public final List<String> tags = new ArrayList<>();
    public final MutableLiveData<List<String>> tagsLiveData = new MutableLiveData<>();
}
