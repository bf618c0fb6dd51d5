package views;

/** The sign-in method screen, as its presenters know it; a lookup result has no next step here. */
public interface AuthMethodsView extends ClientBindingRequestView {
    void showRetryError(Throwable error);

    void showLoadingDialog();

    @Override
    default void showProgressDialog() {
        showLoadingDialog();
    }

    /**
     * Ignored here, so an implementer must override it to act on a lookup result.
     */
    @Override
    default void onPhoneLookupResult(String identifier, boolean registered) {}
}
