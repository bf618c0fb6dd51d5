/*
 * Retrofit declaration of the member-card endpoints. Each method issues an HTTP GET relative to
 * the client's base URL and sends the caller's token in a "token" header. Each returns an RxJava
 * Single that emits the parsed body once or signals an error.
 */
package app.api;

import java.util.List;
import io.reactivex.Single;
import membercard.RemoteLabelledValue;
import membercard.RemoteRewardGroup;
import membercard.RemoteTransaction;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public interface MemberCardApi {

    @GET("MemberCards")
    Single<List<RemoteRewardGroup>> getMemberCards
            (@Header("token") String token);

    @Headers("Content-Type: application/json")
    @GET("MemberCards/{cardNo}/Transactions")
    Single<List<RemoteTransaction>>
    getCardTransactions(@Header("token") String token, @Path("cardNo") String cardNo);

    @Headers("Content-Type: application/json")
    @GET("MemberCards/Transactions")
    Single<List<RemoteTransaction>>
    getTransactions(@Header("token") String token);

    @Headers("Content-Type: application/json")
    @GET("MemberCards/ExpiringCredits")
    Single<RemoteLabelledValue>
    getExpiringCredits(@Header("token") String token);

}
