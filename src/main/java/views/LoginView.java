package views;

/** A screen that receives a Facebook token to exchange. */
public interface LoginView {
    void handleFacebookToken(String token, boolean isEAuthenticationService);
}
