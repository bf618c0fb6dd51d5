package app.subscription;

/**
 * A part of the app-version gateway's answer, as the app keeps it (see SubscriptionResponse).
 */
public final class HeaderDto {
    /**
     * Set once in the constructor.
     */
    public final String title;
    public final String subtitle;

    /**
     * Arguments are bound by position.
     */
    public HeaderDto(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }
}
