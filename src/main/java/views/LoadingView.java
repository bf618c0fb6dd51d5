package views;

/** A screen with a progress dialog. */
public interface LoadingView {
    void showLoadingDialog();
}
