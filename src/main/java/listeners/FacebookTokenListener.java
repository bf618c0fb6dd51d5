package listeners;

/** Host told whether the phone number looked up is registered. */
public interface FacebookTokenListener {
    /**
     * Gets back the looked-up phone and whether it is registered.
     */
    void onPhoneLookupResult(String phone, boolean registered);
}
