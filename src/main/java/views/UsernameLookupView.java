package views;

/** The e-mail lookup screen, under its own names for the lookup callbacks. */
public interface UsernameLookupView extends ClientBindingRequestView {
    void showLoading();
    void showResult(String identifier, boolean registered);

    @Override
    default void showProgressDialog() {
        showLoading();
    }

    /**
     * Both lookup callbacks are remapped, so implementers supply only showLoading, showResult and
     * showError.
     */
    @Override
    default void onPhoneLookupResult(String identifier, boolean registered) {
        showResult(identifier, registered);
    }
}
