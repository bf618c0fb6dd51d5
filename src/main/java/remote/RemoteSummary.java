package remote;

/**
 * A part of the gateway's answer (remote.ResponseDto).
 */
public final class RemoteSummary extends RemotePart {
}
