package loyalty.auth;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Registered with the Facebook LoginManager: hands the login outcome to the sign-in method screen, which
 * exchanges the token for a session.
 */
public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final AuthMethodSelectionFragment fragment;

    public FacebookLoginCallback(AuthMethodSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(LoginResult result) {
        fragment.handleFacebookToken(result.getAccessToken().getToken(), true);
    }

    @Override
    public void onCancel() {
        fragment.dismissProgress();
    }

    @Override
    public void onError(FacebookException error) {
        fragment.showError(error);
    }
}
