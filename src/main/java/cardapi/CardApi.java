package cardapi;

/**
 * The card API's Retrofit interface, held by ApiSource.
 */
public interface CardApi {
}
