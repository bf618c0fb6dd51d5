package api;

import android.content.Context;

import com.google.gson.Gson;

import app.subscription.SubscriptionManager;

import java.lang.reflect.Type;

/** Holds the context, the Gson instance and the error response type. */
public final class ApiConfig {

    /**
     * Taken once, when this object is constructed, so the SubscriptionManager instance must
     * already have its context by then.
     */
    public final Context context = SubscriptionManager.getInstance().context;

    public final Gson gson = new Gson();

    /**
     * The anonymous-subclass pattern keeps the generic argument ErrorResponse at runtime, so Gson
     * can parse error bodies into that class.
     */
    public final Type responseType = (new ErrorResponseType()).getType();
}
