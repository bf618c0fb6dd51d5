package api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Objects;
import java.util.UUID;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Interceptor to add the appropriate headers to each request. */
public final class RequestHeaderInterceptor implements Interceptor {

    public final Context context;

    public RequestHeaderInterceptor(Context context) {
        this.context = context;
    }

    /**
     * Reading ANDROID_ID is flagged as a hardware identifier by lint; the annotation silences that
     * warning for this method.
     */
    @SuppressLint("HardwareIds")
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {

        // Get the app package name from the runtime context.
        String packageId = this.context.getPackageName();

        Request request = chain.request();
        // Allow modification of the request by a builder.
        Objects.requireNonNull(request);
        // The original request is left unchanged; every header below goes onto this builder's
        // copy, which replaces it when the chain proceeds.
        Request.Builder builder = request.newBuilder();

        // Generate a random session ID.
        String sessionId = UUID.randomUUID().toString();
        // Set the session ID.
        builder.addHeader("x-wb-sid", sessionId);

        // Set the package identifier.
        builder.addHeader("x-wb-pkg", packageId);

        final int androidSdkVersion = Build.VERSION.SDK_INT;

        // Set some client-side metadata.
        String platform = "android";
        // Example on API 33: "p=android;osv=33;model=<model>;brand=<brand>;man=<manufacturer>;".
        // Every field ends with a semicolon.
        String clientMeta = String.format("p=%s;osv=%s;model=%s;brand=%s;man=%s;", platform, androidSdkVersion, Build.MODEL, Build.BRAND, Build.MANUFACTURER);
        builder.addHeader("x-wb-c", clientMeta);

        // Client ID: 'and-' followed by the ANDROID_ID.
        String clientId = "and-" + Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        builder.addHeader("x-wb-cid", clientId);

        // Add app version info as metadata.
        try {
            // Flags of 0 request only the basic package fields, which is all the version and time
            // headers need.
            PackageInfo pkgInfo = this.context.getPackageManager().getPackageInfo(packageId, 0);
            String appVersion;
            // The long version code is only read from API 28 on.
            if (androidSdkVersion >= Build.VERSION_CODES.P) {
                // getLongVersionCode does not exist before API 28, so calling it on older devices
                // would fail at runtime.
                appVersion = String.valueOf(pkgInfo.getLongVersionCode());
            } else {
                appVersion = String.valueOf(pkgInfo.versionCode);
            }
            builder.addHeader("x-wb-pkg-ver", appVersion);

            // Other useful metadata: install time and last update time.
            String pkgMeta = String.format("fi=%s;lu=%s;", pkgInfo.firstInstallTime, pkgInfo.lastUpdateTime);
            builder.addHeader("x-wb-pkg-meta", pkgMeta);
        } catch (PackageManager.NameNotFoundException nnfe) {
            // Can't see own package name. Don't include app info.
        }

        // Built once all headers are set; on a missing package the request still goes out with
        // only the session, package, client-meta and client-ID headers.
        return chain.proceed(builder.build());
    }
}
