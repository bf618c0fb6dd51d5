/*
 * Declares the loyalty API's reward, catalogue and campaign endpoints for Retrofit, which builds
 * the implementation and delivers each response as an RxJava Single, or as a Completable where
 * only success or failure matters. Member-scoped calls name the member in the URL path, while the
 * catalogue item and campaign calls send a token header instead.
 */
package loyalty;

import java.util.List;

import app.reward.data.CampaignStatus;
import app.reward.data.CampaignStatusFilter;
import catalogue.Campaign;
import catalogue.CatalogueItem;
import io.reactivex.Completable;
import io.reactivex.Single;
import request.RedeemRequest;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rewarddata.Reward;

/**
 * The loyalty API's rewards endpoints: the member's vouchers, the catalogue and campaigns.
 */
public interface RewardService {
    @GET("Rewards/{loyaltyId}")
    Single<List<Reward>> getRewards(@Path("loyaltyId") String loyaltyId);

    @POST("Rewards/{loyaltyId}/Redeem")
    Completable redeemReward(@Path("loyaltyId") String loyaltyId, @Body RedeemRequest request);

    @GET("Catalogue/{memberId}")
    Single<List<CatalogueItem>> getCatalogue(@Path("memberId") String memberId, @Query("categoryId") String categoryId);

    @GET("Catalogue/Items/{id}")
    Single<CatalogueItem> getCatalogueItem(@Header("token") String token, @Path("id") String id);

    /**
     * catalogueId fills a path segment as its decimal text, so 42 gives
     * Catalogue/{memberId}/Redeem/42.
     */
    @POST("Catalogue/{memberId}/Redeem/{catalogueId}")
    Completable redeemCatalogue(@Path("memberId") String memberId, @Path("catalogueId") long catalogueId);

    /**
     * Each enum is sent as its text form, and a null argument is left out of the query, so the
     * server applies no condition for it.
     */
    @GET("Campaigns")
    Single<List<Campaign>> getCampaigns(@Header("token") String token, @Query("statusFilter") CampaignStatusFilter filter,
        @Query("stampType") Campaign.CampaignStampType stampType, @Query("status") CampaignStatus status);
}
