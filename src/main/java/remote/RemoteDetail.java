package remote;

/**
 * A part of the gateway's answer (remote.ResponseDto).
 */
public final class RemoteDetail {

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
