package remote;

/**
 * The app-version gateway's answer (GET v2/gateway): five optional parts.
 */
public final class ResponseDto {
    /**
     * Each part may be null, so check it before reading its fields.
     */
    public RemoteHeader header;
    public RemoteDetail detail;
    public RemoteCustomer customer;
    public RemoteAccount account;
    public RemoteSummary summary;
}
