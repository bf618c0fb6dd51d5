package app.subscription;

/**
 * A part of the app-version gateway's answer, as the app keeps it (see SubscriptionResponse).
 */
public final class CustomerDto {
    /**
     * Every field is set once in the constructor and never changes.
     */
    public final String id;
    public final String title;
    public final String subtitle;
    public final String description;
    public final String note;

    /**
     * Five Strings in a row are bound by position; a swap still compiles.
     */
    public CustomerDto(String id, String title, String subtitle, String description, String note) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.note = note;
    }
}
