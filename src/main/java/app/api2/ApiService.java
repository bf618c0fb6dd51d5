/*
 * Retrofit interface: a GET to v2/gateway with a packageName query parameter, emitting one
 * ResponseDto as an RxJava Single.
 */
package app.api2;

import remote.ResponseDto;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {
    @GET("v2/gateway")
    Single<ResponseDto> fetchGateway(@Query("packageName") String s);
}
