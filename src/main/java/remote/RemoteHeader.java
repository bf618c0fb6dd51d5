package remote;

/**
 * A part of the gateway's answer (remote.ResponseDto).
 */
public final class RemoteHeader {

    /**
     * Not a RemotePart: it carries only a title and a subtitle.
     */
    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

}
