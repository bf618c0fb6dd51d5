package listener;

/** Host that takes a Facebook token when the exchange is not done on the method screen. */
public interface FacebookTokenListener {
    /**
     * Takes the raw Facebook token; the host does the exchange.
     */
    void onFacebookToken(String token);
}
