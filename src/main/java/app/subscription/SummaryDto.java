package app.subscription;

/**
 * A part of the app-version gateway's answer, as the app keeps it (see SubscriptionResponse).
 */
public final class SummaryDto {
    public final String title;
    public final String subtitle;
    public final String description;
    public final String note;

    public SummaryDto(String title, String subtitle, String description, String note) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.note = note;
    }
}
