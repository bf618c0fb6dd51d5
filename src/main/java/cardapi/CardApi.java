package cardapi;

import java.util.List;

import event.model.EventInfo;
import io.reactivex.Single;
import retrofit2.http.GET;

/**
 * The loyalty API's card events: the reward-voucher events that the home tab shows as its lucky-draw
 * banner (each with its link and image).
 */
public interface CardApi {
    /**
     * A relative path, resolved against the Retrofit client's base url.
     */
    @GET("events")
    Single<List<EventInfo>> fetchRewards();
}
