package remote;

/**
 * A part of the gateway's answer (remote.ResponseDto).
 */
public final class RemoteAccount extends RemotePart {
    /**
     * A public field, unlike the inherited fields, which are read through getters.
     */
    public String id;
}
