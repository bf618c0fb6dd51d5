/*
 * OkHttp interceptor that copies each outgoing request and adds identifying headers. These are the
 * Analytics app id, a random per-request id, the package name, a device summary and a device id.
 * When the package lookup succeeds, it also adds the package version and the install and update
 * times. The rebuilt request is then passed on with chain.proceed.
 */
package api3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import app.analytics2.Analytics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    @SuppressLint("HardwareIds")
    @Override
    public final Response intercept(final Interceptor.Chain chain) throws IOException {
        final Context context = Analytics.requireContext();
        final String pkg = context.getPackageName();
        final Request request = chain.request();

        final Request.Builder requestBuilder = request.newBuilder();
        final String appid = (String) Analytics.getComponent().appId;
        requestBuilder.addHeader("appid", appid);
        // A fresh random UUID is made on every call, so no two requests share an x-wb-sid value.
        final String sid = UUID.randomUUID().toString();
        requestBuilder.addHeader("x-wb-sid", sid);
        requestBuilder.addHeader("x-wb-pkg", pkg);
        // Example: on API 30 with model M, brand B and manufacturer X, the header reads
        // p=android;osv=30;model=M;brand=B;man=X; and it ends with a semicolon.
        final String clientInfo = String.format("p=%s;osv=%s;model=%s;brand=%s;man=%s;"
                , "android"
                , Build.VERSION.SDK_INT
                , Build.MODEL
                , Build.BRAND
                , Build.MANUFACTURER);
        requestBuilder.addHeader("x-wb-c", clientInfo);
        // String concatenation turns a null ANDROID_ID into and-null rather than failing.
        final String cid = "and-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        requestBuilder.addHeader("x-wb-cid", cid);

        // If the package lookup throws NameNotFoundException, the version and meta headers are
        // left off and the request still proceeds.
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            // getLongVersionCode exists only from API 28 (P); older devices use the int
            // versionCode.
            final String pkgVer = String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pkgInfo.getLongVersionCode() : pkgInfo.versionCode);
            requestBuilder.addHeader("x-wb-pkg-ver", pkgVer);
            // PackageInfo reports both times as epoch milliseconds.
            final String pkgMeta = String.format("fi=%s;lu=%s;", pkgInfo.firstInstallTime, pkgInfo.lastUpdateTime);
            requestBuilder.addHeader("x-wb-pkg-meta", pkgMeta);
        } catch (PackageManager.NameNotFoundException ignore) { }

        final Request requestWithHeaders = requestBuilder.build();
        return chain.proceed(requestWithHeaders);
    }
}
