package loyalty.sales.data;

import java.util.List;

import app.sales.Sales;
import app.sales.SalesDetail;
import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/** The loyalty API's sales endpoints: the signed-in member's sales and one sale's detail. */
public interface SalesApi {

    /**
     * Both calls take the token header; salesId fills the path segment as given.
     */
    @GET("Sales")
    Single<List<Sales>> getSales(@Header("token") String token);

    @GET("Sales/{salesId}")
    Single<SalesDetail> getSalesDetail(@Header("token") String token, @Path("salesId") String salesId);
}
