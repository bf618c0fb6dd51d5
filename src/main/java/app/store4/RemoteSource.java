/*
 * Retrofit interface whose single call GETs the stores path and emits the decoded RemoteItem list
 * once.
 */
package app.store4;

import java.util.List;

import io.reactivex.Single;

import retrofit2.http.GET;

public interface RemoteSource {

    @GET("stores")
    Single<List<RemoteItem>> fetchStores();
}
