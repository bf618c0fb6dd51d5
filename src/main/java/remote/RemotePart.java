package remote;

/**
 * The fields that the detail, customer, account and summary parts of the gateway's answer share.
 */
public class RemotePart {
    /**
     * Private, with no setters, so subclasses and callers can only read these through the getters.
     */
    private String title;
    private String subtitle;
    private String description;
    private String note;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getNote() {
        return note;
    }
}
