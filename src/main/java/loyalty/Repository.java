package loyalty;

/**
 * The points repository that the point presenters are handed; CachedRepository is the one the app builds.
 */
public interface Repository {
}
