package loyalty;

import app.points.PointExpiry;
import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Header;

/**
 * The points data source of the loyalty API: the member's point history and the points that expire.
 */
public interface PointsApi {

    /**
     * Both calls send their argument in the token header, including cardNo here.
     */
    @GET("Points/History")
    Single<PointHistory> fetchHistory(@Header("token") String cardNo);

    @GET("Points/Expiry")
    Single<PointExpiry> fetchCards(@Header("token") String token);
}
