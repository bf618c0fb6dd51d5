package views;

/** A screen that a lookup presenter reports to. */
public interface ClientBindingRequestView {
    void showProgressDialog();
    /**
     * Screens under other names remap these in default methods, as UsernameLookupView does.
     */
    void onPhoneLookupResult(String identifier, boolean registered);
    void showError(Throwable error);
}
