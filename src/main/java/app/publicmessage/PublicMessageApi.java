package app.publicmessage;

import java.util.List;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * API interface for public message endpoints
 */
public interface PublicMessageApi {

    /**
     * Get primary public messages
     * @return List of primary public messages
     */
    @GET("publicMessages/primary")
    Single<List<PublicMessage>> getPrimaryMessages();

    /**
     * Get secondary public messages
     * @return List of secondary public messages
     */
    @GET("publicMessages/secondary")
    Single<List<PublicMessage>> getSecondaryMessages();

    /**
     * Get tertiary public messages
     * @return List of tertiary public messages
     */
    @GET("publicMessages/tertiary")
    Single<List<PublicMessage>> getTertiaryMessages();

    /**
     * Get popup public messages
     * @return List of popup public messages
     */
    @GET("publicMessages/popup")
    Single<List<PublicMessage>> getPopupMessages();

    /**
     * Get public messages filtered by tags
     * @param tagNames tag names to filter by
     * @return List of filtered public messages
     */
    @GET("publicMessages/simplified")
    Single<List<PublicMessage>> getSimplifiedMessages(@Query("tagNames") String tagNames);

    /**
     * Get a specific public message by ID
     * @param id The message ID
     * @return The public message
     */
    @GET("publicMessages/simplified/{id}")
    Single<PublicMessage> getSimplifiedMessageById(@Path(encoded = false, value = "id") String id);

    /**
     * Get tags
     * @param display display section to get the tags for
     * @return List of tags
     */
    @GET("publicMessages/tag")
    Single<TagList> getTags(@Query("displaySection") String display);
}
