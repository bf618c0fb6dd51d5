package api3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import loyalty.LoyaltySdk;

import uh.d0_2;
import uh.t_2;
import uh.z;

import yh.f;

/**
 * Adds app, package, device and install headers to every outgoing request.
 */
public final class HeaderInterceptor implements t_2 {
    @SuppressLint("HardwareIds")
    @Override
    public final d0_2 a(final t_2.a_2 chain) {
        final Context context = LoyaltySdk.requireContext();
        final String pkg = context.getPackageName();
        final f realChain = (f) chain;
        final z request = realChain.f;

        final z.a_2 requestBuilder = new z.a_2(request);
        final String appid = (String) LoyaltySdk.getComponent().appId;
        requestBuilder.c.a("appid", appid);
        // A new random id is made for each request, not once per session.
        final String sid = UUID.randomUUID().toString();
        requestBuilder.c.a("x-wb-sid", sid);
        requestBuilder.c.a("x-wb-pkg", pkg);
        // osv is the numeric SDK level, for example 33, not the release name.
        final String clientInfo = String.format("p=%s;osv=%s;model=%s;brand=%s;man=%s;"
                , "android"
                , Build.VERSION.SDK_INT
                , Build.MODEL
                , Build.BRAND
                , Build.MANUFACTURER);
        requestBuilder.c.a("x-wb-c", clientInfo);
        // If ANDROID_ID comes back null, Java string concatenation sends "and-null".
        final String cid = "and-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        requestBuilder.c.a("x-wb-cid", cid);

        // If the package lookup fails, the version and meta headers are left out and the request
        // still proceeds.
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            // getLongVersionCode exists only from API 28 (P), so older devices use the int
            // versionCode.
            final String pkgVer = String.valueOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pkgInfo.getLongVersionCode() : pkgInfo.versionCode);
            requestBuilder.c.a("x-wb-pkg-ver", pkgVer);
            // Both times are epoch milliseconds.
            final String pkgMeta = String.format("fi=%s;lu=%s;", pkgInfo.firstInstallTime, pkgInfo.lastUpdateTime);
            requestBuilder.c.a("x-wb-pkg-meta", pkgMeta);
        } catch (PackageManager.NameNotFoundException ignore) { }

        final z requestWithHeaders = requestBuilder.b();
        return realChain.a(requestWithHeaders);
    }
}
