package mvp;

/** A presenter whose subscriptions end with its screen. */
public interface BasePresenter {
    void dispose();
}
