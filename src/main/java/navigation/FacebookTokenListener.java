package navigation;

/** Host told whether the e-mail looked up is registered. */
public interface FacebookTokenListener {
    void onUsernameResult(String username, boolean registered);
}
