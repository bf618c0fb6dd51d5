package loyalty.auth;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

/**
 * Registered with the Facebook LoginManager, but every callback is empty, so no login outcome is
 * acted on here.
 */
public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    @Override
    public void onSuccess(LoginResult result) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
    }
}
