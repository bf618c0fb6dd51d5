package app.publicmessage;

import java.util.List;

import app.reactive.ResultStream;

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
    ResultStream<List<PublicMessage>> getPrimaryMessages();

    /**
     * Get secondary public messages
     * @return List of secondary public messages
     */
    @GET("publicMessages/secondary")
    ResultStream<List<PublicMessage>> getSecondaryMessages();

    /**
     * Get tertiary public messages
     * @return List of tertiary public messages
     */
    @GET("publicMessages/tertiary")
    ResultStream<List<PublicMessage>> getTertiaryMessages();

    /**
     * Get popup public messages
     * @return List of popup public messages
     */
    @GET("publicMessages/popup")
    ResultStream<List<PublicMessage>> getPopupMessages();

    /**
     * Get public messages filtered by tags
     * @param tagNames tag names to filter by
     * @return List of filtered public messages
     */
    @GET("publicMessages/simplified")
    ResultStream<List<PublicMessage>> getSimplifiedMessages(@Query("tagNames") String tagNames);

    /**
     * Get a specific public message by ID
     * @param id The message ID
     * @return The public message
     */
    @GET("publicMessages/simplified/{id}")
    ResultStream<PublicMessage> getSimplifiedMessageById(@Path(encoded = false, value = "id") String id);

    /**
     * Get tags
     * @param display display section to get the tags for
     * @return List of tags
     */
    @GET("publicMessages/tag")
    ResultStream<TagList> getTags(@Query("displaySection") String display);
}
